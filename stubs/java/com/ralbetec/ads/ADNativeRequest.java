// Stand-in for the in-house ad SDK's native-ad request (its ad server is not part of this project):
// holds the ad type, ad unit and callback that ADNative.loadRequest answers.
package com.ralbetec.ads;

public class ADNativeRequest {

    public ADNative.ADType adType;
    public int adUnitID;
    private ADNative.ADNativeRequestCallback callback;

    public void setRequestCallback(ADNative.ADNativeRequestCallback callback) {
        this.callback = callback;
    }

    public ADNative.ADNativeRequestCallback getCallback() {
        return callback;
    }
}
