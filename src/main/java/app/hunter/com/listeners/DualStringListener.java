package app.hunter.com.listeners;

/**
 * Callback for dual-string events.
 */
public interface DualStringListener {

    /**
     * Called when two strings are provided.
     */
    void onStringPair(String first, String second);
}
