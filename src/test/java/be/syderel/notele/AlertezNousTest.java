/*
 * Robolectric tests of the tip form. They cover the storage permission and its explanation, the
 * rule of one image and one video with replace-or-keep, the order in which empty fields are
 * reported, and the multipart upload that the server records. Forms are opened from the main
 * screen, either signed in through the drawer or directly with nobody signed in. Files are picked
 * through the upload sheet fragment and the chooser result, and alerts are read and answered
 * through answer(). Helpers idle the main looper after clicks so that posted dialogs and fragment
 * transactions are on screen before the next step. Uploads are checked against
 * server.alertezNous.tips(), counted before sending.
 */
package be.syderel.notele;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.controllers.AlertezNousFormActivity;
import be.syderel.notele.controllers.MainActivity;
import be.syderel.notele.stubs.AlertezNousRoutes;
import be.syderel.notele.stubs.RobolectricHost;
import be.syderel.notele.stubs.StationServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertezNousTest {
    private StationServer server;
    /**
     * Used to grant permissions in the shadow application and as the owner of the directory the
     * test files are written to.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Station.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aTipWithAnImageAndAVideoReachesTheNewsroom() throws Exception {
        MainActivity main = Station.openMainSignedIn("marie.dupont@mail.example", "Tournai2024");
        main.findViewById(R.id.main_menu_button).performClick();
        DrawerLayout drawer = main.findViewById(R.id.menu_drawer_layout);
        // The tip button is clicked only once the drawer reports itself open.
        Station.await(() -> drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.menu_drawer_bt_alertez_nous).performClick();
        AlertezNousFormActivity form = RobolectricHost.open(shadowOf(main).getNextStartedActivity());
        AutoCompleteTextView locality = form.findViewById(R.id.alertez_nous_form_locality_multi_autocomplete);
        Station.await(() -> locality.getAdapter() != null);
        // The locality suggestions load asynchronously; there are four of them.
        assertEquals(4, locality.getAdapter().getCount());

        // The first tap asks for the storage permission; granted, the next taps open the picker.
        tapInSheet(form, R.id.upload_file_local_image);
        // Granting on the application makes later permission checks pass. The activity is still
        // told the result separately by permissionAnswered.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, permissionAnswered(form, PackageManager.PERMISSION_GRANTED));
        byte[] image = "PNG picture".getBytes(StandardCharsets.UTF_8);
        byte[] video = "MP4 video".getBytes(StandardCharsets.UTF_8);
        pick(form, R.id.upload_file_local_image, file("incendie.png", image));
        pick(form, R.id.upload_file_local_video, file("incendie.mp4", video));
        // Files are listed in the order they were picked, an image then a video.
        assertEquals("[incendie.png, incendie.mp4]", names(form, 2));

        type(form, R.id.alertez_nous_form_subject_field, "Incendie rue de la Paix");
        // Locality entry 1 is sent as location "Tournaisis".
        locality.setText(locality.getAdapter().getItem(1).toString());
        type(form, R.id.alertez_nous_form_text_editor, "Un entrepôt brûle depuis une heure.");
        type(form, R.id.alertez_nous_form_phone_field, "0470 12 34 56");
        ((CheckBox) form.findViewById(R.id.alertez_nous_general_conditions_checkbox)).setChecked(true);
        // The new tip is the entry at this index in the recorded list.
        int before = server.alertezNous.tips().size();
        assertEquals(form.getString(R.string.alertez_nous_upload_success), send(form));
        assertTrue(form.isFinishing());

        // Prefilled from the user, the contact went with the tip and its files.
        StationServer.Multipart tip = server.alertezNous.tips().get(before);
        // Name and email come from the signed-in user without being typed; the phone, subject,
        // locality and text are what was entered.
        assertEquals(Map.of("firstName", "Marie", "lastName", "Dupont", "email", "marie.dupont@mail.example",
                "phone", "0470 12 34 56", "location", "Tournaisis", "subject", "Incendie rue de la Paix",
                "description", "Un entrepôt brûle depuis une heure."), tip.fields);
        // Each file keeps its name, and its content type follows the extension: .png gives
        // image/png and .mp4 gives video/mp4.
        assertEquals("incendie.png image/png", tip.files.get("image").fileName + " " + tip.files.get("image").contentType);
        assertArrayEquals(image, tip.files.get("image").bytes);
        assertEquals("incendie.mp4 video/mp4", tip.files.get("video").fileName + " " + tip.files.get("video").contentType);
        assertArrayEquals(video, tip.files.get("video").bytes);
    }

    @Test
    public void theFieldsAreCheckedInOrderAndLeavingAsks() throws Exception {
        AlertezNousFormActivity form = form();
        TextView conditions = form.findViewById(R.id.alertez_nous_general_conditions_text);
        // The conditions text holds exactly one link span, and LinkMovementMethod makes that link
        // clickable.
        assertEquals(1, ((Spanned) conditions.getText()).getSpans(0, conditions.length(), URLSpan.class).length);
        assertTrue(conditions.getMovementMethod() instanceof LinkMovementMethod);

        int before = server.alertezNous.tips().size();
        // Parallel arrays: each send reports the first empty field's error, then typing into that
        // field moves the next send to the following one. The 0 marks the conditions checkbox,
        // which is never typed into, so the loop ends on its error.
        int[] fields = {R.id.alertez_nous_form_subject_field, R.id.alertez_nous_form_locality_multi_autocomplete,
                R.id.alertez_nous_form_text_editor, R.id.alertez_nous_form_firstname_field,
                R.id.alertez_nous_form_lastname_field, R.id.alertez_nous_form_email_field, 0};
        int[] errors = {R.string.alertez_nous_input_field_error_subject, R.string.alertez_nous_input_field_error_locality,
                R.string.alertez_nous_input_field_error_message, R.string.alertez_nous_input_field_error_firstname,
                R.string.alertez_nous_input_field_error_lastname, R.string.alertez_nous_input_field_error_email,
                R.string.alertez_nous_input_field_error_general_conditions};
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.alertez_nous_form_send).performClick();
            assertEquals(form.getString(errors[i]), answer(BUTTON_POSITIVE));
            if (fields[i] != 0) {
                // The same text goes into every field, the email field included; the email check
                // lets it pass, since the next error shown is the conditions one.
                type(form, fields[i], "7000 Mons");
            }
        }
        // No upload started: the overlay stayed hidden and the server got no tip.
        assertEquals(View.GONE, form.findViewById(R.id.progress_overlay).getVisibility());
        assertEquals(before, server.alertezNous.tips().size());

        // Back with no upload running asks first: "no" stays, "yes" leaves.
        form.findViewById(R.id.top_back).performClick();
        assertEquals(form.getString(R.string.alertez_nous_back_alert), answer(BUTTON_NEGATIVE));
        assertFalse(form.isFinishing());
        // System back shows the same question as the top back button.
        form.onBackPressed();
        answer(BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
    }

    @Test
    public void thePermissionIsExplainedAndAFileOfAKindIsReplacedOnlyOnYes() throws Exception {
        AlertezNousFormActivity form = form();
        String refused = form.getString(R.string.error_missing_permission_body);
        // The first tap triggers a permission request.
        tapInSheet(form, R.id.upload_file_local_image);
        permissionAnswered(form, PackageManager.PERMISSION_DENIED);
        // A denial shows the missing-permission alert.
        assertEquals(refused, answer(BUTTON_POSITIVE));
        // Refused before: the sheet explains, then asks again once the explanation is read.
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        tapInSheet(form, R.id.upload_file_local_video);
        // With the rationale flag set, the tap shows the explanation instead of a new request: the
        // last request is still the same object.
        assertSame(asked, shadowOf(form).getLastRequestedPermission());
        assertEquals(refused, answer(BUTTON_POSITIVE));
        // Confirming the explanation issues a fresh request.
        assertNotSame(asked, shadowOf(form).getLastRequestedPermission());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, permissionAnswered(form, PackageManager.PERMISSION_GRANTED));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pick(form, R.id.upload_file_local_image, file("avant.png", new byte[] {1}));
        // A second image while one is listed asks whether to replace it; the negative answer keeps
        // the first one.
        pick(form, R.id.upload_file_local_image, file("apres.jpg", new byte[] {2}));
        assertEquals(form.getString(R.string.reporter_image_already_selected_message), answer(BUTTON_NEGATIVE));
        pick(form, R.id.upload_file_local_video, file("notes.txt", new byte[] {3}));
        // A .txt picked as a video is refused with the unsupported-type alert and is not added.
        assertEquals(form.getString(R.string.error_reporter_file_type_not_supported_body), answer(BUTTON_POSITIVE));
        assertEquals("[avant.png]", names(form, 1));
        pick(form, R.id.upload_file_local_image, file("apres.jpg", new byte[] {2}));
        // Answering yes replaces the listed image, so the list becomes the new image plus the
        // video.
        answer(BUTTON_POSITIVE);
        pick(form, R.id.upload_file_local_video, file("clip.mp4", new byte[] {4}));
        assertEquals("[apres.jpg, clip.mp4]", names(form, 2));

        // The list removes a file, and hides itself with the last one.
        RecyclerView files = form.findViewById(R.id.alertez_nous_files_recycler);
        // Deleting the first row removes the image and leaves only the video.
        files.getChildAt(0).findViewById(R.id.reporter_file_item_delete).performClick();
        assertEquals("[clip.mp4]", names(form, 1));
        files.getChildAt(0).findViewById(R.id.reporter_file_item_delete).performClick();
        // Removing the last file hides the whole list container.
        assertEquals(View.GONE, form.findViewById(R.id.alertez_nous_files_recycler_container).getVisibility());
    }

    @Test
    public void aRefusedOrFailedUploadShowsTheFailureAndKeepsTheForm() throws Exception {
        AlertezNousFormActivity form = form();
        type(form, R.id.alertez_nous_form_subject_field, "Route barrée");
        type(form, R.id.alertez_nous_form_text_editor, "Un arbre est tombé.");
        type(form, R.id.alertez_nous_form_firstname_field, "Anne");
        type(form, R.id.alertez_nous_form_lastname_field, "Leroy");
        type(form, R.id.alertez_nous_form_email_field, "anne.leroy@mail.example");
        ((CheckBox) form.findViewById(R.id.alertez_nous_general_conditions_checkbox)).setChecked(true);
        // A locality of digits only passes the form but is sent empty: the newsroom refuses the tip.
        type(form, R.id.alertez_nous_form_locality_multi_autocomplete, "7500");
        int before = server.alertezNous.tips().size();
        // The server refuses the tip, the failure alert shows, and the form stays open.
        assertEquals(form.getString(R.string.alertez_nous_upload_failed), send(form));
        assertFalse(form.isFinishing());
        // The refused tip was not recorded.
        assertEquals(before, server.alertezNous.tips().size());

        // The contact values were saved for the next form.
        AlertezNousFormActivity next = RobolectricHost.open(new Intent(form, AlertezNousFormActivity.class));
        assertEquals("Anne", text(next, R.id.alertez_nous_form_firstname_field));
        assertEquals("anne.leroy@mail.example", text(next, R.id.alertez_nous_form_email_field));
    }

    // ---- helpers

    /** The form opened over the started app, nobody signed in. */
    private static AlertezNousFormActivity form() throws Exception {
        // Starts the main screen first so the form opens over the running app.
        return RobolectricHost.open(new Intent(Station.openMain(), AlertezNousFormActivity.class));
    }

    /** Answers the permission request the form made; returns the permission asked. */
    private static String permissionAnswered(AlertezNousFormActivity form, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // Shadows do not deliver permission results, so the activity's callback is called with the
        // request code and permissions it asked for.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {result});
        // Several permissions would be joined with commas; these tests ask for one.
        return String.join(",", asked.requestedPermissions);
    }

    /** Sends the form (back is ignored while it uploads) and answers the alert ending the upload. */
    private static String send(AlertezNousFormActivity form) throws Exception {
        form.findViewById(R.id.alertez_nous_form_send).performClick();
        // The overlay shows as soon as the send starts.
        assertEquals(View.VISIBLE, form.findViewById(R.id.progress_overlay).getVisibility());
        Dialog latest = ShadowDialog.getLatestDialog();
        form.onBackPressed();
        // Back during an upload opens no dialog: the latest dialog is still the one from before.
        assertEquals(latest, ShadowDialog.getLatestDialog());
        // The overlay hiding marks the end of the upload, when the result alert is up.
        Station.await(() -> form.findViewById(R.id.progress_overlay).getVisibility() == View.GONE);
        return answer(BUTTON_POSITIVE);
    }

    /** The message of the alert on screen, answered with the given button. */
    private static String answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails when the latest dialog is no longer showing, so a missing alert is caught here.
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        // Idling runs what the button click posted, such as finishing the form or opening the next
        // request.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private File file(String name, byte[] bytes) throws Exception {
        // The file goes in the app's external files directory; Uri.fromFile turns it into the file
        // URI that a picker result would carry.
        File file = new File(app.getExternalFilesDir(null), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static void tapInSheet(AlertezNousFormActivity form, int choice) {
        form.findViewById(R.id.alertez_nous_form_upload).performClick();
        // The sheet is shown through a fragment transaction, so the looper idles before the lookup
        // by tag and again after the choice.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("upload_file_fragment");
        sheet.getDialog().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the file in the picker the sheet opens (the permission granted). */
    private static void pick(AlertezNousFormActivity form, int choice, File file) {
        tapInSheet(form, choice);
        // With the permission granted, the choice starts a chooser for a result; the assertion
        // fails if anything else was started.
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names the files list shows, once it shows count files. */
    private static String names(AlertezNousFormActivity form, int count) throws Exception {
        RecyclerView files = form.findViewById(R.id.alertez_nous_files_recycler);
        // Rows are added asynchronously, so the wait is for exactly count children before reading
        // their names.
        Station.await(() -> files.getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(text(files.getChildAt(i), R.id.reporter_file_item_name));
        }
        // List.toString gives the "[a, b]" form the tests compare against.
        return names.toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        // Searches the window's decor view, so any view on the screen can be found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
