package app.hunter.com.listeners;

import app.hunter.com.model.EnqueueDownloadItem;

/**
 * Callback for download enqueue success.
 */
public interface DownloadEnqueueListener {

    /**
     * Called when a download is enqueued.
     */
    void onEnqueued(EnqueueDownloadItem item);
}
