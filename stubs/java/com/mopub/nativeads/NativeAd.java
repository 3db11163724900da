// Stand-in for the MoPub native NativeAd (not served): never handed out, since MoPubNative loads nothing.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {

    /** An empty view: there is no ad content to show. */
    public View createAdView(Context context, ViewGroup parent) {
        return new View(context);
    }

    /**
     * Registers no impression or click tracking, unlike MoPub.
     */
    public void prepare(View view) {
    }

    public void renderAdView(View view) {
    }
}
