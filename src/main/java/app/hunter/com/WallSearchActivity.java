/*
 * Runs a wallpaper search screen. It has a text box whose drop-down lists past queries from a
 * local database, a row of trending keywords fetched from the server, and an optional banner ad.
 * The search key, the search button or a keyword chip each call startSearch, which opens
 * WallSearchResultActivity with the query; typed queries are also stored so they come back as
 * suggestions. A single space in the box marks "show all recent queries", and empty text is turned
 * back into that space. The banner provider comes from preferences, and three of the providers
 * move on to the next network in fallbackProviders when a load fails.
 */
package app.hunter.com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.adapter.SearchHistoryAdapter;
import app.hunter.com.listeners.IndexedNameListener;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.AppDatabaseHelper;
import app.hunter.com.model.DataInfo;
import app.hunter.com.view.FlowLayout;
import app.hunter.com.wallpapers.api.ApiClient;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.volley.Response;
import com.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks for the retry text, back menu, clear icon and search button through onClick, and
 * deletion requests from the history adapter through onIndexedNameSelected.
 */
public class WallSearchActivity extends BaseBackActivity implements View.OnClickListener, IndexedNameListener {
    private static String logTag = "WallSearchActivity";

    private ImageView clearSearchButton;

    private LinearLayout searchLayout;

    private AutoCompleteTextView searchInput;

    private ImageView searchButton;
    private LinearLayout backMenu;

    private InputMethodManager inputMethodManager;

    private String[] hotKeys;
    private FlowLayout keywordLayout;

    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder alertDialogBuilder;
    private TextView retryText;

    private ApiClient wallpaperApi;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Current suggestion list; it is replaced, not edited, on each text change and handed to
     * historyAdapter through setHistory.
     */
    private ArrayList<String> suggestions = new ArrayList<>();
    private AppDatabaseHelper historyManager;

    private DataInfo langInfo;
    /**
     * Scope key for every history read, insert and delete, so only queries saved under this value
     * are suggested or removed here.
     */
    private String category = "wallpapers";
    /**
     * Passed unchanged to the result screen as its store extra.
     */
    private String store = "all";

    //ADS_PROVIDER
    private AppConstants.AdProvider adProvider = AppConstants.AdProvider.DEFAULT;
    private MoPubView mopubBanner;
    /**
     * Banner views are kept in fields so onDestroy can release them; a fallback load replaces the
     * previous reference of the same network.
     */
    private AdView facebookBanner;
    private BannerAdView heyzapBanner;
    /**
     * Ordered network names still to try after a banner fails. Each MoPub, Facebook or Heyzap
     * failure reads the head and removes it, so the chain stops once the list is empty.
     */
    private ArrayList<String> fallbackProviders = new ArrayList<String>();
    private String adLogTag = "WallSearchAct";
    private int fallbackCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_sub);

        setupDrawer(-1, R.id.drawer_layout);

        // initViews runs before initListeners because the listeners attach to the views it looks
        // up. initViews also starts the keyword request, which needs wallpaperApi from
        // initServices to be set already.
        initViews();
        initListeners();
        // langInfo must be set here, since onResume compares the saved language against it.
        initLanguage();
    }

    /**
     * Builds the helpers the rest of the screen depends on: the keyboard service, the API client,
     * the history database and an adapter seeded with every recent query saved under category.
     * initListeners and requestHotKeys use these objects, so this must have run before them.
     */
    @Override
    protected void initServices() {
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        wallpaperApi = ApiClient.getInstance().init(this, "apiKey");
        historyManager = new AppDatabaseHelper(this);
        suggestions = historyManager.getRecentQueriesByStore(category);
        historyAdapter = new SearchHistoryAdapter(this,
                R.layout.search_history_item, suggestions, this);
    }

    /**
     * Looks up the views, styles the search bar and prepares the dialogs, then loads the banner
     * and asks the server for hot keywords. hotKeysListener or errorListener hides the progress
     * bar when that request ends.
     */
    private void initViews() {
        searchLayout = (LinearLayout) findViewById(R.id.layout_search);
        clearSearchButton = (ImageView) findViewById(R.id.clearSearch);
        searchInput = (AutoCompleteTextView) findViewById(R.id.text_search);
        searchButton = (ImageView) findViewById(R.id.btn_search);
        backMenu = (LinearLayout) findViewById(R.id.back_menu);
        keywordLayout = (FlowLayout) findViewById(R.id.keyStaggeredCollection);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        retryText = (TextView) findViewById(R.id.btn_retry);

        searchLayout.setBackgroundResource(R.drawable.bg_actionbar_wallpapers);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        retryText.setOnClickListener(this);

        initAds();

        requestHotKeys();
    }

    /**
     * Loads at most one banner provider, chosen from preferences, into the admob container, the
     * MoPub view or the custom ad view.
     */
    private void initAds() {
        boolean displayInSearch = AppVnApplication.getPrefs().getBoolean(AppConstants.ADS_SEARCH_KEY, false);
        com.ralbetec.ads.AdView ralbetecAdView = (com.ralbetec.ads.AdView) findViewById(R.id.adView);
        // With the preference off, the custom ad view is hidden and no provider is contacted at
        // all.
        if (!displayInSearch) {
            Log.i("Tops", "DisplayInSearch false");
            if (ralbetecAdView != null) ralbetecAdView.setVisibility(View.GONE);
            return;
        } else {
            Log.i("Tops", "DisplayInSearch true");
        }

        final RelativeLayout adViewLayout = (RelativeLayout) findViewById(R.id.adViewAdmob);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        com.google.android.gms.ads.AdView admobAdView = new com.google.android.gms.ads.AdView(this);

        // The stored provider name is turned into an enum constant, with FACEBOOK when nothing is
        // stored; the fallback order for that provider is fetched right after.
        adProvider = AppConstants.AdProvider.valueOf(AppVnApplication.getPrefs().getString(AppConstants.ADS_CK_KEY, AppConstants.AdProvider.FACEBOOK.toString()));

        fallbackProviders = SessionManager.getNetworkOrder(adProvider);

        // The custom view is hidden for every provider; only the ADSOTA branch can show it again,
        // from its onAdLoaded.
        if (ralbetecAdView != null) {
            ralbetecAdView.setVisibility(View.GONE);
        }

        // MOBC, ADM and ADSOTA have no fallback path. Any provider not listed here, DEFAULT
        // included, loads no banner.
        switch (adProvider) {
            case MOBC:
                initMobileCore();
                break;
            case ADM:
                String adUnitAdmob = AppVnApplication.getPrefs().getString("admob_b_id", "YOUR_ADMOB_BANNER_ID");
                // An empty unit id skips AdMob entirely; load failures are only logged, with no
                // fallback.
                if (!TextUtils.isEmpty(adUnitAdmob)) {
                    admobAdView.setVisibility(View.VISIBLE);
                    admobAdView.setAdSize(AdSize.BANNER);
                    admobAdView.setAdUnitId(adUnitAdmob);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adViewLayout.addView(admobAdView, lp);
                    admobAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.i("Admob", "onAdLoaded");
                        }
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.i("Admob", "onAdFailedToLoad:" + errorCode);
                        }
                    });
                    admobAdView.loadAd(adRequest);
                } else {
                    Log.i("ADM", "AdUnitAdmob is empty..");
                }
                break;
            case ADSOTA:
                // The Ralbetec view stays hidden until its onAdLoaded makes it visible.
                if (ralbetecAdView != null) {
                    ralbetecAdView.setVisibility(View.GONE);
                    ralbetecAdView.loadAd(new com.ralbetec.ads.AdRequest(this), 8, true);
                    ralbetecAdView.setAdListener(new com.ralbetec.ads.AdRequest.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            ralbetecAdView.setVisibility(View.VISIBLE);
                            Log.i("Ads", "banner search sub result loaded");
                        }

                        @Override
                        public void onAdClose() {

                        }

                        @Override
                        public void onAdFailedToLoad(String err) {
                            Log.i("Ads", "banner search sub result failed to load.." + err);
                        }

                        // Clicks are reported to the analytics tracker only when one exists.
                        @Override
                        public void onAdClicked() {
                            if (AppVnApplication.getTracker() != null) {
                                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                                        .setCategory("RALBETEC_Ads_Event")
                                        .setAction("Ads_Click")
                                        .setLabel("Ads_Type_Banner-SearchSubResult")
                                        .build());
                            }
                        }
                    });
                } else {
                    Log.e("Ads", "AdView is null. May me not in layout Search sub result");
                }
                break;
            case FACEBOOK:
                if (ralbetecAdView != null) {
                    ralbetecAdView.setVisibility(View.GONE);
                }
                loadFacebookBanner(adViewLayout, lp);
                break;
            case MOPUB:
                loadMopubBanner(adViewLayout, lp);
                break;
            case HEYZAP:
                loadHeyzapBanner(adViewLayout, lp);
                break;
        }
    }

    /**
     * Uses the MoPub view declared in the layout, not the shared container, and shows it only
     * after a banner arrives.
     */
    private void loadMopubBanner(final RelativeLayout adViewLayout, final RelativeLayout.LayoutParams lp) {
        mopubBanner = (MoPubView) findViewById(R.id.adViewMopub);
        mopubBanner.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        mopubBanner.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                Log.i(adLogTag, "MoPubBan loaded.");
                mopubBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                Log.i(adLogTag, " MoPubBan failed " + moPubErrorCode + ". Fallback:" + fallbackCount);

                // Only while the activity is alive and candidates remain, the head of
                // fallbackProviders picks the next network: "facebook" in any letter case means
                // Facebook, and any other name means Heyzap. Example: with ["facebook", "heyzap"],
                // a MoPub failure loads Facebook and leaves ["heyzap"].
                if (!SessionManager.isActivityDead(WallSearchActivity.this) && fallbackProviders.size() != 0) {
                    if (fallbackProviders.get(0).equalsIgnoreCase("facebook")) {
                        Log.i(adLogTag, "priority fallback bn to fb so do nothing");
                        loadFacebookBanner(adViewLayout, lp);
                    } else {
                        Log.i(adLogTag, "priority fallback bn to hz so do nothing");
                        loadHeyzapBanner(adViewLayout, lp);
                    }
                    // The head is removed after the next load starts, so the same entry is not
                    // used again by a later failure.
                    fallbackProviders.remove(0);
                }
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {

            }

            @Override
            public void onBannerExpanded(MoPubView moPubView) {

            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {

            }
        });
        mopubBanner.loadAd();
    }

    /**
     * Hides the shared container and adds a new Facebook banner to it. The container is shown only
     * when onAdLoaded fires on a live activity, and any MoPub banner is hidden then so both are
     * not visible together.
     */
    private void loadFacebookBanner(final RelativeLayout adViewLayout, final RelativeLayout.LayoutParams lp) {
        adViewLayout.setVisibility(View.GONE);

        String bannerId = AppVnApplication.getPrefs().getString("fb_ads_banner_id", "");
        facebookBanner = new com.facebook.ads.AdView(WallSearchActivity.this, bannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                Log.i(adLogTag, " FABan failed " + adError.getErrorMessage() + ". Fallback:" + fallbackCount);

                if (!SessionManager.isActivityDead(WallSearchActivity.this) && fallbackProviders.size() != 0) {
                    // Here the choice is "mopub" for MoPub and any other name for Heyzap.
                    // Continuing the example, with ["heyzap"] a Facebook failure loads Heyzap and
                    // empties the list, so a later Heyzap failure ends the chain.
                    if (fallbackProviders.get(0).equalsIgnoreCase("mopub")) {
                        Log.i(adLogTag, "priority fallback bn to mp so do nothing");
                        loadMopubBanner(adViewLayout, lp);
                    } else {
                        Log.i(adLogTag, "priority fallback bn to hz so do nothing");
                        loadHeyzapBanner(adViewLayout, lp);
                    }
                    fallbackProviders.remove(0);
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if (!SessionManager.isActivityDead(WallSearchActivity.this)) {
                    adViewLayout.setVisibility(View.VISIBLE);
                    if (mopubBanner != null)
                        mopubBanner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }
        });
        adViewLayout.addView(facebookBanner, lp);
        facebookBanner.loadAd();
    }

    /**
     * Clears the shared container first, which drops any earlier Facebook or AdMob view. It then
     * adds a fresh Heyzap view and shows the container once a banner loads.
     */
    private void loadHeyzapBanner(final RelativeLayout adViewLayout, final RelativeLayout.LayoutParams lp) {
        adViewLayout.removeAllViews();
        heyzapBanner = new BannerAdView(this);
        adViewLayout.addView(heyzapBanner, lp);
        heyzapBanner.setBannerListener(new HeyzapAds.BannerListener() {
            @Override
            public void onAdLoaded(BannerAdView bannerAdView) {
                Log.i(adLogTag, "onHZLoaded");
                if (!SessionManager.isActivityDead(WallSearchActivity.this)) {
                    adViewLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdError(BannerAdView bannerAdView, HeyzapAds.BannerError error) {
                // Same fallback rule with the mapping reversed: "facebook" goes to Facebook and
                // any other head goes to MoPub. The error is logged only when this path is taken.
                if (!SessionManager.isActivityDead(WallSearchActivity.this) && fallbackProviders.size() != 0) {
                    Log.i(adLogTag, "onHZ failed " + error.getErrorMessage());

                    if (fallbackProviders.get(0).equalsIgnoreCase("facebook")) {
                        Log.i(adLogTag, "priority fallback bn to fb so do nothing");
                        loadFacebookBanner(adViewLayout, lp);
                    } else {
                        Log.i(adLogTag, "priority fallback bn to mp so do nothing");
                        loadMopubBanner(adViewLayout, lp);
                    }
                    fallbackProviders.remove(0);
                }
            }

            @Override
            public void onAdClicked(BannerAdView bannerAdView) {

            }
        });
        heyzapBanner.load();
    }

    /**
     * Registers the MobileCore event listener first, then requests the stickee unit only when the
     * application's initMobileCore returns true; otherwise it just logs.
     */
    private void initMobileCore() {
        Log.i("WallSearchActivity", "InitMC");

        MobileCore.setAdUnitEventListener(new AdUnitEventListener() {
            @Override
            public void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... trigger) {
                Log.i("WallSearchActivity", "cor1");
                // Events arriving after the activity has started finishing are dropped, so no
                // stickee is shown on a closing screen.
                if (WallSearchActivity.this == null || WallSearchActivity.this.isFinishing()) {
                    Log.i("WallSearchActivity", "onAdUnitEvent & Home activity is finishing..");
                    return;
                }

                // A ready stickee is shown only for the DEFAULT trigger; other triggers in the
                // same event are skipped.
                if (adUnit == MobileCore.AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_READY) {
                    for (MobileCore.AD_UNIT_TRIGGER tr : trigger) {
                        if (tr == MobileCore.AD_UNIT_TRIGGER.DEFAULT) {
                            MobileCore.showStickee(WallSearchActivity.this, tr);
                        }
                    }
                    Log.i("WallSearchActivity", "cor2");
                } else if (adUnit == MobileCore.AD_UNITS.STICKEEZ &&
                        (eventType == EVENT_TYPE.AD_UNIT_CLICK || eventType == EVENT_TYPE.AD_UNIT_DISMISSED)) {
                    // stickee clicks and dismissals are not logged
                } else {
                    Log.i("WallSearchActivity", "cor:eventType " + eventType.toString() + "uni:" + adUnit.toString());
                }
            }
        });

        if (!AppVnApplication.getInstance().initMobileCore(this.getApplicationContext())) {
            Log.i("WallSearchActivity", "cor-ini");
        } else {
            Log.i("WallSearchActivity", "cor-load");
            MobileCore.loadAdUnit(MobileCore.AD_UNITS.STICKEEZ, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
        }
    }

    /**
     * Wires the search box. It needs historyManager and historyAdapter from initServices, since
     * the watcher and the adapter call use them.
     */
    private void initListeners() {
        backMenu.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Empty text is replaced with a single space, which runs this method again with "
                // " and loads every recent query for category. Any other text filters history by
                // what was typed. Example: deleting the last letter of "s" gives "", then " ", and
                // the clear icon stays hidden because the space is never treated as input.
                if (arg0.length() > 0) {
                    if (!arg0.toString().equals(" ")) {
                        clearSearchButton.setVisibility(View.VISIBLE);
                    }

                    if (arg0.toString().equals(" ")) {
                        suggestions = historyManager.getRecentQueriesByStore(category);
                        historyAdapter.setHistory(suggestions, true);
                        historyAdapter.notifyDataSetChanged();
                    } else {
                        suggestions = historyManager.getRecentQueries(arg0.toString(), category);
                        historyAdapter.setHistory(suggestions, true);
                        historyAdapter.notifyDataSetChanged();
                    }
                } else {
                    searchInput.setText(" ");
                    clearSearchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchInput.setAdapter(historyAdapter);
        // Handles only the keyboard search action and returns true to consume it; other actions
        // return false and keep their default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank or all-space text shows a hint toast instead of searching.
                    if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        startSearch(searchInput.getText().toString());
                        // The query is read again here, before the text is cleared below. When
                        // insertRecentSearch returns false, a new adapter is built, filtered by
                        // the query and set on the input in place of the old one.
                        if (!(historyManager.insertRecentSearch(searchInput.getText().toString(), category))) {
                            historyAdapter = new SearchHistoryAdapter(WallSearchActivity.this, R.layout.search_history_item,
                                    historyManager.getRecentQueriesByStore(category), WallSearchActivity.this);
                            historyAdapter.setHistory(historyManager.getRecentQueries(
                                    searchInput.getText().toString(), category), true);
                            searchInput.setAdapter(historyAdapter);
                            historyAdapter.notifyDataSetChanged();
                        }
                        searchInput.clearFocus();
                        // Setting "" makes the watcher put the single-space marker back.
                        searchInput.setText("");
                        searchInput.clearFocus();
                    } else {
                        AppVnApplication.showToast(getResources().getString(R.string.input_search), AppVnApplication.MessageType.INFO);
                    }
                    return true;
                }
                return false;
            }
        });

        // Tapping an empty box inserts the space marker, so the watcher loads the full history
        // list.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(searchInput.getText().toString())
                        || searchInput.getText().toString().equals(" ")) {
                    searchInput.setText(" ");
                }
            }
        });

        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Log.e(logTag, "onItemClick");
            }
        });

        searchButton.setOnClickListener(this);

        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(searchInput, 0);
            }
        }, 100);
    }

    /**
     * Ends the loading state for a failed keyword request and shows the retry text. The log shows
     * the HTTP status when a response exists, otherwise the error message.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error, String tag) {
            progressBar.setVisibility(View.GONE);
            retryText.setVisibility(View.VISIBLE);
            if (error.networkResponse != null) {
                Log.e("getCate", "Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.e("getCate", "Error status " + error.getMessage());
            }
        }
    };

    /**
     * Expects an object with a boolean "status" and a "data" array of strings, and makes one
     * keyword chip per entry. A false status only logs and shows neither chips nor retry; a parse
     * error or a null response shows the retry text.
     */
    private Response.Listener<JSONObject> hotKeysListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, String tag) {
            progressBar.setVisibility(View.GONE);
            if (response != null) {
                Log.e("getHotKeysOk", "response: " + response);
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        Log.e("getHotKeysOk", "getHotKeysSuccessListener json:" + response.toString());

                        JSONArray arr = response.getJSONArray("data");
                        // The array takes the response's length and order; for example, data
                        // ["sky", "cars"] gives two chips, sky first.
                        hotKeys = new String[arr.length()];
                        for (int i = 0; i < arr.length(); i++) {
                            hotKeys[i] = arr.getString(i);
                        }
                        showHotKeys();
                    } else {
                        Log.e("response", "get response failed, status false");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    retryText.setVisibility(View.VISIBLE);

                    Log.e("getCategory", "get response failed - json exception");
                }
            } else {
                retryText.setVisibility(View.VISIBLE);

                Log.e("getCategory", "get response failed - json null");
            }
        }
    };

    /**
     * Results arrive on hotKeysListener or errorListener; the retry text calls this again after a
     * failure.
     */
    private void requestHotKeys() {
        wallpaperApi.getHotKeywords(hotKeysListener, errorListener, "");
    }

    /**
     * Closes the history database and destroys whichever banners were created before the base
     * class tears down; each null check skips a network that was never loaded.
     */
    @Override
    protected void onDestroy() {
        if (historyManager != null) {
            historyManager.closeWritableDatabase();
        }
        if (facebookBanner != null)
            facebookBanner.destroy();
        if (mopubBanner != null)
            mopubBanner.destroy();
        if (heyzapBanner != null) {
            heyzapBanner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Swaps the retry text for the progress bar, then repeats the keyword request.
                retryText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                requestHotKeys();
                break;
            case R.id.back_menu:
                finish();
                break;
            case R.id.clearSearch:
                // Setting "" runs the watcher, which puts the space marker back; the icon is
                // hidden here as well.
                searchInput.setText("");
                searchInput.requestFocus();
                clearSearchButton.setVisibility(View.GONE);
                break;
            case R.id.btn_search:
                Log.e("searchActivity", "clicked search");

                // Same flow as the keyboard search action, except that focus is cleared before the
                // history insert. The text is cleared only after it has been stored.
                if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    startSearch(searchInput.getText().toString());

                    searchInput.clearFocus();
                    if (!(historyManager.insertRecentSearch(
                            searchInput.getText().toString(), category))) {
                        historyAdapter = new SearchHistoryAdapter(this, R.layout.search_history_item,
                                historyManager.getRecentQueriesByStore(category), this);
                        searchInput.setAdapter(historyAdapter);
                        historyAdapter.setHistory(historyManager.getRecentQueries(
                                searchInput.getText().toString(), category), true);
                        historyAdapter.notifyDataSetChanged();
                    }
                    searchInput.setText("");
                } else {
                    AppVnApplication.showToast(getResources().getString(R.string.input_search), AppVnApplication.MessageType.INFO);
                }
                break;
        }
    }

    /**
     * Drops one trailing space so the marker does not reach the result screen. For example, "cats
     * " becomes "cats", while "cats  " keeps one space. Keyword chips also come through here but
     * are not saved to history.
     */
    private void startSearch(String loadUrl) {
        if (loadUrl.endsWith(" ")) {
            loadUrl = loadUrl.substring(0, loadUrl.length() - 1);
        }
        Intent intent = new Intent(this, WallSearchResultActivity.class);
        intent.putExtra("searhc_query", loadUrl);
        intent.putExtra("_store_", store);
        startActivity(intent);
    }

    /**
     * Called by historyAdapter, which was given this activity as its listener. The entry is
     * deleted from the database under category and removed from the adapter at the same position;
     * nothing happens while historyManager is null.
     */
    @Override
    public void onIndexedNameSelected(int position, String name) {
        if (historyManager != null) {
            historyManager.deleteRecentSearch(name, category);
            historyAdapter.removeItem(position);
        }
    }

    /**
     * Inflates one chip per keyword into the flow layout and stores the keyword in the TextView
     * tag, which the click handler reads to start a search. An empty array adds nothing, and chips
     * are appended to what is already there.
     */
    private void showHotKeys() {
        if (hotKeys.length > 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < hotKeys.length; i++) {
                View view = inflater.inflate(R.layout.search_index_layout, null);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                final TextView keyTextView = (TextView) view.findViewById(R.id.search_key);
                keyTextView.setText(hotKeys[i]);
                keyTextView.setTag(hotKeys[i]);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSearch(keyTextView.getTag().toString());
                    }
                });

                keywordLayout.addView(view, layoutParams);
            }
        }
    }

    /**
     * Reports the start to Google Analytics and sends one screen view when a tracker is available.
     */
    @Override
    protected void onStart() {
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        if (AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().setScreenName("Wallpaper search activity");
            AppVnApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
        super.onStart();
    }

    /**
     * Reloads the saved language data and restarts the screen when its language differs from the
     * one read in initLanguage during onCreate.
     */
    @Override
    public void onResume() {
        DataInfo temLangInfo = SessionManager.loadDataInfo();
        if (!temLangInfo.getLang().equals(langInfo.getLang())) {
            restartActivity();
        }
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    /**
     * Ensures langInfo is set. Default data is written and then loaded when the root directory or
     * data file is missing, or when loading an existing file returns null.
     */
    private void initLanguage() {
        if (SessionManager.isRootDirExists()) {
            if (!SessionManager.isDataFileExists()) {
                SessionManager.writeDefaultData();
                langInfo = SessionManager.loadDataInfo();
            } else {
                langInfo = SessionManager.loadDataInfo();
                if (langInfo == null) {
                    SessionManager.writeDefaultData();
                    langInfo = SessionManager.loadDataInfo();
                }
            }
        } else {
            SessionManager.writeDefaultData();
            langInfo = SessionManager.loadDataInfo();
        }
    }

    /**
     * Finishes this instance and relaunches it with the same intent, so the new instance gets the
     * same extras.
     */
    private void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}
