// Stand-in for the Heyzap SDK's BannerAdView (not served): an empty view; loading fetches nothing and reports
// "No fill" to its listeners on the main thread.
package com.heyzap.sdk.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.heyzap.sdk.ads.b_2.c_2;
import com.heyzap.sdk.ads.b_2.d;

public class BannerAdView extends FrameLayout {
    private static final String NO_FILL = "No fill";

    private HeyzapAds.BannerListener bannerListener;
    private d listener;
    private boolean destroyed;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setBannerListener(HeyzapAds.BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /** Sets the listener. */
    public void a(d listener) {
        this.listener = listener;
    }

    public void load() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (bannerListener != null) {
                    bannerListener.onAdError(BannerAdView.this, new HeyzapAds.BannerError(NO_FILL));
                }
                if (listener != null) {
                    listener.a(BannerAdView.this, new c_2(NO_FILL));
                }
            }
        });
    }

    /** Loads a banner. */
    public void a() {
        load();
    }

    public void destroy() {
        destroyed = true;
        bannerListener = null;
        listener = null;
        removeAllViews();
    }

    /** Destroys the banner. */
    public void b() {
        destroy();
    }
}
