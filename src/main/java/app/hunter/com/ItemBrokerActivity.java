package app.hunter.com;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.LogUtil;
import app.hunter.com.network.ApiManager;
import app.hunter.com.model.ContentItemInfo;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.heyzap.sdk.ads.NativeListener;
import com.volley.Response;
import com.volley.VolleyError;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves one content item, then forwards it to DetailActivity and finishes. The forward waits
 * for the item and, on the ad path, for an ad key or the AD_WAIT_MS timeout, whichever arrives
 * last.
 */
public class ItemBrokerActivity extends ActionBarActivity {
    public static String TAG = "ItemBrokerActivity";
    /**
     * Upper bound on how long the detail screen waits for an ad. After this, the item opens with
     * whatever ad key exists, possibly none.
     */
    private static final int AD_WAIT_MS = 5000;


    private boolean reloadPending;
    private String heyzapAdKey;
    private String fbAdKey;
    private String pendingKey;
    private app.hunter.com.model.ContentItemInfo item;


    private String packageId;
    private app.hunter.com.network.ApiManager apiClient;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private TextView emptyView;
    private TextView retryButton;
    private TextView backButton;
    private int from;
    private String applicationId;
    private String store;
    private String countryCode;
    private String prevScreen = "";
    private boolean openedFromPlay;
    private int autoInstall = 0;
    private String referer = "";
    private String serviceName = "ItemBroker";
    private NativeAd nativeAd;
    private AppConstants.AdProvider adSource = AppConstants.AdProvider.DEFAULT;
    private android.os.Handler handler = new android.os.Handler();
    /**
     * Set by adTimeoutRunnable, or up front when no ad is awaited. While false, a successful item fetch does not open the detail
     * screen itself and leaves that to an ad callback or the timeout.
     */
    private boolean delayElapsed = false;
    /**
     * Marks the wait as over. If the item has already arrived, it opens now; otherwise
     * successListener opens it when it lands.
     */
    private Runnable adTimeoutRunnable = new Runnable() {
        public void run() {
            delayElapsed = true;
            if (item != null) {

                openDetail(item);
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // finish() only schedules the close, so the rest of onCreate still runs after this branch.
        if (AppUtil.isOtherPackage(this)) {
            AppVnApplication.showToastResource(R.string.exitmalware, AppVnApplication.MessageType.ERROR);
            finish();
        }
        // "_store_" is the default store. A recognised "app_store" extra further down overrides
        // it, and an unrecognised one leaves it as is.
        store = getIntent().getStringExtra("_store_");
        if (store == null) {
            store = "apps";
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_broker);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.broker_prg);
        emptyView = (TextView) findViewById(R.id.empty_view);
        retryButton = (TextView) findViewById(R.id.broker_retry);
        backButton = (TextView) findViewById(R.id.btnBack);
        if (getIntent().getStringExtra("app_store") != null) {
            if (getIntent().getStringExtra("app_store").equalsIgnoreCase("android")) {
                store = "apps";
            } else if (getIntent().getStringExtra("app_store").contains("comic")) {
                store = "comics";
            } else if (getIntent().getStringExtra("app_store").contains("film")) {
                store = "films";
            } else if (getIntent().getStringExtra("app_store").contains("ebook")) {
                store = "ebooks";
            }
        }

        BitmapDrawable bd;
        // Any store not listed here, including "apps", gets the plain action bar background.
        if (store.equalsIgnoreCase("films")) {
            bd = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_actionbar_film);
        } else if (store.equalsIgnoreCase("comics")) {
            bd = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_actionbar_comics);
        } else if (store.equalsIgnoreCase("ringtones")) {
            bd = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_actionbar_ringtone);
        } else if (store.equalsIgnoreCase("wallpapers")) {
            bd = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_actionbar_wallpapers);
        } else if (store.equalsIgnoreCase("ebooks")) {
            bd = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_actionbar_ebooks);
        } else {
            bd = (BitmapDrawable) getResources().getDrawable(R.drawable.actionbar_color);
        }
        bd.setTileModeX(Shader.TileMode.REPEAT);
        apiClient = ApiManager.getInstance().init(this, "apiKey");
        packageId = getIntent().getStringExtra("package_id");

        if (packageId == null) {
            packageId = "";
        }

        // A queued value is consumed once: it is cleared before being acted on, so a later launch
        // takes the else branch.
        String queuedPlayPackage = AppVnApplication.getPrefs().getString("gp_replace_pkn_open_enqueue", "");
        if (!TextUtils.isEmpty(queuedPlayPackage)) {
            Log.i("ItemBroker", "Found enqueue");
            AppVnApplication.getPrefs().edit().putString("gp_replace_pkn_open_enqueue", "").commit();
            AppUtil.startIntentSafely(queuedPlayPackage, getPackageManager().getLaunchIntentForPackage("com.android.vending"));

        } else {
            String playStartPackage = AppVnApplication.getPrefs().getString("gp_start_app", "");
            String openedPlayPackages = AppVnApplication.getPrefs().getString("opened_list_gp", "");
            // Defaults to now when no time is stored for playStartPackage. Then now > now + 3h is false, and
            // nothing starts.
            long gpTime = AppVnApplication.getPrefs().getLong(playStartPackage, System.currentTimeMillis());
            if (!TextUtils.isEmpty(playStartPackage)) {
                // Launches at most once per playStartPackage. It is appended to the comma list first, and it
                // must be at least 3 hours (3 * 3600000 ms = 10,800,000 ms) past its stored time.
                // contains() is a substring test, so a playStartPackage contained in an earlier entry also
                // counts as opened.
                if (!openedPlayPackages.contains(playStartPackage) && System.currentTimeMillis() > (gpTime + (3600000 * 3))) {
                    openedPlayPackages = openedPlayPackages + "," + playStartPackage;
                    AppVnApplication.getPrefs().edit().putString("opened_list_gp", openedPlayPackages).commit();
                    AppUtil.startIntentSafely(playStartPackage, getPackageManager().getLaunchIntentForPackage("com.android.vending"));
                }

            }
            Log.i("ItemBroker", "Not found enqueue");
        }
        applicationId = getIntent().getStringExtra("application_id");
        from = getIntent().getIntExtra("from", 0);
        openedFromPlay = getIntent().getBooleanExtra("gp", false);
        prevScreen = getIntent().getStringExtra("_prev_scr");
        autoInstall = getIntent().getIntExtra("_auto_ins", 0);
        if (prevScreen == null) prevScreen = "";
        referer = getIntent().getStringExtra("_key_referer");
        if (referer == null) referer = "direct";
        // With a "receiver" extra, no ads are loaded and the flow goes through checkUpdate first.
        // Otherwise ads load in parallel with the item fetch.
        if (!getIntent().hasExtra("receiver")) {
            // valueOf throws IllegalArgumentException if the stored preference is not an
            // AdProvider name.
            adSource = AppConstants.AdProvider.valueOf(AppVnApplication.getPrefs().getString(AppConstants.ADS_CK_KEY, AppConstants.AdProvider.FACEBOOK.toString()));
            if (adSource == AppConstants.AdProvider.FACEBOOK || adSource == AppConstants.AdProvider.HEYZAP || adSource == AppConstants.AdProvider.MOPUB) {
                Log.i("ItemBroker", "LoadFBa");
                loadFacebookAd();
                loadHeyzapAd();

                // give the ads a moment before the detail screen may open without one
                handler.postDelayed(adTimeoutRunnable, AD_WAIT_MS);
                // Both branches call proceed(). Only the ad branch arms the timeout; the others
                // mark the wait as over so an item alone opens the detail screen.
                proceed();
            } else {
                delayElapsed = true;
                proceed();
            }
        } else {
            delayElapsed = true;
            apiClient.checkUpdate("chkUdT", updateSuccessListener, updateErrorListener, "");
        }
    }

    private void proceed() {
        redirectByCountry();
    }

    /**
     * Requests a native ad with the key stored under "fbandk". When it loads, it is kept in
     * AppVnApplication.extraData under a fresh key that DetailActivity receives as "nativeAdKey".
     */
    private void loadFacebookAd() {
        String adKey = "";
        adKey = AppVnApplication.getPrefs().getString("fbandk", "");
        nativeAd = new NativeAd(this, adKey);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.i("ItemBroker", "fb.onGetNativeAdsError:" + error.getErrorMessage());
                // Falls back to the other provider only once that provider has already produced a
                // key and the item is present.
                if (item != null && !TextUtils.isEmpty(heyzapAdKey)) {

                    openDetail(item);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i("ItemBroker", "fb.onAdLoaded:");

                // Only the ad created here is stored. Callbacks for any other Ad only trigger the
                // open when the other provider's key exists.
                if (ad == nativeAd) {
                    // Key is the current millis followed by 0..9999, e.g. "1700000000000" + 42
                    // gives "170000000000042".
                    fbAdKey = ("" + System.currentTimeMillis() + randomKey());
                    AppVnApplication.extraData.put(fbAdKey, nativeAd);
                    if (item != null && adSource == AppConstants.AdProvider.FACEBOOK) {
                        openDetail(item);
                    }
                } else if ((adSource == AppConstants.AdProvider.FACEBOOK
                        || adSource == AppConstants.AdProvider.MOPUB
                        || adSource == AppConstants.AdProvider.HEYZAP)) {
                    if (item != null && !TextUtils.isEmpty(heyzapAdKey)) {

                        openDetail(item);
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i("ItemBroker", "fb.onAdClick");
            }
        });
        nativeAd.loadAd();

    }

    private void loadHeyzapAd() {
        com.heyzap.sdk.ads.NativeAd heyzapAd = new com.heyzap.sdk.ads.NativeAd();

        heyzapAd.setListener(new NativeListener() {
            @Override
            public void onAdLoaded(com.heyzap.sdk.ads.NativeAd ad) {
                heyzapAdKey = ("" + System.currentTimeMillis() + randomKey());
                Log.i("ItemBroker", "hz.onAdLoaded:" + heyzapAdKey);
                AppVnApplication.extraData.put(heyzapAdKey, ad);
                // The MOPUB clause is not guarded by item != null; openDetail itself ignores a
                // null item.
                if ((item != null && adSource == AppConstants.AdProvider.HEYZAP) || adSource == AppConstants.AdProvider.MOPUB) {

                    openDetail(item);
                }

            }

            @Override
            public void onAdShown(com.heyzap.sdk.ads.NativeAd ad) {
                LogUtil.logDebug("The ad was shown");
            }

            @Override
            public void onAdClicked(com.heyzap.sdk.ads.NativeAd ad) {
                LogUtil.logDebug("The ad was clicked");
            }

            @Override
            public void onError(com.heyzap.sdk.ads.NativeError error) {
                LogUtil.logDebug("There was an error: " + error.getErrorMessage());
                // Opens only if the item is present and the other provider already delivered a
                // key.
                if (item != null && !TextUtils.isEmpty(fbAdKey)) {

                    openDetail(item);
                }
            }
        });

        heyzapAd.load("end-of-level-2112");
    }

    /**
     * Suffix in 0..9999 appended to a timestamp so two ad keys made in the same millisecond still
     * tend to differ.
     */
    private int randomKey() {
        return new Random().nextInt(10000);
    }


    @Override
    protected void onStart() {
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        if (AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().setScreenName("Loading Item Info");

            AppVnApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    private Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String url) {
            // Stored in the field before any check, so ad callbacks and the timeout see it even
            // when the open is deferred here.
            item = JsonUtil.parseContentDetail(response);
            if (item != null) {
                Log.i(TAG, "getItemSuccessListener: item_size: " + item.getSize());
                Log.i(TAG, "getItemSuccessListener: item_title: " + item.getTitle());
                Log.i(TAG, "getItemSuccessListener: item_appid: " + item.getApplicationId());
                Log.i(TAG, "getItemSuccessListener: item_images: " + item.getImages());
                if (ItemBrokerActivity.this != null && !(ItemBrokerActivity.this.isFinishing())) {
                    // Before the timeout, an ad callback is expected to open the item. After it,
                    // nothing else will, so this call does.
                    if (!delayElapsed) {
                        Log.i("ItemBroker", "Item received but not ad");
                    } else {
                        openDetail(item);
                    }

                }
            } else {
                // A null parse is treated as a server-side refusal, and its "message" is shown. If
                // "message" is absent, only the retry UI appears.
                try {
                    AppVnApplication.showToast(response.getString("message"), AppVnApplication.MessageType.INFO);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        fetchItem();
                    }
                });
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

            }
        }
    };

    private void retryShow() {
        reloadPending = false;
        openDetail(item);

    }

    /**
     * Only the "vn" language group fetches the item. Others are sent to the Play Store page for
     * packageId, and this screen stays open if no activity handles the market URI.
     */
    private void redirectByCountry() {
        countryCode = AppVnApplication.getDefaultLanguageGroup();
        boolean countryWhitelist = countryCode.equalsIgnoreCase("vn");
        if (countryWhitelist) {
            fetchItem();
        } else {
            String pkid = "market://details?id=" + packageId;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(pkid));
            try {
                startActivity(i);
                finish();
            } catch (Exception e) {

            }
        }
    }

    private void fetchItem() {

        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        // The literal string "null" is treated like a missing id.
        if (packageId == null || packageId.equalsIgnoreCase("null")) {
            packageId = "";
        }
        apiClient.getContentDetail(serviceName, applicationId, packageId, referer, successListener, errorListener, "");
    }


    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, String tag) {
            HttpErrorHandler.handleUnauthorized(error);
            if (ItemBrokerActivity.this != null && !(ItemBrokerActivity.this.isFinishing())) {
                // An HTTP response exists. A 401 finishes the screen, but the toast and retry UI
                // below still run on it.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401) {
                        if (AppVnApplication.getInstance().isDebugMode()) {
                            AppVnApplication.showToast("Error 401", AppVnApplication.MessageType.ERROR);
                        }

                        finish();

                    }
                    Log.e("responseErrorListener", "Error status " + error.networkResponse.statusCode);
                    if (AppVnApplication.getInstance().isDebugMode()) {
                        AppVnApplication.showToast("Status:" + error.networkResponse.statusCode, AppVnApplication.MessageType.ERROR);
                    } else {
                        AppVnApplication.showToastResource(R.string.error_occurs, AppVnApplication.MessageType.ERROR);
                    }


                } else if (error.getMessage() != null) {
                    Log.e("responseErrorListener", "Error status " + error.getMessage());
                    if (AppVnApplication.getInstance().isDebugMode()) {
                        AppVnApplication.showToast(error.getMessage(), AppVnApplication.MessageType.ERROR);
                    } else {
                        AppVnApplication.showToastResource(R.string.error_occurs, AppVnApplication.MessageType.ERROR);
                    }

                }
                progressBar.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fetchItem();
                    }
                });
            }

        }

    };

    /**
     * synchronized because ad callbacks, the timeout and the fetch listener can all call this.
     * Each call with a non-null item starts DetailActivity and finishes this activity. Nothing
     * here stops a second call from starting it again.
     */
    private synchronized void openDetail(ContentItemInfo item) {
        if (item != null) {
            Intent intent;
            // Every store currently routes to DetailActivity. The branches only keep the store
            // split in place.
            if (store.equalsIgnoreCase("films")) {
                intent = new Intent(ItemBrokerActivity.this, app.hunter.com.DetailActivity.class);
            } else if (store.equalsIgnoreCase("comics")) {
                intent = new Intent(ItemBrokerActivity.this, app.hunter.com.DetailActivity.class);
            } else if (store.equalsIgnoreCase("ebooks")) {
                intent = new Intent(ItemBrokerActivity.this, app.hunter.com.DetailActivity.class);
            } else {
                intent = new Intent(ItemBrokerActivity.this, app.hunter.com.DetailActivity.class);
            }
            Bundle b = new Bundle();
            b.putSerializable("item", item);
            b.putString("_prev_scr", prevScreen);
            b.putBoolean("gp", openedFromPlay);
            b.putInt("_auto_ins", autoInstall);
            b.putString("_key_referer", referer);
            b.putString("_store_", store);
            // Ad key priority follows adSource: FACEBOOK prefers the fb key, and any other source
            // prefers the heyzap key. If neither key exists, "nativeAdKey" is omitted.
            if (adSource == AppConstants.AdProvider.FACEBOOK) {
                if (!TextUtils.isEmpty(fbAdKey)) {
                    b.putString("nativeAdKey", fbAdKey);
                    Log.i("Broker", "nativeAdKeyFB");
                } else if (!TextUtils.isEmpty(heyzapAdKey)) {
                    b.putString("nativeAdKey", heyzapAdKey);
                    Log.i("Broker", "nativeAdKeyHZ");
                }
            } else {
                if (!TextUtils.isEmpty(heyzapAdKey)) {
                    b.putString("nativeAdKey", heyzapAdKey);
                    Log.i("Broker", "nativeAdKeyHZ2");
                } else if (!TextUtils.isEmpty(fbAdKey)) {
                    b.putString("nativeAdKey", fbAdKey);
                    Log.i("Broker", "nativeAdKeyFB2");
                }
            }

            b.putInt("from", from);
            intent.putExtras(b);
            startActivity(intent);
            finish();
        }
    }

    private Response.ErrorListener updateErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, String tag) {
            HttpErrorHandler.handleUnauthorized(error);
            if (error.networkResponse != null) {
                Log.e("responseErrorListener", "Error status " + error.networkResponse.statusCode);

            } else if (error.getMessage() != null) {
                Log.e("responseErrorListener", "Error status " + error.getMessage());

            }
            redirectByCountry();
        }
    };
    private Response.Listener<JSONObject> updateSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject object, String url) {
            if (object != null) {
                JSONObject jsonData = null;
                try {
                    jsonData = object.getJSONObject("data");
                    String cc = jsonData.getString("country_code");
                    // A non-"vn" country finishes the screen, yet redirectByCountry still runs and
                    // uses the language group, not this cc.
                    boolean countryWhitelist = cc.equalsIgnoreCase("vn");
                    if (!countryWhitelist) {
                        finish();
                    }
                    redirectByCountry();
                } catch (JSONException e) {
                    e.printStackTrace();
                    redirectByCountry();
                }

            } else {
                Log.e("checkUpdateOk", "get response failed - json null");
            }
        }
    };

    /**
     * Cancels the pending update check and the ad timeout, so the runnable cannot fire into a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        delayElapsed = false;
        apiClient.cancelRequest("chkUdT");
        handler.removeCallbacks(adTimeoutRunnable);
        apiClient = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
