// Stand-in for the Heyzap SDK's native-ad error (not served): getErrorMessage() is the error message.
package com.heyzap.sdk.ads;

public class NativeError {
    private final String message;

    public NativeError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
