package app.hunter.com.listeners;

/**
 * Callback for destroy events.
 */
public interface DestroyListener {

    /**
     * Called when destroy is requested.
     */
    void onDestroy2();
}
