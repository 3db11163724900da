// Stand-in for the Heyzap SDK's MRAID native-feature listener (not served): each method is asked to
// handle one feature URL. Only mraidNativeFeatureOpenBrowser is named; which feature each of the
// others (kept under their obfuscated letters a, b, c, e, f) handles is not shown by the app's use.
package com.heyzap.common.mraid;

public interface MRAIDNativeFeatureListener {
    void a(MRAIDNativeFeatureProvider features, String url);

    void b(MRAIDNativeFeatureProvider features, String url);

    void c(MRAIDNativeFeatureProvider features, String url);

    void mraidNativeFeatureOpenBrowser(MRAIDNativeFeatureProvider features, String url);

    void e(MRAIDNativeFeatureProvider features, String url);

    void f(MRAIDNativeFeatureProvider features, String url);
}
