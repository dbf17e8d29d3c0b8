/*
 * Robolectric tests of the contest list on the main screen and of the contest form, run against
 * the StationServer that Station.start returns. openContests reaches the list through the menu
 * drawer and a tab, play clicks a cell's play button and launches the ContestActivity intent the
 * main screen recorded, and send taps the form's button and waits for the dialog that answers it.
 * Tests change station data (entries, a phone number, the games list, the session cookies) to
 * produce each verdict and put it back in finally blocks.
 */
package be.syderel.notele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.adapters.viewholder.ContestViewHolder;
import be.syderel.notele.controllers.MainActivity;
import be.syderel.notele.controllers.contest.ContestActivity;
import be.syderel.notele.stubs.RobolectricHost;
import be.syderel.notele.stubs.StationServer;

import com.google.android.material.tabs.TabLayout;

import java.net.CookieHandler;
import java.net.CookieManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContestTest {
    private static final String SOPHIE = "sophie.lambert@mail.example";
    private StationServer server;

    @Before
    public void setUp() throws Exception {
        server = Station.start();
    }

    @Test
    public void answeringAContestRecordsTheAnswersAndThanksTheUser() throws Exception {
        // Signs in with the fixture account so the contest can be sent.
        MainActivity main = Station.openMainSignedIn(SOPHIE, "Lessines5");
        RecyclerView list = openContests(main);
        // The station's data yields three contests in the list.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Gagnez vos places pour le carnaval de La Louvière", holder(list, 0).title.getText().toString());
        LinearLayout ads = main.findViewById(R.id.contest_list_ad_container);
        // Ads are added asynchronously; the wait ends once the container holds one view.
        Station.await(() -> ads.getChildCount() == 1);
        assertEquals(View.VISIBLE, ads.getVisibility());

        ContestActivity contest = play(main, list, 0);
        assertEquals("En quel mois a lieu le carnaval de La Louvière ?", text(contest, R.id.contest_question_1));
        // Child 1 of the first answer layout is the second checkbox.
        assertEquals("Mars", ((CheckBox) answers(contest, R.id.contest_layout_answers_1).getChildAt(1)).getText().toString());
        assertEquals(4, answers(contest, R.id.contest_layout_answers_2).getChildCount());
        // This contest has a free-text third answer, which stays GONE for the contest at position
        // 1.
        assertEquals(View.VISIBLE, contest.findViewById(R.id.contest_answer_3).getVisibility());
        answers(contest, R.id.contest_layout_answers_1).getChildAt(1).performClick();
        answers(contest, R.id.contest_layout_answers_2).getChildAt(0).performClick();
        // A number too large for an answer is a form error, and the form can be sent again.
        ((EditText) contest.findViewById(R.id.contest_answer_3)).setText("41000000000");
        contest.findViewById(R.id.contest_answer_send).performClick();
        // No wait is needed: the form error dialog appears during the click, and the progress view
        // stays GONE because nothing was sent.
        assertEquals(string(R.string.error_form_fill_contest), message(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, contest.findViewById(R.id.contest_progress).getVisibility());
        ((EditText) contest.findViewById(R.id.contest_answer_3)).setText("41000");
        try {
            Dialog thanks = send(contest);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.contest_participation_success_message), message(thanks));
            // The recorded entry for the second box of question one, the first box of question two
            // and the typed number is [2,1,41000].
            assertEquals("[2,1,41000]", game(801).getJSONObject("entries").getJSONArray(SOPHIE).toString());
            // button1 is the dialog's positive button; after it is tapped the contest screen
            // finishes.
            thanks.findViewById(android.R.id.button1).performClick();
            Station.await(contest::isFinishing);
        } finally {
            // Removes the entry so the contest can be played again by this account.
            game(801).getJSONObject("entries").remove(SOPHIE);
        }
    }

    @Test
    public void theFormIsCheckedAndEachVerdictOfTheStationIsShown() throws Exception {
        MainActivity main = Station.openMainSignedIn(SOPHIE, "Lessines5");
        RecyclerView list = openContests(main);
        ContestActivity contest = play(main, list, 1);
        // The intent is kept so the same contest can be reopened after the cookies are cleared.
        Intent intent = contest.getIntent();
        // The contest at position 1 shows only the first question.
        assertEquals(View.GONE, contest.findViewById(R.id.contest_layout_answers_2).getVisibility());
        assertEquals(View.GONE, contest.findViewById(R.id.contest_answer_3).getVisibility());
        // No answer yet: the form alert, nothing sent.
        contest.findViewById(R.id.contest_answer_send).performClick();
        assertEquals(string(R.string.error_form_fill_contest), message(ShadowDialog.getLatestDialog()));
        // One answer per question: checking a box clears the other.
        LinearLayout answers1 = answers(contest, R.id.contest_layout_answers_1);
        answers1.getChildAt(1).performClick();
        answers1.getChildAt(0).performClick();
        assertFalse(((CheckBox) answers1.getChildAt(1)).isChecked());

        JSONObject sophie = server.user(SOPHIE);
        String phone = sophie.getString("phoneNumber");
        // With the phone number removed, the station rejects the profile as incomplete; the
        // finally block puts it back.
        sophie.remove("phoneNumber");
        try {
            assertEquals(string(R.string.contest_participation_error_profile_not_complete), message(send(contest)));
        } finally {
            sophie.put("phoneNumber", phone);
        }
        JSONObject entries = game(802).getJSONObject("entries");
        // A stored entry for the account makes the station answer that the contest was already
        // played.
        entries.put(SOPHIE, new JSONArray("[2,0,0]"));
        try {
            assertEquals(string(R.string.contest_participation_error_already_played), message(send(contest)));
            entries.remove(SOPHIE);
            assertEquals(string(R.string.contest_participation_success_message), message(send(contest)));
            // The first box of the only question is stored as 1, with 0 for the two hidden
            // answers.
            assertEquals("[1,0,0]", entries.getJSONArray(SOPHIE).toString());
            entries.remove(SOPHIE);
            // The session is gone (signed out): the station refuses the answers.
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
            // A new activity from the saved intent sends the form with the cleared cookie store.
            ContestActivity again = RobolectricHost.open(intent);
            answers(again, R.id.contest_layout_answers_1).getChildAt(0).performClick();
            assertEquals(string(R.string.contest_participation_error_authentication), message(send(again)));
            // Without a session the station records nothing for the account.
            assertFalse(entries.has(SOPHIE));
        } finally {
            entries.remove(SOPHIE);
        }
    }

    @Test
    public void aContestTheUserCannotPlayShowsItsErrorInsteadOfOpening() throws Exception {
        MainActivity guest = Station.openMain();
        RecyclerView list = openContests(guest);
        // A guest tapping play on the first contest gets the authentication error instead of the
        // form.
        holder(list, 0).play.performClick();
        assertEquals(string(R.string.contest_participation_error_authentication), message(ShadowDialog.getLatestDialog()));
        holder(list, 2).play.performClick();
        assertEquals(string(R.string.contest_participation_error_generic), message(ShadowDialog.getLatestDialog()));
        // Neither tap started a ContestActivity.
        assertNull(contestStarted(guest));

        JSONObject contests = server.data.getJSONObject("contests");
        JSONArray games = contests.getJSONArray("games");
        // The games list is emptied; the test then switches to tab 0 and back to tab 1 so the
        // contest list loads again.
        contests.put("games", new JSONArray());
        try {
            ((TabLayout) guest.findViewById(R.id.main_tab_layout)).getTabAt(0).select();
            ((TabLayout) guest.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
            Station.await(() -> guest.findViewById(R.id.contest_list_empty_text).getVisibility() == View.VISIBLE);
            // The empty list is made INVISIBLE rather than GONE while the empty text shows.
            assertEquals(View.INVISIBLE, list.getVisibility());
        } finally {
            contests.put("games", games);
        }
    }

    /** The Sport menu, then its "Concours" tab, as the user picks them; waits for the list. */
    private static RecyclerView openContests(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.main_menu_button).performClick();
        // performItemClick(1) picks the second drawer entry.
        shadowOf((ListView) main.findViewById(R.id.menu_drawer_list)).performItemClick(1);
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        RecyclerView list = main.findViewById(R.id.main_contests_recycler_view);
        Station.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private static ContestViewHolder holder(RecyclerView list, int position) throws InterruptedException {
        // Cells outside the laid-out area have no holder, so the list scrolls first and then waits
        // for one.
        list.scrollToPosition(position);
        Station.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (ContestViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static ContestActivity play(MainActivity main, RecyclerView list, int position) throws Exception {
        holder(list, position).play.performClick();
        return RobolectricHost.open(contestStarted(main));
    }

    /** The contest screen the main screen started, if any (other screens it started are skipped). */
    private static Intent contestStarted(MainActivity main) {
        // Each getNextStartedActivity call consumes an intent, so this loop drains started intents
        // until it finds the contest one; it returns null once none are left.
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(ContestActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Sends the form and waits for the dialog that answers it. */
    private static Dialog send(ContestActivity contest) throws InterruptedException {
        // The dialog shown before the tap is kept, so the wait ends only when a different dialog
        // instance appears; a send that shows no new dialog never ends the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        contest.findViewById(R.id.contest_answer_send).performClick();
        Station.await(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private JSONObject game(int id) throws Exception {
        // A linear search of the station's games by id; an unknown id returns null.
        JSONArray games = server.data.getJSONObject("contests").getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            if (games.getJSONObject(i).getInt("id") == id) {
                return games.getJSONObject(i);
            }
        }
        return null;
    }

    private static LinearLayout answers(ContestActivity contest, int id) {
        return contest.findViewById(id);
    }

    private static String text(ContestActivity contest, int id) {
        return ((TextView) contest.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the text view that holds an alert dialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
