// Stand-in for the Mobvista SDK's ClickHandler (not served): follows offer clicks; with no offers shown there is
// never a click to follow.
package com.mobvista.msdk.click;

import android.content.Context;

import com.mobvista.msdk.out.MvNativeHandler;

public class ClickHandler {
    private MvNativeHandler.NativeTrackingListener trackingListener;

    public ClickHandler(Context context, String unitId) {
    }

    public void setTrackingListener(MvNativeHandler.NativeTrackingListener listener) {
        this.trackingListener = listener;
    }

    /** Stops a redirection in progress; there never is one. */
    public void cancel() {
    }
}
