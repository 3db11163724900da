/*
 * A callback that reports an app's info together with its installed and launch flags.
 */
package app.hunter.com.listeners;

import app.hunter.com.model.ApplicationInfo;

public interface AppStateListener {
    void onAppStateChanged(ApplicationInfo appInfo, boolean isInstalled, boolean isLaunch);
}
