package app.hunter.com.listeners;

/**
 * Callback for refresh events.
 */
public interface RefreshListener {

    /**
     * Called when content should be refreshed.
     */
    void onRefresh();
}
