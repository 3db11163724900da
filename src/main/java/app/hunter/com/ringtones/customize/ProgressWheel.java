package app.hunter.com.ringtones.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress ring with an optional centred text: incrementProgress moves it one degree
 * (360 steps make a full turn, as the ringtone rows count a clip's length), startSpinning turns a
 * short arc round until stopSpinning. The methods may be called from a worker thread; the view
 * redraws through postInvalidate.
 */
public class ProgressWheel extends View {

	private static final int SPIN_STEP = 10;
	private static final int SPIN_ARC = 60;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private volatile int progress = 0;
	private volatile boolean spinning = false;
	private String text = "";

	public ProgressWheel(Context context) {
		super(context);
		init();
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float width = 3 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(width);
		rimPaint.setColor(0x33000000);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(width);
		barPaint.setColor(0xFFFF7A00);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	/** Back to no progress, not spinning. */
	public void resetCount() {
		progress = 0;
		spinning = false;
		text = "";
		postInvalidate();
	}

	/** One degree more. */
	public void incrementProgress() {
		progress++;
		if (progress > 360) {
			progress = 0;
		}
		postInvalidate();
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		postInvalidate();
	}

	public void startSpinning() {
		spinning = true;
		postInvalidate();
	}

	public void stopSpinning() {
		spinning = false;
		progress = 0;
		postInvalidate();
	}

	public boolean isSpinning() {
		return spinning;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = rimPaint.getStrokeWidth();
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		if (spinning && progress == 0) {
			// no progress counted yet: a short arc going round
			long step = (System.currentTimeMillis() / 16) * SPIN_STEP % 360;
			canvas.drawArc(bounds, step - 90, SPIN_ARC, false, barPaint);
			postInvalidateDelayed(16);
		} else {
			canvas.drawArc(bounds, -90, progress, false, barPaint);
		}
		if (text.length() > 0) {
			float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
			canvas.drawText(text, getWidth() / 2f, y, textPaint);
		}
	}
}
