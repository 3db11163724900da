package app.hunter.com.listeners;

import app.hunter.com.model.MenuTopItem;

/**
 * Callback for top menu item clicks.
 */
public interface MenuTopItemListener {

    /**
     * Called when a menu top item is clicked.
     */
    void onMenuTopItemClicked(int position, MenuTopItem item);
}
