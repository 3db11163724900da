// Stand-in for the Heyzap SDK's HeyzapAd (not served): holder of the ad status type.
package com.heyzap.sdk.ads;

public final class HeyzapAd {
    private HeyzapAd() {
    }

    public enum Status {
        AVAILABLE, UNAVAILABLE
    }
}
