/*
 * A Volley JSON GET request that tags itself, so it can be cancelled as a group, and sends one
 * fixed User-agent header.
 */
package com.ralbetec.ads.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AdsJsonRequest extends JsonObjectRequest {

	public AdsJsonRequest(String tag, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// method 0 = GET
		super(0, url, jsonRequest, listener, errorListener);
		setTag(tag);
		// The 10 s timeout, zero retries and backoff multiplier 1 mean a slow or failed call
		// errors out without being resent.
		setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
	}

	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		final String ua = "RalbetecAndroidGameSDK 4.0 40";
	    params.put("User-agent",ua);
		return params;
	}

}
