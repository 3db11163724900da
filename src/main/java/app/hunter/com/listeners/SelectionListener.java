package app.hunter.com.listeners;

/**
 * Callback for int-based selection events.
 */
public interface SelectionListener {

    /**
     * Called when a selection is made.
     */
    void onSelected(int value);
}
