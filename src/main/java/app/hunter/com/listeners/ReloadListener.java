package app.hunter.com.listeners;

/**
 * Callback for reload events.
 */
public interface ReloadListener {

    /**
     * Called when reload is requested.
     */
    void onReload();
}
