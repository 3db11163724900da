// Stand-in for the Google Mobile Ads AdListener (not served): callers override the callbacks they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The real AdListener also has onAdOpened, onAdClosed and other callbacks.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
