/*
 * Wraps android.util.Log so that every level, from verbose to wtf, passes through one static
 * on/off switch. Each level has two overloads: one logs under the fixed tag, the other under the
 * simple class name of the given Context, such as an activity's class name. When the switch is
 * off, every call returns without logging, and the message is dropped rather than queued.
 */
package com.evrira.storage;

import android.content.Context;
import android.util.Log;

public final class AppLog {

    /**
     * Shared by all callers in the process and starts as true, so logging stays on until
     * setEnabled(false) is called.
     */
    private static boolean enabled = true;
    private static final String TAG = "EVRIRA_VN";

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        AppLog.enabled = enabled;
    }

    public static void debug(String message) {
        if (enabled)
            Log.d(TAG, message);
    }

    /**
     * While logging is on, context must not be null, because getClass is called on it to build the
     * tag.
     */
    public static void debug(Context context,String message) {
        if (enabled)
            Log.d(context.getClass().getSimpleName(), message);
    }

    public static void error(String message) {
        if (enabled)
            Log.e(TAG, message);
    }

    public static void error(Context context,String message) {
        if (enabled)
            Log.e(context.getClass().getSimpleName(), message);
    }

    public static void info(String message) {
        if (enabled)
            Log.i(TAG, message);
    }

    public static void info(Context context,String message) {
        if (enabled)
            Log.i(context.getClass().getSimpleName(), message);
    }

    public static void wtf(String message) {
        if (enabled)
            Log.wtf(TAG, message);
    }

    public static void wtf(Context context,String message) {
        if (enabled)
            Log.wtf(context.getClass().getSimpleName(), message);
    }

    public static void verbose(String message) {
        if (enabled)
            Log.v(TAG, message);
    }

    public static void verbose(Context context,String message) {
        if (enabled)
            Log.v(context.getClass().getSimpleName(), message);
    }

    public static void warn(String message) {
        if (enabled)
            Log.w(TAG, message);
    }

    public static void warn(Context context,String message) {
        if (enabled)
            Log.w(context.getClass().getSimpleName(), message);
    }

}
