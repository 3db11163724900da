// Stand-in for the Mobvista SDK's AdSource (not served): one video source of a unit (8 = NativeX, 9 = AppLovin)
// and the ids it is reached with.
package com.mobvista.msdk.reward.model;

public class AdSource {
    public static class AppInfo {
        private final String appId;
        private final String placementId;

        public AppInfo(String appId, String placementId) {
            this.appId = appId;
            this.placementId = placementId;
        }

        public String getAppId() {
            return appId;
        }

        public String getPlacementId() {
            return placementId;
        }
    }

    private final int id;
    private final AppInfo appInfo;

    public AdSource(int id, AppInfo appInfo) {
        this.id = id;
        this.appInfo = appInfo;
    }

    public int getId() {
        return id;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
