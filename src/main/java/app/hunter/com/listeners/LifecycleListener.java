package app.hunter.com.listeners;

/**
 * Callback for start/stop lifecycle events.
 */
public interface LifecycleListener {

    /**
     * Called when start is triggered.
     */
    void onStart();

    /**
     * Called when stop is triggered.
     */
    void onStop();
}
