package app.hunter.com.network;

import android.app.ActivityManager;
import android.content.Context;

import app.hunter.com.commons.AppUtil;

import com.volley.toolbox.v;

public class RequestManager {

	private static com.volley.o requestQueue;
	private static com.volley.toolbox.l imageLoader;
	private static com.volley.toolbox.l imageLoaderNoCache;
	private static int memoryCacheSize;

	private RequestManager() {
		// no instances
	}

	public static void init(Context context) {
		requestQueue = v.a(context,
				new SessionManager(new SslHttpStack(AppUtil.getKeystoreStream(context), "KEYSTORE_PASSWORD", 443)));

		memoryCacheSize = (((ActivityManager) context.getSystemService("activity")).getMemoryClass() * 1024 * 1024) / 16;
		imageLoader = new com.volley.toolbox.l(requestQueue, new BitmapLruCache(memoryCacheSize * 2));
		imageLoaderNoCache = new com.volley.toolbox.l(requestQueue, new BitmapLruCache(100));
	}

	public static int getMemoryCacheSize() {
		return memoryCacheSize;
	}

	public static com.volley.o getRequestQueue() {
		if (requestQueue != null) {
			return requestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	public static com.volley.toolbox.l getImageLoader() {
		if (imageLoader != null) {
			return imageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}

	public static com.volley.toolbox.l getImageLoaderNoCache() {
		if (imageLoaderNoCache != null) {
			return imageLoaderNoCache;
		} else {
			throw new IllegalStateException("ImageLoaderNoCache not initialized");
		}
	}
}
