// Stand-in for the Heyzap SDK's AdListeners (not served): holder of the creative-level listener type.
package com.heyzap.sdk.ads;

public final class AdListeners {
    private AdListeners() {
    }

    /** Told of a creative's events. */
    public interface AdListener {
    }
}
