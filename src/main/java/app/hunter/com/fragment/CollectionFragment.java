/*
 * Shows a list of collection units, fetched from the API or read from cache when offline, with
 * native ads from Facebook or MoPub mixed in. initData starts the ad loads and the data request
 * together and arms a timeout. tryDisplay draws the list once the data exists and either three
 * Facebook ad attempts are counted or the timeout has fired. Facebook ads are inserted as extra
 * units at positions 0, 5 and 9, while MoPub ads replace the rows at those indices. The handler,
 * counters and ad collections are shared by all callbacks, and onDestroyView cancels the pending
 * runnables.
 */
package app.hunter.com.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.adapter.AdapterItem2;
import app.hunter.com.adapter.CollectionRowAdapter;
import app.hunter.com.adapter.CollectionRowItem;
import app.hunter.com.adapter.MopubAdItem2;
import app.hunter.com.adapter.NativeAdItem3;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.CacheUtil;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.StoreNavigation;
import app.hunter.com.commons.TraceLog;
import app.hunter.com.model.CollectionUnit;
import app.hunter.com.network.ApiManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;
import com.volley.Response;
import com.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collection list page with native ads inserted into the list
 */
public class CollectionFragment extends BaseFragment2 {

    /**
     * Inflated without a parent and added as the list header, so it scrolls with the rows.
     */
    private View topBannerView;
    /**
     * Guards initData so ads and the collection are requested only once per fragment instance.
     */
    private boolean initialized = false;

    private TextView retryView;
    private ListView listView;
    private ProgressBar progressBar;

    private ApiManager apiClient;
    private NativeAd thirdFbAd = null;
    private NativeAd secondFbAd = null;
    private NativeAd firstFbAd = null;

    /**
     * Read from preferences in onCreateView and read again in initData. insertFacebookAds acts
     * only when it is FACEBOOK, and the poll loads MoPub only when it is MOPUB.
     */
    private AppConstants.AdProvider adNetwork = AppConstants.AdProvider.DEFAULT;

    /**
     * Counts finished ad attempts, and 3 means the batch is complete. Loads routed through
     * registerFbAd raise it. So do loads of an unrecognised ad in routeLoadedFbAd and errors on the
     * first Facebook ad only.
     */
    private int adLoadCount = 0;
    /**
     * Set by timeoutRunnable and not cleared in this class. Once true, tryDisplay draws the list
     * as soon as data exists, and registerFbAd no longer calls tryDisplay.
     */
    private boolean timedOut = false;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. The timeout and poll runnables go through it so that onDestroyView can cancel
     * them.
     */
    private Handler handler = new Handler();

    /**
     * Delay for the timer armed by loadFacebookAds. initData and the retry click arm the same
     * runnable at 3000 ms, so whichever post fires first sets timedOut.
     */
    public final static int AD_TIMEOUT_MS = 4000;

    /**
     * Waits until the activity is created, then loads the MoPub ads
     */
    private Runnable mopubPollRunnable = new Runnable() {
        @Override
        public void run() {
            // loadMopubAds passes getActivity() to MoPubNative, so the load waits here and
            // re-polls every 500 ms. Clearing the flag gives one load for each time
            // onActivityCreated sets it.
            if (activityCreated) {
                activityCreated = false;
                if (adNetwork == AppConstants.AdProvider.MOPUB) {
                    Log.i("CollectionFragment", "Load MP after ACreated");
                    loadMopubAds();
                }

            } else {
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Set in onActivityCreated and consumed by mopubPollRunnable.
     */
    private boolean activityCreated = false;
    /**
     * Called when loading the ads has timed out
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // After the timer fires it only forces display when the count has not reached 3. If
            // the count did reach 3, the path in registerFbAd or routeLoadedFbAd has already handled
            // display.
            if (adLoadCount != 3) {
                // Set before tryDisplay so that its timeout branch can show the list with whatever
                // ads have loaded. If the data has not arrived yet, the tryDisplay call in
                // handleResponse shows it later.
                timedOut = true;
                tryDisplay();
            }
        }
    };

    /**
     * Loaded Facebook ads keyed by ad title. fbAdTitles keeps the arrival order of distinct
     * titles, and that order decides which ad goes to position 0, 5 or 9.
     */
    private HashMap<String, NativeAd> fbAdsByTitle = new HashMap<>();
    private ArrayList<String> fbAdTitles = new ArrayList<>();

    /**
     * MoPub ads keyed by a generated string. mopubAdKeys keeps arrival order, so populateList
     * always takes the oldest remaining ad.
     */
    private ArrayList<String> mopubAdKeys = new ArrayList<>();
    private HashMap<String, com.mopub.nativeads.NativeAd> mopubAds = new HashMap<String, com.mopub.nativeads.NativeAd>();

    private CollectionRowItem adapter;
    /**
     * Null until a successful response is parsed, and tryDisplay draws nothing while it is null.
     * insertFacebookAds adds ad units to this same list.
     */
    private ArrayList<CollectionUnit> collectionUnits;

    /**
     * Instantiate a new CollectionFragment
     *
     * @return CollectionFragment
     */
    public static CollectionFragment newInstance() {
        return new CollectionFragment();
    }

    @Override
    protected void initialize() {
        // initData repeats this binding when apiClient is still null, so it does not depend on
        // this hook having run first.
        this.apiClient = ApiManager.getInstance().init(getActivity(), "apiKey");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /* Init ads at the startup*/
        activityCreated = true;
    }

    /**
     * Initialize views and other components from the resources
     *
     * @param inflater           used to inflate the view
     * @param container          container view
     * @param savedInstanceState saved instance state
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.collection_fragment_layout, container, false);
        topBannerView = inflater.inflate(R.layout.top_banner_layout, null);
        listView = (ListView) rootView.findViewById(R.id.listCollections);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        this.retryView = (TextView) rootView.findViewById(R.id.retry);
        // On older Android versions addHeaderView must come before setAdapter. Here setAdapter is
        // called only later, in populateList.
        this.listView.addHeaderView(topBannerView);
        // valueOf throws IllegalArgumentException when the stored string is not a constant name.
        // The default here is DEFAULT, while initData falls back to FACEBOOK, so with no stored
        // value the two readings differ.
        adNetwork = AppConstants.AdProvider.valueOf(AppVnApplication.getPrefs().getString(AppConstants.ADS_CK_KEY, AppConstants.AdProvider.DEFAULT.toString()));

        return rootView;
    }

    /**
     * After the view created.
     *
     * @param root  created view
     * @param state saved instance state
     */
    @Override
    public void onViewCreated(View root, Bundle state) {
        super.onViewCreated(root, state);
        // The retry path reloads Facebook ads whatever adNetwork is, then re-requests the data and
        // arms a 3000 ms timeout. loadFacebookAds arms another timeout at AD_TIMEOUT_MS.
        this.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                loadFacebookAds();

                requestCollection();
                handler.postDelayed(timeoutRunnable, 3000);

            }
        });
    }

    /**
     * Init data for this view
     */
    public void initData() {
        if (!initialized) {
            if (apiClient == null) {
                apiClient = ApiManager.getInstance().init(getActivity(), "apiKey");
            }
            adNetwork = AppConstants.AdProvider.valueOf(AppVnApplication.getPrefs().getString(AppConstants.ADS_CK_KEY, AppConstants.AdProvider.FACEBOOK.toString()));

            if (adNetwork == AppConstants.AdProvider.FACEBOOK) {
                loadFacebookAds();
            } else if (adNetwork == AppConstants.AdProvider.MOPUB) {
                // MoPub loading waits on mopubPollRunnable and does not start here.
                handler.postDelayed(mopubPollRunnable, 500);
            }
            requestCollection();
            // For Facebook this is the earlier of two timers. For MoPub it is the only one, and
            // adLoadCount stays at 0, so the list appears when the timeout fires, or when data
            // arriving after it calls tryDisplay with timedOut set.
            handler.postDelayed(timeoutRunnable, 3000);

            initialized = true;
        }
    }

    /**
     * Load three Facebook native ads
     */
    private void loadFacebookAds() {
        // All three ads use the same placement id, read from preferences.
        final String adNativeId = AppVnApplication.getPrefs().getString("fb_ads_native_id", "");

        // Each ad object is kept in a field so routeLoadedFbAd can tell them apart by identity.
        // The three loads run at the same time, and their callbacks may arrive in any order.
        firstFbAd = new NativeAd(AppVnApplication.getInstance(), adNativeId);
        firstFbAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("Collection", "1.onGetNativeAdsError:" + adError.getErrorMessage());
                adLoadCount++;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i("Collection", "1.onAdLoaded:");
                routeLoadedFbAd(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i("Collection", "1.onAdClick");
            }
        });
        firstFbAd.loadAd();

        secondFbAd = new NativeAd(AppVnApplication.getInstance(), adNativeId);
        secondFbAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // When the second or third ad fails, these three listeners can raise adLoadCount
                // to at most 2, which leaves display to the timeout.
                Log.i("Collection", "2.onGetNativeAdsError:" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i("Collection", "2.onAdLoaded:");
                routeLoadedFbAd(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i("Collection", "2.onAdClick");
            }
        });
        secondFbAd.loadAd();

        thirdFbAd = new NativeAd(AppVnApplication.getInstance(), adNativeId);
        thirdFbAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("Collection", "3.onGetNativeAdsError:" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i("Collection", "3.onAdLoaded:");
                routeLoadedFbAd(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i("Collection", "3.onAdClick");
            }
        });
        thirdFbAd.loadAd();

        // removeCallbacks in registerFbAd, routeLoadedFbAd and tryDisplay cancels every pending
        // post of this runnable, including the 3000 ms one.
        handler.postDelayed(timeoutRunnable, AD_TIMEOUT_MS);

    }

    private void loadMopubAds() {
        // Three identical requests are made, and each load is appended to mopubAdKeys and
        // mopubAds. Nothing here counts toward adLoadCount or calls tryDisplay, so only ads stored
        // before populateList runs are shown.
        MoPubNative moPubNative = new MoPubNative(getActivity(), "YOUR_MOPUB_AD_UNIT_ID", new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(com.mopub.nativeads.NativeAd nativeAd) {
                // The key is the current time in milliseconds with a random 0 to 9999 appended as
                // text. For example, time 1000 and random 42 give "100042". The random part
                // separates loads that fall in the same millisecond.
                String adKey = "" + System.currentTimeMillis() + nextRandomId();
                Log.i("CollectionFragment", "onMPNativeLoaded - " + adKey);
                mopubAdKeys.add(adKey);
                mopubAds.put(adKey, nativeAd);
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                Log.i("CollectionFragment", "onMPNativeFail " + (nativeErrorCode != null ? nativeErrorCode.toString() : " unknown error"));
            }
        });
        // A single renderer, binding the title, main image, call to action and privacy icon views,
        // is shared by all three requests.
        MoPubStaticNativeAdRenderer moPubAdRenderer = new MoPubStaticNativeAdRenderer(
                new ViewBinder.Builder(R.layout.promote_nativeads_mopub_home_layout)
                        .titleId(R.id.appTitle)
                        .mainImageId(R.id.appImage)
                        .callToActionId(R.id.nativeAction)
                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                        .build()
        );
        moPubNative.registerAdRenderer(moPubAdRenderer);
        moPubNative.makeRequest();

        moPubNative = new MoPubNative(getActivity(), "YOUR_MOPUB_AD_UNIT_ID", new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(com.mopub.nativeads.NativeAd nativeAd) {
                String adKey = "" + System.currentTimeMillis() + nextRandomId();
                Log.i("CollectionFragment", "onMPNativeLoaded2 - " + adKey);
                mopubAdKeys.add(adKey);
                mopubAds.put(adKey, nativeAd);
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                Log.i("CollectionFragment", "onMPNativeFail2 " + (nativeErrorCode != null ? nativeErrorCode.toString() : " unknown error"));
            }
        });
        moPubNative.registerAdRenderer(moPubAdRenderer);
        moPubNative.makeRequest();

        moPubNative = new MoPubNative(getActivity(), "YOUR_MOPUB_AD_UNIT_ID", new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(com.mopub.nativeads.NativeAd nativeAd) {
                String adKey = "" + System.currentTimeMillis() + nextRandomId();
                Log.i("CollectionFragment", "onMPNativeLoaded3 - " + adKey);
                mopubAdKeys.add(adKey);
                mopubAds.put(adKey, nativeAd);
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                Log.i("CollectionFragment", "onMPNativeFail3 " + (nativeErrorCode != null ? nativeErrorCode.toString() : " unknown error"));
            }
        });
        moPubNative.registerAdRenderer(moPubAdRenderer);
        moPubNative.makeRequest();

    }

    private int nextRandomId() {
        // A new Random is created on each call, and the result lies in 0 to 9999 inclusive.
        Random rand = new Random();
        return rand.nextInt(10000);
    }

    /**
     * Request data from API
     */
    private void requestCollection() {
        // When offline, the cache is read after 100 ms through a new Handler on the calling
        // thread's looper. That post does not go through handler, so onDestroyView does not cancel
        // it.
        if (AppVnApplication.isNetworkAvailable()) {
            apiClient.getCollection(178, responseListener, errorListener, "178");
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFromCache();
                }
            }, 100);
        }
    }

    /**
     * Routes a loaded Facebook ad to its registration
     *
     * @param ad the loaded ad
     */
    private void routeLoadedFbAd(Ad ad) {
        // Matching is by reference against the current fields. After a retry calls loadFacebookAds
        // again, callbacks from the older ad objects fall through to the last branch, which still
        // counts them.
        if (ad == firstFbAd) {
            registerFbAd(firstFbAd);
        } else if (ad == secondFbAd) {
            registerFbAd(secondFbAd);
        } else if (ad == thirdFbAd) {
            registerFbAd(thirdFbAd);
        } else {
            Log.i("Collection", "!!!");
            adLoadCount++;
            if (adLoadCount == 3) {
                // Unlike registerFbAd, this branch calls tryDisplay whether or not the count has
                // reached 3, and tryDisplay's own condition decides.
                handler.removeCallbacks(timeoutRunnable);
            }
            tryDisplay();
        }
    }

    /**
     * When the view destroyed, we remove all of our callbacks and runnable events
     */
    @Override
    public void onDestroyView() {
        // Cancels pending timeout and poll posts so they cannot run against views that are being
        // torn down.
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(mopubPollRunnable);

        super.onDestroyView();
    }

    /**
     * Register the ad
     *
     * @param ad FB Ads that need to be registered
     */
    private synchronized void registerFbAd(NativeAd ad) {
        // The count rises before the duplicate check. An ad whose title is already stored still
        // counts toward 3 but is not stored again.
        adLoadCount++;
        if (!fbAdsByTitle.containsKey(ad.getAdTitle())) {
            fbAdTitles.add(ad.getAdTitle());
            fbAdsByTitle.put(ad.getAdTitle(), ad);
        }
        // After a timeout, display is left to the timer and handleResponse, so reaching 3 late
        // does not call tryDisplay.
        if (adLoadCount == 3 && !timedOut) {
            handler.removeCallbacks(timeoutRunnable);
            tryDisplay();
        }
    }

    /**
     * Try to display the Ads on the list
     */
    private synchronized void tryDisplay() {
        Log.i("Collection", "attempt to display:pushCount:" + adLoadCount + ",items:"
                + (collectionUnits == null ? "items null" : "items:" + collectionUnits.size()) + ",Time out = " + timedOut);
        // Draws only when data exists and either the count is 3 or the timeout has fired. For
        // example, count 2 with data waits, while count 2 with data after the timeout draws.
        if (((adLoadCount == 3) && (collectionUnits != null)) || ((collectionUnits != null) && timedOut)) {
            handler.removeCallbacks(timeoutRunnable);

            if (progressBar != null && progressBar.isShown()) {
                // The progress bar change is posted to the UI thread and re-checks that the
                // activity still exists and is not finishing.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            if (!getActivity().isFinishing()) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
            // populateList returns early itself when the fragment has no activity.
            populateList();
        }
    }

    /**
     * Load data from cache
     */
    private void loadFromCache() {
        // When the cache file is missing, this is null and handleResponse shows the retry view.
        JSONObject objAllItems = CacheUtil.readCacheFile(false, StoreNavigation.collection(), "");
        if (objAllItems != null) {
            TraceLog.debug("xxx-getCollectionFromCache-jsonCache=" + objAllItems.toString());
        }
        // A null cache result is passed on as is. The false flag keeps handleResponse from
        // rewriting the cache with what was just read.
        handleResponse(objAllItems, false);
    }

    /**
     * Handle the response from the API call
     *
     * @param response    a json object
     * @param cacheOnline flag indicator if we can write cache or not
     */
    private void handleResponse(JSONObject response, boolean cacheOnline) {
        if (response != null) {
            try {
                // getBoolean throws JSONException when status is missing or cannot be read as a
                // boolean, and that leads to the retry path below.
                boolean status = response.getBoolean("status");
                if (status) {
                    if (cacheOnline) {
                        // Only network responses with a true status are cached, so a failed reply
                        // never replaces the stored copy.
                        CacheUtil.writeCacheFile(response.toString(), StoreNavigation.collection(), "");
                    }
                    // Replaces any earlier list. If ads are not done and the timeout has not
                    // fired, a later ad or timer callback draws it.
                    collectionUnits = JsonUtil.parseCollectionUnits(response);
                    // Try show Ads and List data
                    tryDisplay();
                } else {
                    Log.i("getCollectionOk", "get response failed " + response.toString());
                    showRetry();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i("getCollectionOk", "get response failed - json exception");
                showRetry();
            }
        } else {
            showRetry();
        }
    }


    /**
     * Swap the spinner for the retry view
     */
    private void showRetry() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (retryView != null) {
            retryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On Activity Ready
     */
    @Override
    protected void onActivityReady() {

    }

    /**
     * Listener for a successful collection response
     */
    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String callingMethod) {
            handleResponse(response, true);
        }

    };

    /**
     * Listener on error when we failed to call data from the API url
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, String callingMethod) {
            HttpErrorHandler.handleUnauthorized(error);
            // Mirrors showRetry by hiding the spinner and offering retry. The ad state is left as
            // it is.
            if( progressBar != null ) {
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            retryView.setVisibility(View.VISIBLE);

            // error.networkResponse carries the response details when there was one. Otherwise the message is
            // logged if it is present.
            if (error.networkResponse != null) {
                Log.i("getCollectionError", "Error status " + error.networkResponse.statusCode);
            } else {
                if (error.getMessage() != null) {
                    Log.i("getCollectionError", "Error status " + error.getMessage());
                }
            }

        }
    };


    /**
     * Populate/display the result list with inserted ads
     */
    protected void populateList() {

        if (getActivity() != null) {
            // Facebook ads go into collectionUnits first, so the loop below sees them as units
            // with adNativeKey set, and the MoPub indices 0, 5 and 9 count those inserted units.
            insertFacebookAds();

            Typeface robotoMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

            ArrayList<AdapterItem2> adapterItems = new ArrayList<>();
            for (int i = 0; i < collectionUnits.size(); i++) {
                // A non-empty adNativeKey marks an inserted ad unit, and its NativeAd is looked up
                // by the title stored as the key.
                if (!TextUtils.isEmpty(collectionUnits.get(i).adNativeKey)) {
                    adapterItems.add(new NativeAdItem3(getActivity(), collectionUnits.get(i), robotoMedium, fbAdsByTitle.get(collectionUnits.get(i).adNativeKey)));
                } else {
                    // A MoPub ad takes the place of the unit at index 0, 5 or 9 and is not added
                    // beside it. For example, with two queued ads, indices 0 and 5 show ads and
                    // index 9 shows its normal row.
                    if (mopubAds.size() > 0 && (i == 0 || i == 5 || i == 9)) {
                        if (mopubAdKeys.size() > 0 && mopubAds.containsKey(mopubAdKeys.get(0))) {
                            MopubAdItem2 adItem = new MopubAdItem2(getActivity(), mopubAds.get(mopubAdKeys.get(0)));
                            // The key and the ad are removed together, keeping the list and map in
                            // step, so each ad is shown once.
                            mopubAds.remove(mopubAdKeys.get(0));
                            mopubAdKeys.remove(0);
                            adapterItems.add(adItem);
                        } else {
                            adapterItems.add(new CollectionRowItem(getActivity(), collectionUnits.get(i), robotoMedium));
                        }
                    } else {
                        adapterItems.add(new CollectionRowItem(getActivity(), collectionUnits.get(i), robotoMedium));
                    }

                }

            }

            // A new adapter is built on every call and replaces whatever the list showed before.
            CollectionRowAdapter adapter = new CollectionRowAdapter(getActivity(), adapterItems);
            listView.setAdapter(adapter);
        }
    }

    private void insertFacebookAds() {
        // Target positions are used in order, one per distinct ad title, so at most three ads are
        // inserted.
        ArrayList<Integer> adsPos = new ArrayList<>();
        adsPos.add(0);
        adsPos.add(5);
        adsPos.add(9);
        if (adNetwork == AppConstants.AdProvider.FACEBOOK) {
            for (int i = 0; i < fbAdTitles.size(); i++) {
                // Any title after the third finds no position left and ends the method.
                if (adsPos.size() == 0) {
                    Log.i("Collection", "MP Do loop insert but adspos size == 0 so do nothing");
                    return;
                }
                CollectionUnit item = new CollectionUnit();
                // The ad unit copies the body, cover image URL and title from the stored NativeAd.
                // It uses the title as adNativeKey for the lookup in populateList.
                item.description = fbAdsByTitle.get(fbAdTitles.get(i)).getAdBody();
                item.imgUrl = fbAdsByTitle.get(fbAdTitles.get(i)).getAdCoverImage().getUrl();
                item.title = fbAdsByTitle.get(fbAdTitles.get(i)).getAdTitle();
                item.adNativeKey = fbAdTitles.get(i);
                // Positions refer to the list as it grows. With 10 units, an ad goes to 0 (11
                // items), then to 5 (12 items), then to 9. With 4 units, the first ad makes 5
                // items, so position 5 is clamped to index 4 and that ad lands just before the
                // last unit.
                int insAt = adsPos.get(0);
                if (insAt > (collectionUnits.size() - 1)) {
                    insAt = (collectionUnits.size() - 1);
                }
                collectionUnits.add(insAt, item);
                Log.i("Collection", "MP insert native in pos:" + insAt);
                adsPos.remove(0);
            }
        }
    }
}
