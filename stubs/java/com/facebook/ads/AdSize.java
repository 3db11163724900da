// Stand-in for the Facebook Audience Network AdSize (not served).
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
