/*
 * Runs the reporter form around the report held by DataReporterManager, with ReporterFormManager
 * filling the fields from it. Going back and opening another draft both go through leaveReport,
 * which writes pending edits and closes the database. Attachments come back through
 * onActivityResult, either as a local file (code 1) or from PictureListActivity (code 2). Each one
 * replaces the current picture or video after a confirmation. Sending first asks the webservice
 * for a new article id, then writes one XML per matching topic. Those files and the attachments go
 * to FTPHelper, whose listener calls are moved onto the UI thread to end the upload.
 */
package be.syderel.notele.controllers.reporter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import be.syderel.notele.R;
import be.syderel.notele.adapters.ReporterAdapter;
import be.syderel.notele.controllers.AlertezNousFormActivity;
import be.syderel.notele.controllers.RequestPermissionLauncherActivity;
import be.syderel.notele.database.DBManager;
import be.syderel.notele.helpers.ArticleXMLGenerator;
import be.syderel.notele.helpers.FileUtilities;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.helpers.ftp.FTPHelper;
import be.syderel.notele.helpers.ftp.FTPListener;
import be.syderel.notele.managers.reporter.DataReporterManager;
import be.syderel.notele.managers.reporter.ReporterFormManager;
import be.syderel.notele.models.reporter.NewArticleInfo;
import be.syderel.notele.models.reporter.RemotePicture;
import be.syderel.notele.models.reporter.Reporter;
import be.syderel.notele.models.reporter.ReporterFile;
import be.syderel.notele.models.reporter.ReporterFileType;
import be.syderel.notele.models.reporter.Topic;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reporter form: edits the shared report of DataReporterManager (saved as a draft while typing),
 * opens saved drafts, attaches a picture or a video and sends the article over FTP. While the
 * upload runs, back navigation is blocked.
 */
public class ReporterActivity extends RequestPermissionLauncherActivity implements View.OnClickListener, FTPListener {

    /**
     * Extra holding the Reporter to edit. openReport puts the chosen draft under this key when it
     * restarts this screen.
     */
    public static final String SELECTED_REPORT_KEY = "selected_report";

    /**
     * Request codes for the two ways of attaching a file. onActivityResult tells the results apart
     * by them.
     */
    public static final int LOCAL_FILE_SELECT_CODE = 1;
    public static final int REMOTE_PICTURE_SELECT_CODE = 2;

    private ReporterFormManager formManager;
    private FTPHelper ftpHelper;
    /**
     * True from the moment sendReport passes validation until onUploadFinish runs. onBackPressed
     * ignores back presses while it is set.
     */
    private boolean isUploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporter);

        // Reads SELECTED_REPORT_KEY from the intent, or starts an empty report.
        formManager = new ReporterFormManager(this);
        // Without a signed-in user the form restarts the app instead.
        if (isFinishing()) return;
        // setup runs only after the finishing check, so a screen that is already closing never
        // binds the form.
        formManager.setup();

        ViewUtilities.setupToBar(this, getColor(R.color.reporterColor));
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.reporter_drafts).setOnClickListener(this);
        findViewById(R.id.reporter_form_upload).setOnClickListener(this);
        findViewById(R.id.reporter_form_send).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The message is edited in ReporterTextEditorActivity.
        formManager.refreshEditorData();
    }

    @Override
    public void onBackPressed() {
        // Ignoring back during an upload keeps leaveReport from closing the database, and the
        // activity from finishing, while FTPHelper still reports progress to it.
        if (isUploading) {
            return;
        }
        // Edits are saved before super.onBackPressed finishes the activity.
        leaveReport();
        super.onBackPressed();
    }

    /**
     * Stops the timed save and saves the changes it has not saved yet at once, unless the report
     * is empty (a report left untouched is not stored).
     */
    private void leaveReport() {
        DataReporterManager.sharedInstance().cancelHandler();
        if (DataReporterManager.sharedInstance().hasUnsavedChanges() && !DataReporterManager.sharedInstance().getReporter().isEmpty()) {
            DataReporterManager.sharedInstance().saveCurrentData();
        }
        // The database is closed on every exit, whether or not anything was saved.
        DataReporterManager.sharedInstance().closeDb();
    }

    private void setLoading(boolean isLoading) {
        isUploading = isLoading;
        int visibility = isLoading ? View.VISIBLE : View.GONE;
        ((TextView) findViewById(R.id.reporter_form_progress_text)).setText("");
        findViewById(R.id.reporter_form_progress).setVisibility(visibility);
        findViewById(R.id.progress_overlay).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.reporter_drafts:
                showSavedReports();
                break;
            case R.id.reporter_form_upload:
                UploadFileBottomSheetDialogFragment.newInstance(false).show(getSupportFragmentManager(), "upload_file_fragment");
                break;
            case R.id.reporter_form_send:
                sendReport();
                break;
        }
    }

    // region Saved reports

    private void showSavedReports() {
        // A new DBManager per call still keeps order, because its executor is static. This query
        // runs after any call already queued by another DBManager, and the close queued below runs
        // after it.
        DBManager db = new DBManager();
        db.getAllReporters(new DBManager.DatabaseHandler() {
            @Override
            public void onResult(Object object) {
                // The result is copied into an ArrayList so it can back ReporterAdapter. The
                // dialog's which index then picks the same row, in id order as getAll sorts.
                ArrayList<Reporter> reporters = new ArrayList<>((List<Reporter>) object);
                if (reporters.isEmpty()) {
                    ViewUtilities.createAlert(ReporterActivity.this, getString(R.string.reporter_drafts), getString(R.string.reporter_drafts_empty), null);
                    return;
                }
                new AlertDialog.Builder(ReporterActivity.this)
                        .setTitle(getString(R.string.reporter_drafts))
                        .setAdapter(new ReporterAdapter(ReporterActivity.this, reporters), (dialog, which) -> openReport(reporters.get(which)))
                        .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel())
                        .show();
            }

            @Override
            public void onError() {
                ViewUtilities.createAlert(ReporterActivity.this, getString(R.string.error_form), getString(R.string.error_detail), null);
            }
        });
        // Runs once the query above is done.
        db.closeDB();
    }

    /**
     * The current report is saved first, then the form is reopened on the chosen one.
     */
    private void openReport(Reporter reporter) {
        // leaveReport saves and closes the current report before the new instance of this activity
        // opens the chosen draft. finish removes this instance, so back does not return to it.
        leaveReport();
        Intent intent = new Intent(this, ReporterActivity.class);
        intent.putExtra(SELECTED_REPORT_KEY, reporter);
        startActivity(intent);
        finish();
    }

    // endregion

    // region Attached files

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOCAL_FILE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    // A result without a Uri is ignored without a message.
                    final Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }

                    String stringPath = null;
                    try {
                        // getPath turns the content Uri into a file path. A null path means
                        // nothing is attached.
                        stringPath = FileUtilities.getPath(this, uri);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        // Leaves the switch, so super.onActivityResult still runs after a path
                        // error.
                        break;
                    }
                    if (stringPath == null) {
                        return;
                    }
                    File file = new File(stringPath);
                    // Only a file that exists on disk is attached. Otherwise the result is dropped
                    // without a message.
                    if (file.exists()) {
                        addLocalFile(file);
                    }
                }
                break;
            case REMOTE_PICTURE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    RemotePicture picture = data.getParcelableExtra(PictureListActivity.EXTRA_REMOTE_PICTURE);
                    if (picture != null) {
                        addRemotePicture(picture);
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A report holds one picture (local or remote) and one video: a new one replaces the old one
     * after confirmation.
     */
    private void addLocalFile(File file) {
        Reporter reporter = DataReporterManager.sharedInstance().getReporter();
        // AlertezNousFormActivity's isImage and isVideo decide the type. A file that is neither is
        // refused with an alert.
        if (AlertezNousFormActivity.isImage(file)) {
            confirmReplace(reporter.hasPicture(), R.string.reporter_image_already_selected_message, () -> {
                // hasPicture covers both kinds, so the remote picture is removed and the new local
                // one becomes the only picture.
                reporter.removeFile(ReporterFileType.REMOTE_IMAGE);
                reporter.setLocalPicture(file.getAbsolutePath());
                onFilesChanged();
            });
        } else if (AlertezNousFormActivity.isVideo(file)) {
            confirmReplace(reporter.hasVideo(), R.string.reporter_video_already_selected_message, () -> {
                reporter.setVideo(file.getAbsolutePath());
                onFilesChanged();
            });
        } else {
            ViewUtilities.createAlert(this,
                    getString(R.string.error_reporter_file_type_not_supported_title), getString(R.string.error_reporter_file_type_not_supported_body), null);
        }
    }

    private void addRemotePicture(RemotePicture picture) {
        Reporter reporter = DataReporterManager.sharedInstance().getReporter();
        confirmReplace(reporter.hasPicture(), R.string.reporter_image_already_selected_message, () -> {
            // Mirror of addLocalFile: the local picture is dropped so the remote one becomes the
            // only picture.
            reporter.removeFile(ReporterFileType.LOCAL_IMAGE);
            reporter.setRemotePicture(picture);
            onFilesChanged();
        });
    }

    private void onFilesChanged() {
        // Runs after every accepted attachment change. The first call redraws the attached files,
        // and the second notifies DataReporterManager of the change.
        formManager.createOrUpdateFilesRecyclerAdapter();
        DataReporterManager.sharedInstance().launchListener();
    }

    /**
     * Runs onAccept at once when nothing is replaced; otherwise asks first and runs it only on
     * "yes".
     */
    private void confirmReplace(boolean replaces, int messageResource, Runnable onAccept) {
        if (!replaces) {
            onAccept.run();
            return;
        }
        AlertDialog.Builder replaceDialog = new AlertDialog.Builder(this);
        replaceDialog.setTitle(getString(R.string.reporter_file_already_selected_title));
        replaceDialog.setMessage(getString(messageResource));
        replaceDialog.setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.cancel());
        // "yes" runs onAccept and then cancels the dialog. "no" only cancels it and leaves the
        // report untouched.
        replaceDialog.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
            onAccept.run();
            dialog.cancel();
        });
        replaceDialog.show();
    }

    // endregion

    // region Send

    private void sendReport() {
        Reporter reporter = DataReporterManager.sharedInstance().getReporter();
        // isValid decides which fields are mandatory. When it fails, nothing is sent and the
        // loading overlay never shows.
        if (!reporter.isValid()) {
            ViewUtilities.createAlert(this, getString(R.string.error_mandatory_title), getString(R.string.error_field_mandatory), null);
            return;
        }

        // Set before the network call, so back is already blocked while the article id is
        // requested.
        setLoading(true);
        NoteleWebservice.sharedInstance(this).loadInfoNewArticle(new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                NewArticleInfo newArticleInfo = (NewArticleInfo) object;
                // The seq id from the server is stored on the report before the XML files are
                // built from this reporter.
                reporter.setSeqId(newArticleInfo.getSeqId());
                uploadReport(reporter, newArticleInfo);
            }

            @Override
            public void onError(VolleyError error) {
                if (error != null) {
                    error.printStackTrace();
                }
                // Every failure path ends in onUploadFinish(false), which also clears isUploading
                // and hides the overlay.
                onUploadFinish(false);
            }
        });
    }

    /**
     * Writes one XML per chosen topic to the cache as tempXml0.xml, tempXml1.xml... (the names
     * FTPHelper deletes afterwards) and uploads them first, their list index naming them on the
     * server, then the report's files.
     */
    private void uploadReport(Reporter reporter, NewArticleInfo newArticleInfo) {
        List<String> categories = new ArrayList<>();
        // Categories are one comma-separated string. For example "Sport, Culture" gives Sport and
        // Culture after trim, and each is matched by exact name against the topic names. An empty
        // string gives a single empty name that matches nothing.
        for (String category : reporter.getCategories().split(",")) {
            categories.add(category.trim());
        }
        ArrayList<Topic> selectedTopics = new ArrayList<>();
        // A null topic list is treated like a list with no matching topic.
        if (formManager.getArrTopics() != null) {
            for (Topic topic : formManager.getArrTopics()) {
                if (categories.contains(topic.getName())) {
                    selectedTopics.add(topic);
                }
            }
        }
        // Without a known topic there is no article to publish.
        if (selectedTopics.isEmpty()) {
            onUploadFinish(false);
            return;
        }

        ArrayList<ReporterFile> filesToUpload = new ArrayList<>();
        try {
            // i numbers the files, so two topics give tempXml0.xml and tempXml1.xml in the cache
            // directory. FileOutputStream truncates, so files from an earlier send are
            // overwritten.
            for (int i = 0; i < selectedTopics.size(); i += 1) {
                String xml = new ArticleXMLGenerator(this, reporter, newArticleInfo, selectedTopics.get(i)).getXMLString();
                File xmlFile = new File(getCacheDir(), "tempXml" + i + ".xml");
                try (FileOutputStream out = new FileOutputStream(xmlFile)) {
                    // The bytes are written as UTF-8 explicitly rather than in the platform
                    // default charset. try-with-resources closes the stream even when write
                    // throws.
                    out.write(xml.getBytes(StandardCharsets.UTF_8));
                }
                filesToUpload.add(new ReporterFile(ReporterFileType.XML, xmlFile.getName(), xmlFile.getAbsolutePath()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            onUploadFinish(false);
            return;
        }
        filesToUpload.addAll(reporter.getReporterFiles());

        ftpHelper = new FTPHelper(this, reporter, newArticleInfo, filesToUpload, selectedTopics);
        // initialize has to run before uploadFiles. This activity is passed as the FTPListener
        // that receives the progress and the end of the upload.
        ftpHelper.initialize();
        ftpHelper.uploadFiles(this);
    }

    private void onUploadFinish(boolean isSuccess) {
        setLoading(false);
        if (isSuccess) {
            // The sent report is no draft anymore.
            DataReporterManager.sharedInstance().cancelHandler();
            DataReporterManager.sharedInstance().deleteReport();
            DataReporterManager.sharedInstance().closeDb();
            // The screen closes only once the user dismisses the success alert.
            ViewUtilities.createAlert(this,
                    getString(R.string.global_success),
                    getString(R.string.reporter_upload_success),
                    (dialog, which) -> {
                        finish();
                        dialog.dismiss();
                    });
        } else {
            // On failure the form and the draft stay as they are, so the user can send again.
            ViewUtilities.createAlert(this, getString(R.string.error_form), getString(R.string.error_detail), null);
        }
    }

    // endregion

    // region FTPListener (called on FTPHelper's thread)

    @Override
    public void onFTPUploadProgress(String target, int percentage) {
        // target and percentage fill the two placeholders of reporter_upload_progress.
        runOnUiThread(() -> ((TextView) findViewById(R.id.reporter_form_progress_text))
                .setText(getString(R.string.reporter_upload_progress, target, percentage)));
    }

    @Override
    public void onFTPUploadFinished(boolean success) {
        runOnUiThread(() -> {
            // deInitialize runs before onUploadFinish, so FTPHelper is released whether the upload
            // succeeded or not.
            ftpHelper.deInitialize();
            onUploadFinish(success);
        });
    }

    // endregion
}
