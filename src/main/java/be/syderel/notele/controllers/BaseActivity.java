/*
 * Base for the app's activities: onCreate sends the user back through LaunchActivity when
 * DataShared is empty, and onResume records itself as NoteleApplication's current activity.
 */
package be.syderel.notele.controllers;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import be.syderel.notele.application.NoteleApplication;
import be.syderel.notele.helpers.DataShared;

public class BaseActivity extends AppCompatActivity {

    /**
     * Read in onCreate, so a subclass must set it to false before super.onCreate to skip the
     * restart.
     */
    public boolean restartAppIfSharedDataEmpty = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DataShared.sharedInstance().isEmpty() && restartAppIfSharedDataEmpty) {
            restartApplication();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NoteleApplication.getInstance().currentActivity = this;
    }

    public void restartApplication() {
        startActivity(new Intent(this, LaunchActivity.class));
        // finish after starting LaunchActivity so back does not return to this screen.
        finish();
    }
}
