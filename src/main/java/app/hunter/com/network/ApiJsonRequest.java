/*
 * Sends a GET through the Volley queue and turns the reply body into a JSONObject. When the extra
 * argument is "2", every request also carries a key header from an ApiKeyProvider. Headers are
 * built on each call to getHeaders, and parsing runs in parseNetworkResponse. deliverResponse then
 * hands the parsed object, together with the inherited extra value, to the listener.
 */
package app.hunter.com.network;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonRequest extends com.volley.Request<JSONObject> {

	private com.volley.Response.Listener listener;
	private ApiKeyProvider signer = null;

	public ApiJsonRequest(String url, com.volley.Response.Listener<JSONObject> listener, com.volley.Response.ErrorListener errorListener, String ex) {
		super(Method.GET, url, errorListener, ex);
		this.listener = listener;
		Log.i("request","ex:"+ex);
		// Only the exact string "2" turns on signing; any other value leaves signer null, so the
		// request goes out without the key header.
		if(ex.equals("2"))
			signer = new ApiKeyProvider(2);
		// The timeout is 10000 ms with zero retries, so a slow reply fails once instead of being
		// sent again.
		setRetryPolicy(new com.volley.DefaultRetryPolicy(10000, 0, 1.0f));
	}

	@Override
	public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		// Content-Type is added only to signed requests, while the User-agent below goes on every
		// request.
		if(signer!=null) {
			headers.put("X-RALBETEC-KEY", signer.getKey());
			headers.put("Content-Type", "application/json");
			 Log.i("request","addH");
		}
		headers.put("User-agent",System.getProperty("http.agent"));
		return headers;

	}

	@Override
	protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The bytes are always decoded as UTF-8. A body that is not a JSON object becomes a
			// ParseError for the error listener.
			String jsonString = new String(response.data, "UTF-8");
			return com.android.volley.Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return com.android.volley.Response.error(new com.volley.ParseError(e));
		} catch (JSONException je) {
			return com.android.volley.Response.error(new com.volley.ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (listener != null) {
			listener.onResponse(response, extra);
		}
	}
}
