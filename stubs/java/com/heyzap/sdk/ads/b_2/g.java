// Stand-in for the Heyzap SDK's native-ad error, kept under its obfuscated name com.heyzap.sdk.ads.b.g
// (not served): a() is the error message.
package com.heyzap.sdk.ads.b_2;

public class g {
    private final String message;

    public g(String message) {
        this.message = message;
    }

    public String a() {
        return message;
    }
}
