/*
 * Drives the app's TV screens through MainActivity as a user would, against the StationServer
 * started for each test, and checks what the views show. The programme tab builds one day tab per
 * day of the served programme, the live tab plays the stream natively or in a WebView depending on
 * the live's playerType, and a live-event article opens the event with its embeds and sections.
 * Several tests change server.data or swap a route, then put it back in a finally block. Helpers
 * select main tabs, pick drawer entries and collect the visible texts of a view tree.
 */
package be.syderel.notele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import be.syderel.notele.controllers.MainActivity;
import be.syderel.notele.stubs.StationServer;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.material.tabs.TabLayout;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TvTest {
    private StationServer server;

    @Before
    public void setUp() throws Exception {
        server = Station.start();
    }

    @Test
    public void theProgrammeShowsOneTabPerDayWithTheDaysProgrammes() throws Exception {
        MainActivity main = Station.openMain();
        // Main tab 2 is the TV programme, as the toast test below also shows by pairing it with
        // the programme route.
        tab(main, 2);
        TabLayout days = main.findViewById(R.id.program_tv_tab_layout);
        ListView list = main.findViewById(R.id.program_tv_list);
        // The day tabs and the list adapter arrive after the programme loads, so both are awaited
        // before any assertion.
        Station.await(() -> days.getTabCount() == 3 && list.getAdapter() != null);
        // The first day tab reads today's date in French, as the weekday name, the day number and
        // the month name.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.FRENCH)), days.getTabAt(0).getText().toString());
        // Passing a null convertView makes the adapter build the second row from scratch; its
        // first three texts are time, category and title.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(List.of("12:00", "Magazine", "Midi en Wallonie picarde"), texts(row).subList(0, 3));
        assertEquals(4, list.getAdapter().getCount());
        ViewGroup ads = main.findViewById(R.id.program_tv_ad_container);
        Station.await(() -> ads.getChildCount() == 1);

        // Selecting the third day swaps the list to that day's single programme.
        days.getTabAt(2).select();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Marathon de Mons en direct"));

        JSONArray data = server.data.getJSONObject("programme").getJSONArray("days");
        // Appends a fourth day holding a copy of the third day's first programme, made through
        // toString so the original object stays untouched, with only the title changed.
        data.put(new JSONArray().put(new JSONObject(data.getJSONArray(2).getJSONObject(0).toString()).put("title", "Le jour ajouté")));
        try {
            // Leaving the programme tab and coming back makes the app fetch the programme again,
            // which is how the added day reaches the screen.
            tab(main, 0);
            tab(main, 2);
            Station.await(() -> days.getTabCount() == 4);
            days.getTabAt(3).select();
            // The copy keeps the original's 09:00 start and Sport category; only the title
            // differs.
            assertEquals(List.of("09:00", "Sport", "Le jour ajouté"), texts(list.getAdapter().getView(0, null, list)).subList(0, 3));
        } finally {
            // Drops the added day even when an assertion fails, leaving the programme with three
            // days again.
            data.remove(3);
        }
    }

    @Test
    public void theLiveStreamPlaysInTheNativePlayerUntilTheTabChanges() throws Exception {
        MainActivity main = Station.openMain();
        // Main tab 3 is live TV, whose playerType here selects the native player.
        tab(main, 3);
        PlayerView playerView = main.findViewById(R.id.video_player_view);
        Station.await(() -> playerView.getPlayer() != null);
        Player player = playerView.getPlayer();
        assertEquals(server.base() + "/appMobile/stream/tv.m3u8", player.getCurrentMediaItem().playbackProperties.uri.toString());
        Station.await(player::isCurrentWindowLive);
        // The live stream is still buffering when the check runs.
        assertEquals(Player.STATE_BUFFERING, player.getPlaybackState());
        assertEquals(View.VISIBLE, playerView.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.live_event_web_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.live_event_title).getVisibility());
        RecyclerView sections = main.findViewById(R.id.live_event_sections_recycler);
        // texts walks the RecyclerView's children, so only rows it has laid out count; the wait
        // covers the sections arriving after the stream starts.
        Station.await(() -> texts(sections).contains("À revoir"));
        assertTrue(texts(sections).contains(server.article(103).getString("title")));
        ViewGroup ads = main.findViewById(R.id.live_event_ads_container);
        Station.await(() -> ads.getChildCount() == 1);
        MediaRouteButton cast = main.findViewById(R.id.cast_button);
        // The cast button's route selector must accept the Cast control category built from this
        // receiver id.
        assertTrue(cast.getRouteSelector().hasControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845")));

        // Fullscreen hides the top bar and the ads, and back then leaves fullscreen instead of
        // closing the activity.
        playerView.findViewById(R.id.exo_fullscreen_icon).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.main_top_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.live_event_ads_container).getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_top_layout).getVisibility());
        assertFalse(main.isFinishing());

        // Play sets playWhenReady, and pausing the activity clears it again.
        playerView.findViewById(R.id.exo_play).performClick();
        assertTrue(player.getPlayWhenReady());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertFalse(player.getPlayWhenReady());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Leaving the live tab stops the player, back to idle, and hides its view.
        tab(main, 0);
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertEquals(View.GONE, playerView.getVisibility());
    }

    @Test
    public void aLiveEventArticleOpensTheEventWithItsParts() throws Exception {
        MainActivity main = Station.openMain();
        // Drawer entry 1 shows a list of three articles, the third being the live event.
        menu(main, 1);
        RecyclerView articles = main.findViewById(R.id.main_articles_recycler_view);
        Station.await(() -> articles.getAdapter() != null && articles.getAdapter().getItemCount() == 3);
        // RecyclerView only binds rows near the visible area, so the third row is scrolled to and
        // awaited before it can be clicked.
        articles.scrollToPosition(2);
        Station.await(() -> articles.findViewHolderForAdapterPosition(2) != null);
        articles.findViewHolderForAdapterPosition(2).itemView.performClick();
        TextView title = main.findViewById(R.id.live_event_title);
        Station.await(() -> "Marathon de Mons".contentEquals(title.getText()));

        // Opening the event moves the main tabs to position 2.
        assertEquals(2, ((TabLayout) main.findViewById(R.id.main_tab_layout)).getSelectedTabPosition());
        WebView web = main.findViewById(R.id.live_event_web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        // This event's player is an iframe, so its embed URL goes to the WebView and the native
        // player stays hidden.
        assertEquals(server.base() + "/appMobile/embed/player/marathon", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, main.findViewById(R.id.video_player_view).getVisibility());
        assertEquals("Départ à 9 h sur la Grand-Place, arrivée prévue vers 11 h 30.", ((TextView) main.findViewById(R.id.live_event_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.live_event_picture).getVisibility());
        WebView discussion = main.findViewById(R.id.live_event_web_view_discussion);
        assertEquals(server.base() + "/appMobile/embed/discussion/marathon", shadowOf(discussion).getLastLoadedUrl());
        RecyclerView sections = main.findViewById(R.id.live_event_sections_recycler);
        Station.await(() -> texts(sections).contains("Autour de la course"));
        assertTrue(texts(sections).contains(server.article(110).getString("title")));
    }

    @Test
    public void thePlayerFollowsThePlayerTypeAndAClosedEventHasNone() throws Exception {
        // Both lives are changed below and reset in the finally block to stream for tv, and open
        // with iframe for the marathon.
        JSONObject tv = server.data.getJSONObject("lives").getJSONObject("tv");
        JSONObject marathon = server.data.getJSONObject("lives").getJSONObject("marathon");
        MainActivity main = Station.openMain();
        PlayerView playerView = main.findViewById(R.id.video_player_view);
        WebView web = main.findViewById(R.id.live_event_web_view);
        try {
            // An iframe playerType loads the embed URL in the WebView, and no native player is
            // created at all.
            tv.put("playerType", "iframe");
            tab(main, 3);
            Station.await(() -> web.getVisibility() == View.VISIBLE);
            assertEquals(server.base() + "/appMobile/embed/player/tv", shadowOf(web).getLastLoadedUrl());
            assertNull(playerView.getPlayer());

            marathon.put("open", false);
            menu(main, 1);
            // Drawer entry 1 followed by tab 2 reloads the live event, now closed, which shows
            // only its text.
            tab(main, 2);
            Station.await(() -> main.findViewById(R.id.live_event_text).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, web.getVisibility());
            assertEquals(View.GONE, playerView.getVisibility());

            // Reopening the event with a stream player; switching tab 0 and back to 2 fetches it
            // again.
            marathon.put("open", true).put("playerType", "stream");
            tab(main, 0);
            tab(main, 2);
            Station.await(() -> playerView.getPlayer() != null);
            Player player = playerView.getPlayer();
            assertEquals(server.base() + "/appMobile/stream/marathon.m3u8", player.getCurrentMediaItem().playbackProperties.uri.toString());
            assertEquals(View.GONE, web.getVisibility());
            // Outside fullscreen, back stops the player and finishes the activity, unlike the
            // fullscreen case above.
            main.onBackPressed();
            assertEquals(Player.STATE_IDLE, player.getPlaybackState());
            assertTrue(main.isFinishing());
        } finally {
            tv.put("playerType", "stream");
            marathon.put("open", true).put("playerType", "iframe");
        }
    }

    @Test
    public void aTabThatCannotLoadShowsItsToast() throws Exception {
        MainActivity main = Station.openMain();
        // routes[i] feeds main tab i + 2, and messages[i] is the toast that tab must show when its
        // route fails.
        String[] routes = {"/appMobile/programme", "/appMobile/live/"};
        int[] messages = {R.string.error_program_tv, R.string.error_live_tv};
        for (int i = 0; i < routes.length; i++) {
            StationServer.Route route = server.route(routes[i], request -> null);
            try {
                Toast before = ShadowToast.getLatestToast();
                tab(main, i + 2);
                // Compares toast objects rather than texts, so a new toast is seen even when its
                // text matches the previous one.
                Station.await(() -> ShadowToast.getLatestToast() != before);
                assertEquals(RuntimeEnvironment.getApplication().getString(messages[i]), ShadowToast.getTextOfLatestToast());
            } finally {
                server.route(routes[i], route);
            }
        }
        StationServer.Route route = server.route("/appMobile/liveEvent/", request -> null);
        try {
            menu(main, 1);
            tab(main, 2);
            // The live event's failure is awaited by its toast text, and the event's scroll view
            // must stay hidden.
            Station.await(() -> RuntimeEnvironment.getApplication().getString(R.string.error_live_event).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, main.findViewById(R.id.live_event_scrollview).getVisibility());
        } finally {
            server.route("/appMobile/liveEvent/", route);
        }
    }

    /**
     * Selects a main tab by position, which fires the same tab listener a tap would.
     */
    private static void tab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(position).select();
    }

    /** Picks a menu in the drawer, as the user does. */
    private static void menu(MainActivity main, int position) {
        // The drawer is opened first, as a user would open it before clicking one of its entries.
        main.findViewById(R.id.main_menu_button).performClick();
        shadowOf((ListView) main.findViewById(R.id.menu_drawer_list)).performItemClick(position);
    }

    /** The texts a view shows, in order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only visible TextViews add their text; a hidden TextView is skipped.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are walked whatever the group's own visibility, depth first in child order, so
        // a visible TextView inside a hidden group still counts.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
