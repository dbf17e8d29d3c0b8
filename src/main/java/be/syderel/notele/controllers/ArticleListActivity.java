/*
 * Lists the articles of one category, requested with a content string passed in the Intent and
 * titled with a second extra. onCreate colors the top bar from the menu currently selected in
 * DataShared, collects view references, builds the recycler through ListArticleManager, then calls
 * loadArticles. The JSON response is parsed into articles, a more button and sections, merged into
 * the manager and shown. Tapping an article opens ArticleDetailActivity with that article's
 * content.
 */
package be.syderel.notele.controllers;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import be.syderel.notele.R;
import be.syderel.notele.helpers.DataParser;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.managers.ListArticleManager;
import be.syderel.notele.models.article.ArticleInList;
import be.syderel.notele.network.webservices.NoteleArticleWebservice;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ArticleListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys for the request content and the title; both are read in onCreate.
     */
    public static final String EXTRA_CONTENT_KEY = "extra_content";
    public static final String EXTRA_TITLE_KEY = "extra_title";

    private TextView topTitle;
    private AppCompatImageButton backButton;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView articlesRecycler;

    private ListArticleManager listArticleManager;

    private String navName;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_articles);

        navName = getIntent().getStringExtra(EXTRA_TITLE_KEY);
        content = getIntent().getStringExtra(EXTRA_CONTENT_KEY);

        // getCurrentSelectedMenu must be non-null here, and its background color must parse, or
        // Color.parseColor throws.
        int backgroundColor = Color.parseColor(DataShared.sharedInstance().getCurrentSelectedMenu().getBackgroundColor());
        ViewUtilities.setupToBar(this, backgroundColor);

        getViewReferences();
        initTitle();
        setupClickListeners();
        // setupRecycler must run before loadArticles because the response callback uses
        // listArticleManager.
        setupRecycler();
        loadArticles();
    }

    /*
     * Load views from layout
     */
    private void getViewReferences() {
        backButton = findViewById(R.id.articles_list_back_button);
        topTitle = findViewById(R.id.articles_list_top_title);
        swipeRefresh = findViewById(R.id.articles_list_swipe_refresh_layout);
        articlesRecycler = findViewById(R.id.articles_list_recycler);
    }

    /*
     * Set title of the List article
     */
    private void initTitle() {
        topTitle.setText(navName);
    }

    /*
     * Manage the clic on the back Button
     */
    private void setupClickListeners() {
        backButton.setOnClickListener(this);
    }

    /*
     * Init Recycler view and
     * disable Refresh
     */
    private void setupRecycler() {
        // Starting with loading off also disables the swipe gesture, so the layout serves only as
        // a spinner and the user cannot pull to reload.
        setLoading(false);

        listArticleManager = new ListArticleManager(this);
        listArticleManager.createRecyclerViewWithId(articlesRecycler.getId(), false);
        articlesRecycler.setHasFixedSize(true);
    }

    /*
     * Manage the display of refresh button
     */
    private void setLoading(boolean isLoading) {
        // Enabled and refreshing are tied together, so the swipe gesture is allowed only while a
        // load is running.
        swipeRefresh.setEnabled(isLoading);
        swipeRefresh.setRefreshing(isLoading);
    }

    /*
     * Get all articles of the category cliked
     */
    private void loadArticles() {
        setLoading(true);

        NoteleArticleWebservice.sharedInstance(this).getArticlesFromUrl(content, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                setLoading(false);
                // The cast assumes the response is a JSONObject; any other type throws
                // ClassCastException.
                JSONObject jsonObject = (JSONObject) object;
                listArticleManager.mergeArrays(DataParser.parseArticles(jsonObject), DataParser.parseMoreButton(jsonObject), DataParser.parseSections(jsonObject));
                listArticleManager.loadAdapter();
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                // On failure the list keeps whatever it held and a long toast reports that no
                // articles were found.
                Toast.makeText(ArticleListActivity.this, getResources().getText(R.string.error_articles_not_found), Toast.LENGTH_LONG).show();
                setLoading(false);
            }
        });
    }

    public void clickArticle(ArticleInList article) {
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        // Uses the same extra key and content value as ArticleDetailActivity.clickArticle.
        intent.putExtra(ArticleDetailActivity.SELECTED_ARTICLE_CONTENT, article.getContent());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.articles_list_back_button) {
            onBackPressed();
        }
    }
}
