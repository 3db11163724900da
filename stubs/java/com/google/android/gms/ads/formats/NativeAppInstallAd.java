// Stand-in for the Google Mobile Ads NativeAppInstallAd (not served): never delivered, since no ad loads.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd {

    public interface OnAppInstallAdLoadedListener {

        void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd);
    }

    public abstract CharSequence getBody();
}
