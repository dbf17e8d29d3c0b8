package net.ralleria.androidutils.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intent shortcuts.
 */
public class EAIntentUtils {

    /**
     * Opens the URL in the app that views it, usually the browser. Nothing happens when no app can
     * view it.
     *
     * @param newTask starts the viewer in a new task, which a caller without an Activity context
     *                (application, service) needs
     */
    public static void startActionViewWithUrl(Context context, String url, boolean newTask) {
        // Uri.parse does not validate, so a malformed url still builds an intent, which then may
        // match no app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            // Throws ActivityNotFoundException when no app matches; it is caught so the caller
            // carries on.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
