/*
 * On a "_u_d_nt_action" broadcast, matched ignoring case, it reads three int extras and passes
 * them to the RangeListener.
 */
package app.hunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.hunter.com.listeners.RangeListener;

public class UpdateNewTYMReceiver extends BroadcastReceiver {
	private RangeListener listener;

	public UpdateNewTYMReceiver(RangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equalsIgnoreCase("_u_d_nt_action")) {
			int p = intent.getIntExtra("_new_ptym", 0);
			int g = intent.getIntExtra("_new_gtym", 0);
			// The other two extras default to 0 when absent; this one defaults to -1.
			int y = intent.getIntExtra("_new_ytym", -1);

			listener.onRangeChanged(p, g, y);
		}
	}
}
