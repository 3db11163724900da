package app.hunter.com.service.download;

import android.content.Context;
import android.util.Log;

import app.hunter.com.service.download.model.GpLinkResult;
import app.hunter.com.service.error.TransportException;

/**
 * Asks Google Play for the download URL and the MarketDA cookie of a package. This build has no
 * client for Play's download service, so every fetch fails with a TransportException; GpLinkTask
 * catches it and reports the failure to its listener (onStart) and the tracker.
 */
public class GpLinkFetcher {

    private static final String TAG = "GpLinkFetcher";

    private Context context;
    private ActivityCallback activityCallback;

    public GpLinkFetcher(Context context, ActivityCallback activityCallback) {
        this.context = context;
        this.activityCallback = activityCallback;
    }

    public GpLinkResult fetchLink(String packageName) throws Exception {
        Log.i(TAG, "no Google Play link for " + packageName);
        throw new TransportException("Google Play download service is not available: " + packageName);
    }
}
