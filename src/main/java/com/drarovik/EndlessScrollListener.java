/*
 * Turns list scroll events into one load-more callback each time the end of the list is reached
 * with an item count not seen at the last callback.
 */
package com.drarovik;

import android.widget.AbsListView;

/**
 * for list view implement load more
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener
{
    private OnLoadMoreListener listener;

    private int previousTotal;

    public EndlessScrollListener(OnLoadMoreListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Example: with 10 items, first visible 5 and 5 visible, 10 >= 10 fires and stores 10, so
        // later scrolls stay silent until the count changes. An empty list never fires.
        if (totalItemCount != 0 && previousTotal != totalItemCount && (firstVisibleItem + visibleItemCount >= totalItemCount))
        {
            previousTotal = totalItemCount;
            if (listener != null)
                listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView v, int s)
    {
    }

    /**
     * on load more listener
     */
    public interface OnLoadMoreListener
    {
        public void onLoadMore();
    }
}
