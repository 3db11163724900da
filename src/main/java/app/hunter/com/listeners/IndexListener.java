package app.hunter.com.listeners;

/**
 * Callback for index-only updates.
 */
public interface IndexListener {

    /**
     * Called when an index is selected.
     */
    void onIndexChanged(int position);
}
