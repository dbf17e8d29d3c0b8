/*
 * Connects an activity's Alertez-nous form views to the shared AlertezNous model held by
 * DataAlertezNousManager. The constructor finds the views and reloads the saved model, so it must
 * run before any other call. setup() then starts the asynchronous locality download for the
 * autocomplete and builds the attached-files list. prefillInputFields and getInfoFromInputFields
 * copy values between views and model, and areInputFieldsValid gates submission by showing an
 * alert for the first missing required field.
 */
package be.syderel.notele.managers.alerteznous;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.adapters.ReporterFilesAdapter;
import be.syderel.notele.adapters.listeners.ListItemClickListener;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.AlertezNous;
import be.syderel.notele.models.reporter.ReporterFile;
import be.syderel.notele.models.user.Locality;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * Registered as the files adapter's click listener, so a tap on a row's action reaches
 * onClickCTAItem and removes that file.
 */
public class AlertezNousFormManager implements ListItemClickListener {

    private Activity activity;

    private AutoCompleteTextView autoCompleteLocality;

    private LinearLayout filesRecyclerContainer;
    private RecyclerView filesRecycler;

    private EditText subjectField;
    private EditText messageField;

    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText phoneField;

    private ArrayList<Locality> arrLocalAreas;

    private AppCompatCheckBox generalConditionsCheckBox;

    /**
     * Each findViewById returns null if the activity's layout lacks that id, so the content view
     * must already be set. The last step replaces the singleton's model with the saved one every
     * time a manager is built.
     */
    public AlertezNousFormManager(Activity activity){
        this.activity = activity;
        autoCompleteLocality = activity.findViewById(R.id.alertez_nous_form_locality_multi_autocomplete);

        filesRecyclerContainer = activity.findViewById(R.id.alertez_nous_files_recycler_container);
        filesRecycler = activity.findViewById(R.id.alertez_nous_files_recycler);

        subjectField = activity.findViewById(R.id.alertez_nous_form_subject_field);
        messageField = activity.findViewById(R.id.alertez_nous_form_text_editor);

        firstNameField = activity.findViewById(R.id.alertez_nous_form_firstname_field);
        lastNameField = activity.findViewById(R.id.alertez_nous_form_lastname_field);
        emailField = activity.findViewById(R.id.alertez_nous_form_email_field);
        phoneField = activity.findViewById(R.id.alertez_nous_form_phone_field);

        generalConditionsCheckBox = activity.findViewById(R.id.alertez_nous_general_conditions_checkbox);

        DataAlertezNousManager.sharedInstance().setup(activity);
    }

    public void setup(){
        loadLocalArea();
        setupFilesRecycler();
    }

    /**
     * Fills only the contact fields; subject, locality and message keep whatever the layout shows.
     */
    public void prefillInputFields(){
        AlertezNous alertezNous = DataAlertezNousManager.sharedInstance().getAlertezNous();
        firstNameField.setText(alertezNous.getFirstName());
        lastNameField.setText(alertezNous.getLastName());
        emailField.setText(alertezNous.getEmail());
        phoneField.setText(alertezNous.getPhone());
    }

    /**
     * REPORTER SELECTED FILES
     */

    private void setupFilesRecycler(){
        // The list grows and shrinks as files are removed, so the recycler is not told its size is
        // fixed.
        filesRecycler.setHasFixedSize(false);
        filesRecycler.setLayoutManager(new LinearLayoutManager(activity));

        DividerItemDecoration did = new DividerItemDecoration(filesRecycler.getContext(), DividerItemDecoration.VERTICAL);
        filesRecycler.addItemDecoration(did);

        setFilesRecyclerVisibility();
        createOrUpdateFilesRecyclerAdapter();
    }

    /**
     * The first call creates the adapter over the model's file list. Later calls hand the existing
     * adapter the current list and redraw every row. Visibility is recomputed each time.
     */
    public void createOrUpdateFilesRecyclerAdapter(){
        AlertezNous alertezNous = DataAlertezNousManager.sharedInstance().getAlertezNous();

        if(filesRecycler.getAdapter()==null) {
            final ReporterFilesAdapter adapter = new ReporterFilesAdapter(alertezNous.getFiles(), this);
            filesRecycler.setAdapter(adapter);
        }
        else{
            ((ReporterFilesAdapter) filesRecycler.getAdapter()).setFiles(alertezNous.getFiles());
            filesRecycler.getAdapter().notifyDataSetChanged();
        }
        setFilesRecyclerVisibility();
    }

    private void setFilesRecyclerVisibility(){
        // With 0 files the container is GONE, so it takes no layout space; with 1 or more it is
        // shown.
        if(DataAlertezNousManager.sharedInstance().getAlertezNous().getFiles().size()>0){
            filesRecyclerContainer.setVisibility(View.VISIBLE);
        }
        else{
            filesRecyclerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickCTAItem(int atPosition) {
        if(filesRecycler.getAdapter()==null) return;
        // The position is resolved against the adapter's list, then the matching object is removed
        // from the model's list by equality, which drops the first equal entry.
        final ArrayList<ReporterFile> files = ((ReporterFilesAdapter) filesRecycler.getAdapter()).getFiles();
        final ReporterFile reporterDoc = files.get(atPosition);

        DataAlertezNousManager.sharedInstance().getAlertezNous().getFiles().remove(reporterDoc);
        createOrUpdateFilesRecyclerAdapter();
    }


    /**
     *  LOCALITIES
     */


    private void loadLocalArea() {
        // Starts empty so the field is never null while the request is pending; until a result
        // arrives the autocomplete has no adapter and offers no suggestions.
        arrLocalAreas = new ArrayList<>();
        NoteleWebservice.sharedInstance(activity).getLocalArea(new NoteleWebservice.WebServicesHandler<Object>() {

            @Override
            public void onResult(Object object) {
                // Unchecked cast: a result that is not an ArrayList<Locality> throws
                // ClassCastException here.
                arrLocalAreas = (ArrayList<Locality>) object;

                setupLocalities();
            }
            // On failure the list stays empty and the user sees nothing; the error is only
            // printed.
            @Override
            public void onError(VolleyError anError) {
            //On indique l'erreur au niveau de l'api
                anError.printStackTrace();

            }
        });
    }



    private void setupLocalities(){
        // ArrayAdapter shows and filters each Locality by its toString() value.
        final ArrayAdapter adapter = new ArrayAdapter(activity,
                android.R.layout.simple_dropdown_item_1line, arrLocalAreas);

        autoCompleteLocality.setAdapter(adapter);
    }


    /**
     *  EDIT TEXTS
     */
    public boolean areInputFieldsValid(){

        // Checks run in a fixed order and stop at the first failure, so only one alert appears at
        // a time. A field holding only spaces passes because only exact emptiness is tested. The
        // phone is never required, and the locality text need not match a downloaded entry.
        if(subjectField.getText().toString().equals("")) {
            showError(R.string.alertez_nous_input_field_error_subject);
            return false;
        }
        if(autoCompleteLocality.getText().toString().equals("")){
            showError(R.string.alertez_nous_input_field_error_locality);
            return false;
        }
        if(messageField.getText().toString().equals("")) {
            showError(R.string.alertez_nous_input_field_error_message);
            return false;
        }

        if(firstNameField.getText().toString().equals("")) {
            showError(R.string.alertez_nous_input_field_error_firstname);
            return false;
        }
        if(lastNameField.getText().toString().equals("")) {
            showError(R.string.alertez_nous_input_field_error_lastname);
            return false;
        }
        if(emailField.getText().toString().equals("")) {
            showError(R.string.alertez_nous_input_field_error_email);
            return false;
        }
        if(!generalConditionsCheckBox.isChecked()) {
            showError(R.string.alertez_nous_input_field_error_general_conditions);
            return false;
        }

        return true;
    }

    private void showError(int stringResourceId){
        // Every alert shares the generic form-error title and differs only in the message.
        ViewUtilities.createAlert(activity, activity.getString(R.string.error_form), activity.getString(stringResourceId), null);
    }

    /**
     * Writes all seven text values into the shared model in memory only;
     * DataAlertezNousManager.saveCurrentData must be called to persist them, and the file list is
     * left untouched.
     */
    public void getInfoFromInputFields(){
        AlertezNous alertezNous = DataAlertezNousManager.sharedInstance().getAlertezNous();

        alertezNous.setSubject(subjectField.getText().toString());
        // The location is stored as the typed text, not as a chosen Locality object.
        alertezNous.setLocation(autoCompleteLocality.getText().toString());
        alertezNous.setMessage(messageField.getText().toString());
        alertezNous.setFirstName(firstNameField.getText().toString());
        alertezNous.setLastName(lastNameField.getText().toString());
        alertezNous.setEmail(emailField.getText().toString());
        alertezNous.setPhone(phoneField.getText().toString());
    }
}
