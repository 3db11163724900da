package com.ralbetec.ads.net;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/**
 * LRU bitmap cache whose entries are weighed in kilobytes, not by count.
 */
public final class BitmapLruCache extends BaseLruCache implements ImageLoader.ImageCache {

	@Override
	protected final int sizeOf(Object obj) {
		final Bitmap bitmap = (Bitmap) obj;
		return bitmapSizeKb(bitmap);
	}

	/**
	 * Constructor for a BitmapLruCache with a default capacity that depends on
	 * the runtime's maximum memory
	 */
	public BitmapLruCache() {
		this(defaultCacheSize());
	}

	/**
	 * Constructor with an explicit capacity in KiloBytes
	 * 
	 * @param kilobytes
	 *            Capacity of the LRU Cache
	 */
	public BitmapLruCache(int kilobytes) {
		super(kilobytes);
	}

	private static int bitmapSizeKb(Bitmap value) {
		// Integer division rounds down, so a bitmap under 1 KB weighs 0 and adds nothing to the
		// limit.
		return (value.getRowBytes() * value.getHeight()) / 1024;
	}

	private static int defaultCacheSize() {
		// we use a memory cache of 1/8th the application's available memory
		// provided to us by the runtime
		int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		return memClass / 8;
	}

	@Override
	public final Bitmap getBitmap(String key) {
		return (Bitmap) get(key);
	}

	@Override
	public final void putBitmap(String key, Bitmap value) {
		put(key, value);
	}
}
