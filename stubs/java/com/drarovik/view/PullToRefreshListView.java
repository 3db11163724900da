// Stand-in for the pull-to-refresh ListView kept under the offer-wall package (com.drarovik.view,
// not served): pulling the list down from its top opens a header; letting go once it is pulled far
// enough keeps the header showing a spinner and asks the listener to refresh, and
// onRefreshComplete closes it again. Item clicks report positions in the adapter, without the
// header.
package com.drarovik.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

    /** Asked to reload the list after the user pulled it down and let go. */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshListView listView);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /** Share of the finger's travel that the header grows by. */
    private static final float RESISTANCE = 0.5f;
    private static final long CLOSE_MS = 200L;

    private FrameLayout header;
    private ProgressBar headerSpinner;
    private TextView headerText;
    private int refreshHeight;
    private int maxPullHeight;

    private OnRefreshListener onRefreshListener;
    private int state = STATE_IDLE;
    private float downY = -1f;
    private ValueAnimator closeAnimator;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        refreshHeight = dp(56);
        maxPullHeight = dp(150);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        headerSpinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerSpinner.setVisibility(View.GONE);
        content.addView(headerSpinner);
        headerText = new TextView(context);
        headerText.setPadding(dp(8), 0, 0, 0);
        content.addView(headerText);

        header = new FrameLayout(context);
        header.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                refreshHeight, Gravity.BOTTOM));
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Ends a refresh: the header closes and the list can be pulled again. */
    public void onRefreshComplete() {
        setState(STATE_IDLE);
        closeHeader();
    }

    @Override
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int adapterPosition = position - getHeaderViewsCount();
                if (adapterPosition >= 0) {
                    listener.onItemClick(parent, view, adapterPosition, id);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() && state != STATE_REFRESHING ? event.getY() : -1f;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_REFRESHING) {
                    break;
                }
                if (downY < 0f && atTop()) {
                    downY = event.getY();
                }
                float pulled = downY < 0f ? 0f : (event.getY() - downY) * RESISTANCE;
                if (pulled > 0f && atTop()) {
                    if (state == STATE_IDLE) {
                        // The list stops tracking this gesture so it neither scrolls nor clicks.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    setHeaderHeight(Math.min(maxPullHeight, (int) pulled));
                    setState(pulled >= refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
                    return true;
                }
                if (state == STATE_PULLING || state == STATE_RELEASE_TO_REFRESH) {
                    // Pushed back up to the start: the list scrolls again from here.
                    setHeaderHeight(0);
                    setState(STATE_IDLE);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1f;
                if (state == STATE_RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setHeaderHeight(refreshHeight);
                    setState(STATE_REFRESHING);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                    return true;
                }
                if (state == STATE_PULLING || state == STATE_RELEASE_TO_REFRESH) {
                    setState(STATE_IDLE);
                    closeHeader();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setState(int newState) {
        state = newState;
        switch (newState) {
            case STATE_PULLING:
                headerSpinner.setVisibility(View.GONE);
                headerText.setText("Pull to refresh");
                break;
            case STATE_RELEASE_TO_REFRESH:
                headerSpinner.setVisibility(View.GONE);
                headerText.setText("Release to refresh");
                break;
            case STATE_REFRESHING:
                headerSpinner.setVisibility(View.VISIBLE);
                headerText.setText("Loading...");
                break;
            default:
                headerSpinner.setVisibility(View.GONE);
                headerText.setText("");
                break;
        }
    }

    private void setHeaderHeight(int height) {
        if (closeAnimator != null) {
            closeAnimator.cancel();
            closeAnimator = null;
        }
        applyHeaderHeight(height);
    }

    private void applyHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            header.setLayoutParams(params);
        }
    }

    private void closeHeader() {
        int from = header.getLayoutParams().height;
        if (closeAnimator != null) {
            closeAnimator.cancel();
        }
        if (from <= 0) {
            return;
        }
        closeAnimator = ValueAnimator.ofInt(from, 0);
        closeAnimator.setDuration(CLOSE_MS);
        closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        closeAnimator.start();
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
