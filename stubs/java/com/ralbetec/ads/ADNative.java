// Stand-in for the in-house ad SDK's native-ad loader (its ad server is not part of this project):
// loadRequest loads nothing and reports the failure to the request's callback, posted to the main
// thread; click has nothing to open.
package com.ralbetec.ads;

import android.os.Handler;
import android.os.Looper;

import com.ralbetec.ads.entity.ADNativeObject;

import java.util.ArrayList;

public final class ADNative {

    public enum ADType {
        ADTypeBanner, ADTypeInterstitial, ADTypeOfferWall
    }

    public interface ADNativeRequestCallback {
        void onLoadAdsFailed(String error);

        void onLoadAdsComplete(ArrayList<ADNativeObject> ads);
    }

    private ADNative() {
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void loadRequest(ADNativeRequest request) {
        if (request == null) {
            return;
        }
        final ADNativeRequestCallback callback = request.getCallback();
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadAdsFailed(AdRequest.NO_AD);
            }
        });
    }

    public static void click(ADNativeObject adObject) {
    }
}
