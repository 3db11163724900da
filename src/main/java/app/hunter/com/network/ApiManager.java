package app.hunter.com.network;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.TraceLog;
import app.hunter.com.model.GetDownloadLinkParams;
import app.hunter.com.model.UserInfo;
import app.hunter.com.net.CustomHttpClient;
import app.hunter.com.ringtones.json.AppUtils;
import app.hunter.com.wallpapers.utils.CommonUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.android.volley.Request;
import com.volley.DefaultRetryPolicy;
import com.volley.RequestQueue;
import com.volley.Response;
import com.volley.VolleyError;
import com.volley.toolbox.JsonObjectRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton: callers take it from getInstance, call init once with a
 * context and token, then use the request methods, which all share requestQueue, context and the
 * cached device id.
 */
public class ApiManager {

    /**
     * Taken from RequestManager in init and null until then; nearly every request method calls add
     * on it directly, so using one of them before init throws a NullPointerException instead of
     * failing quietly.
     */
    private RequestQueue requestQueue;
    /**
     * Ends with an open access_token parameter so the token can simply be appended.
     * unregisterDevice builds its address by replacing the query marker in this string, so that
     * part of the text must stay exactly as written.
     */
    public static final String NOTIFICATION_URL = "https://api.store.example/client/notification?access_token=";
    private static final String TAG = ApiManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and never replaced afterwards, so a later init call
     * changes the context and token of the same object that every earlier caller already holds.
     */
    private static ApiManager instance;

    /**
     * Set by init, or by registerDevice and unregisterDevice when it is still null. Used for
     * resource strings, device id lookups, the user-info dialog and the custom HTTP client in
     * postForm.
     */
    private Context context;
    /**
     * Starts empty. Every builder that can send pirate_id asks getPirateId first and leaves the
     * field out when the result is empty.
     */
    private String pirateId = "";
    /**
     * Cache filled lazily by getDeviceId; an empty value means the lookup has not yet produced an
     * id, and the next call tries again.
     */
    private String deviceId = "";
    private Tracker tracker;
    private String token;
    /**
     * Computed once when the class loads: manufacturer, product and OS release joined by single
     * spaces. It is sent as device_os_version by the login, registration, check-version and
     * install-report builders and by registerDevice.
     */
    public static final String DEVICE_INFO = Build.MANUFACTURER + " " + Build.PRODUCT + " " + Build.VERSION.RELEASE;
    public static final String OS_ANDROID = "Android";
    /**
     * Shared by the user-info retry loop and registerDevice: at most five attempts, with the first
     * wait being RETRY_DELAY_MS plus 0 to 999 ms of random jitter and each later wait double the
     * one before, e.g. 2500, 5000, 10000 and 20000 ms, about 37.5 seconds in the worst case.
     */
    private static final int MAX_RETRIES = 5;
    private static final int RETRY_DELAY_MS = 2000;

    public static ApiManager getInstance() {
        // The outer null test skips locking once the instance exists; the second test inside the
        // class lock stops two threads that both saw null from each creating their own object.
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Whether init() has set up the request queue and the context.
     */
    public boolean isReady() {
        // Both fields are only set by init (context also by the push registration methods), so
        // this is the check to make before calling anything that adds to the queue.
        return requestQueue != null && context != null;
    }

    /**
     * Must run before any request method. It stores the context and token, takes the shared queue
     * from RequestManager and the analytics tracker from the application, and returns this so it
     * can be chained after getInstance. Calling it again replaces all of these on the one shared
     * instance.
     */
    public ApiManager init(Context context, String token) {
        this.context = context;
        this.token = token;
        this.requestQueue = RequestManager.getRequestQueue();
        // getPirateId returns the field as it already is, so this assignment keeps pirateId at its
        // current value.
        pirateId = getPirateId();
        tracker = AppVnApplication.getTracker();
        return this;
    }

    /**
     * Returns the pirateId field in both branches; the empty branch only adds a log entry. Callers
     * test the result with TextUtils.isEmpty, so an empty value simply leaves pirate_id out of the
     * form.
     */
    private String getPirateId() {
        if (TextUtils.isEmpty(pirateId)) {

            Log.i("TAG", "pId:" + pirateId);

            return pirateId;
        }

        return pirateId;
    }

    /**
     * Asks AppUtil for the IMEI-or-installation id on first use and caches it. When the lookup
     * yields an empty string nothing useful is cached, and the builders' ternaries then fall back
     * to a second direct AppUtil lookup for the field they send.
     */
    private String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppUtil.getImeiOrInstallationId(context);
            Log.i("TAG", "dId:" + deviceId);
            return deviceId;
        } else {
            return deviceId;
        }
    }

    /**
     * Milliseconds since the epoch. loginTwitterPartner reads it once so the time field and its
     * hash carry the same number.
     */
    private long getTimestamp() {
        return new Date().getTime();
    }

    public void cancelRequest(String tag) {
        // A null tag, or a queue that init has not created yet, makes this a no-op instead of an
        // exception; otherwise every pending request carrying an equal tag is cancelled through
        // the queue.
        if (tag != null && requestQueue != null) {
            requestQueue.cancelAll(tag);
            Log.i("Appvn", "Appvn:Cancel request " + tag);
        }
    }

    /**
     * Fetches one page of a top list. The URL is chosen by topListType: TOP_NEW and TOP_DOWNLOAD
     * have their own paths and any other value, null included, falls through to the hot list.
     * start and limit are passed on for paging.
     */
    public void getTopContent(String tag, int storeId, int categoryId,
                              final int start, int limit, int collPosition,
                              AppConstants.TopListType topListType,
                              Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener, String callingMethod) {

        // Hot list is the default; the two branches below only override it for the new and
        // download lists.
        String url = "https://api.store.example/content/hot?access_token=";
        if (topListType == AppConstants.TopListType.TOP_NEW) {
            url = "https://api.store.example/content/top_new?access_token=";
        } else if (topListType == AppConstants.TopListType.TOP_DOWNLOAD) {
            url = "https://api.store.example/content/top_download?access_token=";
        }
        Log.i("getTopContent", "type: " + topListType + " Start:" + start);
        // The access token is appended to the chosen URL, whose text ends in an open access_token
        // parameter; the form fields and signature come from buildTopParams.
        FormPostRequest request = new FormPostRequest(tag,
                Request.Method.POST, url + AppVnApplication.getAccessToken(),
                buildTopParams(categoryId, start, limit, storeId,
                        collPosition, topListType),
                successListener, errorListener, callingMethod);

        requestQueue.add(request);
    }

    /**
     * Two parameter dialects share this builder: TOP_NEW and TOP_DOWNLOAD name the store and
     * category store_id and category_id, while the hot list uses store and category and also sends
     * the installed-apps preference. The same type test decides what goes into api_signature, so a
     * change to one side of a branch needs the matching change in the signature string below.
     */
    private List<BasicNameValuePair> buildTopParams(int categoryId,
                                                    int start, int limit,
                                                    int storeId, int collPosition,
                                                    AppConstants.TopListType topListType) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String language = AppVnApplication.getDefaultLanguageGroup();
        String clientValue = "";
        // Language group vn picks one client value and every other group picks the other; the
        // chosen value is sent as client and reused in the signature.
        if (language.equalsIgnoreCase("vn")) {
            clientValue = "appstorevn_app";
        } else {
            clientValue = "googleplay";
        }
        // Read from preferences under the key aisd with an empty default, so a fresh install sends
        // an empty app_installed on the hot list and contributes nothing to its signature.
        String KEY_APP_INSTALLED = AppVnApplication.getPrefs().getString("aisd", "");
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("client", clientValue));

        Log.i(TAG, "getTopParams-start=" + start);
        Log.i(TAG, "getTopParams-client=" + clientValue);

        // New and download lists take store_id; the hot list takes store plus app_installed. Only
        // this branch differs, the fields after it are common to all three lists.
        if (topListType == AppConstants.TopListType.TOP_NEW
                || topListType == AppConstants.TopListType.TOP_DOWNLOAD) {

            params.add(new BasicNameValuePair("store_id", String.valueOf(storeId)));
            Log.i(TAG, "getTopParams-store_id=" + storeId);

        } else {
            params.add(new BasicNameValuePair("store", String.valueOf(storeId)));
            params.add(new BasicNameValuePair("app_installed", KEY_APP_INSTALLED));

            Log.i(TAG, "getTopParams-store=" + storeId);
            Log.i(TAG, "getTopParams-app_installed=" + KEY_APP_INSTALLED);
        }

        // Read once so the field and the signature below agree on the same flag value.
        boolean KIDS_LOCK = AppVnApplication.isKidLockEnabled();

        // limit and the fixed client_version 4 are sent as text; the same 4 is written literally
        // into the signature, so the two must change together.
        params.add(new BasicNameValuePair("limit", "" + limit));
        params.add(new BasicNameValuePair("client_version", "4"));
        params.add(new BasicNameValuePair("kids_lock", KIDS_LOCK ? "1" : "0"));
        // has_tablet on large screens and no_tablet otherwise; isLargeScreen is asked again for
        // the log and for the signature, which both repeat this choice.
        params.add(new BasicNameValuePair("filter", AppVnApplication.isLargeScreen() ? "has_tablet" : "no_tablet"));

        Log.i(TAG, "getTopParams-limit=" + limit);
        Log.i(TAG, "getTopParams-kids_lock=" + (KIDS_LOCK ? "1" : "0"));
        Log.i(TAG, "getTopParams-filter=" + (AppVnApplication.isLargeScreen() ? "has_tablet" : "no_tablet"));

        // A category id of 0 means no category filter: nothing is sent and the signature skips it.
        // Any other id is sent under the key that matches the list type.
        if (categoryId != 0) {
            if (topListType == AppConstants.TopListType.TOP_NEW
                    || topListType == AppConstants.TopListType.TOP_DOWNLOAD) {
                params.add(new BasicNameValuePair("category_id", categoryId + ""));
                Log.i(TAG, "getTopParams-category_id=" + categoryId);
            } else {
                params.add(new BasicNameValuePair("category", categoryId + ""));
                Log.i(TAG, "getTopParams-category=" + categoryId);
            }
        }

        // pirate_id is added only when getPirateId returns non-empty text; it is not part of the
        // signature.
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));

            Log.i(TAG, "getTopParams-pirate_id=" + pirateId);
        }

        // dealer_id is sent only when non-empty, and the signature below adds it only when
        // non-null, so an empty dealer id contributes nothing either way.
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id", AppVnApplication.dealerId));
            Log.i(TAG, "getTopParams-dealer_id=" + AppVnApplication.dealerId);
        }

        // Joined with no separators, in this order: app_installed (hot list only), category if
        // non-zero, client, 4, dealer id, filter, kids lock flag, limit, start, store id, secret.
        // Example: TOP_NEW, category 0, no dealer, small screen, kids lock off, limit 20, start 0,
        // store 2 gives client + 4 + no_tablet + 0 + 20 + 0 + 2, so the tail reads no_tablet02002
        // before the secret. With no separators only the fixed order keeps the values apart.
        String stringForSignature = (topListType == AppConstants.TopListType.TOP_NEW
                || topListType == AppConstants.TopListType.TOP_DOWNLOAD ? "" : KEY_APP_INSTALLED)
                + (categoryId == 0 ? "" : categoryId)
                + clientValue
                + "4"
                + (AppVnApplication.dealerId == null ? "" : AppVnApplication.dealerId)
                + (AppVnApplication.isLargeScreen() ? "has_tablet" : "no_tablet")
                + (KIDS_LOCK ? "1" : "0")
                + limit
                + start
                + storeId + "YOUR_API_SECRET";

        String api_signature = AppUtil.md5(stringForSignature);
        params.add(new BasicNameValuePair("api_signature", api_signature));
        // v is the app's version name with an android_ prefix; it is added after the signature and
        // is not covered by it.
        String sdkVersion = "android_" + AppVnApplication.getVersionName();
        params.add(new BasicNameValuePair("v", sdkVersion));
        return params;
    }

    /**
     * Asks for a download link with an optional dl_ref. The URL carries the access token and the
     * lang string from resources, so context must already be set by init. Fields and signature
     * come from the seven-argument buildDownloadParams.
     */
    public void requestDownload(String tag, String item_id, String itemName,
                                long version, boolean isRooted, String referer, boolean isFilm, String dlk, Response.Listener<JSONObject> successListener,
                                Response.ErrorListener errorListener, String callingMethod) {

        // Same endpoint and URL shape as the other two requestDownload overloads; only the source
        // of the fields differs.
        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.POST,
                "https://api.store.example/content/download?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + context.getResources().getString(R.string.lang),
                buildDownloadParams(item_id, itemName, version, isRooted, referer, isFilm, dlk),
                successListener, errorListener, callingMethod);

        requestQueue.add(request);
    }

    /**
     * Overload that takes its ids from a GetDownloadLinkParams object. A null argument logs a
     * warning and returns before anything is queued, so neither listener is ever called in that
     * case.
     */
    public void requestDownload(GetDownloadLinkParams getDownloadLinkParams,
                                boolean isRooted, String referer, boolean isFilm, String dlk, Response.Listener<JSONObject> successListener,
                                Response.ErrorListener errorListener, String callingMethod) {

        if (getDownloadLinkParams == null) {
            Log.w("NetworkOperator", "call correctly but pass null value???");
            return;
        }

        // Field mapping used below: tag from tag, topType becomes item_id, appID becomes the
        // application name that is sent and signed, and versionID becomes the version.
        String tag = getDownloadLinkParams.tag;
        String item_id = getDownloadLinkParams.topType;
        String itemName = getDownloadLinkParams.appID;
        long version = getDownloadLinkParams.versionID;

        // Built the same way as the other overloads, through the seven-argument builder, so dl_ref
        // is honoured here too.
        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.POST,
                "https://api.store.example/content/download?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + context.getResources().getString(R.string.lang),
                buildDownloadParams(item_id, itemName, version, isRooted, referer, isFilm, dlk),
                successListener, errorListener, callingMethod);

        requestQueue.add(request);
    }

    /**
     * Download form with dl_ref support. Compared with the six-argument builder it adds dl_ref
     * when present, sends referer only when non-empty, and finishes with a fixed v of 4.0; the
     * signature rules are the same.
     */
    private List<BasicNameValuePair> buildDownloadParams(String item_id,
                                                         String itemName, long version, boolean isRooted, String referer, boolean isFilm, String dlRef) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        // dl_ref is left out entirely for null or empty values and is never part of the signature.
        if (!TextUtils.isEmpty(dlRef)) {
            params.add(new BasicNameValuePair("dl_ref", dlRef));
        }
        // Version 0 means no specific version: only application is sent and the signature below
        // omits the version. Any other value is sent as version and signed.
        if (version == 0) {
            params.add(new BasicNameValuePair("application", itemName));
        } else {
            params.add(new BasicNameValuePair("application", itemName));
            params.add(new BasicNameValuePair("version", String.valueOf(version)));
        }
        String language = AppVnApplication.getDefaultLanguageGroup();
        String clientValue = "";
        // Language group vn picks one client value, all other groups the other; the chosen value
        // is also the second part of the signature.
        if (language.equalsIgnoreCase("vn")) {
            clientValue = "appstorevn_app";
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
        } else {
            clientValue = "googleplay";
            params.add(new BasicNameValuePair("client", "googleplay"));

        }
        // content=film is added only for film downloads; nothing marks other content types.
        if (isFilm) {
            params.add(new BasicNameValuePair("content", "film"));
        }
        // getDeviceId fills its cache on first use, so the direct AppUtil lookup only runs when
        // that cached value is still empty, and then the id is looked up once more.
        params.add(new BasicNameValuePair("device_id",
                TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId()));
        if (!TextUtils.isEmpty(referer)) {
            params.add(new BasicNameValuePair("referer", referer));
        }
        params.add(new BasicNameValuePair("client_version", "4"));

        // machine_status is 1 when the caller reports a rooted device and 0 otherwise; it is not
        // signed.
        if (isRooted) {

            params.add(new BasicNameValuePair(
                    "machine_status",
                    "1"));
        } else {
            params.add(new BasicNameValuePair(
                    "machine_status",
                    "0"));
        }

        String stringForSignature;
        // Signed string: application name, client, 4, dealer id, referer and, only for a non-zero
        // version, the version, then the secret. Java string concatenation writes a null dealerId
        // or referer as the four letters null, even though those fields are then left out of the
        // form. Example: item abc, version 7, dealerId null, referer direct gives abc + client + 4
        // + null + direct + 7 + secret.
        if (version != 0) {
            stringForSignature = itemName + clientValue
                    + "4"
                    + AppVnApplication.dealerId + referer + version
                    + "YOUR_API_SECRET";
        } else {
            stringForSignature = itemName + clientValue
                    + "4"
                    + AppVnApplication.dealerId + referer
                    + "YOUR_API_SECRET";
        }
        // The MD5 from AppUtil is sent as api_signature; the other fields added after it are not
        // covered.
        String api_signature = AppUtil.md5(stringForSignature);

        params.add(new BasicNameValuePair("api_signature", api_signature));

        // dealer_id is added near the end and skipped when empty; the signature above includes
        // whatever dealerId holds regardless.
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id", AppVnApplication.dealerId));
        }
        // v is a fixed string here, while the list builders send the app's version name instead.
        params.add(new BasicNameValuePair("v", "4.0"));
        return params;
    }

    /**
     * Overload without dl_ref. It uses the same URL but the six-argument builder, so referer is
     * always sent and there is no v field.
     */
    public void requestDownload(String tag, String item_id, String itemName,
                                long version, boolean isRooted, String referer, boolean isFilm, Response.Listener<JSONObject> successListener,
                                Response.ErrorListener errorListener, String callingMethod) {

        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.POST,
                "https://api.store.example/content/download?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + context.getResources().getString(R.string.lang),
                buildDownloadParams(item_id, itemName, version, isRooted, referer, isFilm),
                successListener, errorListener, callingMethod);

        requestQueue.add(request);
    }

    /**
     * Older form of the download fields: no dl_ref, referer always added even when null or empty,
     * and no v field. The signature is built exactly as in the seven-argument builder, so both
     * must be kept in step if the server's rules change.
     */
    private List<BasicNameValuePair> buildDownloadParams(String item_id,
                                                         String itemName, long version, boolean isRooted, String referer, boolean isFilm) {

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        // Version 0 sends only the application; a non-zero version is both sent and signed below.
        if (version == 0) {
            params.add(new BasicNameValuePair("application", itemName));
        } else {
            params.add(new BasicNameValuePair("application", itemName));
            params.add(new BasicNameValuePair("version", String.valueOf(version)));
        }
        String language = AppVnApplication.getDefaultLanguageGroup();
        String clientValue = "";
        if (language.equalsIgnoreCase("vn")) {
            clientValue = "appstorevn_app";
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
        } else {
            clientValue = "googleplay";
            params.add(new BasicNameValuePair("client", "googleplay"));

        }
        if (isFilm) {
            params.add(new BasicNameValuePair("content", "film"));
        }
        // Same device id rule as the other builders: cached id first, direct AppUtil lookup only
        // when the cache is still empty.
        params.add(new BasicNameValuePair("device_id",
                TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId()));
        // Added unconditionally here, unlike the seven-argument builder, which skips an empty
        // referer.
        params.add(new BasicNameValuePair("referer", referer));
        params.add(new BasicNameValuePair("client_version", "4"));

        if (isRooted) {

            params.add(new BasicNameValuePair(
                    "machine_status",
                    "1"));
        } else {
            params.add(new BasicNameValuePair(
                    "machine_status",
                    "0"));
        }

        String stringForSignature;
        // Same order as the other builder: application, client, 4, dealer id, referer, version
        // when non-zero, secret; null dealerId or referer are signed as the text null.
        if (version != 0) {
            stringForSignature = itemName + clientValue
                    + "4"
                    + AppVnApplication.dealerId + referer + version
                    + "YOUR_API_SECRET";
        } else {
            stringForSignature = itemName + clientValue
                    + "4"
                    + AppVnApplication.dealerId + referer
                    + "YOUR_API_SECRET";
        }
        String api_signature = AppUtil.md5(stringForSignature);

        params.add(new BasicNameValuePair("api_signature", api_signature));

        // dealer_id is sent only when non-empty, independent of what went into the signature.
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id", AppVnApplication.dealerId));
        }
        return params;
    }

    /**
     * Requests an OAuth-style token: every value travels in the URL query, each key and value
     * URL-encoded as UTF-8, and the form posted is the empty params list. state and the redirect
     * value come straight from the caller; the redirect key name comes from AppConstants.
     */
    public void requestToken(String responseType, String clientId, String redirectUri, String state, Response.Listener<JSONObject> successListener,
                             Response.ErrorListener errorListener) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The trailing comma is cut off below with substring, so "inapp," (length 6) becomes
        // substring(0, 5), i.e. inapp. A longer scope list would be written here with the same
        // trailing comma.
        String scope = "inapp,";
        // The language group is sent as lang in the query, not a resource string.
        String language = AppVnApplication.getDefaultLanguageGroup();
        String paramsString = null;
        try {
            paramsString =
                    URLEncoder.encode("response_type", "UTF-8") + "="
                            + URLEncoder.encode(responseType, "UTF-8") + "&"
                            + URLEncoder.encode("client_id", "UTF-8") + "="
                            + URLEncoder.encode(clientId, "UTF-8") + "&"
                            + URLEncoder.encode(AppConstants.KEY_REDIRECT_URI, "UTF-8") + "="
                            + URLEncoder.encode(redirectUri, "UTF-8") + "&"
                            + URLEncoder.encode("scope", "UTF-8") + "="
                            + URLEncoder.encode(scope.substring(0, scope.length() - 1), "UTF-8") + "&"
                            + URLEncoder.encode("state", "UTF-8") + "="
                            + URLEncoder.encode(state, "UTF-8") + "&"
                            + URLEncoder.encode("lang", "UTF-8") + "="
                            + URLEncoder.encode(language, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the Java platform, so this branch is not expected to
            // run.
            e.printStackTrace();
        }
        String url = "https://id.store.example/app/request_token?" + paramsString;
        // No tag and no calling method are given, so this request cannot be matched by a tag and
        // reports back with a null calling method.
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url,
                params, successListener, errorListener, null);
        requestQueue.add(request);
    }

    /**
     * Password login. The URL carries a fixed client token rather than
     * AppVnApplication.getAccessToken, plus the application's languageCode; the credentials and
     * device details come from buildLoginParams.
     */
    public void login(String tag, String username, String password, Response.Listener<JSONObject> successListener,
                      Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST, "https://api.store.example/user/login"
                + "?access_token="
                + "YOUR_CLIENT_ACCESS_TOKEN" + "&lang="
                + AppVnApplication.languageCode, buildLoginParams(tag, username, password),
                successListener, errorListener, null);

        requestQueue.add(request);
    }

    /**
     * Tagged variant of login. The second argument is handed to buildLoginParams, whose first
     * parameter is not read, so it has no effect on what is sent.
     */
    public void login(String tag, String ignored, String username, String password, Response.Listener<JSONObject> successListener,
                      Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(
                tag, Request.Method.POST, "https://api.store.example/user/login"
                + "?access_token="
                + "YOUR_CLIENT_ACCESS_TOKEN" + "&lang="
                + AppVnApplication.languageCode, buildLoginParams(ignored, username, password),
                successListener, errorListener, null);

        requestQueue.add(request);
    }

    /**
     * Fields: username, password, client, device id and OS details. pirate_id here carries
     * AppVnApplication.dealerId and is added whenever dealerId is non-null, even if it is an empty
     * string, which differs from the isEmpty checks used elsewhere.
     */
    private List<BasicNameValuePair> buildLoginParams(String tag, String username,
                                                      String password) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        String language = AppVnApplication.getDefaultLanguageGroup();
        String clientValue = "";
        if (language.equalsIgnoreCase("vn")) {
            clientValue = "appstorevn_app";
        } else {
            clientValue = "googleplay";
        }

        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("client", clientValue));
        // Same device id rule as the other builders: the cached id first, a direct AppUtil lookup
        // only when the cache is still empty.
        params.add(new BasicNameValuePair("device_id",
                TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId()));
        params.add(new BasicNameValuePair("device_os",
                ApiManager.OS_ANDROID));
        params.add(new BasicNameValuePair("device_os_version",
                ApiManager.DEVICE_INFO));

        if (AppVnApplication.dealerId != null) {
            params.add(new BasicNameValuePair("pirate_id",
                    AppVnApplication.dealerId));
        }

        return params;
    }


    /**
     * Fetches user details with a GET and an empty form. The token comes from the caller instead
     * of the application, so a token that has not yet been stored in the application can be used;
     * the lang value is read from resources and needs context.
     */
    public void getUserDetail(String accessToken,
                              Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener) {

        FormPostRequest request = new FormPostRequest(
                Request.Method.GET,
                "https://api.store.example/user/detail?access_token="
                        + accessToken + "&lang="
                        + context.getResources().getString(R.string.lang),
                new ArrayList<BasicNameValuePair>(), successListener,
                errorListener, null);

        requestQueue.add(request);
    }

    /**
     * Same request as the untagged overload, with a tag added.
     */
    public void getUserDetail(String tag, String accessToken,
                              Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener) {

        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.GET,
                "https://api.store.example/user/detail?access_token="
                        + accessToken + "&lang="
                        + context.getResources().getString(R.string.lang),
                new ArrayList<BasicNameValuePair>(), successListener,
                errorListener, null);

        requestQueue.add(request);
    }

    /**
     * Sends a profile change with the current password. The URL takes the stored access token and
     * the resource lang string; callingMethod is passed through to the request for the listeners.
     */
    public void updateProfile(String name, String password, String phone,
                              String email, String currentPassword, Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener, String callingMethod) {

        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/user/update_profile"
                        + "?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + context.getResources().getString(R.string.lang),
                buildUpdateProfileParams(name, password, phone, email,
                        currentPassword), successListener, errorListener,
                callingMethod);

        requestQueue.add(request);
    }

    /**
     * The new profile travels as one JSON string in data, built by JsonUtil.buildRegisterJson from
     * name, password, phone and email in that order; current_password is sent beside it as a
     * separate field.
     */
    private List<BasicNameValuePair> buildUpdateProfileParams(String name,
                                                              String password, String phone, String email,
                                                              String currentPassword) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("data", JsonUtil
                .buildRegisterJson(name, password, phone, email)));
        params.add(new BasicNameValuePair("current_password",
                currentPassword));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        return params;
    }

    /**
     * Converts an amount for the signed-in user; the amount is sent under the key red with store
     * fixed to android.
     */
    public void convertTym(int amount,
                           Response.Listener<JSONObject> successListener,
                           Response.ErrorListener errorListener, String callingMethod) {

        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/user/convert_tym" + "?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + context.getResources().getString(R.string.lang),
                buildConvertParams(amount), successListener, errorListener,
                callingMethod);

        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildConvertParams(int amount) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // amount + "" turns the int into its decimal text, e.g. 50 becomes "50".
        params.add(new BasicNameValuePair("red", amount + ""));
        params.add(new BasicNameValuePair("store", "android"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Blocks the calling thread until the task's background work finishes, because AsyncTask.get
     * waits for the result. The UserInfo created here is only the constructor argument; the object
     * returned is the one the task builds. Failures inside the task are mostly caught there, so
     * the caller usually gets a UserInfo rather than an exception.
     */
    public UserInfo fetchUserInfo(String token) throws IOException,
            InterruptedException, ExecutionException {
        UserInfo userInfo = new UserInfo();
        UserInfoTask infoTask = new UserInfoTask(userInfo);

        userInfo = infoTask.execute(token).get();

        return userInfo;
    }

    /**
     * Inner class, so it reads the outer context for its dialog and for AccountManager. The dialog
     * is created when the task is constructed, from whatever context the ApiManager holds at that
     * moment.
     */
    public class UserInfoTask extends AsyncTask<String, Void, UserInfo> {
        UserInfo userInfo;
        /**
         * Built at construction time; a null outer context at that point would fail here, before
         * execute is ever called.
         */
        private ProgressDialog progressDialog = new ProgressDialog(context);

        public UserInfoTask(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(context.getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            try {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void dismissDialog(UserInfo result) {
            // Dismisses only when the dialog is still showing; exceptions thrown while dismissing,
            // for instance when its window is already gone, are printed and swallowed.
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected UserInfo doInBackground(String... params) {
            return fetchUserInfoInBackground(params);
        }

        @Override
        protected void onPostExecute(UserInfo result) {
            dismissDialog(result);
        }

        /**
         * Calls the Google OAuth2 userinfo endpoint with the token in the query, through
         * RequestManager.serverUrl. A 200 fills the UserInfo from the JSON and stops; a 401
         * invalidates the token in AccountManager, waits with a doubling backoff and asks again,
         * up to MAX_RETRIES; any other code records an error message.
         */
        protected UserInfo fetchUserInfoInBackground(String... params) {
            try {
                int retry = 1;
                // params[0] is appended as is, without URL encoding.
                String USER_INFO_URL = "https://www.googleapis.com/oauth2/v1/userinfo?access_token="
                        + params[0];
                try {
                    URL url = new URL(RequestManager.serverUrl(USER_INFO_URL));
                    // A fresh UserInfo replaces the one passed to the constructor, so values the
                    // caller set before execute are not kept.
                    userInfo = new UserInfo();
                    HttpURLConnection request = (HttpURLConnection) url
                            .openConnection();
                    // getResponseCode sends the first request; later requests are only made inside
                    // the 401 branch.
                    int code = request.getResponseCode();
                    // Starting wait between 2000 and 2999 ms, doubled after each 401, e.g. 2400,
                    // 4800, 9600, 19200 ms.
                    long backoff = RETRY_DELAY_MS + new Random().nextInt(1000);
                    // retry counts attempts from 1. The 200 branch breaks out, the 401 branch
                    // breaks on the last attempt, and the other-code branch leaves code unchanged,
                    // so it repeats the same error assignment until retry passes MAX_RETRIES
                    // without another request.
                    while (retry <= MAX_RETRIES) {
                        if (code == 200) {
                            InputStream in = request.getInputStream();
                            InputStreamReader inputStreamReader = new InputStreamReader(
                                    in);
                            BufferedReader reader = new BufferedReader(
                                    inputStreamReader);
                            StringBuilder responseBuilder = new StringBuilder();
                            String line;
                            // Lines are joined without separators, which keeps the JSON valid
                            // because line breaks are only whitespace in it.
                            while ((line = reader.readLine()) != null) {
                                responseBuilder.append(line);
                            }

                            JSONObject data = new JSONObject(
                                    responseBuilder.toString());
                            Log.i(TAG, "GetUserAsyn-doInBackground="
                                    + responseBuilder.toString());
                            // Missing keys give empty strings through getStringOrEmpty, so a
                            // partial response still fills every text field.
                            userInfo.setEmail(JsonUtil.getStringOrEmpty(data,
                                    "email"));
                            userInfo.setAvatarUrl(JsonUtil.getStringOrEmpty(data,
                                    "picture"));
                            userInfo.setGender(JsonUtil.getStringOrEmpty(data,
                                    "gender"));
                            userInfo.setUserName(JsonUtil.getStringOrEmpty(data,
                                    "name"));
                            // The numeric id goes through getIntOrDefault; the default used when
                            // it is missing or not an int is whatever JsonUtil defines.
                            userInfo.userId = JsonUtil.getIntOrDefault(data,
                                    "id");
                            inputStreamReader.close();
                            reader.close();
                            break;
                        } else if (code == 401) {
                            // HTTP ERROR: Unauthorized
                            if (retry == MAX_RETRIES) {
                                break;
                            }
                            // Removes the rejected token from the account manager's cache for the
                            // com.google account type, so a later token request from the accounts
                            // framework does not hand back the same value. The retry URL still
                            // carries the old token string.
                            AccountManager accountManager = AccountManager.get(context);
                            accountManager.invalidateAuthToken("com.google",
                                    params[0]);
                            // Sleeps on the background thread; an interruption jumps to the
                            // InterruptedException catch and the partly filled UserInfo is
                            // returned.
                            Thread.sleep(backoff);
                            // increase backoff exponentially
                            backoff *= 2;
                            // An HttpURLConnection serves one request, so each retry opens a new
                            // one and getResponseCode sends it.
                            request = (HttpURLConnection) url.openConnection();
                            code = request.getResponseCode();
                        } else {
                            // Error text for any status other than 200 and 401, e.g. a 500 gives
                            // the message ending in 500; callers can check UserInfo.error for it.
                            userInfo.error = "Server returned the following error code: "
                                    + code;
                        }
                        retry++;
                    }
                } catch (IOException e) {
                } catch (InterruptedException e) {
                }
            } catch (JSONException e) {
                // Malformed JSON is printed and the UserInfo filled so far is still returned; I/O
                // errors and interruptions above are dropped without a trace.
                e.printStackTrace();
            }
            // The UserInfo is returned even after failures, so callers judge the outcome from its
            // fields, such as error, rather than from an exception.
            return userInfo;
        }
    }

    /**
     * Signs in with a Google account. The URL uses a fixed client token instead of the stored user
     * token; email and the Google token go in the form.
     */
    public void loginGoogle(String tag, String email,
                            String googleAccessToken, Response.Listener<JSONObject> successListener,
                            Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.POST,
                "https://api.store.example/user/login_google"
                        + "?access_token="
                        + "YOUR_CLIENT_ACCESS_TOKEN",
                buildGoogleLoginParams(email, googleAccessToken), successListener,
                errorListener, null);

        requestQueue.add(request);
    }

    /**
     * Sends the Google email and token with v 2.0, device id, OS details and the language group as
     * lang. pirate_id here carries dealerId and is added only when dealerId is non-empty.
     */
    private List<BasicNameValuePair> buildGoogleLoginParams(String email,
                                                            String googleAccessToken) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("google_email", email));
        params.add(new BasicNameValuePair("v", "2.0"));
        params.add(new BasicNameValuePair("google_access_token",
                googleAccessToken));
        params.add(new BasicNameValuePair("device_id",
                TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId()));
        params.add(new BasicNameValuePair("device_os",
                ApiManager.OS_ANDROID));
        params.add(new BasicNameValuePair("device_os_version",
                ApiManager.DEVICE_INFO));
        params.add(new BasicNameValuePair("lang", AppVnApplication
                .getDefaultLanguageGroup()));
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("pirate_id",
                    AppVnApplication.dealerId));
        }
        return params;
    }

    /**
     * Signs in with a Facebook token; like loginGoogle it uses the fixed client token in the URL
     * and builds the form in buildFacebookLoginParams.
     */
    public void loginFacebook(String tag, String email,
                              String facebookAccessToken,
                              Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.POST,
                "https://api.store.example/user/login_facebook"
                        + "?access_token="
                        + "YOUR_CLIENT_ACCESS_TOKEN",
                buildFacebookLoginParams(email, facebookAccessToken),
                successListener, errorListener, null);

        requestQueue.add(request);
    }

    /**
     * Blocking GET of the Parse config with the application id and REST key headers; it does
     * network I/O on the calling thread, so it must be called off the main thread. Content-Length
     * only gates the read: an unknown length (-1) or 0 returns an empty string without reading the
     * body, and any IOException also returns an empty string.
     */
    public String fetchRemoteConfig() {
        try {
            URL url = new URL(RequestManager.serverUrl("https://api.parse.com/1/config"));
            URLConnection conn = url.openConnection();
            String queryResult = "";
            // Only the connect timeout is set to 10 seconds; reading the body has no timeout of
            // its own here.
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestProperty("X-Parse-Application-Id",
                    AppConstants.PARSE_CLIENT_KEY);
            conn.setRequestProperty("X-Parse-REST-API-Key",
                    AppConstants.PARSE_SECRET_KEY);

            InputStreamReader isw = new InputStreamReader(conn.getInputStream(), "UTF-8");
            // Content-Length counts bytes while the buffer below holds chars; the read loop runs
            // until end of stream anyway, so the length only sizes the buffer.
            int length = conn.getContentLength();
            System.out.println("Content-Length: " + length);
            if (length > 0) {
                char[] charArray = new char[length];
                StringBuilder resultBuilder = new StringBuilder();
                int readCount;
                // read returns -1 at end of stream; each pass appends exactly the chars read, so a
                // short read never copies stale buffer content.
                while ((readCount = isw.read(charArray)) != -1) {
                    resultBuilder.append(charArray, 0, readCount);
                }
                queryResult = resultBuilder.toString();
                return queryResult;
            } else {
                Log.e("NetworkConnection", "Length is " + length + " ......");
            }
        } catch (IOException e) {
            e.printStackTrace();

            return "";
        }
        return "";
    }

    /**
     * Blocking GET of the Parse ConfigurationCls class with the same headers. Unlike
     * fetchRemoteConfig it reads the whole body line by line regardless of Content-Length, which
     * is only printed; lines are joined without newlines, and an IOException returns the empty
     * queryResult.
     */
    public String fetchConfigurationClass() {
        String queryResult = "";
        try {
            URL url = new URL(RequestManager.serverUrl("https://api.parse.com/1/classes/ConfigurationCls/"));
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestProperty("X-Parse-Application-Id",
                    AppConstants.PARSE_CLIENT_KEY);
            conn.setRequestProperty("X-Parse-REST-API-Key",
                    AppConstants.PARSE_SECRET_KEY);
            int length = conn.getContentLength();
            System.out.println("Content-Length: " + length);
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();

            // readLine strips line endings, so a multi-line JSON body is joined into one line,
            // which still parses the same way.
            for (String line = null; (line = reader.readLine()) != null; ) {
                builder.append(line);
            }
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return queryResult;
        }

    }

    /**
     * facebook_email is sent only when non-empty, whereas the Google builder always sends the
     * email; the rest mirrors buildGoogleLoginParams, including v 2.0 and pirate_id carrying
     * dealerId.
     */
    private List<BasicNameValuePair> buildFacebookLoginParams(String email,
                                                              String facebookAccessToken) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(email)) {
            params.add(new BasicNameValuePair("facebook_email",
                    email));
        }
        params.add(new BasicNameValuePair("facebook_access_token",
                facebookAccessToken));
        params.add(new BasicNameValuePair("v", "2.0"));
        params.add(new BasicNameValuePair("device_id",
                TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId()));
        params.add(new BasicNameValuePair("device_os",
                ApiManager.OS_ANDROID));
        params.add(new BasicNameValuePair("device_os_version",
                ApiManager.DEVICE_INFO));
        params.add(new BasicNameValuePair("lang", AppVnApplication
                .getDefaultLanguageGroup()));
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("pirate_id",
                    AppVnApplication.dealerId));
        }
        return params;
    }

    /**
     * Signs in with a Twitter OAuth token pair together with the app's consumer key and secret
     * from AppConstants. The client value is fixed here rather than chosen by language, and the
     * URL uses the fixed client token and the application's languageCode.
     */
    public void loginTwitter(String tag, String email,
                             String oauthToken, String oauthTokenSecret,
                             Response.Listener<JSONObject> successListener,
                             Response.ErrorListener errorListener) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(
                "oauth_token_secret",
                oauthTokenSecret));
        params.add(new BasicNameValuePair(
                "oauth_token", oauthToken));
        params.add(new BasicNameValuePair(
                "client",
                "appstorevn_app"));
        params.add(new BasicNameValuePair(
                "consumer_key",
                AppConstants.CONSUMER_KEY));
        params.add(new BasicNameValuePair(
                "consumer_secret",
                AppConstants.CONSUMER_SECRET));

        String url = "https://api.store.example/user/login_twitter" + "?access_token="
                + "YOUR_CLIENT_ACCESS_TOKEN" + "&lang="
                + AppVnApplication.languageCode;

        FormPostRequest request = new FormPostRequest(tag,
                Request.Method.POST, url, params, successListener, errorListener, null);
        requestQueue.add(request);
    }

    /**
     * Partner Twitter login on a separate host, with a fixed partner token and English in the URL.
     * The hash is the MD5 of a fixed salt, access token, token secret and timestamp joined in that
     * order, and the same timestamp is sent as time; e.g. token a, secret b and time 1000 hash
     * salt + ab1000.
     */
    public void loginTwitterPartner(String tag,
                                    String access_token, String access_token_secret,
                                    Response.Listener<JSONObject> successListener,
                                    Response.ErrorListener errorListener) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Read once so the time field and the hash are computed from the same millisecond value.
        long timestamp = getTimestamp();
        params.add(new BasicNameValuePair("time", "" + timestamp));
        params.add(new BasicNameValuePair("access_token_secret", access_token_secret));
        params.add(new BasicNameValuePair("access_token", access_token));
        params.add(new BasicNameValuePair("client", "apptoko_native"));
        params.add(new BasicNameValuePair("hash", CommonUtils.md5("YOUR_HASH_SALT" + access_token + access_token_secret + timestamp)));

        String url = "https://api.partner.example" + "/users/login_twitter?access_token=YOUR_PARTNER_ACCESS_TOKEN&lang=en";

        // No tag, so this request cannot be matched by cancelRequest's tag argument; callingMethod
        // is null.
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, params, successListener, errorListener, null);

        this.requestQueue.add(request);
    }

    /**
     * GET of a Facebook page's posts through the Graph API: picture, message, time, id and summary
     * counts of likes and comments for up to 100 posts. The app token is URL-encoded as the final
     * query value.
     */
    public void getFeedList(int storeId,
                            Response.Listener<JSONObject> successListener,
                            Response.ErrorListener errorListener) {

        String url = "";
        try {
            String access_token = "YOUR_FB_APP_TOKEN";
            url = "https://graph.facebook.com/v2.7/YOUR_FB_PAGE_ID"
                    + "/posts/?"
                    + "fields=full_picture,message,created_time,id,likes.limit(0).summary(true),comments.limit(0).summary(true)&"
                    + "limit=100&"
                    + "access_token="
                    + URLEncoder.encode(access_token, "UTF-8");
            // the access token is the last value and is left out of the log
            Log.d("", "feedlist: " + url.substring(0, url.lastIndexOf('=') + 1));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected; if it ever ran, url would still
            // be the empty string and that empty address would be queued.
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null, successListener, errorListener, null);

        requestQueue.add(request);
    }

    /**
     * Sends an FQL query for the page's links, URL-encoded whole as q. The limit is inserted as a
     * number, so a caller value of 25 gives LIMIT 25 at the end of the query text.
     */
    public void getFqlFeed(int limit,
                           Response.Listener<JSONObject> successListener,
                           Response.ErrorListener errorListener) {

        String FQL = "SELECT link_id,  owner_comment, created_time, comment_info, like_info "
                + " FROM link WHERE owner ='YOUR_FB_PAGE_ID'"
                + " LIMIT " + limit;
        String url = "";
        try {
            url = "https://graph.facebook.com/v2.7/fql?q="
                    + URLEncoder.encode(FQL, "UTF-8");
            // Prints the full request address to standard error; it contains only the encoded
            // query, no token.
            System.err.println("feedlist: " + url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null, successListener, errorListener, null);

        requestQueue.add(request);
    }

    /**
     * Fetches one post by id with its comments expanded to creator, time, message and id. Only the
     * braces around that subfield list are URL-encoded, as %7B and %7D; the rest of the field list
     * is sent as written, and the app token is appended encoded at the end.
     */
    public void getPostFeed(String id_post_feed, int storeId,
                            Response.Listener<JSONObject> successListener,
                            Response.ErrorListener errorListener) {

        String url = "";
        try {
            String access_token = "YOUR_FB_APP_TOKEN";
            url = "https://graph.facebook.com/v2.7/"
                    + id_post_feed
                    + "?fields=full_picture,message,created_time,id,likes.limit(0).summary(true),comments"
                    + URLEncoder.encode("{", "UTF-8")
                    + "created_time,from,message,id"
                    + URLEncoder.encode("}", "UTF-8") + "&limit=100&"
                    + "access_token=";
            // The token is appended last so the log line below can cut the address after the final
            // equals sign and leave it out.
            url = url + URLEncoder.encode(access_token, "UTF-8");
            // the access token is the last value and is left out of the log
            Log.i("", "feedlist:" + url.substring(0, url.lastIndexOf('=') + 1));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null, successListener, errorListener, null);

        requestQueue.add(request);
    }

    /**
     * Builds a multi-query FQL object of three named queries; the second reads the result of the
     * first through #like_data. objectId is inserted into the first query as is, without quotes or
     * escaping, and the whole object is URL-encoded as q.
     */
    public void getLikes(String objectId,
                         Response.Listener<JSONObject> successListener,
                         Response.ErrorListener errorListener) {

        String fql_like = "{'like_data':'select user_id from like WHERE object_id = "
                + objectId
                + "', "
                + "'user_data':'select uid,name,pic from user WHERE uid IN (SELECT user_id from #like_data)',"
                + "'like_count':'select like_info from photo WHERE object_id = YOUR_FB_OBJECT_ID'}";
        String url = "";
        try {
            url = "https://graph.facebook.com/v2.7/fql"
                    + "?q="
                    + URLEncoder.encode(fql_like, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Not expected with UTF-8; url would stay empty and that empty address would be
            // queued.
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null, successListener, errorListener, null);

        requestQueue.add(request);
    }

    /**
     * Gets the header banners for a store page. The store name is mapped to the server's store
     * names in buildBannerParams; the fixed section is header.
     */
    public void getAllBanners(String tag, String store, String page, int dealerId,
                              Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.POST,
                "https://api.store.example/banner/get_all?access_token="
                        + AppVnApplication.getAccessToken(),
                buildBannerParams(store, page, dealerId), successListener,
                errorListener, null);

        requestQueue.add(request);
    }

    /**
     * Fields for the header banners: client by language, mapped store name, page, section header,
     * then dealer_id and pirate_id when non-empty.
     */
    private List<BasicNameValuePair> buildBannerParams(String store,
                                                       String page, int dealerId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        // Substring tests are case-sensitive and checked in order: names containing book (such as
        // ebook), ilms (Films or films) and omic (Comic or comic) map to their content stores, and
        // apps in any case becomes android. Anything else, including Books with a capital B, is
        // sent unchanged.
        if (store.contains("book")) {
            store = "ebook_android";
        } else if (store.contains("ilms")) {
            store = "film_android";
        } else if (store.contains("omic")) {
            store = "comic_android";
        } else if (store.equalsIgnoreCase("apps")) {
            store = "android";
        }
        params.add(new BasicNameValuePair("store", store));
        params.add(new BasicNameValuePair("page", page));
        // header restricts the result to the header section; buildBannerPageParams asks for all
        // sections instead.
        params.add(new BasicNameValuePair("section",
                "header"));

        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id",
                    AppVnApplication.dealerId));
        }
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        return params;
    }

    /**
     * Same endpoint as getAllBanners but requesting every section of the page; the two trace lines
     * mark when the call is built and queued.
     */
    public void getAllBannersByPage(String tag, String store, String page,
                                    int dealerId, Response.Listener<JSONObject> successListener,
                                    Response.ErrorListener errorListener) {

        TraceLog.info("getAllBanners @ " + page);

        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.POST,
                "https://api.store.example/banner/get_all?access_token="
                        + AppVnApplication.getAccessToken(),
                buildBannerPageParams(store, page, dealerId), successListener,
                errorListener, null);

        requestQueue.add(request);
        TraceLog.info("xxx-getAllBannersByPageParams---------");
    }

    /**
     * Identical to buildBannerParams, including the store-name mapping, except that section is all
     * instead of header.
     */
    private List<BasicNameValuePair> buildBannerPageParams(String store,
                                                           String page, int dealerId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        // Same case-sensitive mapping as the header variant: book, ilms and omic pick the content
        // stores, apps becomes android, other names pass through unchanged.
        if (store.contains("book")) {
            store = "ebook_android";
        } else if (store.contains("ilms")) {
            store = "film_android";
        } else if (store.contains("omic")) {
            store = "comic_android";
        } else if (store.equalsIgnoreCase("apps")) {
            store = "android";
        }
        params.add(new BasicNameValuePair("store", store));
        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("section",
                "all"));

        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id",
                    AppVnApplication.dealerId));
        }
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        return params;
    }

    /**
     * Loads comments for one application, ten per page, starting at start; the URL carries the
     * stored access token.
     */
    public void getComments(String appId, int start,
                            Response.Listener<JSONObject> successListener,
                            Response.ErrorListener errorListener) {

        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/content/comments?access_token="
                        + AppVnApplication.getAccessToken(),
                buildCommentsParams(appId, start), successListener,
                errorListener, null);

        requestQueue.add(request);
    }

    /**
     * Fields: client by language, application, a fixed limit of 10, start, and pirate_id and
     * dealer_id when non-empty. The next page begins at start + 10.
     */
    private List<BasicNameValuePair> buildCommentsParams(String appId, int start) {

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        params.add(new BasicNameValuePair("application", appId
                + ""));
        params.add(new BasicNameValuePair("limit", "" + 10));
        params.add(new BasicNameValuePair("start", "" + start));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id",
                    AppVnApplication.dealerId));
        }
        return params;
    }

    /**
     * Creates the user's favourite settings record with the given content; the URL carries the
     * token and the application's languageCode.
     */
    public void createSettings(String content,
                               Response.Listener<JSONObject> successListener,
                               Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/user/settings_create?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + AppVnApplication.languageCode,
                buildSettingsCreateParams(content), successListener,
                errorListener, null);

        requestQueue.add(request);
    }

    /**
     * The setting name is fixed to favsettings; content is sent as given, with no encoding beyond
     * the form encoding of the request.
     */
    private List<BasicNameValuePair> buildSettingsCreateParams(String content) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("setting", "favsettings"));
        params.add(new BasicNameValuePair("content", content));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Reads the favsettings record back with a POST; only the setting name and pirate_id are sent.
     */
    public void getSettingsDetail(
            Response.Listener<JSONObject> successListener,
            Response.ErrorListener errorListener) {

        String url = "https://api.store.example/user/settings_detail?access_token="
                + AppVnApplication.getAccessToken() + "&lang="
                + AppVnApplication.languageCode;

        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildSettingsDetailParams(), successListener, errorListener, null);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildSettingsDetailParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("setting", "favsettings"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Updates the favsettings record; unlike createSettings, no lang value goes in the URL.
     */
    public void updateSettings(String content,
                               Response.Listener<JSONObject> successListener,
                               Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/user/settings_update?access_token="
                        + AppVnApplication.getAccessToken(),
                buildSettingsUpdateParams(content), successListener,
                errorListener, null);

        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildSettingsUpdateParams(String content) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("setting", "favsettings"));
        params.add(new BasicNameValuePair("content", content));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Fields for a category list: store id, type, client by language, pirate_id and dealer_id when
     * non-empty, and the kids lock flag as 1 or 0.
     */
    private List<BasicNameValuePair> buildCategoriesParams(int storeId,
                                                           String type) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("store", storeId + ""));
        params.add(new BasicNameValuePair("type", type));
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id", AppVnApplication.dealerId));
        }
        params.add(new BasicNameValuePair("kids_lock", AppVnApplication.isKidLockEnabled() ? "1" : "0"));
        return params;
    }

    /**
     * Fetches categories for a store and type; the URL carries the stored token and the
     * application's languageCode.
     */
    public void getCategories(int storeId, String type,
                              Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/content/categories?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + AppVnApplication.languageCode,
                buildCategoriesParams(storeId, type), successListener,
                errorListener, null);

        requestQueue.add(request);

    }

    /**
     * Fields for posting a comment: application id, comment text, client by language, and
     * pirate_id when non-empty.
     */
    private List<BasicNameValuePair> buildCommentPostParams(String appId,
                                                            String content) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("application", appId + ""));
        params.add(new BasicNameValuePair("content", content));
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        return params;
    }

    /**
     * Posts a comment on an application with the stored access token in the URL and no
     * callingMethod.
     */
    public void postComment(String appId, String content,
                            Response.Listener<JSONObject> successListener,
                            Response.ErrorListener errorListener) {

        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://api.store.example/content/comment?access_token="
                        + AppVnApplication.getAccessToken(),
                buildCommentPostParams(appId, content), successListener,
                errorListener, null);

        requestQueue.add(request);

    }

    /**
     * Fields for a rating; the float is sent as Java's text form of it, so a rating of 4 is sent
     * as 4.0 and 3.5 as 3.5.
     */
    private List<BasicNameValuePair> buildRateParams(String appId, float rate) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("application", appId + ""));
        params.add(new BasicNameValuePair("rate", rate + ""));

        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        return params;
    }

    /**
     * Submits a rating through the rate endpoint; callingMethod is passed to the request for the
     * listeners.
     */
    public void rateContent(String appId, float rate,
                            Response.Listener<JSONObject> successListener,
                            Response.ErrorListener errorListener, String callingMethod) {

        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://api.store.example/content/rate?access_token="
                        + AppVnApplication.getAccessToken(),
                buildRateParams(appId, rate), successListener, errorListener,
                callingMethod);

        requestQueue.add(request);

    }

    /**
     * Home, apps and games (any case) all become android; any other type is sent unchanged. page
     * is fixed to marquee_text, so this shares the banner endpoint but asks for scrolling text.
     */
    private List<BasicNameValuePair> buildMarqueeParams(String type) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        if (type.equalsIgnoreCase("home") || type.equalsIgnoreCase("apps")
                || type.equalsIgnoreCase("games")) {
            type = "android";
        }
        params.add(new BasicNameValuePair("store", type));
        params.add(new BasicNameValuePair("page",
                "marquee_text"));

        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        return params;
    }

    /**
     * Uses the banner endpoint with the marquee fields from buildMarqueeParams.
     */
    public void getMarquee(String type,
                           Response.Listener<JSONObject> successListener,
                           Response.ErrorListener errorListener, String callingMethod) {

        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://api.store.example/banner/get_all?access_token="
                        + AppVnApplication.getAccessToken(),
                buildMarqueeParams(type), successListener, errorListener,
                callingMethod);

        requestQueue.add(request);
    }

    /**
     * Maps the store name in two steps. Home, apps and games (any case) first become android; then
     * names containing book, mic or ilm become ebook, comic or film. Example: Films contains ilm
     * and is sent as film, while android matches none of the substrings and stays android.
     */
    private List<BasicNameValuePair> buildHotKeywordsParams(String storeName) {
        if (storeName.equalsIgnoreCase("home")
                || storeName.equalsIgnoreCase("apps")
                || storeName.equalsIgnoreCase("games")) {
            storeName = "android";
        }

        if (storeName.contains("book")) {
            storeName = "ebook";
        } else if (storeName.contains("mic")) {
            storeName = "comic";
        } else if (storeName.contains("ilm")) {
            storeName = "film";
        }
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("store", storeName));
        params.add(new BasicNameValuePair("limit", "" + 20));
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }

        return params;
    }

    /**
     * Fetches hot search keywords for a store, at most 20, with a tag on the request.
     */
    public void getHotKeywords(
            String tag, String type,
            Response.Listener<JSONObject> successListener,
            Response.ErrorListener errorListener) {

        FormPostRequest request = new FormPostRequest(tag, Request.Method.POST,
                "https://api.store.example/content/hot_keywords?access_token="
                        + AppVnApplication.getAccessToken(),
                buildHotKeywordsParams(type), successListener, errorListener,
                null);

        requestQueue.add(request);
    }

    /**
     * Fields for the default search. The page size is 20, or 3 when isApps is set, and the same
     * number is both sent and signed; device id, dealer_id and pirate_id follow the common rules.
     */
    private List<BasicNameValuePair> buildSearchParams(int storeId,
                                                       String keyword, int start, boolean isApps) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String api_signature;
        boolean KIDS_LOCK = AppVnApplication.isKidLockEnabled();
        int noItem = 20;
        if (isApps) {
            noItem = 3;
        }

        params.add(new BasicNameValuePair("store_id", storeId + ""));
        params.add(new BasicNameValuePair("keyword", keyword));
        params.add(new BasicNameValuePair("start", start + ""));
        params.add(new BasicNameValuePair("limit", noItem + ""));
        params.add(new BasicNameValuePair("client_version", "4"));
        params.add(new BasicNameValuePair("kids_lock", KIDS_LOCK ? "1" : "0"));

        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id",
                    AppVnApplication.dealerId));
        }
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        String language = AppVnApplication.getDefaultLanguageGroup();
        String clientValue = "";
        if (language.equalsIgnoreCase("vn")) {
            clientValue = "appstorevn_app";
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            clientValue = "googleplay";
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        params.add(new BasicNameValuePair("device_id", TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId()));
        // Signed string: client, 4, dealer id (empty when null), device id, keyword, kids lock
        // flag, page size, start, store id, secret. Example: no dealer, keyword maps, kids off,
        // isApps true, start 0, store 2 gives client + 4 + device id + maps + 0 + 3 + 0 + 2 +
        // secret.
        api_signature = clientValue
                + "4"
                + (AppVnApplication.dealerId == null ? ""
                : AppVnApplication.dealerId) + getDeviceId() + keyword
                + (KIDS_LOCK ? "1" : "0") + noItem + start + storeId + "YOUR_API_SECRET";
        params.add(new BasicNameValuePair("client_version", "4"));
        // The signed keyword is the raw text, before any form encoding is applied to the request
        // body.
        params.add(new BasicNameValuePair("api_signature", AppUtil.md5(api_signature)));
        return params;
    }

    /**
     * Entry point for search. It picks the separate item search service or the signed form search
     * depending on the store and an application switch.
     */
    public void searchAll(int storeId, String keyword, int start, boolean isApps,
                          Response.Listener<JSONObject> successListener,
                          Response.ErrorListener errorListener, String callingMethod) {


        Log.i("searchAll", "SearchAll:storeId " + storeId + "| keyword:"
                + keyword + "| start:" + start);
        // Store 2 with the new-search switch on goes to the item search service through
        // HttpFetcher; isApps has no effect on that path, which always asks for 20 results.
        if (storeId == 2 && AppVnApplication.getInstance().useNewSearch()) {
            //use Item search
            searchItems(keyword, start, successListener, errorListener, callingMethod);
        } else {
            //use default Search
            FormPostRequest request = new FormPostRequest(
                    Request.Method.POST, "https://api.store.example/content/search?access_token="
                    + AppVnApplication.getAccessToken(),
                    buildSearchParams(storeId, keyword, start, isApps),
                    successListener, errorListener, callingMethod);
            // Default path: the signed form search on the main API with the stored access token.
            requestQueue.add(request);
        }
    }

    /**
     * Builds a GET address for the item search service and fetches it through HttpFetcher, which
     * reports to the same listeners and callingMethod as the queued requests. start is sent as
     * given and the limit is fixed at 20.
     */
    public void searchItems(String keyword, int start,
                            Response.Listener<JSONObject> successListener,
                            Response.ErrorListener errorListener, String callingMethod) {
        try {
            // URLEncoder uses form encoding, so spaces become + and non-ASCII characters become
            // percent-encoded UTF-8 bytes.
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so the keyword is not expected to stay unencoded.
            e.printStackTrace();
        }

        new HttpFetcher(
                String.format("https://search.store.example/apis/item.json?keyword=%s&start=%s&limit=%s", keyword, String.valueOf(start), String.valueOf(20)),
                successListener,
                errorListener,
                callingMethod
        ).fetch();
    }

    /**
     * Buys one version of a content item; slug and version go through buildBuyParams and the
     * request is tagged.
     */
    public void buyContent(String tag, String slug, int version,
                           Response.Listener<JSONObject> successListener,
                           Response.ErrorListener errorListener, String callingMethod) {

        FormPostRequest request = new FormPostRequest(
                tag, Request.Method.POST, "https://api.store.example/content/buy?access_token="
                + AppVnApplication.getAccessToken(),
                buildBuyParams(slug, version), successListener, errorListener,
                callingMethod);

        requestQueue.add(request);
    }

    /**
     * Fields for a purchase: application slug, version id as text, fixed client_version 4, client
     * by language, and pirate_id when non-empty.
     */
    private List<BasicNameValuePair> buildBuyParams(String slug, int versionId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("application", slug));
        params.add(new BasicNameValuePair("version", String.valueOf(versionId)));
        String language = AppVnApplication.getDefaultLanguageGroup();

        params.add(new BasicNameValuePair("client_version",
                "4"));
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        return params;
    }

    /**
     * Logs the user out with a GET that carries only the stored access token in the URL and an
     * empty form.
     */
    public void logout(
            Response.Listener<JSONObject> successListener,
            Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(Request.Method.GET,
                "https://api.store.example/user/logout?access_token="
                        + AppVnApplication.getAccessToken(),
                new ArrayList<BasicNameValuePair>(), successListener,
                errorListener, callingMethod);
        requestQueue.add(request);
    }


    /**
     * Register this device for push notifications with the server.
     */
    public void registerDevice(String regId, String allowPush, int lastPushId, Context context) throws PackageManager.NameNotFoundException {
        // Adopts the caller's context only when none is set yet, so a context from init is never
        // replaced here; postForm and the AppUtil lookups below all read this field.
        if (this.context == null) {
            this.context = context;
        }

        // Carrier name and phone number come from AppUtil and are sent as vendor and phone_number.
        String carrierName = AppUtil.getNetworkOperatorName2(this.context);
        String phoneNumber = AppUtil.getLine1Number2(this.context);
        String serverUrl = NOTIFICATION_URL + AppVnApplication.getAccessToken();
        Map<String, String> params = new HashMap<String, String>();
        // Used only when the package lookup below throws.
        String version = "4.0";
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo("app.hunter.com", 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The prefix and the version name are joined with no separator.
        String client_version = "AppStoreVn_Android_v" + version;

        params.put("client", "android");

        params.put("client_version", client_version);
        params.put("device_token", regId);
        // device_id and imei are both filled from the same AppUtil lookup, so the server receives
        // the same value twice.
        params.put("device_id", AppUtil.getImeiOrInstallationId(this.context));
        params.put("imei", AppUtil.getImeiOrInstallationId(this.context));
        params.put("device_os", ApiManager.OS_ANDROID);
        params.put("device_os_version", ApiManager.DEVICE_INFO);
        params.put("vendor", carrierName);
        params.put("phone_number", phoneNumber);

        params.put("allow_push", allowPush);
        // The last notification id is sent as decimal text so the server can resume after it.
        params.put("last_notification_id", String.valueOf(lastPushId));
        // jb is 1 or 0 from the application's network flag.
        if (AppVnApplication.hasNetworkFlag()) {
            params.put("jb", "1");
        } else {
            params.put("jb", "0");
        }

        // Up to MAX_RETRIES attempts. Only an IOException thrown out of postForm starts another
        // attempt; ClientProtocolException never does, because postForm catches it. An interrupted
        // sleep restores the interrupt flag and stops retrying, and the response body postForm
        // returns is discarded.
        Random random = new Random();
        long backoff = RETRY_DELAY_MS + random.nextInt(1000);
        for (int i = 1; i <= MAX_RETRIES; i++) {
            try {
                postForm(serverUrl, params);
                break;
            } catch (IOException e) {
                // After the last failed attempt the loop ends without sleeping again, so no
                // further wait follows the final error.
                if (i == MAX_RETRIES) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                    backoff *= 2;
                } catch (InterruptedException e1) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }


    /**
     * Unregister this device within the server.
     */
    public void unregisterDevice(Context context, String regId) {
        // Logs the registration id, then posts it once as regId; a failure is printed and not
        // retried, unlike registerDevice.
        Log.i(TAG, "unregistering device (regId = " + regId + ")");
        // Same rule as registerDevice: the passed context is used only when none is set, because
        // postForm reads the field.
        if (this.context == null) {
            this.context = context;
        }
        // Inserts an extra path segment before the query, so the address ending in
        // notification?access_token= becomes notification/unregister?access_token= and the token
        // is appended after it.
        String serverUrl = NOTIFICATION_URL.replace("?access_token=", "/unregister?access_token=")
                + AppVnApplication.getAccessToken();
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        try {
            postForm(serverUrl, params);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Issue a POST request to the server.
     *
     * @param endpoint    POST address.
     * @param paramsParam request parameters.
     * @return body of the server response.
     * @throws IOException propagated from POST.
     */
    private String postForm(String endpoint, Map<String, String> paramsParam)
            throws IOException {
        String result = "";
        DefaultHttpClient client = null;
        try {
            HttpParams param = new BasicHttpParams();
            // Both the connect and the read timeout are 10 seconds, so a single attempt can take
            // up to about 20 seconds before failing.
            int timeoutConnection = 10000; // 10s
            HttpConnectionParams.setConnectionTimeout(param, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 10000; // 10s
            HttpConnectionParams.setSoTimeout(param, timeoutSocket);

            // The custom client is built from the context field, which is why registerDevice and
            // unregisterDevice set it first when init has not run.
            client = new CustomHttpClient(param, this.context);

            // The endpoint passes through RequestManager.serverUrl, like the other direct
            // connections in this class.
            HttpPost post = new HttpPost(RequestManager.serverUrl(endpoint));

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // Map order decides field order; a HashMap gives no fixed order, which does not matter
            // for a form post.
            for (Map.Entry<String, String> param2 : paramsParam.entrySet()) {
                nameValuePairs.add(new BasicNameValuePair(param2.getKey(), param2.getValue()));
            }
            // No charset is given to UrlEncodedFormEntity, so the library's default applies; its
            // UnsupportedEncodingException is the one caught below.
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = client.execute(post);
            InputStream in = response.getEntity().getContent();
            InputStreamReader stringReader = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(stringReader);
            StringBuilder builder = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                // Body lines are joined without separators before being returned.
                builder.append(line);
            }
            result = builder.toString();

        } catch (ClientProtocolException e) {
            // Protocol errors are printed and an empty result is returned instead of thrown, so
            // they never reach the caller's retry loop.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns the body text, or an empty string after a caught protocol or encoding error;
        // other I/O errors propagate to the caller.
        return result;
    }

    /**
     * Fields for an update check over a page of ids. The value passed as device_id is sent as
     * bundle_id when ids is apps (any case) and as content_id otherwise; uid is always a fresh
     * AppUtil lookup.
     */
    private List<BasicNameValuePair> buildUpdatesParams(int start, int limit,
                                                        String store, String ids, String device_id) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        params.add(new BasicNameValuePair("store", store));
        // Example: ids apps with a comma-joined list of package names sends them as bundle_id; ids
        // ebook sends the same value as content_id.
        if (ids.equalsIgnoreCase("apps")) {
            params.add(new BasicNameValuePair("bundle_id", device_id));
        } else {
            params.add(new BasicNameValuePair("content_id", device_id));
        }

        params.add(new BasicNameValuePair("uid", AppUtil
                .getImeiOrInstallationId(context)));
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language
                .equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }

        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }

        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id",
                    AppVnApplication.dealerId));
        }

        return params;
    }

    /**
     * Checks for content updates with a fixed content token in the URL rather than the user's
     * token, so it does not depend on being signed in.
     */
    public void checkUpdates(String tag, int start, int limit,
                             String store, String ids, String device_id, Response.Listener<JSONObject> successListener,
                             Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.POST,
                "https://api.store.example/content/updates"
                        + "?access_token="
                        + "YOUR_CONTENT_ACCESS_TOKEN",
                buildUpdatesParams(start, limit, store, ids, device_id),
                successListener, errorListener, callingMethod);

        requestQueue.add(request);
    }

    /**
     * Fields for a detail request. An empty bundleId looks the item up by slug as application;
     * otherwise the item is looked up by bundle_id with store android and the slug is not sent.
     */
    private List<BasicNameValuePair> buildDetailParams(String slug,
                                                       String bundleId, String referer) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (TextUtils.isEmpty(bundleId)) {
            params.add(new BasicNameValuePair("application", slug));
        } else {
            params.add(new BasicNameValuePair("bundle_id", bundleId));
            params.add(new BasicNameValuePair("store", "android"));
        }
        if (language
                .equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        // kids_lock is 1 or 0; version_list 1 is always requested and referer is sent as given.
        params.add(new BasicNameValuePair("kids_lock", AppVnApplication.isKidLockEnabled() ? "1" : "0"));
        params.add(new BasicNameValuePair("version_list", "1"));
        params.add(new BasicNameValuePair("referer", referer));
        return params;
    }

    /**
     * Fetches item details by slug or bundle id, tagged, with the stored token and languageCode in
     * the URL.
     */
    public void getContentDetail(String tag, String slug, String bundleId,
                                 String referer, Response.Listener<JSONObject> successListener,
                                 Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.POST,
                "https://api.store.example/content/detail"
                        + "?access_token="
                        + AppVnApplication.getAccessToken()
                        + "&lang="
                        + AppVnApplication.languageCode,
                buildDetailParams(slug, bundleId, referer),
                successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }


    /**
     * Lists content by a developer, one page of 21 items, using the same list-type dialect as
     * getTopContent; fields and signature come from buildByAuthorParams.
     */
    public void getByAuthor(String tag, String developer, int storeId,
                            int category, int start, int categoryId, AppConstants.TopListType topListType,
                            Response.Listener<JSONObject> successListener,
                            Response.ErrorListener errorListener,
                            String callingMethod) {
        String url = "https://api.store.example/content/get_by_author"
                + "?access_token="
                + AppVnApplication.getAccessToken() + "&lang="
                + AppVnApplication.languageCode;

        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.POST,
                url + AppVnApplication.getAccessToken(),
                buildByAuthorParams(developer, category, start, storeId,
                        categoryId, topListType),
                successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Same two dialects as buildTopParams: new and download lists use store_id, the hot list uses
     * store plus app_installed. The page size is fixed at 21, both in the form and in the
     * signature.
     */
    private List<BasicNameValuePair> buildByAuthorParams(String developer,
                                                         int category, int start, int storeId,
                                                         int categoryId,
                                                         AppConstants.TopListType topListType) {

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String language = AppVnApplication.getDefaultLanguageGroup();
        String clientValue = "";
        if (language.equalsIgnoreCase("vn")) {
            clientValue = "appstorevn_app";
        } else {
            clientValue = "googleplay";
        }

        params.add(new BasicNameValuePair("developer", developer));
        if (category != 0) {
            params.add(new BasicNameValuePair(
                    topListType == AppConstants.TopListType.TOP_NEW
                            || topListType == AppConstants.TopListType.TOP_DOWNLOAD ?
                            "category_id" : "category",
                    String.valueOf(categoryId)));
        }

        // Read from preferences under the key aisd with an empty default, as in buildTopParams.
        String KEY_APP_INSTALLED = AppVnApplication.getPrefs().getString("aisd", "");
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("client", clientValue));

        if (topListType == AppConstants.TopListType.TOP_NEW
                || topListType == AppConstants.TopListType.TOP_DOWNLOAD) {
            params.add(new BasicNameValuePair("store_id", String.valueOf(storeId)));
        } else {
            params.add(new BasicNameValuePair("store", String.valueOf(storeId)));
            params.add(new BasicNameValuePair("app_installed", KEY_APP_INSTALLED));
        }

        boolean KIDS_LOCK = AppVnApplication.isKidLockEnabled();
        params.add(new BasicNameValuePair("limit", "21"));
        params.add(new BasicNameValuePair("kids_lock", KIDS_LOCK ? "1" : "0"));
        // has_tablet on large screens, no_tablet otherwise; the signature below repeats this
        // choice.
        params.add(new BasicNameValuePair("filter", AppVnApplication.isLargeScreen() ? "has_tablet" : "no_tablet"));
        if (category != 0) {
            if (topListType == AppConstants.TopListType.TOP_NEW
                    || topListType == AppConstants.TopListType.TOP_DOWNLOAD) {
                params.add(new BasicNameValuePair("category_id", category + ""));
            } else {
                params.add(new BasicNameValuePair("category", category + ""));
            }
        }
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }

        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id",
                    AppVnApplication.dealerId));
        }

        // Order: app_installed (hot list only), category if non-zero, client, dealer id,
        // developer, filter, kids lock, 21, start, store id, secret; unlike buildTopParams there
        // is no client_version 4 in it. Example: TOP_NEW, no category, no dealer, developer dev,
        // small screen, kids off, start 0, store 2 gives client + dev + no_tablet + 0 + 21 + 0 +
        // 2, so the tail is devno_tablet02102 before the secret.
        String stringForSignature = (topListType == AppConstants.TopListType.TOP_NEW
                || topListType == AppConstants.TopListType.TOP_DOWNLOAD ? "" :
                KEY_APP_INSTALLED)
                + (category == 0 ? "" : category)
                + clientValue
                + (AppVnApplication.dealerId == null ? ""
                : AppVnApplication.dealerId)
                + developer
                + (AppVnApplication.isLargeScreen() ? "has_tablet"
                : "no_tablet")
                + (KIDS_LOCK ? "1" : "0")
                + "21"
                + start + storeId + "YOUR_API_SECRET";

        String api_signature = AppUtil.md5(stringForSignature);

        params.add(new BasicNameValuePair("api_signature", api_signature));
        // v carries the version name with an android_ prefix and is added after the signature, so
        // it is not signed.
        String sdkVersion = "android_" + AppVnApplication.getVersionName();
        params.add(new BasicNameValuePair("v", sdkVersion));

        return params;
    }

    /**
     * Fields for password registration: username, password, email, device id, OS details,
     * dealer_id when non-empty, and client by language.
     */
    private List<BasicNameValuePair> buildRegisterParams(String username,
                                                         String password, String email) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("device_id", TextUtils.isEmpty(getDeviceId())?AppUtil.getImeiOrInstallationId(context):getDeviceId()));
        params.add(new BasicNameValuePair("device_os", ApiManager.OS_ANDROID));
        params.add(new BasicNameValuePair("device_os_version", ApiManager.DEVICE_INFO));
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id",
                    AppVnApplication.dealerId));
        }
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }

        return params;
    }

    /**
     * Registers a new account through the registry endpoint with the stored access token in the
     * URL.
     */
    public void registerUser(String username, String password, String email,
                             Response.Listener<JSONObject> successListener,
                             Response.ErrorListener errorListener, String callingMethod) {

        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://api.store.example/user/registry?access_token="
                        + AppVnApplication.getAccessToken(),
                buildRegisterParams(username, password, email), successListener,
                errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Fields for registering with Facebook: the Facebook token and email, chosen username and
     * password, v 2.0, device and OS details, client by language and dealer_id when non-empty.
     */
    private List<BasicNameValuePair> buildFacebookRegisterParams(String username,
                                                                 String password, String facebookAccessToken, String facebookEmail) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("facebook_access_token", facebookAccessToken));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("facebook_email", facebookEmail));
        params.add(new BasicNameValuePair("v", "2.0"));
        params.add(new BasicNameValuePair("device_id", TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId()));
        params.add(new BasicNameValuePair("device_os", ApiManager.OS_ANDROID));
        params.add(new BasicNameValuePair("device_os_version", ApiManager.DEVICE_INFO));

        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id",
                    AppVnApplication.dealerId));
        }
        return params;
    }

    /**
     * Registers through the Facebook registration endpoint; fields come from
     * buildFacebookRegisterParams.
     */
    public void registerFacebook(String username, String password, String facebookAccessToken,
                                 String facebookEmail, Response.Listener<JSONObject> successListener,
                                 Response.ErrorListener errorListener, String callingMethod) {

        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/user/register_facebook"
                        + "?access_token="
                        + AppVnApplication.getAccessToken(),
                buildFacebookRegisterParams(username, password, facebookAccessToken, facebookEmail), successListener,
                errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Google counterpart of the Facebook registration fields, without a v field.
     */
    private List<BasicNameValuePair> buildGoogleRegisterParams(String username,
                                                               String password, String googleAccessToken, String googleEmail) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("google_access_token", googleAccessToken));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("google_email", googleEmail));
        params.add(new BasicNameValuePair("device_id", TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId()));
        params.add(new BasicNameValuePair("device_os", ApiManager.OS_ANDROID));
        params.add(new BasicNameValuePair("device_os_version", ApiManager.DEVICE_INFO));
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id",
                    AppVnApplication.dealerId));
        }
        if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        return params;
    }

    /**
     * Registers through the Google registration endpoint with the stored access token.
     */
    public void registerGoogle(String username, String password,
                               String googleAccessToken, String googleEmail, Response.Listener<JSONObject> successListener,
                               Response.ErrorListener errorListener, String callingMethod) {

        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/user/register_google"
                        + "?access_token="
                        + AppVnApplication.getAccessToken(),
                buildGoogleRegisterParams(username, password, googleAccessToken, googleEmail),
                successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Fields for registering with Twitter: the OAuth token pair, the app's consumer key and
     * secret, username, password, email, device and OS details, dealer_id when non-empty and
     * client by language.
     */
    private List<BasicNameValuePair> buildTwitterRegisterParams(
            String oauthTokenKey, String oauthTokenSecret, String username,
            String password, String email) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("oauth_token", oauthTokenKey));
        params.add(new BasicNameValuePair("oauth_token_secret", oauthTokenSecret));
        params.add(new BasicNameValuePair("consumer_key", AppConstants.CONSUMER_KEY));
        params.add(new BasicNameValuePair("consumer_secret", AppConstants.CONSUMER_SECRET));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("device_id", TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId()));
        params.add(new BasicNameValuePair("device_os", ApiManager.OS_ANDROID));
        params.add(new BasicNameValuePair("device_os_version", ApiManager.DEVICE_INFO));
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id",
                    AppVnApplication.dealerId));
        }
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        return params;
    }

    /**
     * Registers through the Twitter registration endpoint; the token pair and account fields come
     * from buildTwitterRegisterParams.
     */
    public void registerTwitter(String oauthTokenKey, String oauthTokenSecret,
                                String username, String password, String email,
                                Response.Listener<JSONObject> successListener,
                                Response.ErrorListener errorListener, String callingMethod) {

        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/user/register_twitter?access_token="
                        + AppVnApplication.getAccessToken(),
                buildTwitterRegisterParams(oauthTokenKey, oauthTokenSecret,
                        username, password, email), successListener, errorListener,
                callingMethod);
        requestQueue.add(request);
    }

    /**
     * Likes or unlikes a Graph API object. The HTTP request is a GET; the method query value, POST
     * or DELETE, selects the action, and the user's Facebook token is appended to the query
     * without URL encoding.
     */
    public void likePost(String postFeedId, boolean actionLike,
                         String fb_access_token,
                         Response.Listener<JSONObject> successListener,
                         Response.ErrorListener errorListener, String callingMethod) {
        String url = "https://graph.facebook.com/" + postFeedId
                + "/likes?method="
                + (actionLike ? "POST" : "DELETE")
                + "&access_token=" + fb_access_token;

        FormPostRequest request = new FormPostRequest(Request.Method.GET, url,
                new ArrayList<BasicNameValuePair>(), successListener,
                errorListener, callingMethod);

        requestQueue.add(request);
    }

    /**
     * Form for a Graph API comment: the Facebook token travels in the body as access_token
     * together with the message; pirate_id is added when non-empty.
     */
    private List<BasicNameValuePair> buildCommentPostFbParams(String postFeedId,
                                                              String message, String fb_access_token) {

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("access_token",
                fb_access_token));
        params.add(new BasicNameValuePair("message", message));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        return params;
    }

    /**
     * Posts a comment to a Graph API object's comments edge; the object id goes in the path and
     * the token in the form.
     */
    public void postFacebookComment(String postFeedId, String message,
                                    String fb_access_token, Response.Listener<JSONObject> successListener,
                                    Response.ErrorListener errorListener, String callingMethod) {
        String url = "https://graph.facebook.com/" + postFeedId + "/comments";

        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                url, buildCommentPostFbParams(postFeedId, message,
                fb_access_token), successListener, errorListener, callingMethod);

        requestQueue.add(request);

    }

    /**
     * Generic settings form: any setting name and content, pirate_id when non-empty and client by
     * language.
     */
    private List<BasicNameValuePair> buildSettingParams(String setting, String content) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("setting", setting));
        params.add(new BasicNameValuePair("content", content));
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
        }
        return params;
    }

    /**
     * Updates a named setting through the same settings_update endpoint as updateSettings, but
     * with a caller-chosen setting name and the languageCode in the URL.
     */
    public void updateSettingValue(String setting, String content,
                              Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/user/settings_update?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + AppVnApplication.languageCode,
                buildSettingParams(setting, content), successListener,
                errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Changes the account email; the new address goes in the form and the token and languageCode
     * in the URL.
     */
    public void updateEmail(String email,
                            Response.Listener<JSONObject> successListener,
                            Response.ErrorListener errorListener, String callingMethod) {
        String url = "https://api.store.example/user/update_email?access_token="
                + AppVnApplication.getAccessToken() + "&lang="
                + AppVnApplication.languageCode;
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildUpdateEmailParams(email),
                successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildUpdateEmailParams(String email) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("email", email));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Reads the account's active email with a GET; the form holds only pirate_id when one is set.
     */
    public void getActiveEmail(Response.Listener<JSONObject> successListener,
                               Response.ErrorListener errorListener, String callingMethod) {
        String url = "https://api.store.example/user/get_active_email?access_token="
                + AppVnApplication.getAccessToken() + "&lang="
                + AppVnApplication.languageCode;
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        FormPostRequest request = new FormPostRequest(Request.Method.GET, url, params,
                successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Fire-and-forget GET to a caller-given tracking address; both listeners are null, so no
     * result or error is reported back.
     */
    public void trackClick(String url) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        Log.i("TestClickB", "Clicked:" + url);
        FormPostRequest request = new FormPostRequest(Request.Method.GET, url, params, null, null, null);
        requestQueue.add(request);
    }

    /**
     * Same fire-and-forget pattern as trackClick, with null listeners and no log line.
     */
    public void pingUrl(String url) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", AppVnApplication.dealerId));
        }
        FormPostRequest request = new FormPostRequest(Request.Method.GET, url, params, null, null, null);
        requestQueue.add(request);
    }

    /**
     * Asks whether a newer client build exists. No access token is used; lang is the language
     * group and the request is tagged.
     */
    public void checkUpdate(String tag,
                               Response.Listener<JSONObject> successListener,
                               Response.ErrorListener errorListener, String callingMethod) {
        String url = "https://api.store.example/client/check_update?lang="
                + AppVnApplication.getDefaultLanguageGroup();
        FormPostRequest request = new FormPostRequest(tag, Request.Method.POST, url, buildCheckUpdateParams(),
                successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Fields: fixed client android, device id, version name and version code from AppUtil,
     * machine_status from the network flag, and dealer_id only when non-null and non-empty.
     */
    private List<BasicNameValuePair> buildCheckUpdateParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("client", "android"));
        params.add(new BasicNameValuePair("device_id", TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId()));
        params.add(new BasicNameValuePair("version", AppUtil.getVersionName(context)));
        params.add(new BasicNameValuePair("build", AppUtil.getVersionCodeString(context)));
        params.add(new BasicNameValuePair("machine_status", AppVnApplication.hasNetworkFlag() ? "1" : "0"));
        if (AppVnApplication.dealerId != null && !TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id", AppVnApplication.dealerId));
        }
        return params;
    }

    /**
     * Banner lookup where store and page are sent exactly as given, with no store-name mapping and
     * no section field, unlike getAllBanners.
     */
    public void getBannersByStore(String store, String page, String unused,
                                  Response.Listener<JSONObject> successListener,
                                  Response.ErrorListener errorListener, String callingMethod) {
        String url = "https://api.store.example/banner/get_all?access_token="
                + AppVnApplication.getAccessToken();
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildStoreBannerParams(store, page),
                successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * pirate_id, client by language and dealer_id follow the common rules; there is no store-name
     * mapping here.
     */
    private List<BasicNameValuePair> buildStoreBannerParams(String store, String page) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("store", store));
        params.add(new BasicNameValuePair("page", page));
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
        }
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id", AppVnApplication.dealerId));
        }
        return params;
    }

    /**
     * Fetches shop items, filtered by whichever of item id, type, vendor and order are given;
     * paging is start and limit, with the default for 0 applied in the builder.
     */
    public void getShop(String itemId, String type, String vendor, String order,
                        int start, int limit,
                        Response.Listener<JSONObject> successListener,
                        Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/content/get_shop?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + context.getResources().getString(R.string.lang),
                buildShopParams(itemId, type, vendor, order, start, limit),
                successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Each filter is added only when non-empty, so a call with all filters empty lists the whole
     * android shop.
     */
    private List<BasicNameValuePair> buildShopParams(String itemId, String type, String vendor,
                                                     String order, int start, int limit) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(itemId)) {
            params.add(new BasicNameValuePair("item_id", itemId));
        }
        if (!TextUtils.isEmpty(type)) {
            params.add(new BasicNameValuePair("type", type));
        }
        if (!TextUtils.isEmpty(vendor)) {
            params.add(new BasicNameValuePair("vendor", vendor));
        }
        if (!TextUtils.isEmpty(order)) {
            params.add(new BasicNameValuePair("order", order));
        }
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        // a limit of 0 means the server default of 100
        int pageSize = limit == 0 ? 100 : limit;
        params.add(new BasicNameValuePair("limit", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("store", "android"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Buys one shop item by id for the android store; token and resource lang string go in the
     * URL.
     */
    public void buyItem(String id,
                        Response.Listener<JSONObject> successListener,
                        Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/user/buy?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + context.getResources().getString(R.string.lang),
                buildBuyItemParams(id), successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildBuyItemParams(String id) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("store", "android"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    public void checkVersion(String bundleId, String applicationId, String version, int versionId,
                             Response.Listener<JSONObject> successListener,
                             Response.ErrorListener errorListener, String callingMethod) {}

    /**
     * Fields for a version check: version and version_id, device id, OS details, client by
     * language, fixed client_version 4 and pirate_id when non-empty.
     */
    private List<BasicNameValuePair> buildCheckVersionParams(String bundleId, String applicationId,
                                                             String version, int versionId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (TextUtils.isEmpty(applicationId)) {
            params.add(new BasicNameValuePair("application_id", applicationId));
        } else if (TextUtils.isEmpty(bundleId)) {
            params.add(new BasicNameValuePair("bundle_id", bundleId));
        }
        params.add(new BasicNameValuePair("version", version));
        params.add(new BasicNameValuePair("version_id", String.valueOf(versionId)));
        params.add(new BasicNameValuePair("device_id", TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId()));
        params.add(new BasicNameValuePair("device_os", ApiManager.OS_ANDROID));
        params.add(new BasicNameValuePair("device_os_version", ApiManager.DEVICE_INFO));
        if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
        }
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Reports an install result for an app; fields come from buildReportInstallParams and the
     * stored token goes in the URL.
     */
    public void reportInstall(String bundleId, String appId, int versionId, String status,
                              Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://api.store.example/client/report_install?access_token="
                        + AppVnApplication.getAccessToken(),
                buildReportInstallParams(bundleId, appId, versionId, status),
                successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * bundle_id, version_id and status are sent as given together with client, device id and OS
     * details; the language test at the end only chooses which log message is written.
     */
    private List<BasicNameValuePair> buildReportInstallParams(String bundleId, String appId,
                                                              int versionId, String status) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
        }
        params.add(new BasicNameValuePair("device_id", TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId()));
        params.add(new BasicNameValuePair("version_id", String.valueOf(versionId)));
        params.add(new BasicNameValuePair("bundle_id", bundleId));
        params.add(new BasicNameValuePair("status", status));
        params.add(new BasicNameValuePair("device_os", ApiManager.OS_ANDROID));
        params.add(new BasicNameValuePair("device_os_version", ApiManager.DEVICE_INFO));
        if (language.equalsIgnoreCase("vn")) {
            Log.i(TAG, "client-appstorevn_app-------report installed----------");
        } else {
            Log.i(TAG, "client-googleplay");
        }
        return params;
    }

    /**
     * Reports a gift box action for an item; the slug and type go in the form.
     */
    public void reportGiftbox(String slug, String type,
                              Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://api.store.example/client/report_giftbox?access_token="
                        + AppVnApplication.getAccessToken(),
                buildGiftboxReportParams(slug, type), successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * The slug is sent under application_id, so this endpoint takes the slug in that field.
     */
    private List<BasicNameValuePair> buildGiftboxReportParams(String slug, String type) {
        Log.i("NetworkOperator", "share receive gift with slug:" + slug);
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("application_id", slug));
        params.add(new BasicNameValuePair("type", type));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Asks whether an application has a gift box; the id goes in application_id.
     */
    public void checkGiftbox(String applicationId,
                             Response.Listener<JSONObject> successListener,
                             Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://api.store.example/content/check_application_giftbox?access_token="
                        + AppVnApplication.getAccessToken(),
                buildGiftboxCheckParams(applicationId), successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildGiftboxCheckParams(String applicationId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("application_id", applicationId));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Fetches the collection groups for the android store; the resource lang string in the URL
     * needs context.
     */
    public void getCollectionGroups(Response.Listener<JSONObject> successListener,
                                    Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/collection/get_group?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + context.getResources().getString(R.string.lang),
                buildCollectionGroupParams(), successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Fields: store android, client by language and pirate_id when non-empty.
     */
    private List<BasicNameValuePair> buildCollectionGroupParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("store", "android"));
        if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
        }
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Fetches the lists inside one collection group; the group id goes in the form.
     */
    public void getCollectionList(int groupId,
                                  Response.Listener<JSONObject> successListener,
                                  Response.ErrorListener errorListener, String callingMethod) {
        String url = "https://api.store.example/collection/get_list?access_token="
                + AppVnApplication.getAccessToken() + "&lang="
                + context.getResources().getString(R.string.lang);
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildCollectionListParams(groupId),
                successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Same fields as the group request plus group_id; this one also sends dealer_id when
     * non-empty, unlike buildCollectionParams.
     */
    private List<BasicNameValuePair> buildCollectionListParams(int groupId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("store", "android"));
        if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
        }
        params.add(new BasicNameValuePair("group_id", String.valueOf(groupId)));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id", AppVnApplication.dealerId));
        }
        return params;
    }

    /**
     * Fetches one collection by group id from the collection get endpoint.
     */
    public void getCollection(int groupId,
                              Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener, String callingMethod) {
        String url = "https://api.store.example/collection/get?access_token="
                + AppVnApplication.getAccessToken() + "&lang="
                + context.getResources().getString(R.string.lang);
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildCollectionParams(groupId),
                successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Fields: store android, client by language, group_id and pirate_id when non-empty.
     */
    private List<BasicNameValuePair> buildCollectionParams(int groupId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("store", "android"));
        if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
        }
        params.add(new BasicNameValuePair("group_id", String.valueOf(groupId)));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Fetches the content of one collection from the get_content endpoint, sending the id as
     * collection_id.
     */
    public void getCollectionContent(String collectionId,
                                     Response.Listener<JSONObject> successListener,
                                     Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/collection/get_content?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + context.getResources().getString(R.string.lang),
                buildCollectionContentParams(collectionId, false), successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Fetches by list id from the collection get endpoint, sending the id as list_id through the
     * same builder.
     */
    public void getCollectionByList(String listId,
                                    Response.Listener<JSONObject> successListener,
                                    Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/collection/get?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + context.getResources().getString(R.string.lang),
                buildCollectionContentParams(listId, true), successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * isList picks the key for the id: list_id when true, collection_id otherwise. filter is fixed
     * to has_tablet whatever the screen size, version to 4.0 and the page size to 30.
     */
    private List<BasicNameValuePair> buildCollectionContentParams(String id, boolean isList) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("store", "android"));
        if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
        }
        params.add(new BasicNameValuePair(isList ? "list_id" : "collection_id", id));
        params.add(new BasicNameValuePair("filter", "has_tablet"));
        params.add(new BasicNameValuePair("version", "4.0"));
        params.add(new BasicNameValuePair("limit", "30"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Redeems a gift code for the android store; the code is sent as given.
     */
    public void chargeGiftcode(String code,
                               Response.Listener<JSONObject> successListener,
                               Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/giftcode/charge?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + context.getResources().getString(R.string.lang),
                buildGiftcodeParams(code), successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildGiftcodeParams(String code) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("store", "android"));
        params.add(new BasicNameValuePair("code", code));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Fields for suggestions with a fixed store android and store_id 2. Signed string: client +
     * android + version + secret, e.g. version 12 gives client + android12 + secret.
     */
    private List<BasicNameValuePair> buildSuggestionParams(String version) {
        String language = AppVnApplication.getDefaultLanguageGroup();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String clientValue;
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
            clientValue = "appstorevn_app";
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
            clientValue = "googleplay";
        }
        params.add(new BasicNameValuePair("store", "android"));
        params.add(new BasicNameValuePair("store_id", "2"));
        params.add(new BasicNameValuePair("version", version));
        params.add(new BasicNameValuePair("client_version", "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        params.add(new BasicNameValuePair("api_signature", AppUtil.md5(clientValue + "android" + version + "YOUR_API_SECRET")));
        return params;
    }

    /**
     * Fetches suggestions with a fixed content token in the URL rather than the user's token.
     */
    public void getSuggestion(String version,
                              Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://api.store.example/content/suggestion?access_token=YOUR_CONTENT_ACCESS_TOKEN",
                buildSuggestionParams(version), successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Sends a password change through the same update_profile endpoint that updateProfile uses.
     */
    public void updatePassword(String password,
                               Response.Listener<JSONObject> successListener,
                               Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/user/update_profile?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + context.getResources().getString(R.string.lang),
                buildUpdatePasswordParams(password), successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> buildUpdatePasswordParams(String password) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("data", JsonUtil.buildRegisterJson(null, null, null, password)));
        params.add(new BasicNameValuePair("current_password", password));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Fields for asking the store to update an application. Signed string: application + client +
     * secret, e.g. application abc gives abc + client + secret.
     */
    private List<BasicNameValuePair> buildRequestUpdateParams(String application) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String clientValue;
        if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
            clientValue = "appstorevn_app";
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
            clientValue = "googleplay";
        }
        params.add(new BasicNameValuePair("application", application));
        params.add(new BasicNameValuePair("client_version", "4"));
        String api_signature = AppUtil.md5(application + clientValue + "YOUR_API_SECRET");
        params.add(new BasicNameValuePair("api_signature", api_signature));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Requests an update for an application; the token and languageCode go in the URL and no
     * callingMethod is passed.
     */
    public void requestUpdate(String application,
                              Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener) {
        String url = "https://api.store.example/content/request_update?access_token="
                + AppVnApplication.getAccessToken() + "&lang="
                + AppVnApplication.languageCode;
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildRequestUpdateParams(application),
                successListener, errorListener, null);
        requestQueue.add(request);
    }

    /**
     * Fetches the server message with a tag, using the FormPostRequest constructor that takes an
     * extra int argument, here 5000, before the method.
     */
    public void getServerMessage(String tag,
                                 Response.Listener<JSONObject> successListener,
                                 Response.ErrorListener errorListener) {
        String url = "https://api.store.example/client/get_server_message?access_token="
                + AppVnApplication.getAccessToken() + "&lang="
                + AppVnApplication.languageCode;
        FormPostRequest request = new FormPostRequest(tag, 5000, Request.Method.POST, url, buildServerMessageParams(),
                successListener, errorListener, null);
        requestQueue.add(request);
    }

    /**
     * The signature covers only the fixed client value android and the secret, so it is the same
     * for every call.
     */
    private List<BasicNameValuePair> buildServerMessageParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("client", "android"));
        String api_signature = AppUtil.md5("android" + "YOUR_API_SECRET");
        params.add(new BasicNameValuePair("api_signature", api_signature));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Detail lookup by slug only: referer fixed to direct, version_list 1, and no kids_lock field,
     * unlike getContentDetail.
     */
    public void getContentDetailSimple(String slug,
                          Response.Listener<JSONObject> successListener,
                          Response.ErrorListener errorListener) {
        String url = "https://api.store.example/content/detail?access_token="
                + AppVnApplication.getAccessToken();
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, buildDirectDetailParams(slug),
                successListener, errorListener, null);
        requestQueue.add(request);
    }

    /**
     * Fields: client by language, application slug, version_list 1, referer direct and pirate_id
     * when non-empty.
     */
    private List<BasicNameValuePair> buildDirectDetailParams(String slug) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
        }
        params.add(new BasicNameValuePair("application", slug));
        params.add(new BasicNameValuePair("version_list", "1"));
        params.add(new BasicNameValuePair("referer", "direct"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }
        return params;
    }

    /**
     * Asks for download links of several versions at once. Note the parameter order: callingMethod
     * comes before the listeners here.
     */
    public void downloadMultiVersion(String slug, String versionIdString,
                                     String callingMethod,
                                     Response.Listener<JSONObject> successListener,
                                     Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/content/download_multi_version"
                        + "?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + AppVnApplication.languageCode,
                buildDownloadMultiParams(slug, versionIdString),
                successListener, errorListener, callingMethod);

        requestQueue.add(request);

    }

    /**
     * versionIdString is sent as a single version field exactly as given, so any list format is
     * the caller's; dealer_id and pirate_id follow the common rules.
     */
    private List<BasicNameValuePair> buildDownloadMultiParams(String slug,
                                                              String versionIdString) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        params.add(new BasicNameValuePair("application", slug));
        params.add(new BasicNameValuePair("version", versionIdString));
        params.add(new BasicNameValuePair("client_version",
                "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id",
                    AppVnApplication.dealerId));
        }
        return params;
    }

    /**
     * Buys several versions at once; as with downloadMultiVersion, callingMethod precedes the
     * listeners.
     */
    public void buyMultiVersion(String slug, String version, String callingMethod,
                                Response.Listener<JSONObject> successListener,
                                Response.ErrorListener errorListener) {

        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/content/buy_multi_version"
                        + "?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + AppVnApplication.languageCode,
                buildMultiVersionParams(slug, version), successListener,
                errorListener, callingMethod);

        requestQueue.add(request);

    }

    /**
     * Fields: client by language, application slug, version as given and client_version 4; no
     * pirate_id or dealer_id is sent here.
     */
    private List<BasicNameValuePair> buildMultiVersionParams(String slug,
                                                             String version) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        params.add(new BasicNameValuePair("application", slug));
        params.add(new BasicNameValuePair("version", version));
        params.add(new BasicNameValuePair("client_version",
                "4"));
        return params;
    }

    /**
     * Fetches marquee text for a numeric content type through the banner endpoint.
     */
    public void getMarqueeByType(int typeId,
                                 Response.Listener<JSONObject> successListener,
                                 Response.ErrorListener errorListener) {

        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/banner/get_all?access_token="
                        + AppVnApplication.getAccessToken(),
                buildMarqueeTypeParams(typeId), successListener, errorListener,
                null);

        requestQueue.add(request);
    }

    /**
     * Maps the type id to a store: 6 film_android, 5 comic_android, 4 ebook_android, 2 android.
     * Any other id, such as 3, sends no store field at all.
     */
    private List<BasicNameValuePair> buildMarqueeTypeParams(int typeId) {

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        params.add(new BasicNameValuePair("page",
                "marquee_text"));
        if (typeId == 6) {
            params.add(new BasicNameValuePair("store",
                    "film_android"));
        } else if (typeId == 5) {
            params.add(new BasicNameValuePair("store",
                    "comic_android"));
        } else if (typeId == 4) {
            params.add(new BasicNameValuePair("store",
                    "ebook_android"));
        } else if (typeId == 2) {
            params.add(new BasicNameValuePair("store",
                    "android"));
        }

        return params;
    }


    /**
     * A new empty list each call, so a request cannot change another request's fields.
     */
    private List<BasicNameValuePair> buildEmptyParams() {
        return new ArrayList<BasicNameValuePair>();
    }

    /**
     * Lists the user's settings; lang in the URL is the language group rather than languageCode.
     */
    public void getSettingsList(
            Response.Listener<JSONObject> successListener,
            Response.ErrorListener errorListener) {
        String url = "https://api.store.example/user/settings_list?access_token="
                + AppVnApplication.getAccessToken() + "&lang="
                + AppVnApplication.getDefaultLanguageGroup();
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url,
                buildEmptyParams(), successListener, errorListener, null);
        requestQueue.add(request);
    }

    /**
     * Fetches recommended items for a store; fields come from buildRecommendParams.
     */
    public void getRecommend(String store, int limit, int also,
                             Response.Listener<JSONObject> successListener,
                             Response.ErrorListener errorListener) {
        String url = "https://api.store.example/content/recommend?access_token="
                + AppVnApplication.getAccessToken() + "&lang="
                + AppVnApplication.languageCode;
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url,
                buildRecommendParams(store, limit, also), successListener,
                errorListener, null);
        requestQueue.add(request);

    }

    /**
     * Fields: store, paging values, client_version 4, client by language, filter by screen size,
     * and dealer_id and pirate_id when non-empty.
     */
    private List<BasicNameValuePair> buildRecommendParams(String store,
                                                          int limit, int also) {
        String language = AppVnApplication.getDefaultLanguageGroup();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("store", store));
        params.add(new BasicNameValuePair("start", limit + ""));
        params.add(new BasicNameValuePair("limit", also + ""));
        params.add(new BasicNameValuePair("client_version",
                "4"));
        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id",
                    AppVnApplication.dealerId));
        }

        if (language
                .equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client",
                    "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client",
                    "googleplay"));
        }
        if (AppVnApplication.isLargeScreen()) {
            params.add(new BasicNameValuePair("filter",
                    "has_tablet"));
        } else {
            params.add(new BasicNameValuePair("filter",
                    "no_tablet"));
        }

        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        return params;
    }

    /**
     * Reports time spent in the app. The URL carries no token; the token travels in the form as
     * access_token.
     */
    public void trackTimeOnApp(String time,
                               Response.Listener<JSONObject> successListener,
                               Response.ErrorListener errorListener, String callingMethod) {
        String url = "https://api.store.example/client/time_on_app";
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST, url, buildTimeParams(AppVnApplication.getAccessToken(), time),
                successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * dealerId is sent twice, as dealer_id and pid, and both are added even when it is null or
     * empty.
     */
    private List<BasicNameValuePair> buildTimeParams(String token, String time) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("access_token", token));
        params.add(new BasicNameValuePair("online_time", time));
        params.add(new BasicNameValuePair("device_id", TextUtils.isEmpty(getDeviceId()) ? AppUtil.getImeiOrInstallationId(context) : getDeviceId()));
        params.add(new BasicNameValuePair("dealer_id", AppVnApplication.dealerId));
        params.add(new BasicNameValuePair("pid", AppVnApplication.dealerId));
        Log.i("NetworkOperator", "stoa:" + time + "|d_id:" + AppVnApplication.dealerId);
        return params;
    }


    /**
     * Fetches promoted content for the android store; fields and signature come from
     * buildPromoteParams.
     */
    public void promote(String tag,
                        Response.Listener<JSONObject> successListener,
                        Response.ErrorListener errorListener, String callingMethod) {

        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/content/promote"
                        + "?access_token="
                        + AppVnApplication.getAccessToken() + "&lang="
                        + AppVnApplication.languageCode,
                buildPromoteParams(), successListener, errorListener,
                callingMethod);

        requestQueue.add(request);
    }

    /**
     * Fields: client by language, store android, client_version 4, kids lock flag, screen filter
     * and dealer_id when non-empty.
     */
    private List<BasicNameValuePair> buildPromoteParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        String language = AppVnApplication.getDefaultLanguageGroup();

        String clientValue = "";
        if (language.equalsIgnoreCase("vn")) {
            clientValue = "appstorevn_app";
        } else {
            clientValue = "googleplay";
        }

        params.add(new BasicNameValuePair("client", clientValue));
        params.add(new BasicNameValuePair("store",
                "android"));

        boolean KIDS_LOCK = AppVnApplication.isKidLockEnabled();

        params.add(new BasicNameValuePair("client_version", "4"));
        params.add(new BasicNameValuePair("kids_lock", KIDS_LOCK ? "1" : "0"));
        String filter = AppVnApplication.isLargeScreen() ? "has_tablet" : "no_tablet";
        params.add(new BasicNameValuePair("filter", filter));

        if (!TextUtils.isEmpty(AppVnApplication.dealerId)) {
            params.add(new BasicNameValuePair("dealer_id",
                    AppVnApplication.dealerId));
        }
        // Signed string: client + 4 + dealer id (empty when null or empty) + filter + kids flag +
        // android + secret; the empty literal adds nothing. Example: no dealer, small screen, kids
        // off gives client + 4no_tablet0android + secret.
        String api_signature = clientValue
                + "4"
                + (TextUtils.isEmpty(AppVnApplication.dealerId) ? "" : AppVnApplication.dealerId)
                + filter
                + (KIDS_LOCK ? "1" : "0")
                + ""
                + "android"
                + "YOUR_API_SECRET";
        params.add(new BasicNameValuePair("api_signature", AppUtil.md5(api_signature)));
        return params;
    }

    /**
     * Fetches promoted categories from the catalog host; the fields carry their own hash instead
     * of api_signature.
     */
    public void promoteCategories(String tag,
                                  Response.Listener<JSONObject> successListener,
                                  Response.ErrorListener errorListener, String callingMethod) {
        String url = "https://api.catalog.example/w/content/promote_categories"
                + "?access_token="
                + AppVnApplication.getAccessToken() + "&lang="
                + AppVnApplication.languageCode;
        FormPostRequest request = new FormPostRequest(tag,
                Request.Method.POST, url, buildPromoteCategoriesParams(),
                successListener, errorListener, callingMethod);
        requestQueue.add(request);

    }

    /**
     * Uses CommonUtils.getInstallationId when the device id is empty. The hash is the MD5 of
     * CommonUtils.getSecretKey + device id + ratio, e.g. device id d1 hashes key + d11:1.
     */
    private List<BasicNameValuePair> buildPromoteCategoriesParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String device_id = "";

        if (TextUtils.isEmpty(getDeviceId())) {
            device_id = CommonUtils.getInstallationId(context);
        } else {
            device_id = getDeviceId();
        }
        params.add(new BasicNameValuePair("device_id", device_id));
        String ratio = "1:1";
        params.add(new BasicNameValuePair("ratio", ratio));
        String hash = CommonUtils.getSecretKey() + device_id + ratio;
        String hashValue = CommonUtils.md5(hash);
        params.add(new BasicNameValuePair("hash", hashValue));

        params.add(new BasicNameValuePair("client_version",
                "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    getPirateId()));
        }

        return params;
    }


    /**
     * Fetches promoted types from the catalog host with a device-id hash.
     */
    public void promoteTypes(String tag,
                             Response.Listener<JSONObject> successListener,
                             Response.ErrorListener errorListener, String callingMethod) {
        String url = "https://api.catalog.example/r/content/promote_types"
                + "?access_token="
                + AppVnApplication.getAccessToken() + "&lang="
                + AppVnApplication.languageCode;
        FormPostRequest request = new FormPostRequest(tag,
                Request.Method.POST, url, buildPromoteTypesParams(),
                successListener, errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Same device id fallback as the categories builder; the hash is the MD5 of
     * AppUtils.getSignKey + device id, with no ratio part.
     */
    private List<BasicNameValuePair> buildPromoteTypesParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String device_id = "";
        if (TextUtils.isEmpty(getDeviceId())) {
            device_id = CommonUtils.getInstallationId(context);
        } else {
            device_id = getDeviceId();
        }
        params.add(new BasicNameValuePair("device_id", device_id));
        String hash = AppUtils.getSignKey() + device_id;
        String hashValue = CommonUtils.md5(hash);
        params.add(new BasicNameValuePair("hash", hashValue));

        params.add(new BasicNameValuePair("client_version",
                "4"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    getPirateId()));
        }

        return params;
    }

    /**
     * Lists inbox messages one page at a time; fields and signature come from buildInboxParams.
     */
    public void getInbox(int start, int limit,
                         Response.Listener<JSONObject> successListener,
                         Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://api.store.example/inbox/get_list?access_token="
                        + AppVnApplication.getAccessToken(),
                buildInboxParams(start, limit), successListener, errorListener,
                callingMethod);
        requestQueue.add(request);
    }

    /**
     * Fields: start, limit, client by language, store android and pirate_id when non-empty.
     */
    private List<BasicNameValuePair> buildInboxParams(int start, int limit) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        String language = AppVnApplication.getDefaultLanguageGroup();

        String clientValue = "";

        if (language.equalsIgnoreCase("vn")) {
            clientValue = "appstorevn_app";
        } else {
            clientValue = "googleplay";
        }

        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        params.add(new BasicNameValuePair("client", clientValue));
        params.add(new BasicNameValuePair("store", "android"));
        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id", pirateId));
        }

        // Signed string: client + limit + start + android + secret, with no separators. Example:
        // limit 20 and start 40 give client + 2040android + secret.
        String stringForSignature = clientValue + limit + start + "android" + "YOUR_API_SECRET";
        params.add(new BasicNameValuePair("api_signature", AppUtil.md5(stringForSignature)));
        return params;
    }

    /**
     * Marks one inbox message as read; the message id is signed.
     */
    public void readInbox(String messageId,
                          Response.Listener<JSONObject> successListener,
                          Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://api.store.example/inbox/read?access_token="
                        + AppVnApplication.getAccessToken(),
                buildReadParams(messageId), successListener, errorListener,
                callingMethod);
        requestQueue.add(request);
    }

    /**
     * Signed string is the message id followed by the secret, e.g. id 17 gives 17 + secret;
     * pirate_id is added but not signed.
     */
    private List<BasicNameValuePair> buildReadParams(String messageId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("message_id",
                messageId));

        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        String stringForSignature = messageId + "YOUR_API_SECRET";
        params.add(new BasicNameValuePair("api_signature", AppUtil.md5(stringForSignature)));
        return params;
    }

    /**
     * Marks one inbox message as unread; same field and signature rules as readInbox.
     */
    public void unreadInbox(String messageId,
                            Response.Listener<JSONObject> successListener,
                            Response.ErrorListener errorListener, String callingMethod) {
        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://api.store.example/inbox/unread?access_token="
                        + AppVnApplication.getAccessToken(),
                buildUnreadParams(messageId), successListener, errorListener,
                callingMethod);
        requestQueue.add(request);
    }

    /**
     * Same as buildReadParams: message id, pirate_id when non-empty, and the MD5 of id + secret.
     */
    private List<BasicNameValuePair> buildUnreadParams(String messageId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("message_id",
                messageId));

        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        String stringForSignature = messageId + "YOUR_API_SECRET";
        params.add(new BasicNameValuePair("api_signature", AppUtil.md5(stringForSignature)));
        return params;
    }


    /**
     * Deletes one inbox message; same field and signature rules as readInbox.
     */
    public void deleteInbox(String messageId,
                            Response.Listener<JSONObject> successListener,
                            Response.ErrorListener errorListener, String callingMethod) {

        FormPostRequest request = new FormPostRequest(Request.Method.POST,
                "https://api.store.example/inbox/delete?access_token="
                        + AppVnApplication.getAccessToken(),
                buildDeleteParams(messageId), successListener, errorListener,
                callingMethod);
        requestQueue.add(request);
    }

    /**
     * Same form as the read and unread builders: message id, pirate_id when non-empty, and the MD5
     * of id + secret.
     */
    private List<BasicNameValuePair> buildDeleteParams(String messageId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("message_id",
                messageId));

        if (!TextUtils.isEmpty(getPirateId())) {
            params.add(new BasicNameValuePair("pirate_id",
                    pirateId));
        }
        String stringForSignature = messageId + "YOUR_API_SECRET";
        params.add(new BasicNameValuePair("api_signature", AppUtil.md5(stringForSignature)));
        return params;
    }

    /**
     * Asks whether the user bought one version; callingMethod comes before the listeners in this
     * signature.
     */
    public void checkVersionBought(String version_id,
                                   String callingMethod,
                                   Response.Listener<JSONObject> successListener,
                                   Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST, "https://api.store.example/content/check_version_bought?access_token="
                + AppVnApplication.getAccessToken(),
                buildVersionBoughtParams(version_id), successListener,
                errorListener, callingMethod);
        requestQueue.add(request);

    }

    /**
     * Fields: client by language, version_id as given and client_version 4; no pirate_id.
     */
    private List<BasicNameValuePair> buildVersionBoughtParams(String version_id) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String language = AppVnApplication.getDefaultLanguageGroup();

        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
        }

        params.add(new BasicNameValuePair("version_id", version_id));
        params.add(new BasicNameValuePair("client_version", "4"));
        return params;
    }

    /**
     * Checks several versions at once, tagged; versionIds is sent as one version_id field exactly
     * as given.
     */
    public void checkMultiVersionBought(String tag, String versionIds,
                                        String callingMethod,
                                        Response.Listener<JSONObject> successListener,
                                        Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.POST,
                "https://api.store.example/content/check_multi_version_bought?access_token="
                        + AppVnApplication.getAccessToken(),
                buildMultiBoughtParams(versionIds), successListener,
                errorListener, callingMethod);
        requestQueue.add(request);
    }

    /**
     * Same fields as buildVersionBoughtParams, with the caller's multi-id string in version_id.
     */
    private List<BasicNameValuePair> buildMultiBoughtParams(String versionIds) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
        }
        params.add(new BasicNameValuePair("version_id", versionIds));
        params.add(new BasicNameValuePair("client_version", "4"));
        return params;
    }

    /**
     * Fetches the download notice; requestTag is passed in the calling-method slot, not as the
     * request tag.
     */
    public void getDownloadNotice(final String requestTag,
                                  Response.Listener<JSONObject> successListener,
                                  Response.ErrorListener errorListener) {

        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                "https://api.store.example/content/get_download_notice?access_token="
                        + AppVnApplication.getAccessToken(),
                buildDownloadNoticeParams(), successListener, errorListener,
                requestTag);
        requestQueue.add(request);
    }

    /**
     * Fields: client by language, client_version 4 and store android.
     */
    private List<BasicNameValuePair> buildDownloadNoticeParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String language = AppVnApplication.getDefaultLanguageGroup();
        if (language.equalsIgnoreCase("vn")) {
            params.add(new BasicNameValuePair("client", "appstorevn_app"));
        } else {
            params.add(new BasicNameValuePair("client", "googleplay"));
        }
        params.add(new BasicNameValuePair("client_version",
                "4"));
        params.add(new BasicNameValuePair("store", "android"));
        return params;
    }

    /**
     * GET of the playlists address from AppConstants with null params; tag is the request tag and
     * requestTag fills the calling-method slot.
     */
    public void fetchFromUrl(String tag, final String requestTag,
                             Response.Listener<JSONObject> successListener,
                             Response.ErrorListener errorListener) {
        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.GET, AppConstants.YOUTUBE_PLAYLISTS_URL, null
                , successListener, errorListener,
                requestTag);

        requestQueue.add(request);
    }

    /**
     * Fetches one page of a playlist's items. The address template from AppConstants has its
     * playlist id and page size placeholders replaced, e.g. limit 10 puts 10 in place of the page
     * size placeholder.
     */
    public void fetchPlaylist(String tag, String playlistId, String pageToken, int limit,
                              Response.Listener<JSONObject> successListener,
                              Response.ErrorListener errorListener,
                              final String requestTag) {

        String queryUrl = AppConstants.YOUTUBE_PLAYLIST_ITEMS_URL.replace("_PLAYLIST_ID_", playlistId).replace("_MAX_RESULTS_", "" + limit);

        if (!TextUtils.isEmpty(pageToken)) {
            // The page token is appended with an ampersand, so the template is expected to contain
            // a query already; an empty token fetches the first page.
            queryUrl += "&pageToken=" + pageToken;
        }

        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.GET, queryUrl, null
                , successListener, errorListener,
                requestTag);

        requestQueue.add(request);
    }

    /**
     * Tracking method
     */
    public void trackEvent(String buttonName, String category, String action,
                           String label, float value) {
        // Refreshes the tracker field when it is still null but a context exists, i.e. after init.
        if (tracker == null && context != null) {
            tracker = AppVnApplication.getTracker();
        }
        // Sends a Google Analytics event with category, action and label through the application's
        // current tracker, which is fetched again instead of using the field.
        if (tracker != null && AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory(category).setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    /**
     * Sends a screen view hit to Google Analytics.
     */
    public void trackPageView(String analyticsTrackingId, String category) {
        // Sends a Measurement Protocol appview hit as a plain GET. If building the address throws,
        // this bare collect address is sent instead.
        String url = "http://www.google-analytics.com/collect";
        try {
            Uri.Builder builder = new Uri.Builder();
            // The whole address is set as the encoded path; appendQueryParameter then encodes each
            // key and value and adds them after a question mark.
            builder.encodedPath("http://www.google-analytics.com/collect");
            builder.appendQueryParameter("v", "1");
            // A non-null dealerId sends the hit to a separate dealer property with its own app
            // name; only other installs use the tracking id passed in.
            if (AppVnApplication.dealerId != null) {
                //Track dealer log
                builder.appendQueryParameter("tid", "UA-XXXXXXXX-X");
                builder.appendQueryParameter("an", "Appvn4-Dealer");
            } else {
                //Track real users
                builder.appendQueryParameter("tid", analyticsTrackingId);
                builder.appendQueryParameter("an", "Appvn4");
            }

            // cid is the IMEI-or-installation id, so hits from one device share a client id.
            builder.appendQueryParameter("cid", AppUtil.getImeiOrInstallationId(context));
            builder.appendQueryParameter("t", "appview");
            builder.appendQueryParameter("av", AppUtil.getVersionName(context));
            builder.appendQueryParameter("cd", category);
            // ec carries the dealer id for dealer installs and a fixed label otherwise.
            if (AppVnApplication.dealerId != null) {
                //Track dealer log
                builder.appendQueryParameter("ec", "Appvn4-DealerID:" + AppVnApplication.dealerId);
            } else {
                //Track real users
                builder.appendQueryParameter("ec", "Appvn4");
            }

            url = builder.build().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listeners only log, so the hit's outcome never reaches the caller.
        StringUserAgentRequest request = new StringUserAgentRequest(url,
                buildSuccessListener(), buildErrorListener(), "");
        // 10-second timeout, zero retries and multiplier 1, so a failed hit is dropped instead of
        // being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * Success listener for analytics hits: it only writes a log line.
     */
    private Response.Listener<String> buildSuccessListener() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response, String callingMethod) {
                Log.i("sGA", "Success sGA");
            }
        };
    }

    /**
     * Error listener for analytics hits: it logs and prints the error's stack trace, nothing else.
     */
    private Response.ErrorListener buildErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error, String callingMethod) {
                Log.i("sGA", "Error sGA");
                error.printStackTrace();
            }
        };
    }

}
