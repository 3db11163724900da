// Stand-in for the Mobvista SDK's RewardConfigManager (not served): no config server; no unit has a config and
// every config request fails.
package com.mobvista.msdk.reward.setting;

import com.mobvista.msdk.reward.listener.ConfigCallback;

public final class RewardConfigManager {
    private static final RewardConfigManager INSTANCE = new RewardConfigManager();

    private final RewardSettings rewardSettings = new RewardSettings();

    private RewardConfigManager() {
    }

    public static RewardConfigManager getInstance() {
        return INSTANCE;
    }

    public RewardSettings getRewardSettings() {
        return rewardSettings;
    }

    public UnitConfig getUnitConfig(String appId, String placementId) {
        return null;
    }

    public void requestUnitConfig(String appId, String appKey, String placementId, ConfigCallback callback) {
        if (callback != null) {
            callback.onFail();
        }
    }
}
