/*
 * Volley request that decodes the response body into a JSONObject and passes it to the success
 * listener. The constructors differ only in HTTP method, timeout and optional form parameters.
 * Each one turns on Volley debug logging, calls TrustAllManager.installTrustAll, which replaces
 * the process-wide HTTPS defaults, and sets a retry policy with zero retries.
 */
package com.ralbetec.ads.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdsJsonRequest2 extends Request {

	private Response.Listener<JSONObject> listener;
	private List<BasicNameValuePair> params;

	/**
	 * GET with a 10-second timeout, no retries and a backoff multiplier of 1.
	 */
	public AdsJsonRequest2(final String url, Response.Listener<JSONObject> listener, Response.ErrorListener error) {
		super(Method.GET, url, error);
		VolleyLog.DEBUG = true;
		this.listener = listener;
		this.params = null;
		TrustAllManager.installTrustAll();
		setRetryPolicy(new DefaultRetryPolicy(
				10000, 0, 1.0f));
	}
	
	/**
	 * The timeout is given in seconds; for example, 5 becomes 5000 ms.
	 */
	public AdsJsonRequest2(final String url, Response.Listener<JSONObject> listener, Response.ErrorListener error, int timeout) {
		super(Method.GET, url, error);
		VolleyLog.DEBUG = true;
		this.listener = listener;
		this.params = null;
		TrustAllManager.installTrustAll();
		Log.i("", "timeout in " + timeout + " seconds");
		setRetryPolicy(new DefaultRetryPolicy(
				timeout * 1000, 0, 1.0f));
	}

	/**
	 * POST variant: the supplied pair list becomes the form body through getParams.
	 */
	public AdsJsonRequest2(final String url, List<BasicNameValuePair> params, Response.Listener<JSONObject> listener, Response.ErrorListener error) {
		super(Method.POST, url, error);
		VolleyLog.DEBUG = true;
		this.listener = listener;
		this.params = params;
		TrustAllManager.installTrustAll();
		setRetryPolicy(new DefaultRetryPolicy(
				10000, 0, 1.0f));
	}
	
	private void notifyListener(JSONObject obj) {
		listener.onResponse(obj);
	}

	@Override
	protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			// Decodes the body with the charset from the response headers and derives the cache
			// entry from those headers as well.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Bad encoding or JSON becomes a ParseError, which Volley delivers to the error
			// listener instead of throwing.
			result = Response.error(new ParseError(e));
		} catch (JSONException e) {
			result = Response.error(new ParseError(e));
		}

		return result;
	}

	/**
	 * Volley reads these when it builds a request body. Only the POST constructor supplies a list;
	 * a null list makes this loop throw NullPointerException.
	 */
	@Override
	protected final Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		for (BasicNameValuePair nvp : this.params) 
			params.put(nvp.getName(), nvp.getValue());
		return params;
	}

	/**
	 * Sends a fixed User-agent header with every request of this type.
	 */
	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-agent", "ExampleAndroidAdsSDK");
		return headers;
	}

	/**
	 * The response here is the JSONObject produced by parseNetworkResponse, which is why this cast
	 * holds.
	 */
	@Override
	protected final void deliverResponse(Object response) {
		JSONObject jsonRes = (JSONObject) response;

		notifyListener(jsonRes);
	}
	
}
