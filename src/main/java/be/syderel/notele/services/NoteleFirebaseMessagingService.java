/*
 * Turns incoming push messages into system notifications and sends refreshed push tokens to the
 * server. onMessageReceived lets the parent listener handle the message first and copies the data
 * payload into a Bundle. It uses the "alert" field as the body text and makes sure the
 * high-importance channel exists on Android O and later. It then posts a notification whose tap
 * either opens the payload's "url" or launches LaunchActivity on top of its parent stack.
 * onNewToken passes each new token to SmartPushHttpDownloadUtility.registerToServer.
 */
package be.syderel.notele.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import be.syderel.notele.R;
import be.syderel.notele.controllers.LaunchActivity;

import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Random;

import net.ralleria.smartpush.smartpushlibrary.services.SmartPushFirebaseListenerService;
import net.ralleria.smartpush.smartpushlibrary.utils.SmartPushHttpDownloadUtility;

import org.json.JSONException;

public class NoteleFirebaseMessagingService extends SmartPushFirebaseListenerService {

    /**
     * The same id is used to create the channel and to build every notification. On Android O and
     * later, a notification posted to an id with no registered channel is not shown.
     */
    public static final String CHANNEL_ID = "notele_channel_id";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The parent listener's handling runs before this class builds its own notification.
        super.onMessageReceived(remoteMessage);

        Map<String,String> data = remoteMessage.getData();
        Bundle notificationData = new Bundle();
        // Every data entry is copied as a string. A payload without "alert" leaves messageBody
        // null, so the notification shows a title but no text.
        for (String key: data.keySet()) {
            notificationData.putString(key, data.get(key).toString());
        }
        String messageBody = notificationData.getString("alert");

        // This runs on every message. Creating a channel whose id already exists only updates its
        // name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        // BigTextStyle lets a long alert expand beyond the single collapsed line.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setChannelId(CHANNEL_ID)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));

        Intent intent = null;
        // Percent-encoded links are decoded as UTF-8, so "a%2Fb" becomes "a/b" and "+" becomes a
        // space. If decoding throws, for example on a malformed "%" escape, the raw value is used.
        if (notificationData.containsKey("url")) {
            intent = new Intent(Intent.ACTION_VIEW);
            String url;
            try {
                url = URLDecoder.decode(notificationData.getString("url"), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                url = notificationData.getString("url");
            }
            intent.setData(Uri.parse(url));
        } else {
            intent = new Intent(this, LaunchActivity.class);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // LaunchActivity's declared parents go on the stack before the target, so Back from the
        // opened screen walks through them.
        stackBuilder.addParentStack(LaunchActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 and FLAG_UPDATE_CURRENT: a PendingIntent is shared only by intents equal in
        // action and data, so each link (or none) keeps its own target and only the extras of an
        // equal one are replaced. FLAG_IMMUTABLE is required when targeting API 31 and later.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        // The pattern alternates wait and vibrate durations in milliseconds, starting with a 100
        // ms wait. The LED blinks 3000 ms on and 3000 ms off. On Android O and later the channel's
        // settings govern both.
        notificationBuilder.setVibrate(new long[] {100, 100, 100, 100, 100});
        notificationBuilder.setLights(Color.BLUE, 3000, 3000);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id makes each message add a new notification instead of replacing the last one.
        // If two ids happen to collide, the later notification replaces the earlier one.
        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
    }


    /**
     * Registration failures, whether network or JSON, are only logged. The token is not retried
     * here.
     */
    @Override
    public void onNewToken(String newFirebaseToken) {
        try
        {
            SmartPushHttpDownloadUtility.registerToServer(newFirebaseToken);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
