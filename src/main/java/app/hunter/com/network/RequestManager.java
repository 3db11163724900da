/*
 * Holds the process-wide Volley request queue and two image loaders. All three are created by
 * init, and the getters throw IllegalStateException until init has run. serverUrl is the URL
 * rewrite that the download tasks and HttpFetcher apply before they connect.
 */
package app.hunter.com.network;

import android.app.ActivityManager;
import android.content.Context;

import app.hunter.com.commons.AppUtil;

import com.android.volley.toolbox.ImageLoader;
import com.volley.toolbox.Volley;

public class RequestManager {

	private static com.volley.RequestQueue requestQueue;
	private static ImageLoader imageLoader;
	private static ImageLoader imageLoaderNoCache;
	private static int memoryCacheSize;

	private RequestManager() {
		// no instances
	}

	public static void init(Context context) {
		// The queue's network stack is a SessionManager wrapping an SslHttpStack built from the
		// app's keystore stream, on port 443.
		requestQueue = Volley.newRequestQueue(context,
				new SessionManager(new SslHttpStack(AppUtil.getKeystoreStream(context), "123465", 443)));

		// The cache size is one sixteenth of the app's memory class in bytes: a 64 MB class gives
		// 4194304, and the cached loader gets twice that, 8388608.
		memoryCacheSize = (((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024) / 16;
		imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(memoryCacheSize * 2));
		// Because BitmapLruCache weighs entries in bytes, a capacity of 100 is smaller than almost
		// any bitmap, so nearly nothing stays cached.
		imageLoaderNoCache = new ImageLoader(requestQueue, new BitmapLruCache(100));
	}

	/**
	 * The one setting that points every host at a stand-in server: with the system property
	 * store.server set (e.g. http://127.0.0.1:8080), https://api.store.example/content/hot?x=1 goes
	 * to http://127.0.0.1:8080/api.store.example/content/hot?x=1 (the original host becomes the first
	 * path segment). Unset or empty, or for a URL that already points at the server, the URL is
	 * returned as written.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("store.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		// One trailing slash is trimmed so that the join below produces exactly one slash.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		int hostStart = url.indexOf("://");
		if (hostStart < 0 || !url.regionMatches(true, 0, "http", 0, 4) || url.equals(server)
				|| url.startsWith(server + "/")) {
			return url;
		}
		return server + "/" + url.substring(hostStart + 3);
	}

	public static int getMemoryCacheSize() {
		return memoryCacheSize;
	}

	public static com.volley.RequestQueue getRequestQueue() {
		if (requestQueue != null) {
			return requestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	public static ImageLoader getImageLoader() {
		if (imageLoader != null) {
			return imageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}

	public static ImageLoader getImageLoaderNoCache() {
		if (imageLoaderNoCache != null) {
			return imageLoaderNoCache;
		} else {
			throw new IllegalStateException("ImageLoaderNoCache not initialized");
		}
	}
}
