// Stand-in for the Heyzap SDK's NativeListener, kept under its obfuscated name com.heyzap.sdk.ads.i
// (not served): loaded a(ad), shown b(ad), clicked c(ad), failed a(error).
package com.heyzap.sdk.ads;

public interface i {
    void a(g ad);

    void b(g ad);

    void c(g ad);

    void a(com.heyzap.sdk.ads.b_2.g error);
}
