/*
 * BroadcastReceiver that passes the do_action code and two string extras to a DetailsListener,
 * after dropping null intents and other actions.
 */
package app.hunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.hunter.com.listeners.DetailsListener;

/**
 * Passes a click on a top banner to the store page; registered for the
 * "app.hunter.com.CLICK_BANNER_TOP" broadcast, whose "do_action" is 1 for a click on the image and
 * 2 for a click on the download button, with the store type ("toptype") and the item slug
 * ("slug").
 */
public class ClickedBannerTopReceiver extends BroadcastReceiver {

	private DetailsListener listener;

	public ClickedBannerTopReceiver(DetailsListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !"app.hunter.com.CLICK_BANNER_TOP".equals(intent.getAction())) {
			return;
		}
		// A missing do_action arrives as 0, which is neither the image code nor the button code,
		// so the listener must handle it as a separate case.
		listener.onDetailsChanged(intent.getIntExtra("do_action", 0), intent.getStringExtra("toptype"),
				intent.getStringExtra("slug"));
	}
}
