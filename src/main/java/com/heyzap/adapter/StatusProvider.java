package com.heyzap.adapter;

import com.heyzap.common.ads.Segment;
import com.heyzap.sdk.ads.HeyzapAd;

/**
 * Provides an ad status for a segment.
 */
public interface StatusProvider {

    /**
     * Status of ads for the given segment.
     */
    HeyzapAd.Status getStatusFor(Segment segment);
}
