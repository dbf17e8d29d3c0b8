/*
 * Runs a report form screen. It validates the inputs, copies them into the shared AlertezNous held
 * by DataAlertezNousManager, saves that data and starts an asynchronous upload whose outcome comes
 * back through onUploadFinish. While the upload runs, a progress overlay is shown and back
 * navigation is ignored. A local image and a video can be attached from a picked file. A type that
 * is already attached is replaced only after a yes/no confirmation.
 */
package be.syderel.notele.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import be.syderel.notele.R;
import be.syderel.notele.controllers.reporter.UploadFileBottomSheetDialogFragment;
import be.syderel.notele.helpers.FileUtilities;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.helpers.alerteznous.AlertezNousUploadAsyncTask;
import be.syderel.notele.helpers.alerteznous.AlertezNousUploadListener;
import be.syderel.notele.managers.alerteznous.AlertezNousFormManager;
import be.syderel.notele.managers.alerteznous.DataAlertezNousManager;
import be.syderel.notele.models.AlertezNous;
import be.syderel.notele.models.reporter.ReporterFile;
import be.syderel.notele.models.reporter.ReporterFileType;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URLConnection;

public class AlertezNousFormActivity extends RequestPermissionLauncherActivity implements View.OnClickListener, AlertezNousUploadListener {

    /**
     * Request code that onActivityResult handles for a picked local file; results with any other
     * code go straight to the super call.
     */
    public static final int LOCAL_FILE_SELECT_CODE = 1;

    private AlertezNousFormManager formManager;
    /**
     * Written only by setLoading; while true, onBackPressed returns without doing anything.
     */
    private boolean isUploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertez_nous_form);

        formManager = new AlertezNousFormManager(this);
        formManager.setup();
        formManager.prefillInputFields();

        initTopBar();
        findViewById(R.id.alertez_nous_form_send).setOnClickListener(this);
        findViewById(R.id.alertez_nous_form_upload).setOnClickListener(this);

        AppCompatTextView generalConditionsText = findViewById(R.id.alertez_nous_general_conditions_text);
        // Without LinkMovementMethod, links in this text would show but would not respond to taps.
        generalConditionsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // This keeps the screen from being left while the upload task is still running.
        if (isUploading) {
            return;
        }
        // Leaving the form is confirmed through the same yes/no dialog used for file replacement,
        // so its title is the file-already-selected title; Yes runs the default back behaviour.
        showYesNoDialogWithMessage(getString(R.string.alertez_nous_back_alert), super::onBackPressed);
    }

    private void initTopBar() {
        ViewUtilities.setupToBar(this, getColor(R.color.reporterColor));
        findViewById(R.id.top_back).setOnClickListener(this);
    }

    /**
     * The spinner, the overlay and the isUploading flag are switched together, so the back
     * blocking matches what is on screen.
     */
    private void setLoading(boolean isLoading) {
        isUploading = isLoading;
        int visibility = isLoading ? View.VISIBLE : View.GONE;
        findViewById(R.id.alertez_nous_form_progress).setVisibility(visibility);
        findViewById(R.id.progress_overlay).setVisibility(visibility);
    }

    private void uploadFile() {
        UploadFileBottomSheetDialogFragment.newInstance(true).show(getSupportFragmentManager(), "upload_file_fragment");
    }

    /**
     * The task uploads whatever AlertezNous the shared manager currently holds, which onClick has
     * just filled from the inputs; the result arrives in onUploadFinish.
     */
    private void sendAlertezNous() {
        setLoading(true);
        AlertezNous alertezNous = DataAlertezNousManager.sharedInstance().getAlertezNous();
        AlertezNousUploadAsyncTask uploadTask = new AlertezNousUploadAsyncTask(alertezNous, this);
        uploadTask.execute();
    }

    // region Click action

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.alertez_nous_form_send:
                // When validation fails, nothing is copied, saved or sent.
                if (!formManager.areInputFieldsValid()) {
                    return;
                }
                // The order matters: the fields are copied into the model first, then persisted,
                // then uploaded, so the saved data and the upload both reflect the current inputs.
                formManager.getInfoFromInputFields();
                DataAlertezNousManager.sharedInstance().saveCurrentData(this);
                sendAlertezNous();
                break;
            case R.id.alertez_nous_form_upload:
                uploadFile();
                break;
        }
    }

    // endregion

    // region addLocalFile

    private void addLocalFile(File file) {
        // Each branch removes the existing file of its type before adding the new one, so this
        // path keeps at most one LOCAL_IMAGE and one VIDEO. For example, picking photo.jpg while
        // a.png is attached asks for confirmation; Yes drops a.png and adds photo.jpg.
        AlertezNous alertezNous = DataAlertezNousManager.sharedInstance().getAlertezNous();
        if (isImage(file)) {
            checkCanAddFileType(ReporterFileType.LOCAL_IMAGE, () -> {
                alertezNous.removeFile(ReporterFileType.LOCAL_IMAGE);
                alertezNous.getFiles().add(new ReporterFile(ReporterFileType.LOCAL_IMAGE, file.getName(), file.getAbsolutePath()));
                formManager.createOrUpdateFilesRecyclerAdapter();
            });
        } else if (isVideo(file)) {
            checkCanAddFileType(ReporterFileType.VIDEO, () -> {
                alertezNous.removeFile(ReporterFileType.VIDEO);
                alertezNous.getFiles().add(new ReporterFile(ReporterFileType.VIDEO, file.getName(), file.getAbsolutePath()));
                formManager.createOrUpdateFilesRecyclerAdapter();
            });
        } else {
            // Anything that is neither an image nor a video by MIME type, including names with an
            // unknown extension, ends up here.
            ViewUtilities.createAlert(this,
                    getString(R.string.error_reporter_file_type_not_supported_title), getString(R.string.error_reporter_file_type_not_supported_body), null);
        }
    }

    public static boolean isImage(File file) {
        // The type is guessed from the file name alone, not from the file's content: "photo.jpg"
        // yields "image/jpeg", and an unrecognised extension yields null, which makes this return
        // false.
        String mimeType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(File file) {
        // Uses the same name-based guess as isImage, but checks for the "video" prefix.
        String mimetype = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
        return mimetype != null && mimetype.startsWith("video");
    }

    // endregion

    // region Upload file

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOCAL_FILE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    // Only RESULT_OK results reach this line; a null URI ends handling quietly.
                    final Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }

                    String stringPath = null;
                    try {
                        // A URISyntaxException breaks out of the switch, so the super call below
                        // still runs.
                        stringPath = FileUtilities.getPath(this, uri);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        break;
                    }
                    if (stringPath == null) {
                        return;
                    }
                    File file = new File(stringPath);
                    // A path that does not point to an existing file is ignored without any
                    // message.
                    if (file.exists()) {
                        addLocalFile(file);
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The check runs onAcceptAdd at once when no file of that type is attached; otherwise it runs
     * only if Yes is pressed. Types other than LOCAL_IMAGE and VIDEO match no case, so nothing
     * runs.
     */
    private void checkCanAddFileType(ReporterFileType fileType, Runnable onAcceptAdd) {
        final String message;
        AlertezNous alertezNous = DataAlertezNousManager.sharedInstance().getAlertezNous();
        switch (fileType) {
            case LOCAL_IMAGE:
                if (alertezNous.containsFileOfType(ReporterFileType.LOCAL_IMAGE)) {
                    message = getResources().getString(R.string.reporter_image_already_selected_message);
                    showYesNoDialogWithMessage(message, onAcceptAdd);
                } else {
                    onAcceptAdd.run();
                }
                break;
            case VIDEO:
                if (alertezNous.containsFileOfType(ReporterFileType.VIDEO)) {
                    message = getResources().getString(R.string.reporter_video_already_selected_message);
                    showYesNoDialogWithMessage(message, onAcceptAdd);
                } else {
                    onAcceptAdd.run();
                }
                break;
        }
    }

    private void showYesNoDialogWithMessage(String message, Runnable onAcceptAdd) {
        AlertDialog.Builder yesNoDialog = new AlertDialog.Builder(this);
        yesNoDialog.setTitle(getString(R.string.reporter_file_already_selected_title));
        yesNoDialog.setMessage(message);
        yesNoDialog.setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.cancel());
        // The callback runs before the dialog is cancelled; both buttons close the dialog.
        yesNoDialog.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
            onAcceptAdd.run();
            dialog.cancel();
        });
        yesNoDialog.show();
    }

    // endregion

    // region AlertezNousUploadListener

    @Override
    public void onUploadFinish(boolean isSuccess) {
        // Loading is cleared first, so back navigation works again whatever the outcome. On
        // success, the activity closes when the alert's button is tapped. On failure, the form
        // stays filled, so it can be sent again.
        setLoading(false);
        if (isSuccess) {
            ViewUtilities.createAlert(this,
                    getString(R.string.global_success),
                    getString(R.string.alertez_nous_upload_success),
                    (dialog, which) -> {
                        finish();
                        dialog.dismiss();
                    });
        } else {
            ViewUtilities.createAlert(this, getString(R.string.error_form), getString(R.string.alertez_nous_upload_failed), null);
        }
    }

    // endregion
}
