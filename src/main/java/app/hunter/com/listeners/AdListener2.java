package app.hunter.com.listeners;

import com.ralbetec.ads.entity.ADNativeObject;

/**
 * Callback for ad events.
 */
public interface AdListener2 {

    /**
     * Called when an ad is loaded.
     */
    void onAdLoaded(ADNativeObject ad);
}
