/*
 * Shows a live TV channel on the same views as the live event screen. The constructor hides the
 * discussion, picture, title and text views, which a channel never fills. load scrolls to the top,
 * shows the progress bar and fetches the channel through the shared web service. On success it
 * loads ads and sections and starts the iframe or stream player by type; on error it shows a long
 * toast.
 */
package be.syderel.notele.managers;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import be.syderel.notele.R;
import be.syderel.notele.models.live.Live;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;

public class LiveTVManager extends LiveManager {

    public LiveTVManager(Activity _activity) {
        super(_activity);
        this.discussionWebView.setVisibility(View.GONE);
        this.eventPicture.setVisibility(View.GONE);
        this.eventTitle.setVisibility(View.GONE);
        this.eventText.setVisibility(View.GONE);
    }

    public void load(String url) {
        // Unlike the event screen, the scroll view stays visible while the request runs.
        this.activity.findViewById(R.id.live_event_layout).setVisibility(View.VISIBLE);
        ScrollView sv = this.activity.findViewById(R.id.live_event_scrollview);
        sv.scrollTo(0, 0);
        this.progressBar.setVisibility(View.VISIBLE);
        NoteleWebservice.sharedInstance(this.activity).liveStream(url, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                progressBar.setVisibility(View.GONE);

                // The result is cast from Object and must be a Live, or a ClassCastException is
                // thrown.
                Live liveTv = (Live)object;
                loadAds(liveTv);
                displaySections(liveTv);

                // A player type that matches neither case starts no player.
                switch (liveTv.getPlayerType()) {
                    case IFRAME:
                        loadIframeVideo(liveTv);
                        break;
                    case STREAM:
                        loadLiveStream(liveTv);
                        break;
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(activity, activity.getResources().getText(R.string.error_live_tv), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
