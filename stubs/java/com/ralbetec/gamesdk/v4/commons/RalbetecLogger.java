// Stand-in for the bundled game SDK's logger (not in the tree): writes to android.util.Log.
package com.ralbetec.gamesdk.v4.commons;

import android.util.Log;

public class RalbetecLogger {

    public void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
