/*
 * Feeds six Parse-style push payloads to every receiver the manifest declares for Parse's push
 * action. It then opens each resulting notification's intent in HandleExternalItemFrParseActivity
 * and checks which activity or address that activity starts. Each payload's title is its index in
 * the table, so a notification can be matched back to its expected target whatever order the
 * manager lists them in.
 */
package app.hunter.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.hunter.com.commons.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void eachPushGetsANotificationThatOpensWhatItsTypeNames() throws Exception {
		// The push's fields, then the activity or the address that its notification opens.
		String[][] pushes = {
				{"{'app_id':'pixel-notes'}", ItemBrokerActivity.class.getName()},
				{"{'type':'open_market','url':'com.example.torchplus'}", "market://details?id=com.example.torchplus"},
				{"{'type':'open_market','url':'com.example.supermarket'}", "market://details?id=com.example.supermarket"},
				{"{'type':'open_url','url':'https://www.store.example/promo/notes'}", "https://www.store.example/promo/notes"},
				{"{'type':'open_app'}", SplashActivity.class.getName()},
				{"{'collection_id':9001}", CollectionDetails.class.getName()}};
		Application app = RuntimeEnvironment.getApplication();
		// Each goes to the manifest's receivers of Parse's push action, as Parse hands it on; all are
		// shown before any is tapped, so each notification must keep its own push.
		for (int i = 0; i < pushes.length; i++) {
			// org.json accepts the single-quoted fields. The title is the row index as text, for
			// example "3", which is read back below.
			JSONObject data = new JSONObject(pushes[i][0]).put("from", AppConstants.PARSE_HOST).put("title", "" + i)
					.put("message", "Push " + i).put("force", 1);
			Intent push = new Intent(AppConstants.PARSE_PUSH_RECEIVE_ACTION).setPackage(app.getPackageName())
					.putExtra("com.parse.Data", data.toString());
			// Receivers are found through the package manager and then created by reflection. Each
			// is called directly with the application, so every class needs a public no-argument
			// constructor.
			for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(push, 0)) {
				((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, push);
			}
		}

		NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		// One notification per push; a smaller count would mean a later push replaced an earlier
		// one.
		assertEquals(pushes.length, shadowOf(manager).getAllNotifications().size());
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			int i = Integer.parseInt(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			// The saved intent is the one the notification's PendingIntent wraps, which is what a
			// tap would send.
			Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
			Activity handler = Robolectric.buildActivity(HandleExternalItemFrParseActivity.class, tap).create().get();
			Intent target = shadowOf(handler).getNextStartedActivity();
			assertEquals(pushes[i][1], target.getComponent() != null ? target.getComponent().getClassName() : target.getDataString());
			// Rows 0 and 5 must also pass on the id from their push.
			if (i == 0) {
				assertEquals("pixel-notes", target.getStringExtra("application_id"));
			} else if (i == 5) {
				assertEquals("9001", target.getStringExtra("collection_id"));
			}
		}
	}
}
