/*
 * Shows a live event. load fetches the event from a URL through the shared web service and, on
 * success, fills the views inherited from LiveManager according to the event's flags.
 * setupUIForLiveEvent first loads ads. It then starts the iframe or stream player if the event is
 * open, or pauses and hides both players if it is closed. After that it shows or hides the text,
 * the picture, the discussion web view and the sections list one by one. While the request runs,
 * the scroll view is hidden and the progress bar is shown. On error the bar is hidden and a long
 * toast appears, but the scroll view stays hidden.
 */
package be.syderel.notele.managers;

import android.app.Activity;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.Toast;

import be.syderel.notele.R;
import be.syderel.notele.models.live.LiveEvent;
import be.syderel.notele.models.live.LivePlayerType;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.util.Random;

public class LiveEventManager extends LiveManager {

    public LiveEventManager(Activity activity) {
        super(activity);
    }

    public void load(String url) {
        // Scrolls back to the top and hides the scroll view until the new event arrives, so stale
        // content is not shown during the request.
        this.activity.findViewById(R.id.live_event_layout).setVisibility(View.VISIBLE);
        ScrollView sv = this.activity.findViewById(R.id.live_event_scrollview);
        sv.scrollTo(0, 0);
        this.activity.findViewById(R.id.live_event_scrollview).setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        NoteleWebservice.sharedInstance(this.activity).liveEvent(url, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                progressBar.setVisibility(View.GONE);
                activity.findViewById(R.id.live_event_scrollview).setVisibility(View.VISIBLE);
                // The handler is typed Object, so the result is cast; a result of any other type
                // would throw ClassCastException here.
                LiveEvent liveEvent = (LiveEvent)object;
                setupUIForLiveEvent(liveEvent);
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(activity, activity.getResources().getText(R.string.error_live_event), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds an open stream event in memory, with text shown and no picture or discussion, picking
     * one of two stream addresses at random. It then runs the event through the same UI path as a
     * fetched one.
     */
    private void setupTestLiveStream() {
        String videoUrl = "https://devstreaming-cdn.apple.com/videos/streaming/examples/img_bipbop_adv_example_fmp4/master.m3u8";
        String videoUrl2 = "https://demo.unified-streaming.com/k8s/features/stable/video/tears-of-steel/tears-of-steel.ism/.m3u8";

        Random rand = new Random();

        this.progressBar.setVisibility(View.GONE);
        this.activity.findViewById(R.id.live_event_scrollview).setVisibility(View.VISIBLE);

        LiveEvent liveEvent = new LiveEvent();

        liveEvent.setDiscussionIframeSrc(null);
        liveEvent.setOpen(true);
        liveEvent.setShowPicture(false);
        liveEvent.setShowText(true);
        liveEvent.setUseDiscussion(false);
        liveEvent.setPlayerContent(rand.nextBoolean() ? videoUrl2 : videoUrl);
        liveEvent.setPlayerType(LivePlayerType.STREAM.getType());
        liveEvent.setTitle("Test stream");

        this.setupUIForLiveEvent(liveEvent);
    }

    private void setupUIForLiveEvent(LiveEvent liveEvent) {
        this.loadAds(liveEvent);
        if (liveEvent.isOpen()) {
            // A player type that matches neither case leaves both players as they are.
            switch (liveEvent.getPlayerType()) {
                case IFRAME:
                    this.loadIframeVideo(liveEvent);
                    break;
                case STREAM:
                    this.loadLiveStream(liveEvent);
                    break;
            }
        } else {
            // A closed event pauses and hides both the web player and the native video player.
            this.pause();
            this.videoWebView.setVisibility(View.GONE);
            this.activity.findViewById(R.id.video_player_view).setVisibility(View.GONE);
        }

        // Each optional part is hidden explicitly when its flag is off, so content left by an
        // earlier event on the same views does not remain visible.
        if (liveEvent.isShowText()) {
            this.showTextLiveEvent(liveEvent);
        } else {
            this.eventTitle.setVisibility(View.GONE);
            this.eventText.setVisibility(View.GONE);
        }
        if (liveEvent.isShowPicture()) {
            this.loadPicture(liveEvent);
        } else {
            this.eventPicture.setVisibility(View.GONE);
        }
        if (liveEvent.isUseDiscussion()) {
            this.loadDiscussion(liveEvent);
        } else {
            this.discussionWebView.setVisibility(View.GONE);
        }

        // Sections are shown only when the list is non-null and non-empty; displaySections
        // rebuilds the recycler's content.
        if (liveEvent.getSections() != null && liveEvent.getSections().size() > 0) {
            this.sectionsRecycler.setVisibility(View.VISIBLE);
            this.displaySections(liveEvent);
        } else {
            this.sectionsRecycler.setVisibility(View.GONE);
        }
    }

    private void showTextLiveEvent(LiveEvent liveEvent) {
        this.eventTitle.setVisibility(View.VISIBLE);
        this.eventText.setVisibility(View.VISIBLE);
        this.eventTitle.setText(liveEvent.getTitle());
        this.eventText.setText(liveEvent.getText());
    }

    private void loadPicture(LiveEvent liveEvent) {
        this.eventPicture.setVisibility(View.VISIBLE);
        // Picasso loads the image asynchronously into the view once it arrives.
        Picasso.get().load(liveEvent.getPicture()).into(this.eventPicture);
    }

    private void loadDiscussion(LiveEvent liveEvent) {
        this.discussionWebView.setVisibility(View.VISIBLE);
        this.discussionWebView.loadUrl(liveEvent.getDiscussionIframeSrc());
        // With a WebViewClient set, links opened inside the discussion page load in this web view
        // instead of being handed to another app.
        WebViewClient client = new WebViewClient();
        this.discussionWebView.setWebViewClient(client);
    }
}
