/*
 * Receives shown and closed events with the ad, and failure errors.
 */
package com.heyzap.common.callback;

import com.heyzap.sdk.ads.HeyzapAds;

public interface AdEventListener {

    public void onAdShown(AdDisplayable d);

    public void onAdFailed(HeyzapAds.AdError e);

    public void onAdClosed(AdDisplayable d);
}
