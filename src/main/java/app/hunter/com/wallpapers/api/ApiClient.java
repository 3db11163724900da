/*
 * Builds and queues form-encoded POST requests to two remote hosts: one for user settings and
 * content downloads, one for wallpaper categories, listings, search, keywords, ads, views and
 * downloads. getInstance returns the shared instance. init must run before any request method,
 * because every request method calls requestQueue.add and the device-id lookup reads context. Each
 * public method builds a URL with the current access token (usually also the language) and gets
 * its body from a private build…Params helper. It wraps both, with the caller's listeners, in a
 * FormPostRequest and queues it, so results arrive only through those listeners.
 */
package app.hunter.com.wallpapers.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.network.FormPostRequest;
import app.hunter.com.network.RequestManager;
import app.hunter.com.wallpapers.utils.CommonUtils;

import com.android.volley.Request;
import com.volley.RequestQueue;
import com.volley.Response.ErrorListener;
import com.volley.Response.Listener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Per-process state: the queue, context and cached device id are set once and reused by every
 * request built afterwards.
 */
public class ApiClient {

	/**
	 * Stays null until init runs. Request methods use it without a check, so calling them first
	 * throws NullPointerException, while cancelRequestsByTag just returns.
	 */
	private RequestQueue requestQueue;

	/**
	 * Read only when a device or installation id is needed, and kept for as long as the single
	 * instance lives.
	 */
	private Context context;
	private String appId;

	/**
	 * Manufacturer, product and OS release joined by single spaces, for example "<manufacturer>
	 * <product> 9"; computed once, when the class loads.
	 */
	public static final String USER_AGENT = Build.MANUFACTURER + " "
			+ Build.PRODUCT + " "
			+ Build.VERSION.RELEASE;

	public static final String PLATFORM = "Android";

	/**
	 * Cache for getDeviceId. An empty value means no id has been obtained yet, so the next call
	 * fetches again.
	 */
	private String deviceId = "";

	private static ApiClient instance;

	/**
	 * Creates the instance lazily. The second null check inside the lock stops two threads that
	 * both passed the first check from each creating one.
	 */
	public static ApiClient getInstance() {
		if (instance == null) {
			synchronized (ApiClient.class) {
				if (instance == null) {
					instance = new ApiClient();
				}
			}
		}
		return instance;
	}

	/**
	 * May be called again; each call replaces context and appId and re-reads the shared queue from
	 * RequestManager. Returns this so it can be chained after getInstance().
	 */
	public ApiClient init(Context context, String appId) {
		this.context = context;
		this.appId = appId;
		requestQueue = RequestManager.getRequestQueue();
		return this;
	}

	/**
	 * Cancels queued requests created with this tag. Requests built with a null tag cannot be
	 * reached here: createFavSettings, getFavSettings, updateFavContent, getDownload, getView,
	 * getByUrl and any call given null.
	 */
	public void cancelRequestsByTag(String tag) {
		if (tag == null || requestQueue == null)
			return;

		requestQueue.cancelAll(tag);
	}

	private String getPirateId() {
		String pirateId = "";
		if (TextUtils.isEmpty(pirateId))
			return "";
		return pirateId;
	}

	/**
	 * Fetches the id from AppUtil on first use, logs it and caches it. If the fetch yields an
	 * empty string, nothing sticks and every later call fetches again; callers then fall back to
	 * CommonUtils.getInstallationId, which is not cached here.
	 */
	private String getDeviceId() {
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = AppUtil.getImeiOrInstallationId(context);
			Log.i("TAG", "SDK-deviceId:" + deviceId);
			return deviceId;
		}
		return deviceId;
	}

	/**
	 * create fav setting
	 */
	public void createFavSettings(String json, Listener<JSONObject> responseListener, ErrorListener errorListener) {

		// permission 7 and client_version 4 are sent as fixed literals.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("setting", "favsettings"));
		params.add(new BasicNameValuePair("content", json));
		params.add(new BasicNameValuePair("permission", "7"));
		params.add(new BasicNameValuePair("client_version", "4"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		// Token and language are read from AppVnApplication on every call, so a changed token
		// applies from the next request on.
		String url = "https://api.store.example/user/settings_create?access_token=" + AppVnApplication.getAccessToken() + "&lang=" + AppVnApplication.language;

		FormPostRequest req = new FormPostRequest(Request.Method.POST, url, params,
				responseListener, errorListener, null);
		requestQueue.add(req);
	}

	/**
	 * get fav settings
	 */
	public void getFavSettings(Listener<JSONObject> responseListener, ErrorListener errorListener) {
		// The body carries only the setting name favsettings; the parsed JSON reply goes to
		// responseListener.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("setting", "favsettings"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		String url = "https://api.store.example/user/settings_detail?access_token=" + AppVnApplication.getAccessToken() + "&lang=" + AppVnApplication.language;

		FormPostRequest req = new FormPostRequest(Request.Method.POST, url, params,
				responseListener, errorListener, null);
		requestQueue.add(req);
	}

	/**
	 * update fav settings
	 */
	public void updateFavSettings(String operator, String json, Listener<JSONObject> responseListener, ErrorListener errorListener, String tag) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// operator becomes the setting name, so the caller picks which setting is updated instead
		// of the fixed favsettings used elsewhere.
		params.add(new BasicNameValuePair("setting", operator));
		params.add(new BasicNameValuePair("content", json));
		// "vn" in any letter case selects appstorevn_app, anything else googleplay.
		// getDefaultLanguageGroup must not return null, or this call throws.
		if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
			params.add(new BasicNameValuePair("client", "appstorevn_app"));
		} else {
			params.add(new BasicNameValuePair("client", "googleplay"));
		}
		params.add(new BasicNameValuePair("client_version", "4"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		String url = "https://api.store.example/user/settings_update?access_token=" + AppVnApplication.getAccessToken() + "&lang=" + AppVnApplication.language;

		FormPostRequest req = new FormPostRequest(Request.Method.POST, url, params,
				responseListener, errorListener, tag);
		requestQueue.add(req);
	}

	/**
	 * update fav content
	 */
	public void updateFavContent(String json, Listener<JSONObject> responseListener, ErrorListener errorListener) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Same settings_update endpoint as updateFavSettings, but the setting is fixed to
		// favsettings and no client field is sent.
		params.add(new BasicNameValuePair("setting", "favsettings"));
		params.add(new BasicNameValuePair("content",json));
		params.add(new BasicNameValuePair("client_version", "4"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		String url = "https://api.store.example/user/settings_update?access_token=" + AppVnApplication.getAccessToken();

		FormPostRequest req = new FormPostRequest(Request.Method.POST, url, params,
				responseListener, errorListener, null);
		requestQueue.add(req);
	}

	/**
	 * get categories
	 */
	public void getCategories(Listener<JSONObject> responseListener, ErrorListener errorListener, String tag) {

		String url = "https://api.wallpaper.example/w/content/categories?access_token=" + AppVnApplication.getAccessToken() + "&lang=" + AppVnApplication.language;

		FormPostRequest req = new FormPostRequest(Request.Method.POST, url, buildCategoriesParams(), responseListener, errorListener, tag);
		requestQueue.add(req);

	}

	/**
	 * kids_lock is 1 when kid lock is enabled, else 0. The hash covers only the key, the device id
	 * and the ratio literal: device id abc hashes key + "abc1:1".
	 */
	private List<BasicNameValuePair> buildCategoriesParams() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		int kidsLock = AppVnApplication.isKidLockEnabled() ? 1 : 0;
		// When AppUtil gives no id, the installation id is used for both device_id and the hash,
		// so the two always carry the same value.
		String deviceId = getDeviceId();
		if(TextUtils.isEmpty(deviceId)) {
			deviceId = CommonUtils.getInstallationId(context);
		}
		String hash = CommonUtils.md5(CommonUtils.getSecretKey() + deviceId + "1:1");
		
		params.add(new BasicNameValuePair("device_id", deviceId));
		params.add(new BasicNameValuePair("ratio", "1:1"));
		params.add(new BasicNameValuePair("is_iphone", "0"));
		params.add(new BasicNameValuePair("kids_lock", String.valueOf(kidsLock)));
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("client_version", "4"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		return params;
	}
	
	/**
	 * get top newest
	 */
	public void getTopNewest(int categoryId, int page, Listener<JSONObject> responseListener, ErrorListener errorListener, String tag) {

		String url = "https://api.wallpaper.example/w/content/top_newest?access_token=" + AppVnApplication.getAccessToken() + "&lang=" + AppVnApplication.language;

		FormPostRequest req = new FormPostRequest(Request.Method.POST, url, buildTopNewestParams(categoryId, page), responseListener, errorListener, tag);
		requestQueue.add(req);

	}
	
	/**
	 * Signs the listing request and adds paging, category, kid-lock and image-quality fields.
	 */
	private List<BasicNameValuePair> buildTopNewestParams(int categoryId, int page) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		int kidsLock = AppVnApplication.isKidLockEnabled() ? 1 : 0;
		String deviceId = getDeviceId();
		if(TextUtils.isEmpty(deviceId)) {
			deviceId = CommonUtils.getInstallationId(context);
		}
		String hash;
		// With categoryId 0 the category is left out of the hash, though category_id=0 is still
		// sent. Values join with no separator: device abc, page 2 hashes key + "abc201:1"; with
		// category 5 it hashes key + "abc5201:1".
		if(categoryId == 0)
			hash = CommonUtils.md5(CommonUtils.getSecretKey() + deviceId + page +"01:1");
		else
			hash = CommonUtils.md5(CommonUtils.getSecretKey() + deviceId + categoryId
					+ page +"01:1");
		
		params.add(new BasicNameValuePair("device_id", deviceId));
		params.add(new BasicNameValuePair("ratio", "1:1"));
		params.add(new BasicNameValuePair("category_id", String.valueOf(categoryId)));
		params.add(new BasicNameValuePair("is_iphone", "0"));
		params.add(new BasicNameValuePair("kids_lock", String.valueOf(kidsLock)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("client_version", "4"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		// Low-RAM devices ask for quality "low", all others for the literal "hight", sent exactly
		// as spelled.
		if(AppVnApplication.isLowRam()) {
			params.add(new BasicNameValuePair("quality", "low"));
		}
		else {
			params.add(new BasicNameValuePair("quality", "hight"));
		}
		return params;
	}
	
	/**
	 * get top hot
	 */
	public void getTopHot(int categoryId, int page, Listener<JSONObject> responseListener, ErrorListener errorListener, String tag) {

		String url = "https://api.wallpaper.example/w/content/top_hot?access_token=" + AppVnApplication.getAccessToken() + "&lang=" + AppVnApplication.language;

		FormPostRequest req = new FormPostRequest(Request.Method.POST, url, buildTopHotParams(categoryId, page), responseListener, errorListener, tag);
		requestQueue.add(req);

	}
	
	/**
	 * Same fields and the same hash rule as buildTopNewestParams; only the endpoint in getTopHot
	 * differs.
	 */
	private List<BasicNameValuePair> buildTopHotParams(int categoryId, int page) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		int kidsLock = AppVnApplication.isKidLockEnabled() ? 1 : 0;
		String deviceId = getDeviceId();
		if(TextUtils.isEmpty(deviceId)) {
			deviceId = CommonUtils.getInstallationId(context);
		}
		String hash;
		if(categoryId == 0)
			hash = CommonUtils.md5(CommonUtils.getSecretKey() + deviceId + page +"01:1");
		else
			hash = CommonUtils.md5(CommonUtils.getSecretKey() + deviceId + categoryId
					+ page +"01:1");
		
		params.add(new BasicNameValuePair("device_id", deviceId));
		params.add(new BasicNameValuePair("ratio", "1:1"));
		params.add(new BasicNameValuePair("category_id", String.valueOf(categoryId)));
		params.add(new BasicNameValuePair("is_iphone", "0"));
		params.add(new BasicNameValuePair("kids_lock", String.valueOf(kidsLock)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("client_version", "4"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		if(AppVnApplication.isLowRam()) {
			params.add(new BasicNameValuePair("quality", "low"));
		}
		else {
			params.add(new BasicNameValuePair("quality", "hight"));
		}
		return params;
	}
	
	/**
	 * get topDownloads
	 */
	public void getTopDownloads(int categoryId, int page, Listener<JSONObject> responseListener, ErrorListener errorListener, String tag) {

		String url = "https://api.wallpaper.example/w/content/top_download?access_token=" + AppVnApplication.getAccessToken() +
				"&lang=" + AppVnApplication.language;

		FormPostRequest req = new FormPostRequest(Request.Method.POST, url, buildTopDownloadsParams(categoryId, page), responseListener, errorListener, tag);
		requestQueue.add(req);

	}
	
	/**
	 * Same fields and hash as buildTopNewestParams. hash and page are added in the other order,
	 * which changes only their position in the list.
	 */
	private List<BasicNameValuePair> buildTopDownloadsParams(int categoryId, int page) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		int kidsLock = AppVnApplication.isKidLockEnabled() ? 1 : 0;
		String deviceId = getDeviceId();
		if(TextUtils.isEmpty(deviceId)) {
			deviceId = CommonUtils.getInstallationId(context);
		}
		String hash;
		if(categoryId == 0)
			hash = CommonUtils.md5(CommonUtils.getSecretKey() + deviceId + page +"01:1");
		else
			hash = CommonUtils.md5(CommonUtils.getSecretKey() + deviceId + categoryId
					+ page +"01:1");
		
		params.add(new BasicNameValuePair("device_id", deviceId));
		params.add(new BasicNameValuePair("ratio", "1:1"));
		params.add(new BasicNameValuePair("category_id", String.valueOf(categoryId)));
		params.add(new BasicNameValuePair("is_iphone", "0"));
		params.add(new BasicNameValuePair("kids_lock", String.valueOf(kidsLock)));
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("client_version", "4"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		if(AppVnApplication.isLowRam()) {
			params.add(new BasicNameValuePair("quality", "low"));
		}
		else {
			params.add(new BasicNameValuePair("quality", "hight"));
		}
		return params;
	}
	
	/**
	 * search
	 */
	public void search(String key, int categoryId, String keyword,  int page, Listener<JSONObject> responseListener, ErrorListener errorListener, String tag) {

		String url = "https://api.wallpaper.example/w/content/search?access_token=" + AppVnApplication.getAccessToken()
				+ "&lang=" + AppVnApplication.language;

		// key goes to a FormPostRequest constructor that takes one more leading argument than the
		// one the other methods use.
		FormPostRequest req = new FormPostRequest(key, Request.Method.POST, url, buildSearchParams(categoryId, keyword, page),
				responseListener, errorListener, tag);
		requestQueue.add(req);

	}
	
	/**
	 * Unlike the listing helpers, this sends no is_iphone or quality field.
	 */
	private List<BasicNameValuePair> buildSearchParams(int categoryId, String keyword, int page) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String deviceId = getDeviceId();
		if(TextUtils.isEmpty(deviceId)) {
			deviceId = CommonUtils.getInstallationId(context);
		}
		
		int kidsLock = AppVnApplication.isKidLockEnabled() ? 1 : 0;
		String hash;

		// keyword sits right after the device id in the hash: device abc, keyword sea, page 1
		// hashes key + "abcsea101:1", or key + "abcsea3101:1" with category 3. A null keyword
		// enters the hash as the text "null".
		if(categoryId == 0)
			hash = CommonUtils.md5(CommonUtils.getSecretKey() + deviceId + keyword + page +"01:1");
		else
			hash = CommonUtils.md5(CommonUtils.getSecretKey() + deviceId + keyword + categoryId
					+ page +"01:1");
		
		
		params.add(new BasicNameValuePair("device_id", deviceId));
		params.add(new BasicNameValuePair("ratio", "1:1"));
		params.add(new BasicNameValuePair("category_id", String.valueOf(categoryId)));
		params.add(new BasicNameValuePair("kids_lock", String.valueOf(kidsLock)));
		params.add(new BasicNameValuePair("keyword", keyword));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("client_version", "4"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		return params;
	}
	
	/**
	 * get hot keywords
	 */
	public void getHotKeywords(Listener<JSONObject> responseListener, ErrorListener errorListener, String tag) {

		String url = "https://api.wallpaper.example/w/content/hot_keyword?access_token=" + AppVnApplication.getAccessToken() + "&lang=" + AppVnApplication.language;

		FormPostRequest req = new FormPostRequest(Request.Method.POST, url, buildHotKeywordsParams(), responseListener, errorListener, tag);
		requestQueue.add(req);

	}
	
	/**
	 * Same hash as buildCategoriesParams, but no kids_lock or is_iphone field is sent.
	 */
	private List<BasicNameValuePair> buildHotKeywordsParams() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String deviceId = getDeviceId();
		if(TextUtils.isEmpty(deviceId)) {
			deviceId = CommonUtils.getInstallationId(context);
		}
		String hash = CommonUtils.md5(CommonUtils.getSecretKey() + deviceId + "1:1");
		
		params.add(new BasicNameValuePair("device_id", deviceId));
		params.add(new BasicNameValuePair("ratio", "1:1"));
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("client_version", "4"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		return params;
	}
	
	/**
	 * get ads
	 */
	public void getAds(String section, String page, String baseOs, String deviceOs, String jbOs, Listener<JSONObject> responseListener, ErrorListener errorListener, String tag) {
		
		String url = "https://api.wallpaper.example/w/content/ads?access_token=" + AppVnApplication.getAccessToken() + "&lang=" + AppVnApplication.language;

		FormPostRequest req = new FormPostRequest(Request.Method.POST, url, buildAdsParams(section, page, baseOs, deviceOs,
				jbOs), responseListener, errorListener, tag);
		requestQueue.add(req);

	}
	
	private List<BasicNameValuePair> buildAdsParams(String section, String page, String baseOs, String deviceOs,
			String jbOs) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		int kidsLock = AppVnApplication.isKidLockEnabled() ? 1 : 0;
		String deviceId = getDeviceId();
		if(TextUtils.isEmpty(deviceId)) {
			deviceId = CommonUtils.getInstallationId(context);
		}
		// Hashes device id, section, page, baseOs, deviceOs and jbOs in that order, then "1:1".
		// For abc, home, 1, a, b, c that is key + "abchome1abc1:1".
		String hash = CommonUtils.md5(CommonUtils.getSecretKey() + deviceId + section + page + baseOs + deviceOs + 
				jbOs + "1:1");
		
		params.add(new BasicNameValuePair("section", section));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("base_os", baseOs));
		params.add(new BasicNameValuePair("device_os", deviceOs));
		params.add(new BasicNameValuePair("jb_os", jbOs));
		params.add(new BasicNameValuePair("device_id", deviceId));
		params.add(new BasicNameValuePair("ratio", "1:1"));
		params.add(new BasicNameValuePair("kids_lock", String.valueOf(kidsLock)));
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("client_version", "4"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		// Added after the hash is computed, so cate_ads is not covered by it.
		params.add(new BasicNameValuePair("cate_ads", "1"));
		return params;
	}
	
	/**
	 * Used by getDownload. The hash comes from the caller and is not computed here.
	 */
	private List<BasicNameValuePair> buildImageParams(String contentId, String image, String hash) {
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// getDeviceId runs twice here; when the first call found an id, the second returns the
		// cached value.
		String deviceId = TextUtils.isEmpty(getDeviceId()) ? CommonUtils.getInstallationId(context) : getDeviceId();

		params.add(new BasicNameValuePair("device_id", deviceId));
		params.add(new BasicNameValuePair("ratio", "1:1"));
		params.add(new BasicNameValuePair("image", image));
		params.add(new BasicNameValuePair("hash", hash));

		params.add(new BasicNameValuePair("client_version", "4"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		return params;
	}
	
	/**
	 * get download link with image
	 */
	public void getDownload(String contentId, String image, String hash, Listener<JSONObject> responseListener,
			ErrorListener errorListener) {
		String url = "https://api.wallpaper.example/w/content/download?access_token=" + AppVnApplication.getAccessToken() +
				"&lang=" + AppVnApplication.language;
		
		FormPostRequest req = new FormPostRequest(Request.Method.POST, url, buildImageParams(contentId, image, hash),
				responseListener, errorListener,null);
		requestQueue.add(req);
	}
	
	/**
	 * Builds exactly the same list as buildImageParams. It serves getView, while buildImageParams
	 * serves getDownload.
	 */
	private List<BasicNameValuePair> buildDownloadParams(String contentId, String image, String hash) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String deviceId = TextUtils.isEmpty(getDeviceId()) ? CommonUtils.getInstallationId(context) : getDeviceId();

		params.add(new BasicNameValuePair("device_id", deviceId));
		params.add(new BasicNameValuePair("ratio", "1:1"));
		params.add(new BasicNameValuePair("image", image));
		params.add(new BasicNameValuePair("hash", hash));

		params.add(new BasicNameValuePair("client_version", "4"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		return params;
	}
	
	/**
	 * view request for an image
	 */
	public void getView(String contentId, String image, String hash, Listener<JSONObject> responseListener,
			ErrorListener errorListener) {
		String url = "https://api.wallpaper.example/w/content/view?access_token=" + AppVnApplication.getAccessToken() +
				"&lang=" + AppVnApplication.language;
		
		FormPostRequest req = new FormPostRequest(Request.Method.POST, url, buildDownloadParams(contentId, image, hash),
				responseListener, errorListener, null);
		requestQueue.add(req);
	}

	/**
	 * Only client_version and the optional pirate id; no device id or hash.
	 */
	private List<BasicNameValuePair> buildBaseParams() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("client_version", "4"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		return params;
	}

	/**
	 * query by url
	 */
	public void getByUrl(String url, Listener<JSONObject> responseListener, ErrorListener errorListener) {
		// The caller supplies the complete URL, including any token or query; nothing is appended
		// here.
		FormPostRequest req = new FormPostRequest(Request.Method.POST, url, buildBaseParams(), responseListener, errorListener, null);
		requestQueue.add(req);
	}

	/**
	 * request download
	 */
	// client: google play hay appstorevn_app
	public void downloadContent(String productId, String clientId,
								String version, boolean isSdk, String referer, boolean downloadFilm,
								String dealerId,
								Listener<JSONObject> responseListener,
								ErrorListener errorListener, String tag) {

		String url = "https://api.store.example/content/download?access_token=" + AppVnApplication.getAccessToken() + "&lang=" + AppVnApplication.language;
		// version reaches the builder as revision. A null version leaves out the version field and
		// adds an empty string to the signature.
		FormPostRequest req = new FormPostRequest(Request.Method.POST, url,
				buildDownloadContentParams(productId,
						clientId, version, isSdk, referer, downloadFilm, dealerId),
				responseListener, errorListener, tag);
		requestQueue.add(req);
	}

	private List<BasicNameValuePair> buildDownloadContentParams(
			String productId, String clientId, String revision,
			boolean isSdk, String referer, boolean downloadFilm, String dealerId) {
		String client = "";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (revision == null) {
			params.add(new BasicNameValuePair("application", clientId));
		} else {
			params.add(new BasicNameValuePair("application", clientId));
			params.add(new BasicNameValuePair("version", String.valueOf(revision)));
		}
		Log.v("APP ID", clientId);
		Log.v("version", "" + revision);
		if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
			client = "appstorevn_app";
			params.add(new BasicNameValuePair("client", client));
		} else {
			client = "googleplay";
			params.add(new BasicNameValuePair("client", client));
		}
		// content=film is sent only for film downloads; other downloads send no content field.
		if (downloadFilm == true) {
			params.add(new BasicNameValuePair("content", "film"));
		}
		String deviceId = TextUtils.isEmpty(getDeviceId()) ? CommonUtils.getInstallationId(context) : getDeviceId();
		params.add(new BasicNameValuePair("device_id", deviceId));
		params.add(new BasicNameValuePair("referer", referer));
		// machine_status is "1" when isSdk is true, otherwise "0".
		if (isSdk) {
			params.add(new BasicNameValuePair("machine_status", "1"));
		} else {
			params.add(new BasicNameValuePair("machine_status", "0"));
		}
		// dealerId must not be null, or equals throws. An empty dealerId leaves out dealer_id and
		// adds nothing to the signature.
		if(!dealerId.equals("")) {
			params.add(new BasicNameValuePair("dealer_id", dealerId));
		}
		params.add(new BasicNameValuePair("client_version", String.valueOf(4)));
		// Joins clientId, client, the number 4, dealerId, referer and the version (empty when
		// null), then a fixed suffix. For app x, googleplay, dealer "", referer r and version 2
		// that is "xgoogleplay4r2" plus the suffix; a null referer or clientId enters as the text
		// "null".
		String str = clientId + client + 4 + dealerId+ referer + (revision == null ? "" :revision)  + "YOUR_API_SECRET";

		String signature = CommonUtils.md5(str);
		params.add(new BasicNameValuePair("api_signature", signature));

		params.add(new BasicNameValuePair("client_version", "4"));
		if (!TextUtils.isEmpty(getPirateId())) {
			params.add(new BasicNameValuePair("pirate_id", getPirateId()));
		}
		return params;
	}

}
