/*
 * Turns an ADNative request into an AdRequest, and reads the session id from whichever native ad
 * object type it is given.
 */
package com.ralbetec.ads.util;

import android.content.Context;
import android.util.Log;

import com.ralbetec.ads.ADNative;
import com.ralbetec.ads.ADNativeRequest;
import com.ralbetec.ads.AdRequest;
import com.ralbetec.ads.entity.ADNativeInterstitialObject;
import com.ralbetec.ads.entity.ADNativeObject;
import com.ralbetec.ads.entity.ADNativeOfferWallObject;
import com.ralbetec.ads.entity.ADNativeViewObject;

public final class NativeAdHelper {

	private static AdRequest createAdRequest(ADNativeRequest adRequest, Context context) {
		AdRequest request = new AdRequest(context);
		request.init();
		request.setAdUnitId(adRequest.adUnitID);
		Log.d("", "auin" + !ADNative.isInitialized());
		// Asks for an initialization step when ADNative reports that it has not been initialized
		// yet.
		request.setInitRequired(!ADNative.isInitialized());
		request.setNativeRequest(adRequest);
		
		// Maps the SDK ad type to the request's string: banner to "banner", interstitial to
		// "screen", offer wall to "icon". Any other or null adType leaves the ad type unset.
		if (adRequest.adType == ADNative.ADType.ADTypeBanner) {
			request.setAdType("banner");
		} else if (adRequest.adType == ADNative.ADType.ADTypeInterstitial) {
			request.setAdType("screen");
		} else if (adRequest.adType == ADNative.ADType.ADTypeOfferWall) {
			request.setAdType("icon");
		}
		
		return request;
	}
	
	private static String getSessionId(ADNativeObject adObject) {
		// Stays null for an unsupported type or a null adObject, since instanceof is false for
		// null; the log line then reads "csid:null".
		String sessionId = null;
        
        if (adObject instanceof ADNativeViewObject) {
            sessionId = ((ADNativeViewObject) adObject).getSessionID();
        } else if (adObject instanceof ADNativeInterstitialObject) {
            sessionId = ((ADNativeInterstitialObject) adObject).getSessionID();
        } else if (adObject instanceof ADNativeOfferWallObject) {
            sessionId = ((ADNativeOfferWallObject) adObject).getSessionID();
        } else {
            Logger.info("Currently not support this instance of AdObject.");
        }
        Logger.info("csid:" + sessionId);
        return sessionId;
	}
}
