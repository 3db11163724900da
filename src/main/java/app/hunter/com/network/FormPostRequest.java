package app.hunter.com.network;

import android.util.Log;

import app.hunter.com.AppVnApplication;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FormPostRequest extends com.volley.n<JSONObject> {

    private List<BasicNameValuePair> params;
    private com.volley.Response.Listener listener;

    public FormPostRequest(int method, String url, List<BasicNameValuePair> params, com.volley.Response.Listener listener, com.volley.Response.ErrorListener errorListener, String tag) {
        super(method, url, errorListener, tag);
        this.params = params;
        this.listener = listener;
        a(new com.volley.d(10000, 0, 1.0f));
        a = tag;

    }
    public FormPostRequest(String body, int method, String url, List<BasicNameValuePair> params, com.volley.Response.Listener listener, com.volley.Response.ErrorListener errorListener, String tag) {
        super(method, url, errorListener, tag);
        b(body);
        this.params = params;
        this.listener = listener;
        a(new com.volley.d(10000, 0, 1.0f));
        a = tag;

    }
    public FormPostRequest(String body,int timeout,int method, String url, List<BasicNameValuePair> params, com.volley.Response.Listener listener, com.volley.Response.ErrorListener errorListener, String tag) {
        super(method, url, errorListener, tag);
        b(body);
        this.params = params;
        this.listener = listener;
        a(new com.volley.d(timeout, 0, 1.0f));
        a = tag;
        Log.i("","Appvn post timeout in "+timeout+" ms");

    }

    @Override
    protected com.volley.p<JSONObject> a(com.volley.j response) {
        try {
            String jsonString = new String(response.b, "UTF-8");
            return com.volley.p.a(new JSONObject(jsonString), com.volley.toolbox.i.a(response));
        } catch (UnsupportedEncodingException e) {
            return com.volley.p.a(new com.volley.l(e));
        } catch (JSONException je) {
            return com.volley.p.a(new com.volley.l(je));
        }
    }

    @Override
    protected void a(JSONObject response) {
        if (listener != null) {
            listener.a(response, a);
        }
    }

    @Override
    public Map<String, String> b() throws com.volley.a_2 {
        Map<String, String> params = new HashMap<String, String>();
        for (BasicNameValuePair nvp : this.params) {
            if (nvp.getName() == null || nvp.getValue() == null)
                continue;
            params.put(nvp.getName(), nvp.getValue());
        }
        return params;
    }

    @Override
    public Map<String, String> a() throws com.volley.a_2 {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-agent","AppStoreVnAndroid 4.0 - build" + AppVnApplication.getDeviceName());

        return headers;
    }
}
