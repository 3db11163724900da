// Stand-in for the Mobvista SDK's RewardAdapter (not served): a rewarded-video source that reports its load.
package com.mobvista.msdk.reward.adapter;

public interface RewardAdapter {
    void setLoadListener(AdapterLoadListener listener);
}
