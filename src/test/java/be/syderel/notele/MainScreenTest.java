/*
 * Robolectric tests of the main screen, each run against a StationServer that setUp starts fresh
 * for that test. Each test opens MainActivity directly, from a launch intent or from a deep link,
 * and uses Station.await to wait until the RecyclerView shows the titles it expects. It then taps
 * tabs, the dropdown, the drawer, tags, ads and buttons, and checks the rows that load or the
 * intent that is started next. The helpers titles, find and row only see rows that are laid out as
 * children. That is why tests scroll to a position and wait for its view holder before they look
 * inside it. The background test first resets the process-wide lifecycle owner by reflection.
 */
package be.syderel.notele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.application.NoteleApplication;
import be.syderel.notele.controllers.ArticleDetailActivity;
import be.syderel.notele.controllers.ArticleListActivity;
import be.syderel.notele.controllers.LaunchActivity;
import be.syderel.notele.controllers.MainActivity;
import be.syderel.notele.controllers.SearchActivity;
import be.syderel.notele.stubs.RobolectricHost;
import be.syderel.notele.stubs.StationServer;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The home list shows this title and so does the Tournai tag list. Waiting until it appears is
     * how the tests know a list has loaded.
     */
    private static final String GRAND_PLACE = "Tournai : la Grand-Place rouverte aux voitures dès lundi";
    /**
     * A new server is set before every test. Its base() builds the expected article addresses, and
     * one test edits its data in place.
     */
    private StationServer server;

    @Before
    public void setUp() throws Exception {
        server = Station.start();
    }

    /** The article titles a list shows. */
    private static List<String> titles(RecyclerView list) {
        // Only laid-out children are read, so rows scrolled out of view are missing. Rows with no
        // article_title view, such as headers, buttons and ads, add nothing.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.article_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static void awaitTitle(RecyclerView list, String title) throws InterruptedException {
        // Polls until some laid-out row shows exactly this title.
        Station.await(() -> titles(list).contains(title));
    }

    private static void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        // The adapter count alone is not enough: at least one child must also be laid out, so both
        // the data and a layout pass have arrived before titles are read.
        Station.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly. It
     * returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof test in the loop condition makes a plain view skip the loop and end with
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list's row that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Returns the top-level row rather than the matching TextView, so a click reaches the
        // row's own listener. It gives null when that row is not laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static MainActivity launch(String url) throws Exception {
        // Wraps the address in a VIEW intent and passes the intent from RobolectricHost.launch to
        // RobolectricHost.open, which gives the MainActivity the deep link reaches.
        return RobolectricHost.open(RobolectricHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }

    @Test
    public void tabsDropDownDrawerMenuAndTagList() throws Exception {
        MainActivity main = Station.openMain();
        RecyclerView list = main.findViewById(R.id.main_articles_recycler_view);
        awaitTitle(list, GRAND_PLACE);
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);

        // A level-3 group shows its children in the dropdown, whose choice loads them.
        tabs.getTabAt(1).select();
        // The second tab is a group whose children are chosen from the dropdown, so the dropdown
        // bar becomes visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout_drop_down).getVisibility());
        Spinner dropDown = main.findViewById(R.id.main_spinner);
        assertEquals(2, dropDown.getCount());
        // Choosing the second of the two children loads that child's list, which has 4 rows.
        dropDown.setSelection(1);
        awaitRows(list, 4);
        awaitTitle(list, GRAND_PLACE);

        // The menu button opens the drawer with the menus and the badge dot; choosing one rebuilds
        // the tabs and loads the first.
        main.findViewById(R.id.main_menu_button).performClick();
        DrawerLayout drawer = main.findViewById(R.id.menu_drawer_layout);
        // The drawer may open over several frames, so the test polls instead of asserting at once.
        Station.await(() -> drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_badge).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_drawer_bt_login).getVisibility());
        ListView menus = main.findViewById(R.id.menu_drawer_list);
        assertEquals(2, menus.getCount());
        // Position 1 is the second menu. Choosing it must set the screen title, rebuild the tabs
        // (3, with Football first) and close the drawer.
        menus.performItemClick(null, 1, 1);
        assertEquals("Sport", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        assertEquals("Football", tabs.getTabAt(0).getText().toString());
        assertEquals(3, tabs.getTabCount());
        Station.await(() -> !drawer.isDrawerOpen(GravityCompat.START));
        awaitRows(list, 3);
        awaitTitle(list, "Le RAEC Mons s'impose face à Tubize (2-1)");

        // The search button passes the section label.
        main.findViewById(R.id.main_search).performClick();
        // getNextStartedActivity removes the intent from the queue, so later checks only see
        // intents started after this one.
        assertEquals("Football", shadowOf(main).getNextStartedActivity().getStringExtra("extra_rubrique"));

        // A tag opens its list in ArticleListActivity, which has a back button.
        find(list, "Tournai").performClick();
        ArticleListActivity tagList = RobolectricHost.open(shadowOf(main).getNextStartedActivity());
        assertEquals("Tournai", ((TextView) tagList.findViewById(R.id.articles_list_top_title)).getText().toString());
        RecyclerView tagArticles = tagList.findViewById(R.id.articles_list_recycler);
        awaitRows(tagArticles, 4);
        awaitTitle(tagArticles, GRAND_PLACE);
        row(tagArticles, GRAND_PLACE).performClick();
        // The clicked article is passed to the detail screen as its full address on this test's
        // server.
        assertEquals(server.base() + "/appMobile/article/101", shadowOf(tagList).getNextStartedActivity().getStringExtra("selected_article_content"));
        tagList.findViewById(R.id.articles_list_back_button).performClick();
        assertTrue(tagList.isFinishing());

        // An article opens its detail.
        row(list, "Le RAEC Mons s'impose face à Tubize (2-1)").performClick();
        assertEquals(server.base() + "/appMobile/article/108", shadowOf(main).getNextStartedActivity().getStringExtra("selected_article_content"));
    }

    @Test
    public void rowsAreMergedInOrderAndSmallCellsPairedLeftThenRight() throws Exception {
        MainActivity main = Station.openMain();
        RecyclerView list = main.findViewById(R.id.main_articles_recycler_view);
        awaitTitle(list, GRAND_PLACE);

        // Direct articles (with an ad cell), the bottom button, then each section: header,
        // articles, its own button. 1 = header, 2 = article, 3 = button.
        int[] expected = {2, 2, 2, 2, 2, 2, 2, 2, 3, 1, 2, 2, 3, 1, 2, 2, 2};
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        assertEquals(expected.length, adapter.getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("row " + i, expected[i], adapter.getItemViewType(i));
        }

        // In a coloured section, the right cell of each pair of small pictures drops its bar.
        list.scrollToPosition(16);
        Station.await(() -> list.findViewHolderForAdapterPosition(16) != null);
        int[] bars = new int[3];
        for (int i = 0; i < 3; i++) {
            bars[i] = list.findViewHolderForAdapterPosition(14 + i).itemView.findViewById(R.id.left_session_bar).getVisibility();
        }
        // Positions 14 and 15 form a pair, so 15 is a right cell and hides its bar. Position 16
        // starts a new pair and keeps its bar.
        assertEquals(View.VISIBLE, bars[0]);
        assertEquals(View.GONE, bars[1]);
        assertEquals(View.VISIBLE, bars[2]);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aHeaderCellBoundToASectionWithoutLabelShowsTheNextSectionsLabel() throws Exception {
        // The first section of the home list in the server's data gets an empty label. The finally
        // block puts the label back.
        JSONObject sport = server.data.getJSONObject("lists").getJSONObject("une").getJSONArray("sections").getJSONObject(0);
        sport.put("label", "");
        try {
            RecyclerView list = Station.openMain().findViewById(R.id.main_articles_recycler_view);
            awaitTitle(list, GRAND_PLACE);
            RecyclerView.Adapter adapter = list.getAdapter();
            // Creates a holder for the header view type straight from the adapter, so it can be
            // bound by hand at any position without scrolling.
            RecyclerView.ViewHolder header = adapter.onCreateViewHolder(list, adapter.getItemViewType(9));
            adapter.onBindViewHolder(header, 9);
            TextView title = header.itemView.findViewById(R.id.cell_article_header_title);
            assertEquals(View.GONE, title.getVisibility());
            // Rebinding the same holder to the second section's header at 13 must show the label
            // and bar again, so binding has to undo the GONE set for position 9.
            adapter.onBindViewHolder(header, 13);
            assertEquals("Culture", title.getText().toString());
            assertEquals(View.VISIBLE, title.getVisibility());
            assertEquals(View.VISIBLE, header.itemView.findViewById(R.id.cell_article_header_left_bar).getVisibility());
        } finally {
            sport.put("label", "Sport");
        }
    }

    @Test
    public void adsShowTheirPictureOpenTheirLinkAndTheStartAdCloses() throws Exception {
        // A plain MAIN launch is used here because the full-screen start ad is shown on it.
        MainActivity main = RobolectricHost.open(RobolectricHost.launch(new Intent(Intent.ACTION_MAIN)));
        ImageView startAd = main.findViewById(R.id.full_screen_ad_image);
        // The picture arrives asynchronously, so the test waits for a drawable before it taps.
        Station.await(() -> startAd.getDrawable() != null);
        startAd.performClick();
        assertEquals("https://annonceur.example/offre", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.full_screen_ad_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.full_screen_ad_container).getVisibility());

        RecyclerView list = main.findViewById(R.id.main_articles_recycler_view);
        // Position 4 is the ad cell among the direct articles.
        list.scrollToPosition(4);
        Station.await(() -> list.findViewHolderForAdapterPosition(4) != null);
        ViewGroup ads = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ads_image_container);
        // The ad container must hold exactly one image, and that image must have loaded before it
        // can be tapped.
        Station.await(() -> ads.getChildCount() == 1 && ((ImageView) ads.getChildAt(0)).getDrawable() != null);
        ads.getChildAt(0).performClick();
        assertEquals("https://annonceur.example/garage", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreButtonsOpenTheSearchOrReloadTheList() throws Exception {
        MainActivity main = Station.openMain();
        RecyclerView list = main.findViewById(R.id.main_articles_recycler_view);
        awaitTitle(list, GRAND_PLACE);

        // Position 12 is the button that ends the first section (Sport). It opens the search with
        // that section's label.
        list.scrollToPosition(12);
        Station.await(() -> list.findViewHolderForAdapterPosition(12) != null);
        list.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.cell_more_button_button).performClick();
        // The button at 8 must be laid out before the queued search intent is checked and that
        // button is tapped.
        list.scrollToPosition(8);
        Station.await(() -> list.findViewHolderForAdapterPosition(8) != null);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Sport", search.getStringExtra("extra_rubrique"));

        // The bottom button of the direct articles does not open anything. It reloads the list in
        // place, which then has 3 rows.
        list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.cell_more_button_button).performClick();
        awaitRows(list, 3);
        awaitTitle(list, "Marathon de Mons : suivez la course en direct");
    }

    @Test
    public void deeplinksOpenTheirRouteInTheAppOrTheBrowser() throws Exception {
        // A sub-menu of another menu: that menu and its tab are selected.
        MainActivity main = launch("https://www.tvnews.example/sport/football");
        assertEquals("Sport", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        // The sub-menu's tab is the first tab of its parent menu.
        assertEquals(0, ((TabLayout) main.findViewById(R.id.main_tab_layout)).getSelectedTabPosition());

        // A level-3 child has no tab: its list is loaded by type.
        Station.start();
        main = launch("https://www.tvnews.example/regions/tournai");
        awaitRows(main.findViewById(R.id.main_articles_recycler_view), 4);

        // An article is opened on the main screen.
        Station.start();
        main = launch("https://www.tvnews.example/article/105");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.base() + "/appMobile/article/105", detail.getStringExtra("selected_article_content"));

        // Any other address opens the browser and the launch ends.
        Station.start();
        // Drops intents left by the previous launch.
        shadowOf(main).clearNextStartedActivities();
        // LaunchActivity is built directly here, so the test can watch that activity itself start
        // the browser and finish.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://autre.example/page"))).setup().get();
        // The browser intent is not queued when setup returns, so the test waits for it. Peeking
        // leaves it in the queue for the read below.
        Station.await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        Intent browser = shadowOf(launch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://autre.example/page", browser.getDataString());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void theAppClosesInTheBackgroundExceptOnceAfterItWasBlocked() throws Exception {
        // Only the intent is taken from RobolectricHost. The activity is built through a
        // controller so its pause and stop can be driven by hand.
        Intent mainIntent = RobolectricHost.launch(new Intent(Intent.ACTION_MAIN));
        // Must run before setup, so that the process owner counts only the activity this test
        // starts.
        forgetEarlierTestsInTheProcessLifecycle();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();

        NoteleApplication.getInstance().blockAppCloseInBackground = true;
        controller.pause().stop();
        // ProcessLifecycleOwner posts its pause and stop events with a delay. Idling the main
        // looper for one second lets them run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(controller.get().isFinishing());
        // The block is used up by that one background trip: the flag is cleared after it.
        assertFalse(NoteleApplication.getInstance().blockAppCloseInBackground);

        // The next time the app goes to the background, its task is finished.
        controller = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(controller.get().isFinishing());
    }

    /**
     * ProcessLifecycleOwner is one per process, and Robolectric keeps it from test to test: forget the
     * activities earlier tests left started and the observers of their applications.
     */
    @SuppressWarnings("unchecked")
    private static void forgetEarlierTestsInTheProcessLifecycle() throws Exception {
        // The process owner must hold at least one observer, because subList(0, size - 1) throws
        // on an empty list.
        Object owner = ProcessLifecycleOwner.get();
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // LifecycleRegistry offers no way to list its observers, so its private map is read by
        // reflection.
        Field map = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        map.setAccessible(true);
        List<LifecycleObserver> observers = new ArrayList<>();
        for (Map.Entry<LifecycleObserver, ?> entry : (Iterable<Map.Entry<LifecycleObserver, ?>>) map.get(registry)) {
            observers.add(entry.getKey());
        }
        // Removes every observer except the last one registered, which is kept as the current
        // application's.
        for (LifecycleObserver observer : observers.subList(0, observers.size() - 1)) {
            registry.removeObserver(observer);
        }
        // Zero started and resumed activities, as if no earlier test had left any running.
        for (String counter : new String[]{"mStartedCounter", "mResumedCounter"}) {
            Field field = owner.getClass().getDeclaredField(counter);
            field.setAccessible(true);
            field.setInt(owner, 0);
        }
        // Marks pause and stop as already sent, consistent with the zeroed counters, so the owner
        // starts again from a background state.
        for (String flag : new String[]{"mPauseSent", "mStopSent"}) {
            Field field = owner.getClass().getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(owner, true);
        }
        assertNotNull(NoteleApplication.getInstance());
    }
}
