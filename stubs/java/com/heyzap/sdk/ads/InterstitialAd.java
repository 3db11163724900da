// Stand-in for the Heyzap SDK's InterstitialAd (not served): fetches nothing; fetch and display report failure
// to the status listener on the main thread.
package com.heyzap.sdk.ads;

import android.app.Activity;

public final class InterstitialAd {
    private static HeyzapAds.OnStatusListener statusListener;

    private InterstitialAd() {
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
    }

    public static void fetch(String tag) {
        StatusReports.fetchFailed(statusListener, tag);
    }

    public static boolean isAvailable(String tag) {
        return false;
    }

    public static void display(Activity activity, String tag) {
        StatusReports.showFailed(statusListener, tag);
    }
}
