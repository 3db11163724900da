/*
 * A singleton that gathers device, network and app details and posts them as a check-in, plus a
 * quick status ping and click tracking. init must run before checkin or ping, because it sets the
 * context, the shared request queue, the operator name and pirateId, which those methods read.
 * buildDeviceParams builds the same list that checkin assembles inline, and the two signed helpers
 * add a signature over the api key, device id, apps and status. Click tracking runs its own Apache
 * HttpClient on an AsyncTask instead of using the queue.
 */
package com.ralbetec.ads.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ralbetec.ads.RalbetecAdsSDK;
import com.ralbetec.ads.util.AdPreferences;
import com.ralbetec.ads.util.AdsUtils;
import com.ralbetec.ads.util.AdsUtils2;
import com.ralbetec.ads.util.AppKeys;
import com.ralbetec.ads.util.StatusChecker;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AdsNetwork {
	private static final String TAG = "RalbetecAdsNetwork";

	/**
	 * Created lazily, under the class lock, in getInstance.
	 */
	private static AdsNetwork instance = null;

	private Context context;
	/**
	 * The shared queue from AdsApi, which every request here uses except trackClick.
	 */
	private RequestQueue requestQueue;

	private AdPreferences prefs;

	/**
	 * Sent as "pid" when it is non-empty, and a stored value takes priority over manifest
	 * meta-data.
	 */
	private String pirateId;
	private String networkOperator;

	public static AdsNetwork getInstance() {
		// Locking on the class means only one instance is created even if threads call at the same
		// moment.
		synchronized (AdsNetwork.class) {
			if (instance == null) {
				instance = new AdsNetwork();
			}
			return instance;
		}
	}

	/**
	 * Returns this so calls can be chained as getInstance().init(ctx), and calling it again
	 * reloads every field.
	 */
	public final AdsNetwork init(Context context) {
		this.context = context;
		AdsApi.getMemoryCacheSize(context);
		requestQueue = AdsApi.getRequestQueue(context);
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// get network operator name
		networkOperator = manager.getNetworkOperatorName().toUpperCase(
				Locale.US);

		// init shared preferences
		prefs = AdPreferences.getInstance().initialize(context);

		// set pirate id
		try {
			final ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			final Bundle metaData = applicationInfo.metaData;
			// A stored pid wins, and only a null or empty stored value falls back to the manifest
			// entry RALBETEC_PIRATE_ID.
			if (metaData != null) {
				pirateId = prefs.getPid();
				
				if (pirateId == null || TextUtils.isEmpty(pirateId)) {
					pirateId = metaData.getString("RALBETEC_PIRATE_ID");
				}				
			} else {
				// use pirate id in preferences
				pirateId = prefs.getPid();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// When the lookup fails, the stored pid is used instead.
			Log.w(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
			pirateId = prefs.getPid();
		} catch (NullPointerException e) {
			Log.w(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
			pirateId = prefs.getPid();
		} catch (Exception e) {
			// Any other exception leaves pirateId as it was, which is null on the first init.
			e.printStackTrace();
		}

		return this;
	}

	/**
	 * Cancels all pending queue requests
	 */
	private void cancelAllRequests() {
		if (requestQueue != null) {
			// This filter matches every request, whatever its tag.
			requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
		}
	}

	/**
	 * Sends the device check-in request to the tracking host.
	 * 
	 * @param tag
	 * @param trackUrl
	 * @param listener
	 * @param errorListener
	 */
	public final void checkin(String tag, String trackUrl,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		final String url = String.format("https://track.%s/checkin.php",
				trackUrl);

		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		final String apiKey = AdsUtils2.getApiKey(context);
		params.add(new BasicNameValuePair("api_key", apiKey));
		final String osVer;
		// os_version is filled only when READ_PHONE_STATE is granted; otherwise the pair is still
		// added, but with a null value.
		if (context.getPackageManager().checkPermission(
				"android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			osVer = Build.VERSION.RELEASE;
		} else {
			Log.e("SDK4", "android.permission.READ_PHONE_STATE permission for getOsVersion isn't granted");
			osVer = null;
		}
		params.add(new BasicNameValuePair("os_version", osVer));
		final String lang = context.getResources().getConfiguration().locale.getLanguage();
		params.add(new BasicNameValuePair("lang", lang));
		final String deviceId = AdsUtils.getOrCreateDeviceId(context);
		params.add(new BasicNameValuePair("id", deviceId));
		params.add(new BasicNameValuePair("sdk_version", "4.0"));
		params.add(new BasicNameValuePair("sdk_build", "40"));
		params.add(new BasicNameValuePair("client", "android"));
		// The "model" pair carries Build.BRAND, and "name" below carries Build.MODEL.
		final String model = Build.BRAND;
		params.add(new BasicNameValuePair("model", model));
		// bc is SDK_BUILD written as text, while sdk_build stays the literal "40".
		final String bc = new StringBuilder(String.valueOf(
				RalbetecAdsSDK.SDK_BUILD)).toString();
		params.add(new BasicNameValuePair("bc", bc));
		// The mccmnc pair carries the upper-cased operator name read in init and is left out when
		// that name is empty.
		if (!TextUtils.isEmpty(networkOperator)) {
			final String mccmnc = networkOperator;
			params.add(new BasicNameValuePair("mccmnc", mccmnc));
			Log.e("mccmnc", networkOperator);
		}
		final String name = Build.MODEL;
		params.add(new BasicNameValuePair("name", name));

		final Point point = new Point();
		final Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width;
		int height;
		// getRealSize (API 17+) includes system bars and getSize (API 13+) excludes them, so the
		// same 1080x1920 panel can report a smaller height on the second path; older releases use
		// the deprecated getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(point);
			width = point.x;
			height = point.y;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(point);
			width = point.x;
			height = point.y;
		} else {
			width = display.getWidth();
			height = display.getHeight();
		}
		Log.e("getDeviceResolution", width + "x" + height);
		final String resolution = width + "x" + height;
		params.add(new BasicNameValuePair("resolution", resolution));
		// Masks the size bits of screenLayout, so LARGE or XLARGE gives "1" and SMALL or NORMAL
		// gives "0".
		final String isTablet = (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "1" : "0";
		params.add(new BasicNameValuePair("is_tablet", isTablet));
		final ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
		String networkType;
		// "No network" when nothing is active and "wifi" for Wi-Fi; any other type becomes "2G" if
		// the mobile extra info contains "2g", and "3G" otherwise, including Ethernet.
		if (activeNetwork == null) {
			networkType = "No network";
		} else {
			networkType = activeNetwork.getTypeName().toLowerCase();
			if (!networkType.equals("wifi")) {
				final NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				final String extraInfo = mobileInfo != null ? mobileInfo.getExtraInfo() : null;
				if (extraInfo != null && extraInfo.toLowerCase().contains("2g")) {
					networkType = "2G";
				} else {
					networkType = "3G";
				}
			}
			Log.e("getNetworkTypeWIFI2G3G", networkType);
		}
		params.add(new BasicNameValuePair("network", networkType));
		// The new instance is thrown away because isActive is called statically.
		new StatusChecker();
		final String status = StatusChecker.isActive() ? "1" : "0";
		params.add(new BasicNameValuePair("status", status));

		final String version = AdsUtils.getVersionName(context);
		params.add(new BasicNameValuePair("version", version));
		if (!TextUtils.isEmpty(pirateId)) {
			params.add(new BasicNameValuePair("pid", pirateId));
			Log.e("SDK", "send pid:" + pirateId);
		}

		// Posted through the shared queue, and the results reach the listeners the caller gave.
		CheckinRequest request = new CheckinRequest(tag, url, params, listener,
				errorListener);
		requestQueue.add(request);
	}

	/**
	 * Builds the same pairs as checkin, in the same order, but returns them instead of sending
	 * them; init must have run first.
	 */
	private List<BasicNameValuePair> buildDeviceParams() {
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		final String apiKey = AdsUtils2.getApiKey(context);
		params.add(new BasicNameValuePair("api_key", apiKey));
		final String osVer;
		if (context.getPackageManager().checkPermission(
				"android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			osVer = Build.VERSION.RELEASE;
		} else {
			Log.e("SDK4", "android.permission.READ_PHONE_STATE permission for getOsVersion isn't granted");
			osVer = null;
		}
		params.add(new BasicNameValuePair("os_version", osVer));
		final String lang = context.getResources().getConfiguration().locale.getLanguage();
		params.add(new BasicNameValuePair("lang", lang));
		final String deviceId = AdsUtils.getOrCreateDeviceId(context);
		params.add(new BasicNameValuePair("id", deviceId));
		params.add(new BasicNameValuePair("sdk_version", "4.0"));
		params.add(new BasicNameValuePair("sdk_build", "40"));
		params.add(new BasicNameValuePair("client", "android"));
		final String model = Build.BRAND;
		params.add(new BasicNameValuePair("model", model));
		final String bc = new StringBuilder(String.valueOf(
				RalbetecAdsSDK.SDK_BUILD)).toString();
		params.add(new BasicNameValuePair("bc", bc));
		if (!TextUtils.isEmpty(networkOperator)) {
			final String mccmnc = networkOperator;
			params.add(new BasicNameValuePair("mccmnc", mccmnc));
			Log.e("mccmnc", networkOperator);
		}
		final String name = Build.MODEL;
		params.add(new BasicNameValuePair("name", name));

		final Point point = new Point();
		final Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width;
		int height;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(point);
			width = point.x;
			height = point.y;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(point);
			width = point.x;
			height = point.y;
		} else {
			width = display.getWidth();
			height = display.getHeight();
		}
		Log.e("getDeviceResolution", width + "x" + height);
		final String resolution = width + "x" + height;
		params.add(new BasicNameValuePair("resolution", resolution));
		final String isTablet = (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "1" : "0";
		params.add(new BasicNameValuePair("is_tablet", isTablet));
		final ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
		String networkType;
		if (activeNetwork == null) {
			networkType = "No network";
		} else {
			networkType = activeNetwork.getTypeName().toLowerCase();
			if (!networkType.equals("wifi")) {
				final NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				final String extraInfo = mobileInfo != null ? mobileInfo.getExtraInfo() : null;
				if (extraInfo != null && extraInfo.toLowerCase().contains("2g")) {
					networkType = "2G";
				} else {
					networkType = "3G";
				}
			}
			Log.e("getNetworkTypeWIFI2G3G", networkType);
		}
		params.add(new BasicNameValuePair("network", networkType));
		new StatusChecker();
		final String status = StatusChecker.isActive() ? "1" : "0";
		params.add(new BasicNameValuePair("status", status));

		final String version = AdsUtils.getVersionName(context);
		params.add(new BasicNameValuePair("version", version));
		if (!TextUtils.isEmpty(pirateId)) {
			params.add(new BasicNameValuePair("pid", pirateId));
			Log.e("SDK", "send pid:" + pirateId);
		}
		return params;
	}

	/**
	 * A plain-HTTP GET with an empty JSON body, sent through the shared queue.
	 */
	public final void ping(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String httpsProtocol = "http";
		final String baseUrl = "status.adnetwork.example";
		final String url = String.format("%s://%s", httpsProtocol, baseUrl);
		final AdsJsonRequest request = new AdsJsonRequest("",
				url, new JSONObject(),
				listener, errorListener);
		// Replaces the 10 s policy set by the AdsJsonRequest constructor with 2 s and no retries,
		// so an unreachable host fails fast.
		request.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1f));
		requestQueue.add(request);
	}

	private void checkinWithSignature(String tag, String apiKey, String apps,
			String status, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {

		final String url = "https://track.%s/checkin.php";

		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("api_key", apiKey));
		params.add(new BasicNameValuePair("apps", apps));
		params.add(new BasicNameValuePair("status", status));
		final String deviceId = AdsUtils.getOrCreateDeviceId(context);
		// The signature covers apiKey, deviceId, apps and status joined in that order, and the
		// device id itself is not sent as a pair.
		final String signature = AdsUtils2.sign(apiKey + deviceId + apps
				+ status, AppKeys.getSecretKey(context));
		params.add(new BasicNameValuePair("signature", signature));

		CheckinRequest request = new CheckinRequest(tag, url, params, listener,
				errorListener);
		requestQueue.add(request);

	}

	/**
	 * Returns the same signed list that checkinWithSignature builds; changing the order in which
	 * the parts are joined changes the signature.
	 */
	private List<BasicNameValuePair> buildSignedParams(String apiKey,
			String apps, String status) {
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("api_key", apiKey));
		params.add(new BasicNameValuePair("apps", apps));
		params.add(new BasicNameValuePair("status", status));
		final String deviceId = AdsUtils.getOrCreateDeviceId(context);
		final String signature = AdsUtils2.sign(apiKey + deviceId + apps
				+ status, AppKeys.getSecretKey(context));
		params.add(new BasicNameValuePair("signature", signature));

		return params;
	}

	private void setPirateId(String pirateId) {
		this.pirateId = pirateId;
	}

	/**
	 * Moves the GET onto an AsyncTask so it runs off the main thread, and the outcome is only
	 * logged, never returned.
	 */
	public static void trackClick(final String url) {
		final AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				final String response = requestUrl(url);
				Log.e("", "CLICK - " + "res:" + response);
				return null;
			}

		};
		task.execute();

	}

	/**
	 * Runs the GET synchronously on the calling thread, and Android throws if that thread is the
	 * main thread. It returns "" on every path, and any exception is logged rather than rethrown.
	 */
	public static String requestUrl(String inputLine) {
		String result = "";
		try {
			final org.apache.http.client.HttpClient client = new org.apache.http.impl.client.DefaultHttpClient();
			client.getParams().setParameter("http.useragent",
					"RalbetecAndroidAdsSDK");
			final org.apache.http.client.methods.HttpGet getRequest = new org.apache.http.client.methods.HttpGet(
					inputLine);
			final org.apache.http.HttpResponse getResponse = client
					.execute(getRequest);
			final java.io.InputStream inputStream = getResponse.getEntity()
					.getContent();
			Log.e("", "CLICK-" + "res:" + "status:"
					+ getResponse.getStatusLine().getStatusCode());

		} catch (Exception e) {
			Log.d("InputStream", "CLICK - " + " res:" + e.getLocalizedMessage());
		}
		return result;
	}

	private static String readStream(java.io.InputStream is) throws IOException {
		final java.io.BufferedReader in = new java.io.BufferedReader(
				new java.io.InputStreamReader(is));
		String line;
		String response = "";

		// The line breaks are dropped, so "a\nb" is read back as "ab".
		while ((line = in.readLine()) != null) {
			response += line;
		}
		is.close();
		return response;
	}

}
