// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial (not served): a rewarded (incentivized)
// interstitial that loads nothing and reports so to its load listener.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinIncentivizedInterstitial {

    /** AppLovin's "no fill" error code. */
    private static final int NO_FILL = 204;

    private AppLovinIncentivizedInterstitial() {
    }

    /** Creates the rewarded ad object. */
    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    /** Whether an ad is ready to show: never. */
    public boolean isAdReadyToDisplay() {
        return false;
    }

    /** Preloads an ad: none is available, failedToReceiveAd is posted. */
    public void preload(final AppLovinAdLoadListener loadListener) {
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
    public void show(Activity activity, AppLovinAdRewardListener rewardListener,
            AppLovinAdVideoPlaybackListener videoListener, AppLovinAdDisplayListener displayListener,
            AppLovinAdClickListener clickListener) {
    }
}
