/*
 * Robolectric tests of the reporter flow. The user signs in on the main screen, opens
 * ReporterActivity from the user menu, fills the form and the rich text editor, attaches files and
 * sends. An FTP stub (FtpHost) stores what is sent, and the tests read its home folders back.
 * Drafts live in ReporterDatabase and are read through drafts(). send() compares the upload
 * folders before and after a send to find what that send added and the name the files share. setUp
 * starts a fresh StationServer and FtpHost for each test and grants storage reading, because
 * attached files are written under the public DCIM folder.
 */
package be.syderel.notele;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import be.syderel.notele.controllers.MainActivity;
import be.syderel.notele.controllers.reporter.PictureListActivity;
import be.syderel.notele.controllers.reporter.ReporterActivity;
import be.syderel.notele.controllers.reporter.ReporterTextEditorActivity;
import be.syderel.notele.database.DBManager;
import be.syderel.notele.database.ReporterDatabase;
import be.syderel.notele.managers.reporter.DataReporterManager;
import be.syderel.notele.models.reporter.Reporter;
import be.syderel.notele.stubs.FtpHost;
import be.syderel.notele.stubs.RobolectricHost;
import be.syderel.notele.stubs.StationServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {
    /**
     * Pictures and article XML files land here; videos land in VIDEOS.
     */
    private static final File ARTICLES = new File(FtpHost.home("redaction"), "articles");
    private static final File VIDEOS = new File(FtpHost.home("video"), "videos");
    /**
     * Short names for the form's text fields, used with view, type, text and choose.
     */
    private static final int TITLE = R.id.reporter_form_subject_field, CHAPO = R.id.reporter_form_chapo_field;
    private static final int PLACES = R.id.reporter_form_locality_multi_autocomplete, TOPICS = R.id.reporter_form_category_multi_autocomplete;
    private static final int TAGS = R.id.reporter_form_tags_multi_autocomplete;
    private StationServer server;
    /**
     * Kept across openReporter calls, so a test signs in only once even when it opens the form
     * several times.
     */
    private MainActivity main;
    /**
     * The form under test. It is replaced when a chosen draft opens a new form.
     */
    private ReporterActivity reporter;
    /** What the last send put on the FTP server, and the name they share. */
    private Set<String> sent;
    /**
     * Taken from the .jpg among the sent files. It is an empty string when a send uploaded no
     * picture.
     */
    private String name;

    @Before
    public void setUp() throws Exception {
        server = Station.start();
        FtpHost.start(server);
        // The form reads attached files from external storage, so the permission has to be granted
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void anEditorWritesAnArticleWithFilesAndSendsItByFtp() throws Exception {
        openReporter();
        view(R.id.reporter_form_date_field).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, 1, 6);
        click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        view(R.id.reporter_form_hour_field).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 5);
        click(((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("06/02/2027 09:05", text(R.id.reporter_form_date_field) + " " + text(R.id.reporter_form_hour_field));
        type(TITLE, "Le carnaval de Mons");
        type(CHAPO, "Les Gilles défilent dimanche.");
        type(PLACES, "7000 Mons, 7500 Tournai, ");
        // The topics field is already filled with two default topics when the form opens.
        assertEquals("Info régionale, Culture", text(TOPICS));
        ((TextView) view(TOPICS)).append(", ");
        choose(TOPICS, "Sport");
        choose(TAGS, "Carnaval");
        view(R.id.reporter_form_allow_home_checkbox).performClick();

        // The message, from the rich editor (its web page's part played here) and its link dialog.
        ReporterTextEditorActivity editor = openEditor();
        editor.findViewById(R.id.action_insert_link).performClick();
        AlertDialog link = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) link.findViewById(R.id.dialog_insert_link_text)).setText("le parcours");
        ((TextView) link.findViewById(R.id.dialog_insert_link_link)).setText("https://www.tvnews.example/carnaval");
        click(link.getButton(AlertDialog.BUTTON_POSITIVE));
        // The link dialog inserts its link by evaluating this script in the editor page, address
        // first and text second.
        assertEquals("javascript:RE.insertLink('https://www.tvnews.example/carnaval', 'le parcours');",
                shadowOf((WebView) editor.findViewById(R.id.reporter_editor_field)).getLastEvaluatedJavascript());
        String html = "Départ à 15 h, <b>gratuit</b>.<br>Voir <a href=\"https://www.tvnews.example/carnaval\">le parcours</a>";
        closeEditor(editor, html);
        assertEquals(html, ((RichEditor) view(R.id.reporter_form_text_editor)).getHtml());

        byte[] picture = jpeg();
        byte[] video = new byte[40000];
        // The fixed seed makes the random video bytes the same on every run.
        new Random(7).nextBytes(video); // CR and LF among them: a binary transfer keeps them
        attach(R.id.upload_file_local_image, "image/*", file("beffroi.jpg", picture));
        attach(R.id.upload_file_local_video, "video/*", file("cortege.mp4", video));
        RecyclerView files = view(R.id.reporter_files_recycler);
        Station.await(() -> files.getChildCount() == 2);
        assertEquals("beffroi.jpg", ((TextView) files.getChildAt(0).findViewById(R.id.reporter_file_item_name)).getText().toString());
        // The picture shows decoded at the size of its cell, not at its own.
        ImageView thumbnail = files.getChildAt(0).findViewById(R.id.reporter_file_item_picture);
        Station.await(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        // The source picture is 640 pixels wide. The thumbnail must be decoded at its cell's
        // width, not at that size.
        assertEquals(thumbnail.getWidth(), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        files.getChildAt(1).findViewById(R.id.reporter_file_item_picture).performClick();
        Intent open = shadowOf(reporter).getNextStartedActivity();
        // Tapping the video opens it through the app's file provider with the video type.
        assertEquals("video/* be.syderel.notele.fileprovider", open.getType() + " " + open.getData().getAuthority());
        // The form has saved a draft by itself while it was being filled.
        Station.await(() -> drafts().size() == 1);

        List<String> progress = new ArrayList<>();
        ((TextView) view(R.id.reporter_form_progress_text)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                progress.add(s.toString());
            }
        });
        assertEquals(reporter.getString(R.string.reporter_upload_success), send());
        assertTrue(progress.containsAll(List.of("Envoi de l'article… 100\u00A0%", "Envoi de l'image… 100\u00A0%", "Envoi de la vidéo… 100\u00A0%")));
        // One XML per topic, in the topics' order, the picture and the video, named by the new
        // sequence id and the prefix of the topic that has one.
        assertTrue(name.matches("SP\\d+"));
        // Three topics give three XML files, _0 to _2, next to the picture and the video that
        // share the name.
        assertEquals(Set.of(name + "_0.xml", name + "_1.xml", name + "_2.xml", name + ".jpg", name + ".mp4"), sent);
        assertArrayEquals(picture, Files.readAllBytes(new File(ARTICLES, name + ".jpg").toPath()));
        assertArrayEquals(video, Files.readAllBytes(new File(VIDEOS, name + ".mp4").toPath()));
        // XML 1 is for Sport, the second chosen topic. Whitespace between tags is removed before
        // matching. Bold becomes **, the line break becomes a newline and the link becomes
        // [text](address). Postal codes are dropped from the localities. The home box, clicked
        // once, is sent false.
        assertTrue(xml(1).replaceAll(">\\s+<", "><").contains("<seq_id>" + name.substring(2) + "</seq_id><emission><![CDATA[Sport Week-end]]></emission>"
                + "<rubrique>true</rubrique><web_publish_rtbf>false</web_publish_rtbf><web_filtre>sport</web_filtre><web_filtre_2>football</web_filtre_2>"
                + "<date>06/02/2027</date><heure>09:05</heure><titre><![CDATA[Le carnaval de Mons]]></titre><chapo><![CDATA[Les Gilles défilent dimanche.]]></chapo>"
                + "<texte><![CDATA[Départ à 15 h, **gratuit**.\nVoir [le parcours](https://www.tvnews.example/carnaval)]]></texte><tags><DATA>Carnaval</DATA></tags>"
                + "<communes><DATA>Mons</DATA><DATA>Tournai</DATA></communes><photo>true</photo><video>true</video><a_la_une_home>false</a_la_une_home>"
                + "<a_la_une_rubrique>true</a_la_une_rubrique><signature><![CDATA[Luc Martin]]></signature></article>"));
        // The sent report is no draft anymore; OK has closed the form.
        Station.await(() -> drafts().isEmpty());
        assertTrue(reporter.isFinishing());
    }

    @Test
    public void aDraftIsSavedWhileTypingAndReopensWithAllItsFields() throws Exception {
        openReporter();
        click(view(R.id.reporter_drafts));
        // Before any draft exists, the drafts button only shows an alert saying so.
        assertEquals(reporter.getString(R.string.reporter_drafts_empty), alert());
        // The first change inserts the draft, the later ones update it; a failed insert (its id
        // taken) is tried again at the next tick.
        Reporter taken = new Reporter();
        taken.setId(DataReporterManager.sharedInstance().getReporter().getId());
        try (ReporterDatabase database = new ReporterDatabase(RuntimeEnvironment.getApplication())) {
            database.insertReporter(taken);
            type(TITLE, "Travaux rue de Nimy");
            AtomicBoolean failed = new AtomicBoolean();
            // Once a DBManager query has answered, the form's first attempt has had its chance
            // against the taken id, and the id can be freed.
            new DBManager().getAllReporters(new DBManager.DatabaseHandler() {
                public void onResult(Object object) {
                    failed.set(true);
                }

                public void onError() {
                }
            });
            Station.await(failed::get);
            database.delete(taken);
        }
        // The insert is tried again later, and this time it succeeds with the typed title.
        Station.await(() -> drafts().size() == 1 && drafts().get(0).getSubject().equals("Travaux rue de Nimy"));
        type(CHAPO, "La rue sera fermée deux semaines.");
        Station.await(() -> drafts().get(0).getChapo().equals("La rue sera fermée deux semaines."));
        // The later change updated the same row instead of adding a second one.
        assertEquals(1, drafts().size());
        choose(PLACES, "7000 Mons");
        type(TOPICS, "Sport");
        type(TAGS, "Travaux, Conseil communal");
        view(R.id.reporter_form_allow_rubrique_checkbox).performClick();
        closeEditor(openEditor(), "<b>Déviation</b> par le boulevard.");

        // A picture of the library, found by its search; a video added, then removed.
        click(view(R.id.reporter_form_upload));
        // The remote choice of the upload sheet opens the picture library.
        click(((DialogFragment) reporter.getSupportFragmentManager().findFragmentByTag("upload_file_fragment")).requireView().findViewById(R.id.upload_file_remote));
        Intent pick = shadowOf(reporter).getNextStartedActivity();
        PictureListActivity library = RobolectricHost.open(pick);
        RecyclerView pictures = library.findViewById(R.id.picture_list_recycler);
        // The library shows four pictures before any search and one after searching.
        Station.await(() -> pictures.getChildCount() == 4);
        ((TextView) library.findViewById(R.id.picture_list_search_field)).setText("mons stade");
        library.findViewById(R.id.picture_list_search_button).performClick();
        Station.await(() -> pictures.getChildCount() == 1);
        pictures.getChildAt(0).performClick();
        // Hands the library's result back to the form as the answer to its request.
        shadowOf(reporter).receiveResult(pick, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        attach(R.id.upload_file_local_video, "video/*", file("nimy.mp4", new byte[100]));
        RecyclerView files = view(R.id.reporter_files_recycler);
        Station.await(() -> files.getChildCount() == 2);
        // One of the two files is deleted. The library picture is the one still listed after the
        // draft is reopened.
        click(files.getChildAt(0).findViewById(R.id.reporter_file_item_delete));
        Station.await(() -> files.getChildCount() == 1);
        view(R.id.top_back).performClick();
        assertTrue(reporter.isFinishing());

        // A new report offers the saved one, which reopens with everything.
        Station.await(() -> drafts().get(0).getRemotePicture() != null);
        openReporter();
        click(view(R.id.reporter_drafts));
        Station.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View cell = list.getAdapter().getView(0, null, list);
        assertEquals(1, list.getAdapter().getCount());
        // Each draft row reads as title (localities), then date - hour.
        assertEquals("Travaux rue de Nimy (7000 Mons) " + drafts().get(0).getDate() + " - " + drafts().get(0).getHour(),
                ((TextView) cell.findViewById(R.id.cell_reporter_title)).getText() + " " + ((TextView) cell.findViewById(R.id.cell_reporter_date)).getText());
        // Choosing a draft closes this form and starts a new one for that draft, which is opened
        // below.
        list.performItemClick(cell, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reporter.isFinishing());
        // Typed in before the localities arrive, the title leaves the saved ones in place.
        CountDownLatch typed = new CountDownLatch(1);
        // route returns the handler it replaces. That handler is kept, both to delegate to and to
        // restore afterwards.
        StationServer.Route localities = server.route("/appMobile/localities", null);
        server.route("/appMobile/localities", request -> {
            // Holds the localities answer back until the title has been typed, so the typing
            // happens before the draft's fields have all arrived.
            typed.await();
            return localities.answer(request);
        });
        try {
            reporter = RobolectricHost.open(shadowOf(reporter).getNextStartedActivity());
            type(TITLE, "Travaux rue de Nimy");
        } finally {
            // Released in finally, so the server thread is never left blocked even if opening
            // fails.
            typed.countDown();
            server.route("/appMobile/localities", localities);
        }
        ready(reporter);
        assertEquals("Travaux rue de Nimy|La rue sera fermée deux semaines.|7000 Mons|Sport|Travaux, Conseil communal",
                String.join("|", text(TITLE), text(CHAPO), text(PLACES),
                        text(TOPICS), text(TAGS)));
        // The home box was never touched and stays checked; the rubrique box was clicked once and
        // is now unchecked.
        assertTrue(((CheckBox) view(R.id.reporter_form_allow_home_checkbox)).isChecked());
        assertFalse(((CheckBox) view(R.id.reporter_form_allow_rubrique_checkbox)).isChecked());
        assertEquals("<b>Déviation</b> par le boulevard.", ((RichEditor) view(R.id.reporter_form_text_editor)).getHtml());
        RecyclerView draftFiles = view(R.id.reporter_files_recycler);
        Station.await(() -> draftFiles.getChildCount() == 1);
        assertEquals("Stade du Tondreau à Mons", ((TextView) draftFiles.getChildAt(0).findViewById(R.id.reporter_file_item_name)).getText().toString());

        // Sent, its library picture goes as a JPEG of it.
        assertEquals(reporter.getString(R.string.reporter_upload_success), send());
        // One topic gives a single XML file. The library picture is sent as a JPEG 160 pixels
        // wide.
        assertEquals(Set.of(name + "_0.xml", name + ".jpg"), sent);
        assertEquals(160, ImageIO.read(new File(ARTICLES, name + ".jpg")).getWidth());
        Station.await(() -> drafts().isEmpty());
    }

    @Test
    public void anIncompleteReportOrAnotherFileOrNoKnownTopicIsNotSent() throws Exception {
        // Wraps the publication route to count how often the form asks it.
        String path = "/appMobile/newPublication";
        AtomicInteger asked = new AtomicInteger();
        StationServer.Route publication = server.route(path, null);
        server.route(path, request -> {
            asked.incrementAndGet();
            return publication.answer(request);
        });
        try {
            openReporter();
            String mandatory = reporter.getString(R.string.error_field_mandatory);
            // An empty form is refused before anything is asked of the server.
            assertEquals(mandatory, send());
            // A video doesn't stand for the picture; a document is no picture.
            type(TITLE, "Marché de Noël");
            type(CHAPO, "Ouverture vendredi.");
            closeEditor(openEditor(), "Sur la Grand-Place.");
            // A video alone does not satisfy the picture requirement.
            attach(R.id.upload_file_local_video, "video/*", file("noel.mp4", new byte[10]));
            assertEquals(mandatory, send());
            // A PDF picked as a picture is refused with an alert and is not attached, so the form
            // is still incomplete.
            attach(R.id.upload_file_local_image, "image/*", file("horaires.pdf", new byte[10]));
            assertEquals(reporter.getString(R.string.error_reporter_file_type_not_supported_body), alert());
            assertEquals(mandatory, send());
            // None of the refused sends reached the publication route.
            assertEquals(0, asked.get());
            // Complete, but in no topic the station knows: no article to publish.
            attach(R.id.upload_file_local_image, "image/*", file("noel.jpg", jpeg()));
            type(TOPICS, "Politique");
            // The station is asked once, knows no such topic, and nothing is uploaded.
            assertEquals(reporter.getString(R.string.error_detail), send());
            assertEquals(1, asked.get());
            assertEquals(Set.of(), sent);
        } finally {
            server.route(path, publication);
        }
    }

    @Test
    public void aNewReportLeftInTheOfferedTopicsIsSentInTheDefaultOnes() throws Exception {
        openReporter();
        fillValid();
        // A tag with a markup character, and a link after an anchor of another form.
        type(TAGS, "Fête & musique");
        closeEditor(openEditor(), "<a class=\"lien\" href=\"https://www.tvnews.example/fete\">Le programme</a> et <a href=\"https://www.tvnews.example/parc\">le parc</a>");
        assertEquals(reporter.getString(R.string.reporter_upload_success), send());
        // The first anchor has an extra attribute, so it stays as raw HTML. The plain anchor after
        // it becomes a [text](address) link.
        assertTrue(xml(0).contains("<texte><![CDATA[<a class=\"lien\" href=\"https://www.tvnews.example/fete\">Le programme</a> et [le parc](https://www.tvnews.example/parc)]]></texte>"));
        assertTrue(xml(0).contains("<tags>\n<DATA>Fête &amp; musique</DATA>\n"));
        // Info régionale and Culture, neither with a prefix.
        assertTrue(name.matches("\\d+"));
        assertEquals(Set.of(name + "_0.xml", name + "_1.xml", name + ".jpg"), sent);
        // There is one XML file per default topic, in order, each with its own emission.
        assertTrue(xml(0).contains("<emission><![CDATA[Le JT]]></emission>"));
        assertTrue(xml(1).contains("<emission><![CDATA[Le Mag]]></emission>"));
    }

    @Test
    public void aFailedFtpLoginShowsTheErrorAndKeepsTheDraft() throws Exception {
        // Changes the password of the account used for XML files and pictures. The finally block
        // puts the original back.
        JSONObject account = server.data.getJSONObject("reporter").getJSONObject("ftp").getJSONObject("xmlAndPicture");
        String password = account.getString("password");
        account.put("password", "Mauvais1");
        try {
            openReporter();
            fillValid();
            assertEquals(reporter.getString(R.string.error_detail), send());
            assertEquals(Set.of(), sent);
            // After the failure the progress overlay is hidden and the temporary XML is removed,
            // while the draft stays with its title.
            assertEquals(View.GONE, view(R.id.progress_overlay).getVisibility());
            assertFalse(new File(reporter.getCacheDir(), "tempXml0.xml").exists());
            Station.await(() -> drafts().size() == 1 && drafts().get(0).getSubject().equals("Fête de la musique"));
        } finally {
            account.put("password", password);
        }
    }

    /** The reporter screen from the user menu of the main screen, signed in as an editor. */
    private void openReporter() throws Exception {
        if (main == null) {
            main = Station.openMainSignedIn("luc.martin@mail.example", "Reportage7");
        }
        // Clears the queue, so the wait below only sees the intent started by the menu.
        shadowOf(main).clearNextStartedActivities();
        Spinner userMenu = main.findViewById(R.id.menu_drawer_spinner);
        for (int i = 0; i < userMenu.getCount(); i++) {
            // The entry is found by its label, not by its position. Selecting it starts the
            // reporter screen.
            if (main.getString(R.string.menu_user_reporter).equals(userMenu.getItemAtPosition(i))) {
                userMenu.setSelection(i);
            }
        }
        Station.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        reporter = ready(RobolectricHost.open(shadowOf(main).getNextStartedActivity()));
    }

    /** Waits for the suggestions of the localities, topics and tags. */
    private static ReporterActivity ready(ReporterActivity reporter) throws InterruptedException {
        for (int id : new int[] {PLACES, TOPICS, TAGS}) {
            // Each field gets an adapter once its suggestions have come from the station.
            Station.await(() -> ((AutoCompleteTextView) reporter.findViewById(id)).getAdapter() != null);
        }
        return reporter;
    }

    private void fillValid() throws Exception {
        // The smallest form that passes: title, chapo, message and a picture.
        type(TITLE, "Fête de la musique");
        type(CHAPO, "Concerts gratuits samedi.");
        closeEditor(openEditor(), "Dès 18 h au parc.");
        attach(R.id.upload_file_local_image, "image/*", file("scene.jpg", jpeg()));
    }

    /** Taps the message preview, which opens the editor, whose page is then loaded. */
    private ReporterTextEditorActivity openEditor() throws Exception {
        View preview = view(R.id.reporter_form_text_editor);
        // A down and an up 80 ms apart, a few pixels away from each other, make a tap on the
        // preview.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 14, 12, 0));
        ReporterTextEditorActivity editor = RobolectricHost.open(shadowOf(reporter).getNextStartedActivity());
        WebView page = editor.findViewById(R.id.reporter_editor_field);
        // Robolectric's WebView loads no page, so the page-finished callback is called by hand.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/editor.html");
        return editor;
    }

    /** The page reports the text typed (as its script does), then Valider goes back to the form. */
    private void closeEditor(ReporterTextEditorActivity editor, String html) {
        WebView page = editor.findViewById(R.id.reporter_editor_field);
        // The page's script reports its content as a re-callback: address carrying the encoded
        // HTML. Passing one in plays that part.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "re-callback://" + Uri.encode(html));
        click(editor.findViewById(R.id.reporter_editor_valid));
        assertTrue(editor.isFinishing());
        // Takes the form through pause and resume, as when it comes back from the editor.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reporter);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(reporter);
    }

    /** Focuses the field, whose suggestions show at once, and picks one at the end of the text. */
    private void choose(int id, String suggestion) throws InterruptedException {
        AutoCompleteTextView field = view(id);
        field.requestFocus();
        // With the cursor at the end, the completion is added after the last separator.
        field.setSelection(field.length());
        Station.await(field::isPopupShowing);
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (suggestion.equals(String.valueOf(field.getAdapter().getItem(i)))) {
                // Commits the suggestion at the index where its text matches.
                field.onCommitCompletion(new CompletionInfo(i, i, suggestion));
            }
        }
        // Each chosen suggestion is followed by ", " so the next one can be appended.
        assertTrue(text(id).endsWith(suggestion + ", "));
    }

    /** Opens the upload sheet, taps a local choice and answers the picker with the file. */
    private void attach(int choice, String type, File file) {
        click(view(R.id.reporter_form_upload));
        click(((DialogFragment) reporter.getSupportFragmentManager().findFragmentByTag("upload_file_fragment")).requireView().findViewById(choice));
        Intent chooser = shadowOf(reporter).getNextStartedActivity();
        // The picker is a chooser; the intent it wraps carries the requested type.
        assertEquals(type, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Answers as if the user had picked this file.
        shadowOf(reporter).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends, closes the alert that follows and gives its message; sent holds the new uploads. */
    private String send() throws Exception {
        Set<String> before = uploads();
        view(R.id.reporter_form_send).performClick();
        String message = alert();
        sent = uploads();
        // Only the names this send added remain, since both folders keep files from earlier sends.
        sent.removeAll(before);
        // The name shared by this send's files, with an empty string when no picture was sent.
        name = sent.stream().filter(file -> file.endsWith(".jpg")).findFirst().orElse("").replace(".jpg", "");
        return message;
    }

    private static Set<String> uploads() {
        // Both folders must exist, since list() gives null for a missing one and List.of would
        // then throw.
        Set<String> names = new HashSet<>(List.of(ARTICLES.list()));
        names.addAll(List.of(VIDEOS.list()));
        return names;
    }

    private String xml(int index) throws Exception {
        return Files.readString(new File(ARTICLES, name + "_" + index + ".xml").toPath());
    }

    /** The message of the alert shown, which its OK button then closes. */
    private static String alert() throws InterruptedException {
        // The latest dialog has to be an AlertDialog that is showing before its message is read.
        Station.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        click(alert.getButton(AlertDialog.BUTTON_POSITIVE));
        return message;
    }

    private static List<Reporter> drafts() {
        // Opens the database for each call and closes it after reading all rows.
        try (ReporterDatabase database = new ReporterDatabase(RuntimeEnvironment.getApplication())) {
            return database.getAll();
        }
    }

    private static File file(String name, byte[] content) throws Exception {
        // Written under the public DCIM folder, which the permission granted in setUp lets the
        // form read.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    private static byte[] jpeg() {
        // A 640 by 480 picture of one colour, saved as a JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void click(View view) {
        view.performClick();
        // Runs the work the click posted on the main looper before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return reporter.findViewById(id);
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
