// Stand-in for AndroidOverscrollViewPager's OverscrollViewPager (not served): a container holding
// a ViewPager. Dragging before the first page or past the last one pulls the pager along with
// resistance; on release it springs back, and a pull longer than the threshold is reported to the
// listener.
package iamjiex.com.github.AndroidOverscrollViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class OverscrollViewPager extends FrameLayout {

    /** Share of the finger's travel that the pager follows while overscrolled. */
    private static final float RESISTANCE = 0.4f;
    private static final float THRESHOLD_DP = 60f;
    private static final long SPRING_BACK_MS = 200L;

    private final ViewPager pager;
    private final int touchSlop;
    private final float threshold;

    private OnOverscrollListener listener;
    private boolean startEnabled = true;
    private boolean endEnabled = true;

    private float downX;
    private float downY;
    /** 0 when not overscrolling, -1 before the first page, 1 past the last one. */
    private int overscrollSide;

    public OverscrollViewPager(Context context) {
        this(context, null);
    }

    public OverscrollViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverscrollViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        // Fragment pager adapters need their container to have an id.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THRESHOLD_DP,
                context.getResources().getDisplayMetrics());
    }

    /** The inner ViewPager. */
    public ViewPager getOverscrollView() {
        return pager;
    }

    /** Sets the listener told about a completed overscroll. */
    public void setOnOverscrollListener(OnOverscrollListener listener) {
        this.listener = listener;
    }

    /** Allows or forbids overscrolling past the last page. */
    public void setEndOverscrollEnabled(boolean enabled) {
        endEnabled = enabled;
    }

    /** Allows or forbids overscrolling before the first page. */
    public void setStartOverscrollEnabled(boolean enabled) {
        startEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                overscrollSide = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    int side = sideFor(dx);
                    if (side != 0) {
                        overscrollSide = side;
                        downX = event.getX();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (overscrollSide == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Only the overscroll direction moves the pager; going back stops at rest.
                float offset = overscrollSide < 0 ? Math.max(0f, dx) : Math.min(0f, dx);
                pager.setTranslationX(offset * RESISTANCE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulledFar = Math.abs(pager.getTranslationX()) >= threshold;
                int side = overscrollSide;
                overscrollSide = 0;
                pager.animate().translationX(0f).setDuration(SPRING_BACK_MS).start();
                if (pulledFar && event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onOverscrolled(side > 0);
                }
                return true;
            default:
                return true;
        }
    }

    /** Which edge a horizontal drag of dx pulls past, or 0 when it just pages. */
    private int sideFor(float dx) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }
        int current = pager.getCurrentItem();
        if (dx > 0 && startEnabled && current == 0) {
            return -1;
        }
        if (dx < 0 && endEnabled && current == adapter.getCount() - 1) {
            return 1;
        }
        return 0;
    }
}
