/*
 * Upper panel: holds one content view that fills its bounds and moves itself vertically with a
 * single reused translationY animator. show slides it to translation 0, and hide slides it down by
 * the parent's height. Each finished slide notifies an optional listener, which by default is
 * dropped after one call.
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
import com.brivodex.view.slidepanel.SlideEndListener;

public class ViewSliding extends RelativeLayout {

    private View contentView;
    private ObjectAnimator slideAnimator;
    private static final int SLIDE_SPEED = 25;
    private final static int MAX_DURATION = 500;
    private SlideEndListener listener;
    /**
     * True makes the listener one-shot; false keeps it for later slides.
     */
    private boolean resetListenerOnEnd = true;

    /**
     * Removes any earlier content so only one content view is held, and forces the new view to
     * match the panel's size.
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
        // setContent must have run before layout, since contentView is used without a null check.
        contentView.layout(0, 0, r - l, b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    public ViewSliding(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public ViewSliding(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ViewSliding(Context context) {
        super(context);

    }

    public void show() {
        slideTo(1);
    }

    public void hide() {
        slideTo(0);
    }

    private void slideTo(int upOrDown) {
        // With a single target value the animator starts from the current translation, so
        // cancelling first lets a reversed slide begin where the panel is.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        int targetY;
        if (upOrDown == 1) {
            targetY = 0;
        } else {
            targetY = ((ViewGroup) getParent()).getHeight();
        }
        Log.e("", "initialVelocity view slide upOrDown " + upOrDown + " targetY " + targetY);
        // duration grows with the distance still to travel, capped at MAX_DURATION
        float distanceToTarget = Math.abs((targetY - ViewHelper.getTranslationY(this)) / 0.5f);
        // From translation 0 to target 800, the distance is 1600, and 1000*1600*4 gives 6,400,000,
        // which is capped to 500 ms; any move over 0.0625 px hits the cap.
        int duration = Math.round(1000 * distanceToTarget) * 4;
        int d = duration <= MAX_DURATION ? duration : MAX_DURATION;
        // The animator is built once with its end listener; later calls only retarget and retime
        // it, so the listener is attached a single time.
        if (slideAnimator == null) {
            slideAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{targetY})
                    .setDuration(Math.abs(d));
            slideAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    Log.e("", "view  slide comple");
                    if (listener != null) {
                        listener.onSlideEnd();
                        // Clears the listener after its one call and sets the flag back to its
                        // default of true.
                        if (resetListenerOnEnd) {
                            listener = null;
                            resetListenerOnEnd = true;
                        }
                    }
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

                }
            });
        } else {
            slideAnimator.setFloatValues(new float[]{targetY});
            slideAnimator.setDuration(d);
        }
        slideAnimator.start();
        Log.e("", "initialVelocity  duration " + d);
    }

    public void setSlideListener(SlideEndListener slideEndListener, boolean resetListenerOnEnd) {
        this.listener = slideEndListener;
        this.resetListenerOnEnd = resetListenerOnEnd;
    }
}
