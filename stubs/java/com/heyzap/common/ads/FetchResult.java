// Stand-in for the Heyzap SDK's mediation FetchResult (not served): success, or failure with reason and message.
package com.heyzap.common.ads;

import com.heyzap.internal.Constants.FetchFailureReason;

public class FetchResult {
    /** What a prefetch is for. */
    public enum Kind {
        INTERSTITIAL, VIDEO, INCENTIVIZED
    }

    public final boolean success;
    public final FetchFailureReason failureReason;
    public final String message;

    public FetchResult(FetchFailureReason failureReason, String message) {
        this.success = false;
        this.failureReason = failureReason;
        this.message = message;
    }
}
