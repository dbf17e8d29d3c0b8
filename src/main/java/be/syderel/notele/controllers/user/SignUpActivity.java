/*
 * Registration screen that collects personal data, an optional picture, and region and locality
 * choices, then registers the user in two server steps. Register first validates the form through
 * SignUpFormManager and asks the web service to send a code for the email. The code typed into the
 * dialog is then attached, with the picture, to a User built from the form and sent by
 * RegisterAsyncTask. On success the user is put in DataShared, and the activity finishes with
 * RESULT_OK and user_authenticate set to true, which the caller uses to log in. Region and
 * locality suggestions are requested at creation and fill two autocomplete fields when they
 * arrive; the form can also be prefilled from a User passed as DATA_USER.
 */
package be.syderel.notele.controllers.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import be.syderel.notele.R;
import be.syderel.notele.application.NoteleApplication;
import be.syderel.notele.controllers.BaseActivity;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.FileUtilities;
import be.syderel.notele.helpers.Utilities;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.helpers.register.RegisterAsyncTask;
import be.syderel.notele.managers.SignUpFormManager;
import be.syderel.notele.models.user.Locality;
import be.syderel.notele.models.user.User;
import be.syderel.notele.network.webservices.NoteleUserWebservice;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    protected static final int TAKE_PHOTO = 0;
    protected static final int GALLERY_PICTURE = 1;

    /**
     * File Uri of the chosen picture, null until one is picked; it is attached to the User in
     * registerUser.
     */
    private Uri picture = null;
    /**
     * True only when camera permission was already granted at creation, or when both requested
     * permissions are granted later; it gates the camera option.
     */
    private Boolean isCameraAccepted;

    private ProgressBar progress;
    /**
     * File Uri the camera app is told to write to; it is read back as the picture when TAKE_PHOTO
     * returns OK.
     */
    private Uri cameraFileUri;

    /**
     * Builds and validates the form and produces the User that is sent for registration.
     */
    private SignUpFormManager signUpFormHelper;

    /**
     * Suggestion lists for the region and locality fields, replaced by the web service results
     * when they arrive.
     */
    private ArrayList<Locality> arrLocalAreas;
    private ArrayList<Locality> arrLocalities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        findViewById(R.id.sign_bt_register).setOnClickListener(this);
        findViewById(R.id.sign_bt_cancel).setOnClickListener(this);
        findViewById(R.id.sign_select_picture).setOnClickListener(this);
        progress = findViewById(R.id.sign_progress);

        // Both lists are requested asynchronously; each adapter is set only when its answer comes
        // back.
        loadLocalArea();
        loadLocalities();

        signUpFormHelper = new SignUpFormManager(this);
        // createDateTextField is called on the manager right after the manager is built.
        signUpFormHelper.createDateTextField();

        TextView certTitle;
        certTitle = findViewById(R.id.sign_cert_title);
        // LinkMovementMethod makes the links inside the certification title tappable.
        certTitle.setMovementMethod(LinkMovementMethod.getInstance());

        final Switch switchPersonalData = findViewById(R.id.sign_switch_personal_data);
        switchPersonalData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The personal data section follows the switch: shown when checked, removed from
                // the layout otherwise.
                findViewById(R.id.sign_layout_personal_data).setVisibility(b ? View.VISIBLE : View.GONE);

            }
        });

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            isCameraAccepted = false;
            // Requests camera and storage read access together under request code 0, which
            // onRequestPermissionsResult matches; the flag stays false until that answer arrives.
            ActivityCompat.requestPermissions(this, new String[]  {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);

        }else {
            isCameraAccepted = true;
        }

        // Optional User passed by the caller to prefill the name, email, birthday and gender.
        User user = (User) getIntent().getSerializableExtra("DATA_USER");
        if (user != null) {
            ((EditText) findViewById(R.id.sign_field_fname)).setText(user.getFirstName());
            ((EditText) findViewById(R.id.sign_field_name)).setText(user.getLastName());
            ((EditText) findViewById(R.id.sign_field_email)).setText(user.getEmail());
            ((EditText) findViewById(R.id.sign_field_birthday)).setText(user.getBirthDay());
            // Gender is compared with the localized man and woman strings; any other value leaves
            // both radio buttons unchecked.
            if (user.getGender().equals(getString(R.string.sign_in_man))) {
                ((RadioButton) findViewById(R.id.sign_segment_man)).setChecked(true);
            }else if (user.getGender().equals(getString(R.string.sign_in_woman))) {
                ((RadioButton) findViewById(R.id.sign_segment_woman)).setChecked(true);
            }
        }
    }

    /**
     * First step: only a valid form leads to a request asking the server for a code for the
     * entered email; an invalid form sends nothing.
     */
    private void signUpCode() {
        if (signUpFormHelper.isFormValid()) {
            String email = Utilities.strFromEditText(this, R.id.sign_field_email);
            progress.setVisibility(View.VISIBLE);
            NoteleUserWebservice.sharedInstance(this).signUpCode(email, new NoteleWebservice.WebServicesHandler<Object>() {
                @Override
                public void onResult(Object object) {
                    // The code dialog is shown on any successful answer, whatever the result
                    // object holds.
                    showCodeDialog();
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onError(VolleyError error) {
                    if (error != null) {
                        error.printStackTrace();
                    }
                    Toast.makeText(SignUpActivity.this, R.string.auth_error, Toast.LENGTH_LONG).show();
                    progress.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Collects the code in a plain EditText inside the dialog; OK passes its text on as typed,
     * including an empty string.
     */
    private void showCodeDialog() {
        final EditText input = new EditText(this);
        AlertDialog.Builder builder = ViewUtilities.dialogWithEditText(this, input, getString(R.string.sign_code_check), getString(R.string.sign_code_enter));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                registerUser(input.getText().toString());
            }
        });
        builder.show();
    }

    private void registerUser(String code){
        progress.setVisibility(View.VISIBLE);
        // The user is built from the form at submit time, so edits made while waiting for the code
        // are included.
        final User user = signUpFormHelper.createUserFromForm();
        user.setPicture(picture);
        user.setCode(code);
        // The callback receives a success flag; on success, the user stored in DataShared is the
        // one AuthActivity later reads the email and password from.
        RegisterAsyncTask task = new RegisterAsyncTask(user, success -> {
            if(success) {
                progress.setVisibility(View.GONE);
                DataShared.sharedInstance().setUser(user);
                authenticateUser();
            } else {
                Toast.makeText(SignUpActivity.this, R.string.sign_error, Toast.LENGTH_LONG).show();
                progress.setVisibility(View.GONE);
            }
        });

        task.execute();
    }

    /**
     * Ends with RESULT_OK and user_authenticate set to true, which AuthActivity checks before
     * logging the new user in.
     */
    private void authenticateUser() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("user_authenticate", true);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void loadLocalArea() {
        arrLocalAreas = new ArrayList<>();
        NoteleWebservice.sharedInstance(this).getLocalArea(new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                // The result is cast to a list of Locality; the adapter shows each item through
                // its toString.
                arrLocalAreas = (ArrayList<Locality>) object;
                createLocalities(R.id.sign_field_region, arrLocalAreas);
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    private void loadLocalities() {
        arrLocalities = new ArrayList<>();
        NoteleWebservice.sharedInstance(this).getLocalities(new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                arrLocalities = (ArrayList<Locality>) object;
                createLocalities(R.id.sign_field_locality, arrLocalities);
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Attaches the list as drop-down suggestions for the autocomplete field with the given id.
     */
    private void createLocalities(int idTextView, ArrayList<Locality> arrLocalities) {
        AutoCompleteTextView textView = findViewById(idTextView);
        ArrayAdapter<Locality> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, arrLocalities);

        textView.setAdapter(adapter);
    }

    private void selectPicture() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.sign_picture_select));
        alert.setMessage(getString(R.string.sign_select_camera_library));

        alert.setPositiveButton(getString(R.string.sign_library), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                launchGallery();
            }
        });

        alert.setNegativeButton(getString(R.string.sign_camera), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Camera capture is launched only when the permission flag is set; otherwise a
                // toast asks the user to accept the permission.
                if (isCameraAccepted) {
                    launchPhotoPicker();
                }
                else {
                    Toast.makeText(SignUpActivity.this, R.string.accept_permission, Toast.LENGTH_LONG).show();
                }
            }
        });

        alert.show();
    }

    private void launchGallery() {
        // Picks from the external images collection; the result comes back under GALLERY_PICTURE.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        NoteleApplication.getInstance().blockAppCloseInBackground = true;
        startActivityForResult(photoPickerIntent, GALLERY_PICTURE);
    }

    private void launchPhotoPicker() {
        // Replaces the StrictMode VM policy with one built with no checks before a file Uri is
        // handed to another app.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is created through Utilities and kept as a file Uri, so onActivityResult
        // can use it as the picture.
        cameraFileUri = Uri.fromFile(Utilities.getOutputMediaFile(this));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);

        NoteleApplication.getInstance().blockAppCloseInBackground = true;
        startActivityForResult(intent, TAKE_PHOTO);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results change the picture; a cancelled pick leaves the previous one in
        // place.
        if (resultCode == RESULT_OK) {
            if (requestCode == GALLERY_PICTURE) {
                // Gallery result arrives in data as a content Uri, turned into its file; for
                // TAKE_PHOTO data may be null, so the saved file URI is used instead.
                try {
                    String path = FileUtilities.getPath(this, data.getData());
                    // When the path cannot be resolved, the picture becomes null, which clears any
                    // earlier choice.
                    picture = path == null ? null : Uri.fromFile(new File(path));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            else if (requestCode == TAKE_PHOTO) {
                picture = cameraFileUri;
            }
            TextView pictureTitle = findViewById(R.id.sign_select_picture);
            // The button text switches to the update wording once a picture is set, and back to
            // the select wording when it is null.
            int titleID = picture == null ? R.string.sign_picture_select : R.string.sign_picture_update;
            pictureTitle.setText(getString(titleID));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request 0 is the camera and storage request made in onCreate; the camera counts as
            // accepted only when the grants at index 0 and index 1 are both given.
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    isCameraAccepted = true;
                }

                break;
            }
        }
        // Passes the result on so the base class still receives it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        int idClicked = v.getId();

        // Register starts the code step, not the registration itself.
        switch (idClicked) {
            case R.id.sign_select_picture:
                selectPicture();
                break;
            case R.id.sign_bt_register:
                signUpCode();
                break;
            case R.id.sign_bt_cancel:
                onBackPressed();
                break;
        }
    }
}
