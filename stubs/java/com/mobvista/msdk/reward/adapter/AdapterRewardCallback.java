// Stand-in for the Mobvista SDK's AdapterRewardCallback (not served): told what happened while a source showed.
package com.mobvista.msdk.reward.adapter;

public interface AdapterRewardCallback {
    void onAdShow();

    void onRewarded();

    void onShowFail(String message);

    void onVideoCompleted();
}
