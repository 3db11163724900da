/*
 * Wraps the AppLovin incentivized interstitial behind RewardAdapter. loadAd creates and preloads
 * one ad for an activity and reports the outcome to the load listener. isReady asks that ad
 * whether it can display, and showAd plays it and forwards display, hide and verified-reward
 * events to the reward callback. The load listener must be set before loadAd, and showAd does
 * nothing until a loadAd call has created the ad while the SDK was present.
 */
package com.mobvista.msdk.reward.adapter;

import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ApplovinAdapter implements RewardAdapter {
    /**
     * Held weakly so the adapter does not keep the activity alive; it is set together with
     * rewardedAd in loadAd, so whenever rewardedAd is non-null this reference exists too.
     */
    private WeakReference<Activity> activity;
    /**
     * Null until loadAd runs with the SDK present; each such loadAd replaces it with a newly
     * created ad.
     */
    private com.applovin.adview.AppLovinIncentivizedInterstitial rewardedAd;
    /**
     * Read when the SDK answers the preload, so a listener set to null after loadAd silences that
     * result.
     */
    private AdapterLoadListener loadListener;
    /**
     * Replaced on each showAd; the display and reward listeners read this field when they fire,
     * not the value passed at show time.
     */
    private AdapterRewardCallback rewardCallback;

    /**
     * Probes by reflection for a class of the AppLovin SDK; any exception, normally
     * ClassNotFoundException when the library is absent, is printed and yields false.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName("com.applovin.adview.b");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * False before any loadAd that found the SDK; afterwards it is the SDK's own readiness of the
     * preloaded ad.
     */
    public final boolean isReady() {
        if (rewardedAd != null) {
            return rewardedAd.isAdReadyToDisplay();
        }
        return false;
    }

    public final void showAd(AdapterRewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
        // Only a verified reward reaches the callback; over-quota, rejected, failed-validation and
        // declined outcomes are only logged, so no reward is granted for them.
        com.applovin.sdk.AppLovinAdRewardListener rewardListener = new com.applovin.sdk.AppLovinAdRewardListener() {
            @Override
            public final void userRewardVerified(com.applovin.sdk.AppLovinAd ad, Map map) {
                // The reward map's currency and amount are used only for the log line.
                String currency = (String) map.get("currency");
                Log.e("ApplovinAdapter", "userRewardVerified()" + "Rewarded " + (String) map.get("amount") + " " + currency);
                if (ApplovinAdapter.this.rewardCallback != null) {
                    ApplovinAdapter.this.rewardCallback.onRewarded();
                }
            }

            @Override
            public final void userOverQuota(com.applovin.sdk.AppLovinAd ad, Map map) {
                Log.e("ApplovinAdapter", "userOverQuota()");
            }

            @Override
            public final void userRewardRejected(com.applovin.sdk.AppLovinAd ad, Map map) {
                Log.e("ApplovinAdapter", "userRewardRejected()");
            }

            @Override
            public final void validationRequestFailed(com.applovin.sdk.AppLovinAd ad, int responseCode) {
                Log.e("ApplovinAdapter", "validationRequestFailed responseCode:" + responseCode);
            }

            @Override
            public final void userDeclinedToViewAd(com.applovin.sdk.AppLovinAd ad) {
                Log.e("ApplovinAdapter", "userDeclinedToViewAd()");
            }
        };
        // Playback start and end are only logged; completion is signalled to the callback from
        // adHidden instead.
        AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public final void videoPlaybackBegan(com.applovin.sdk.AppLovinAd ad) {
                Log.e("ApplovinAdapter", "videoPlaybackBegan()");
            }

            @Override
            public final void videoPlaybackEnded(com.applovin.sdk.AppLovinAd ad, double progress, boolean completed) {
                Log.e("ApplovinAdapter", "videoPlaybackEnded()");
            }
        };
        // Display reports onAdShow, and hiding the ad reports onVideoCompleted regardless of
        // whether a reward was verified.
        com.applovin.sdk.AppLovinAdDisplayListener adListener = new com.applovin.sdk.AppLovinAdDisplayListener() {
            @Override
            public final void adDisplayed(com.applovin.sdk.AppLovinAd ad) {
                if (ApplovinAdapter.this.rewardCallback != null) {
                    ApplovinAdapter.this.rewardCallback.onAdShow();
                }
                Log.e("ApplovinAdapter", "adDisplayed()");
            }

            @Override
            public final void adHidden(com.applovin.sdk.AppLovinAd ad) {
                Log.e("ApplovinAdapter", "adHidden()");
                if (ApplovinAdapter.this.rewardCallback != null) {
                    ApplovinAdapter.this.rewardCallback.onVideoCompleted();
                }
            }
        };
        com.applovin.sdk.AppLovinAdClickListener clickListener = new com.applovin.sdk.AppLovinAdClickListener() {
            @Override
            public final void adClicked(com.applovin.sdk.AppLovinAd ad) {
                Log.e("ApplovinAdapter", "adClicked()");
            }
        };
        // Showing is skipped with no callback at all if no ad was created or the activity has been
        // collected.
        if (rewardedAd != null && activity.get() != null) {
            rewardedAd.show(activity.get(), rewardListener, videoListener, adListener, clickListener);
        }
    }

    /**
     * 保持activity的引用
     */
    public final void loadAd(Activity activity) {
        // Without the SDK the load fails at once through the listener. With it, the activity
        // reference and a new ad are stored before preload starts, so isReady and showAd see the
        // new ad even while it loads.
        if (isSdkAvailable()) {
            this.activity = new WeakReference<Activity>(activity);
            rewardedAd = com.applovin.adview.AppLovinIncentivizedInterstitial.create(activity);
            rewardedAd.preload(new com.applovin.sdk.AppLovinAdLoadListener() {
                @Override
                public final void failedToReceiveAd(int errorCode) {
                    // Both load outcomes are dropped when no listener is set, and the error code
                    // is logged only when a listener is present.
                    if (loadListener != null) {
                        loadListener.onLoadFail();
                        Log.e("ApplovinAdapter", "load error code " + errorCode);
                    }
                }

                @Override
                public final void adReceived(com.applovin.sdk.AppLovinAd ad) {
                    if (loadListener != null) {
                        loadListener.onLoadSuccess();
                    }
                }
            });
        } else if (loadListener != null) {
            Log.e("ApplovinAdapter", "Applovin onVideoLoadFail");
            loadListener.onLoadFail();
        }
    }

    @Override
    public final void setLoadListener(AdapterLoadListener listener) {
        this.loadListener = listener;
    }
}
