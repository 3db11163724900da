/*
 * A GET request whose body is returned as a String. Its headers are replaced by a single
 * User-agent taken from the http.agent system property.
 */
package app.hunter.com.network;

import com.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class StringUserAgentRequest extends StringRequest {


	public StringUserAgentRequest(String url, com.volley.Response.Listener<String> listener, com.volley.Response.ErrorListener errorListener, String tag) {
		super(Method.GET, url, listener, errorListener,tag);
	}

	@Override
	public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
		// A fresh map is returned, so no other header from StringRequest is sent.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-agent",System.getProperty("http.agent"));
		return headers;
	}
}
