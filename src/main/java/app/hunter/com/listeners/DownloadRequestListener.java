package app.hunter.com.listeners;

import app.hunter.com.model.EnqueueDownloadItem;

/**
 * Callback for download enqueue requests.
 */
public interface DownloadRequestListener {

    /**
     * Called when a download is enqueued.
     */
    void onDownloadEnqueued(EnqueueDownloadItem item);
}
