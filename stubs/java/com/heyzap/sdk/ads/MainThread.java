// Helper for the Heyzap SDK stand-ins (not an SDK class): runs listener calls on the main thread, later.
package com.heyzap.sdk.ads;

import android.os.Handler;
import android.os.Looper;

final class MainThread {
    private static Handler handler;

    private MainThread() {
    }

    static synchronized void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }
}
