// Stand-in for the Heyzap SDK's NativeAd (not served): loading fetches nothing and reports "No fill" to
// the listener's onError(error), on the main thread.
package com.heyzap.sdk.ads;

import android.view.View;

public class NativeAd {
    /** An image of the ad; getUrl() is its URL. */
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private NativeListener listener;

    public NativeAd() {
    }

    /** Sets the listener. */
    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the tag; none ever comes. */
    public void load(String tag) {
        final NativeListener l = listener;
        if (l == null) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                l.onError(new NativeError("No fill"));
            }
        });
    }

    /** Title. */
    public String getTitle() {
        // These getters return empty strings and empty image URLs here, never null, whereas the
        // SDK returns the loaded ad's content.
        return "";
    }

    /** Icon. */
    public Image getIcon() {
        return new Image("");
    }

    /** Cover image. */
    public Image getCoverImage() {
        return new Image("");
    }

    /** Body text. */
    public String getBody() {
        return "";
    }

    /** Call-to-action text. */
    public String getCallToAction() {
        return "";
    }

    /** Registers the view showing the ad. */
    public void registerView(View view) {
    }

    /** Reports a click on the ad's view. */
    public void doClick(View view) {
    }

    /** Reports an impression. */
    public void doImpression() {
    }
}
