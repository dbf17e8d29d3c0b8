/*
 * Lets the user search the server's picture library and pick one picture to return. onCreate hands
 * the pictures field to the adapter and then loads the whole library. Each search, started from
 * the keyboard action or the button, calls the webservice and refills that shared list when the
 * answer comes. A tap puts the picture at that position into the result intent and closes the
 * screen.
 */
package be.syderel.notele.controllers.reporter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.adapters.PictureAdapter;
import be.syderel.notele.adapters.listeners.ListItemClickListener;
import be.syderel.notele.controllers.BaseActivity;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.reporter.RemotePicture;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * Remote picture library: searches the pictures on the server and returns the tapped one to the
 * caller (request code 2 of the upload sheet) in EXTRA_REMOTE_PICTURE.
 */
public class PictureListActivity extends BaseActivity implements View.OnClickListener, ListItemClickListener {

    /**
     * The chosen RemotePicture is put in the result under this key. ReporterActivity reads it back
     * with getParcelableExtra, so the picture travels as a Parcelable.
     */
    public static final String EXTRA_REMOTE_PICTURE = "remote_picture";

    private AppCompatEditText searchField;
    private RecyclerView pictureRecycler;

    /**
     * The adapter receives this list once and keeps it. It must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<RemotePicture> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_list);

        ViewUtilities.setupToBar(this, getColor(R.color.reporterColor));
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.picture_list_search_button).setOnClickListener(this);

        searchField = findViewById(R.id.picture_list_search_field);
        // Only the keyboard's search action starts a search. Returning false for other actions
        // leaves them to the field's normal handling.
        searchField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchPictures();
                return true;
            }
            return false;
        });

        pictureRecycler = findViewById(R.id.picture_list_recycler);
        pictureRecycler.setLayoutManager(new LinearLayoutManager(this));
        pictureRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        pictureRecycler.setAdapter(new PictureAdapter(pictures, this));

        // An empty search lists the whole library.
        loadPictures("");
    }

    private void searchPictures() {
        ViewUtilities.hideKeyboard(this);
        // getText on an AppCompatEditText may return null, so a missing text is sent as an empty
        // search, which lists the whole library.
        loadPictures(searchField.getText() == null ? "" : searchField.getText().toString());
    }

    private void loadPictures(String text) {
        NoteleWebservice.sharedInstance(this).loadPictures(text, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                // The adapter holds this same list, so it is refilled in place.
                pictures.clear();
                // The handler is typed Object, so this cast expects loadPictures to answer with an
                // ArrayList of RemotePicture. Searches are not cancelled, so when two overlap,
                // whichever answers last decides the list.
                pictures.addAll((ArrayList<RemotePicture>) object);
                pictureRecycler.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                if (error != null) {
                    error.printStackTrace();
                }
                // On failure the list keeps its previous contents and only the alert is shown.
                ViewUtilities.createAlert(PictureListActivity.this, getString(R.string.error_form), getString(R.string.error_data_not_found), null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.picture_list_search_button:
                searchPictures();
                break;
        }
    }

    @Override
    public void onClickCTAItem(int position) {
        // NO_POSITION (-1) when the tap lands while the list is being refreshed.
        if (position == RecyclerView.NO_POSITION) return;
        Intent result = new Intent();
        // The position indexes the same list the adapter draws, so it matches the tapped row.
        result.putExtra(EXTRA_REMOTE_PICTURE, pictures.get(position));
        setResult(RESULT_OK, result);
        finish();
    }
}
