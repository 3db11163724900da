// Stand-in for the in-house ad SDK's AdsUtils (the half of its utilities not in the tree, beside
// AdsUtils2): random keys, a per-install device id, the app's version name and the expiry test for
// the Base64 timestamps that ExpiryFlags writes.
package com.ralbetec.ads.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Base64;

public final class AdsUtils {

    private static final String PREFS_NAME = "com.ralbetec.ads.device";
    private static final String KEY_DEVICE_ID = "device_id";

    private AdsUtils() {
    }

    public static String generateRandomHash() {
        return AdsUtils2.randomString(32);
    }

    /**
     * The id is made once with AdsUtils2.generateId and kept in the app's private preferences.
     */
    public static synchronized String getOrCreateDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = AdsUtils2.generateId();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The text is Base64 (no wrap, no padding) of epoch milliseconds; unreadable text counts as
     * expired.
     */
    public static boolean isEncodedDateExpired(String encoded) {
        try {
            String millis = new String(Base64.decode(encoded, Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8");
            return System.currentTimeMillis() > Long.parseLong(millis.trim());
        } catch (Exception e) {
            return true;
        }
    }
}
