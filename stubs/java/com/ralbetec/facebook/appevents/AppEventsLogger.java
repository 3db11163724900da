// Stand-in for the Facebook SDK's AppEventsLogger, bundled renamed as com.ralbetec.facebook (not
// served): app events record nothing.
package com.ralbetec.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }

    public void logEvent(String eventName) {
    }
}
