// Stand-in for the Heyzap SDK's MRAID interstitial listener (not served): loaded, shown, closed
// (hide), not ready.
package com.heyzap.common.mraid;

public interface MRAIDInterstitialListener {
    void mraidInterstitialLoaded(MRAIDInterstitial interstitial);

    void mraidInterstitialShow(MRAIDInterstitial interstitial);

    void mraidInterstitialHide(MRAIDInterstitial interstitial);

    void mraidInterstitialNotReady(MRAIDInterstitial interstitial);
}
