// Stand-in for the Heyzap SDK's AdFormat (not served): the creative types an auction asks for, and the content
// types a reply can carry.
package com.heyzap.ads;

import android.content.Context;

import com.heyzap.internal.Constants.CreativeType;
import com.heyzap.sdk.ads.AdListeners;

import java.util.EnumSet;

public class AdFormat {
    public enum ContentType {
        MRAID_1(1), MRAID_2(2), VAST_2_0(3), VAST_2_0_WRAPPER(4);

        private final int value;

        ContentType(int value) {
            this.value = value;
        }

        public static ContentType fromValue(int value) {
            for (ContentType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unknown content type " + value);
        }
    }

    private final EnumSet<CreativeType> creativeTypes;

    private AdFormat(EnumSet<CreativeType> creativeTypes) {
        this.creativeTypes = creativeTypes;
    }

    public EnumSet<CreativeType> getCreativeTypes() {
        return EnumSet.copyOf(creativeTypes);
    }

    public static Builder from(Context context) {
        return new Builder();
    }

    public static class Builder {
        public AdFormat forCreativeTypes(EnumSet<CreativeType> creativeTypes, AdListeners.AdListener listener) {
            return new AdFormat(EnumSet.copyOf(creativeTypes));
        }
    }
}
