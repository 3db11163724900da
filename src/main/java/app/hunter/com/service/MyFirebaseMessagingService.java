/*
 * Turns incoming Firebase Cloud Messaging messages into a local notification that opens
 * SplashActivity. onMessageReceived accepts a message only when it carries a notification payload
 * with a body. It can take the title from the data map, then hands the body to showNotification,
 * which builds and posts the notification. The title is kept in an instance field that the two
 * methods share.
 */
package app.hunter.com.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import app.hunter.com.R;
import app.hunter.com.SplashActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsg";
    /**
     * Default title used when the data map carries no "title" entry.
     */
    private String notificationTitle = "Storefront";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("MyFirebaseMsgService", "onMessageReceived");
        Map<String, String> data = remoteMessage.getData();
        // Messages without a notification body, such as data-only ones, are logged and dropped
        // here. The force and link entries below are only logged.
        if (data != null && remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            if (data != null && data.containsKey("force")) {
                Log.i("MyFirebaseMsg", "Has force key:" + data.get("force"));
            }

            if (data != null && data.containsKey("link")) {
                Log.i("MyFirebaseMsg", "Has force key:" + data.get("link"));
            }
            if (data != null && data.containsKey("title")) {
                Log.i("MyFirebaseMsg", "Has force key:" + data.get("title"));
                // Replaces the default title in the field that showNotification reads.
                notificationTitle = data.get("title");
            }

            Log.i("MyFirebaseMsg", "Notification Message Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getBody());
        } else {
            Log.w("MyFirebaseMsgService", "Has no data onMessageReceived");
        }
    }

    private void showNotification(String body) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Uses request code 0 with FLAG_ONE_SHOT, so the pending intent can be fired only once,
        // and every message builds it with the same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent,
                PendingIntent.FLAG_ONE_SHOT);



        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        android.support.v4.app.NotificationCompat.Builder notificationBuilder =
                new android.support.v4.app.NotificationCompat.Builder(this)
                        .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                ? R.drawable.icon_noti_white : R.drawable.icon_noti)
                        .setContentTitle(notificationTitle)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id of 0 means each new message replaces the previous notification instead of
        // stacking beside it.
        notificationManager.notify(0 , notificationBuilder.build());
    }
}
