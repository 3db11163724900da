/*
 * Lower panel: holds content and times slides the same way as the upper panel, but targets its own
 * height and builds a fresh animator with no end listener on every slide. show moves it up by its
 * height into the area above where the parent lays it out, and hide moves it down by its height.
 */
package com.brivodex.slidingview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class ViewSliding2 extends RelativeLayout {

    private View contentView;
    private ObjectAnimator slideAnimator;
    private static final int SLIDE_SPEED = 25;
    private final static int MAX_DURATION = 500;

    /**
     * Replaces any earlier content view and stretches the new one to fill the panel.
     */
    public void setContent(View view) {
        if (contentView != null) {
            removeView(contentView);
        }

        contentView = view;
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        addView(contentView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // setContent must have run before layout, since contentView is used without a check.
        contentView.layout(0, 0, r - l, b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    public ViewSliding2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public ViewSliding2(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ViewSliding2(Context context) {
        super(context);

    }

    public void show() {
        slideTo(1);
    }

    public void hide() {
        slideTo(0);
    }

    private void slideTo(int upOrDown) {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        int targetY;
        if (upOrDown == 1) {
            // With height 800, show targets -800, so a panel laid out at 800 lands at 0; hide
            // targets +800, which leaves it at 1600.
            targetY = -getHeight();
        } else {
            targetY = getHeight();
        }

        Log.e("", "initialVelocity  upOrDown " + upOrDown + " targetY "
                + targetY);
        // duration grows with the distance still to travel, capped at MAX_DURATION
        float distanceToTarget = Math.abs((targetY - ViewHelper.getTranslationY(this)) / 0.5f);
        // Same timing as the upper panel: any real move is capped at 500 ms.
        int duration = Math.round(1000 * distanceToTarget) * 4;
        int d = duration <= MAX_DURATION ? duration : MAX_DURATION;
        slideAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{targetY})
                .setDuration(Math.abs(d));
        slideAnimator.start();
        Log.e("", "initialVelocity  duration " + d);
    }
}
