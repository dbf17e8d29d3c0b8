/*
 * Login screen that sends the entered user name and password to the user web service. On a User
 * result, it stores the user in the shared data holder and in shared preferences, then closes. A
 * register button opens SignUpActivity for a result; when that returns OK with user_authenticate
 * set, the user that sign-up put in DataShared is logged in with its email and password through
 * the same login path. The progress bar is shown while each request runs and is hidden in both
 * result paths.
 */
package be.syderel.notele.controllers.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import be.syderel.notele.R;
import be.syderel.notele.controllers.BaseActivity;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.SharedPreferencesHelper;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.user.User;
import be.syderel.notele.network.webservices.NoteleUserWebservice;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;

public class AuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used to recognise SignUpActivity's result in onActivityResult.
     */
    private static int SIGN_UP_ACTIVITY = 1;

    private ProgressBar loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        loadingIndicator = findViewById(R.id.auth_progress);

        findViewById(R.id.auth_bt_cancel).setOnClickListener(this);
        findViewById(R.id.auth_bt_register).setOnClickListener(this);

        Button btnLogin = findViewById(R.id.auth_bt_login);
        btnLogin.setOnClickListener(this);
        // Tints the login button with a fixed hex colour through ViewUtilities.
        ViewUtilities.changeButtonTintColor(btnLogin, "#36E5A3");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_bt_register:
                openSignUpActivity();
                break;
            case R.id.auth_bt_cancel:
                onBackPressed();
                break;
            case R.id.auth_bt_login: {
                // The fields are looked up on each tap, and their text is read at that moment.
                EditText loginField = findViewById(R.id.auth_field_user);
                EditText passwordField = findViewById(R.id.auth_field_password);
                login(loginField.getText().toString(), passwordField.getText().toString());
            }
            break;
        }
    }

    private void login(String login, String password) {
        // Shown before the request; onResult and onError each hide it again.
        loadingIndicator.setVisibility(View.VISIBLE);
        NoteleUserWebservice.sharedInstance(this).authenticate(login, password, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {

                // Any result that is not a User counts as a failure and goes to onError with a
                // null error, which then only shows the toast.
                if (object instanceof User) {
                    User user = (User) object;
                    DataShared.sharedInstance().setUser(user);
                    // Persists the user beyond the in-memory copy held by DataShared.
                    SharedPreferencesHelper.sharedInstance(AuthActivity.this).registerUser(user, true);

                    // Leaves the screen once the user is stored.
                    onBackPressed();
                } else {
                    onError(null);
                }
                loadingIndicator.setVisibility(View.INVISIBLE);
            }


            @Override
            public void onError(VolleyError error) {
                // The error is null when onResult forwards a result that is not a User.
                if (error != null) {
                    error.printStackTrace();
                }
                Toast.makeText(AuthActivity.this, R.string.auth_error, Toast.LENGTH_LONG).show();
                loadingIndicator.setVisibility(View.INVISIBLE);

            }
        });
    }

    private void openSignUpActivity() {
        Intent intent = new Intent(AuthActivity.this, SignUpActivity.class);
        startActivityForResult(intent, SIGN_UP_ACTIVITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SIGN_UP_ACTIVITY && resultCode == RESULT_OK) {
            // Only the user_authenticate extra that SignUpActivity sets with RESULT_OK triggers an
            // automatic login; that activity always supplies a result intent on this path.
            boolean authenticate = data.getBooleanExtra("user_authenticate", false);

            if (authenticate) {
                User user = DataShared.sharedInstance().getUser();

                if (user != null) {
                    // Logs in with the email and password of the User that SignUpActivity stored
                    // in DataShared after registering.
                    login(user.getEmail(), user.getPassword());
                }
            }

        }
    }
}
