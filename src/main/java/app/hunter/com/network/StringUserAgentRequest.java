package app.hunter.com.network;

import com.volley.toolbox.u;

import java.util.HashMap;
import java.util.Map;

public class StringUserAgentRequest extends u {


	public StringUserAgentRequest(String url, com.volley.Response.Listener<String> listener, com.volley.Response.ErrorListener errorListener, String tag) {
		super(0, url, listener, errorListener,tag);
	}

	@Override
	public Map<String, String> a() throws com.volley.a_2 {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-agent",System.getProperty("http.agent"));
		return headers;
	}
}
