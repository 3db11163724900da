package app.hunter.com.listeners;

/**
 * Callback for retry actions.
 */
public interface RetryListener {

    /**
     * Called when user requests retry.
     */
    void onRetry();
}
