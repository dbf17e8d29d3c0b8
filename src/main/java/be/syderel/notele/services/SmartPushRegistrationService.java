/*
 * Fetches a push token on the IntentService worker thread and registers it with the push server.
 * Any failure is logged.
 */
package be.syderel.notele.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import net.ralleria.smartpush.smartpushlibrary.utils.SmartPushHttpDownloadUtility;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SmartPushRegistrationService extends IntentService {

    public SmartPushRegistrationService() {
        super("SmartPushRegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getToken blocks on the network, which fits here because onHandleIntent runs off the
            // main thread. Any exception from the fetch or the registration ends in the catch
            // below without a retry.
            String newFirebaseToken = FirebaseInstanceId.getInstance().getToken("YOUR_SENDER_ID", FirebaseMessaging.INSTANCE_ID_SCOPE);
            SmartPushHttpDownloadUtility.registerToServer(newFirebaseToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
