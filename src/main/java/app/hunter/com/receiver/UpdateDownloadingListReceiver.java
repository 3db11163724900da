/*
 * BroadcastReceiver that turns one action into a call of RetryListener.onRetry; the intent carries
 * no data.
 */
package app.hunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.hunter.com.listeners.RetryListener;

/**
 * Tells the listener (the downloading page) that the download service has started a download, so
 * its list must be brought up to date; the service sends the action "_ud_dl_list".
 */
public class UpdateDownloadingListReceiver extends BroadcastReceiver {
	private RetryListener listener;

	public UpdateDownloadingListReceiver(RetryListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action, or a null one, is ignored. The listener comes only from the
		// constructor and is called without a null check.
		if (TextUtils.equals(intent.getAction(), "_ud_dl_list")) {
			listener.onRetry();
		}
	}
}
