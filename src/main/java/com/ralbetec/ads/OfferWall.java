/*
 * Sets up a caller-supplied AdRequest for icon ads and, when its items arrive, starts
 * OfferActivity with them in a new task. A listener passed to setAdListener before loadAd is
 * stored here and handed over by loadAd; one passed later goes straight to the request. When items
 * load, the request's current listener is cached under a random hash, which is sent as the "id"
 * extra beside the items and title, and then onAdLoaded fires if a listener exists.
 */
package com.ralbetec.ads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralbetec.ads.entity.AdsItem;
import com.ralbetec.ads.util.AdsUtils;
import com.ralbetec.ads.util.Logger;
import com.ralbetec.ads.view.OfferActivity;

import java.util.ArrayList;

public class OfferWall {

	/**
	 * Stays null until loadAd runs, which is what setAdListener checks.
	 */
	private AdRequest adRequest;
	private AdRequest.AdListener adListener;
	private Context context;
	private String title;
	
	public OfferWall(Context context) {
		this.context = context;
	}
	
	public void loadAd(AdRequest adRequest, int autoStrip, boolean autoFetch, String device, String api_key) {
		this.adRequest = adRequest;
		Log.d("", "aui"+autoStrip + autoFetch);
		this.adRequest.setAdType("icon");
		this.adRequest.setAutoStrip(autoStrip);
		this.adRequest.setAutoFetch(autoFetch);
		this.adRequest.setDevice(device);
		this.adRequest.setApiKey(api_key);
		// Null unless setAdListener ran first, and it replaces whatever listener the request
		// already carried.
		this.adRequest.setAdListener(adListener);
		this.adRequest.setItemsListener(new AdRequest.ItemsListener() {
			
			@Override
			public void onItemsLoaded(ArrayList<AdsItem> items, long rid) {
				
				Intent intent = new Intent();
				intent.setClass(context, OfferActivity.class);
				// Needed because context need not be an Activity, and starting an activity from a
				// non-Activity context without this flag throws.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putParcelableArrayListExtra("ARRAY_ADS", items);
				// The title field is read when the items arrive, so a setCustomTitle call made
				// after loadAd still applies if loading hasn't finished yet.
				intent.putExtra("title", title);
				
				// cache adlistener
				String randomHash = AdsUtils.generateRandomHash();
				RalbetecAdsSDK.cacheAdListener(randomHash, adRequest.getAdListener());
				intent.putExtra("id", randomHash);
				
				// start ad activity
				context.startActivity(intent);
				
				// call back ad listener
				if(adRequest.getAdListener() != null) {
					adRequest.getAdListener().onAdLoaded();
				}
			}
			
			@Override
			public void onItemsFailed(String error, long rid) {
				// Failures are only logged, and the ad listener is never told.
				Logger.info("onAdFailedToLoad " + error + " rid:" + rid);
			}
		});
	}
	
	public void setAdListener(AdRequest.AdListener adListener) {
		if(adRequest != null) {
			adRequest.setAdListener(adListener);
		} else {
			this.adListener = adListener;
		}
	}
	
	/**
	 * A null title is ignored, so the earlier title stays.
	 */
	public void setCustomTitle(String title) {
		if(title != null) {
			this.title = title;
		}
	}
	
}
