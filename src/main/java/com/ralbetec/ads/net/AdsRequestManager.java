/*
 * Holds one static Volley RequestQueue and ImageLoader that subclasses such as AdsApi share. init
 * builds both; the add methods wrap URLs in AdsJsonRequest2 and place them on that queue. The add
 * and cancel methods use the field directly, so init or getRequestQueue must run first.
 */
package com.ralbetec.ads.net;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AdsRequestManager {

	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;

	public static void init(Context context) {
		requestQueue = Volley.newRequestQueue(context, -1);

		// The cache's capacity is in kilobytes.
		imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(
				getMemoryCacheSize(context) / 1024));
	}

	/**
	 * Gives one sixteenth of the app's memory class, in bytes. A 64 MB class yields 4194304 bytes,
	 * which init turns into a 4096 KB bitmap cache.
	 */
	static int getMemoryCacheSize(Context context) {
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

		return 1024 * 1024 * memClass / 16;
	}

	/**
	 * Creates the queue on demand if init has not run, but unlike init it leaves the image loader
	 * unset.
	 */
	public static RequestQueue getRequestQueue(Context context) {
		if (requestQueue != null) {
			return requestQueue;
		} else {
			if (context == null)
				throw new IllegalStateException(
						"RequestQueue cannot not initialized with context is null");
			requestQueue = Volley.newRequestQueue(context, -1);
			if (requestQueue != null)
				return requestQueue;
			else
				throw new IllegalStateException(
						"RequestQueue cannot not initialized");
		}
	}

	/**
	 * Throws until init has created the loader.
	 */
	public static ImageLoader getImageLoader() {
		if (imageLoader != null) {
			return imageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}

	protected static void addJsonRequest(final String url, Response.Listener<JSONObject> listener, Response.ErrorListener error) {
		AdsJsonRequest2 request = new AdsJsonRequest2(url, listener, error);
		requestQueue.add(request);
	}
	
	protected static void addJsonRequestWithTimeout(final String url, Response.Listener<JSONObject> listener, Response.ErrorListener error, int timeout) {
		AdsJsonRequest2 request = new AdsJsonRequest2(url, listener, error, timeout);
		requestQueue.add(request);
	}

	private static void addPostRequest(final String url, List<BasicNameValuePair> params, Response.Listener<JSONObject> listener, Response.ErrorListener error) {
		final AdsJsonRequest2 request = new AdsJsonRequest2(url, params, listener, error);
		requestQueue.add(request);
	}

	/**
	 * The filter accepts every request, so all queued and in-flight requests are cancelled.
	 */
	protected static void cancelAllRequests() {
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public final boolean apply(Request<?> request) {
				return true;
			}
		});
	}

}
