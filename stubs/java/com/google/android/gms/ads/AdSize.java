// Stand-in for the Google Mobile Ads AdSize (not served).
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Holds no size, unlike the real 320x50 BANNER.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
