// Stand-in for the Heyzap SDK's MRAID interstitial (not served): it never becomes ready; starting or
// showing it reports "not ready" to its listener.
package com.heyzap.common.mraid;

import android.app.Activity;
import android.content.Context;

import com.heyzap.ads.CreativeRenderer;
import com.heyzap.internal.Constants;

public class MRAIDInterstitial implements CreativeRenderer {
    private final MRAIDInterstitialListener listener;

    public MRAIDInterstitial(Context context, String baseUrl, String markup, String[] supportedFeatures,
            MRAIDInterstitialListener listener, MRAIDNativeFeatureListener featureListener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        if (listener != null) {
            listener.mraidInterstitialNotReady(this);
        }
    }

    @Override
    public void show(Activity activity, Constants.DisplayOptions onGone) {
        if (listener != null) {
            listener.mraidInterstitialNotReady(this);
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
