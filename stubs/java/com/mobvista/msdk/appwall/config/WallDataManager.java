// Stand-in for the Mobvista SDK's WallDataManager (not served): no wall config is ever downloaded; the default
// config is a tabbed wall with no tabs.
package com.mobvista.msdk.appwall.config;

import com.mobvista.msdk.appwall.model.WallConfig;
import com.mobvista.msdk.appwall.model.WallTab;

import java.util.ArrayList;

public final class WallDataManager {
    private static final WallDataManager INSTANCE = new WallDataManager();

    private WallDataManager() {
    }

    public static WallDataManager getInstance() {
        return INSTANCE;
    }

    /** The stored config of the app and unit; there never is one. */
    public static WallConfig getConfig(String appId, String unitId) {
        return null;
    }

    public static WallConfig getDefaultConfig() {
        return new WallConfig("0", null, "", new ArrayList<WallTab>(), 0);
    }
}
