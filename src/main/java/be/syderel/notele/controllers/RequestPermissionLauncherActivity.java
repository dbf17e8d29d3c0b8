package be.syderel.notele.controllers;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import be.syderel.notele.R;
import be.syderel.notele.helpers.ViewUtilities;

/**
 * Base for the screens hosting the upload sheet: it holds the launcher that asks for a permission.
 * When granted the user taps the choice again; when refused the reason is explained.
 */
public class RequestPermissionLauncherActivity extends BaseActivity {

    private ActivityResultLauncher<String> requestPermissionLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerForActivityResult has to be called before the activity is started, so it is done
        // in onCreate and not on demand.
        requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            // A grant does nothing here; the user taps the choice again.
            if (!isGranted) {
                ViewUtilities.createAlert(this, getString(R.string.error_missing_permission_title), getString(R.string.error_missing_permission_body), null);
            }
        });
    }

    /**
     * Null before onCreate has run.
     */
    public ActivityResultLauncher<String> getRequestPermissionLauncher() {
        return requestPermissionLauncher;
    }
}
