package app.hunter.com.listeners;

/**
 * Callback for check state changes.
 */
public interface CheckListener {

    /**
     * Called when check state changes.
     */
    void onChecked(boolean checked);
}
