package app.hunter.com.listeners;

/**
 * Callback for long id with string events.
 */
public interface LongStringListener {

    /**
     * Called when long value and string are reported.
     */
    void onLongStringEvent(long itemId, String value);
}
