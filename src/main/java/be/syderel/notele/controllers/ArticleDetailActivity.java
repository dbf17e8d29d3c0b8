/*
 * Shows one article fetched with a content string passed in the launching Intent. onCreate reads
 * the extra, wires pull-to-refresh and calls loadDetailArticle. Its webservice callback stores the
 * ArticleDetail, then either rebuilds just the comment list or runs displayArticleDetail to fill
 * the video, body, ads, subscription banner, comments, themed top bar and article lists. The
 * articleDetail field is the state these methods share, and the display methods use it without a
 * null check, so they depend on a successful fetch; the share and like handlers return early while
 * it is null. onResume refreshes the comments and the banner, and the fullscreen callback hides
 * the page around the video.
 */
package be.syderel.notele.controllers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import be.syderel.notele.R;
import be.syderel.notele.application.NoteleApplication;
import be.syderel.notele.controllers.user.AuthActivity;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.managers.AdManager;
import be.syderel.notele.managers.CommentManager;
import be.syderel.notele.managers.ListArticleManager;
import be.syderel.notele.managers.VideoManager;
import be.syderel.notele.models.ads.Ad;
import be.syderel.notele.models.article.ArticleInList;
import be.syderel.notele.models.article.detail.ArticleDetail;
import be.syderel.notele.network.webservices.NoteleArticleWebservice;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import net.ralleria.androidutils.intent.EAIntentUtils;

/**
 * Listens to clicks on the top bar, comment, video, share and like buttons, and to the
 * VideoManager fullscreen change so it can hide the surrounding page.
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener, VideoManager.FullScreenListener {

    /**
     * Intent extra key whose value is passed to getArticleDetail; clickArticle here and in
     * ArticleListActivity set it from ArticleInList.getContent().
     */
    public static final String SELECTED_ARTICLE_CONTENT = "selected_article_content";

    /**
     * Null until the first successful fetch; a later result that is not an ArticleDetail keeps the
     * previous value.
     */
    private ArticleDetail articleDetail;
    /**
     * Kept so every reload, including pull-to-refresh, requests the same article.
     */
    private String strContent;

    /**
     * Replaced by every createCommentList call; the add-comment click uses whichever instance is
     * current.
     */
    private CommentManager commentManager;
    /**
     * Created by createVideoView on each full display; released on full reload, back and destroy.
     */
    private VideoManager videoManager;

    private LinearLayout mainLayout;
    private ProgressBar progressLoading;
    private SwipeRefreshLayout pullToRefresh;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Runs before the extra check so the top bar and back button are set even when the screen
        // closes at once; articleDetail is still null here, so the share and like icons get the
        // fallback tint.
        initTopBar();

        String content = getIntent().getStringExtra(SELECTED_ARTICLE_CONTENT);
        // Without content there is nothing to request, so the screen is left and onCreate returns
        // before any view field is assigned.
        if (content == null) {
            onBackPressed();
            return;
        }

        mainLayout = findViewById(R.id.article_detail_main_layout);
        strContent = content;

        progressLoading = findViewById(R.id.article_detail_progress);
        // SRC_IN keeps the spinner's shape and replaces its color with the white resource.
        progressLoading.getIndeterminateDrawable().setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        pullToRefresh = findViewById(R.id.article_detail_pull_to_refresh);

        // A pull passes false, so it hides the page and rebuilds everything, not only the
        // comments.
        pullToRefresh.setOnRefreshListener(() -> loadDetailArticle(false));
        loadDetailArticle(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate while the fetch is still pending, so the null
        // check skips that pass; after returning from AuthActivity it rebuilds the comments and
        // reapplies the banner for the new login state.
        if (articleDetail != null) {
            createCommentList();
            checkSubscription();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoManager != null) {
            videoManager.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoManager != null) {
            videoManager.releaseVideo();
        }
    }

    /**
     * Called on every successful load, including pull-to-refresh and comment-only reloads, so one
     * visit can log several View_Article events carrying the article id.
     */
    private void trackArticleView(ArticleDetail article) {
        Bundle bundle = new Bundle();
        bundle.putInt("Article ID", article.getId());
        mFirebaseAnalytics.logEvent("View_Article", bundle);
    }

    /**
     * With reloadOnlyComments true the main layout stays visible and only the comment list is
     * rebuilt. Otherwise any existing player is released first, because displayArticleDetail builds
     * a new one.
     */
    public void loadDetailArticle(final Boolean reloadOnlyComments) {
        // The parameter is unboxed here, so callers must not pass null.
        if (!reloadOnlyComments)
            mainLayout.setVisibility(View.GONE);

        if (videoManager != null && !reloadOnlyComments)
            videoManager.releaseVideo();

        // The spinner stays on until either callback turns it off.
        pullToRefresh.setRefreshing(true);
        findViewById(R.id.article_detail_empty_text).setVisibility(View.GONE);
        NoteleArticleWebservice.sharedInstance(this).getArticleDetail(strContent, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                // With a non-ArticleDetail result on a refresh, the earlier article is kept and
                // shown again instead of the empty message.
                if (object instanceof ArticleDetail)
                    articleDetail = (ArticleDetail) object;
                pullToRefresh.setRefreshing(false);

                if (articleDetail == null) {
                    findViewById(R.id.article_detail_empty_text).setVisibility(View.VISIBLE);
                } else {
                    trackArticleView(articleDetail);
                    // Comment-only reloads leave the video, body and top bar as they are.
                    if (reloadOnlyComments) {
                        createCommentList();
                    } else {
                        findViewById(R.id.article_detail_main_layout).setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.VISIBLE);
                        displayArticleDetail();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a full reload the main layout stays hidden, so only the empty message shows;
                // on a comment-only reload the article stays visible above it.
                findViewById(R.id.article_detail_empty_text).setVisibility(View.VISIBLE);
                pullToRefresh.setRefreshing(false);

                error.printStackTrace();
            }
        });
    }

    /*
     * Load datas in all views
     */
    private void displayArticleDetail() {
        // Every step reads articleDetail; createVideoView runs first so videoManager exists before
        // the play button can reach onClick.
        createVideoView();
        displayArticle();
        displayAd();
        checkSubscription();
        createCommentList();
        changeTopBarWithLoadedData();
        Button addComment = findViewById(R.id.article_detail_comment_auth);
        // The add-comment button takes the navigation background color of the loaded article.
        ViewUtilities.changeButtonTintColor(addComment, articleDetail.getNavigation().getBackgroundColor());
        addComment.setOnClickListener(this);
        displayListLinkedArticles();
        displayListOtherArticles();
    }


    /*
     * Init the top bar individually
     */
    private void initTopBar() {
        // Shares the top bar helper with changeTopBarWithLoadedData, which calls it again once
        // colors are known.
        ViewUtilities.setupToBar(this, 0);
        findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.top_back).setOnClickListener(this);
        // Before loading, these icons use the fallback tint; changeTopBarWithLoadedData tints them
        // again with the article's text color.
        createImageButtonWithTint(R.id.article_detail_share);
        createImageButtonWithTint(R.id.article_detail_like);
    }

    /*
     * Change the top bar with loaded datas (color, title, textColor.)
     */
    private void changeTopBarWithLoadedData() {
        ViewUtilities.setupToBar(this, 0);
        // Color.parseColor throws IllegalArgumentException on an unrecognised string, so the
        // navigation colors must be valid color strings.
        ViewUtilities.changeTopBarColor(this, Color.parseColor(articleDetail.getNavigation().getBackgroundColor()));
        findViewById(R.id.top_bar).setBackgroundColor(Color.parseColor(articleDetail.getNavigation().getBackgroundColor()));

        TextView title = findViewById(R.id.top_title);
        title.setTextColor(Color.parseColor(articleDetail.getNavigation().getTextColor()));
        title.setText(articleDetail.getNavigation().getLabel());

        createImageButtonWithTint(R.id.article_detail_share);
        createImageButtonWithTint(R.id.article_detail_like);
        // Syncs the like icon with getCurrentUserLike of the loaded article.
        changeLikeButton();
    }

    private void createImageButtonWithTint(int idButton) {
        ImageButton imageButton = findViewById(idButton);
        // Falls back to a fixed color while no article is loaded, which is the case when
        // initTopBar runs from onCreate.
        imageButton.setColorFilter(Color.parseColor(articleDetail == null ? "#ffffff" : articleDetail.getNavigation().getTextColor()));
        imageButton.setOnClickListener(this);
    }

    private void changeLikeButton() {
        ImageButton imageButton = findViewById(R.id.article_detail_like);
        // Chooses the liked drawable when the user already likes the article, the plain one
        // otherwise; likeArticle calls this again after a successful toggle.
        Drawable newImage = getDrawable(articleDetail.getCurrentUserLike() ? R.drawable.liked : R.drawable.like);
        imageButton.setImageDrawable(newImage);
    }

    /*
     * init video and manage the click on the button play to launch video
     */
    private void createVideoView() {
        findViewById(R.id.article_detail_bt_video).setOnClickListener(this);
        videoManager = new VideoManager(this, this);
        // A fixed color replaces the navigation background when the article has no navigation.
        videoManager.initVideoView(articleDetail.getPicture_width_750(), articleDetail.getNavigation() == null ? "#e2006f" : articleDetail.getNavigation().getBackgroundColor());
        // Only the first video entry is used, so the list must hold at least one; the subtitles
        // flag is true when the subtitles string is non-null and not empty.
        videoManager.loadAdsAndPrepareVideo(articleDetail.getVideo().get(0).getLink(), articleDetail.getPubZonesPage(), articleDetail.getSubtitles() != null && !articleDetail.getSubtitles().equals(""), "", articleDetail.getNavigation().getLabel());

        // The action bar is handed over so fullscreen mode can act on it; the change is reported
        // back through onChangeFullScreen.
        videoManager.createFullScreenMode(getSupportActionBar());
        videoManager.setCastTitle(articleDetail.getTitle());
        videoManager.setCastSubTitle(articleDetail.getChapo());
    }


    /*
     * Load a block of datas in the detail page
     */
    private void displayArticle() {
        TextView title = findViewById(R.id.article_detail_title);
        TextView date = findViewById(R.id.article_detail_date);
        TextView chapo = findViewById(R.id.article_detail_chapo);
        WebView webView = findViewById(R.id.article_detail_webview);

        date.setText(articleDetail.getDiffDateTime());
        title.setText(articleDetail.getTitle());

        // An empty chapo hides its view rather than leaving a blank line.
        if (articleDetail.getChapo().isEmpty()) {
            chapo.setVisibility(View.GONE);
        } else {
            chapo.setText(articleDetail.getChapo());
        }

        // The HTML is sent Base64-encoded with the "base64" encoding argument, so characters such
        // as '#' or '%' in the body are not read as URL syntax; getBytes uses the platform default
        // charset.
        String base64Str = Base64.encodeToString(articleDetail.getContent_enhanced().getBytes(), Base64.NO_PADDING);

        // JavaScript is enabled so scripts inside the enhanced content run in the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadData(base64Str, "text/html", "base64");
        // The location tags take the article's navigation text and background colors.
        ViewUtilities.createLocationLayout(this, findViewById(R.id.article_detail_tag_layout), articleDetail.getLocation(), articleDetail.getNavigation().getTextColor(), articleDetail.getNavigation().getBackgroundColor());
    }


    /*
    * Display all Ads in the detail page
    */
    private void displayAd() {
        final LinearLayout adContainer = findViewById(R.id.article_detail_ads_container);
        // Cleared first so a full reload does not stack new ads under the previous ones.
        adContainer.removeAllViews();

        AdManager adManager = new AdManager(articleDetail.getPubZonesPage(), this, articleDetail.getTags(), articleDetail.getNavigation().getLabel());
        adManager.loadAds(new NoteleWebservice.WebServicesHandler<ArrayList<Ad>>() {
            @Override
            public void onResult(ArrayList<Ad> object) {
                for (Ad ad : object) {
                    // Only ads with a picture value above zero are inserted; others are skipped
                    // without hiding the container.
                    if (ad.getAdsPicture() > 0) {
                        ViewUtilities.insertAddViewIntoContainer(ArticleDetailActivity.this, adContainer, ad);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed ad request hides the container, but a later resetSubscriptionNeeded, as
                // from onResume, makes it visible again.
                adContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True for a free article, or for a subscriber-only one when a user is logged in and has a
     * subscription; for example, a logged-out user on a subscriber-only article gets false.
     */
    private boolean canSeeArticle() {
        return !articleDetail.isOnlySubscriber() || (DataShared.sharedInstance().getUser() != null && DataShared.sharedInstance().getUser().hasSubscription());
    }


    /*
     * Check if the user is loggued
     * Display a banner to login or subscribe
     */
    private void checkSubscription() {
        // Three outcomes: subscriber-only with no user shows the login banner, subscriber-only
        // with a non-subscribing user shows the subscription banner, and every other case removes
        // the banner.
        if (articleDetail.isOnlySubscriber()) {
            if (DataShared.sharedInstance().getUser() == null) {
                showMustLogin();
            } else {
                if (!DataShared.sharedInstance().getUser().hasSubscription()) {
                    showSubscriptionNeeded();
                } else {
                    resetSubscriptionNeeded();
                }
            }
        } else {
            resetSubscriptionNeeded();
        }
    }


    /**
     * Undoes setupSubscriptionNeededView; the two article lists come back only when they have
     * items, and the info layout returns to wrapping its content.
     */
    private void resetSubscriptionNeeded() {
        findViewById(R.id.subscription_needed_group).setVisibility(View.GONE);
        findViewById(R.id.article_detail_ads_container).setVisibility(View.VISIBLE);
        findViewById(R.id.article_detail_separator).setVisibility(View.VISIBLE);
        findViewById(R.id.article_detail_separator_article).setVisibility(View.VISIBLE);
        findViewById(R.id.article_detail_linked_article_layout).setVisibility(getVisibilityLinkedArticles());
        findViewById(R.id.article_detail_other_article_layout).setVisibility(getVisibilityOtherArticles());
        findViewById(R.id.article_detail_info_layout).setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shared by both banners: hides ads, separators and article lists, and stretches the info
     * layout to MATCH_PARENT so the banner fills the screen.
     */
    private void setupSubscriptionNeededView() {
        Button btSubscriptionNeeded = findViewById(R.id.subscription_needed_button);
        ViewUtilities.changeButtonTintColor(btSubscriptionNeeded, articleDetail.getNavigation().getBackgroundColor());
        findViewById(R.id.subscription_needed_group).setVisibility(View.VISIBLE);
        findViewById(R.id.article_detail_ads_container).setVisibility(View.GONE);
        findViewById(R.id.article_detail_separator).setVisibility(View.GONE);
        findViewById(R.id.article_detail_separator_article).setVisibility(View.GONE);
        findViewById(R.id.article_detail_linked_article_layout).setVisibility(View.GONE);
        findViewById(R.id.article_detail_other_article_layout).setVisibility(View.GONE);
        findViewById(R.id.article_detail_info_layout).setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
    }

    /*
     * Show a banner who say that user must have a subscription to read the articles
     * with button to redirect to website
     */
    private void showSubscriptionNeeded() {
        setupSubscriptionNeededView();

        AppCompatTextView tvSubscriptionNeeded = findViewById(R.id.subscription_needed_text);
        tvSubscriptionNeeded.setText(getString(R.string.article_detail_subscription_needed));
        Button btSubscriptionNeeded = findViewById(R.id.subscription_needed_button);
        // Opens the subscription web page through EAIntentUtils instead of an in-app screen.
        btSubscriptionNeeded.setOnClickListener((view) -> {
            EAIntentUtils.startActionViewWithUrl(ArticleDetailActivity.this, "https://www.regional-tv.example", false);
        });
        btSubscriptionNeeded.setText(getString(R.string.article_detail_subscription_needed_button));
    }

    /*
     * Show a banner who say that user must be loggued to read articles
     * with button to redirect on auth page
     */
    private void showMustLogin() {
        setupSubscriptionNeededView();

        AppCompatTextView tvSubscriptionNeeded = findViewById(R.id.subscription_needed_text);
        tvSubscriptionNeeded.setText(getString(R.string.article_detail_subscription_login));
        Button btSubscriptionNeeded = findViewById(R.id.subscription_needed_button);
        btSubscriptionNeeded.setOnClickListener((view) -> {
            // After login, onResume runs checkSubscription again, so the banner updates for the
            // new user.
            startActivity(new Intent(ArticleDetailActivity.this, AuthActivity.class));
        });
        btSubscriptionNeeded.setText(getString(R.string.article_detail_comment_auth));
    }

    /*
     * Load the list of comments in the detail page
     */
    private void createCommentList() {
        // A new CommentManager is built on every call, tinted with the navigation background
        // color; callers are displayArticleDetail, onResume and comment-only reloads.
        commentManager = new CommentManager(this, articleDetail.getNavigation().getBackgroundColor());
        commentManager.createCommentList(articleDetail.getComments());
        findViewById(R.id.article_detail_add_comment).setOnClickListener(this);
        findViewById(R.id.article_detail_comment_auth).setOnClickListener(this);
    }

    /*
     * Load a list of related articles in the bottom of detail page
     */
    private void displayListLinkedArticles() {

        // The recycler is filled only when related articles exist; mergeArrays gets no more button
        // and an empty section list.
        if (articleDetail.getRelated().size() > 0) {
            ListArticleManager listArticleManager = new ListArticleManager(this);
            listArticleManager.createRecyclerViewWithId(R.id.article_detail_recycler_linked, false);
            listArticleManager.mergeArrays(articleDetail.getRelated(), null, new ArrayList<>());
            listArticleManager.loadAdapter();
        }

        // The visibility rule is shared with getVisibilityLinkedArticles so the banner reset and
        // fullscreen exit restore the same state.
        findViewById(R.id.article_detail_linked_article_layout).setVisibility(getVisibilityLinkedArticles());
    }

    /*
     * Load a list of other articles in the bottom of detail page
     */
    private void displayListOtherArticles() {
        // The other-articles list is built from getArticles and hidden when that list is empty.
        new ListArticleManager(this).createListArticleLinearLayout(articleDetail.getArticles());
        findViewById(R.id.article_detail_other_article_layout).setVisibility(getVisibilityOtherArticles());
    }

    /**
     * Used by resetSubscriptionNeeded and onChangeFullScreen so the lists reappear only when they
     * have items.
     */
    private int getVisibilityLinkedArticles() {
        return articleDetail.getRelated().size() > 0 ? View.VISIBLE : View.GONE;
    }

    private int getVisibilityOtherArticles() {
        return articleDetail.getArticles().size() > 0 ? View.VISIBLE : View.GONE;
    }

    /*
    * Open a detail page of the article cliked
    */
    public void clickArticle(ArticleInList article) {
        // Starts a new instance of this activity for the chosen article on top of the current one.
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        intent.putExtra(ArticleDetailActivity.SELECTED_ARTICLE_CONTENT, article.getContent());
        startActivity(intent);
    }

    /*
     * Fonction to share the article 
     * thru the link with Share Intent Action
     */
    private void shareArticle() {
        if (articleDetail == null)
            return;

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, articleDetail.getTitle());
        share.putExtra(Intent.EXTRA_TEXT, articleDetail.getShareLink());
        // Sets the application-wide blockAppCloseInBackground flag before leaving for the share
        // chooser.
        NoteleApplication.getInstance().blockAppCloseInBackground = true;
        startActivity(Intent.createChooser(share, articleDetail.getTitle()));
    }

    private void likeArticle() {
        // As in shareArticle, nothing happens before the article has arrived.
        if (articleDetail == null)
            return;
        // The spinner shows until the like request answers.
        progressLoading.setVisibility(View.VISIBLE);
        // Sends the unlike link when the user already likes the article, the like link otherwise.
        String link = articleDetail.getCurrentUserLike() ? articleDetail.getNoteleUnlike() : articleDetail.getNoteleLike();
        NoteleArticleWebservice.sharedInstance(this).likeArticle(link, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                if (object instanceof Boolean) {
                    // Only a Boolean true flips the local like state and icon; false or any other
                    // result leaves them unchanged.
                    if ((Boolean) object) {
                        articleDetail.setCurrentUserLike(!articleDetail.getCurrentUserLike());
                        changeLikeButton();
                    }
                }
                progressLoading.setVisibility(View.GONE);
            }

            @Override
            public void onError(VolleyError error) {
                progressLoading.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;

            //article detail
            case R.id.article_detail_comment_auth:
                // Both the comment-auth button and the banner login button lead to AuthActivity.
                startActivity(new Intent(this, AuthActivity.class));
                break;
            case R.id.article_detail_add_comment:
                // Adding a comment posts to the article's add-comment link through the current
                // CommentManager.
                commentManager.addComment(articleDetail.getAddComment());
                break;
            case R.id.article_detail_bt_video:
                // The play button is ignored when canSeeArticle is false, so the banner rules also
                // gate the video.
                if (canSeeArticle())
                    videoManager.startVideo(true);
                break;
            case R.id.article_detail_share:
                shareArticle();
                break;
            case R.id.article_detail_like:
                likeArticle();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With the video in fullscreen, back only leaves fullscreen; a second back releases the
        // player and closes the screen.
        if (videoManager != null) {
            if (videoManager.isFullscreen()) {
                videoManager.clickFullScreen();
            } else {
                videoManager.releaseVideo();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onChangeFullScreen(boolean isFullscreen) {
        // Fullscreen hides the top bar, info, lists and separators; leaving it restores the lists
        // only when they have items.
        findViewById(R.id.top_bar).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        findViewById(R.id.article_detail_info_layout).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        findViewById(R.id.article_detail_linked_article_layout).setVisibility(isFullscreen ? View.GONE : getVisibilityLinkedArticles());
        findViewById(R.id.article_detail_other_article_layout).setVisibility(isFullscreen ? View.GONE : getVisibilityOtherArticles());
        findViewById(R.id.article_detail_separator).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        findViewById(R.id.article_detail_separator_article).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        SwipeRefreshLayout swipeRefresh = findViewById(R.id.article_detail_pull_to_refresh);
        // Pull-to-refresh is disabled in fullscreen so a vertical drag on the video cannot trigger
        // a full reload.
        swipeRefresh.setEnabled(!isFullscreen);
    }
}
