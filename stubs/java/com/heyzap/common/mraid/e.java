// Stand-in for the Heyzap SDK's MRAID native-feature listener, kept under its obfuscated name
// com.heyzap.common.mraid.e (not served): each method is asked to handle one feature URL.
package com.heyzap.common.mraid;

public interface e {
    void a(com.heyzap.common.mraid.b.a_2 features, String url);

    void b(com.heyzap.common.mraid.b.a_2 features, String url);

    void c(com.heyzap.common.mraid.b.a_2 features, String url);

    void d(com.heyzap.common.mraid.b.a_2 features, String url);

    void e(com.heyzap.common.mraid.b.a_2 features, String url);

    void f(com.heyzap.common.mraid.b.a_2 features, String url);
}
