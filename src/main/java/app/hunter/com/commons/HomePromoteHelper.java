/*
 * Starts three home requests at once (banners, content and media) and merges their answers into
 * one promote list. Each load gets a new currentPromoteId that every process echoes back; answers
 * carrying an older id are dropped, so late replies from an earlier load cannot mix in. When the
 * third answer of the current load arrives, the content block decides the outcome. If content was
 * received, JsonUtil.parsePromoteBanners combines it with the stored lists for onPromotesReady;
 * otherwise onDone is called.
 */
package app.hunter.com.commons;

import app.hunter.com.display.MenuSection;
import app.hunter.com.model.BannerItem;
import app.hunter.com.model.PromoteItem;
import app.hunter.com.network.ApiManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomePromoteHelper {
	private static String logTag = "HomePromoteHelper";
	private List<BannerItem> banners = null;
	private JSONObject appSubObject = null;
	private List<PromoteItem> ringtones = null;
	private List<PromoteItem> wallpapers = null;
	private ApiManager requestManager;
	private PromoteResultListener callback;
	/**
	 * The number of answers a load waits for, one per process started in loadPromoteData.
	 */
	private final int requiredCount = 3;
	private int responseCount = 0;
	/**
	 * A shared generation counter read by every listener; since it starts at 1, the first load
	 * uses id 2.
	 */
	private int currentPromoteId = 1;

	public HomePromoteHelper(ApiManager requestManager, PromoteResultListener callback) {
		this.requestManager = requestManager;
		this.callback = callback;
	}
	
	public interface PromoteResultListener {
		public void onDone();
		public void onPromotesReady(ArrayList<PromoteItem> promotes);
	}
	
	public interface PromoteListener {
		public void onResult(Object response, int promoteId, MenuSection.SubType promoteType);
		public void onError(String error, int promoteId, MenuSection.SubType promoteType);
	}
	
	private PromoteListener listener;
	
	int requestCount = 0;
	/**
	 * Each call replaces listener, but older listeners still compare against the shared
	 * currentPromoteId, so only the newest load counts.
	 */
	public void loadPromoteData(final boolean reload) {
		LogUtil.logDebug(logTag, "getPromoteDatas-c=" + ++requestCount);
		currentPromoteId++;
		responseCount = 0;
		listener = new PromoteListener() {

			@Override
			public void onResult(Object response, int promoteId, MenuSection.SubType promoteType) {
				if (promoteId != currentPromoteId) {
					// not the expected result, discard it
					return;
				}
				
				responseCount++;
				
				if (responseCount > requiredCount) {
					// ignore responses beyond the expected count
					return;
				}
				
				LogUtil.logDebug(logTag, "HomePromoteChildListener-promote_mode=" + promoteType);
				LogUtil.logDebug(logTag, "HomePromoteChildListener-count=" + responseCount);
				// A null result from a process leaves the earlier list in place.
				if (response != null) {
					if (promoteType == MenuSection.SubType.BANNER) {
						banners = (List<BannerItem>)response;
					} else if (promoteType == MenuSection.SubType.APP_SUB) {
						appSubObject = (JSONObject)response;
					} else if (promoteType == MenuSection.SubType.RINGTONE) {
						ringtones = (List<PromoteItem>)response;
					} else if (promoteType == MenuSection.SubType.WALLPAPER) {
						wallpapers = (List<PromoteItem>)response;
					}
				}
				
				// Example: banner and media answer first (counts 1 and 2), and the content answer,
				// as count 3, triggers the merge.
				if (responseCount == requiredCount) {
					if (appSubObject != null) {
						callback.onPromotesReady(JsonUtil.parsePromoteBanners(appSubObject, banners, ringtones, wallpapers));
					} else {
						callback.onDone();
					}
				}
			}

			@Override
			public void onError(String error, int promoteId, MenuSection.SubType promoteType) {
				if (promoteId != currentPromoteId) {
					// not the expected result, discard it
					return;
				}
				
				responseCount++;
				if (responseCount > requiredCount) {
					// ignore responses beyond the expected count
					return;
				}
				
				// A content failure bumps the id, discarding the other two answers of this load;
				// with reload it starts one new load, else it reports onDone.
				if (promoteType == MenuSection.SubType.APP_SUB) {
					// Example: a load with id 2 fails its content; the id goes to 3 here and to 4
					// in the new load, so answers still tagged 2 are dropped.
					if (reload) {
						currentPromoteId++;
						responseCount = 0;
						// Retry once without reload; a failure of that load reports onDone.
						loadPromoteData(false);
					} else {
						callback.onDone();
						currentPromoteId++;
					}
				} else {
					// A banner or media failure still counts toward the three answers and can
					// complete the load.
					if (responseCount == requiredCount) {
						if (appSubObject != null) {
							callback.onPromotesReady(JsonUtil.parsePromoteBanners(appSubObject, banners, ringtones, wallpapers));
						} else {
							callback.onDone();
						}
					}
				}	
			}
			
		};
		
		// All three processes share the same id and listener, and their answers may arrive in any
		// order.
		HomeBannerProcess bannerProcess = new HomeBannerProcess(currentPromoteId, MenuSection.SubType.BANNER, requestManager, listener, reload);
		bannerProcess.requestBanners();

		HomeContentProcess ungLegacyProcess = new HomeContentProcess(currentPromoteId, MenuSection.SubType.APP_SUB, requestManager, listener, reload);
		ungLegacyProcess.requestContent();
		
		HomeMediaProcess mediaDataProcess = new HomeMediaProcess(currentPromoteId, MenuSection.SubType.RINGTONE, requestManager, listener, reload);
		mediaDataProcess.requestMedia();
	}
}
