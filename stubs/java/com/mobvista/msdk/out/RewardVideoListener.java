// Stand-in for the Mobvista SDK's RewardVideoListener (not served): the app's view of a rewarded video.
package com.mobvista.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess();

    void onVideoLoadFail();

    void onAdShow();

    void onAdClose(boolean rewarded, String rewardName, int rewardAmount);

    void onShowFail(String message);
}
