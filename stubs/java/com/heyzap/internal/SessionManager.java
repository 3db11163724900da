// Stand-in for the Heyzap SDK's SessionManager (not served): setup errors go to the Android log.
package com.heyzap.internal;

import android.util.Log;

public final class SessionManager {
    private SessionManager() {
    }

    public static void logError(String message) {
        Log.e("Heyzap", message);
    }
}
