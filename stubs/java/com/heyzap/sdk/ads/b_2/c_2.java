// Stand-in for the Heyzap SDK's banner error, kept under its obfuscated name com.heyzap.sdk.ads.b.c
// (not served): a() is the error message.
package com.heyzap.sdk.ads.b_2;

public class c_2 {
    private final String message;

    public c_2(String message) {
        this.message = message;
    }

    public String a() {
        return message;
    }
}
