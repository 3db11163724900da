package app.hunter.com.listeners;

/**
 * Callback for visibility changes.
 */
public interface VisibilityListener {

    /**
     * Called when visibility changes.
     */
    void onVisibilityChanged(boolean visible);
}
