// Stand-in for the Heyzap SDK's NativeAd, kept under its obfuscated name com.heyzap.sdk.ads.g (not served):
// loading fetches nothing and reports "No fill" to the listener's a(error), on the main thread.
package com.heyzap.sdk.ads;

import android.view.View;

public class g {
    /** An image of the ad; b() is its URL. */
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String b() {
            return url;
        }
    }

    private i listener;

    public g() {
    }

    /** Sets the listener. */
    public void a(i listener) {
        this.listener = listener;
    }

    /** Loads an ad for the tag; none ever comes. */
    public void a(String tag) {
        final i l = listener;
        if (l == null) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                l.a(new com.heyzap.sdk.ads.b_2.g("No fill"));
            }
        });
    }

    /** Title. */
    public String b() {
        return "";
    }

    /** Icon. */
    public Image c() {
        return new Image("");
    }

    /** Cover image. */
    public Image d() {
        return new Image("");
    }

    /** Body text. */
    public String e() {
        return "";
    }

    /** Call-to-action text. */
    public String f() {
        return "";
    }

    /** Registers the view showing the ad. */
    public void a(View view) {
    }

    /** Reports a click on the ad's view. */
    public void b(View view) {
    }

    /** Reports an impression. */
    public void m() {
    }
}
