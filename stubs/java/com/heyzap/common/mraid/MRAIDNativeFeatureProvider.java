// Stand-in for the Heyzap SDK's MRAID native-feature handler (not served): MRAID creatives never load
// here, so no feature URL is acted on. Only openBrowser is named; the other methods keep their
// obfuscated letters, as the app's use does not show which feature each handles.
package com.heyzap.common.mraid;

public class MRAIDNativeFeatureProvider {
    public void a(String url) {
    }

    public void b(String url) {
    }

    public void c(String url) {
    }

    public void openBrowser(String url) {
    }

    public void e(String url) {
    }

    public void f(String url) {
    }
}
