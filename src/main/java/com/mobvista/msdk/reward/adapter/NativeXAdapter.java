/*
 * Wraps the NativeX monetization SDK behind RewardAdapter and also serves as its ad-event and
 * session listener. initSession stores the placement and a weak activity reference, then creates a
 * session. When the session completes successfully the adapter fetches an ad for the placement and
 * reports load success; otherwise it reports load failure. showAd shows the ready ad and registers
 * a reward listener, while onEvent turns display, dismissal, no-ad and error events into calls on
 * the reward callback. initSession must have run with non-empty ids before onEvent or showAd use
 * the activity reference, because only initSession sets it.
 */
package com.mobvista.msdk.reward.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.lang.ref.WeakReference;

public final class NativeXAdapter implements RewardAdapter, OnAdEventV2, SessionListener {
    /**
     * Placement id from the last accepted initSession; every fetch, show and readiness check uses
     * it.
     */
    private String placement;
    private Activity activity;
    /**
     * Holds the success flag of the last session creation.
     */
    private boolean rewarded;
    /**
     * Weak reference through which every SDK call gets its activity.
     */
    private WeakReference<Activity> activityRef;
    private AdapterLoadListener loadListener;
    private AdapterRewardCallback rewardCallback;

    /**
     * Reflection probe for the NativeX manager class; a missing class is printed and reported as
     * false.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName("com.nativex.monetization.MonetizationManager");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With no placement set yet this reports not ready, so the controller does not try to show
     * before any session exists.
     */
    public final boolean isReady() {
        if (!TextUtils.isEmpty(placement)) {
            return MonetizationManager.isAdReady(placement);
        } else {
            return false;
        }
    }

    public final void initSession(Activity activity, String appId, String placementId) {
        if (isSdkAvailable()) {
            // An empty app or placement id leaves all state unchanged and calls no listener, so
            // the caller hears nothing from this attempt.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId)) {
                this.activity = activity;
                placement = placementId;
                activityRef = new WeakReference<>(this.activity);
                if (activityRef.get() != null) {
                    // The adapter passes itself as session listener, so the outcome arrives in
                    // createSessionCompleted.
                    MonetizationManager.createSession(activityRef.get(), appId, this);
                }
            }
        } else {
            // Without the SDK the failure is reported at once, if a listener is set.
            if (loadListener != null) {
                loadListener.onLoadFail();
            }
        }
    }

    @Override
    public final void onEvent(AdEvent adEvent, AdInfo adInfo, String s) {
        // Every event acts on the single placement this adapter holds; adInfo is used only for
        // logging.
        switch (adEvent) {
            // An ad that was already fetched prompts another fetchAd for the placement, if the
            // activity is still alive.
            case ALREADY_FETCHED:
                Log.e("NativeXAdapter", " event ALREADY_FETCHED : " + adInfo.getPlacement());
                if (activityRef.get() != null) {
                    MonetizationManager.fetchAd(activityRef.get(), placement, this);
                }
                break;
            // An ad that was already shown prompts another showReadyAd for the placement, if the
            // activity is still alive.
            case ALREADY_SHOWN:
                Log.e("NativeXAdapter", " event ALREADY_SHOWN : " + adInfo.getPlacement());
                if (activityRef.get() != null) {
                    MonetizationManager.showReadyAd(activityRef.get(), placement, this);
                }
                break;
            case FETCHED:
                Log.e("NativeXAdapter", " event FETCHED : " + adInfo.getPlacement());
                break;
            // Just before display the callback gets both onAdShow and onVideoCompleted, and
            // dismissal and no-ad send onVideoCompleted again, so one show can produce several
            // completion calls.
            case BEFORE_DISPLAY:
                Log.e("NativeXAdapter", " event BEFORE_DISPLAY");
                if (rewardCallback != null) {
                    rewardCallback.onAdShow();
                    rewardCallback.onVideoCompleted();
                }
                break;
            case DISMISSED:
                Log.e("NativeXAdapter", " event DISMISSED");
                if (rewardCallback != null) {
                    rewardCallback.onVideoCompleted();
                }
                break;
            case VIDEO_COMPLETED:
                Log.e("NativeXAdapter", " event VIDEO_COMPLETED");
                break;
            case NO_AD:
                Log.e("NativeXAdapter", " event NO_AD");
                if (rewardCallback != null) {
                    rewardCallback.onVideoCompleted();
                }
                break;
            // Only an error reaches onShowFail; FETCHED and VIDEO_COMPLETED are log-only.
            case ERROR:
                if (rewardCallback != null) {
                    rewardCallback.onShowFail("showFail");
                }
                Log.e("NativeXAdapter", " event ERROR");
                break;
        }
    }

    /**
     * The callback is stored before showing so that events raised by showReadyAd find it. The
     * reward listener is registered only after showReadyAd, and only when the activity is still
     * alive.
     */
    public final void showAd(AdapterRewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
        if (activityRef.get() != null) {
            MonetizationManager.showReadyAd(activityRef.get(), placement, this);
            MonetizationManager.setRewardListener(new RewardListener() {
                public final void onRedeem(RedeemRewardData data) {
                    Log.e("NativeXAdapter", "onRedeem()");
                    if (data != null) {
                        // Each reward is only logged. onRewarded is called once per redeem however
                        // many rewards it carries, even for an empty list, and null redeem data
                        // grants nothing.
                        for (Reward reward : data.getRewards()) {
                            Log.d(
                                    "SampleApp",
                                    "Reward: rewardName:" + reward.getRewardName() + " rewardId:" + reward.getRewardId() + " amount:"
                                            + Double.toString(reward.getAmount()));
                            reward.getAmount();
                        }
                        if (NativeXAdapter.this.rewardCallback != null) {
                            NativeXAdapter.this.rewardCallback.onRewarded();
                        }
                    }
                }
            });
        }
    }

    @Override
    public final void setLoadListener(AdapterLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Load success is reported right after fetchAd is requested, not when the FETCHED event
     * arrives, so success means a session exists and isReady still decides whether an ad can be
     * shown. A failed session reports load failure, while a successful one whose activity is gone
     * reports nothing.
     */
    @Override
    public final void createSessionCompleted(boolean success, boolean isDiskSpaceAvailable, String message) {
        rewarded = success;
        Log.e("NativeXAdapter", "init status:" + this.rewarded);
        if (rewarded) {
            if (activityRef.get() != null) {
                MonetizationManager.fetchAd(activityRef.get(), placement, this);
                if (loadListener != null) {
                    Log.e("NativeXAdapter", "NativeX onVideoLoadSuccess");
                    loadListener.onLoadSuccess();
                }
            }
        } else {
            if (loadListener != null) {
                Log.e("NativeXAdapter", "NativeX onVideoLoadFail");
                loadListener.onLoadFail();
            }
        }
    }
}
