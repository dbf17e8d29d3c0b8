/*
 * Builds article lists in two ways. For a RecyclerView, mergeArrays flattens the direct articles,
 * an optional bottom more-button and the sections into one ArticleList sequence. Each section adds
 * a header item, then its articles, then its optional more-button. loadAdapter then binds that
 * sequence through ArticlesAdapter with a header decoration, and createRecyclerViewWithId must run
 * first so that recyclerView is set. createListArticleLinearLayout instead adds one view per
 * article straight into a FlexboxLayout. In both paths isRightCell places smallPictureOnTop cells
 * in pairs, and onClickCTAItem handles taps on more-buttons.
 */
package be.syderel.notele.managers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.adapters.ArticlesAdapter;
import be.syderel.notele.adapters.HeaderItemDecoration;
import be.syderel.notele.adapters.listeners.ListItemClickListener;
import be.syderel.notele.controllers.ArticleDetailActivity;
import be.syderel.notele.controllers.MainActivity;
import be.syderel.notele.controllers.SearchActivity;
import be.syderel.notele.helpers.DataParser;
import be.syderel.notele.models.article.ArticleInList;
import be.syderel.notele.models.article.ArticleList;
import be.syderel.notele.models.article.ListitemDisplayType;
import be.syderel.notele.models.article.MoreButton;
import be.syderel.notele.models.article.MoreButtonTarget;
import be.syderel.notele.models.article.Section;
import be.syderel.notele.network.webservices.NoteleArticleWebservice;
import be.syderel.notele.network.webservices.NoteleWebservice;
import be.syderel.notele.views.ViewAllPicture;
import be.syderel.notele.views.ViewBigPictureOnTop;
import be.syderel.notele.views.ViewNoPicture;
import be.syderel.notele.views.ViewSmallPictureOnLeft;
import be.syderel.notele.views.ViewSmallPictureOnTop;
import be.syderel.notele.views.ViewSmallPictureOnTopLeft;

import com.android.volley.VolleyError;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Registered with ArticlesAdapter as its click listener, so taps on more-button items come back
 * through onClickCTAItem.
 */
public class ListArticleManager implements ListItemClickListener {

    private Activity activity;
    /**
     * Rebuilt by mergeArrays; its positions match the adapter's, which is why onClickCTAItem can
     * look up a tapped position here.
     */
    private ArrayList<ArticleList> arrArticleList;

    private RecyclerView recyclerView;
    private ArticlesAdapter adapter;
    private HeaderItemDecoration headerItemDecoration;

    public ListArticleManager(Activity activity) {
        this.activity = activity;
    }

    public void createRecyclerViewWithId(int id, Boolean isScrollingEnable) {
        // A wrapping row flexbox lets narrow cells share a row and wider ones take a row alone.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this.activity);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.STRETCH);

        this.recyclerView = this.activity.findViewById(id);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(false);
        // Callers pass false when the list sits inside another scrolling container, so the outer
        // one scrolls instead.
        this.recyclerView.setNestedScrollingEnabled(isScrollingEnable);
    }

    public void loadAdapter() {
        // Uses the list built by mergeArrays, so mergeArrays must run before each call.
        this.adapter = new ArticlesAdapter(this.activity, this.arrArticleList, this);

        this.recyclerView.setAdapter(this.adapter);
        // A reload replaces the header decoration of the adapter before.
        if (this.headerItemDecoration != null) {
            this.recyclerView.removeItemDecoration(this.headerItemDecoration);
        }
        // The decoration is built from the new adapter, so it must be created after setAdapter
        // above.
        this.headerItemDecoration = new HeaderItemDecoration(this.recyclerView, this.adapter);
        this.recyclerView.addItemDecoration(this.headerItemDecoration);
        this.recyclerView.setVisibility(RecyclerView.VISIBLE);
    }

    public void hideRecyclerView() {
        if (this.adapter != null) {
            this.adapter.clear();
        }

        // Detaching the adapter and hiding the view leaves an empty area while a new list loads.
        this.recyclerView.setAdapter(null);
        this.recyclerView.setVisibility(RecyclerView.INVISIBLE);
    }

    public void mergeArrays(final ArrayList<ArticleInList> directArticle, final MoreButton articleToTheBottom, ArrayList<Section> sections) {
        // Each call discards the previous list, so loadAdapter afterwards shows only the new
        // content.
        this.arrArticleList = new ArrayList<ArticleList>();
        ArticleList item;

        for (int position = 0; position < directArticle.size(); position++) {
            item = new ArticleList();
            item.setArticle(directArticle.get(position));
            item.setRightCell(isRightCell(position, directArticle));
            // Direct articles use a fixed white colour, while section articles below take their
            // section's text colour.
            item.setSectionColor("#ffffff");
            this.arrArticleList.add(item);
        }

        if(articleToTheBottom != null) {
            item = new ArticleList();
            item.setArticle(articleToTheBottom);
            // More-button items get no column or colour, since they are not laid out in pairs.
            this.arrArticleList.add(item);
        }

        for (int p = 0; p < sections.size(); p++) {
            item = new ArticleList();
            item.setSection(sections.get(p));
            this.arrArticleList.add(item);

            for (int i = 0; i < sections.get(p).getArticles().size(); i++) {
                item = new ArticleList();
                item.setArticle(sections.get(p).getArticles().get(i));
                // The position counts from the start of the section, so pairing starts again in
                // each section.
                item.setRightCell(isRightCell(i, sections.get(p).getArticles()));
                item.setSectionColor(sections.get(p).getTextColor());
                this.arrArticleList.add(item);
            }

            if(sections.get(p).getMoreButton() != null) {
                item = new ArticleList();
                item.setArticle(sections.get(p).getMoreButton());
                this.arrArticleList.add(item);
            }
        }
    }

    /**
     * Returns true when the cell before is a smallPictureOnTop and the run of such cells ending
     * just before this position has odd length. For types [top, top, top] position 1 is right (run
     * 1), position 2 is left (run 2). With [noPicture, top, top, X], position 3 sees a run of 2
     * and is left. The type of the cell at this position itself is not checked.
     */
    private Boolean isRightCell(int position, ArrayList<ArticleInList> arrArticles) {
        if (position == 0) {
            return false;
        }

        ArticleInList prevArticle = arrArticles.get(position - 1);

        if (prevArticle.getDisplayTypeEnum() != ListitemDisplayType.smallPictureOnTop) {
            return false;
        }

        // At position 1 the run can only be index 0, which is already known to be
        // smallPictureOnTop, so the count would be 1 and the shortcut below returns the same true.
        if (position > 1) {
            int countingRightCell = 0;

            // Counts the run of smallPictureOnTop cells just before this one, index 0 included.
            for (int prevPosition = position - 1; prevPosition >= 0; prevPosition--) {
                prevArticle = arrArticles.get(prevPosition);

                if (prevArticle.getDisplayTypeEnum() == ListitemDisplayType.smallPictureOnTop) {
                    countingRightCell++;
                } else {
                    break;
                }
            }

            // An odd run means the previous cell opened a pair, so this one closes it on the
            // right.
            return (countingRightCell % 2 == 0) ? false : true;
        }

        return true;
    }

    public void createListArticleLinearLayout(final ArrayList<ArticleInList> arrayArticles) {
        // Only updated for smallPictureOnTop cells; other view types ignore it.
        Boolean rightCell = true;
        View articleView = null;

        // The container is looked up by an article detail id, so the host Activity must contain
        // that layout.
        FlexboxLayout flexBoxLayout = activity.findViewById(R.id.article_detail_recycler_other);
        flexBoxLayout.setFlexDirection(FlexDirection.ROW);
        flexBoxLayout.setFlexWrap(FlexWrap.WRAP);
        flexBoxLayout.setAlignItems(AlignItems.STRETCH);

        for (int i = 0; i < arrayArticles.size(); i++) {
            final ArticleInList article = arrayArticles.get(i);

            switch (article.getDisplayTypeEnum()) {
                case smallPictureOnTopLeft:
                    articleView = new ViewSmallPictureOnTopLeft(activity, article, "#ffffff");
                    break;
                case smallPictureOnLeft:
                    articleView = new ViewSmallPictureOnLeft(activity, article, "#ffffff");
                    break;
                case smallPictureOnTop:
                    // Pairing is worked out over the whole array, the same way mergeArrays does it
                    // for direct articles.
                    rightCell = isRightCell(i, arrayArticles);
                    articleView = new ViewSmallPictureOnTop(activity, article,"#ffffff", rightCell, true);
                    break;
                case bigPictureOnTop :
                    articleView = new ViewBigPictureOnTop(activity, article, "#ffffff");
                    break;
                case noPicture :
                    // noPicture and noPictureRedTitle share ViewNoPicture and differ only in the
                    // boolean passed here.
                    articleView = new ViewNoPicture(activity, article,"#ffffff", true);
                    break;
                case noPictureRedTitle :
                    articleView = new ViewNoPicture(activity, article,"#ffffff", false);
                    break;
                case allPicture:
                    articleView = new ViewAllPicture(activity, article,"#ffffff", false);
                    break;
                default:
                    articleView = null;
                    break;
            }

            articleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the article only when the host is an ArticleDetailActivity;
                    // elsewhere it does nothing.
                    if (activity instanceof ArticleDetailActivity) {
                        ((ArticleDetailActivity) activity).clickArticle(article);
                    }
                }
            });

            flexBoxLayout.addView(articleView);
        }
    }

    @Override
    public void onClickCTAItem(final int position) {
        // The item at the tapped position must be a MoreButton, otherwise the cast throws
        // ClassCastException.
        final ArticleList item = this.arrArticleList.get(position);
        MoreButton clickedArticle = (MoreButton) item.getArticle();

        // A target that fromTarget does not map returns null, and the tap is ignored.
        MoreButtonTarget target = MoreButtonTarget.fromTarget(clickedArticle.getTarget());
        if ( target == null ) {
            return;
        }

        // Null when the host is not MainActivity, in which case the refresh spinner steps below
        // are skipped.
        MainActivity mainActivity = (activity instanceof MainActivity) ? (MainActivity) activity : null;

        // Only SEARCH and MEDIA_LIST have cases; any other target does nothing.
        switch (target) {
            case SEARCH:
                Intent intent = new Intent(activity, SearchActivity.class);
                Uri currentUri = Uri.parse(clickedArticle.getContent());
                if ( currentUri == null ){
                    return;
                }

                // Reads the "navName" query parameter of the button's content url, which is null
                // if the url lacks it, and passes it to SearchActivity as "extra_rubrique".
                String rubrique = currentUri.getQueryParameter("navName");
                intent.putExtra("extra_rubrique", rubrique);
                activity.startActivity(intent);
                break;
            case MEDIA_LIST:
                // The current list is cleared and hidden before the new one loads, with the
                // refresh spinner standing in.
                hideRecyclerView();
                if (mainActivity != null) {
                    mainActivity.pullToRefresh.setRefreshing(true);
                }
                NoteleArticleWebservice.sharedInstance(activity).getArticlesFromUrl(clickedArticle.getContent(), new NoteleWebservice.WebServicesHandler<Object>() {
                    @Override
                    public void onResult(Object result) {
                        if (mainActivity != null) {
                            mainActivity.pullToRefresh.setRefreshing(false);
                        }

                        // The reply is split into the same three parts as a first load, so the new
                        // list follows the same layout as the one it replaces.
                        mergeArrays(DataParser.parseArticles((JSONObject) result), DataParser.parseMoreButton((JSONObject) result), DataParser.parseSections((JSONObject) result));
                        loadAdapter();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                        // After an error the list emptied above stays hidden, and only the toast
                        // tells the user what happened.
                        Toast.makeText(activity, activity.getResources().getText(R.string.error_articles_not_found), Toast.LENGTH_LONG).show();
                        if (mainActivity != null) {
                            mainActivity.pullToRefresh.setRefreshing(false);
                        }
                    }
                });
        }
    }
}
