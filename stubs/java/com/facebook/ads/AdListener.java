// Stand-in for the Facebook Audience Network AdListener (not served, pre-5.0 callbacks).
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
