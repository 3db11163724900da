// Stand-in for the Heyzap SDK's IncentivizedAd (not served): fetches nothing; fetch and display report failure
// to the status listener on the main thread, so no incentive result ever comes.
package com.heyzap.sdk.ads;

import android.app.Activity;

public final class IncentivizedAd {
    private static HeyzapAds.OnStatusListener statusListener;
    private static HeyzapAds.OnIncentiveResultListener incentiveResultListener;

    private IncentivizedAd() {
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Stored but never called in this stub, whereas the SDK calls onComplete or onIncomplete after
     * a rewarded ad is shown.
     */
    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        incentiveResultListener = listener;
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

    public static void displayWithCustomInfo(String customInfo, Activity activity) {
        StatusReports.showFailed(statusListener, null);
    }

    public static void displayWithData(Activity activity, String tag, String customInfo) {
        StatusReports.showFailed(statusListener, tag);
    }
}
