package app.hunter.com.listeners;

/**
 * Callback for completion events.
 */
public interface DoneListener {

    /**
     * Called when all work is done.
     */
    void onDone();
}
