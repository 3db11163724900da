// Stand-in for the Google Mobile Ads NativeContentAd (not served): never delivered, since no ad loads.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {

    public interface OnContentAdLoadedListener {

        void onContentAdLoaded(NativeContentAd contentAd);
    }

    public abstract CharSequence getBody();
}
