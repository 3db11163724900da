// Stand-in for the Heyzap SDK's Chartboost adapter (not served; Chartboost is not bundled): no location ever has
// an ad.
package com.heyzap.mediation.adapters;

import com.heyzap.internal.Logger;

public class ChartboostAdapter {
    private static final ChartboostAdapter INSTANCE = new ChartboostAdapter();

    public static ChartboostAdapter getInstance() {
        return INSTANCE;
    }

    public void fetchLocation(String location) {
        Logger.debug("Chartboost is not available, nothing fetched for " + location);
    }

    public void showLocation(String location) {
        Logger.debug("Chartboost is not available, nothing shown for " + location);
    }

    public boolean isLocationAvailable(String location) {
        return false;
    }
}
