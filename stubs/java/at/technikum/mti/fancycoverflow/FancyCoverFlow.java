// Stand-in for FancyCoverFlow (not served): a Gallery whose covers shrink and fade the farther
// they are from the middle, drawn through the Gallery's static child transformations.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    /** Scale of a cover one half-width or more away from the middle. */
    private static final float MIN_SCALE = 0.75f;
    /** Alpha of a cover one half-width or more away from the middle. */
    private static final float MIN_ALPHA = 0.5f;

    public FancyCoverFlow(Context context) {
        super(context);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setStaticTransformationsEnabled(true);
        setUnselectedAlpha(1f);
    }

    /**
     * Covers are only scaled and faded here, with fixed limits; the library's cover flow also
     * rotates them and takes its limits from settings.
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        float halfWidth = Math.max(1f, getWidth() / 2f);
        float offset = Math.min(1f, Math.abs(childCenter - center) / halfWidth);

        float scale = 1f - (1f - MIN_SCALE) * offset;
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - MIN_ALPHA) * offset);
        Matrix matrix = t.getMatrix();
        matrix.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }

    /** Layout parameters for the covers, as the Gallery's own. */
    public static class LayoutParams extends Gallery.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
