// Stand-in for the NativeX SDK's MonetizationManager (not served): no session can be created and no ad is ever
// fetched; each call tells its listener so at once.
package com.nativex.monetization;

import android.app.Activity;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

public final class MonetizationManager {
    private MonetizationManager() {
    }

    public static void createSession(Activity activity, String appId, SessionListener listener) {
        if (listener != null) {
            listener.createSessionCompleted(false, false, null);
        }
    }

    public static void fetchAd(Activity activity, String placement, OnAdEventV2 listener) {
        if (listener != null) {
            listener.onEvent(AdEvent.NO_AD, new AdInfo(placement), "No fill");
        }
    }

    public static void showReadyAd(Activity activity, String placement, OnAdEventV2 listener) {
        if (listener != null) {
            listener.onEvent(AdEvent.ERROR, new AdInfo(placement), "No ad ready");
        }
    }

    public static boolean isAdReady(String placement) {
        return false;
    }

    /**
     * The listener is dropped here, so onRedeem never fires, unlike NativeX, which calls it when
     * rewards are redeemed.
     */
    public static void setRewardListener(RewardListener listener) {
    }
}
