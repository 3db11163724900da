/*
 * A callback that receives the main tab that was selected.
 */
package app.hunter.com.listeners;

import app.hunter.com.display.MainTab;

public interface MainTabListener {
    void onMainTabSelected(MainTab mainTab);
}
