// Stand-in for the Heyzap SDK's internal Logger (not served): writes to the Android log, debug lines only when enabled.
package com.heyzap.internal;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Heyzap";
    private static volatile boolean debugEnabled = false;

    private Logger() {
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void debug(String message) {
        if (debugEnabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void debug(String format, Object[] args) {
        if (debugEnabled) {
            Log.d(TAG, String.format(format, args));
        }
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }

    public static void trace(Throwable t) {
        if (debugEnabled) {
            Log.d(TAG, "trace", t);
        }
    }
}
