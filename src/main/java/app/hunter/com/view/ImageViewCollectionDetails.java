package app.hunter.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon of an app in a collection row; an ImageView filled by the universal image loader.
 */
public class ImageViewCollectionDetails extends ImageView {

	public ImageViewCollectionDetails(Context context) {
		super(context);
	}

	public ImageViewCollectionDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewCollectionDetails(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
