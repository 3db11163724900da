// Stand-in for the ironSource mobileCore SDK entry point (not served): loads nothing, reports AD_UNIT_LOAD_ERROR to its listener.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MobileCore {

    public enum AD_UNITS {
        STICKEEZ
    }

    public enum AD_UNIT_TRIGGER {
        DEFAULT
    }

    private static AdUnitEventListener adUnitEventListener;

    private MobileCore() {
    }

    public static void setAdUnitEventListener(AdUnitEventListener listener) {
        adUnitEventListener = listener;
    }

    /** No ad network is available: the listener gets AD_UNIT_LOAD_ERROR (posted) for this unit. */
    public static void loadAdUnit(final AD_UNITS adUnit, final AD_UNIT_TRIGGER... triggers) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdUnitEventListener listener = adUnitEventListener;
                if (listener != null) {
                    listener.onAdUnitEvent(adUnit, AdUnitEventListener.EVENT_TYPE.AD_UNIT_LOAD_ERROR, triggers);
                }
            }
        });
    }

    /** Nothing is ever ready, so nothing is shown. */
    public static void showStickee(Activity activity, AD_UNIT_TRIGGER trigger) {
    }
}
