// Stand-in for AndroidOverscrollViewPager's overscroll listener (not served): told when the user
// pulls the pager past its first or last page far enough and lets go.
package iamjiex.com.github.AndroidOverscrollViewPager;

public interface OnOverscrollListener {

    /**
     * @param atEnd false when pulled before the first page, true when pulled past the last one
     */
    void onOverscrolled(boolean atEnd);
}
