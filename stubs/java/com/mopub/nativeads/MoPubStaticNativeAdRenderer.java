// Stand-in for the MoPub MoPubStaticNativeAdRenderer (not served): nothing is ever rendered, as no native ad loads.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
