/*
 * Fetches the home content block for one promote load and hands it to a PromoteListener, tagged
 * with that load's promoteId and type. Any answer object is passed on through onResult, but only
 * one whose "status" is true is written to the cache. A failed request is reported through
 * onError.
 */
package app.hunter.com.commons;

import android.util.Log;

import app.hunter.com.display.MenuSection;
import app.hunter.com.network.ApiManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeContentProcess {
	private static String logTag = "HomePromoteDataProcess";
	private boolean shouldReload = false;
	private ApiManager requestManager;
	private int promoteId;
	private MenuSection.SubType promoteType;
	
	public HomeContentProcess(int promoteId, MenuSection.SubType promoteType, ApiManager requestManager, HomePromoteHelper.PromoteListener callback, boolean shouldReload) {
		this.promoteId = promoteId;
		this.promoteType = promoteType;
		this.requestManager = requestManager;
		this.callback = callback;
		this.shouldReload = shouldReload;
	}
	
	public void setShouldReload(boolean shouldReload) {
		this.shouldReload = shouldReload;
	}
	
	public void requestContent() {
		requestManager.promote("GHCHPT", 
			successListener, errorListener, "");
	}
	
	private com.volley.Response.ErrorListener errorListener = new com.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(com.volley.VolleyError error, String source) {
			// Lets the shared handler react to an unauthorized answer before the failure is
			// reported.
			HttpErrorHandler.handleUnauthorized(error);
			
			if (error.networkResponse != null) {
				Log.d("responseHomeContentErr", "getHOMECONTENT Error status " + error.networkResponse.statusCode);
			} else if (error.getMessage() != null) {
				Log.d("responseHomeContentErr", "getHOMECONTENT Error status " + error.getMessage());
			}
			
			shouldReload = false;
			// Passing null makes handleContentResponse report onError, so the listener still
			// counts this request.
			handleContentResponse(null, true);
		}
	};
	
	private com.volley.Response.Listener<JSONObject> successListener = new com.volley.Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String source) {
			handleContentResponse(response, true);
		}
	};

	private void handleContentResponse(JSONObject response, boolean saveCachedFile) {
		if (response != null) {
			try {
				// A missing "status" key throws and is only logged; the answer is still passed on
				// below.
				if (response.getBoolean("status")) {
					Log.d(logTag, "getHOMECONTENT successfully");
					if (saveCachedFile) {
						CacheUtil.writeCacheFile(response.toString(), StoreNavigation.homeWithTab(MenuSection.SubType.APP_SUB), "");
					}
				} else {
					Log.v("responseHomeContentOk", "getHOMECONTENT response failed" + response.toString());
				}
			} catch (JSONException err) {
				err.printStackTrace();
				Log.d("responseHomeContentOk", "getHOMECONTENT response failed - json exception");
			}
			
			// The whole response goes on even when status is false, so the listener treats it as a
			// result and not an error.
			callback.onResult(response, promoteId, promoteType);
		} else {
			callback.onError("", promoteId, promoteType);
		}
	}
	
	private HomePromoteHelper.PromoteListener callback;
}
