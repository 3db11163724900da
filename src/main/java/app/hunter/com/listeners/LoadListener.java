package app.hunter.com.listeners;

/**
 * Callback for load events.
 */
public interface LoadListener {

    /**
     * Called when load is requested.
     */
    void onLoad();
}
