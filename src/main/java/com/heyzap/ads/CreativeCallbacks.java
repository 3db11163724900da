/*
 * Combines the VAST, MRAID interstitial, MRAID view and native feature listener interfaces into
 * one callback type.
 */
package com.heyzap.ads;

import com.heyzap.common.vast.VastRenderer;

public interface CreativeCallbacks extends VastRenderer.Listener, com.heyzap.common.mraid.MRAIDInterstitialListener,
        com.heyzap.common.mraid.MRAIDViewListener, com.heyzap.common.mraid.MRAIDNativeFeatureListener {

}
