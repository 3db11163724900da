// Stand-in for the in-house ad SDK's entry class (not in the tree): its build number and the cache of
// ad listeners that OfferWall/VideoAd hand to their ad activities by key.
package com.ralbetec.ads;

import java.util.HashMap;
import java.util.Map;

public final class RalbetecAdsSDK {

    public static final int SDK_BUILD = 40;

    private static final Map<String, AdRequest.AdListener> AD_LISTENERS = new HashMap<String, AdRequest.AdListener>();

    private RalbetecAdsSDK() {
    }

    public static synchronized void cacheAdListener(String key, AdRequest.AdListener adListener) {
        AD_LISTENERS.put(key, adListener);
    }
}
