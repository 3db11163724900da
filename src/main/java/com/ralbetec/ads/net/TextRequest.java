package com.ralbetec.ads.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public final class TextRequest extends StringRequest {

	/**
	 * Makes an HTTP request whose response is delivered as a string.
	 * 
	 * @param tag
	 * @param httpsProtocol
	 * @param listener
	 * @param errorListener
	 */
	private TextRequest(String tag, String httpsProtocol,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(httpsProtocol, listener, errorListener);
		setTag(tag);
		// 10 s timeout and no retries.
		setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
	}

	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		params.put("User-agent", "RalbetecAndroidAdsSDK");
		return params;
	}

}
