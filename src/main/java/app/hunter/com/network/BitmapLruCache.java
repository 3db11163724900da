/*
 * A memory cache for Volley's ImageLoader whose capacity is measured in bytes, because each bitmap
 * is weighed by its row bytes times its height instead of counting as one entry.
 */
package app.hunter.com.network;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache(int capacity) {
		super(capacity);
	}

	/**
	 * For example, 100 rows of 400 bytes weigh 40000 against the capacity.
	 */
	protected int getBitmapSize(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	public Bitmap getBitmap(String key) {
		return get(key);
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		put(key, bitmap);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return getBitmapSize(key, value);
	}
}
