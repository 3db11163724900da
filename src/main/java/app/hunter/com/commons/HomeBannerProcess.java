/*
 * Fetches the home banner list for one promote load and reports it to a PromoteListener, tagged
 * with that load's promoteId and type. A successful answer is parsed into BannerItem objects,
 * cached under the banner tab key and sorted by section. A failed request goes out through onError
 * so the listener still counts it.
 */
package app.hunter.com.commons;

import android.util.Log;

import app.hunter.com.display.MenuSection;
import app.hunter.com.model.BannerItem;
import app.hunter.com.network.ApiManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class HomeBannerProcess {
	private static String logTag = "HomePromoteBannerProcess";
	private boolean shouldReload = false;
	protected List<BannerItem> banners = null;
	private ApiManager requestManager;
	private int promoteId;
	private MenuSection.SubType promoteType;
	
	public HomeBannerProcess(int promoteId, MenuSection.SubType promoteType, ApiManager requestManager, HomePromoteHelper.PromoteListener callback, boolean shouldReload) {
		this.promoteId = promoteId;
		this.promoteType = promoteType;
		this.requestManager = requestManager;
		this.callback = callback;
		this.shouldReload = shouldReload;
	}
	
	public void setShouldReload(boolean shouldReload) {
		this.shouldReload = shouldReload;
	}
	
	/**
	 * Both kinds of answer go back through handleBannerResponse; the listener fields are set up
	 * during construction, before this can be called.
	 */
	public void requestBanners() {
		requestManager.getAllBanners("GNBPHPT", "android", "home", 0, 
			successListener, errorListener);
	}
	
	private com.volley.Response.Listener<JSONObject> successListener = new com.volley.Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String source) {
			handleBannerResponse(response, true);
		}
	};
	private com.volley.Response.ErrorListener errorListener = new com.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(com.volley.VolleyError error, String source) {
			if (error.networkResponse != null) {
				Log.e("getTop", "Error status " + error.networkResponse.statusCode);
			} else if (error.getMessage() != null) {
				Log.e("getTop", "Error status " + error.getMessage());
			}
			
			// A failed request is passed on as null, which reports onError with an empty message.
			handleBannerResponse(null, true);
		}
	};
	
	/**
	 * The cache is written before sorting, so the cached file keeps the server's order. onResult
	 * may get null when parsing yields no list.
	 */
	private void handleBannerResponse(JSONObject response, boolean saveCachedFile) {
		if (response != null) {
			Log.d(logTag, "HomePromoteFragment-Ban:" + response.toString());
			banners = JsonUtil.parseBannerList(response);
			if (saveCachedFile) {
				CacheUtil.writeCacheFile(response.toString(), StoreNavigation.homeWithTab(MenuSection.SubType.BANNER), "");
			}
			
			// Sorting only runs with two or more banners; the order follows compareTo on each
			// banner's section.
			if (banners != null && banners.size() > 1) {
				Collections.sort(banners, new Comparator() {

					@Override
					public int compare(Object o1, Object o2) {
						return compareSection((BannerItem)o1, (BannerItem)o2);
					}
					
					public int compareSection(BannerItem left, BannerItem right) {
						return left.getSection().compareTo(right.getSection());
					}
			    });
			}
			callback.onResult(banners, promoteId, promoteType);
		} else {
			callback.onError("", promoteId, promoteType);
		}
	}
	
	private HomePromoteHelper.PromoteListener callback;

}
