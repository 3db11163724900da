// Stand-in for Paralloid's ParallaxScrollView (not served): a ScrollView that moves registered
// views at a share of its own scroll and reports scroll changes, the finger's release and the end
// of the following fling to its listener.
package uk.co.chrisjenx.paralloid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.LinkedHashMap;
import java.util.Map;

import uk.co.chrisjenx.paralloid.OnScrollChangedListener;

public class ParallaxScrollView extends ScrollView {

    private static final long FLING_CHECK_MS = 50L;

    private OnScrollChangedListener listener;
    private final Map<View, Float> parallaxViews = new LinkedHashMap<View, Float>();
    private int lastCheckedScrollY = -1;

    private final Runnable flingEndCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == lastCheckedScrollY) {
                lastCheckedScrollY = -1;
                if (listener != null) {
                    listener.onFlingEnd();
                }
            } else {
                lastCheckedScrollY = getScrollY();
                postDelayed(this, FLING_CHECK_MS);
            }
        }
    };

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the listener told about scrolling. */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the view against the scroll by factor times the scroll distance: a view inside the
     * content with factor -0.5 ends up moving at half the scroll speed.
     */
    public void parallaxViewBy(View view, float factor) {
        parallaxViews.put(view, factor);
        view.setTranslationY(-getScrollY() * factor);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (Map.Entry<View, Float> entry : parallaxViews.entrySet()) {
            entry.getKey().setTranslationY(-t * entry.getValue());
        }
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(flingEndCheck);
            lastCheckedScrollY = -1;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (listener != null) {
                listener.onScrollRelease();
            }
            removeCallbacks(flingEndCheck);
            lastCheckedScrollY = getScrollY();
            postDelayed(flingEndCheck, FLING_CHECK_MS);
        }
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flingEndCheck);
        super.onDetachedFromWindow();
    }
}
