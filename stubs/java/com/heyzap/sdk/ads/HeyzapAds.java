// Stand-in for the Heyzap SDK's HeyzapAds (not served): starting connects to nothing; no ad network is ever
// initialized, so every ad reports a failure to its listener.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Context;

import com.heyzap.internal.Logger;

import org.json.JSONObject;

public final class HeyzapAds {
    /** Name of the plugin framework the SDK runs under, e.g. "unity3d"; null for plain Android. */
    public static String framework;

    private static NetworkCallbackListener networkCallbackListener;

    private HeyzapAds() {
    }

    /** Told of an ad request's outcome. */
    public interface AdListener {
    }

    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    public interface BannerListener {
        void onAdError(BannerAdView banner, BannerError error);

        void onAdLoaded(BannerAdView banner);

        void onAdClicked(BannerAdView banner);
    }

    public interface NetworkCallbackListener {
        void onNetworkCallback(String event, String message);
    }

    /** Why an ad could not be shown. */
    public static class AdError {
        private final String message;

        public AdError(String message) {
            this.message = message;
        }

        public String getErrorMessage() {
            return message;
        }
    }

    /** Why a banner did not load. */
    public static class BannerError {
        private final String message;

        public BannerError(String message) {
            this.message = message;
        }

        public String getErrorMessage() {
            return message;
        }
    }

    public static void start(String publisherId, Activity activity) {
        start(publisherId, activity, 0);
    }

    /**
     * publisherId, activity and flags are ignored here and only an info line is logged, whereas
     * the SDK starts its ad networks with them.
     */
    public static void start(String publisherId, Activity activity, int flags) {
        Logger.info("Heyzap is not available; no ads will be served");
    }

    public static void setPluginMode(Boolean pluginMode) {
    }

    /** Whether the SDK consumed a back press; it never shows anything to close. */
    public static boolean onBackPressed() {
        return false;
    }

    public static boolean isNetworkInitialized(String network) {
        return false;
    }

    public static void showNetworkActivity(Context context) {
    }

    public static JSONObject getCustomPublisherData() {
        return new JSONObject();
    }

    public static void setDebugEnabled(boolean enabled) {
        Logger.setDebugEnabled(enabled);
    }

    public static void setNetworkCallbackListener(NetworkCallbackListener listener) {
        // Stored but never called in this stub, as no network starts; the SDK reports network
        // events to it.
        networkCallbackListener = listener;
    }
}
