/*
 * Robolectric tests that drive the account screens end to end: logging in and out from the main
 * screen's drawer, a refused then accepted password, sign-up with a camera picture and a
 * confirmation code, form checks that stop a sign-up, and the list of the user's own items. Each
 * test opens the main screen through Station, then opens each child screen from the intent its
 * parent started, using RobolectricHost.open. The server from setUp is shared state. Tests read
 * its accounts and users to check what the app sent, and restore any route or user they change in
 * a finally block. The helpers at the end fill forms, pick spinner entries and answer the code
 * dialog.
 */
package be.syderel.notele;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import be.syderel.notele.controllers.ArticleDetailActivity;
import be.syderel.notele.controllers.MainActivity;
import be.syderel.notele.controllers.MyNoteleActivity;
import be.syderel.notele.controllers.user.AuthActivity;
import be.syderel.notele.controllers.user.SignUpActivity;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.SharedPreferencesHelper;
import be.syderel.notele.models.deeplinks.URLRoute;
import be.syderel.notele.stubs.RobolectricHost;
import be.syderel.notele.stubs.StationServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Email of an account the server accepts with the password "Lessines5", used by the login test
     * and the items test.
     */
    private static final String SOPHIE = "sophie.lambert@mail.example";
    /**
     * Server path of the logout call; the logout test wraps the route at this path to record its
     * answer and reinstalls the old route afterwards.
     */
    private static final String LOGOUT = "/appMobile/security/logout";

    /**
     * Handle from Station.start; the assertions query its accounts, users and route table to see
     * what the app sent.
     */
    private StationServer server;

    @Before
    public void setUp() throws Exception {
        // Called before each test, so every test starts with the handle the Station class gives.
        server = Station.start();
    }

    @Test
    public void logInFromTheDrawerThenLogOut() throws Exception {
        // Clicking the menu button opens the drawer, where openAuth finds the login button.
        MainActivity main = Station.openMain();
        main.findViewById(R.id.main_menu_button).performClick();
        AuthActivity auth = openAuth(main);
        logIn(auth, SOPHIE, "Lessines5");
        // A successful login closes the auth screen by itself, so waiting for isFinishing means
        // the credentials were accepted.
        Station.await(auth::isFinishing);
        // The badge is loaded after the login; waiting for the value 2 keeps the drawer assertions
        // from running before it arrives.
        Station.await(() -> DataShared.sharedInstance().getMonNoteleBadge() == 2);
        // Finishing the auth screen does not bring the main screen back under Robolectric, so it
        // is paused and resumed by hand to refresh the drawer.
        resume(main);

        assertEquals("Sophie Lambert", text(main.findViewById(R.id.menu_drawer_user_name)));
        assertEquals("2", text(main.findViewById(R.id.menu_drawer_user_badge)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_drawer_bt_alertez_nous).getVisibility());
        Spinner userMenu = main.findViewById(R.id.menu_drawer_spinner);
        // This account's user menu has three entries; an editor's menu puts the reporter entry at
        // index 2, as the next test checks.
        assertEquals(3, userMenu.getAdapter().getCount());
        SharedPreferencesHelper preferences = SharedPreferencesHelper.sharedInstance(main);
        // checkAutoLogin being true means the login was stored for the next start, with the email
        // kept in the preferences.
        assertTrue(preferences.checkAutoLogin());
        assertEquals(SOPHIE, preferences.getUserLogin().getEmail());

        AtomicReference<Object> loggedOut = new AtomicReference<>();
        // A one-slot array because the handler lambda must refer to the route that server.route
        // returns, and that value only exists after the lambda is built.
        StationServer.Route[] logout = new StationServer.Route[1];
        // server.route hands back the route it replaces. The new handler forwards each request to
        // that old route and records its answer, so the app still gets a real logout response.
        logout[0] = server.route(LOGOUT, request -> {
            loggedOut.set(logout[0].answer(request));
            return loggedOut.get();
        });
        try {
            select(userMenu, main.getString(R.string.menu_user_logout));
            // A non-null record proves the app made the logout call before the local state is
            // checked.
            Station.await(() -> loggedOut.get() != null);
        } finally {
            // Reinstalls the original route even when the wait fails, so later tests see the
            // server unchanged.
            server.route(LOGOUT, logout[0]);
        }
        // The stand-in ended the login of the app's session.
        assertTrue(((JSONObject) loggedOut.get()).getBoolean("result"));
        // After logout, the shared user is cleared and auto-login is off. The drawer then shows
        // the login button again and hides the user block.
        assertNull(DataShared.sharedInstance().getUser());
        assertFalse(preferences.checkAutoLogin());
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_drawer_bt_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.menu_drawer_user_layout).getVisibility());
    }

    /**
     * Tries a wrong password for an account, then its right one, checking that the first attempt
     * leaves no trace and that the editor's menu appears after the second.
     */
    @Test
    public void aWrongPasswordShowsTheErrorAndAnEditorGetsTheReporterEntry() throws Exception {
        MainActivity main = Station.openMain();
        AuthActivity auth = openAuth(main);
        logIn(auth, "luc.martin@mail.example", "Reportage8");
        // The error arrives as a toast after the server answers, so the test waits for any toast
        // before reading its text.
        Station.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(main.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());
        assertNull(DataShared.sharedInstance().getUser());
        // A refused login stores nothing: no shared user and no auto-login.
        assertFalse(SharedPreferencesHelper.sharedInstance(main).checkAutoLogin());

        logIn(auth, "luc.martin@mail.example", "Reportage7");
        Station.await(auth::isFinishing);
        resume(main);
        Spinner userMenu = main.findViewById(R.id.menu_drawer_spinner);
        // An editor's spinner offers the reporter entry at index 2, and the drawer hides the tip
        // button for this account.
        assertEquals(main.getString(R.string.menu_user_reporter), userMenu.getAdapter().getItem(2));
        assertEquals(View.GONE, main.findViewById(R.id.menu_drawer_bt_alertez_nous).getVisibility());
    }

    @Test
    public void signUpRegistersTheAccountWithItsPictureAndLogsItIn() throws Exception {
        String email = "claire.leroy@mail.example";
        // With CAMERA already granted, choosing the camera in the picture dialog starts the
        // capture intent without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Station.openMain();
        AuthActivity auth = openAuth(main);
        auth.findViewById(R.id.auth_bt_register).performClick();
        // The sign-up intent is kept so its result can be delivered back to the auth screen at the
        // end of the test.
        Intent signUpIntent = shadowOf(auth).getNextStartedActivity();
        SignUpActivity signUp = RobolectricHost.open(signUpIntent);
        AutoCompleteTextView region = signUp.findViewById(R.id.sign_field_region);
        AutoCompleteTextView locality = signUp.findViewById(R.id.sign_field_locality);
        // Both adapters are filled asynchronously from the server, so the test waits until each
        // field has one.
        Station.await(() -> region.getAdapter() != null && locality.getAdapter() != null);
        assertEquals(4, region.getAdapter().getCount());
        // Index 1 of the locality list is "7500 Tournai"; the same entry is typed below and comes
        // back as zip code and city in the stored account.
        assertEquals("7500 Tournai", locality.getAdapter().getItem(1).toString());

        fillForm(signUp, email, "Vivelaradio7");
        check(signUp, R.id.sign_segment_woman, true);
        // Region entry 1 is what the server later stores as localArea "Tournaisis".
        region.setText(region.getAdapter().getItem(1).toString());
        // Switching personal data on makes birthday, phone, address and locality part of the form;
        // the second test shows that leaving them empty is refused.
        check(signUp, R.id.sign_switch_personal_data, true);
        ((EditText) signUp.findViewById(R.id.sign_field_birthday)).setText("1990/03/05");
        ((EditText) signUp.findViewById(R.id.sign_field_phone)).setText("0470987654");
        ((EditText) signUp.findViewById(R.id.sign_field_address)).setText("Rue Royale 12");
        locality.setText(locality.getAdapter().getItem(1).toString());
        signUp.findViewById(R.id.sign_select_picture).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Idling the looper first lets the dialog click start the camera intent.
        Intent camera = shadowOf(signUp).getNextStartedActivity();
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable-xhdpi/ic_close.png").toPath());
        // Writing a real PNG to the EXTRA_OUTPUT path stands in for what the camera would capture,
        // since the app reads the picture from that path.
        Files.write(new File(photo.getPath()).toPath(), png);
        // The result intent is null because the camera writes to EXTRA_OUTPUT instead of returning
        // data.
        shadowOf(signUp).receiveResult(camera, Activity.RESULT_OK, null);
        // After a picture is taken, the button label switches to the update text.
        assertEquals(signUp.getString(R.string.sign_picture_update), text(signUp.findViewById(R.id.sign_select_picture)));

        try {
            // The supplier runs only after the code dialog shows. By then, registration has made
            // the server issue a code for this email.
            enterCode(signUp, () -> server.accounts.signUpCode(email));
            Station.await(signUp::isFinishing);
            // Robolectric does not pass a finished activity's result to its parent, so the sign-up
            // result is handed to the auth screen by hand.
            shadowOf(auth).receiveResult(signUpIntent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
            Station.await(auth::isFinishing);

            assertEquals("Claire Leroy", DataShared.sharedInstance().getUser().getFullName());
            assertEquals(email, SharedPreferencesHelper.sharedInstance(main).getUserLogin().getEmail());
            // The woman segment is stored as gender "mme".
            assertEquals("mme", server.user(email).getString("gender"));
            assertEquals("Tournaisis", server.user(email).getString("localArea"));
            // The personal data that a contest asks for reaches the account.
            JSONObject claire = server.user(email);
            // The five stored values are joined with spaces. That gives "1990/03/05 0470987654 Rue
            // Royale 12 7500 Tournai", which also checks the locality split into zip code and
            // city.
            assertEquals("1990/03/05 0470987654 Rue Royale 12 7500 Tournai", String.join(" ", claire.getString("birthday"),
                    claire.getString("phoneNumber"), claire.getString("postalAddress"), claire.getString("zipCode"), claire.getString("city")));
            assertArrayEquals(png, server.accounts.picture(email));
        } finally {
            // Removes the account this sign-up added, but only if the last user in the server's
            // list is that same object (identity check). That way a failed sign-up never deletes
            // another user.
            JSONArray users = server.data.getJSONArray("users");
            if (server.user(email) == users.optJSONObject(users.length() - 1)) {
                users.remove(users.length() - 1);
            }
        }
    }

    /**
     * Presses register with one flaw at a time and checks that each flaw has its own alert. It
     * then ends with a wrong code, which must leave the account uncreated.
     */
    @Test
    public void signUpRefusesAnIncompleteFormAndAWrongCode() throws Exception {
        String email = "paul.renard@mail.example";
        Station.openMain();
        SignUpActivity signUp = RobolectricHost.open(new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class));
        String mandatory = signUp.getString(R.string.error_field_mandatory);

        // An empty form is refused with the mandatory-field alert.
        assertAlert(signUp, mandatory);
        fillForm(signUp, email, "Vivelaradio7");
        check(signUp, R.id.sign_switch_personal_data, true);
        // With personal data on and its fields empty, the mandatory alert comes back.
        assertAlert(signUp, mandatory);
        check(signUp, R.id.sign_switch_personal_data, false);
        check(signUp, R.id.sign_cert, false);
        // The switch goes off again so that the next check is reached; with the cert box
        // unchecked, the cert error shows.
        assertAlert(signUp, signUp.getString(R.string.error_cert));
        check(signUp, R.id.sign_cert, true);
        // Nothing has set a gender yet, because fillForm never touches the segments.
        assertAlert(signUp, signUp.getString(R.string.error_gender));
        check(signUp, R.id.sign_segment_man, true);
        fillForm(signUp, email, "vivelaradio7");
        // The lowercase-only "vivelaradio7" is refused with the password error, while
        // "Vivelaradio7" passes.
        assertAlert(signUp, signUp.getString(R.string.error_pass));
        // None of the refused attempts reached the server, so no code was issued for this email.
        assertNull(server.accounts.signUpCode(email));

        fillForm(signUp, email, "Vivelaradio7");
        // A gallery picture whose name tells no type is sent untyped.
        File picture = new File(signUp.getCacheDir(), "portrait");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        // Clearing earlier intents makes getNextStartedActivity return the gallery intent opened
        // below.
        shadowOf(signUp).clearNextStartedActivities();
        signUp.findViewById(R.id.sign_select_picture).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(signUp).receiveResult(shadowOf(signUp).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A leading "0" makes the entered code differ from the issued one, whatever its digits
        // are.
        enterCode(signUp, () -> "0" + server.accounts.signUpCode(email));
        Station.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(signUp.getString(R.string.sign_error), ShadowToast.getTextOfLatestToast());
        assertFalse(signUp.isFinishing());
        // The wrong code shows the sign-up error, keeps the screen open and creates no account.
        assertNull(server.user(email));
    }

    @Test
    public void myNoteleShowsTheUserItemsAndOpensEventsAndArticles() throws Exception {
        // Starts already signed in and opens the items screen from the drawer's user menu.
        MainActivity main = Station.openMainSignedIn(SOPHIE, "Lessines5");
        main.findViewById(R.id.main_menu_button).performClick();
        select(main.findViewById(R.id.menu_drawer_spinner), main.getString(R.string.menu_user_my_notele));
        MyNoteleActivity myNotele = RobolectricHost.open(shadowOf(main).getNextStartedActivity());
        // The main screen's location permission request is still among the started screens.
        shadowOf(myNotele).clearNextStartedActivities();
        RecyclerView list = myNotele.findViewById(R.id.my_notele_list);
        Station.await(() -> list.getAdapter() != null);
        // The server gives this user three items. Item 0 leads to an article, item 1 to an in-app
        // live event and item 2 to an outside event page.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Luc Martin a répondu à votre commentaire", text(item(list, 0).findViewById(R.id.cell_my_notele_label)));

        item(list, 1).performClick();
        // Opening an in-app link is asynchronous, so the test waits until a started activity is
        // queued.
        Station.await(() -> shadowOf(myNotele).peekNextStartedActivity() != null);
        Intent inApp = shadowOf(myNotele).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), inApp.getComponent().getClassName());
        // An in-app link relaunches MainActivity with a URLRoute whose target is the live event
        // address on this server.
        URLRoute route = inApp.getParcelableExtra(MainActivity.EXTRA_URL_ROUTE);
        assertEquals(server.base() + "/appMobile/liveEvent/marathon", route.getTarget().getContent());

        item(list, 0).performClick();
        // An article needs no wait: the intent to ArticleDetailActivity carries the article's
        // server URL (id 103) as its content extra.
        Intent article = shadowOf(myNotele).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(server.articleUrl(103), article.getStringExtra("selected_article_content"));

        item(list, 2).performClick();
        Station.await(() -> shadowOf(myNotele).peekNextStartedActivity() != null);
        Intent browser = shadowOf(myNotele).getNextStartedActivity();
        // An outside event opens in the browser via ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The event address keeps its own parameters.
        assertEquals("https://www.tvnews.example/agenda/carnaval-ath?jour=dimanche&heure=15", browser.getDataString());
        // Leaving for the browser also finishes the items screen.
        assertTrue(myNotele.isFinishing());
    }

    /**
     * Opens the drawer's login entry and returns the auth screen started from it; the drawer must
     * already be reachable.
     */
    private static AuthActivity openAuth(MainActivity main) throws Exception {
        main.findViewById(R.id.menu_drawer_bt_login).performClick();
        return RobolectricHost.open(shadowOf(main).getNextStartedActivity());
    }

    private static void logIn(AuthActivity auth, String email, String password) {
        ((EditText) auth.findViewById(R.id.auth_field_user)).setText(email);
        ((EditText) auth.findViewById(R.id.auth_field_password)).setText(password);
        // Logging in starts an asynchronous request; callers wait on a toast or on isFinishing.
        auth.findViewById(R.id.auth_bt_login).performClick();
    }

    /** The main screen comes back to the front once the screen opened on top of it is closed. */
    private static void resume(MainActivity main) {
        // The pause comes first because the resume callback expects a paused activity; onResume is
        // where the drawer picks up the new login state.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    /**
     * Selects every entry equal to the given text, so the last match wins. With no match the
     * selection stays as it was.
     */
    private static void select(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (entry.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
            }
        }
        // Idling runs the selection listener that acts on the entry.
        ShadowLooper.idleMainLooper();
    }

    /** The cell of an item, scrolled into view. */
    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only finds laid-out rows, so the list scrolls and the
        // looper idles first; otherwise the itemView access would throw a NullPointerException.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fills the always-required fields with fixed names and the given email and password, and
     * checks the cert box. Gender and personal data are left to the caller.
     */
    private static void fillForm(SignUpActivity signUp, String email, String password) {
        ((EditText) signUp.findViewById(R.id.sign_field_fname)).setText("Claire");
        ((EditText) signUp.findViewById(R.id.sign_field_name)).setText("Leroy");
        ((EditText) signUp.findViewById(R.id.sign_field_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.sign_field_password)).setText(password);
        check(signUp, R.id.sign_cert, true);
    }

    private static void check(SignUpActivity signUp, int id, boolean checked) {
        ((CompoundButton) signUp.findViewById(id)).setChecked(checked);
    }

    /** Register, then type the given code in the code dialog once it shows. */
    private static void enterCode(SignUpActivity signUp, Supplier<String> code) throws Exception {
        // Keeps the dialog shown before the click so the wait below can tell the new code dialog
        // from it.
        Dialog before = ShadowDialog.getLatestDialog();
        signUp.findViewById(R.id.sign_bt_register).performClick();
        // The code dialog appears only after the registration request returns, so the wait needs
        // both a new dialog and one that is showing.
        Station.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(code.get());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Local validation shows its alert during the click itself, so no wait is needed. Dismissing
     * it lets the next call tell its own alert apart.
     */
    private static void assertAlert(SignUpActivity signUp, String message) {
        Dialog before = ShadowDialog.getLatestDialog();
        signUp.findViewById(R.id.sign_bt_register).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != before && alert.isShowing());
        assertEquals(message, text(alert.findViewById(android.R.id.message)));
        alert.dismiss();
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
