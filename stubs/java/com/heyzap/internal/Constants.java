// Stand-in for the Heyzap SDK's internal Constants (not served): the ad, creative and product kinds the bundled
// Heyzap files use.
package com.heyzap.internal;

import java.util.EnumSet;

public final class Constants {
    public static final String DEFAULT_TAG = "default";

    private Constants() {
    }

    public enum CreativeType {
        STATIC, VIDEO, BANNER, NATIVE
    }

    public enum AdType {
        INTERSTITIAL(CreativeType.STATIC, CreativeType.VIDEO),
        VIDEO(CreativeType.VIDEO),
        INCENTIVIZED(CreativeType.VIDEO),
        BANNER(CreativeType.BANNER),
        NATIVE(CreativeType.NATIVE);

        private final EnumSet<CreativeType> creativeTypes;

        AdType(CreativeType first, CreativeType... rest) {
            this.creativeTypes = EnumSet.of(first, rest);
        }

        public EnumSet<CreativeType> getCreativeTypes() {
            return EnumSet.copyOf(creativeTypes);
        }
    }

    public enum AdUnit {
        INTERSTITIAL, VIDEO, INCENTIVIZED, BANNER, NATIVE
    }

    public enum ProductType {
        MONETIZATION
    }

    public enum FetchFailureReason {
        UNKNOWN, SKIPPED, NO_FILL
    }

    /** Options for a full-screen display; the stand-in carries none. */
    public static class DisplayOptions {
    }
}
