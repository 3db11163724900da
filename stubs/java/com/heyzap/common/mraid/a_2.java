// Stand-in for the Heyzap SDK's MRAID interstitial, kept under its obfuscated name com.heyzap.common.mraid.a
// (not served): it never becomes ready; starting or showing it reports "not ready" to its listener.
package com.heyzap.common.mraid;

import android.app.Activity;
import android.content.Context;

import com.heyzap.ads.CreativeRenderer;
import com.heyzap.internal.Constants;

public class a_2 implements CreativeRenderer {
    private final b_2 listener;

    public a_2(Context context, String baseUrl, String markup, String[] supportedFeatures, b_2 listener,
            e featureListener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        if (listener != null) {
            listener.d(this);
        }
    }

    @Override
    public void show(Activity activity, Constants.DisplayOptions onGone) {
        if (listener != null) {
            listener.d(this);
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
