// Stand-in for the Heyzap SDK's AdOptions (not served): the start flags (bit 0x20 = native ads only).
package com.heyzap.sdk.ads.core;

public class AdOptions {
    public int flags;

    public AdOptions(int flags) {
        this.flags = flags;
    }
}
