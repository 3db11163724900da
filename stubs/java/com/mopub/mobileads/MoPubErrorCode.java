// Stand-in for the MoPub MoPubErrorCode (not served): the reason given to BannerAdListener.onBannerFailed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
