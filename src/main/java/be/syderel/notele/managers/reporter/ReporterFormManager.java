/*
 * Binds the reporter form's widgets to the shared report held by DataReporterManager, and copies
 * every field back to that report whenever one changes. The constructor fills the widgets from a
 * report passed in the launching intent, or from a fresh empty report, before any listener exists.
 * setup() must then be called: it attaches the text and checkbox listeners, fetches localities,
 * topics and tags from NoteleWebservice, and wires the date and time pickers, the editor preview
 * and the files list. Each web response fills a comma-tokenized autocomplete field and only then
 * attaches that field's listener. After each change the manager calls launchListener() on the
 * shared manager so listeners of the report are notified.
 */
package be.syderel.notele.managers.reporter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.adapters.ReporterFilesAdapter;
import be.syderel.notele.adapters.listeners.ListItemClickListener;
import be.syderel.notele.controllers.BaseActivity;
import be.syderel.notele.controllers.reporter.ReporterTextEditorActivity;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.models.reporter.Reporter;
import be.syderel.notele.models.reporter.ReporterFile;
import be.syderel.notele.models.reporter.ReporterTag;
import be.syderel.notele.models.reporter.Topic;
import be.syderel.notele.models.user.Locality;
import be.syderel.notele.network.webservices.NoteleWebservice;
import be.syderel.notele.views.InstantMultiAutoCompleteTextView;

import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Serves as the single listener for the text fields, both checkboxes and the attached-files list,
 * so every edit funnels into the handlers at the end of the class.
 */
public class ReporterFormManager implements TextWatcher, CompoundButton.OnCheckedChangeListener, ListItemClickListener {

    /**
     * Used as the context for dialogs, adapters, web requests and starting the editor screen; it
     * stays null if the constructor returned early.
     */
    private Activity activity;

    private EditText dateField, hourField, titleField;
    private EditText chapoField;
    private InstantMultiAutoCompleteTextView autoCompleteLocality, autoCompleteCategories, autoCompleteTags;

    private RichEditor textEditor;
    private AppCompatCheckBox allowHomeCheckbox, allowRubriqueCheckbox;

    private EditText signatureField;

    private RecyclerView filesRecycler;
    private LinearLayout filesRecyclerContainer;

    /**
     * These suggestion lists are filled by the web responses. arrTopics and arrTags stay null
     * until their requests succeed.
     */
    private ArrayList<Locality> arrLocalities;
    private ArrayList<Topic> arrTopics;
    private ArrayList<String> arrTopicNames;
    private ArrayList<String> arrTags;

    /**
     * Holds the last date picked, so reopening the date dialog starts from it; it is created in
     * createDateTextField.
     */
    private Calendar calendar;

    public ReporterFormManager(BaseActivity activity) {

        // With no logged-in user, the activity restarts and the constructor returns before any
        // field is assigned.
        if (DataShared.sharedInstance().getUser() == null) {
            activity.restartApplication();
            return;
        }

        this.activity = activity;

        this.dateField = activity.findViewById(R.id.reporter_form_date_field);
        this.hourField = activity.findViewById(R.id.reporter_form_hour_field);
        this.titleField = activity.findViewById(R.id.reporter_form_subject_field);
        this.chapoField = activity.findViewById(R.id.reporter_form_chapo_field);
        this.autoCompleteLocality = activity.findViewById(R.id.reporter_form_locality_multi_autocomplete);
        this.autoCompleteCategories = activity.findViewById(R.id.reporter_form_category_multi_autocomplete);
        this.autoCompleteTags = activity.findViewById(R.id.reporter_form_tags_multi_autocomplete);
        this.textEditor = activity.findViewById(R.id.reporter_form_text_editor);
        this.allowHomeCheckbox = activity.findViewById(R.id.reporter_form_allow_home_checkbox);
        this.allowRubriqueCheckbox = activity.findViewById(R.id.reporter_form_allow_rubrique_checkbox);
        this.signatureField = activity.findViewById(R.id.reporter_form_signature_field);

        this.filesRecyclerContainer = activity.findViewById(R.id.reporter_files_recycler_container);
        this.filesRecycler = activity.findViewById(R.id.reporter_files_recycler);

        // ---- Initialize values ----

        DataReporterManager.sharedInstance().setup(activity);
        // Read only after the null check above, which returns without a user.
        this.signatureField.setText(DataShared.sharedInstance().getUser().getSignature());


        // A report passed under "selected_report" becomes the shared report, so every later write
        // from afterTextChanged lands on it instead of on a new one.
        Reporter reporter = activity.getIntent().getParcelableExtra("selected_report");
        // A new report only shows its date and hour here; the other fields keep their layout
        // defaults.
        if (reporter == null) {
            DataReporterManager.sharedInstance().createEmptyReport();
            reporter = DataReporterManager.sharedInstance().getReporter();
            this.dateField.setText(reporter.getDate());
            this.hourField.setText(reporter.getHour());
        } else {
            DataReporterManager.sharedInstance().setReporter(reporter);
            this.titleField.setText(reporter.getSubject());
            this.dateField.setText(reporter.getDate());
            this.hourField.setText(reporter.getHour());
            this.chapoField.setText(reporter.getChapo());
            this.allowHomeCheckbox.setChecked(reporter.isAllowHome());
            this.allowRubriqueCheckbox.setChecked(reporter.isAllowRubrique());
            // Filled before their suggestions arrive, so typing elsewhere meanwhile keeps them.
            this.autoCompleteLocality.setText(reporter.getRegions());
            this.autoCompleteCategories.setText(reporter.getCategories());
            this.autoCompleteTags.setText(reporter.getTags());
        }

    }

    /**
     * Uses the widgets found by the constructor, so it must run after a constructor that completed
     * normally. Listeners are attached here rather than there, so filling the fields did not
     * trigger writes back to the report.
     */
    public void setup() {
        this.dateField.addTextChangedListener(this);
        this.hourField.addTextChangedListener(this);
        this.titleField.addTextChangedListener(this);
        this.chapoField.addTextChangedListener(this);
        this.allowHomeCheckbox.setOnCheckedChangeListener(this);
        this.allowRubriqueCheckbox.setOnCheckedChangeListener(this);

        // The three requests run asynchronously; their callbacks can arrive in any order, and
        // possibly after the user has started typing.
        this.loadLocalArea();
        this.loadCategories();
        this.loadTags();

        this.createDateTextField();
        this.createTimeTextField();
        this.createTextEditor();
        setupFilesRecycler();
    }

    /**
     * Once setup() has attached the listeners, each setText here also fires afterTextChanged,
     * which copies the empty values into the shared report. The checkboxes and the signature field
     * are left untouched.
     */
    public void resetFields() {
        this.dateField.setText("");
        this.hourField.setText("");
        this.titleField.setText("");
        this.chapoField.setText("");
        this.autoCompleteLocality.setText("");
        this.autoCompleteCategories.setText("");
        this.autoCompleteTags.setText("");
    }

    /**
     * The date field opens a picker on click instead of taking typed text; the calendar starts at
     * the current date and time.
     */
    private void createDateTextField() {
        this.calendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker and Calendar both number months from zero, so monthOfYear is passed
                // through unchanged.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        this.dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(activity, date,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }


    /**
     * Pads day and month to two digits, so the zero-based month index 2 shows as "03". Setting the
     * text fires afterTextChanged, which stores the formatted date on the report.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.FRENCH);

        dateField.setText(sdf.format(calendar.getTime()));
    }

    private void createTimeTextField() {
        this.hourField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at the current time, not at the hour already in the
                // field.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Pads hour and minute to two digits, so 9 and 5 give "09:05"; the final
                        // true argument requests a 24-hour picker.
                        String txt = (selectedHour < 10 ? "0" : "") + selectedHour +
                                ":" +
                                (selectedMinute < 10 ? "0" : "") + selectedMinute ;
                        hourField.setText(txt);
                    }
                }, hour, minute, true);
                mTimePicker.show();
            }
        });
    }

    /**
     * The rich editor is not edited in place. Focus is disabled, and a tap opens
     * ReporterTextEditorActivity instead.
     */
    private void createTextEditor() {
        this.textEditor.setFocusable(false);
        this.textEditor.performClick();

        // This looks up the same view as textEditor again by its id.
        activity.findViewById(R.id.reporter_form_text_editor).setOnTouchListener(new View.OnTouchListener() {

            // Movement limit, in the touch event's coordinate units, up to which a down/up pair
            // still counts as a tap.
            private int CLICK_ACTION_THRESHOLD = 20;
            private float startX;
            private float startY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = motionEvent.getX();
                        startY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float endX = motionEvent.getX();
                        float endY = motionEvent.getY();
                        if (isAClick(startX, endX, startY, endY)) {
                            openTextEditor();
                        }
                        break;
                }
                // Stops the parent from intercepting the gesture on every event. Returning false
                // leaves the editor's own touch handling in place.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }

            // Both axes must move at most the threshold. From (100, 100) to (115, 130), the
            // vertical move of 30 exceeds 20, so the gesture is treated as a drag and the editor
            // does not open.
            private boolean isAClick(float startX, float endX, float startY, float endY) {
                float differenceX = Math.abs(startX - endX);
                float differenceY = Math.abs(startY - endY);
                return !(differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD);
            }
        });
    }

    private void openTextEditor() {
        Intent editor = new Intent(activity, ReporterTextEditorActivity.class);
        activity.startActivity(editor);
    }

    /**
     * Shows the message HTML of the shared report, so changes made to it elsewhere appear in the
     * preview once this is called.
     */
    public void refreshEditorData() {
        String message = DataReporterManager.sharedInstance().getReporter().getMessage();
        this.textEditor.setHtml(message);
    }

    // ---- Recycler view ----

    private void setupFilesRecycler() {
        // The size is not fixed because the list shrinks as files are removed.
        this.filesRecycler.setHasFixedSize(false);
        this.filesRecycler.setLayoutManager(new LinearLayoutManager(activity));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.filesRecycler.getContext(), DividerItemDecoration.VERTICAL);
        this.filesRecycler.addItemDecoration(dividerItemDecoration);

        setFilesRecyclerVisibility();
        createOrUpdateFilesRecyclerAdapter();
    }

    /**
     * Keeps one adapter for the recycler's lifetime. The first call creates it with this manager
     * as the click listener; later calls swap in the report's current file list and redraw every
     * row.
     */
    public void createOrUpdateFilesRecyclerAdapter() {
        Reporter reporter = DataReporterManager.sharedInstance().getReporter();
        if (this.filesRecycler.getAdapter() == null) {
            ReporterFilesAdapter adapter = new ReporterFilesAdapter(reporter.getReporterFiles(), this);
            this.filesRecycler.setAdapter(adapter);
        } else {
            ((ReporterFilesAdapter)this.filesRecycler.getAdapter()).setFiles(reporter.getReporterFiles());
            this.filesRecycler.getAdapter().notifyDataSetChanged();
        }
        setFilesRecyclerVisibility();
    }

    /**
     * The files section shows only when the report has a picture or a video; otherwise GONE
     * removes it from the layout.
     */
    private void setFilesRecyclerVisibility() {
        Reporter reporter = DataReporterManager.sharedInstance().getReporter();
        if (reporter.hasPicture() || reporter.hasVideo()) {
            this.filesRecyclerContainer.setVisibility(View.VISIBLE);
        } else {
            this.filesRecyclerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickCTAItem(int atPosition) {
        // The position indexes the adapter's own list, which matches the report's files as of the
        // last createOrUpdateFilesRecyclerAdapter call.
        if (this.filesRecycler.getAdapter() == null) return;
        ReporterFile file = ((ReporterFilesAdapter)this.filesRecycler.getAdapter()).getFiles().get(atPosition);
        // The file is removed from the report by its type, not by its position. The list is then
        // rebuilt from the report, and listeners are told of the change.
        DataReporterManager.sharedInstance().getReporter().removeFile(file.getType());
        this.createOrUpdateFilesRecyclerAdapter();
        DataReporterManager.sharedInstance().launchListener();
    }

    //--------------------------------------------
    // ---- Local areas
    //--------------------------------------------

    private void loadLocalArea() {
        arrLocalities = new ArrayList<>();
        // On success the whole list is replaced. On failure only the stack trace is printed, and
        // the field gets no suggestions.
        NoteleWebservice.sharedInstance(activity).getLocalities(new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                arrLocalities = (ArrayList<Locality>) object;
                setupLocalities();
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    private void setupLocalities() {

        //Création d'un ArrayAdapter pour la listes des propositions
        ArrayAdapter autoCompleteAdapter = new ArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, arrLocalities);
        //assignation d'un le adapter et d'un tokenizer au AutoCompleteTextView
        autoCompleteLocality.setAdapter(autoCompleteAdapter);
        // CommaTokenizer lets several entries be typed in one field, with each completed
        // suggestion followed by ", ".
        autoCompleteLocality.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        Reporter reporter = DataReporterManager.sharedInstance().getReporter();
        // The saved regions are restored before the listener is attached, so this fill alone does
        // not write back to the report.
        this.autoCompleteLocality.setText(reporter.getRegions());
        this.autoCompleteLocality.addTextChangedListener(this);
    }

    //--------------------------------------------
    // ---- Categories ----
    //--------------------------------------------

    private void loadCategories() {

        arrTopicNames = new ArrayList<>();
        // Builds the list of topic names and, when the report has no categories yet, preselects
        // the topics marked as default.
        NoteleWebservice.sharedInstance(activity).loadTopics(new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                arrTopics = (ArrayList<Topic>) object;
                arrTopicNames = new ArrayList<>();

                Reporter reporter =  DataReporterManager.sharedInstance().getReporter();
                StringBuilder defaultTopics = new StringBuilder();
                for (Topic topic : arrTopics) {
                    arrTopicNames.add(topic.getName());
                    // With empty categories and topics A (default), B and C (default), the loop
                    // builds "A, C". The first name starts the builder, and later ones are
                    // appended after ", ".
                    if (reporter.getCategories().equals("") && topic.isDefaultSelect()) {
                        if (defaultTopics.toString().equals("")) {
                            defaultTopics = new StringBuilder(topic.getName());
                        } else {
                            defaultTopics.append(", ").append(topic.getName());
                        }
                    }
                }
                // When the report already has categories, the builder is still empty at this
                // point, so the existing text is kept unchanged.
                if (!reporter.getCategories().equals("")) {
                    defaultTopics.append(reporter.getCategories());
                }

                // Writes directly to the report, because the categories field's listener is not
                // attached yet.
                reporter.setCategories(defaultTopics.toString());
                setupCategories();
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    private void setupCategories() {

        //Création d'un ArrayAdapter pour la listes des propositions
        ArrayAdapter autoCompleteAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, arrTopicNames);
        //assignation d'un le adapter et d'un tokenizer au AutoCompleteTextView
        autoCompleteCategories.setAdapter(autoCompleteAdapter);
        autoCompleteCategories.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        Reporter reporter = DataReporterManager.sharedInstance().getReporter();
        this.autoCompleteCategories.setText(reporter.getCategories());
        this.autoCompleteCategories.addTextChangedListener(this);
    }

    //--------------------------------------------
    // ---- Tags ----
    //--------------------------------------------

    private void loadTags() {

        arrTopicNames = new ArrayList<>();
        // Copies the names of the returned ReporterTag objects into arrTags, which stays null if
        // the request fails.
        NoteleWebservice.sharedInstance(activity).loadTags(new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                arrTags = new ArrayList<>();

                for (ReporterTag tag : (ArrayList<ReporterTag>)object) {
                   arrTags.add(tag.getName());
                }
                setupTags();
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    private void setupTags() {

        //Création d'un ArrayAdapter pour la listes des propositions
        ArrayAdapter autoCompleteAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, arrTags);
        //assignation d'un le adapter et d'un tokenizer au AutoCompleteTextView
        autoCompleteTags.setAdapter(autoCompleteAdapter);
        autoCompleteTags.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        Reporter reporter = DataReporterManager.sharedInstance().getReporter();
        // As with localities and categories, the saved tags are restored before the watcher is
        // attached.
        this.autoCompleteTags.setText(reporter.getTags());
        this.autoCompleteTags.addTextChangedListener(this);
    }


    /**
     * Returns the fetched topics, or null until the topic request has succeeded.
     */
    public ArrayList<Topic> getArrTopics() {
        return this.arrTopics;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Fires for any watched field and rewrites all seven text values on the report, not just the
     * one that changed, then notifies the report's listener. The signature field is never copied
     * back.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        Reporter reporter =  DataReporterManager.sharedInstance().getReporter();
        reporter.setSubject(this.titleField.getText().toString());
        reporter.setDate(this.dateField.getText().toString());
        reporter.setHour(this.hourField.getText().toString());
        reporter.setChapo(this.chapoField.getText().toString());
        reporter.setRegions(getTextFromMultiAutoComplete(this.autoCompleteLocality));
        reporter.setCategories(getTextFromMultiAutoComplete(this.autoCompleteCategories));
        reporter.setTags(getTextFromMultiAutoComplete(this.autoCompleteTags));
        DataReporterManager.sharedInstance().launchListener();
    }

    /**
     * Drops one trailing ", " left by the tokenizer, so "A, B, " is stored as "A, B". Any other
     * ending, including a comma without a following space, is kept as typed.
     */
    private String getTextFromMultiAutoComplete(InstantMultiAutoCompleteTextView autoCompleteTextView) {
        String text =  autoCompleteTextView.getText().toString();
        if (text.endsWith(", ")) {
            int length = text.length();
            return text.substring(0, length - 2);
        }
        return text;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Reporter reporter = DataReporterManager.sharedInstance().getReporter();
        // Only the two known checkbox ids update the report, but the listener is notified in every
        // case.
        switch (compoundButton.getId()) {
            case R.id.reporter_form_allow_home_checkbox:
                reporter.setAllowHome(isChecked);
                break ;
            case R.id.reporter_form_allow_rubrique_checkbox:
                reporter.setAllowRubrique(isChecked);
                break ;
        }
        DataReporterManager.sharedInstance().launchListener();
    }
}
