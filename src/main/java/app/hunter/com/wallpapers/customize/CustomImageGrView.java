/*
 * An ImageView that always measures itself square: whatever width the parent grants, the height is
 * set to the same value.
 */
package app.hunter.com.wallpapers.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Wallpaper thumbnail of the list rows: always as high as it is wide. A row of the list puts one
 * LAGE image beside a column of SMALL ones (or only SMALL ones side by side), so square slots keep
 * the row's images lined up.
 */
public class CustomImageGrView extends ImageView {

	public enum ViewSize {
		LAGE, SMALL
	}

	private ViewSize size = ViewSize.SMALL;

	public CustomImageGrView(Context context) {
		super(context);
	}

	public CustomImageGrView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageGrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSize(ViewSize size) {
		this.size = size;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The normal measure runs first so that getMeasuredWidth holds the width the parent
		// allows. For example, a slot 180 px wide ends up 180 x 180.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width);
	}
}
