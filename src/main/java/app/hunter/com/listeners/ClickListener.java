package app.hunter.com.listeners;

/**
 * Callback for generic click events.
 */
public interface ClickListener {

    /**
     * Called when an item is clicked.
     */
    void onClicked();
}
