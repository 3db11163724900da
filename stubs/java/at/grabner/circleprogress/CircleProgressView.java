// Stand-in for CircleProgressView (at.grabner.circleprogress, not served): a ring that fills
// clockwise from the top with value / maxValue, can animate to a new value, can spin an arc while
// loading, and draws a text in its middle.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class CircleProgressView extends View {

    private static final int BAR_COLOR = 0xFF2196F3;
    private static final int RIM_COLOR = 0x22000000;
    private static final float SPIN_ARC = 90f;
    private static final long SPIN_TURN_MS = 1000L;

    /** True while the view spins (set by spin(), cleared by stopSpinning() and stopAnimation()). */
    private boolean spinning;

    private float maxValue = 100f;
    private float value;
    private String text = "";
    private TextMode textMode = TextMode.TEXT;
    private float spinAngle;

    private ValueAnimator valueAnimator;
    private ValueAnimator spinAnimator;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Colours, stroke and maximum are fixed here and the attribute set is only passed to View,
     * whereas the library view reads its cpv_ XML attributes.
     */
    private void init() {
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(RIM_COLOR);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(BAR_COLOR);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.value = value;
        invalidate();
    }

    /** Moves the ring from its current value to the new one over the given time. */
    public void setValueAnimated(float target, long durationMs) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(value, target);
        valueAnimator.setDuration(durationMs);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    /** Sets what the middle of the ring shows. */
    public void setTextMode(TextMode mode) {
        textMode = mode;
        invalidate();
    }

    /** Sets the text shown in the middle of the ring. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** Starts spinning an arc around the ring, as while loading. */
    public void spin() {
        if (spinning) {
            return;
        }
        spinning = true;
        spinAnimator = ValueAnimator.ofFloat(0f, 360f);
        spinAnimator.setDuration(SPIN_TURN_MS);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spinAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinAnimator.start();
    }

    /** Stops spinning and shows the value again. */
    public void stopSpinning() {
        spinning = false;
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        invalidate();
    }

    /** True while the view spins. */
    public boolean isSpinning() {
        return spinning;
    }

    /** Stops every running animation: the spin and any value animation. */
    public void stopAnimation() {
        stopSpinning();
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float stroke = Math.max(2f, size * 0.08f);
        rimPaint.setStrokeWidth(stroke);
        barPaint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = (size - stroke) / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawOval(arcBounds, rimPaint);
        if (spinning) {
            canvas.drawArc(arcBounds, spinAngle - 90f, SPIN_ARC, false, barPaint);
        } else if (maxValue > 0) {
            float fraction = Math.max(0f, Math.min(1f, value / maxValue));
            canvas.drawArc(arcBounds, -90f, fraction * 360f, false, barPaint);
        }

        if (textMode == TextMode.TEXT && text.length() > 0) {
            textPaint.setTextSize(size * 0.3f);
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, cx, baseline, textPaint);
        }
    }
}
