package app.hunter.com.listeners;

import app.hunter.com.display.MainTab;

/**
 * Callback for main tab changes.
 */
public interface MainTabChangeListener {

    /**
     * Called when the main tab changes.
     */
    void onMainTabChanged(MainTab tab);
}
