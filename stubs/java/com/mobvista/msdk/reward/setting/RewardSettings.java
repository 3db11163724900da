// Stand-in for the Mobvista SDK's RewardSettings (not served): per-source show limits and reward items.
package com.mobvista.msdk.reward.setting;

import com.mobvista.msdk.reward.model.RewardItem;

import java.util.HashMap;
import java.util.Map;

public class RewardSettings {
    private final Map<String, Integer> sourceLimits = new HashMap<String, Integer>();
    private final Map<String, RewardItem> rewardItems = new HashMap<String, RewardItem>();

    public Map<String, Integer> getSourceLimits() {
        return sourceLimits;
    }

    public Map<String, RewardItem> getRewardItems() {
        return rewardItems;
    }
}
