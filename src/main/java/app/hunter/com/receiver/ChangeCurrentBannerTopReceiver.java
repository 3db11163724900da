/*
 * BroadcastReceiver that forwards two string extras to a PairSelectListener, ignoring null intents
 * and any other action.
 */
package app.hunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.hunter.com.listeners.PairSelectListener;

/**
 * Tells a store page which top banner is now the current one; registered for the
 * "change_current_ban_action" broadcast, which carries the store type ("toptype") and the
 * banner's item slug ("slug").
 */
public class ChangeCurrentBannerTopReceiver extends BroadcastReceiver {

	private PairSelectListener listener;

	public ChangeCurrentBannerTopReceiver(PairSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !"change_current_ban_action".equals(intent.getAction())) {
			return;
		}
		// Missing extras arrive as null. The listener comes only from the constructor and is not
		// null-checked, so it must be supplied.
		listener.onPairSelected(intent.getStringExtra("toptype"), intent.getStringExtra("slug"));
	}
}
