package app.hunter.com.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.volley.toolbox.NetworkImageView;

/**
 * Network image of a medium text banner ad, loaded through the app's image loader.
 */
public class MediumAdImageView extends NetworkImageView {

	public MediumAdImageView(Context context) {
		super(context);
	}

	public MediumAdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MediumAdImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void loadImage(String url, ImageLoader imageLoader) {
		setImageUrl(url, imageLoader);
	}
}
