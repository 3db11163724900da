package app.hunter.com.listeners;

/**
 * Callback for range updates.
 */
public interface RangeListener {

    /**
     * Called when a range is selected.
     */
    void onRangeChanged(int start, int end, int total);
}
