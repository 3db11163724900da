/*
 * Common contract for full-screen creatives: start loading, report readiness, then show in an
 * activity.
 */
package com.heyzap.ads;

import android.app.Activity;

import com.heyzap.internal.Constants;

public interface CreativeRenderer {
    public void start() throws Exception;
    public void show(Activity activity, Constants.DisplayOptions onGone);
    public boolean isReady();
}
