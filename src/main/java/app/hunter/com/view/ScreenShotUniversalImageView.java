/*
 * Sizes an image view from its drawable's aspect ratio. onMeasure picks a mode on each pass. When
 * the width is bounded it fits that width, scales the height and caps it at the height limit. When
 * only the height is bounded it derives the width from the height and subtracts the grandparent
 * LinearLayout's vertical padding. Without a drawable, or with a zero intrinsic width, the
 * standard measure is used. Scale type starts as CENTER_INSIDE and becomes CENTER_CROP once the
 * width-driven branch runs.
 */
package app.hunter.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScreenShotUniversalImageView extends RecyclingImageView {

    // Fields
    private boolean useIntrinsicSize = false;

    // Constructors
    public ScreenShotUniversalImageView(Context context){
        super(context);
        this.initScaleType();
    }

    public ScreenShotUniversalImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.initScaleType();
    }

    private void initScaleType(){
        this.setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A bounded width wins; the height only decides when the width is UNSPECIFIED.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)
            useIntrinsicSize = true;
        else if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST)
            useIntrinsicSize = false;
        else {
            // Neither dimension is constrained
            widthMeasureSpec = MeasureSpec.AT_MOST;
            useIntrinsicSize = true;
        }

        // A missing drawable or zero intrinsic width falls back to the standard measure, which
        // also keeps the width-driven branch from dividing by zero.
        if (this.getDrawable() == null || this.getDrawable().getIntrinsicWidth() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (useIntrinsicSize) {
                int imgHeight = this.getDrawable().getIntrinsicHeight();
                int imgWidth = this.getDrawable().getIntrinsicWidth();
                // With widthSize 300 and a 400x800 drawable the height is 300*800/400 = 600;
                // integer division truncates.
                int height = widthSize * imgHeight / imgWidth;
                int width = widthSize;

                // A height size of 0 does not cap the result. With heightSize 500 the 600 above
                // becomes 500, and the width becomes 500*400/800 = 250.
                if (heightSize > 0 && height > heightSize) {
                    // The image is resized based on the height
                    height = heightSize;
                    width = heightSize * imgWidth / imgHeight;
                }

                // Nothing sets CENTER_INSIDE again, so CENTER_CROP stays for all later layouts of
                // this view.
                this.setScaleType(ScaleType.CENTER_CROP);

                setMeasuredDimension(width, height);
            } else {
                int imgHeight = this.getDrawable().getIntrinsicHeight();
                int imgWidth = this.getDrawable().getIntrinsicWidth();
                // With heightSize 600 and a 400x800 drawable the width is 600*400/800 = 300.
                int width = (heightSize) * imgWidth / imgHeight;
                int height = heightSize;

                int margin = 0;

                // The grandparent must be a LinearLayout, or these casts throw ClassCastException.
                if (this.getParent() != null && this.getParent().getParent() != null){
                    margin += ((LinearLayout)this.getParent().getParent()).getPaddingTop();
                    margin += ((LinearLayout)this.getParent().getParent()).getPaddingBottom();
                }

                // Only the height loses the padding; the width stays as derived from the full
                // heightSize.
                setMeasuredDimension(width, height-margin);
            }
        }

    }
}
