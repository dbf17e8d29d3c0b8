/*
 * Home screen that builds a scrollable tab strip from the menu currently selected in the
 * DataShared singleton and shows the content of the chosen tab. Every tab change goes through
 * tabHasChanged. It hides all content areas, then picks a loader by content type: TV programme,
 * live stream, live event, contests, or article list. A dropdown is used when the tab has no URL
 * of its own. Deep-link routes from the launching intent or from tapped live-event articles are
 * matched by label to a menu and tab before falling back to a direct load. The live TV and live
 * event players are paused when the activity pauses and released on tab changes and on back
 * navigation.
 */
package be.syderel.notele.controllers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import be.syderel.notele.R;
import be.syderel.notele.adapters.spinner.SpinnerAdapter;
import be.syderel.notele.helpers.DataParser;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.LocationHelper;
import be.syderel.notele.helpers.SharedPreferencesHelper;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.managers.AdManager;
import be.syderel.notele.managers.ListArticleManager;
import be.syderel.notele.managers.ListContestManager;
import be.syderel.notele.managers.LiveEventManager;
import be.syderel.notele.managers.LiveTVManager;
import be.syderel.notele.managers.MenuManager;
import be.syderel.notele.managers.ProgramTvManager;
import be.syderel.notele.models.ModuleType;
import be.syderel.notele.models.ads.Ad;
import be.syderel.notele.models.article.ArticleInList;
import be.syderel.notele.models.contests.ContestsData;
import be.syderel.notele.models.deeplinks.URLRoute;
import be.syderel.notele.models.menu.Menu;
import be.syderel.notele.models.menu.MenuContent;
import be.syderel.notele.network.webservices.NoteleArticleWebservice;
import be.syderel.notele.network.webservices.NoteleContestWebservice;
import be.syderel.notele.network.webservices.NoteleUserWebservice;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.ralleria.androidutils.intent.EAIntentUtils;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private TabLayout tabLayout;
    /**
     * Index into the current menu's content list. The tab listener sets it, reloadData resets it
     * to 0, and tabHasChanged and the search button read it.
     */
    private int currentSelectedTab;
    /**
     * Its pull gesture reruns tabHasChanged for the current tab. The article and contest loaders
     * drive its spinner.
     */
    public SwipeRefreshLayout pullToRefresh;
    private ListArticleManager listArticleManager;
    private ListContestManager listContestManager;
    /**
     * Stays null until a live stream is first loaded, and each later load replaces it. That is why
     * every use is null-checked.
     */
    private LiveTVManager liveTVManager;
    /**
     * Callers put a URLRoute under this key. verifyIntent casts the stored value back to URLRoute.
     */
    public static final String EXTRA_URL_ROUTE = "extra_url_route";
    private MenuManager menuManager;
    /**
     * Same lifecycle as liveTVManager, but for live events.
     */
    private LiveEventManager liveEventManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Without the menu list nothing here can be built. The app goes back to LaunchActivity,
        // and the return skips every setup step that reads the menu.
        if (DataShared.sharedInstance().getArrMenu() == null) {
            startActivity(new Intent(this, LaunchActivity.class));
            finish();
            return;
        }

        menuManager = new MenuManager(this);
        LocationHelper.sharedInstance().createLocationListener(this);
        // Order matters. The list managers and pullToRefresh must exist before reloadData.
        // reloadData rebuilds the tabs, and TabLayout selects the first tab added to an empty
        // strip, which fires tabHasChanged, which uses them.
        createLists();
        createTabMenu();
        reloadData();
        showFullScreenAd();
        setupSearch();
        setupCastButton();
        // Runs last so a deep link can override the default first tab loaded by reloadData.
        verifyIntent();

    }

    @Override
    public void onBackPressed() {

        // Back is consumed in priority order: close the drawer, then leave live TV fullscreen,
        // then leave live event fullscreen. Only when none of these applies does the default back
        // handling run.
        if (menuManager !=null && menuManager.isDrawerDisplayed()) {
            menuManager.closeDrawer();
            return;
        }
        if (liveTVManager != null && liveTVManager.getVideoManager() != null) {
            if (liveTVManager.getVideoManager().isFullscreen()) {
                liveTVManager.getVideoManager().clickFullScreen();
                return;
            } else {
                // Not fullscreen, so the stream is released before the default back handling
                // continues.
                liveTVManager.release();
            }
        }
        if (liveEventManager != null && liveEventManager.getVideoManager() != null) {
            if (liveEventManager.getVideoManager().isFullscreen()) {
                liveEventManager.getVideoManager().clickFullScreen();
                return;
            } else {
                liveEventManager.release();
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so user info and the user spinner reflect a login or logout done
        // in another screen.
        menuManager.displayUserInfo();
        menuManager.createSpinnerUser();
        // reloadSelectedTab is a one-shot flag. It is reset right after the reload so the tab
        // loads only once per request.
        if (DataShared.sharedInstance().reloadSelectedTab) {
            tabHasChanged();
            DataShared.sharedInstance().reloadSelectedTab = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause rather than release, so the players can continue on return. Release only happens
        // on tab change or back.
        pauseVideoPlayback();
    }

    public void pauseVideoPlayback() {
        if (liveTVManager != null) {
            liveTVManager.pause();
        }
        if (liveEventManager != null) {
            liveEventManager.pause();
        }
    }

    public void releaseVideoPlayback() {
        if (liveTVManager != null) {
            liveTVManager.release();
        }
        if (liveEventManager != null) {
            liveEventManager.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the location listener created in onCreate can react to the user's
        // answer.
        LocationHelper.sharedInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void verifyIntent() {
        // Each guard returns silently. A deep link is shown only when the extras carry
        // EXTRA_URL_ROUTE.
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getExtras() == null) {
            return;
        }
        if (!getIntent().getExtras().containsKey(EXTRA_URL_ROUTE)) {
            return;
        }
        displayDeeplinkForURLRoute((URLRoute) getIntent().getExtras().get(EXTRA_URL_ROUTE));
    }

    private void displayDeeplinkForURLRoute(URLRoute urlRoute) {
        if (urlRoute == null) {
            return;
        }
        if (urlRoute.getTarget() == null) {
            return;
        }
        if (urlRoute.getTarget().getContent() == null) {
            return;
        }

        // Passed unchanged to whichever loader or openArticle the target type selects.
        String content = urlRoute.getTarget().getContent();
        hideAllContent();
        // If the label matches a tab, selecting that tab already loads its content through the tab
        // listener, so the method stops there. ARTICLE targets are the exception: they still open
        // the detail screen over that tab. With no match, the switch loads the content directly
        // into the emptied screen.
        if (selectCorrectTabBasedOnNameAndLoadData(urlRoute.getTarget().getLabel()) && urlRoute.getTargetType() != ModuleType.ARTICLE) {
            return;
        }

        switch (urlRoute.getTargetType()) {
            case LIVE_EVENT:
                loadLiveEvent(content);
                break;
            case ARTICLES:
                // Article and contest lists live inside pullToRefresh, which hideAllContent just
                // made GONE, so it must be shown again.
                pullToRefresh.setVisibility(View.VISIBLE);
                loadListArticles(content);
                break;
            case ARTICLE:
                openArticle(content);
                break;
            case GAMES:
                pullToRefresh.setVisibility(View.VISIBLE);
                loadContests(content);
                break;
            case PROG_TV:
                // The TV programme uses its own layout, so the refresh container stays hidden.
                pullToRefresh.setVisibility(View.GONE);
                loadProgrammeTV(content);
                break;
            case LIVE:
                loadLiveStream(content);
                break;
            default:
                break;
        }
    }

    /**
     * Linear search for the first submenu whose label equals name, scanning menus in order. For
     * example, "Sport" at position 2 in menu 1 gives idMenu 1 and idContent 2. A null name matches
     * nothing and returns false.
     */
    private boolean selectCorrectTabBasedOnNameAndLoadData(String name) {
        int idMenu = -1;
        int idContent = -1;

        for (int i = 0; i <  DataShared.sharedInstance().getArrMenu().size(); i++) {
            Menu menu =  DataShared.sharedInstance().getArrMenu().get(i);
            for (int j = 0; j < menu.getContent().size(); j++) {
                MenuContent menuContent = menu.getContent().get(j);
                if (menuContent.getLabel().equals(name)) {
                    idContent = j;
                    break;
                }
            }
            // The first match wins. The break stops the outer loop, so later menus with the same
            // label are never used.
            if (idContent != -1) {
                idMenu = i;
                break;
            }
        }

        if (idContent == -1) {
            return false;
        }
        //Load Menu
        menuManager.setSelectedMenuItem(idMenu);
        //Select TAB
        tabLayout.selectTab(tabLayout.getTabAt(idContent));
        return true;

    }

    public void reloadData() {
        // Color.parseColor throws IllegalArgumentException when a color string from the menu
        // cannot be parsed.
        Menu menu =  DataShared.sharedInstance().getCurrentSelectedMenu();
        TextView labelMenu = findViewById(R.id.main_title);
        labelMenu.setText(menu.getLabel());
        labelMenu.setTextColor(Color.parseColor(menu.getTextColor()));

        RelativeLayout topLayout = findViewById(R.id.main_top_layout);
        topLayout.setBackgroundColor(Color.parseColor(menu.getBackgroundColor()));
        ViewUtilities.changeTopBarColor(this, Color.parseColor(menu.getBackgroundColor()));
        menuManager.closeDrawer();
        // Rebuilding the tabs selects tab 0, which loads its content through the listener.
        loadTabMenu();
        // Reset after the rebuild so search and refresh refer to the first tab.
        currentSelectedTab = 0;
    }

    /**
     * Show the full screen ad displayed at app start
     */
    private void showFullScreenAd() {

        // The ad is shown only when a full-screen ad URL was provided.
        if (DataShared.sharedInstance().getFullScreenAdURL() == null) {
            return;
        }

        ConstraintLayout fullScreenAdContainer = findViewById(R.id.full_screen_ad_container);
        ImageView fullScreenAd = findViewById(R.id.full_screen_ad_image);
        ImageButton fullScreenAdClose = findViewById(R.id.full_screen_ad_close);

        AdManager adManager = new AdManager(DataShared.sharedInstance().getFullScreenAdURL(), this, "", "Demarrage app");
        adManager.loadAds(new NoteleWebservice.WebServicesHandler<ArrayList<Ad>>() {
            @Override
            public void onResult(ArrayList<Ad> object) {
                if(object == null) {
                    return;
                }

                if (object.size() == 0) {
                    return;
                }

                // Only the first ad in the result list is displayed.
                fullScreenAdContainer.setVisibility(View.VISIBLE);
                Ad ad = object.get(0);
                if (ad.getAdContent() == null) {
                    return;
                }

                // A target height of 0 makes Picasso scale the picture to the window width while
                // keeping its aspect ratio.
                Picasso.get().load(ad.getAdContent().getPicture())
                        .resize(DataShared.sharedInstance().getWindowWidth(), 0).into(fullScreenAd);

                fullScreenAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EAIntentUtils.startActionViewWithUrl(MainActivity.this, ad.getAdContent().getLink(), false);
                    }
                });

                fullScreenAdClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing only hides the container. The ad is not requested again until
                        // showFullScreenAd runs again.
                        fullScreenAdContainer.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the container is hidden.
                fullScreenAdContainer.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Load the content of the selected tab
     */
    private void tabHasChanged() {
        // Releases both players so the previous tab's stream stops before new content loads.
        releaseVideoPlayback();
        Menu menu =  DataShared.sharedInstance().getCurrentSelectedMenu();
        // Records the submenu index in DataShared. The get below throws if currentSelectedTab is
        // beyond the content list.
        DataShared.sharedInstance().setIdSubmenuSelected(currentSelectedTab);
        MenuContent content = menu.getContent().get(currentSelectedTab);

        hideAllContent();

        // The refresh spinner takes the submenu's background color.
        pullToRefresh.setColorSchemeColors(Color.parseColor(content.getBackgroundColor()));

        // A submenu without a URL acts as a container. A dropdown of its entries appears only for
        // level-3 content with at least one entry. Otherwise the area stays empty after
        // hideAllContent.
        if (content.getUrl() == null) {
            //If empty we show the dropdown
            pullToRefresh.setRefreshing(false);
            if (content.isLevel3() && content.getContent() != null && content.getContent().size() > 0) {
                //Show first Item in dropdown
                findViewById(R.id.main_layout_drop_down).setVisibility(View.VISIBLE);
                pullToRefresh.setVisibility(View.VISIBLE);
                createDropDown(content);
            }
        } else {
            // Checks run in order, and anything not matched as programme TV, live stream, live
            // event or contest is loaded as an article list.
            if (content.isProgrammeTv()) {
                loadProgrammeTV(content.getUrl());
            } else if (content.isLiveStream()){
                loadLiveStream(content.getUrl());
            } else if (content.isLiveEvent()) {
                loadLiveEvent(content.getUrl());
            } else if (content.isContest()) {
                //JEU
                pullToRefresh.setVisibility(View.VISIBLE);
                loadContests(content.getUrl());
            } else {
                //ARTICLES
                pullToRefresh.setVisibility(View.VISIBLE);
                loadListArticles(content.getUrl());
            }
        }
    }


    /**
     * Hide all type of content
     */
    private void hideAllContent() {
        // Called before every load so only one content area is visible at a time.
        listArticleManager.hideRecyclerView();
        listContestManager.hideRecyclerView();
        findViewById(R.id.program_tv_layout).setVisibility(View.GONE);
        findViewById(R.id.main_layout_drop_down).setVisibility(View.GONE);
        findViewById(R.id.live_event_layout).setVisibility(View.GONE);
        pullToRefresh.setVisibility(View.GONE);
    }

    /**
     * LOAD Items

     */
    private void loadProgrammeTV(String url) {
        // A new manager on each call that is not kept in a field. pauseVideoPlayback and
        // releaseVideoPlayback therefore never reach it.
        ProgramTvManager programTvManager = new ProgramTvManager(this);
        programTvManager.loadTabMenu(url);

    }

    private void loadLiveStream(String url) {
        // The old player is released before it is replaced, so only one live stream player exists.
        if (liveTVManager != null) {
            liveTVManager.release();
        }
        liveTVManager = new LiveTVManager(this);
        liveTVManager.load(url);
    }

    private void loadLiveEvent(String url) {
        if (liveEventManager != null) {
            liveEventManager.release();
        }
        liveEventManager = new LiveEventManager(this);
        liveEventManager.load(url);
    }

    private void loadListArticles(String url) {
        // Cancels pending contest and article requests so a response for a previously selected tab
        // cannot fill the list after this one.
        cancelAllRequests();
        pullToRefresh.setRefreshing(true);
        NoteleArticleWebservice.sharedInstance(this).getArticlesFromUrl(url, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                pullToRefresh.setRefreshing(false);
                // The same JSON response is parsed three times, into articles, a "more" button and
                // sections, which are merged before the adapter is reloaded.
                listArticleManager.mergeArrays(DataParser.parseArticles((JSONObject) object), DataParser.parseMoreButton((JSONObject) object), DataParser.parseSections((JSONObject) object));
                listArticleManager.loadAdapter();
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                // On error the list keeps its previous items and only a toast is shown.
                Toast.makeText(MainActivity.this, MainActivity.this.getResources().getText(R.string.error_articles_not_found), Toast.LENGTH_LONG).show();
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    private void loadContests(String url) {
        cancelAllRequests();
        pullToRefresh.setRefreshing(true);

        NoteleContestWebservice.sharedInstance(this).getContestsFromUrl(url, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                pullToRefresh.setRefreshing(false);
                // The spinner stops even when the result is not ContestsData. Such a result is
                // ignored.
                if (!(object instanceof ContestsData)) {
                    return;
                }
                ContestsData contestsData = (ContestsData) object;
                listContestManager.setContestsData(contestsData);

            }

            @Override
            public void onError(VolleyError error) {
                pullToRefresh.setRefreshing(false);
                // On error the adapter is reloaded with whatever contest data it already holds.
                listContestManager.loadAdapter();
            }
        });
    }

    /**
     * Shared by both list loaders, so switching between article and contest tabs cancels requests
     * of either kind.
     */
    private void cancelAllRequests() {
        NoteleContestWebservice.sharedInstance(this).cancelAllRequests();
        NoteleArticleWebservice.sharedInstance(this).cancelAllRequests();
    }

    /**
     * CREATE Lists
     */
    private void createLists() {
        listArticleManager = new ListArticleManager(this);
        listArticleManager.createRecyclerViewWithId(R.id.main_articles_recycler_view, true);

        listContestManager = new ListContestManager(this);
        listContestManager.setupRecyclerView(R.id.main_contests_recycler_view);

        pullToRefresh = findViewById(R.id.main_pull_to_refresh);
        // Refresh reloads the whole current tab by hiding all content and running its loader
        // again.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tabHasChanged();
            }
        });
    }

    public void clickArticle(ArticleInList article) {

        // Both players are paused because the user is leaving for an article or another route.
        if (liveEventManager != null) {
            liveEventManager.pause();
        }
        if (liveTVManager != null) {
            liveTVManager.pause();
        }

        if (article.isLiveEvent()) {
            // Live-event articles are first resolved to a URLRoute. Mobile routes reuse the
            // deep-link logic in this activity. Any other route opens its redirect URL in a
            // browsable activity and finishes this one. Errors are ignored.
            NoteleWebservice.sharedInstance(this).loadURLTarget(article.getContent(), new NoteleWebservice.WebServicesHandler<Object>() {
                @Override
                public void onResult(Object object) {
                    if (object instanceof URLRoute) {
                        URLRoute route = (URLRoute) object;
                        if (route.isMobile()) {
                            displayDeeplinkForURLRoute(route);
                        } else {
                            Uri webpage = Uri.parse(route.getRedirectUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(webpage, "text/html");
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        } else {
            openArticle(article.getContent());
        }
    }

    public void openArticle(String content) {
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        // ArticleDetailActivity receives the article content under this extra key.
        intent.putExtra("selected_article_content", content);
        startActivity(intent);
    }

    public void createDropDown(MenuContent menuContent) {
        // The cast requires the dropdown layout's background to be a GradientDrawable. Any other
        // drawable throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) findViewById(R.id.main_layout_drop_down).getBackground();
        drawable.setColor(Color.parseColor(menuContent.getBackgroundColor()));

        final Spinner spinner = findViewById(R.id.main_spinner);

        final SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, menuContent.getContent(), R.layout.spinner_row);
        spinner.setAdapter(spinnerAdapter);

        // SRC_ATOP tints the spinner's background, including its arrow, white.
        spinner.getBackground().setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        // Spinner reports the initial selection once the adapter is set, so the first entry loads
        // automatically. Live-event entries load the live event player, and every other entry
        // loads as an article list.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final MenuContent item = spinnerAdapter.getItem(position);

                if (item.isLiveEvent()) {
                    loadLiveEvent(item.getUrl());
                } else {
                    loadListArticles(item.getUrl());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fill the tab layout with the sub menus of the selected menu
     */
    private void loadTabMenu() {
        // Tabs are cleared before rebuilding. A menu with null content leaves the strip empty.
        tabLayout.removeAllTabs();
        Menu menu =  DataShared.sharedInstance().getCurrentSelectedMenu();
        ArrayList<MenuContent> arrMenuContent = menu.getContent();
        if (arrMenuContent == null) {
            return;
        }
        for (int i = 0; i < arrMenuContent.size(); i++) {
            // Tab positions match content list indexes, which tabHasChanged relies on when it
            // reads currentSelectedTab.
            tabLayout.addTab(tabLayout.newTab().setText(arrMenuContent.get(i).getLabel()));
        }
    }

    /**
     * Create the tab layout and listen to tab changes
     */
    private void createTabMenu() {
        tabLayout = findViewById(R.id.main_tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The indicator color is set once from the menu selected at creation. reloadData does not
        // change it.
        int menuColor = Color.parseColor( DataShared.sharedInstance().getCurrentSelectedMenu().getTextColor());
        tabLayout.setSelectedTabIndicatorColor(menuColor);
        tabLayout.setTabTextColors(getColor(R.color.textWhiteTransparent), getColor(R.color.white));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored before tabHasChanged, which reads it. Reselecting the
                // current tab does nothing.
                currentSelectedTab = tab.getPosition();
                tabHasChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void logout() {
        // Clears the user in memory and in preferences and calls the user webservice logout. The
        // menu's user info and the current tab are then refreshed.
        DataShared.sharedInstance().setUser(null);
        SharedPreferencesHelper.sharedInstance(this).logoutUser();
        NoteleUserWebservice.sharedInstance(this).logout();

        menuManager.displayUserInfo();
        tabHasChanged();
        // The tab was just reloaded, so the pending reload flag is cleared to avoid a second
        // reload on resume.
        DataShared.sharedInstance().reloadSelectedTab = false;
    }

    /*
    Search
     */
    private void setupSearch() {
        findViewById(R.id.main_search).setOnClickListener(v -> {
            Menu menu =  DataShared.sharedInstance().getCurrentSelectedMenu();
            // Does nothing when there is no menu, no content, or the stored tab index is beyond
            // the content list.
            if (menu == null || menu.getContent()== null || menu.getContent().size() <= currentSelectedTab) {
                return;
            }

            MenuContent content = menu.getContent().get(currentSelectedTab);
            Intent searchIntent = new Intent(this, SearchActivity.class);

            // The first tab of the first menu searches with an empty rubrique. Any other tab
            // passes its label.
            if ( DataShared.sharedInstance().getIdMenuSelected() == 0 && currentSelectedTab == 0) {
                searchIntent.putExtra("extra_rubrique", "");
            } else {
                searchIntent.putExtra("extra_rubrique", content != null ? content.getLabel() : "");
            }
            startActivity(searchIntent);
        });
    }


    /*
    Cast Button
     */
    private void setupCastButton() {
        MediaRouteButton mMediaRouteButton = findViewById(R.id.cast_button);
        // Connects the button to the Cast framework so it appears and lets the user pick a route
        // when Cast devices are available.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mMediaRouteButton);
    }
}
