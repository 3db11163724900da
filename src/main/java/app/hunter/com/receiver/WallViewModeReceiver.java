/*
 * BroadcastReceiver with its own single-method listener interface; a matching broadcast signals
 * only that the mode switched.
 */
package app.hunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the wallpaper lists that the view mode (grid, cards, columns) was switched; registered
 * for the "changeview_mode" broadcast.
 */
public class WallViewModeReceiver extends BroadcastReceiver {

	public interface ViewModeListener {
		/**
		 * No mode is passed, so implementers must read the current mode themselves.
		 */
		public void onViewModeChanged();
	}

	private ViewModeListener listener;

	public WallViewModeReceiver(ViewModeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !"changeview_mode".equals(intent.getAction())) {
			return;
		}
		listener.onViewModeChanged();
	}
}
