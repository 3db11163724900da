// Stand-in for the Heyzap SDK's MRAID native-feature handler, kept under its obfuscated name
// com.heyzap.common.mraid.b.a (not served): MRAID creatives never load here, so no feature URL is acted on.
package com.heyzap.common.mraid.b;

public class a_2 {
    public void a(String url) {
    }

    public void b(String url) {
    }

    public void c(String url) {
    }

    public void d(String url) {
    }

    public void e(String url) {
    }

    public void f(String url) {
    }
}
