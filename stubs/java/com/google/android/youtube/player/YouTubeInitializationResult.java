// Stand-in for the YouTube Android Player API YouTubeInitializationResult (not served): why a player could not start.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    /**
     * The real enum also has SUCCESS and other values missing here.
     */
    SERVICE_MISSING,
    SERVICE_INVALID,
    DEVELOPER_KEY_INVALID,
    INVALID_APPLICATION_SIGNATURE;

    /** The player service cannot be installed from here, so no result is recoverable. */
    public boolean isUserRecoverableError() {
        return false;
    }

    /** No recovery dialog exists; an empty dialog is returned so that callers can still show() it. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new Dialog(activity);
    }
}
