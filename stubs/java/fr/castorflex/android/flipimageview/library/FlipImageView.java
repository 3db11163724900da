// Stand-in for FlipImageView (fr.castorflex.android.flipimageview, not served): an ImageView with a
// second, "flipped" drawable. setFlipped shows one side at once; toggleFlip turns the view around
// its vertical axis and shows the other side when it is edge-on.
package fr.castorflex.android.flipimageview.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class FlipImageView extends ImageView {

    private static final long HALF_FLIP_MS = 150L;

    /** The drawable shown while not flipped: the last one given through setImage*. */
    private Drawable frontDrawable;
    private Drawable flippedDrawable;

    public FlipImageView(Context context) {
        super(context);
        frontDrawable = getDrawable();
    }

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontDrawable = getDrawable();
    }

    public FlipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frontDrawable = getDrawable();
    }

    public void setFlippedDrawable(Drawable drawable) {
        flippedDrawable = drawable;
    }

    /** Shows the flipped drawable (true) or the front one (false) at once, without animation. */
    public void setFlipped(boolean flipped) {
        showSide(flipped ? flippedDrawable : frontDrawable);
    }

    /**
     * Turns the view over to its other drawable: the one not shown now, taken when the flip starts
     * so that drawables set while it runs do not change where it lands.
     */
    public void toggleFlip() {
        final Drawable target = getDrawable() == flippedDrawable ? frontDrawable : flippedDrawable;
        animate().cancel();
        setRotationY(0f);
        animate().rotationY(90f).setDuration(HALF_FLIP_MS)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        showSide(target);
                        setRotationY(-90f);
                        animate().rotationY(0f).setDuration(HALF_FLIP_MS)
                                .setInterpolator(new DecelerateInterpolator())
                                .start();
                    }
                })
                .start();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        frontDrawable = drawable;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Goes through setImageDrawable so the drawable is known as the front side.
        setImageDrawable(resId == 0 ? null : getContext().getDrawable(resId));
    }

    /** Shows a side without taking it as the front drawable. */
    private void showSide(Drawable drawable) {
        super.setImageDrawable(drawable);
    }
}
