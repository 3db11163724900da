// Stand-in for the Heyzap SDK's MRAIDView (not served): an empty banner view; its markup is never rendered, so
// it never reports loaded.
package com.heyzap.common.mraid;

import android.content.Context;
import android.widget.FrameLayout;

import com.heyzap.sdk.ads.AdListeners;

public class MRAIDView extends FrameLayout {
    public MRAIDView(Context context, String baseUrl, String markup, String[] supportedFeatures,
            MRAIDViewListener listener, MRAIDNativeFeatureListener featureListener, boolean isInterstitial,
            AdListeners.AdListener adListener) {
        super(context);
    }

    /** Starts loading the markup; the stand-in renders nothing. */
    public void load() {
    }

    /** Hands the view over for display. */
    public void show() {
    }
}
