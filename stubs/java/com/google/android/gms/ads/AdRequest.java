// Stand-in for the Google Mobile Ads AdRequest (not served): an ad request, never sent anywhere.
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code reported to AdListener.onAdFailedToLoad when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        /**
         * The id is ignored; the real builder marks the device to get test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    private AdRequest() {
    }
}
