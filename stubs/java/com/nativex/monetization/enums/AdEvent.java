// Stand-in for the NativeX SDK's AdEvent (not served): what happened to an ad.
package com.nativex.monetization.enums;

public enum AdEvent {
    FETCHED, ALREADY_FETCHED, NO_AD, BEFORE_DISPLAY, ALREADY_SHOWN, VIDEO_COMPLETED, DISMISSED, ERROR
}
