/*
 * A Volley POST request whose form body comes from a list of name/value pairs and whose reply is
 * parsed as a JSON object. When sending, Volley calls getParams and getHeaders; it then calls
 * parseNetworkResponse off the main thread and passes the parsed object to deliverResponse for the
 * success listener.
 */
package com.ralbetec.ads.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class CheckinRequest extends Request {

	private List<BasicNameValuePair> params;
	private Response.Listener listener;

	@Override
	protected final void deliverResponse(Object obj) {
		JSONObject response = (JSONObject) obj;

		// A null listener means a successful reply is dropped without notice.
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	/**
	 * Creates a new POST request carrying the given parameters.
	 * 
	 * @param tag
	 * @param httpsProtocol
	 * @param params
	 * @param listener
	 * @param errorListener
	 */
	public CheckinRequest(String tag, String httpsProtocol,
			List<BasicNameValuePair> params,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// method 1 = POST
		super(1, httpsProtocol, errorListener);
		// The list is kept as given and is read only when getParams runs at send time, so changes
		// made before then still reach the body.
		this.params = params;
		this.listener = listener;
		setTag(tag);
		// A 10 s timeout with no retries, so a failed check-in is reported once and not resent.
		setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
	}

	@Override
	protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			final JSONObject obj = new JSONObject(json);
			result = Response.success(obj, HttpHeaderParser
					.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both undecodable bytes and a body that isn't a JSON object end up as a ParseError
			// for the error listener.
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	private void notifyListener(JSONObject response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	public final Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		// A later pair with the same name overwrites an earlier one, so order matters only when
		// names repeat.
		for (BasicNameValuePair param : params) {
			map.put(param.getName(), param.getValue());
		}
		return map;
	}

	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError {
		// Only this header is returned, in place of the base request's headers.
		Map<String, String> params = new HashMap<String, String>();
		final String ua = "RalbetecAndroidGameSDK 4.0 40";
		params.put("User-agent",ua);
		return params;
	}

}
