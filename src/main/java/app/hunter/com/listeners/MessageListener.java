package app.hunter.com.listeners;

/**
 * Callback for message events.
 */
public interface MessageListener {

    /**
     * Called when a message is received.
     */
    void onMessage(String message);
}
