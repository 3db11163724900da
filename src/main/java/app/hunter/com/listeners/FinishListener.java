package app.hunter.com.listeners;

/**
 * Callback for finish events.
 */
public interface FinishListener {

    /**
     * Called when finish is triggered.
     */
    void onFinished();
}
