package app.hunter.com.listeners;

/**
 * Callback for name + count updates.
 */
public interface CountListener {

    /**
     * Called when name-count is available.
     */
    void onCountChanged(String name, int count);
}
