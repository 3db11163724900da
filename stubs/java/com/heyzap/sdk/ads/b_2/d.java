// Stand-in for the Heyzap SDK's banner listener, kept under its obfuscated name com.heyzap.sdk.ads.b.d
// (not served): loaded a(view), failed a(view, error), clicked b(view).
package com.heyzap.sdk.ads.b_2;

import com.heyzap.sdk.ads.BannerAdView;

public interface d {
    void a(BannerAdView banner);

    void a(BannerAdView banner, c_2 error);

    void b(BannerAdView banner);
}
