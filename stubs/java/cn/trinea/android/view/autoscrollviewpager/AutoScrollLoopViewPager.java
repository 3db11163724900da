// Stand-in for Trinea's Android-AutoScrollViewPager in its looping form (not served): the app's
// LoopViewPager that moves on to the next page at a fixed interval once started, and holds still
// while the user touches it.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.hunter.com.loopviewpager.LoopViewPager;

public class AutoScrollLoopViewPager extends LoopViewPager {

    /**
     * The interval is fixed at four seconds with no setter, while Trinea's AutoScrollViewPager
     * lets setInterval change it.
     */
    private static final long INTERVAL_MS = 4000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScrolling;
    private boolean pausedByTouch;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                if (next >= adapter.getCount()) {
                    next = 0;
                }
                setCurrentItem(next, true);
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public AutoScrollLoopViewPager(Context context) {
        super(context);
    }

    public AutoScrollLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScrolling = true;
        handler.removeCallbacks(scrollStep);
        handler.postDelayed(scrollStep, INTERVAL_MS);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        pausedByTouch = false;
        handler.removeCallbacks(scrollStep);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
            pausedByTouch = true;
            handler.removeCallbacks(scrollStep);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && pausedByTouch) {
            pausedByTouch = false;
            if (autoScrolling) {
                handler.postDelayed(scrollStep, INTERVAL_MS);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            handler.removeCallbacks(scrollStep);
            handler.postDelayed(scrollStep, INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }
}
