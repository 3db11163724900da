package app.hunter.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Cover image of a promoted collection; an ImageView filled by the universal image loader.
 */
public class CollectionImageView extends ImageView {

	public CollectionImageView(Context context) {
		super(context);
	}

	public CollectionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CollectionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
