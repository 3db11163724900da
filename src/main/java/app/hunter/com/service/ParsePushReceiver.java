/*
 * Receives Parse push broadcasts and turns those sent from the app's own host into notifications.
 * onReceive lets the Parse base class run first, then parses the JSON in the "com.parse.Data"
 * extra, copies its fields into a MessageParseItem and passes that to showNotification.
 * showNotification picks the target activity from the message's type and extra action, and
 * attaches the item as an extra. It posts the notification under a random id that also serves as
 * the pending intent's request code.
 */
package app.hunter.com.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.HandleExternalItemFrParseActivity;
import app.hunter.com.HomeActivity;
import app.hunter.com.R;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.model.MessageParseItem;

import com.parse.ParseBroadcastReceiver;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushReceiver extends ParseBroadcastReceiver {

    private static String TAG = "ParsePushReceiver";

    public void showNotification(Context context, MessageParseItem data) {
        // The content text renders the message as HTML, while the expanded big-text style is given
        // the raw message string.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(getSmallIconResId())
                .setContentTitle(data.getTitle())
                .setContentText(Html.fromHtml(data.getMessage()))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(data.getMessage()));

        Intent notificationIntent;

        // The routing order matters. A "best_deal" type, in any case, goes to HomeActivity with
        // the type attached, even if an extra action is set. Otherwise extra action 0 goes to
        // HomeActivity and any other value goes to HandleExternalItemFrParseActivity.
        if (data.getType().equalsIgnoreCase("best_deal")) {
            notificationIntent = new Intent(context, HomeActivity.class);
            notificationIntent.putExtra("type", data.getType());
        } else if (data.getExtraAction() == 0) {
            notificationIntent = new Intent(context, HomeActivity.class);
        } else {
            notificationIntent = new Intent(context, HandleExternalItemFrParseActivity.class);
        }
        notificationIntent.putExtra("from", AppConstants.PARSE_HOST);
        // The whole MessageParseItem travels as the "data" extra, together with the host marker in
        // "from", to whichever activity opens.
        notificationIntent.putExtra("data", data);


        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The notification's id is also its request code, so each notification keeps its own
        // intent and extras.
        int notificationId = randomNotificationId();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notification);
    }

    private int getSmallIconResId() {
        int smallIconId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            smallIconId = R.drawable.icon_noti_white;
        } else {
            smallIconId = R.drawable.icon_noti;
        }
        return smallIconId;
    }

    private int randomNotificationId() {
        Random random = new Random();
        // nextInt(7000) yields 0 to 6999, so ids fall in 3000..9999. For example, a draw of 42
        // gives 3042.
        return 3000 + random.nextInt(7000);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base receiver runs before the null check, so it sees every broadcast, including ones
        // this class ignores.
        super.onReceive(context, intent);
        if (intent == null) {
            return;
        }

        if (intent.getAction().equals(AppConstants.PARSE_PUSH_RECEIVE_ACTION)) {

            try {
                String rawData = intent.getStringExtra("com.parse.Data");
                Log.i(TAG, "onReceive-data=" + rawData);
                JSONObject json = new JSONObject(rawData);

                // Pushes whose "from" value is missing or differs from AppConstants.PARSE_HOST are
                // ignored and produce no notification.
                if (json.has("from") && JsonUtil.getStringOrEmpty(json, "from").equals(AppConstants.PARSE_HOST)) {
                    String title = JsonUtil.getStringOrEmpty(json, "title");
                    String message = JsonUtil.getStringOrEmpty(json, "message");
                    String type = JsonUtil.getStringOrEmpty(json, "type");
                    String store = JsonUtil.getStringOrEmpty(json, "store");

                    // A missing or empty store falls back to "android".
                    if (TextUtils.isEmpty(store)) {
                        store = "android";
                    }

                    String app_id = JsonUtil.getStringOrEmpty(json, "app_id");

                    boolean ig = false;
                    if (json.has("gp")) {
                        // getBoolean throws JSONException for a value it cannot read as a boolean.
                        // The catch below then drops the whole push, so no notification appears.
                        ig = json.getBoolean("gp");
                    }
                    Log.i("Parse", "gp" + ig);
                    int collection_id = JsonUtil.getIntOrDefault(json, "collection_id");
                    String collection_type = JsonUtil.getStringOrEmpty(json, "collection_type");
                    String extra_param = JsonUtil.getStringOrEmpty(json, "url");
                    // The JSON "force" value becomes the extra action that showNotification routes
                    // on.
                    int extra_action = JsonUtil.getIntOrDefault(json, "force");

                    MessageParseItem data = new MessageParseItem(title, message, type, store, app_id, collection_id, collection_type, extra_param, extra_action);
                    data.setIsGP(ig);

                    showNotification(context, data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
