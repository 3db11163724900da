// Stand-in for the Heyzap SDK's MRAID view listener, kept under its obfuscated name com.heyzap.common.mraid.d
// (not served): loaded a, expanded b, closed c, resize request a(view, w, h, x, y).
package com.heyzap.common.mraid;

public interface d {
    void a(MRAIDView view);

    void b(MRAIDView view);

    void c(MRAIDView view);

    boolean a(MRAIDView view, int width, int height, int offsetX, int offsetY);
}
