// Stand-in for an AppLovin SDK class kept under its obfuscated name com.applovin.adview.b (not served): a rewarded
// (incentivized) interstitial that loads nothing and reports so to its load listener.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.b.c_2;
import com.applovin.b.d;
import com.applovin.b.e;
import com.applovin.b.j;

public class b_2 {

    /** AppLovin's "no fill" error code. */
    private static final int NO_FILL = 204;

    private b_2() {
    }

    /** Creates the rewarded ad object. */
    public static b_2 a(Context context) {
        return new b_2();
    }

    /** Whether an ad is ready to show: never. */
    public boolean a() {
        return false;
    }

    /** Preloads an ad: none is available, failedToReceiveAd is posted. */
    public void a(final d loadListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.failedToReceiveAd(NO_FILL);
                }
            }
        });
    }

    /** Shows the loaded ad: there is none, so nothing is shown and no listener is called. */
    public void a(Activity activity, e rewardListener, j videoListener, c_2 displayListener,
            com.applovin.b.b_2 clickListener) {
    }
}
