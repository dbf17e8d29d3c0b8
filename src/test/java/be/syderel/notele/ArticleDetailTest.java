/*
 * Robolectric tests that drive the article detail screen against the StationServer that
 * Station.start returns before each test. Each test opens the main screen, opens an article from
 * it, launches the recorded intent with RobolectricHost.open, and uses Station.await to wait for
 * asynchronous results before asserting. Some tests change the server's JSON data (a user's
 * password or roles, a comment list, a route) and put it back in a finally block. Small static
 * helpers read visibility, text and the drawable resource behind an ImageView, and loaded waits
 * until the detail's main layout is visible before a test inspects it.
 */
package be.syderel.notele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import be.syderel.notele.application.NoteleApplication;
import be.syderel.notele.controllers.ArticleDetailActivity;
import be.syderel.notele.controllers.MainActivity;
import be.syderel.notele.controllers.user.AuthActivity;
import be.syderel.notele.network.VolleyController;
import be.syderel.notele.stubs.RobolectricHost;
import be.syderel.notele.stubs.ShadowCastSessionManager;
import be.syderel.notele.stubs.StationServer;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.framework.CastContext;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    private static final String MARIE = "marie.dupont@mail.example";

    private StationServer server;

    @Before
    public void setUp() throws Exception {
        // Tests read expected titles, users and article addresses from this server and change its
        // data directly.
        server = Station.start();
    }

    @Test
    public void anArticleOpenedFromAListShowsItsContentAdsCommentsAndLists() throws Exception {
        MainActivity main = Station.openMain();
        RecyclerView list = main.findViewById(R.id.main_articles_recycler_view);
        // The RecyclerView lays out its cells asynchronously, so position 0 has no holder at
        // first; clicking before this wait would throw a NullPointerException.
        Station.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click only records the started intent on the main activity's shadow;
        // RobolectricHost.open turns it into a running detail activity, and loaded waits for its
        // content.
        ArticleDetailActivity detail = loaded(RobolectricHost.open(shadowOf(main).getNextStartedActivity()));

        assertEquals(server.article(101).getString("title"), text(detail, R.id.article_detail_title));
        assertEquals("Il y a 2 h", text(detail, R.id.article_detail_date));
        assertEquals(server.article(101).getString("chapo"), text(detail, R.id.article_detail_chapo));
        assertEquals("À la une", text(detail, R.id.top_title));
        assertEquals(Color.parseColor("#C8102E"), ((ColorDrawable) detail.findViewById(R.id.top_bar).getBackground()).getColor());
        WebView web = detail.findViewById(R.id.article_detail_webview);
        // The WebView's last load is Base64-encoded data, so the test decodes it before looking
        // for the article's paragraph.
        assertTrue(new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT)).contains("<p>Reportage de la rédaction.</p>"));
        assertEquals("Tournai", ((TextView) detail.<ViewGroup>findViewById(R.id.article_detail_tag_layout).getChildAt(0)).getText().toString());
        // Ads are added asynchronously; the wait ends once the container holds exactly one view.
        Station.await(() -> detail.<ViewGroup>findViewById(R.id.article_detail_ads_container).getChildCount() == 1);
        // Related: the other Tournai articles; other articles: the rest but the live event.
        assertEquals(3, detail.<RecyclerView>findViewById(R.id.article_detail_recycler_linked).getAdapter().getItemCount());
        // The other-articles list is checked by its direct child views rather than by an adapter
        // count.
        assertEquals(7, detail.<ViewGroup>findViewById(R.id.article_detail_recycler_other).getChildCount());
        assertEquals("Commentaires (7)", text(detail, R.id.article_detail_comment_title));
        // The title counts all 7 comments, but only the first 5 are listed until show more is
        // tapped, as the follow test checks.
        assertEquals(5, comments(detail).getChildCount());
        // The main screen was opened without signing in, so the comment sign-in prompt must be
        // visible.
        assertTrue(shown(detail, R.id.article_detail_comment_auth));
    }

    @Test
    public void aSubscriberOnlyArticleAsksGuestsToSignInUsersToSubscribeAndPlaysOnlyForSubscribers() throws Exception {
        // Article 104 is subscriber-only; this test checks it as a guest, then as a signed-in
        // non-subscriber, then as a subscriber.
        ArticleDetailActivity detail = open(Station.openMain(), 104);
        assertEquals(detail.getString(R.string.article_detail_subscription_login), text(detail, R.id.subscription_needed_text));
        // For a guest the play button does not start the video, so tapPlay returns false.
        assertFalse(tapPlay(detail));
        detail.findViewById(R.id.subscription_needed_button).performClick();
        // For a guest, the subscription button opens the sign-in screen.
        assertEquals(AuthActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Station.start is called again before each new phase, so each phase opens its main screen
        // from a newly started station.
        Station.start();
        detail = open(marie(), 104);
        assertEquals(detail.getString(R.string.article_detail_subscription_needed), text(detail, R.id.subscription_needed_text));
        assertFalse(tapPlay(detail));
        detail.findViewById(R.id.subscription_needed_button).performClick();
        // For a signed-in non-subscriber, the same button opens a web page with ACTION_VIEW
        // instead of the sign-in screen.
        Intent site = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.regional-tv.example", site.getDataString());

        // The finally block removes the array's last entry to undo addSubscriber, which the test
        // expects to append its role there.
        JSONArray roles = server.user(MARIE).getJSONArray("autorities");
        server.addSubscriber(MARIE);
        try {
            Station.start();
            detail = open(marie(), 104);
            // Once the account is a subscriber, the whole subscription notice is hidden and the
            // video plays.
            assertFalse(shown(detail, R.id.subscription_needed_group));
            assertTrue(tapPlay(detail));
        } finally {
            roles.remove(roles.length() - 1);
        }
    }

    @Test
    public void theLikeIconFlipsOnlyOnATrueAnswerAndShareOpensTheChooser() throws Exception {
        ArticleDetailActivity detail = open(marie(), 102);
        ImageView like = detail.findViewById(R.id.article_detail_like);
        assertEquals(R.drawable.like, icon(like));
        like.performClick();
        // The icon changes only after the station answers, so the test waits for the liked
        // drawable.
        Station.await(() -> icon(like) == R.drawable.liked);

        // A password changed elsewhere makes the app's ctrl wrong: the station answers false.
        server.user(MARIE).put("password", "Changed2025");
        try {
            like.performClick();
            // The progress view hiding marks the end of the request; the icon must still be liked
            // because the answer was false.
            Station.await(() -> !shown(detail, R.id.article_detail_progress));
            assertEquals(R.drawable.liked, icon(like));
        } finally {
            // Puts back the password that marie() signs in with, so the next tap succeeds.
            server.user(MARIE).put("password", "Tournai2024");
        }
        like.performClick();
        // A third tap with the right password unlikes the article.
        Station.await(() -> icon(like) == R.drawable.like);

        detail.findViewById(R.id.article_detail_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; its text is the article's web
        // address and its subject is the title.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.tvnews.example/article/102", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(text(detail, R.id.article_detail_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // After the share chooser is started, the application's blockAppCloseInBackground flag is
        // set.
        assertTrue(NoteleApplication.getInstance().blockAppCloseInBackground);
    }

    @Test
    public void anAddedCommentShowsAfterTheReloadAndTheVideoStillPlays() throws Exception {
        ArticleDetailActivity detail = open(marie(), 103);
        // The video button must be visible first, because the test plays the video after the
        // reload.
        Station.await(() -> shown(detail, R.id.article_detail_bt_video));
        EditText field = detail.findViewById(R.id.article_detail_field_comment);
        field.setText("Très belle fête & bravo !");
        try {
            detail.findViewById(R.id.article_detail_add_comment).performClick();
            // The field is cleared at once on the click, before the station answers.
            assertEquals("", field.getText().toString());
            // Article 103 starts with one comment; after the reload there are two, with the new
            // one first.
            Station.await(() -> comments(detail).getChildCount() == 2);
            assertEquals("Commentaires (2)", text(detail, R.id.article_detail_comment_title));
            View first = comments(detail).getChildAt(0);
            assertEquals("Marie Dupont", ((TextView) first.findViewById(R.id.cell_comment_user)).getText().toString());
            assertEquals("Très belle fête & bravo !", ((TextView) first.findViewById(R.id.cell_comment_content)).getText().toString());
            assertTrue(tapPlay(detail));
        } finally {
            // Removes the added comment, which the station put at index 0 of article 103's list.
            server.data.getJSONObject("comments").getJSONArray("103").remove(0);
        }
    }

    @Test
    public void followingAnAuthorMarksAllTheirCommentsAndShowMoreShowsThemAll() throws Exception {
        MainActivity main = marie();
        // Each cell asks whether Marie follows its author: a late answer would undo a follow tapped before.
        Set<Request<?>> pending = ConcurrentHashMap.newKeySet();
        VolleyController.getInstance(main).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.remove(request);
            }
        });
        ArticleDetailActivity detail = open(main, 101);
        // Waits until every cell's follow-status request has finished before tapping.
        Station.await(pending::isEmpty);
        // Comments alternate: Marie's at even places, Luc's at odd ones.
        comments(detail).getChildAt(1).findViewById(R.id.cell_comment_follow_user).performClick();
        Station.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Vous suivez désormais Luc Martin.", ShadowToast.getTextOfLatestToast());
        // Following the author of cell 1 marks cells 1 and 3 (same author) and leaves cell 2
        // unmarked.
        assertEquals(R.drawable.liked, followIcon(detail, 1));
        assertEquals(R.drawable.liked, followIcon(detail, 3));
        assertEquals(R.drawable.like, followIcon(detail, 2));

        detail.findViewById(R.id.article_detail_comment_show_more).performClick();
        // Show more lists all 7 comments, matching the count in the title.
        assertEquals(7, comments(detail).getChildCount());
        // The two new cells send their own follow-status requests; waiting lets cell 5 show the
        // follow already made.
        Station.await(pending::isEmpty);
        assertEquals(R.drawable.liked, followIcon(detail, 5));
        assertEquals(R.drawable.like, followIcon(detail, 6));

        // Tapping a followed author unfollows them, and every cell of that author, including cell
        // 1, goes back to the like icon.
        comments(detail).getChildAt(5).findViewById(R.id.cell_comment_follow_user).performClick();
        Station.await(pending::isEmpty);
        assertEquals(R.drawable.like, followIcon(detail, 5));
        assertEquals(R.drawable.like, followIcon(detail, 1));
        detail.findViewById(R.id.article_detail_comment_show_more).performClick();
        // A second tap on show more collapses the list back to 5 comments.
        assertEquals(5, comments(detail).getChildCount());
    }

    @Test
    public void fullScreenHidesTheBarsAndBackLeavesItBeforeClosing() throws Exception {
        // The device turns the player full screen with its orientation, told by its accelerometer.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity main = Station.openMain();
        // The shadow session manager exposes its registered listeners, so the test can count what
        // the detail screen adds and removes.
        ShadowCastSessionManager sessions = Shadow.extract(CastContext.getSharedInstance(main).getSessionManager());
        int castListeners = sessions.listeners.size();
        ArticleDetailActivity detail = open(main, 103);
        // Opening the detail adds exactly one cast session listener.
        assertEquals(castListeners + 1, sessions.listeners.size());
        // The player shows its subtitles button once the stream's tracks are known.
        Station.await(() -> shown(detail, R.id.exo_subtitles_button));
        assertTrue(tapPlay(detail));
        PlayerView playerView = detail.findViewById(R.id.video_player_view);
        // Full screen hides the top bar and the other-articles section and disables pull to
        // refresh.
        playerView.findViewById(R.id.exo_fullscreen_icon).performClick();
        assertFalse(shown(detail, R.id.top_bar));
        assertFalse(shown(detail, R.id.article_detail_other_article_layout));
        assertFalse(detail.<SwipeRefreshLayout>findViewById(R.id.article_detail_pull_to_refresh).isEnabled());

        // The first back leaves full screen instead of finishing the activity.
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
        assertTrue(shown(detail, R.id.top_bar));
        assertTrue(shown(detail, R.id.article_detail_other_article_layout));
        // No related article for La Louvière: that list stays hidden.
        assertFalse(shown(detail, R.id.article_detail_linked_article_layout));

        // The player is kept before closing so its state can be checked after the activity
        // finishes.
        Player player = playerView.getPlayer();
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // After the second back finishes the activity, the player is back to STATE_IDLE.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        // Closed, the screen listens neither to the cast sessions nor to the orientation.
        assertEquals(castListeners, sessions.listeners.size());
        assertTrue(shadowOf((SensorManager) detail.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
    }

    @Test
    public void aDetailThatCannotLoadShowsTheEmptyTextUntilPullToRefreshLoadsIt() throws Exception {
        MainActivity main = Station.openMain();
        // The handler returns null for every article request, so the detail cannot load. route
        // appears to return the previous handler, which the finally block puts back.
        StationServer.Route route = server.route("/appMobile/article/", request -> null);
        main.openArticle(server.articleUrl(105));
        ArticleDetailActivity detail = RobolectricHost.open(shadowOf(main).getNextStartedActivity());
        try {
            Station.await(() -> shown(detail, R.id.article_detail_empty_text));
            // Without the article, like does nothing.
            detail.findViewById(R.id.article_detail_like).performClick();
            // The progress view stays hidden because the like tap sends nothing.
            assertFalse(shown(detail, R.id.article_detail_progress));
        } finally {
            server.route("/appMobile/article/", route);
        }
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener. Calling
        // onRefresh on it directly runs the same reload a swipe would, without simulating the
        // gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(detail.findViewById(R.id.article_detail_pull_to_refresh))).onRefresh();
        // The article route is restored by now, so the reload fills the layout with article 105.
        loaded(detail);
        assertEquals(server.article(105).getString("title"), text(detail, R.id.article_detail_title));
    }

    private static MainActivity marie() throws Exception {
        // Signs in with the fixture account; the like test changes this password and then puts it
        // back.
        return Station.openMainSignedIn(MARIE, "Tournai2024");
    }

    private ArticleDetailActivity open(MainActivity main, int id) throws Exception {
        // openArticle records a started intent; the next started intent read below is taken to be
        // this detail screen.
        main.openArticle(server.articleUrl(id));
        return loaded(RobolectricHost.open(shadowOf(main).getNextStartedActivity()));
    }

    private static ArticleDetailActivity loaded(ArticleDetailActivity detail) throws InterruptedException {
        // The main layout becomes visible only once the article has loaded.
        Station.await(() -> shown(detail, R.id.article_detail_main_layout));
        return detail;
    }

    /** Taps the play button once the video is ready; true when the player then plays. */
    private static boolean tapPlay(Activity detail) throws InterruptedException {
        View play = detail.findViewById(R.id.article_detail_bt_video);
        Station.await(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();
        PlayerView playerView = detail.findViewById(R.id.video_player_view);
        // A hidden player view or a player not set to play when ready both count as not playing.
        return playerView.getVisibility() == View.VISIBLE && playerView.getPlayer().getPlayWhenReady();
    }

    private static ViewGroup comments(Activity detail) {
        return detail.findViewById(R.id.article_detail_comment_list);
    }

    private static int followIcon(Activity detail, int comment) {
        // The resource id of the follow icon in comment cell number comment: liked means the
        // author is followed, like means not followed.
        return icon(comments(detail).getChildAt(comment).findViewById(R.id.cell_comment_follow_user));
    }

    private static int icon(ImageView view) {
        // Robolectric records which drawable resource a drawable was created from, so icons are
        // compared by their R.drawable id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
