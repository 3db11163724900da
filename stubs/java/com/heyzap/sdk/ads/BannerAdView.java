// Stand-in for the Heyzap SDK's BannerAdView (not served): an empty view; loading fetches nothing and reports
// "No fill" to its listener on the main thread.
package com.heyzap.sdk.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    private static final String NO_FILL = "No fill";

    private HeyzapAds.BannerListener bannerListener;
    private boolean destroyed;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setBannerListener(HeyzapAds.BannerListener bannerListener) {
        this.bannerListener = bannerListener;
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
            }
        });
    }

    public void destroy() {
        destroyed = true;
        bannerListener = null;
        removeAllViews();
    }
}
