package app.hunter.com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The load-more list under the name the screens and layouts use: the same list as
 * SuperNewsFeedListView (progress footer, OnLoadMoreListener.onLoadMore at the end of the list,
 * onLoadMoreComplete after each page), so both names share one OnLoadMoreListener.
 */
public class LoadMoreListView extends SuperNewsFeedListView {

    public LoadMoreListView(Context context) {
        super(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
