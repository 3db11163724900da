package app.hunter.com.listeners;

/**
 * Callback for two-string selection events.
 */
public interface PairSelectListener {

    /**
     * Called when two strings are selected.
     */
    void onPairSelected(String first, String second);
}
