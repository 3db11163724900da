// Stand-in for the Heyzap SDK's VastRenderer (not served): plays no video; starting or showing it reports an
// error to its listener.
package com.heyzap.common.vast;

import android.app.Activity;
import android.content.Context;

import com.heyzap.ads.CreativeRenderer;
import com.heyzap.internal.Constants;

public class VastRenderer implements CreativeRenderer {
    /** Error code reported because the stand-in cannot play VAST video. */
    public static final int ERROR_UNSUPPORTED = 1;

    public interface Listener {
        void onReady();

        void onDisplay();

        void onError(int code);

        void onClick();

        void onComplete();

        void onSkip();

        void onDismiss();
    }

    private final Listener listener;

    public VastRenderer(Context context, String markup, Listener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        if (listener != null) {
            listener.onError(ERROR_UNSUPPORTED);
        }
    }

    @Override
    public void show(Activity activity, Constants.DisplayOptions onGone) {
        if (listener != null) {
            listener.onError(ERROR_UNSUPPORTED);
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
