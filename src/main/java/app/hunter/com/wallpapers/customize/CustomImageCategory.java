package app.hunter.com.wallpapers.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Cover of a wallpaper category in the category grid: always as high as it is wide, so the
 * covers of a row line up whatever their pictures.
 */
public class CustomImageCategory extends ImageView {

	public CustomImageCategory(Context context) {
		super(context);
	}

	public CustomImageCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width);
	}
}
