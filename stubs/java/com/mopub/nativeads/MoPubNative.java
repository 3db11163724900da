// Stand-in for the MoPub MoPubNative loader (not served): loads nothing, reports so to its listener.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {

        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    /**
     * The renderer is ignored in this stub; MoPub keeps it to draw loaded ads.
     */
    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    }

    /** No ad network is available: the listener's onNativeFail is posted with NETWORK_NO_FILL. */
    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }
        });
    }
}
