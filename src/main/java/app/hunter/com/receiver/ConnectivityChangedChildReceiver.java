/*
 * Relays the app's own connectivity rebroadcast to a FlagListener: for an intent with the custom
 * change action whose extras hold a non-null NetworkInfo under "networkInfo", it logs
 * isAvailable() and passes that value to onFlagChanged. Other actions, missing extras and missing
 * network info are ignored.
 */
package app.hunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;

import app.hunter.com.commons.TraceLog;
import app.hunter.com.listeners.FlagListener;

public class ConnectivityChangedChildReceiver extends BroadcastReceiver {

	private FlagListener listener;

	/**
	 * The listener may be null, in which case onReceive does nothing.
	 */
	public ConnectivityChangedChildReceiver(FlagListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (listener != null
				&& action.equals("app.hunter.com.net.conn.CONNECTIVITY_CHANGE")) {
			final Bundle extras = intent.getExtras();
			if (extras != null && extras.containsKey("networkInfo")) {
				NetworkInfo networkInfo = (NetworkInfo) extras.get("networkInfo");
				if (networkInfo != null) {
					TraceLog.info("onReceive-isAvailable=" + networkInfo.isAvailable());
					if (listener != null) {
						listener.onFlagChanged(networkInfo.isAvailable());
					}
				}
			}
		}
	}
}
