/*
 * Turns the platform seek bar on its side so it runs from bottom to top. The horizontal parent
 * still does measuring, size changes and drawing, but always with width and height swapped, and
 * the canvas is rotated before the parent draws. Touches are handled here instead of by the
 * parent: the finger's height is turned into progress and reported to the one listener kept in
 * this class, which the parent never receives.
 */
package app.hunter.com.films.watchvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    /**
     * Unswapped size from the latest onSizeChanged call, kept so setProgress can replay it; all
     * four are 0 before the first layout.
     */
    private int width, height;
    private int oldWidth, oldHeight;
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    /**
     * Measures as a horizontal bar whose length is this view's height, then swaps the result back,
     * so a 40 by 300 space gives the parent a 300-long track.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating -90 degrees and shifting by the height lays the parent's left-to-right track
        // along this view from bottom to top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch is not consumed.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            // A press alone only starts tracking; progress changes on move events, so a tap
            // without movement leaves the value as it was.
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Progress grows as the finger rises: with max 100 and height 200, y 50 gives 100
                // - 25 = 75, y 0 gives 100 and y 200 gives 0.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                // Repeats the size change with the current size so the parent places the thumb at
                // the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (listener != null) {
                    // Reports getProgress(), so an out-of-range touch is passed on as the clamped
                    // value actually set.
                    listener.onProgressChanged(this, getProgress(), true);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent gets height as width and width as height, matching the swap in onMeasure.
        super.onSizeChanged(h, w, oldh, oldw);
        width = w;
        height = h;
        oldWidth = oldw;
        oldHeight = oldh;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Replaying the stored size after each change keeps the thumb drawn at the new value, also
        // when progress is set from code.
        super.setProgress(progress);
        onSizeChanged(width, height, oldWidth, oldHeight);
    }
}
