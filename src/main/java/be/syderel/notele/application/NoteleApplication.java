package be.syderel.notele.application;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * The application: gives its instance to the app, knows the activity in the foreground and closes
 * the app when it goes to the background (ApplicationLifecycle).
 */
public class NoteleApplication extends Application {
    /**
     * Null until onCreate has run. DBManager takes its Context from here.
     */
    private static NoteleApplication INSTANCE;

    /** The activity in the foreground, set by BaseActivity.onResume. */
    public Activity currentActivity;

    /** Lets the next move to the background pass without closing the app (share, pickers, camera). */
    public boolean blockAppCloseInBackground = false;

    public static NoteleApplication getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        // ProcessLifecycleOwner reports the whole process going to the foreground or background,
        // not a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationLifecycle());
    }
}
