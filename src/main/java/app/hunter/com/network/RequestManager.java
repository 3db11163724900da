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
				new SessionManager(new SslHttpStack(AppUtil.getKeystoreStream(context), "123465", 443)));

		memoryCacheSize = (((ActivityManager) context.getSystemService("activity")).getMemoryClass() * 1024 * 1024) / 16;
		imageLoader = new com.volley.toolbox.l(requestQueue, new BitmapLruCache(memoryCacheSize * 2));
		imageLoaderNoCache = new com.volley.toolbox.l(requestQueue, new BitmapLruCache(100));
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
