// Stand-in for the Heyzap SDK's NativeListener (not served): loaded onAdLoaded(ad), shown
// onAdShown(ad), clicked onAdClicked(ad), failed onError(error).
package com.heyzap.sdk.ads;

public interface NativeListener {
    void onAdLoaded(NativeAd ad);

    void onAdShown(NativeAd ad);

    void onAdClicked(NativeAd ad);

    void onError(NativeError error);
}
