package app.hunter.com.listeners;

/**
 * Callback for data refresh events.
 */
public interface DataRefreshListener {

    /**
     * Called when data is refreshed.
     */
    void onDataRefreshed();
}
