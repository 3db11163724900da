// Stand-in for the Heyzap SDK's lifecycle FetchResult (not served): success, or failure with reason and message.
package com.heyzap.common.lifecycle;

import com.heyzap.internal.Constants.FetchFailureReason;

public class FetchResult {
    public final boolean success;
    public final FetchFailureReason failureReason;
    public final String message;

    public FetchResult() {
        this.success = true;
        this.failureReason = null;
        this.message = null;
    }

    public FetchResult(FetchFailureReason failureReason, String message) {
        this.success = false;
        this.failureReason = failureReason;
        this.message = message;
    }
}
