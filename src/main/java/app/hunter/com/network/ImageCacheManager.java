package app.hunter.com.network;

/**
 * The image loader with its memory cache, as set up by RequestManager.init.
 */
public class ImageCacheManager {

	private ImageCacheManager() {
		// no instances
	}

	public static com.volley.toolbox.l getImageLoader() {
		return RequestManager.getImageLoader();
	}
}
