/*
 * Builds an ApplicationInfo from the "packagename", "version" and "title" extras of a
 * "_REFRESH_UPDATE_LIST" broadcast. It passes that object to the AppStateListener together with
 * two boolean flags read from the intent.
 */
package app.hunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.hunter.com.listeners.AppStateListener;
import app.hunter.com.model.ApplicationInfo;

/**
 * Use for refresh Updatable List after an app's state changes
 */
public class RefreshUpdatableListReceiver extends BroadcastReceiver {
	private AppStateListener listener;

	public RefreshUpdatableListReceiver(AppStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("_REFRESH_UPDATE_LIST")) {
			ApplicationInfo app = new ApplicationInfo();

			app.setPackageName(intent.getStringExtra("packagename"));
			app.setCurrenVersion(intent.getStringExtra("version"));
			app.setName(intent.getStringExtra("title"));
			// Missing flags default to "new" true and "uninstall" false, so an intent carrying
			// neither reports isNew true and b false.
			boolean isNew = intent.getBooleanExtra("new",
					true);
			boolean b = intent.getBooleanExtra("uninstall",
					false);

			listener.onAppStateChanged(app, isNew, b);
		}
	}

}
