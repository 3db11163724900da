/*
 * Sends form parameters through the Volley queue and parses the reply as a JSONObject for a
 * listener. The list of pairs becomes Volley's parameter map when the request body is built. The
 * headers carry a fixed User-agent that includes the device name. The reply goes to the listener
 * together with the inherited extra value. The three constructors differ only in whether a tag is
 * set and whether the timeout is fixed at 10000 ms or passed in.
 */
package app.hunter.com.network;

import android.util.Log;

import app.hunter.com.AppVnApplication;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FormPostRequest extends com.volley.Request<JSONObject> {

    private List<BasicNameValuePair> params;
    private com.volley.Response.Listener listener;

    /**
     * method is a Volley Method constant. There is one attempt with a 10000 ms timeout and no
     * retry.
     */
    public FormPostRequest(int method, String url, List<BasicNameValuePair> params, com.volley.Response.Listener listener, com.volley.Response.ErrorListener errorListener, String callingMethod) {
        super(method, url, errorListener, callingMethod);
        this.params = params;
        this.listener = listener;
        setRetryPolicy(new com.volley.DefaultRetryPolicy(10000, 0, 1.0f));

    }
    public FormPostRequest(String tag, int method, String url, List<BasicNameValuePair> params, com.volley.Response.Listener listener, com.volley.Response.ErrorListener errorListener, String callingMethod) {
        super(method, url, errorListener, callingMethod);
        // Volley can cancel or group queued requests by this tag.
        setTag(tag);
        this.params = params;
        this.listener = listener;
        setRetryPolicy(new com.volley.DefaultRetryPolicy(10000, 0, 1.0f));

    }
    public FormPostRequest(String tag,int timeout,int method, String url, List<BasicNameValuePair> params, com.volley.Response.Listener listener, com.volley.Response.ErrorListener errorListener, String callingMethod) {
        super(method, url, errorListener, callingMethod);
        setTag(tag);
        this.params = params;
        this.listener = listener;
        // timeout is in milliseconds, so 30000 waits up to 30 seconds for the single attempt,
        // still with no retry.
        setRetryPolicy(new com.volley.DefaultRetryPolicy(timeout, 0, 1.0f));
        Log.i("","Appvn post timeout in "+timeout+" ms");

    }

    @Override
    protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The reply is decoded as UTF-8; a body that is not a JSON object becomes a
            // ParseError.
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

    @Override
    public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        // Pairs with a null name or value are dropped. A repeated name keeps its last value, so
        // a=1 followed by a=2 sends a=2.
        for (BasicNameValuePair nvp : this.params) {
            if (nvp.getName() == null || nvp.getValue() == null)
                continue;
            params.put(nvp.getName(), nvp.getValue());
        }
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // Unlike the other requests here, this User-agent is a fixed prefix plus
        // AppVnApplication.getDeviceName() instead of the http.agent property.
        headers.put("User-agent","AppStoreVnAndroid 4.0 - build" + AppVnApplication.getDeviceName());

        return headers;
    }
}
