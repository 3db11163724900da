// Stand-in for the Heyzap SDK's BannerAd (not served): a displayed banner never loads and reports so to the
// banner listener.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.view.View;

public final class BannerAd {
    private static HeyzapAds.BannerListener bannerListener;
    private static BannerAdView current;

    private BannerAd() {
    }

    public static void setBannerListener(HeyzapAds.BannerListener listener) {
        bannerListener = listener;
    }

    public static BannerAdView getCurrentBannerAdView() {
        return current;
    }

    /** Creates a banner for the tag and loads it; it is never attached, as nothing ever loads. */
    public static void display(Activity activity, int gravity, String tag) {
        // gravity and tag are ignored here, whereas the SDK places the banner at that gravity.
        destroy();
        current = new BannerAdView(activity);
        current.setBannerListener(bannerListener);
        current.load();
    }

    public static void hide() {
        if (current != null) {
            current.setVisibility(View.GONE);
        }
    }

    public static void destroy() {
        if (current != null) {
            current.destroy();
            current = null;
        }
    }
}
