/*
 * Runs a search entry screen: the user types a query, gets suggestions from a local history
 * database scoped to the current store, and can also tap hot keywords fetched from the server for
 * four categories. Submitting a query, by keyboard action or search button, records it in history
 * and opens a result activity chosen by store type. onCreate finds views and sets up the banner
 * named in preferences, then wires listeners; these rely on the manager, handler and history
 * adapter that initData creates. A broadcast receiver and a repeating runnable keep a download
 * count badge current, and onDestroy unregisters the receiver, stops the runnable and cancels
 * pending keyword requests.
 */
package app.hunter.com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import app.hunter.com.listeners.IndexListener;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.commons.AppDatabaseHelper;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.network.ApiManager;
import app.hunter.com.receiver.UpdateBageDownloadReceiver;
import app.hunter.com.view.FlowLayout;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.volley.Response;
import com.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the retry, back, clear and search views, and as the
 * IndexedNameListener passed to every SearchHistoryAdapter, so removing a history row calls back
 * into onIndexedNameSelected.
 */
public class SearchAllStoreActivity extends BaseBackActivity implements View.OnClickListener,
        IndexedNameListener {
    private static String logTag = "SearchSubActivity";
    /**
     * Every hot keyword request carries this tag, so onDestroy can cancel all of them with one
     * call.
     */
    private static String requestTag = "requestTag_SearchAllStoreActivity";

    /**
     * Replaced rather than changed in place: initData loads it for the store, and each keystroke
     * swaps in a list filtered by the current text.
     */
    private ArrayList<String> historyList = new ArrayList<String>();
    private LinearLayout backLayout;
    private TextView retryView;
    private InputMethodManager inputMethodManager;
    private ApiManager requestManager;
    private Handler handler;

    private ProgressBar progressBar;
    private FlowLayout keywordLayout;

    private LinearLayout searchLayout;
    private ImageView clearButton;
    private ImageView searchButton;
    private AutoCompleteTextView searchInput;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder alertBuilder;

    private AppEventsLogger analyticsLogger;

    private AppDatabaseHelper historyManager;
    private SearchHistoryAdapter historyAdapter;
    private BadgeView downloadBadge;
    /**
     * Wrapped by downloadReceiver, so each broadcast with a new count goes through updateBadge.
     */
    private IndexListener downloadCountListener;
    private UpdateBageDownloadReceiver downloadReceiver;
    /**
     * loadHotKeys sends one request per entry, so each load or retry issues four requests that
     * share hotKeysListener and errorListener.
     */
    private String[] categories = {"android", "Comics", "Ebooks", "Films"};
    /**
     * Stays null until a successful response arrives, and each success replaces it with at most
     * seven entries.
     */
    private String[] hotKeys;

    private AdView facebookAdView;
    private MoPubView mopubView;

    /**
     * Defaults to all unless the launching intent has a _store_ extra. It scopes history reads,
     * inserts and deletes, the tracker screen name, and which result activity opens.
     */
    private String storeType = "all";
    /**
     * Stays DEFAULT when the search ads preference is off; otherwise setupAds replaces it with the
     * provider named by ADS_CK_KEY.
     */
    private AppConstants.AdProvider adType = AppConstants.AdProvider.DEFAULT;
    /**
     * Fallback order for the MoPub failure handler, which consumes it from the head. It starts
     * empty and is filled only when ads are on.
     */
    private ArrayList<String> adPriorityList = new ArrayList<>();
    private String adLogTag = "SearchAllActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to run before initViews, since every findViewById there reads this
        // layout.
        setContentView(R.layout.activity_search_sub);

        setupDrawer(-1, R.id.drawer_layout);

        analyticsLogger = AppEventsLogger.newLogger(this);
        // Views must exist before setupListeners attaches to them. setupListeners also uses
        // handler, historyManager, historyAdapter and requestManager, which initData creates, so
        // initData has to have run by this point.
        initViews();
        setupListeners();
    }

    @Override
    protected void initData() {
        // Without the extra, storeType keeps its default of all.
        if (getIntent().hasExtra("_store_")) {
            storeType = getIntent().getStringExtra("_store_");
        }
        // requestManager must be ready before loadHotKeys runs in setupListeners and before
        // onDestroy cancels by tag.
        requestManager = ApiManager.getInstance().init(this, "apiKey");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        handler = new Handler();
        historyManager = new AppDatabaseHelper(this);
        // Seeds the suggestion list with the store's stored queries before anything is typed.
        historyList = historyManager.getRecentQueriesByStore(storeType);
        historyAdapter = new SearchHistoryAdapter(this, R.layout.search_history_item, historyList,
                this);
    }

    private void initViews() {
        searchLayout = (LinearLayout) findViewById(R.id.layout_search);

        clearButton = (ImageView) findViewById(R.id.clearSearch);
        searchInput = (AutoCompleteTextView) findViewById(R.id.text_search);
        searchButton = (ImageView) findViewById(R.id.btn_search);
        backLayout = (LinearLayout) findViewById(R.id.back_menu);
        keywordLayout = (FlowLayout) findViewById(R.id.keyStaggeredCollection);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        retryView = (TextView) findViewById(R.id.btn_retry);
        searchLayout.setBackgroundResource(R.drawable.actionbar_color);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(false);
        // Runs after the views above are found; setupAds looks up the ad views in the same layout.
        setupAds();
    }

    private void setupListeners() {
        // Anonymous listener, so the receiver can push counts into updateBadge without holding the
        // activity type.
        downloadCountListener = new IndexListener() {
            @Override
            public void onIndexChanged(int index) {
                updateBadge(index);
            }
        };
        downloadReceiver = new UpdateBageDownloadReceiver(downloadCountListener);
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired.
        registerReceiver(downloadReceiver, new IntentFilter("_id.apptoko.com.ud_bdl"));
        retryView.setOnClickListener(this);
        // Started right away, so the keyword requests run while the user is still typing.
        loadHotKeys();
        backLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Starts the badge runnable after one second. The runnable keeps rescheduling itself until
        // the downloading menu view exists.
        handler.postDelayed(badgeUpdater, 1000);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text; for example, deleting the
                // last character hides it again.
                if (s.length() > 0)
                    clearButton.setVisibility(View.VISIBLE);
                else
                    clearButton.setVisibility(View.GONE);
                // The database is queried on every change, filtered by the text typed so far and
                // by storeType, so suggestions narrow as the user types.
                historyList = historyManager.getRecentQueries(s.toString(), storeType);
                historyAdapter.setHistory(historyList, true);
                historyAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The adapter is attached only after the watcher is added. Handlers below may swap in a
        // new adapter, which is why they call setAdapter again.
        searchInput.setAdapter(historyAdapter);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard search action is handled here; other actions return false so
                // the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        String searchKey = searchInput.getText().toString();
                        // The result activity is started before the history write, so a failed
                        // insert does not stop navigation.
                        startSearchResult(searchKey);
                        // When insertRecentSearch returns false, a new adapter is built from the
                        // store's stored queries, narrowed to those matching the current text, and
                        // set on the field.
                        if (!historyManager.insertRecentSearch(searchKey, storeType)) {
                            historyAdapter = new SearchHistoryAdapter(SearchAllStoreActivity.this,
                                    R.layout.search_history_item,
                                    historyManager.getRecentQueriesByStore(storeType),
                                    SearchAllStoreActivity.this);
                            historyAdapter.setHistory(historyManager.getRecentQueries(searchInput.
                                    getText().toString(), storeType), true);
                            searchInput.setAdapter(historyAdapter);
                            historyAdapter.notifyDataSetChanged();
                        }
                        // Clearing focus after submitting dismisses the suggestion dropdown with
                        // the keyboard.
                        searchInput.clearFocus();
                    } else {
                        AppVnApplication.showToast(getResources().getString(R.string.input_search),
                                AppVnApplication.MessageType.INFO);
                    }
                    // Handled is true even for empty input, so an empty submit shows only the
                    // toast.
                    handled = true;
                }
                return handled;
            }
        });

        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(logTag, "onItemClick");
            }
        });

        searchButton.setOnClickListener(this);

        // The 100 ms delay lets the field attach to its window before the soft keyboard is
        // requested.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(searchInput, 0);
            }
        }, 100);
    }

    private void setupAds() {
        com.ralbetec.ads.AdView adsotaView = (com.ralbetec.ads.AdView) findViewById(R.id.adView);
        // Ads appear only when ADS_SEARCH_KEY is true; otherwise the adView layout view is just
        // hidden.
        if (AppVnApplication.getPrefs().getBoolean(AppConstants.ADS_SEARCH_KEY, false)) {
            Log.i("Tops", "DisplayInSearch true");
            final RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewAdmob);
            RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Created on every enabled path, but only the ADM case adds it to the container.
            final com.google.android.gms.ads.AdView admobView = new com.google.android.gms.ads.AdView(this);
            // valueOf needs the stored string to match an AdProvider constant name exactly; any
            // other value throws IllegalArgumentException.
            adType = AppConstants.AdProvider.valueOf(AppVnApplication.getPrefs()
                    .getString(AppConstants.ADS_CK_KEY, AppConstants.AdProvider.DEFAULT.toString()));
            // Loaded before the switch, so the MoPub failure handler has its fallback order by the
            // time a banner fails.
            adPriorityList = SessionManager.getNetworkOrder(adType);
            if (adsotaView != null) {
                // The layout's adView starts hidden for every provider; only the ADSOTA case calls
                // load on it.
                adsotaView.setVisibility(View.GONE);
            }
            switch (adType) {
                case MOBC:
                    // The MOBC case shows no banner here; it registers for a stickee ad unit
                    // instead.
                    initMobileCore();
                    break;
                case ADM:
                    String AD_UNIT_ADMOB = AppVnApplication.getPrefs().getString("admob_b_id",
                            "YOUR_ADMOB_BANNER_UNIT_ID");

                    // When no unit id is stored, the default string is used. The break skips
                    // adding the view if the stored id is empty.
                    if (TextUtils.isEmpty(AD_UNIT_ADMOB)) {
                        Log.i("ADM", "AdUnitAdmob is empty..");
                        break;
                    } else {
                        admobView.setVisibility(View.VISIBLE);
                        admobView.setAdSize(AdSize.BANNER);
                        admobView.setAdUnitId(AD_UNIT_ADMOB);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // The view is added before loadAd, so a loaded banner appears in the
                        // container without further steps.
                        adContainer.addView(admobView, adsParams);
                        admobView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                Log.i("Admob", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Log.i("Admob", "onAdFailedToLoad:" + errorCode);

                            }
                        });
                        admobView.loadAd(adRequest);
                    }
                    break;
                case STA:
                    if (adsotaView != null) {
                        adsotaView.setVisibility(View.GONE);
                    }
                    break;
                case ADSOTA:
                    if (adsotaView != null) {
                        // Requests a banner into the layout's own ad view with the arguments 8 and
                        // true; the listener set after it only logs and tracks clicks.
                        adsotaView.loadAd(new com.ralbetec.ads.AdRequest(this), 8, true);
                        adsotaView.setVisibility(View.GONE);
                        adsotaView.setAdListener(new com.ralbetec.ads.AdRequest.AdListener() {

                            @Override
                            public void onAdLoaded() {
                                Log.i("Ads", "banner search sub result loaded");
                            }

                            @Override
                            public void onAdFailedToLoad(String reason) {
                                Log.i("Ads", "banner search sub result failed to load.." + reason);
                            }

                            @Override
                            public void onAdClicked() {
                                // The tracker can be null, so the click event is sent only when
                                // one exists.
                                if (AppVnApplication.getTracker() != null) {
                                    AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                                            .setCategory("RALBETEC_Ads_Event")
                                            .setAction("Ads_Click")
                                            .setLabel("Ads_Type_Banner-SearchSubResult")
                                            .build());
                                }
                            }

                            @Override
                            public void onAdClose() {
                            }

                        });
                    } else {
                        Log.e("Ads", "AdView is null. May me not in layout Search sub result");
                    }
                    break;
                case FACEBOOK:
                    if (adsotaView != null) {
                        adsotaView.setVisibility(View.GONE);
                    }
                    // The container is made visible explicitly because the Facebook banner is
                    // added into it in code.
                    adContainer.setVisibility(View.VISIBLE);
                    String fb_ads_placementId = AppVnApplication.getPrefs().getString("fb_ads_banner_id", "");
                    facebookAdView = new AdView(this, fb_ads_placementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    // The view is kept in facebookAdView so onDestroy can destroy it.
                    adContainer.addView(facebookAdView, adsParams);
                    facebookAdView.loadAd();
                    break;
                case MOPUB:
                    // The container and params are passed along so a retry from the failure
                    // handler can call this method with the same arguments.
                    loadMoPubBanner(adContainer, adsParams);
                    break;

            }
        } else {
            Log.i("Tops", "DisplayInSearch false");
            if (adsotaView != null) {
                adsotaView.setVisibility(View.GONE);
            }
        }
    }


    private void loadMoPubBanner(final RelativeLayout adContainer, RelativeLayout.LayoutParams adsParams) {
        // Uses the MoPub view declared in the layout, not one added to adContainer.
        mopubView = (MoPubView) findViewById(R.id.adViewMopub);
        mopubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        mopubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                Log.i(adLogTag, "MoPubBan loaded");
                // The banner is shown only while the activity is not finishing.
                if (SearchAllStoreActivity.this != null && !(SearchAllStoreActivity.this != null && SearchAllStoreActivity.this.isFinishing())) {
                    mopubView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
                Log.i(adLogTag, " MoPubBan failed " + errorCode);
                if (SearchAllStoreActivity.this != null && !(SearchAllStoreActivity.this == null || (SearchAllStoreActivity.this != null && SearchAllStoreActivity.this.isFinishing()))) {
                    // An empty priority list means no fallback is left, so the failure is only
                    // logged.
                    if (adPriorityList.size() != 0) {
                        // Only a mopub head reloads the banner, by re-entering this method. Trace
                        // with ["mopub","x"]: the first failure reloads and drops "mopub", the
                        // second only logs and drops "x", and later failures do nothing.
                        if (adPriorityList.get(0).equalsIgnoreCase("mopub")) {
                            Log.i(adLogTag, "priority fallback bn to mp so do nothing");
                            loadMoPubBanner(adContainer, adsParams);
                        } else {
                            Log.i(adLogTag, "priority fallback bn to hz so do nothing");
                        }
                        // The head is removed after the reload call is made, so every failure
                        // consumes one entry.
                        adPriorityList.remove(0);
                        // The view is hidden after the reload request, so a later onBannerLoaded
                        // has to make it visible again.
                        if (mopubView != null) {
                            mopubView.setVisibility(View.GONE);
                        }
                    }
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
        mopubView.loadAd();
    }

    private void initMobileCore() {
        Log.i("SearchAllStoreActivity", "InitMC");
        // The listener is set before MobileCore is initialised, so the ready event for the load
        // below is not missed.
        MobileCore.setAdUnitEventListener(new AdUnitEventListener() {
            @Override
            public void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType,
                                      MobileCore.AD_UNIT_TRIGGER... parameters) {
                Log.i("SearchAllStoreActivity", "cor1");
                // Events that arrive once the activity is finishing are only logged.
                if (!(SearchAllStoreActivity.this == null || (SearchAllStoreActivity.this == null || isFinishing()))) {
                    if (adUnit == MobileCore.AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_READY) {
                        // Only the DEFAULT trigger from the ready event shows the stickee; other
                        // triggers in the varargs are ignored.
                        for (final MobileCore.AD_UNIT_TRIGGER trigger : parameters) {
                            if (trigger == MobileCore.AD_UNIT_TRIGGER.DEFAULT) {
                                MobileCore.showStickee(SearchAllStoreActivity.this, trigger);
                            }
                        }
                        Log.i("SearchAllStoreActivity", "cor2");

                    } else if (adUnit == MobileCore.AD_UNITS.STICKEEZ && (
                            eventType == EVENT_TYPE.AD_UNIT_CLICK || eventType == EVENT_TYPE.AD_UNIT_DISMISSED)) {
                        // clicks and dismissals of the stickee are not logged
                    } else {
                        Log.i("SearchAllStoreActivity", "cor:eventType " + eventType.toString()
                                + "uni:" + adUnit.toString());
                    }
                } else
                    Log.i("SearchAllStoreActivity", "onAdUnitEvent & Home activity is finishing..");

            }
        });
        // The application's initMobileCore result decides whether the stickee unit is loaded now;
        // on false, only a log line is written.
        if (AppVnApplication.getInstance().initMobileCore(getApplicationContext()) == false)
            Log.i("SearchAllStoreActivity", "cor-ini");
        else {
            Log.i("SearchAllStoreActivity", "cor-load");
            MobileCore.loadAdUnit(MobileCore.AD_UNITS.STICKEEZ, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
        }
    }


    private void loadHotKeys() {
        // Each category gets its own request under the same tag, and responses can arrive in any
        // order.
        for (int i = 0; i < categories.length; i++) {
            requestManager.getHotKeywords(requestTag, categories[i], hotKeysListener, errorListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause so the event logger sees foreground time.
        AppEventsLogger.activateApp(this);
        // Refreshes the badge from the shared count, since broadcasts may have been missed while
        // paused. The call does nothing if the badge is not yet created.
        updateBadge(AppVnApplication.downloadingCount);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Does nothing until badgeUpdater has created the badge; the parameter is the download count
     * to show.
     */
    private void updateBadge(int second) {
        if (downloadBadge != null) {
            downloadBadge.setText("" + second);
            // With 3 downloads the badge reads 3 and is shown. With 0 it still reads 0 but is made
            // invisible, and it is only shown again once the count is positive.
            if (second > 0) {
                if (!downloadBadge.isShown())
                    downloadBadge.show();
            } else {
                if (downloadBadge.isShown())
                    downloadBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Retries every second until the downloading menu item exists to attach the badge to
    Runnable badgeUpdater = new Runnable() {
        @Override
        public void run() {
            // Retries every second until the downloading menu item exists to attach the badge to.
            View target = findViewById(R.id.menu_downloading);
            if (target == null) {
                handler.postDelayed(this, 1000);
                return;
            }
            // Once created, the badge stays set and the runnable stops rescheduling itself.
            downloadBadge = new BadgeView(SearchAllStoreActivity.this, target);
            if (downloadBadge == null) {
                handler.postDelayed(this, 1000);
                return;
            }
            downloadBadge.setBadgeBackgroundColor(getResources().getColor(R.color.red));
            // Applies the current shared count right away instead of waiting for the next
            // broadcast.
            updateBadge(AppVnApplication.downloadingCount);
        }
    };

    @Override
    protected void onDestroy() {
        // Closes the database behind the history queries; nothing else in this activity closes it.
        if (historyManager != null)
            historyManager.closeWritableDatabase();
        if (facebookAdView != null)
            facebookAdView.destroy();

        if (mopubView != null) {
            mopubView.destroy();
        }
        // Pairs with registerReceiver in setupListeners.
        unregisterReceiver(downloadReceiver);
        if (handler != null) {
            // Removes any pending badgeUpdater post so it cannot run after destroy.
            handler.removeCallbacks(badgeUpdater);
        }
        // Cancels every pending request sent under requestTag by loadHotKeys.
        requestManager.cancelRequest(requestTag);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Swaps retry for the progress bar and re-sends all four category requests.
                retryView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadHotKeys();
                break;
            case R.id.back_menu:
                finish();
                break;
            case R.id.clearSearch:
                // Emptying the text fires the watcher, which hides the clear icon and reloads
                // unfiltered history; the explicit GONE repeats that.
                searchInput.setText("");
                searchInput.requestFocus();
                clearButton.setVisibility(View.GONE);
                break;
            case R.id.btn_search:
                Log.e("searchActivity", "clicked search");
                // Same flow as the keyboard search action, but focus is cleared before the history
                // write instead of after it.
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    String searchKey = searchInput.getText().toString();
                    startSearchResult(searchKey);
                    searchInput.clearFocus();
                    if (!historyManager.insertRecentSearch(searchKey, storeType)) {
                        historyAdapter = new SearchHistoryAdapter(SearchAllStoreActivity.this,
                                R.layout.search_history_item,
                                historyManager.getRecentQueriesByStore(storeType),
                                SearchAllStoreActivity.this);
                        historyAdapter.setHistory(historyManager.getRecentQueries(
                                searchInput.getText().toString(), storeType), true);
                        searchInput.setAdapter(historyAdapter);
                        historyAdapter.notifyDataSetChanged();
                    }
                } else {
                    AppVnApplication.showToast(getResources().getString(R.string.input_search),
                            AppVnApplication.MessageType.INFO);
                }
                break;
        }
    }

    private void startSearchResult(String searchKey) {
        // Analytics run before the query is trimmed, so the tracked label keeps the raw text.
        if (AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().send(
                    new HitBuilders.EventBuilder()
                            .setCategory("UI-action")
                            .setAction("Search")
                            .setLabel("search keyword: " + searchKey).build());
        }
        if (analyticsLogger != null) {
            analyticsLogger.logEvent("Android-click-search-in-ALL-STORES");
        }
        // Drops only one trailing space: "cats " becomes "cats", while "cats  " becomes "cats ".
        if (searchKey.endsWith(" ")) {
            searchKey = searchKey.substring(0, searchKey.length() - 1);
        }
        // The ringtones store opens RingtoneSearchResultActivity; every other store value,
        // including all, opens SearchAllStoreResultActivity.
        Intent intentResult = new Intent(SearchAllStoreActivity.this, storeType.equals("ringtones")
                ? RingtoneSearchResultActivity.class : SearchAllStoreResultActivity.class);
        // The extra keys searhc_query and _store_ must match what the result activities read.
        intentResult.putExtra("searhc_query", searchKey);

        intentResult.putExtra("_store_", storeType);
        startActivity(intentResult);
    }

    @Override
    public void onIndexedNameSelected(int index, String keyword) {
        if (historyManager != null) {
            historyManager.deleteRecentSearch(keyword, storeType);
            historyAdapter.removeItem(index);
        }
    }

    private void showHotKeys() {
        // An empty data array gives a zero-length array here, and nothing is added.
        if (hotKeys.length > 0) {
            final LayoutInflater inflater = LayoutInflater.from(SearchAllStoreActivity.this);
            for (int i = 0; i < hotKeys.length; i++) {
                // Each response appends its keywords to keywordLayout without removing earlier
                // ones, so four successes can add up to twenty-eight chips.
                View child = inflater.inflate(R.layout.search_index_layout, null);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView searchKeyText = (TextView) child.findViewById(R.id.search_key);
                searchKeyText.setText(hotKeys[i]);
                // The tag holds the keyword that the click handler reads back.
                searchKeyText.setTag(hotKeys[i]);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a hot keyword opens results directly, without writing it to
                        // search history.
                        startSearchResult(searchKeyText.getTag().toString());
                    }
                });
                keywordLayout.addView(child, params);
            }
        }
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error, String keyword) {
            // HttpErrorHandler gets the error first; the views below are updated in every case.
            HttpErrorHandler.handleUnauthorized(error);
            progressBar.setVisibility(View.GONE);
            // Any single failed category request shows retry, even if other categories succeeded.
            retryView.setVisibility(View.VISIBLE);
            if (error.networkResponse != null) {
                Log.e("getCate", "Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.e("getCate", "Error status " + error.getMessage());
            }
        }
    };

    private Response.Listener<JSONObject> hotKeysListener = new Response
            .Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject json, String searchKey) {
            // The progress bar is hidden on every response, whether it succeeds or fails.
            progressBar.setVisibility(View.GONE);
            if (json != null) {
                try {
                    // getBoolean throws JSONException when status is missing, which lands in the
                    // catch and shows retry.
                    boolean status = json.getBoolean("status");
                    if (status) {
                        Log.e("getHotKeysOk", "getHotKeysSuccessListener json:" + json.toString());
                        JSONArray result = json.getJSONArray("data");
                        // show at most seven hot keywords
                        int NUMBER_OF_KEYS = 0;
                        // Caps the count at seven: 10 results give 7 keywords, and 4 give 4.
                        NUMBER_OF_KEYS = result.length() <= 7 ? result.length() : 7;
                        hotKeys = new String[NUMBER_OF_KEYS];
                        for (int i = 0; i < NUMBER_OF_KEYS; i++) {
                            hotKeys[i] = result.getString(i);
                        }
                        // Runs once per successful category response, adding that response's
                        // keywords.
                        showHotKeys();
                    } else {
                        Log.e("response", "get response failed, status false");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response shows retry so the user can request all categories
                    // again.
                    retryView.setVisibility(View.VISIBLE);
                    Log.e("getCategory", "get response failed - json exception");
                }
            } else {
                // A null body is treated like a failed load and offers retry.
                retryView.setVisibility(View.VISIBLE);
                Log.e("getCategory", "get response failed - json null");
            }
        }
    };

    @Override
    protected void onStart() {
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        if (AppVnApplication.getTracker() != null) {
            // The screen name carries the store, for example "Search all" when no _store_ extra
            // was given.
            AppVnApplication.getTracker().setScreenName("Search " + storeType);
            AppVnApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Paired with reportActivityStart in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

}
