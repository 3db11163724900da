/*
 * Sets up a caller-supplied AdRequest for video ads and, when its items arrive, starts
 * VideoActivity with them in a new task. A listener set before loadAd is stored and passed on by
 * loadAd, while one set afterwards goes to the request directly. On load, the request's listener
 * is cached under a random hash sent as the "id" extra, and then onAdLoaded fires if a listener is
 * present.
 */
package com.ralbetec.ads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralbetec.ads.entity.AdsItem;
import com.ralbetec.ads.util.AdsUtils;
import com.ralbetec.ads.util.Logger;
import com.ralbetec.ads.view.VideoActivity;

import java.util.ArrayList;

public class VideoAd {

	private AdRequest adRequest;
	private AdRequest.AdListener adListener;
	private Context context;
	
	public VideoAd(Context context) {
		this.context = context;
	}
	
	public void loadAd(AdRequest adRequest, int autoStrip, boolean autoFetch) {
		Log.d("", "aui"+autoStrip + autoFetch);
		this.adRequest = adRequest;
		this.adRequest.setAdType("video");
		this.adRequest.setAutoStrip(autoStrip);
		this.adRequest.setAutoFetch(autoFetch);
		// This is null unless setAdListener came first, and it overwrites any listener the request
		// already had.
		this.adRequest.setAdListener(adListener);
		this.adRequest.setItemsListener(new AdRequest.ItemsListener() {
			
			@Override
			public void onItemsLoaded(ArrayList<AdsItem> items, long rid) {
				
				Intent intent = new Intent();
				intent.setClass(context, VideoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putParcelableArrayListExtra("ARRAY_ADS", items);
				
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
				// Failures are only logged, and no listener callback runs.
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
	
}
