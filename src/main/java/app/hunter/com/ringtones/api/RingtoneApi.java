/*
 * Builds and queues HTTP requests for two remote services: an accounts service for user detail and
 * favourite settings, and a media service for content types, rankings, search, ads, hot keywords,
 * and ringtone download and listen calls. Each public method puts the access token and a language
 * into the URL, asks a private builder for the form fields, wraps both with the caller's listeners
 * in a FormPostRequest, and adds it to the shared Volley queue. Results reach callers only through
 * those listeners. Media calls send the device id plus a hash of the sign key and the request's
 * own values, while downloadContent signs a different string. The instance, the context and queue
 * set by init, and the lazily cached device id are shared by every call.
 */
package app.hunter.com.ringtones.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.network.FormPostRequest;
import app.hunter.com.network.RequestManager;
import app.hunter.com.ringtones.json.AppUtils;

import com.android.volley.Request;
import com.volley.RequestQueue;
import com.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RingtoneApi {

    public static final String PLATFORM = "Android";
    /**
     * Computed once when the class loads, by joining manufacturer, product and release with single
     * spaces, so a device reports something like "Acme phone1 10".
     */
    public static final String DEVICE_INFO = Build.MANUFACTURER + " " + Build.PRODUCT + " "
            + Build.VERSION.RELEASE;

    private String apiKey;
    private Context context;
    private RequestQueue requestQueue;

    private static RingtoneApi instance;

    private static final String TAG = RingtoneApi.class.getSimpleName();
    /**
     * Starts empty so that getDeviceId knows a lookup is still needed; after the first non-empty
     * lookup, every builder reuses the cached value.
     */
    private String deviceId = "";

    /**
     * Creates the shared instance on first use. The second null check inside the class lock stops
     * two threads that both saw null from each building one. The returned object still needs init
     * before any request is made.
     */
    public static RingtoneApi getInstance() {
        if (instance == null) {
            synchronized (RingtoneApi.class) {
                if (instance == null) {
                    instance = new RingtoneApi();
                }
            }
        }
        return instance;
    }

    /**
     * An instance made here is separate from the one returned by getInstance and needs its own
     * init call.
     */
    public RingtoneApi() {
    }

    /**
     * Must run before any request method. Until then requestQueue and context are null, so
     * requestQueue.add would throw NullPointerException and the device id lookup would get a null
     * context. Returns this so that getInstance().init(...) can be chained.
     */
    public RingtoneApi init(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
        requestQueue = RequestManager.getRequestQueue();
        return this;
    }

    // no pirate id is sent; this always returns an empty string
    private String getPirateId() {
        String pirateId = "";
        if (TextUtils.isEmpty(pirateId)) {
        }
        return pirateId;
    }

    /**
     * Looks up the id through AppUtil only while the cache is empty. If that lookup yields an
     * empty string, the next call tries again instead of caching the empty value.
     */
    private String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppUtil.getImeiOrInstallationId(context);
        }
        return deviceId;
    }

    /**
     * Unlike the other account calls, this takes the access token as an argument and appends it to
     * the URL. It sends no lang parameter and passes a null tag.
     */
    public void getUserDetail(String access_token, Response.Listener<JSONObject> responseListener,
                              Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(Request.Method.GET,
                "https://accounts.example/user/detail?access_token=" + access_token,
                buildUserDetailParams(), responseListener, errorListener, null);
        requestQueue.add(request);
    }

    /**
     * Sends only client_version "4". The pirate_id check that ends this and every builder below
     * adds nothing while getPirateId yields an empty string.
     */
    private List<BasicNameValuePair> buildUserDetailParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        return params;
    }

    /**
     * Stores favSettings under the setting name "favsettings" with permission "7". The URL uses
     * the app-wide access token and the default language group.
     */
    public void createSettings(String favSettings,
                               com.volley.Response.Listener<JSONObject> responseListener,
                               com.volley.Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://accounts.example/user/settings_create?access_token=" + AppVnApplication.getAccessToken()
                        + "&lang=" + AppVnApplication.getDefaultLanguageGroup(),
                buildSettingsCreateParams(favSettings), responseListener, errorListener, null);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildSettingsCreateParams(String favSettings) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("setting", "favsettings"));
        params.add(new BasicNameValuePair("content", favSettings));
        params.add(new BasicNameValuePair("permission", "7"));
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        return params;
    }

    /**
     * Asks the settings_list endpoint for the user's settings, sending only client_version in the
     * body.
     */
    public void getSettingsList(Response.Listener<JSONObject> responseListener,
                                Response.ErrorListener errorListener) {
        String url = "https://accounts.example/user/settings_list?access_token=" + AppVnApplication.getAccessToken()
                + "&lang=" + AppVnApplication.getDefaultLanguageGroup();
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildSettingsListParams(), responseListener, errorListener, null);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildSettingsListParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        return params;
    }

    /**
     * Requests the stored "favsettings" entry from settings_detail. Its shape matches
     * getSettingsList except for the setting field.
     */
    public void getSettingsDetail(com.volley.Response.Listener<JSONObject> responseListener,
                                  com.volley.Response.ErrorListener errorListener) {
        String url = "https://accounts.example/user/settings_detail?access_token=" + AppVnApplication.getAccessToken()
                + "&lang=" + AppVnApplication.getDefaultLanguageGroup();
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildSettingsDetailParams(), responseListener, errorListener, null);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildSettingsDetailParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("setting", "favsettings"));
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        return params;
    }

    /**
     * Used by updateSettings, so the caller chooses both the setting name and its content. The
     * client field is added here, unlike in the create and favourite builders.
     */
    private List<BasicNameValuePair> buildSettingsUpdateParams(String nameSetting, String content) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("setting", nameSetting));
        params.add(new BasicNameValuePair("content", content));
        // Matches "vn" in any letter case and sends the Vietnamese client id; every other group
        // sends "googleplay". A null language group would throw NullPointerException here.
        if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "YOUR_CLIENT_ID"));
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
        }
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        return params;
    }

    /**
     * The tag goes straight into the request, unlike createSettings and updateFavSettings, which
     * pass null.
     */
    public void updateSettings(String nameSetting, String content,
                               com.volley.Response.Listener<JSONObject> responseListener, com.volley.Response.ErrorListener errorListener, String tag) {
        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://accounts.example/user/settings_update?access_token=" + AppVnApplication.getAccessToken()
                        + "&lang=" + AppVnApplication.getDefaultLanguageGroup(),
                buildSettingsUpdateParams(nameSetting, content), responseListener, errorListener, tag);
        requestQueue.add(request);
    }

    /**
     * Posts to the same settings_update endpoint as updateSettings, but its URL carries no lang
     * parameter and its body has no client field.
     */
    public void updateFavSettings(String favSettings,
                                  Response.Listener<JSONObject> responseListener,
                                  Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://accounts.example/user/settings_update?access_token=" + AppVnApplication.getAccessToken(),
                buildFavSettingsParams(favSettings), responseListener, errorListener, null);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildFavSettingsParams(String favSettings) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("setting", "favsettings"));
        params.add(new BasicNameValuePair("content", favSettings));
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        return params;
    }

    /**
     * ************************************************************
     * Content Section
     * ***************************************************************
     */
    public void getContentTypes(Response.Listener<JSONObject> responseListener,
                                Response.ErrorListener errorListener, String tag) {
        // Every media call builds its lang from AppVnApplication.language, whereas the account
        // calls use getDefaultLanguageGroup().
        String url = "https://media.example/r/content/types?access_token=" + AppVnApplication.getAccessToken()
                + "&lang=" + AppVnApplication.language;
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildContentTypesParams(), responseListener, errorListener, tag);
        requestQueue.add(request);
    }

    /**
     * The hash covers only the sign key and the device id, so it changes only when either of those
     * changes.
     */
    private List<BasicNameValuePair> buildContentTypesParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // If the cached id is still empty, this asks AppUtil once more; the same id is then used
        // in both the device_id field and the hash.
        String device_id = TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId();
        String hash = AppUtils.md5(AppUtils.getSignKey() + device_id);
        params.add(new BasicNameValuePair("device_id", device_id));
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        params.add(new BasicNameValuePair("hash", hash));
        return params;
    }

    /**
     * Returns one page of newest content, optionally narrowed by type and singer, with the
     * caller's tag attached to the request.
     */
    public void getTopNewest(int type_id, int singer_id, int page,
                             Response.Listener<JSONObject> responseListener,
                             Response.ErrorListener errorListener, String tag) {
        String url = "https://media.example/r/content/top_newest?access_token=" + AppVnApplication.getAccessToken()
                + "&lang=" + AppVnApplication.language;
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildTopNewestParams(type_id, singer_id, page), responseListener, errorListener, tag);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildTopNewestParams(int type_id, int singer_id, int page) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String device_id = TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId();
        // Type 0 leaves type_id out of the hash. For example, page 2 with type 0 hashes signKey +
        // id + "2", while page 2 with type 3 hashes signKey + id + "32". type_id and singer_id are
        // still sent as fields in both cases.
        String hash = AppUtils.md5(AppUtils.getSignKey() + device_id + page);
        if (type_id != 0) {
            hash = AppUtils.md5(AppUtils.getSignKey() + device_id + type_id + page);
        }
        params.add(new BasicNameValuePair("device_id", device_id));
        params.add(new BasicNameValuePair("type_id", String.valueOf(type_id)));
        params.add(new BasicNameValuePair("singer_id", String.valueOf(singer_id)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        params.add(new BasicNameValuePair("hash", hash));
        return params;
    }

    public void getTopHot(int type_id, int singer_id, int page,
                          Response.Listener<JSONObject> responseListener,
                          Response.ErrorListener errorListener, String tag) {
        String url = "https://media.example/r/content/top_hot?access_token=" + AppVnApplication.getAccessToken()
                + "&lang=" + AppVnApplication.language;
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildTopHotParams(type_id, singer_id, page), responseListener, errorListener, tag);
        requestQueue.add(request);
    }

    /**
     * Unlike the newest builder, this hash never includes type_id. Page 1 always hashes signKey +
     * id + "1" whatever type is requested.
     */
    private List<BasicNameValuePair> buildTopHotParams(int type_id, int singer_id, int page) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String device_id = TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId();
        String hash = AppUtils.md5(AppUtils.getSignKey() + device_id + page);
        params.add(new BasicNameValuePair("device_id", device_id));
        params.add(new BasicNameValuePair("type_id ", String.valueOf(type_id)));
        params.add(new BasicNameValuePair("singer_id", String.valueOf(singer_id)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("hash", hash));
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        return params;
    }

    public void getTopDownload(int type_id, int singer_id, int page,
                               Response.Listener<JSONObject> responseListener,
                               Response.ErrorListener errorListener, String tag) {
        String url = "https://media.example/r/content/top_download?access_token=" + AppVnApplication.getAccessToken()
                + "&lang=" + AppVnApplication.language;
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildTopDownloadParams(type_id, singer_id, page), responseListener, errorListener, tag);
        requestQueue.add(request);
    }

    /**
     * Builds the same fields and the same hash recipe as buildTopHotParams; only the endpoint
     * chosen by getTopDownload differs.
     */
    private List<BasicNameValuePair> buildTopDownloadParams(int type_id, int singer_id, int page) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String device_id = TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId();
        String hash = AppUtils.md5(AppUtils.getSignKey() + device_id + page);
        params.add(new BasicNameValuePair("device_id", device_id));
        params.add(new BasicNameValuePair("type_id ", String.valueOf(type_id)));
        params.add(new BasicNameValuePair("singer_id", String.valueOf(singer_id)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("hash", hash));
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        return params;
    }

    public void searchContent(int type_id, int singer_id, String keyword, int page,
                              Response.Listener<JSONObject> responseListener,
                              Response.ErrorListener errorListener, String tag) {
        String url = "https://media.example/r/content/search?access_token=" + AppVnApplication.getAccessToken()
                + "&lang=" + AppVnApplication.language;
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildSearchParams(type_id, singer_id, keyword, page), responseListener, errorListener, tag);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildSearchParams(int type_id, int singer_id, String keyword, int page) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String device_id = TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId();
        String hash;
        // The keyword is placed before the type and page. Keyword "love" on page 1 hashes
        // "...love1" with type 0 and "...love21" with type 2. A null keyword is added as the text
        // "null" by string concatenation.
        if (type_id == 0) {
            hash = AppUtils.md5(AppUtils.getSignKey() + device_id + keyword + page);
        } else {
            hash = AppUtils.md5(AppUtils.getSignKey() + device_id + keyword + type_id + page);
        }
        params.add(new BasicNameValuePair("device_id", device_id));
        params.add(new BasicNameValuePair("type_id", String.valueOf(type_id)));
        params.add(new BasicNameValuePair("singer_id", String.valueOf(singer_id)));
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
     * All five ad arguments are strings that go into the form unchanged, so the caller decides
     * their exact text.
     */
    public void getAds(String section, String page, String base_os, String device_os, String jb_os,
                       Response.Listener<JSONObject> responseListener,
                       Response.ErrorListener errorListener, String tag) {
        String url = "https://media.example/r/content/ads?access_token=" + AppVnApplication.getAccessToken()
                + "&lang=" + AppVnApplication.language;
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildAdsParams(section, page, base_os, device_os, jb_os), responseListener, errorListener, tag);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildAdsParams(String section, String page, String base_os, String device_os, String jb_os) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String device_id = TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId();
        // The hash joins the values in the order section, page, base_os, device_os, jb_os, with no
        // separators. Any null argument becomes "null" inside the hashed string.
        String hash = AppUtils.md5(AppUtils.getSignKey() + device_id + section + page + base_os + device_os + jb_os);
        params.add(new BasicNameValuePair("section", section));
        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("base_os", base_os));
        params.add(new BasicNameValuePair("device_os", device_os));
        params.add(new BasicNameValuePair("jb_os", jb_os));
        params.add(new BasicNameValuePair("device_id", device_id));
        params.add(new BasicNameValuePair("hash", hash));
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        return params;
    }

    /**
     * No tag is passed, and the request body carries the same client choice as
     * buildSettingsUpdateParams.
     */
    public void getHotKeywords(Response.Listener<JSONObject> responseListener,
                               Response.ErrorListener errorListener) {
        String url = "https://media.example/r/content/hot_keyword?access_token=" + AppVnApplication.getAccessToken()
                + "&lang=" + AppVnApplication.language;
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildHotKeywordsParams(), responseListener, errorListener, null);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildHotKeywordsParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String device_id = TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId();
        String hash = AppUtils.md5(AppUtils.getSignKey() + device_id);
        params.add(new BasicNameValuePair("device_id", device_id));
        params.add(new BasicNameValuePair("hash", hash));
        if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "YOUR_CLIENT_ID"));
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
        }
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        return params;
    }

    /**
     * Builds its fields inline instead of through a builder. The hash is signKey + device id +
     * song, so each song gets its own signature.
     */
    public void downloadRingtone(String song,
                                 com.volley.Response.Listener<JSONObject> responseListener,
                                 com.volley.Response.ErrorListener errorListener) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String device_id = TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId();
        String hash = AppUtils.md5(AppUtils.getSignKey() + device_id + song);
        params.add(new BasicNameValuePair("device_id", device_id));
        params.add(new BasicNameValuePair("song", song));
        params.add(new BasicNameValuePair("hash", hash));
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        String url = "https://media.example/r/content/download?access_token=" + AppVnApplication.getAccessToken()
                + "&lang=" + AppVnApplication.language;
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, params, responseListener, errorListener, null);
        requestQueue.add(request);
    }

    /**
     * Sends exactly the same fields and hash as downloadRingtone; only the listen endpoint
     * differs.
     */
    public void listenRingtone(String song,
                               com.volley.Response.Listener<JSONObject> responseListener,
                               com.volley.Response.ErrorListener errorListener) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String device_id = TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId();
        String hash = AppUtils.md5(AppUtils.getSignKey() + device_id + song);
        params.add(new BasicNameValuePair("device_id", device_id));
        params.add(new BasicNameValuePair("song", song));
        params.add(new BasicNameValuePair("hash", hash));
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        String url = "https://media.example/r/content/listen?access_token=" + AppVnApplication.getAccessToken()
                + "&lang=" + AppVnApplication.language;
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, params, responseListener, errorListener, null);
        requestQueue.add(request);
    }

    /**
     * Posts an empty form to whatever URL the caller gives. No access token, language or device id
     * is added, so the URL must already hold everything it needs.
     */
    public void getUrl(String url,
                       com.volley.Response.Listener<JSONObject> responseListener,
                       com.volley.Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, new ArrayList<BasicNameValuePair>(), responseListener, errorListener, null);
        requestQueue.add(request);
    }


    /**
     * Goes to the accounts host, not the media host. The argument named deviceId reaches the
     * builder as dealerId and does not fill the device_id field.
     */
    public void downloadContent(String type, String applicationStr, String version, boolean file_exist, String referer, boolean isFilm, String deviceId,
                                com.volley.Response.Listener<JSONObject> responseListener,
                                com.volley.Response.ErrorListener errorListener, String tag) {
        String url = "https://accounts.example/content/download?access_token=" + AppVnApplication.getAccessToken()
                + "&lang=" + AppVnApplication.language;
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildDownloadParams(type, applicationStr, version, file_exist, referer, isFilm, deviceId), responseListener, errorListener, tag);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildDownloadParams(String type, String application, String version, boolean file_exist, String referer, boolean isFilm, String dealerId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Both branches send application, and version is added only when it is non-null. The
        // signature below still includes the text "null" when version is null.
        if (version == null) {
            params.add(new BasicNameValuePair("application", application));
        } else {
            params.add(new BasicNameValuePair("application", application));
            params.add(new BasicNameValuePair("version", String.valueOf(version)));
        }
        Log.v("APP ID", application);
        Log.v("version", version + "");
        String client = "";
        if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "YOUR_CLIENT_ID"));
            client = "YOUR_CLIENT_ID";
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
            client = "googleplay";
        }
        // The content field is sent only for films; otherwise it is left out entirely instead of
        // being sent empty.
        if (isFilm) {
            params.add(new BasicNameValuePair("content", "film"));
        }
        // The device id always comes from getDeviceId or AppUtil, never from the dealer id
        // argument.
        params.add(new BasicNameValuePair("device_id", TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId()));
        params.add(new BasicNameValuePair("referer", referer));

        // Reports whether the file already exists on the device, as "1" or "0".
        if (file_exist) {
            params.add(new BasicNameValuePair("machine_status", "1"));
        } else {
            params.add(new BasicNameValuePair("machine_status", "0"));
        }
        // The dealer id must not be null, since equals on null throws NullPointerException. An
        // empty id leaves the field out but still adds nothing to the signature.
        if (!dealerId.equals("")) {
            params.add(new BasicNameValuePair("dealer_id", dealerId));
        }
        params.add(new BasicNameValuePair("client_version", String.valueOf(4)));
        // Joins application, client, "4", dealerId, referer and version, then a fixed suffix. For
        // example, application "123", client "googleplay", empty dealer, referer "home" and
        // version "2" give "123googleplay4home2" before the suffix.
        String hash = AppUtils
                .md5(application
                        + client
                        + "4" + dealerId + referer + version + "YOUR_API_SECRET");
        params.add(new BasicNameValuePair("api_signature", hash));
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", getPirateId()));
        }
        return params;
    }

}
