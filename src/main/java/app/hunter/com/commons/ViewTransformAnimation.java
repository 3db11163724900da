/*
 * Lets code set alpha, pivot, rotation, scale and translation on a View by attaching a zero-length
 * Animation that keeps its final state. The animation stores those values, and applyTransformation
 * rebuilds the view's matrix and alpha from them each time the view is drawn. Each setter that
 * changes geometry records the view's drawn bounds before the change and, after storing the value,
 * invalidates the parent over the union of old and new bounds so both areas are redrawn. of
 * returns one instance per view, replacing it when the view's animation is no longer that
 * instance.
 */
package app.hunter.com.commons;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Animation that applies alpha, pivot, rotation, scale and translation
 * values to a view through its transformation matrix.
 */
public class ViewTransformAnimation extends Animation {

    /**
     * Convenience variable to determine if app is running on pre-Honeycomb
     * device
     */
    public static final boolean isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK) < 11; // API Version 11

    /**
     * Like isPreHoneycomb, derived by parsing the Build.VERSION.SDK string as an integer.
     */
    public static final boolean isIceCreamSandwichOrLater = Integer.valueOf(Build.VERSION.SDK) >= 14; // API Version 14

    /**
     * Keys are weak, so a view that is no longer referenced elsewhere drops out of this map.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> instances = new WeakHashMap<View, ViewTransformAnimation>();

    /**
     * Weak so the animation does not keep its view alive; each method checks for null and then
     * does nothing or returns 0.
     */
    final private WeakReference<View> viewRef;

    // View state - storing these values separately so that we can modify them
    // later, and
    // have them combined in the matrix when changed

    private float alpha = 1f;
    /**
     * Pivot in the view's own coordinates; applyMatrix ignores it until pivotSet is true and uses
     * the view center instead.
     */
    private float pivotX;
    private float pivotY;
    /**
     * Rotations are in degrees, applied through a Camera about the pivot.
     */
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    /**
     * Scale 1 and translation 0 are neutral: applyMatrix skips the scale step at 1, and a zero
     * translation adds nothing.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float translationX;
    private float translationY;

    /**
     * This method returns a ViewTransformAnimation associated with the passed
     * view
     */
    public static ViewTransformAnimation of(View view) {

        // A cached instance is reused only while it is still the view's current animation; if
        // something else replaced it, a new instance is created, which attaches itself in its
        // constructor.
        ViewTransformAnimation ao = instances.get(view);
        if (ao == null || ao != view.getAnimation()) {
            ao = new ViewTransformAnimation(view);
            instances.put(view, ao);
        }
        return ao;
    }

    private final Camera camera = new Camera();
    private boolean pivotSet;

    private ViewTransformAnimation(View view) {
        // Zero duration with fill-after means the animation finishes at once and its final
        // transformation keeps being applied on later draws.
        setDuration(0); // immediate finish time
        setFillAfter(true); // so applyTransformation() call with
                            // interpolatedTime=1.0 persists
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Alpha does not change the bounds, so only the view itself is invalidated rather than the
     * parent.
     */
    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;

            final View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        // The first call always applies, even for a value equal to the default 0, because setting
        // pivotSet switches applyMatrix from the view center to the stored pivot.
        if (!pivotSet || this.pivotX != pivotX) {
            captureBounds();
            pivotSet = true;

            this.pivotX = pivotX;
            invalidateParent();
        }
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        if (!pivotSet || this.pivotY != pivotY) {
            captureBounds();
            pivotSet = true;

            this.pivotY = pivotY;
            invalidateParent();
        }
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public void setRotationZ(float rotation) {
        if (this.rotationZ != rotation) {
            // Bounds are captured before the field changes; in the other order prevRect would hold
            // the new bounds and the old area would not be redrawn.
            captureBounds();

            this.rotationZ = rotation;
            invalidateParent();
        }
    }

    public float getRotationX() {
        return rotationX;
    }

    public void setRotationX(float rotationX) {
        if (this.rotationX != rotationX) {
            captureBounds();

            this.rotationX = rotationX;
            invalidateParent();
        }
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rotationY) {
        if (this.rotationY != rotationY) {
            captureBounds();

            this.rotationY = rotationY;
            invalidateParent();
        }
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            captureBounds();

            this.scaleX = scaleX;
            invalidateParent();
        }
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            captureBounds();

            this.scaleY = scaleY;
            invalidateParent();
        }
    }

    public int getScrollX() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getScrollX();
    }

    /**
     * Scrolling goes straight to the view and is not part of the matrix, so no bounds capture is
     * needed.
     */
    public void setScrollX(int scrollX) {
        final View view = viewRef.get();
        if (view != null) {
            view.scrollTo(scrollX, view.getScrollY());
        }
    }

    public int getScrollY() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getScrollY();
    }

    public void setScrollY(int scrollY) {
        final View view = viewRef.get();
        if (view != null) {
            view.scrollTo(view.getScrollX(), scrollY);
        }
    }

    public float getTranslationX() {
        return translationX;
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            captureBounds();

            this.translationX = translationX;
            invalidateParent();
        }
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            captureBounds();

            this.translationY = translationY;
            invalidateParent();
        }
    }

    public float getX() {
        final View view = viewRef.get();
        // X in parent coordinates is the layout left plus the translation; scale and rotation are
        // not included.
        return view == null ? 0 : view.getLeft() + translationX;
    }

    public void setX(float value) {
        final View view = viewRef.get();
        if (view != null) {
            // Example: with left 20, a value of 50 gives translationX 30.
            setTranslationX(value - view.getLeft());
        }
    }

    public float getY() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getTop() + translationY;
    }

    public void setY(float value) {
        final View view = viewRef.get();
        if (view != null) {
            setTranslationY(value - view.getTop());
        }
    }

    /**
     * The before/after rectangles are combined and the parent invalidates a
     * rectangle encompassing the union of both.
     */

    // Reused rectangles holding the bounds before and after a change.
    private final RectF prevRect = new RectF();
    /**
     * Holds the after-change bounds in invalidateParent, while prevRect holds the before-change
     * bounds.
     */
    private final RectF tempRect = new RectF();
    /**
     * Scratch matrix for computeBounds; applyTransformation writes into the Transformation's own
     * matrix instead.
     */
    private final Matrix matrix = new Matrix();

    // Capture the current bounds into prevRect. This is used in
    // combination with the invalidateParent() method.
    private void captureBounds() {
        final View view = viewRef.get();
        if (view != null) {
            computeBounds(prevRect, view);
        }
    }

    private void invalidateParent() {
        final View view = viewRef.get();
        if (view != null && view.getParent() != null) {
            RectF after = tempRect;
            computeBounds(after, view);
            // The union covers both positions, so a move, shrink or rotation also redraws the area
            // the view occupied before.
            after.union(prevRect);
            ((View) view.getParent()).invalidate((int) Math.floor(after.left),
                    (int) Math.floor(after.top), (int) Math.ceil(after.right),
                    (int) Math.ceil(after.bottom));
        }
    }

    private void computeBounds(RectF bounds, View view) {

        // Starts from the untransformed view rectangle in the view's own coordinates.
        bounds.set(0, 0, view.getWidth(), view.getHeight());

        Matrix m = matrix;
        m.reset();

        applyMatrix(m, view);
        m.mapRect(bounds);
        // Shifts into the parent's coordinates, where the parent invalidates.
        bounds.offset(view.getLeft(), view.getTop());

        // Straighten out any negative dimensions
        if (bounds.right < bounds.left) {
            final float f = bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }
        if (bounds.bottom < bounds.top) {
            final float f = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
        }

    }

    private void applyMatrix(Matrix m, View view) {
        final float w = view.getWidth();
        final float h = view.getHeight();

        final boolean hasPivot = pivotSet;
        // Without an explicit pivot, transforms are about the view center, e.g. 50,25 for a 100 by
        // 50 view.
        final float pX = hasPivot ? pivotX : w / 2f;
        final float pY = hasPivot ? pivotY : h / 2f;

        final float rX = rotationX;
        final float rY = rotationY;
        final float rZ = rotationZ;
        if ((rX != 0) || (rY != 0) || (rZ != 0)) {
            Camera camera = this.camera;
            // save and restore keep rotations from accumulating in the shared Camera across calls.
            camera.save();
            camera.rotateX(rX);
            camera.rotateY(rY);
            camera.rotateZ(-rZ);
            // getMatrix overwrites m, so it runs before the scale and translation are appended.
            camera.getMatrix(m);
            camera.restore();

            // Pre- and post-translating by the pivot makes the camera rotation turn about the
            // pivot instead of the view's top-left corner.
            m.preTranslate(-pX, -pY);
            m.postTranslate(pX, pY);
        }

        final float sX = scaleX;
        final float sY = scaleY;
        if ((sX != 1.0f) || (sY != 1.0f)) {
            m.postScale(sX, sY);
            // postScale scales about the origin; this offset, equal to -pX * (sX - 1), moves the
            // pivot back to its place. Example: width 100, pivot 50, scale 2 gives -(0.5) * (200 -
            // 100) = -50, so x 50 scales to 100 and returns to 50.
            final float sPX = -(pX / w) * ((sX * w) - w);
            final float sPY = -(pY / h) * ((sY * h) - h);
            m.postTranslate(sPX, sPY);
        }

        // Appended last, so the translation is neither scaled nor rotated.
        m.postTranslate(translationX, translationY);
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
            Transformation t) {
        // If the view has been collected, the Transformation is left as given.
        final View view = viewRef.get();
        if (view != null) {
            // Runs for each draw while fill-after holds; the values stored by the setters take
            // effect here.
            t.setAlpha(alpha);
            applyMatrix(t.getMatrix(), view);
        }
    }

}
