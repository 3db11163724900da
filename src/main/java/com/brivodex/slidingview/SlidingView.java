/*
 * Stacks two full-size panels and pages between them by animating their vertical translation, with
 * the upper panel laid out over the visible area and the lower one directly beneath it. Each page
 * change calls show on one panel and hide on the other, while currentPage records which panel is
 * in view. An optional slide-end listener goes only to the upper panel.
 */
package com.brivodex.slidingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivodex.view.slidepanel.SlideEndListener;

public class SlidingView extends RelativeLayout {

    ViewSliding upperPanel;
    ViewSliding2 lowerPanel;

    private int currentPage = 0;//0:first 1:2th

    public SlidingView(Context context) {
        this(context, null);
    }



    public SlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        upperPanel = new ViewSliding(context);
        lowerPanel = new ViewSliding2(context);
        addView(upperPanel);
        addView(lowerPanel);
    }

    public void setUpperContent(View view) {
        upperPanel.setContent(view);
    }

    public void setLowerContent(View view) {
        lowerPanel.setContent(view);
    }

    public void setView1(int resId) {
        setUpperContent(LayoutInflater.from(getContext()).inflate(resId, null));
    }

    public void setView2(int resId) {
        setLowerContent(LayoutInflater.from(getContext()).inflate(resId, null));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        upperPanel.layout(0, 0, width, height);
        // With height 800 the lower panel spans 800..1600, out of view until its translation lifts
        // it.
        lowerPanel.layout(0, height, width, height * 2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    public void toggle() {
        togglePage(null, true);
    }

    /**
     * The listener is set before sliding so that the upper panel's finishing animation reports to
     * it; toggle passes null, which replaces any earlier listener.
     */
    public void togglePage(SlideEndListener listener, boolean resetListenerOnSlideEnd) {
        setUpperListener(listener, resetListenerOnSlideEnd);
        if (currentPage == 0) {
            lowerPanel.show();
            upperPanel.hide();
            currentPage = 1;
        } else {
            upperPanel.show();
            lowerPanel.hide();
            currentPage = 0;
        }
    }

    public void setUpperListener(SlideEndListener listener, boolean resetListenerOnSlideEnd) {
        upperPanel.setSlideListener(listener, resetListenerOnSlideEnd);
    }

    /**
     * Does nothing when page equals currentPage; otherwise the panels are animated according to
     * the current page, and page is stored as given.
     */
    public void setCurrentPage(int page) {
        if (page != currentPage) {
            switch (currentPage) {
                case 0:
                    lowerPanel.show();
                    upperPanel.hide();
                    break;
                case 1:
                    upperPanel.show();
                    lowerPanel.hide();
                    break;
            }

            currentPage = page;
        }
    }

    public int getCurrentItem() {
        return currentPage;
    }
}
