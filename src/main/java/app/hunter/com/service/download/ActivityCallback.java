package app.hunter.com.service.download;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity that started a Play link fetch, for the prompts that need one (the Google
 * account sign-in). Only a weak reference is kept, so a finished activity is not held.
 */
public class ActivityCallback {

    private WeakReference<Activity> activityRef;

    public ActivityCallback(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
