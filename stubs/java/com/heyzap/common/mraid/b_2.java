// Stand-in for the Heyzap SDK's MRAID interstitial listener, kept under its obfuscated name
// com.heyzap.common.mraid.b (not served): loaded a, shown b, closed c, not ready d.
package com.heyzap.common.mraid;

public interface b_2 {
    void a(a_2 interstitial);

    void b(a_2 interstitial);

    void c(a_2 interstitial);

    void d(a_2 interstitial);
}
