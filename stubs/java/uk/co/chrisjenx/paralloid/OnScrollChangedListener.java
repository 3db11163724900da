// Stand-in for Paralloid's scroll listener (not served; extended with release and fling-end
// calls): told about every scroll change of a ParallaxScrollView, when the finger leaves it, and
// when the scroll comes to rest after that.
package uk.co.chrisjenx.paralloid;

public interface OnScrollChangedListener {

    /** The view scrolled; source is the scrolling view. */
    void onScrollChanged(Object source, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    /** The finger left the view. */
    void onScrollRelease();

    /** The scroll came to rest after the finger left, the fling included. */
    void onFlingEnd();
}
