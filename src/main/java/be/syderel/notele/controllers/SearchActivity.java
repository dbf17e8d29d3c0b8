/*
 * Runs a paged article search with an optional date range, scoped either to one section named by
 * the launching intent or to the whole site. onCreate wires the views, listeners and RecyclerView,
 * then obtains PagedSearchResultsViewModel and observes its paged list. A search, started from the
 * keyboard action or the search button, pushes the query and dates into the view model's source
 * factory and invalidates the current data source. The paging library then emits a new PagedList,
 * which submitToAdapter hands to the adapter. The swipe-refresh view serves only as a loading
 * indicator: it is enabled while a search runs and off otherwise.
 */
package be.syderel.notele.controllers;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import be.syderel.notele.R;
import be.syderel.notele.adapters.PagedSearchResultAdapter;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.article.ArticleInList;
import be.syderel.notele.viewmodels.PagedSearchResultsViewModel;
import be.syderel.notele.viewmodels.PagedSearchResultsViewModelFactory;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.ralleria.androidutils.keyboard.EAKeyboardUtil;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_RUBRIQUE_KEY = "extra_rubrique";

    private static final String DATE_FROM_TAG = "date_from";
    private static final String DATE_TO_TAG = "date_to";

    /**
     * Section name from EXTRA_RUBRIQUE_KEY, which the caller must supply; an empty string means a
     * site-wide search. It picks the hint and is fixed into the view-model factory, so later
     * searches stay within that section.
     */
    private String navName;

    private PagedSearchResultsViewModel searchResultsViewModel;
    private PagedSearchResultAdapter adapter;

    private AppCompatImageButton backButton;
    private AppCompatImageButton searchButton;
    private AppCompatEditText searchEdit;
    private AppCompatEditText fromDateEdit;
    private AppCompatEditText toDateEdit;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView searchResultRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The top bar takes the background color of the menu currently selected in DataShared, so
        // that menu must be set before this screen opens.
        ViewUtilities.setupToBar(this, Color.parseColor(DataShared.sharedInstance().getCurrentSelectedMenu().getBackgroundColor()));

        navName = getIntent().getStringExtra(EXTRA_RUBRIQUE_KEY);

        // getViewReferences must run first, since every later setup step reads the fields it
        // fills; setupRecycler already calls setLoading, which touches swipeRefresh.
        getViewReferences();
        setupClickListeners();
        setupSearchField();
        setupSearchDateFields();
        setupRecycler();
        setupViewModel();
    }

    private void getViewReferences() {
        backButton = findViewById(R.id.search_back_button);
        searchButton = findViewById(R.id.search_search_button);
        searchEdit = findViewById(R.id.search_edit_text);
        fromDateEdit = findViewById(R.id.search_date_from);
        toDateEdit = findViewById(R.id.search_date_to);
        swipeRefresh = findViewById(R.id.search_swipe_refresh_layout);
        searchResultRecycler = findViewById(R.id.search_results_recycler);
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    private void setupSearchField() {
        searchEdit.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Only the keyboard's search action runs a search and consumes the event; returning
            // false for other actions leaves them to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadSearchResults();
                return true;
            } else {
                return false;
            }
        });

        if (navName.equals("")) {
            searchEdit.setHint(R.string.search_search_bar_hint_all_site);
        } else {
            // The format string receives the section name, so the hint names the section being
            // searched.
            searchEdit.setHint(String.format(getResources().getString(R.string.search_search_bar_hint_format), navName));
        }
    }

    private void setupSearchDateFields() {
        // One listener serves both date fields, and the tag set on the DatePicker in
        // getDatePickerDialog tells it which field to fill. The month arrives zero-based, which is
        // what Calendar.MONTH expects, so it is passed on unchanged.
        DatePickerDialog.OnDateSetListener dateSetListener = (datePicker, year, month, day) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);
            String datestamp = getDateFormatted(calendar.getTime());

            if (datePicker.getTag().equals(DATE_FROM_TAG)) {
                fromDateEdit.setText(datestamp);
            } else if (datePicker.getTag().equals(DATE_TO_TAG)) {
                toDateEdit.setText(datestamp);
            }
        };

        fromDateEdit.setOnClickListener(view -> getDatePickerDialog(dateSetListener, DATE_FROM_TAG).show());
        toDateEdit.setOnClickListener(view -> getDatePickerDialog(dateSetListener, DATE_TO_TAG).show());
    }

    /**
     * Builds a dialog that opens on today's date and tags its DatePicker, so the shared listener
     * can tell the from field and the to field apart.
     */
    private DatePickerDialog getDatePickerDialog(DatePickerDialog.OnDateSetListener dateListener, String tag) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setTag(tag);
        return datePickerDialog;
    }

    private void setupRecycler() {
        setLoading(false);
        FlexboxLayoutManager flexBoxManager = new FlexboxLayoutManager(this);
        flexBoxManager.setFlexDirection(FlexDirection.ROW);
        flexBoxManager.setFlexWrap(FlexWrap.WRAP);
        flexBoxManager.setAlignItems(AlignItems.STRETCH);

        searchResultRecycler.setLayoutManager(flexBoxManager);
        // Declares that adapter changes don't resize the RecyclerView itself, letting it avoid
        // re-measuring when items change.
        searchResultRecycler.setHasFixedSize(true);
    }

    private void setLoading(boolean loading) {
        // Enabled only while loading, so the user can't start a pull-to-refresh gesture; the view
        // is used only for its spinner.
        swipeRefresh.setEnabled(loading);
        swipeRefresh.setRefreshing(loading);
    }

    private void setupViewModel() {
        // The initial query is empty with no dates, scoped to navName. ViewModelProvider only
        // calls the factory when no view model exists yet for this activity, so a recreated
        // activity keeps its existing results.
        PagedSearchResultsViewModelFactory factory = new PagedSearchResultsViewModelFactory(getApplication(), "", navName, null, null);
        searchResultsViewModel = new ViewModelProvider(this, factory).get(PagedSearchResultsViewModel.class);
        // Each new PagedList, including the first one loaded for the empty query, goes through
        // submitToAdapter, which also ends the loading state.
        searchResultsViewModel.getArticlesList().observe(this, this::submitToAdapter);
    }

    private void loadSearchResults() {
        // The keyboard is hidden first so that it doesn't cover the results.
        EAKeyboardUtil.hideKeyboard(SearchActivity.this, getCurrentFocus());
        setLoading(true);

        String searchQuery = searchEdit.getText().toString();
        String strFromDate = fromDateEdit.getText().toString();
        String strToDate = toDateEdit.getText().toString();

        // Empty date fields become null, so a missing bound is sent as none rather than as an
        // empty string. Updating the factory alone changes nothing on screen; invalidating the
        // current data source makes the paging library build a new one with these parameters and
        // emit a fresh list to the observer.
        searchResultsViewModel.getSourceFactory().update(searchQuery, strFromDate.equals("") ? null : strFromDate, strToDate.equals("") ? null : strToDate);
        searchResultsViewModel.getSourceFactory().getSearchResultDataSource().invalidate();
    }

    private String getDateFormatted(Date date) {
        // Zero-padded day-month-year: day 5 of month index 0 gives "05-01-" followed by the
        // four-digit year. This text is both shown in the field and later sent as the date bound.
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return outputDateFormat.format(date);
    }

    private void submitToAdapter(PagedList<ArticleInList> articles) {
        // The adapter is created on the first emitted list and reused for every later one, so
        // submitList can diff each new list against the previous one.
        if (adapter == null) {
            adapter = new PagedSearchResultAdapter(this);
            searchResultRecycler.setAdapter(adapter);
        }
        setLoading(false);
        adapter.submitList(articles);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back_button:
                onBackPressed();
                break;
            case R.id.search_search_button:
                loadSearchResults();
                break;
        }
    }
}
