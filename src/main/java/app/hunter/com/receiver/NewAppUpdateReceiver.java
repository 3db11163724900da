/*
 * Forwards the update info stored in AppVnApplication to a MessageListener when the matching
 * action arrives.
 */
package app.hunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.hunter.com.AppVnApplication;
import app.hunter.com.listeners.MessageListener;

/**
 * Told (through the LocalBroadcastManager) that new app-update information has been stored;
 * forwards the stored update JSON ("_sys_ud_if") to the listener.
 */
public class NewAppUpdateReceiver extends BroadcastReceiver {
	private MessageListener listener;

	public NewAppUpdateReceiver(MessageListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The info is read when the broadcast arrives rather than carried in the intent, so the
		// listener gets whatever is stored at that moment. A receiver built with a null listener
		// ignores every broadcast.
		if (listener != null && "_new_app_ud_action".equals(intent.getAction())) {
			listener.onMessage(AppVnApplication.getSysUpdateInfo());
		}
	}
}
