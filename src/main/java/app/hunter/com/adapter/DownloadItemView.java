/*
 * Row layout that claims touches landing in a strip at its left edge, the checkmark area, and
 * passes all other touches to the normal RelativeLayout handling. The strip width is read once
 * from a dimension resource and shared by all instances. A press counts only when both the down
 * and the up fall inside the strip.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.hunter.com.R;

/**
 * A view for a downloaded item with a checkmark area on the left.
 *
 */
public class DownloadItemView extends RelativeLayout {
    /**
     * -1 marks the width as not loaded yet. The field is static, so the first view constructed
     * loads it and later views reuse it.
     */
    private static float checkmarkAreaWidth = -1f;

    /** Did the user press down on the checkmark button */
    private boolean pressed = false;

    /** What download id is associated with this view */
    private long downloadId;

    public DownloadItemView(Context context) {
        super(context);
        initCheckmarkArea();
    }

    public DownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCheckmarkArea();
    }

    public DownloadItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCheckmarkArea();
    }

    private void initCheckmarkArea() {
        if (checkmarkAreaWidth == -1f) {
            final Resources resources = getResources();
            checkmarkAreaWidth = resources.getDimensionPixelSize(R.dimen.checkmark_area);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example with a 48 px strip: a down at x=30 is consumed and sets pressed, then an up at
        // x=60 resets pressed and falls through to super. Move events always go to super.
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < checkmarkAreaWidth) {
                    pressed = true;
                } else {
                    result = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed && event.getX() < checkmarkAreaWidth) {
                    onCheckmarkClicked();
                } else {
                    result = false;
                }
                pressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                result = false;
                break;
            default:
                result = false;
                break;
        }
        // Consumed events schedule a redraw; all others get the default handling, which decides
        // the return value.
        if (result) {
            postInvalidate();
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    private void onCheckmarkClicked() {
        // no action on checkmark click
    }
}
