/*
 * Reacts to the device being unlocked (ACTION_USER_PRESENT) when AppUtil reports a network
 * connection. It asks NotificationService to check installed apps and to run the action named by
 * AppConstants.SHOW_NOTI_UDAA_KEY, each only from 09:00 local time. Every action is logged; other
 * actions do nothing more.
 */
package app.hunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.hunter.com.NotificationService;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.AppUtil;

import java.util.Calendar;

public class StateChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		Log.e("StateChangedReceiver", "stateChangedReceiver=" + action);

		if (action.equals(Intent.ACTION_USER_PRESENT)) {
			if (AppUtil.isNetworkConnected(context)) {
				startInstalledAppCheck(context);
				startAppSync(context);				
				onUserPresent(context);
			}
		}
	}

	private void onUserPresent(Context context) {

	}

	private void startAppSync(Context context) {
		Calendar c = Calendar.getInstance();
		int h = c.get(Calendar.HOUR_OF_DAY);

		// Same hour gate as startInstalledAppCheck: the service starts for hours 9 to 23 and is
		// skipped between midnight and 08:59.
		if (h >= 9) {
			Intent startServIntent = new Intent(context,
					NotificationService.class);
			startServIntent.setAction(AppConstants.SHOW_NOTI_UDAA_KEY);
			context.startService(startServIntent);
		}		
	}

	private void startInstalledAppCheck(Context ctx) {
		Calendar c = Calendar.getInstance();
		int h = c.get(Calendar.HOUR_OF_DAY);

		if (h >= 9) {
			Intent startServIntent = new Intent(ctx, NotificationService.class);
			startServIntent.setAction("_check_installed_app");
			ctx.startService(startServIntent);
		}
	}	
}
