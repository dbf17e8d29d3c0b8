/*
 * Shows the user's saved Notele items in a wrapping grid and routes taps on them. onCreate colors
 * the top bar from values passed in the launching intent, shows a spinner and asks
 * NoteleWebservice for the list. Only a non-empty result builds the RecyclerView through
 * displayListData. A tapped item of social type "event" is resolved asynchronously into a
 * URLRoute, which either reopens MainActivity or goes to a browser; any other item opens
 * ArticleDetailActivity with the item's content.
 */
package be.syderel.notele.controllers;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.adapters.MyNoteleAdapter;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.MyNotele;
import be.syderel.notele.models.deeplinks.URLRoute;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;

public class MyNoteleActivity extends BaseActivity {

    /**
     * Filled by the web-service callback and null until then; displayListData reads it, so it must
     * only run after a non-empty result.
     */
    private ArrayList<MyNotele> arrMyNotele;

    private ProgressBar progess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_notele);

        initTopBar();

        progess = findViewById(R.id.my_notele_progress);
        progess.setVisibility(View.VISIBLE);

        // The request is asynchronous, so the spinner shown above stays visible until one of the
        // two callbacks hides it.
        NoteleWebservice.sharedInstance(this).getMyNotele(new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object response) {
                progess.setVisibility(View.GONE);
                // A null or empty result leaves the RecyclerView without an adapter, so only the
                // top bar stays on screen.
                arrMyNotele = (ArrayList<MyNotele>) response;
                if(arrMyNotele != null && arrMyNotele.size() > 0){
                    displayListData();
                }
            }

            @Override
            public void onError(VolleyError error) {
                progess.setVisibility(View.GONE);
                // Errors are only logged, so the user sees the spinner disappear with no list and
                // no message.
                error.printStackTrace();
            }
        });
    }

    private void displayListData(){
        // Adapter
        FlexboxLayoutManager flexBoxManager = new FlexboxLayoutManager(this);
        // ROW with WRAP lays cards out left to right and starts a new line when one is full;
        // STRETCH makes the cards on a line share that line's height.
        flexBoxManager.setFlexDirection(FlexDirection.ROW);
        flexBoxManager.setFlexWrap(FlexWrap.WRAP);
        flexBoxManager.setAlignItems(AlignItems.STRETCH);
        MyNoteleAdapter adapter = new MyNoteleAdapter(this, arrMyNotele, new MyNoteleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MyNotele myNotele) {
                // Items whose social type is "event" carry a URL to resolve through loadURLTarget;
                // every other type is treated as an article whose content goes straight to
                // ArticleDetailActivity under the "selected_article_content" key.
                if(myNotele.getSocialType().equals("event")){
                    loadUrlRouteForEvent(myNotele.getContent());
                } else {
                    Intent intent = new Intent(MyNoteleActivity.this, ArticleDetailActivity.class);
                    intent.putExtra("selected_article_content", myNotele.getContent());
                    startActivity(intent);
                }
            }
        });

        RecyclerView list =  findViewById(R.id.my_notele_list);
        list.setLayoutManager(flexBoxManager);
        list.setAdapter(adapter);
    }

    private void loadUrlRouteForEvent(String url){
        NoteleWebservice.sharedInstance(this).loadURLTarget(url, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object response) {
                // A response of any other type is ignored, so the tap then has no visible effect.
                if(response instanceof URLRoute){
                    URLRoute urlTarget = (URLRoute) response;
                    if(urlTarget.isMobile()){
                        // Mobile goto URL Route
                        Intent intent = new Intent(MyNoteleActivity.this, MainActivity.class);
                        // CLEAR_TOP removes the activities above an existing MainActivity in the
                        // back stack, this one included, so the route is handled there instead of
                        // stacking another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("extra_url_route", urlTarget);
                        startActivity(intent);
                    } else {
                        // Open URL in browser
                        Uri eventUrl = Uri.parse(urlTarget.getRedirectUrl());
                        // Non-mobile routes open the redirect URL in a browsable HTML viewer, and
                        // finish() removes this screen from the back stack.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(eventUrl, "text/html");
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed lookup only shows a toast, and the user stays on this list.
                Toast.makeText(MyNoteleActivity.this, R.string.error_detail, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads "background_color" and "text_color" from the intent. Each must be a string
     * Color.parseColor accepts, such as #RRGGBB, because it throws on anything else. The
     * background color drives both the system bar, through ViewUtilities, and the in-layout top
     * bar; the text color tints the title and the back arrow.
     */
    private void initTopBar(){
        // Get data color
        String backgroundColor = getIntent().getStringExtra("background_color");
        String textColor = getIntent().getStringExtra("text_color");
        // Change top bar color
        ViewUtilities.changeTopBarColor(this, Color.parseColor(backgroundColor));
        findViewById(R.id.my_notele_top_bar).setBackgroundColor(Color.parseColor(backgroundColor));
        // Change text color
        TextView title = findViewById(R.id.my_notele_top_title);
        title.setTextColor(Color.parseColor(textColor));
        title.setText(getString(R.string.my_notele));
        // Change back color
        ImageButton backBtn = findViewById(R.id.my_notele_back);
        backBtn.setColorFilter(Color.parseColor(textColor));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
