/*
 * Tests how NoteleFirebaseMessagingService turns data messages into notifications and how devices
 * are registered with the push service. The tap helper clears the posted notifications, delivers
 * one message, checks the first notification's channel, title and text, and returns the intent its
 * tap would fire. The registration tests start a PushServer stub with an account and point the
 * SmartPush library at it, either through a system property or through SmartPushUtils.setAllDatas.
 * They then read the registrations the stub recorded.
 */
package be.syderel.notele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import be.syderel.notele.controllers.LaunchActivity;
import be.syderel.notele.services.NoteleFirebaseMessagingService;
import be.syderel.notele.stubs.PushServer;
import be.syderel.notele.stubs.RobolectricHost;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import net.ralleria.smartpush.smartpushlibrary.utils.SmartPushUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static NoteleFirebaseMessagingService service() {
        // Only onCreate runs; the service is never started with an intent, and the tests call its
        // callbacks directly.
        return Robolectric.buildService(NoteleFirebaseMessagingService.class).create().get();
    }

    /** The notification a message posts, with the intent its tap opens. */
    private static Intent tap(NoteleFirebaseMessagingService service, RemoteMessage message, String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first makes get(0) the notification posted for this message alone.
        manager.cancelAll();
        service.onMessageReceived(message);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(NoteleFirebaseMessagingService.CHANNEL_ID, notification.getChannelId());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The intent saved in the notification's content PendingIntent, which is what tapping it
        // would open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aMessageBecomesANotificationOpeningItsUrlOrTheApp() {
        NoteleFirebaseMessagingService service = service();

        // The url value is percent-encoded; the intent must carry it decoded.
        Intent withUrl = tap(service, new RemoteMessage.Builder("app").addData("alert", "Alerte météo sur le Hainaut")
                .addData("url", "https%3A%2F%2Fwww.tvnews.example%2Farticle%2F106").build(), "Alerte météo sur le Hainaut");
        assertEquals(Intent.ACTION_VIEW, withUrl.getAction());
        assertEquals("https://www.tvnews.example/article/106", withUrl.getDataString());

        Intent withoutUrl = tap(service, new RemoteMessage.Builder("app").addData("alert", "Le journal commence").build(), "Le journal commence");
        // Without a url, the tap opens LaunchActivity instead of a VIEW intent.
        assertEquals(LaunchActivity.class.getName(), withoutUrl.getComponent().getClassName());
        assertTrue(((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(NoteleFirebaseMessagingService.CHANNEL_ID) != null);
    }

    @Test
    public void theLaunchRegistersThisDeviceWithItsTokenAndData() throws Exception {
        Station.start();
        PushServer push = PushServer.start("push-user@mail.example", "YOUR_PASSWORD");
        // Points the library's base address at the stub. The finally block clears the property so
        // other tests get the default.
        System.setProperty("smartpush.baseUrl", push.baseUrl());
        try {
            RobolectricHost.launch(new Intent(Intent.ACTION_MAIN));
            // Registration happens asynchronously after launch, so the test polls for it, then
            // checks that exactly one was made.
            Station.await(() -> !push.registrations().isEmpty());

            assertEquals(1, push.registrations().size());
            PushServer.Registration registration = push.registrations().get(0);
            // The token sent must be the one FirebaseInstanceId gives for this sender id and
            // messaging scope.
            assertEquals(FirebaseInstanceId.getInstance().getToken("YOUR_SENDER_ID", FirebaseMessaging.INSTANCE_ID_SCOPE), registration.token);
            Context app = RuntimeEnvironment.getApplication();
            // The device id sent is the platform's ANDROID_ID.
            assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), registration.device.get("deviceId"));
            assertEquals("3.2.1 PHONE", registration.device.get("appVersion") + " " + registration.device.get("deviceType"));
        } finally {
            System.clearProperty("smartpush.baseUrl");
            push.stop();
        }
    }

    @Test
    public void aNewTokenIsRegisteredWithTheDeviceDataAndAWrongAccountIsRefused() throws Exception {
        PushServer push = PushServer.start("push-user@mail.example", "secret");
        try {
            // Sets the library's data directly, including the stub's address and the account, so
            // no launch is needed.
            SmartPushUtils.setAllDatas("sender", "fr", "Pixel", "3.2.1", "notele", "15", "device-1", "PHONE",
                    "http://127.0.0.1:1/", push.baseUrl(), true, "push-user@mail.example", "secret");
            service().onNewToken("token-1");
            // Checked without waiting, so the registration has finished by the time onNewToken
            // returns.
            assertEquals(1, push.registrations().size());
            assertEquals("token-1", push.registrations().get(0).token);
            assertEquals("device-1", push.registrations().get(0).device.get("deviceId"));
            assertEquals("PHONE", push.registrations().get(0).device.get("deviceType"));

            // Same data with a wrong password: the stub refuses, and the count stays at 1.
            SmartPushUtils.setAllDatas("sender", "fr", "Pixel", "3.2.1", "notele", "15", "device-1", "PHONE",
                    "http://127.0.0.1:1/", push.baseUrl(), true, "push-user@mail.example", "wrong");
            service().onNewToken("token-2");
            assertEquals(1, push.registrations().size());
        } finally {
            push.stop();
        }
    }
}
