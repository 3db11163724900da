package app.hunter.com.network;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonRequest extends com.volley.n<JSONObject> {

	private com.volley.p.b_2 listener;
	private ApiKeyProvider signer = null;

	public ApiJsonRequest(String url, com.volley.p.b_2<JSONObject> listener, com.volley.p.a_2 errorListener, String ex) {
		super(0, url, errorListener, ex);
		this.listener = listener;
		Log.i("request","ex:"+ex);
		if(ex.equals("2"))
			signer = new ApiKeyProvider(2);
		a(new com.volley.d(10000, 0, 1.0f));
	}

	@Override
	public Map<String, String> a() throws com.volley.a_2 {
		Map<String, String> headers = new HashMap<String, String>();
		if(signer!=null) {
			headers.put("X-RALBETEC-KEY", signer.getKey());
			headers.put("Content-Type", "application/json");
			 Log.i("request","addH");
		}
		headers.put("User-agent",System.getProperty("http.agent"));
		return headers;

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
}
