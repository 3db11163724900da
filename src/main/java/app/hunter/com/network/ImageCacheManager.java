/*
 * Static-only access point that returns the image loader RequestManager holds.
 */
package app.hunter.com.network;

/**
 * The image loader with its memory cache, as set up by RequestManager.init.
 */
public class ImageCacheManager {

	private ImageCacheManager() {
		// no instances
	}

	public static com.android.volley.toolbox.ImageLoader getImageLoader() {
		return RequestManager.getImageLoader();
	}
}
