/*
 * BroadcastReceiver that hands one int extra to an IndexListener.
 */
package app.hunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.hunter.com.listeners.IndexListener;

/**
 * Hands the number of running downloads, sent by AllDownloadingFragment with the action
 * "_id.apptoko.com.ud_bdl" and the extra "total_download", to the listener (a download badge).
 */
public class UpdateBageDownloadReceiver extends BroadcastReceiver {
	private IndexListener listener;

	public UpdateBageDownloadReceiver(IndexListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// TextUtils.equals accepts a null action, which simply fails to match.
		if (TextUtils.equals(intent.getAction(), "_id.apptoko.com.ud_bdl")) {
			// A missing total_download arrives as 0, which shows as no running downloads.
			listener.onIndexChanged(intent.getIntExtra("total_download", 0));
		}
	}
}
