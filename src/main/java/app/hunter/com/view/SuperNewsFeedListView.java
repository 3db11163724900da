/*
 * Adds a progress footer to a ListView and reports when the user scrolls to the end, so the owner
 * can load the next page. The view registers itself as its own scroll listener, and any listener a
 * caller sets is stored and gets every event forwarded. onScroll fires OnLoadMoreListener once and
 * sets loadingMore. The owner must call onLoadMoreComplete after adding items before another
 * request can fire. The scroll state recorded in onScrollStateChanged gates each request.
 */
package app.hunter.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.hunter.com.R;

/**
 * ListView with a progress footer that requests more items when scrolled to the end.
 */
public class SuperNewsFeedListView extends ListView implements AbsListView.OnScrollListener {

    private LayoutInflater inflater;
    private RelativeLayout footerView;
    private ProgressBar footerProgressBar;

    /**
     * Set when a request fires and cleared only by onLoadMoreComplete, so reaching the end again
     * while a page is loading sends no second request.
     */
    private boolean loadingMore = false;
    /**
     * Chooses INVISIBLE over VISIBLE for the footer spinner while a request runs.
     */
    private boolean inviLoadMore = false;
    private OnLoadMoreListener loadMoreListener;

    private OnScrollListener userScrollListener;
    /**
     * Starts at 0, which equals SCROLL_STATE_IDLE, so no request fires before the first scroll
     * state change.
     */
    private int scrollState;

    private static final String TAG = "LoadMoreListView";

    public SuperNewsFeedListView(Context context) {
        super(context);
        initView(context);
    }

    public void setDividerResource(int resourceId) {
        super.setDivider(getResources().getDrawable(resourceId));
    }

    public SuperNewsFeedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SuperNewsFeedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against this list with attachToRoot false gives the footer list layout params
        // without attaching it; addFooterView below adds it.
        footerView = (RelativeLayout) inflater.inflate(R.layout.load_more_footer, this, false);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.load_more_progressBar);
        // The footer is added during construction, before any adapter is set.
        this.addFooterView(footerView);
        // Calls super because this class's own setOnScrollListener only stores the listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Keeps the caller's listener without replacing the internal one, so load-more detection
        // keeps working.
        userScrollListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (this.loadMoreListener != null) {
            // totalItemCount includes the footer. When all rows fit on screen, for example 5 items
            // plus the footer shown as 6 of 6, no request fires and the spinner is hidden.
            if (visibleItemCount == totalItemCount) {
                footerProgressBar.setVisibility(View.GONE);
                return;
            }

            // True once the last row, the footer, is on screen. For example, first 14 plus 6
            // visible is 20, which is at least a total of 20.
            boolean loadMore =
                    firstVisibleItem + visibleItemCount >= totalItemCount;

            // Requiring a non-idle scroll state keeps layout-time onScroll calls from triggering a
            // load. loadingMore blocks repeat requests until onLoadMoreComplete().
            if (!loadingMore && loadMore && scrollState != SCROLL_STATE_IDLE) {
                footerProgressBar.setVisibility(inviLoadMore ? View.INVISIBLE : View.VISIBLE);
                loadingMore = true;
                notifyLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * With true the footer spinner stays invisible while the next page loads, for a screen that
     * shows its own progress. Loading more still happens at the end of the list.
     */
    public void setInviLoadMore(boolean inviLoadMore) {
        this.inviLoadMore = inviLoadMore;
    }

    /**
     * Public, so a caller can request a page directly; unlike onScroll it does not set
     * loadingMore.
     */
    public void notifyLoadMore() {
        Log.d(TAG, "onLoadMore");
        if (this.loadMoreListener != null) {
            this.loadMoreListener.onLoadMore();
        }
    }

    /**
     * Allows the next request and hides the spinner; call it after each load, whether it succeeded
     * or failed, or loading stops.
     */
    public void onLoadMoreComplete() {
        loadingMore = false;
        footerProgressBar.setVisibility(View.GONE);
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }
}
