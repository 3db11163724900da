/*
 * Holds at most one static wake lock that keeps the screen fully on and wakes the device when
 * acquired; acquiring again releases the previous lock first, and releaseWakeLock releases it and
 * clears the reference.
 */
package app.hunter.com.commons;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager {

    @SuppressWarnings("deprecation")
    private static PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public static void acquireWakeLock(Context context) {
        if (wakeLock != null)
            wakeLock.release();

        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);

        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "WakeLock");

        wakeLock.acquire();
    }

    public static void releaseWakeLock() {
        if (wakeLock != null)
            wakeLock.release();

        wakeLock = null;
    }
}
