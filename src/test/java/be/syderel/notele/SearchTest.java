/*
 * Drives the search screen under Robolectric against the StationServer from Station.start, which
 * also clears app singletons before each test. Each test opens the main screen and reaches a
 * SearchActivity from the search button or a section's more button. The search helper keeps the
 * adapter's current PagedList, types and submits a query, and waits for a different, mutable list.
 * Only then does titles read the result titles. pickDate sets the from or to field through its
 * date dialog, and the last test reroutes the search path to see a failed answer.
 */
package be.syderel.notele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import be.syderel.notele.adapters.PagedSearchResultAdapter;
import be.syderel.notele.adapters.viewholder.MoreButtonViewHolder;
import be.syderel.notele.controllers.ArticleDetailActivity;
import be.syderel.notele.controllers.MainActivity;
import be.syderel.notele.controllers.SearchActivity;
import be.syderel.notele.models.article.ArticleInList;
import be.syderel.notele.stubs.RobolectricHost;
import be.syderel.notele.stubs.StationServer;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Kept so tests can ask for article URLs and swap route handlers.
     */
    private StationServer server;

    @Before
    public void setUp() throws Exception {
        server = Station.start();
    }

    @Test
    public void aSearchShowsItsFirstPageThenTheNextOnScrollingAndOpensAnArticle() throws Exception {
        MainActivity main = Station.openMain();
        main.findViewById(R.id.main_search).performClick();
        // getNextStartedActivity gives the intent the click fired, and RobolectricHost.open builds
        // the activity from it.
        SearchActivity search = RobolectricHost.open(shadowOf(main).getNextStartedActivity());
        assertEquals(search.getString(R.string.search_search_bar_hint_all_site), ((EditText) search.findViewById(R.id.search_edit_text)).getHint().toString());

        // The first page comes back with 30 results, numbered 1 to 30.
        List<String> titles = search(search, "conseil communal", false);
        assertEquals(30, titles.size());
        assertEquals("Mons : le conseil communal en séance (1)", titles.get(0));
        assertEquals("Mons : le conseil communal en séance (30)", titles.get(29));

        RecyclerView results = search.findViewById(R.id.search_results_recycler);
        // Showing the last loaded item, position 29, makes the paged list fetch the next page; the
        // count reaching 40 means that page held 10.
        results.scrollToPosition(29);
        Station.await(() -> results.getAdapter().getItemCount() == 40);
        // titles is read again because the adapter's current list has grown since the first read.
        assertEquals("Mons : le conseil communal en séance (40)", titles(search).get(39));

        results.scrollToPosition(0);
        // After scrolling back, row 0 has no view holder until the looper has laid it out.
        Station.await(() -> results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        // The first result opens the detail screen with the server's URL for article 201 as the
        // "selected_article_content" extra.
        assertEquals(server.articleUrl(201), article.getStringExtra("selected_article_content"));
    }

    @Test
    public void aSectionAndDatesBoundTheResults() throws Exception {
        MainActivity main = Station.openMain();
        RecyclerView list = main.findViewById(R.id.main_articles_recycler_view);
        // Waits until the main list holds more than twelve items before walking it for the button.
        Station.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 12);
        // Each row is scrolled into view first, since RecyclerView only binds holders for rows it
        // lays out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // The lambda needs an effectively final copy of the loop index.
            int position = i;
            Station.await(() -> list.findViewHolderForAdapterPosition(position) != null);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof MoreButtonViewHolder && ((MoreButtonViewHolder) holder).button.getText().toString().equals("Tout le sport")) {
                ((MoreButtonViewHolder) holder).button.performClick();
                break;
            }
        }
        // That button opens a search bound to Sport, which its hint shows.
        SearchActivity sport = RobolectricHost.open(shadowOf(main).getNextStartedActivity());
        assertEquals("Rechercher dans Sport", ((EditText) sport.findViewById(R.id.search_edit_text)).getHint().toString());
        // Marathon de Mons (1 h) and RAEC Mons (30 h) are the Sport section's; the others aren't.
        assertEquals(List.of("Marathon de Mons : suivez la course en direct", "Le RAEC Mons s'impose face à Tubize (2-1)"), search(sport, "mons", true));

        sport.finish();
        main.findViewById(R.id.main_search).performClick();
        SearchActivity site = RobolectricHost.open(shadowOf(main).getNextStartedActivity());
        // Archive n is 60 + 30 (n - 1) hours old: more than a day apart, each on its own day.
        pickDate(site, R.id.search_date_from, 60 + 30 * 9);
        // From archive 10's day (330 hours back), archives 1 to 10 qualify: 10 results, the last
        // being (10).
        List<String> titles = search(site, "Conseil", false);
        assertEquals(10, titles.size());
        assertEquals("Mons : le conseil communal en séance (10)", titles.get(9));
        // To archive 5's day (180 hours back) leaves archives 5 through 10, six results, starting
        // with (5).
        pickDate(site, R.id.search_date_to, 60 + 30 * 4);
        titles = search(site, "Conseil", false);
        assertEquals(6, titles.size());
        assertEquals("Mons : le conseil communal en séance (5)", titles.get(0));
    }

    @Test
    public void aNewQueryReplacesTheListEvenWithNoHitOrAFailedSearch() throws Exception {
        MainActivity main = Station.openMain();
        main.findViewById(R.id.main_search).performClick();
        SearchActivity search = RobolectricHost.open(shadowOf(main).getNextStartedActivity());
        SwipeRefreshLayout loading = search.findViewById(R.id.search_swipe_refresh_layout);
        assertEquals(List.of("Tournai : la Grand-Place rouverte aux voitures dès lundi"), search(search, "grand-place voitures", false));
        // A query with no hit still replaces the list, with an empty one, and stops the refresh
        // spinner.
        assertEquals(List.of(), search(search, "introuvable", true));
        assertFalse(loading.isRefreshing());
        assertEquals(List.of("Météo : un week-end ensoleillé sur le Hainaut"), search(search, "week-end ensoleillé", false));

        // route hands back the handler it replaces, so finally can put it back for later tests on
        // the same server.
        StationServer.Route route = server.route("/appMobile/toSearch", request -> null);
        try {
            // With the handler answering null, the previous hits are still dropped for an empty
            // list and the spinner stops.
            assertEquals(List.of(), search(search, "week-end", false));
            assertFalse(loading.isRefreshing());
        } finally {
            server.route("/appMobile/toSearch", route);
        }
    }

    /** Types the text, searches (the button or the keyboard's action) and waits for the new list. */
    private static List<String> search(SearchActivity activity, String text, boolean keyboard) throws InterruptedException {
        RecyclerView results = activity.findViewById(R.id.search_results_recycler);
        // The list the screen opened with must have arrived, or it could pass for the answer.
        Station.await(() -> results.getAdapter() != null && ((PagedSearchResultAdapter) results.getAdapter()).getCurrentList() != null);
        // Kept by reference; the wait below compares identity, not content.
        PagedList<ArticleInList> before = ((PagedSearchResultAdapter) results.getAdapter()).getCurrentList();
        EditText field = activity.findViewById(R.id.search_edit_text);
        field.setText(text);
        if (keyboard) {
            // Same path as pressing the keyboard's search key.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else {
            activity.findViewById(R.id.search_search_button).performClick();
        }
        // While the new list is diffed, the adapter gives a snapshot of the old one (immutable).
        Station.await(() -> ((PagedSearchResultAdapter) results.getAdapter()).getCurrentList() != before
                && !((PagedSearchResultAdapter) results.getAdapter()).getCurrentList().isImmutable());
        return titles(activity);
    }

    private static List<String> titles(SearchActivity activity) {
        List<String> titles = new ArrayList<>();
        // Only items the adapter's current list holds are read, in display order.
        for (ArticleInList article : ((PagedSearchResultAdapter) ((RecyclerView) activity.findViewById(R.id.search_results_recycler)).getAdapter()).getCurrentList()) {
            titles.add(article.getTitle());
        }
        return titles;
    }

    /** Picks the day of an article so many hours old in the field's date picker. */
    private static void pickDate(SearchActivity activity, int field, int hoursAgo) {
        // The click opens a DatePickerDialog, which ShadowDialog hands back as the latest dialog.
        activity.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDateTime day = LocalDateTime.now().minusHours(hoursAgo);
        // DatePicker months count from zero, hence the minus one.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the dialog's listener writes the date into the field before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Day and month are padded to two digits, so day 5 of month 3 shows as "05-03-" followed
        // by the year.
        assertEquals(String.format("%02d-%02d-%d", day.getDayOfMonth(), day.getMonthValue(), day.getYear()), ((TextView) activity.findViewById(field)).getText().toString());
    }
}
