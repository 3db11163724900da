// Stand-in for the MoPub NativeErrorCode (not served): the reason given to onNativeFail.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
