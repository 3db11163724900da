// Stand-in for the Heyzap SDK's MRAID view listener (not served): loaded, expanded, closed, resize
// request (view, w, h, x, y).
package com.heyzap.common.mraid;

public interface MRAIDViewListener {
    void mraidViewLoaded(MRAIDView view);

    void mraidViewExpand(MRAIDView view);

    void mraidViewClose(MRAIDView view);

    boolean mraidViewResize(MRAIDView view, int width, int height, int offsetX, int offsetY);
}
