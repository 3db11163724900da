// Stand-in for Paralloid's scroll listener (not served; the app uses it under the obfuscated name
// b_2, extended with release and fling-end calls): told about every scroll change of a
// ParallaxScrollView, when the finger leaves it, and when the scroll comes to rest after that.
package uk.co.chrisjenx.paralloid;

public interface b_2 {

    /** The view scrolled (onScrollChanged); source is the scrolling view. */
    void a(Object source, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    /** The finger left the view (scroll release). */
    void i();

    /** The scroll came to rest after the finger left, the fling included (fling end). */
    void n();
}
