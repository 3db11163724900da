/*
 * Handles the system connectivity broadcast. Events that arrive within minIntervalMillis of the
 * previous one are dropped. The rest are re-sent with the same extras under the app's own action,
 * which ConnectivityChangedChildReceiver instances listen for. When the attached NetworkInfo
 * reports connected and the local hour is 9 or later, it also starts NotificationService to check
 * installed apps.
 */
package app.hunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import app.hunter.com.NotificationService;

import java.util.Calendar;

public class ConnectivityChangedReceiver extends BroadcastReceiver {

	private long minIntervalMillis = 3000;

	/**
	 * Static, so every instance of this receiver shares the time of the last event.
	 */
	private static long lastEventTime;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			long time = System.currentTimeMillis();
			// ignore events that arrive too close to the previous one
			if (time - lastEventTime <= minIntervalMillis) {
				// The time is updated even for a dropped event, so a steady burst keeps being
				// suppressed: events at 0, 2000 and 4000 ms drop both later ones.
				lastEventTime = time;
				return;
			}
			lastEventTime = time;

			final Bundle extras = intent.getExtras();
			if (extras != null) {
				Intent i = new Intent("app.hunter.com.net.conn.CONNECTIVITY_CHANGE");
				i.putExtras(extras);
				context.sendBroadcast(i);
			}
			if (extras != null && extras.containsKey("networkInfo")) {
				NetworkInfo networkInfo = (NetworkInfo) extras
						.get("networkInfo");
				if (networkInfo != null && networkInfo.isConnected()) {
					onConnected(context);
					startInstalledAppCheck(context);
				}
			}
		}
	}

	private void onConnected(Context context) {

	}

	private void startInstalledAppCheck(Context ctx) {
		Calendar c = Calendar.getInstance();
		int h = c.get(Calendar.HOUR_OF_DAY);

		// Only hours 9 to 23 start the check, so 08:59 skips it and 09:00 starts it.
		if (h >= 9) {
			Intent startServIntent = new Intent(ctx, NotificationService.class);
			startServIntent.setAction("_check_installed_app");
			ctx.startService(startServIntent);
		}
	}
}
