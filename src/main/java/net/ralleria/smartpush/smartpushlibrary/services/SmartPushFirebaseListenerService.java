package net.ralleria.smartpush.smartpushlibrary.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Base Firebase service of SmartPush; the app extends it to show its own notifications.
 */
public class SmartPushFirebaseListenerService extends FirebaseMessagingService {
    private static final String TAG = "SmartPush";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only logs the sender and the data map; the app's subclass overrides this to show its
        // notification.
        Log.d(TAG, "Push message from " + remoteMessage.getFrom() + ": " + remoteMessage.getData());
    }
}
