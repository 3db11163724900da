package app.hunter.com.listeners;

/**
 * Callback for toggle changes.
 */
public interface ToggleListener {

    /**
     * Called when toggle state changes.
     */
    void onToggled(boolean enabled);
}
