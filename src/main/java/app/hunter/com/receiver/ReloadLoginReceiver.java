/*
 * Passes the "tk" string extra of a "LOGINED_OK" broadcast to the TextListener; TextUtils.equals
 * lets a null action simply not match.
 */
package app.hunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.hunter.com.listeners.TextListener;

public class ReloadLoginReceiver extends BroadcastReceiver {
	private TextListener listener;

	public ReloadLoginReceiver(TextListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {		
		if (TextUtils.equals(intent.getAction(), "LOGINED_OK")) {
			// Null when the extra is absent, and it is passed on as is.
			String token = intent.getStringExtra("tk");
			listener.onTextChanged(token);
		}
	}
}
