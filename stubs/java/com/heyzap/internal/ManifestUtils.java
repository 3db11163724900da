// Stand-in for the Heyzap SDK's ManifestUtils (not served): asks the package manager about the app's manifest.
package com.heyzap.internal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

public final class ManifestUtils {
    private ManifestUtils() {
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return activity.getPackageManager().checkPermission(permission, activity.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasActivity(Activity activity, String activityClass) {
        try {
            activity.getPackageManager().getActivityInfo(new ComponentName(activity, activityClass), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
