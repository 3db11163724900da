// Stand-in for the Heyzap SDK's StartOptions (not served): the activity the SDK was started with.
package com.heyzap.internal;

import android.app.Activity;

public class StartOptions {
    private final Activity activity;

    public StartOptions(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
