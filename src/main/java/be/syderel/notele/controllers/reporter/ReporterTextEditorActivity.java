/*
 * Lets the user edit the reporter's message as HTML in a rich text editor, with a toolbar for
 * undo, redo, bold, a level-2 heading, bullets and links. The editor is filled from the message
 * held by the shared DataReporterManager instance. Each text change writes the editor's HTML back
 * into that manager and calls its launchListener. A delayed save is posted through the manager
 * once the editor is set up. The validate button cancels the manager's handler, saves the current
 * data and leaves, while the back key cancels the handler after leaving.
 */
package be.syderel.notele.controllers.reporter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import be.syderel.notele.R;
import be.syderel.notele.controllers.BaseActivity;
import be.syderel.notele.managers.reporter.DataReporterManager;

import jp.wasabeef.richeditor.RichEditor;

public class ReporterTextEditorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Editor view looked up in onCreate; setup and every toolbar action use it, so it must be
     * assigned before setup runs.
     */
    private RichEditor fieldEditor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporter_text_editor);
        fieldEditor = findViewById(R.id.reporter_editor_field);
        fieldEditor.setEditorFontColor(getColor(R.color.darkText));
        // setup needs fieldEditor already looked up, since it loads the message into it and
        // attaches the change listener.
        setup();
        setupToolbar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the manager's handler, the same call the validate button makes, after the normal
        // back handling has run.
        DataReporterManager.sharedInstance().cancelHandler();
    }

    private void setup() {

        findViewById(R.id.reporter_editor_valid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the handler before the explicit save, then leaves through onBackPressed,
                // which calls cancelHandler once more.
                DataReporterManager.sharedInstance().cancelHandler();
                DataReporterManager.sharedInstance().saveCurrentData();
                onBackPressed();
            }
        });


        fieldEditor.setPadding(10, 10, 10, 10);
        // Loads the stored message as HTML, so formatting made earlier is shown again.
        fieldEditor.setHtml(DataReporterManager.sharedInstance().getReporter().getMessage());
        fieldEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String s) {
                // Reads the full HTML from the editor rather than using the listener's string s,
                // then calls the manager's launchListener; this runs on every change.
                DataReporterManager.sharedInstance().changeMessage(fieldEditor.getHtml());
                DataReporterManager.sharedInstance().launchListener();
            }
        });
        // Posts the delayed save through the manager only after the editor is filled and its
        // listener is attached.
        DataReporterManager.sharedInstance().postSaveDataDelayed();
    }

    private void setupToolbar() {
        findViewById(R.id.action_undo).setOnClickListener(this);
        findViewById(R.id.action_redo).setOnClickListener(this);
        findViewById(R.id.action_bold).setOnClickListener(this);
        findViewById(R.id.action_heading2).setOnClickListener(this);
        findViewById(R.id.action_insert_bullets).setOnClickListener(this);
        findViewById(R.id.action_insert_link).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dispatches toolbar taps by view id; an id not listed here matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.action_undo:
                fieldEditor.undo();
                break;
            case R.id.action_redo:
                fieldEditor.redo();
                break;
            case R.id.action_bold:
                fieldEditor.setBold();
                break;
            case R.id.action_heading2:
                // Level 2 is the only heading the toolbar offers.
                fieldEditor.setHeading(2);
                break;
            case R.id.action_insert_bullets:
                fieldEditor.setBullets();
                break;
            case R.id.action_insert_link:
                showInsertLinkDialog();
                break;
        }
    }


    private void showInsertLinkDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.reporter_insert_link_dialog_title));

        // Inflated without a parent; the builder then uses it as the dialog's content view.
        View customLayout = LayoutInflater.from(this).inflate(R.layout.dialog_insert_link, null, false);
        final AppCompatEditText linkText = customLayout.findViewById(R.id.dialog_insert_link_text);
        final AppCompatEditText linkLink = customLayout.findViewById(R.id.dialog_insert_link_link);

        builder.setView(customLayout);

        builder.setPositiveButton(
                getString(R.string.reporter_insert_link_dialog_positive_cta),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Inserts only when both fields return text; the second field is passed as
                        // the link target and the first as the shown text, in that argument order.
                        if (linkText.getText() != null && linkLink.getText() != null) {
                            fieldEditor.insertLink(linkLink.getText().toString(), linkText.getText().toString());
                            dialog.dismiss();
                        }
                    }
                });

        builder.setNegativeButton(
                getString(R.string.reporter_insert_link_dialog_negative_cta),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // show builds and displays the dialog; no reference to it is kept.
        builder.show();
    }

}
