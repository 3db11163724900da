// Helper for the Heyzap SDK stand-ins (not an SDK class): posts fetch/show failures to a status listener.
package com.heyzap.sdk.ads;

final class StatusReports {
    private StatusReports() {
    }

    static void fetchFailed(final HeyzapAds.OnStatusListener listener, final String tag) {
        if (listener == null) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToFetch(tag);
            }
        });
    }

    static void showFailed(final HeyzapAds.OnStatusListener listener, final String tag) {
        if (listener == null) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToShow(tag);
            }
        });
    }
}
