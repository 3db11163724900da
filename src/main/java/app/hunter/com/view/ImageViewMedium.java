package app.hunter.com.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.volley.toolbox.NetworkImageView;

/**
 * Network image of medium size (collection covers, native ad icons), loaded through the app's
 * image loader.
 */
public class ImageViewMedium extends NetworkImageView {

	public ImageViewMedium(Context context) {
		super(context);
	}

	public ImageViewMedium(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewMedium(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void loadImage(String url, ImageLoader imageLoader) {
		setImageUrl(url, imageLoader);
	}
}
