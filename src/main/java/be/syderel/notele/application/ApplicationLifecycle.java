/*
 * Observes a lifecycle and, on stop, finishes the application's current activity and removes its
 * task, unless a one-time flag on the application asks to skip this stop.
 */
package be.syderel.notele.application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import be.syderel.notele.controllers.MainActivity;

class ApplicationLifecycle implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onGoToBackground() {
        // The flag is cleared as soon as it is read, so it exempts only the next stop.
        if (NoteleApplication.getInstance().blockAppCloseInBackground) {
            NoteleApplication.getInstance().blockAppCloseInBackground = false;
            return;
        }

        // Close the app when it goes to the background
        if (NoteleApplication.getInstance().currentActivity != null) {

            // When the current screen is the main activity, its video playback is released before
            // the task is removed.
            if (NoteleApplication.getInstance().currentActivity instanceof MainActivity) {
                ((MainActivity) NoteleApplication.getInstance().currentActivity).releaseVideoPlayback();
            }

            NoteleApplication.getInstance().currentActivity.finishAndRemoveTask();
        }
    }

}
