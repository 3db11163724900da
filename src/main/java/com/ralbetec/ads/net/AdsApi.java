/*
 * Builds GET URLs for the ad server's check-in, ad and feedback endpoints and queues them as JSON
 * requests on the queue inherited from AdsRequestManager. The private constructor, reached through
 * getInstance, stores the context, API key, preferences and Android ID in static fields and
 * creates the shared queue. The static methods read those fields, so getInstance must run before
 * any of them. Check-in URLs carry device, screen, network and campaign values plus a signature
 * over those same values. Ad and feedback URLs sign a smaller set of values with the private key
 * from AppKeys.
 */
package com.ralbetec.ads.net;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.ralbetec.ads.util.AdPreferences;
import com.ralbetec.ads.util.AdsUtils2;
import com.ralbetec.ads.util.AppKeys;
import com.ralbetec.ads.util.DeviceInfo;
import com.android.volley.Response;

import org.json.JSONObject;

public final class AdsApi extends AdsRequestManager {

	private static AdsApi instance;
	private static final String BASE_URL = "https://ads.adserver.example/";

	/**
	 * These static fields are filled only by the constructor and are read by every static URL
	 * builder; they stay null until getInstance has run once.
	 */
	private static Context context;
	private static String apiKey;

	private static AdPreferences adPref;
	private static String androidId;

	private AdsApi(Context context) {
		AdsApi.context = context;
		adPref = AdPreferences.getInstance().initialize(context);
		apiKey = AdsUtils2.getApiKey(context);
		androidId = Settings.Secure.getString(
		        AdsApi.context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		// Creates the shared request queue and image loader; the add methods used below
		// dereference that queue, so no request can be sent before this point.
		AdsRequestManager.init(context);
	}

	/**
	 * Later calls return the existing instance and ignore their context argument, so only the
	 * first caller's context is kept.
	 */
	public static AdsApi getInstance(Context context) {
		if (instance == null) {
			instance = new AdsApi(context);
		}
		return instance;
	}

	private static void initialize() {
		cancelAllRequests();
	}

	/**
	 * Package check-in sends version "0" with only the package name and API key, and carries no
	 * signature.
	 */
	public static void checkInWithPackage(final String packageName, Response.Listener<JSONObject> listener, Response.ErrorListener error) {
		Uri.Builder builder = new Uri.Builder();
		builder.encodedPath(BASE_URL + "checkin.php");
		builder.appendQueryParameter("v", "0");
		builder.appendQueryParameter("pk", packageName);
		builder.appendQueryParameter("api_key", apiKey);
		
		addJsonRequest(builder.build().toString(), listener, error);
	}

	private static void sendCheckIn(String checkType, int campaignId, String status, String state, String target, Response.Listener<JSONObject> listener, Response.ErrorListener error) {
		Uri.Builder builder = buildCheckInUri(checkType, campaignId, status, state, target);
		
		addJsonRequest(builder.build().toString(), listener, error);
	}
	
	/**
	 * The timeout is in seconds; AdsJsonRequest2 multiplies it by 1000 for the retry policy.
	 */
	public static void sendCheckInWithTimeout(String checkType, int campaignId, String status, String state, String target, Response.Listener<JSONObject> listener, Response.ErrorListener error, int timeout) {
		Uri.Builder builder = buildCheckInUri(checkType, campaignId, status, state, target);
		
		addJsonRequestWithTimeout(builder.build().toString(), listener, error, timeout);
	}
	
	private static Uri.Builder buildCheckInUri(String checkType, int campaignId, String status, String state, String target) {
		Uri.Builder builder = new Uri.Builder();
		builder.encodedPath(BASE_URL + "checkin.php");
		builder.appendQueryParameter("api_key", apiKey);
		builder.appendQueryParameter("ad", androidId);
		builder.appendQueryParameter("ad_id", adPref.getPid());
		// A campaign ID of -1 means none: the parameter is left out here, and an empty string
		// takes its place in the signed string.
		if (campaignId != -1)
			builder.appendQueryParameter("campaign_id", String.valueOf(campaignId));
		String orientation = String.valueOf(AdsUtils2.getOrientation(context));
		builder.appendQueryParameter("is_landscape", orientation);
		String isTablet = String.valueOf(AdsUtils2.isLargeScreen(context) ? 1
				: 0);
		builder.appendQueryParameter("is_tablet", isTablet);
		builder.appendQueryParameter("os", "android");

		String deviceInfo = DeviceInfo.getDeviceDescription();
		builder.appendQueryParameter("ver", deviceInfo);
		
		String rooted = String.valueOf(DeviceInfo.isRooted() ? 1 : 0);
		builder.appendQueryParameter("s", rooted);
		
		String networkType = String.valueOf(AdsUtils2.getNetworkType(context));
		builder.appendQueryParameter("n", networkType);
		builder.appendQueryParameter("status", status);
		
		// The "AdsCheck" type sends no type parameter, and the signed string skips it in the same
		// way.
		if (!checkType.equals("AdsCheck"))
			builder.appendQueryParameter("type", checkType);
		
		builder.appendQueryParameter("name", android.os.Build.DEVICE); 
		String device = android.os.Build.DEVICE + " " + DeviceInfo.getDeviceDescription();
		builder.appendQueryParameter("device", device);
		builder.appendQueryParameter("v", "1");
		
		// Only icon check-ins carry state and target; they are also the last two values appended
		// to the signed string.
		if (checkType.equals("icon")) {
			builder.appendQueryParameter("state", state);
			builder.appendQueryParameter("target", target);
		}
		// The signature covers the query values in the order they were added
		StringBuilder params = new StringBuilder();
		// Every query value except "v" enters this string, each as a bare value with no separator.
		// For a non-icon "AdsCheck" with campaign -1, the string runs apiKey, androidId, pid,
		// orientation, isTablet, "android", description, rooted, network type, status, DEVICE and
		// then device.
		params.append(apiKey)
				.append(androidId)
				.append(adPref.getPid())
				.append(campaignId != -1 ? String.valueOf(campaignId) : "")
				.append(orientation)
				.append(isTablet)
				.append("android")
				.append(DeviceInfo.getDeviceDescription())
				.append(rooted)
				.append(AdsUtils2.getNetworkType(context))
				.append(status)
				.append(!checkType.equals("AdsCheck") ? checkType : "")
				.append(android.os.Build.DEVICE)
				.append(device);
		if (checkType.equals("icon")) {
			params.append(state).append(target);
		}	
		// The signature is appended last, so it never forms part of its own input.
		String signature = AdsUtils2.sign(params.toString(), AppKeys.getPrivateKey(context));
		builder.appendQueryParameter("signature", signature);
		
		return builder;
	}

	public static void fetchAd(final String creativeSize, Response.Listener<JSONObject> listener, Response.ErrorListener error) {
		String url = buildSignedUri(creativeSize, BASE_URL + "ad.php").build().toString();
		
		addJsonRequest(url, listener, error);
	}

	/**
	 * Builds the same signed ad.php URL as fetchAd, including the fixed "phone" device value.
	 */
	public static void fetchAdWithDevice(final String creativeSize, Response.Listener<JSONObject> listener, Response.ErrorListener error) {
		String url = buildSignedUri(creativeSize, BASE_URL + "ad.php").build().toString();
		
		addJsonRequest(url, listener, error);
	}
	
	/**
	 * A fresh 32-character random string goes in "sa" and is signed with creativeSize. For size
	 * "320x50" and random string r, the signed input is "320x50" followed by r. A null size is
	 * signed as "null".
	 */
	private static Uri.Builder buildSignedUri(String creativeSize, String encodedPath) {
		String randomStr = AdsUtils2.randomString(32);
		Uri.Builder builder = new Uri.Builder();
		builder.encodedPath(encodedPath);
		builder.appendQueryParameter("k", creativeSize);
		builder.appendQueryParameter("sa", randomStr);
		builder.appendQueryParameter("device", "phone");
		
		String sign = new StringBuilder(String.valueOf(creativeSize)).append(randomStr).toString();
		sign = AdsUtils2.sign(sign, AppKeys.getPrivateKey(context));
		
		builder.appendQueryParameter("s", sign);
		
		return builder;
	}
	
	/**
	 * The signed input orders the values campaignId, apps, creativeSize, unlike the query order.
	 * For campaign 7, apps "a,b" and size "s", it signs "7a,bs".
	 */
	public static void sendFeedback(final String creativeSize, final int campaignId, String apps, Response.Listener<JSONObject> listener, Response.ErrorListener error) {
		Uri.Builder builder = new Uri.Builder();
		builder.encodedPath(BASE_URL + "feedback.php");
		builder.appendQueryParameter("k", creativeSize);
		builder.appendQueryParameter("m", String.valueOf(campaignId));
		builder.appendQueryParameter("apps", apps);
		
		String sign = new StringBuilder(String.valueOf(campaignId)).append(apps).append(creativeSize).toString();
		sign = AdsUtils2.sign(sign, AppKeys.getPrivateKey(context));
		
		builder.appendQueryParameter("s", sign);
		
		addJsonRequest(builder.build().toString(), listener, error);
	}
}
