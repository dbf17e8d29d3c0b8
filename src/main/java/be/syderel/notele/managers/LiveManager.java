/*
 * Base for the live screens. It looks up the shared live-event views once in its constructor and
 * offers steps that subclasses combine to show a Live object: ads, an iframe player in a web view,
 * a native stream through a VideoManager, and a sections list. The two players are kept exclusive,
 * because loading one hides the other. As the VideoManager's full-screen listener, it hides the
 * top layout and the ad container in full screen and switches the window background to black.
 * pause stops both players. release frees the stream, clears ads and pauses the web view.
 */
package be.syderel.notele.managers;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.ads.Ad;
import be.syderel.notele.models.live.Live;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;

import java.util.ArrayList;

class LiveManager implements VideoManager.FullScreenListener {

    /**
     * All views are found by id in the constructor and exposed directly to subclasses;
     * findViewById gives null for an id missing from the layout.
     */
    public ProgressBar progressBar;
    public WebView videoWebView;
    public LinearLayout adContainer;
    public Activity activity;
    public WebView discussionWebView;
    public AppCompatImageView eventPicture;
    public AppCompatTextView eventTitle;
    public AppCompatTextView eventText;
    public RecyclerView sectionsRecycler;

    /**
     * Null until the first loadLiveStream, so each method that uses it checks for null first.
     */
    public VideoManager videoManager;

    public LiveManager(Activity activity) {
        this.activity = activity;
        this.progressBar = activity.findViewById(R.id.live_event_progress_bar);
        this.videoWebView = activity.findViewById(R.id.live_event_web_view);
        this.adContainer = activity.findViewById(R.id.live_event_ads_container);
        this.discussionWebView = activity.findViewById(R.id.live_event_web_view_discussion);
        this.eventPicture = activity.findViewById(R.id.live_event_picture);
        this.eventTitle = activity.findViewById(R.id.live_event_title);
        this.eventText = activity.findViewById(R.id.live_event_text);
        this.sectionsRecycler = activity.findViewById(R.id.live_event_sections_recycler);
    }

    /**
     * As in the contest list, only picture ads are inserted; unlike it, the container is not cleared
     * first.
     */
    public void loadAds(Live liveObject) {
        // Repeated calls append more ads to the container. Visibility is not set here, so a
        // container hidden by an earlier error stays hidden until onChangeFullScreen shows it
        // again.
        AdManager adMngr = new AdManager(liveObject.getPubZonesPage(), this.activity, liveObject.getTagsPub(), liveObject.getTagsType());
        adMngr.loadAds(new NoteleWebservice.WebServicesHandler<ArrayList<Ad>>() {
            @Override
            public void onResult(ArrayList<Ad> arrAds) {
                for (Ad ad : arrAds) {
                    if (ad.getAdsPicture() > 0) {
                        ViewUtilities.insertAddViewIntoContainer(activity, adContainer, ad);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                adContainer.setVisibility(View.GONE);
            }
        });
    }

    public void loadIframeVideo(Live liveObject) {
        if (this.videoManager != null) {
            // Hides the native player so that only the web player is visible.
            this.videoManager.hidePlayerView();
        }
        this.videoWebView.setVisibility(View.VISIBLE);
        WebSettings webSettings = this.videoWebView.getSettings();
        // JavaScript is enabled before loading so the embedded player page can run, and onResume
        // restarts a web view that pause or release had paused.
        webSettings.setJavaScriptEnabled(true);
        this.videoWebView.loadUrl(liveObject.getPlayerContent());
        this.videoWebView.onResume();
    }

    /**
     * Each call creates a new VideoManager; the previous one is released first.
     */
    public void loadLiveStream(Live liveObject) {
        if (this.videoWebView != null) {
            this.videoWebView.setVisibility(View.GONE);
        }
        if (this.videoManager != null) {
            this.videoManager.releaseVideo();
        }
        // The new manager is initialised, prepared with the stream URL and ad settings, given cast
        // titles, then started and shown, in that order.
        this.videoManager = new VideoManager(this.activity, this);
        this.videoManager.initVideoView();
        this.videoManager.loadAdsAndPrepareVideo(liveObject.getPlayerContent(), liveObject.getPubZonesPage(), false, liveObject.getTagsPub(), liveObject.getTagsType());
        this.videoManager.createFullScreenMode(null);
        this.videoManager.setCastTitle(liveObject.getTitle());
        this.videoManager.setCastSubTitle("");
        this.videoManager.startVideo(false);
        this.videoManager.showPlayerView();
    }

    public void displaySections(Live liveObject) {
        // A new ListArticleManager is bound to the sections recycler on each call. The sections
        // are passed as the third list, with an empty first list and a null second one.
        ListArticleManager sectionsManager = new ListArticleManager(this.activity);
        sectionsManager.createRecyclerViewWithId(R.id.live_event_sections_recycler, false);
        sectionsManager.mergeArrays(new ArrayList<>(), null, liveObject.getSections());
        sectionsManager.loadAdapter();
    }

    @Override
    public void onChangeFullScreen(boolean displayFullScreen) {
        // Leaving full screen shows the top layout and the ad container again; entering it hides
        // them.
        if (!displayFullScreen) {
            this.activity.findViewById(R.id.main_top_layout).setVisibility(View.VISIBLE);
            this.activity.findViewById(R.id.live_event_ads_container).setVisibility(View.VISIBLE);
        } else {
            this.activity.findViewById(R.id.main_top_layout).setVisibility(View.GONE);
            this.activity.findViewById(R.id.live_event_ads_container).setVisibility(View.GONE);
        }
        // The background is black in full screen and white otherwise.
        this.activity.getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this.activity, displayFullScreen ? R.color.black : R.color.white));
    }

    public void pause() {
        if (this.videoManager != null) {
            this.videoManager.pause();
        }
        if (this.videoWebView != null) {
            videoWebView.onPause();
        }
    }

    public VideoManager getVideoManager() {
        return videoManager;
    }

    /**
     * The null checks let this run even if no stream, ad container or web view was ever set up.
     */
    public void release() {
    if (videoManager != null) {
        videoManager.releaseVideo();
    }
    if (adContainer != null) {
            adContainer.removeAllViews();
    }

    if (videoWebView != null) {
            videoWebView.onPause();
        }
    }
}
