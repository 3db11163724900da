// Stand-in for the app's fork of PagerSlidingTabStrip (com.astuetz.viewpager.extensions, not
// served): the served com.astuetz.PagerSlidingTabStrip does the work; this adds the fork's colours
// for the selected tab's title and the other titles.
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    private ViewPager pager;
    private ViewPager.OnPageChangeListener userPageListener;
    private Integer activeTitleColor;
    private Integer inactiveTitleColor;

    private final ViewPager.OnPageChangeListener titleColorListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (userPageListener != null) {
                userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateTitleColors();
            if (userPageListener != null) {
                userPageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (userPageListener != null) {
                userPageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Colour of the selected tab's title. */
    public void setActiveTitleColor(int color) {
        activeTitleColor = color;
        updateTitleColors();
    }

    /** Colour of the other tabs' titles. */
    public void setInActiveTitleColor(int color) {
        inactiveTitleColor = color;
        updateTitleColors();
    }

    @Override
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        super.setViewPager(pager);
        // The served strip forwards page events to one delegate; this strip takes that place and
        // passes the events on to the caller's listener.
        super.setOnPageChangeListener(titleColorListener);
        updateTitleColors();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        userPageListener = listener;
        super.setOnPageChangeListener(titleColorListener);
    }

    // The served strip restyles every title in these calls, so the colours are applied again.

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        updateTitleColors();
    }

    @Override
    public void setTypeface(Typeface typeface, int style) {
        super.setTypeface(typeface, style);
        updateTitleColors();
    }

    @Override
    public void setTextSize(int textSizePx) {
        super.setTextSize(textSizePx);
        updateTitleColors();
    }

    private void updateTitleColors() {
        if (activeTitleColor == null && inactiveTitleColor == null) {
            return;
        }
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        int selected = pager != null ? pager.getCurrentItem() : 0;
        int active = activeTitleColor != null ? activeTitleColor : getTextColor();
        int inactive = inactiveTitleColor != null ? inactiveTitleColor : getTextColor();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == selected ? active : inactive);
            }
        }
    }
}
