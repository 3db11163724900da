/*
 * Shows a paged list of store items for one category and top list, and mixes native ads from
 * Facebook, Heyzap and MoPub into it. initialize reads the arguments, and loadContent then
 * requests native ads before any content: the first page is fetched by the ad timeout, later pages
 * once all three Facebook requests have answered or the timeout fires, and providers other than
 * those three fetch at once. handleContentResponse turns each page into adapter rows, drawing ads
 * from per-network queues, while onLoadMore repeats the cycle with a larger offset. A top banner
 * from the configured network falls back through bannerPriority when it fails, and marquee banners
 * come from the API or the cache. Favorite, buy and download actions from the rows end in requests
 * whose answers send download jobs to the ObserverManager service, and DownloadStatusReceiver
 * feeds progress back into the adapter.
 */
package app.hunter.com.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.LoginActivity;
import app.hunter.com.R;
import app.hunter.com.adapter.AdapterItem;
import app.hunter.com.adapter.AppListItem;
import app.hunter.com.adapter.ItemListAdapter;
import app.hunter.com.adapter.ItemListAdapter.ViewType;
import app.hunter.com.adapter.PromoteMopubNativeAdapter;
import app.hunter.com.adapter.PromoteNativeAdsAdapter;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.AppConstants.AdProvider;
import app.hunter.com.commons.AppConstants.TopListType;
import app.hunter.com.commons.CacheUtil;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.FavoriteUtil;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.InstallTask;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.LogUtil;
import app.hunter.com.commons.RootChecker;
import app.hunter.com.commons.StoreNavigation;
import app.hunter.com.commons.TraceLog;
import app.hunter.com.download.DownloadDatabase;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.listeners.ContentOptionsListener;
import app.hunter.com.listeners.FlagListener;
import app.hunter.com.model.BannerItem;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.model.GetDownloadLinkParams;
import app.hunter.com.network.ApiManager;
import app.hunter.com.network.RequestManager;
import app.hunter.com.receiver.ConnectivityChangedChildReceiver;
import app.hunter.com.service.download.GpLinkTask;
import app.hunter.com.service.check.AccountTokenChecker;
import app.hunter.com.service.check.DownloadLinkListener;
import app.hunter.com.service.check.ResultCallback;
import app.hunter.com.view.AlertHelper;
import app.hunter.com.view.LoadMoreListView;
import app.hunter.com.view.MediumAdImageView;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.hololunlo.Hololunlo;
import com.ironsource.mobilcore.MobileCore;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListFragment extends BaseFragment2 implements AdapterView.OnItemClickListener,
		ContentOptionsListener, LoadMoreListView.OnLoadMoreListener {
	/**
	 * Bundle key under which onSaveInstanceState stores topKey and onActivityCreated reads it
	 * back, so the chosen top list survives recreation of the fragment.
	 */
	private final String stateKey = "Fragment:List";
	private static final int AUTO_INSTALL_REQUEST_CODE = 11116;
	public static final int BANNER_DELAY_MS = 5000;
	public static final int AD_TIMEOUT_MS = 3000;
	private ApiManager apiClient;
	private ConnectivityChangedChildReceiver connectivityReceiver;
	private FlagListener connectivityListener;
	private int categoryId;
	private String categoryName;
	private String storeName;
	private int storeId;
	private ItemListAdapter listAdapter;
	private LoadMoreListView listView;
	private ProgressBar loadingProgress;
	private ArrayList<ContentItemInfo> items;
	/**
	 * Start index of the page being requested. onLoadMore adds pageLimit before fetching, and
	 * contentErrorListener takes it back when a request fails after the cache stopped serving as
	 * fallback. The connectivity listener reloads only while it is below pageLimit, that is, while
	 * only the first page has been asked for.
	 */
	private int offset = 0;
	/**
	 * Passed as the request code of the login dialog in showLoginDialog; it plays no part in
	 * paging.
	 */
	public static int defaultLimit = 100;
	private int pageLimit = 20;
	/**
	 * Guards loadContent against running twice; loadContent sets it and only reloadOnConnectivity
	 * clears it.
	 */
	private boolean loading = false;
	private ProgressDialog progressDialog;
	private DownloadDatabase downloadHelper;
	private ArrayList<AdapterItem> adapterItems = new ArrayList<AdapterItem>();
	private Handler handler = new Handler();
	private DownloadStatusReceiver downloadReceiver = new DownloadStatusReceiver();
	/**
	 * Maps banner slugs to their tracking URLs, filled by handleBannerResponse; onItemClick sends
	 * a track click when a list item's application id matches one of these slugs.
	 */
	private HashMap<String, String> slugToUrl = new HashMap<String, String>();
	/**
	 * Package names whose download request the user canceled through the progress dialog.
	 * downloadLinkErrorListener skips its failure toast for them, and onActionFull removes a
	 * package again when the user starts it anew.
	 */
	private HashSet<String> canceledPackages = new HashSet<>();
	private String currentPackageName = null;
	private ContentItemInfo selectedItem;
	private String topKey;
	private String topRequestTag = "CateListFragGetTop";
	private String downloadRequestTag = "CLFrgDL";
	private String pendingStoreKey;
	/**
	 * True until the first successful content response. While true, failures and offline starts
	 * fall back to the cached list, and only that first successful network response is written to
	 * the cache.
	 */
	private boolean useCacheFallback = true;
	private View topBannerView, textBannerView;
	private MediumAdImageView textBanner1, textBanner2;
	private TextView banner1Info, banner2Info;
	private SmoothProgressBar nowLoadingBar;
	private AppEventsLogger appEventsLogger;
	/**
	 * bannerTimeUp, scrolled and bannerHidden together drive hideAdmobBanner: the AdMob banner
	 * goes only after both the timer fired and the user scrolled, and bannerHidden stops the
	 * scroll listener from hiding it again on each scroll event.
	 */
	private boolean bannerTimeUp = false;
	private boolean scrolled = false;
	private boolean bannerHidden = false;
	private Button retryButton;
	private boolean visibleFlag = false;
	private boolean adsReady = false;
	/**
	 * Static, so the Facebook native placement id read in initialize is shared by all instances;
	 * the fragment initialized last decides it.
	 */
	private static String fbNativeAdId = "";
	private int retryCount = 0;
	private boolean isNewTop;
	private NativeAd fbAdOne = null;
	private NativeAd fbAdTwo = null;
	private NativeAd fbAdThree = null;
	private HashMap<String, NativeAd> fbAdsByTitle = new HashMap<String, NativeAd>();
	/**
	 * Counts answered Facebook native requests, loaded or failed alike, whatever the name says.
	 * tryLoadTopContent fetches the page when it reaches exactly three, one per request made by
	 * loadFacebookNativeAds, and onLoadMore resets it to 0.
	 */
	private int adFailureCount = 0;
	/**
	 * Stays null until the first Heyzap ad is queued, and onLoadMore asks for more Heyzap ads only
	 * when it is non-null, so a fragment that never received one does not request Heyzap on later
	 * pages.
	 */
	private ArrayList<String> heyzapAdKeys = null;
	/**
	 * Together with fbAdsByTitle this forms a FIFO queue of ready Facebook ads keyed by ad title;
	 * the Heyzap and MoPub pairs work the same way. Each insert method takes the head key and its
	 * map entry together, so list and map must stay in step.
	 */
	private ArrayList<String> fbAdKeys = new ArrayList<String>();
	private HashMap<String, com.heyzap.sdk.ads.NativeAd> heyzapAdsByKey = new HashMap<String, com.heyzap.sdk.ads.NativeAd>();
	private boolean adTimedOut = false;
	private Typeface robotoLight, robotoMedium;
	private AdProvider adProvider = AdProvider.DEFAULT;
	/**
	 * Ordered fallback network names from SessionManager, refilled in loadContent. Each banner
	 * failure consumes its head, while handleContentResponse reads its own copy of the order to
	 * choose the second network for native ad slots.
	 */
	private ArrayList<String> bannerPriority = new ArrayList<String>();
	private ArrayList<String> mopubAdKeys = new ArrayList<String>();
	private HashMap<String, com.mopub.nativeads.NativeAd> mopubAdsByKey = new HashMap<String, com.mopub.nativeads.NativeAd>();
	private MoPubView mopubBanner;
	private com.facebook.ads.AdView facebookBanner;
	private BannerAdView heyzapBanner;
	// set once the activity has been created, checked by fbWaitRunnable
	private boolean created = false;
	private int fallbackCount = 0;
	private String logTag = "CategoryListFrg";

	public CategoryListFragment() {
		super();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(stateKey, topKey);
	}

	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		created = true;
		if (null != state) {
			topKey = state.getString(stateKey);
		}
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cate_list, null);
		textBannerView = inflater.inflate(R.layout.layout_text_banner, null);
		// Both Roboto faces are loaded once per view and handed to every Facebook and Heyzap ad
		// row that insertFacebookAd and insertHeyzapAd build.
		robotoLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		robotoMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		nowLoadingBar = (SmoothProgressBar) rootView.findViewById(R.id.gNowLoading);
		loadingProgress = (ProgressBar) rootView.findViewById(R.id.progress);
		retryButton = (Button) rootView.findViewById(R.id.btn_retry);
		listView = (LoadMoreListView) rootView.findViewById(R.id.list_content);
		topBannerView = inflater.inflate(R.layout.top_banner_layout, null);
		textBanner1 = (MediumAdImageView) textBannerView.findViewById(R.id.text_banner1);
		textBanner2 = (MediumAdImageView) textBannerView.findViewById(R.id.text_banner2);
		banner1Info = (TextView) textBannerView.findViewById(R.id.banner1_info);
		banner2Info = (TextView) textBannerView.findViewById(R.id.banner2_info);
		// Banner setup runs now, before loadContent fills bannerPriority, so a banner failure
		// arriving before that finds an empty priority list and starts no fallback.
		setupBannerAds();
		// After BANNER_DELAY_MS (5000 ms) the timer lets hideAdmobBanner act; the banner then goes
		// on the next scroll, or at once if the user has already scrolled.
		handler.postDelayed(bannerTimeoutRunnable, BANNER_DELAY_MS);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The adapter works on adapterItems itself, so the handlers add rows to that list and then
		// only call notifyDataSetChanged.
		listAdapter = new ItemListAdapter(getActivity(), adapterItems);

		// Headers are added before setAdapter, which older Android releases require for
		// addHeaderView. The text banner header is passed as not selectable, so it does not behave
		// as a list item; its two banner views carry their own click listeners.
		listView.addHeaderView(topBannerView);
		listView.addHeaderView(textBannerView, null, false);

		progressDialog = new ProgressDialog(getActivity());
		// Canceling the dialog drops the pending download request and marks currentPackageName as
		// canceled, which silences the later failure toast for that package in
		// downloadLinkErrorListener.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						apiClient.cancelRequest(downloadRequestTag);
						canceledPackages.add(currentPackageName);
					}
				});
		progressDialog.setMessage(getResources().getString(R.string.loading));
		progressDialog.setCancelable(true);

		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change counts as scrolling; the banner is hidden only if the
				// 5-second timer has already fired.
				scrolled = true;
				if (!bannerHidden)
					hideAdmobBanner();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setOnLoadMoreListener(this);

		retryButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadingProgress.setVisibility(View.VISIBLE);
						retryButton.setVisibility(View.GONE);
						fetchTopContent();
					}
				});

		// Add receiver intent
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("download_progressing");
		intentFilter.addAction("download_fail_or_cancel");
		intentFilter.addAction("download_complete");
		// Download progress arrives as broadcasts with plain action strings;
		// DownloadStatusReceiver turns them into row updates. This receiver stays registered until
		// onDestroy, unlike the connectivity receiver.
		getActivity().registerReceiver(downloadReceiver, intentFilter);

		registerConnectivityReceiver();
	}

	/**
	 * Hides the AdMob container only when both bannerTimeoutRunnable has fired and the user has
	 * scrolled; both events call it, so either order of the two ends in the same hidden banner.
	 */
	private void hideAdmobBanner() {
		if (bannerTimeUp) {
			if ((rootView.findViewById(R.id.adViewAdmob)) != null
					&& scrolled) {
				bannerHidden = true;
				rootView.findViewById(R.id.adViewAdmob).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the top banner only when the list-ads preference is on. The provider comes from the
	 * ADS_CK_KEY preference with Facebook as default, held in a local that shadows the adProvider
	 * field, which loadContent sets later. The com.ralbetec view is hidden before the switch, and
	 * only the ADSOTA case loads an ad into it.
	 */
	private void setupBannerAds() {
		boolean displayInList = AppVnApplication.getPrefs().getBoolean(
				AppConstants.ADS_LIST_KEY, false);
		com.ralbetec.ads.AdView actualListAdsview = (com.ralbetec.ads.AdView) rootView
				.findViewById(R.id.adView);
		if (!displayInList) {
			Log.i("Tops", "DisplayInList false");
			if (actualListAdsview != null) {
				actualListAdsview.setVisibility(View.GONE);
			}
		} else {
			Log.i("Tops", "DisplayInList true");
			RelativeLayout adLayout = (RelativeLayout) rootView
					.findViewById(R.id.adViewAdmob);
			RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (actualListAdsview != null) {
				actualListAdsview.setVisibility(View.GONE);
			}
			final com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(
					getActivity());
			// valueOf throws IllegalArgumentException if the stored text matches no AdProvider
			// constant.
			AdProvider adProvider = AdProvider.valueOf(AppVnApplication
					.getPrefs().getString(AppConstants.ADS_CK_KEY, AdProvider.FACEBOOK.toString()));
			switch (adProvider) {
			case MOBC:
				setupMobileCore();
				break;
			case ADM:
				String adsUnit = AppVnApplication
						.getPrefs()
						.getString(
								"admob_b_id",
								"YOUR_ADMOB_BANNER_AD_UNIT_ID");
				// An empty unit id leaves the AdMob view unattached and unloaded; only a log line
				// is written.
				if (!TextUtils.isEmpty(adsUnit)) {
					mAdView.setVisibility(View.VISIBLE);
					mAdView.setAdSize(AdSize.BANNER);
					mAdView.setAdUnitId(adsUnit);
					AdRequest adRequest = new AdRequest.Builder().build();
					adLayout.addView(mAdView, rlp1);
					mAdView.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							Log.i("Admob", "onAdLoaded");
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							Log.i("Admob", "onAdFailedToLoad:" + errorCode);
						}
					});
					mAdView.loadAd(adRequest);
				} else {
					Log.i("ADM", "AdUnitAdmob is empty..");
				}
				if (actualListAdsview != null) {
					actualListAdsview.setVisibility(View.GONE);
				}
				break;
			case STA:
				if (actualListAdsview != null) {
					actualListAdsview.setVisibility(View.GONE);
				}
				break;
			case ADSOTA:
				if (actualListAdsview != null) {
					actualListAdsview.loadAd(new com.ralbetec.ads.AdRequest(getActivity()),
							8, true);
					actualListAdsview.setAdListener(new com.ralbetec.ads.AdRequest.AdListener() {
						@Override
						public void onAdLoaded() {
							Log.i("Ads", "banner search sub result loaded");
						}

						@Override
						public void onAdFailedToLoad(String error) {
							Log.i("Ads",
									"banner search sub result failed to load.."
											+ error);
						}

						@Override
						public void onAdClose() {

						}
						@Override
						public void onAdClicked() {
							if (AppVnApplication.getTracker() != null) {
								AppVnApplication
										.getTracker()
										.send(new HitBuilders.EventBuilder()
												.setCategory("RALBETEC_Ads_Event")
												.setAction("Ads_Click")
												.setLabel(
														"Ads_Type_Banner-SearchSubResult")
												.build());
							}
						}
					});
	
				} else {
					Log.e("Ads",
							"AdView is null. May me not in layout Search sub result");
	
				}
				break;
			case FACEBOOK:
				if (actualListAdsview != null) {
					actualListAdsview.setVisibility(View.GONE);
				}
				loadFacebookBanner(adLayout, rlp1);
				break;
			case MOPUB:
				loadMopubBanner(adLayout, rlp1);
				break;
			case HEYZAP:
				loadHeyzapBanner(adLayout, rlp1);
				break;
			}

		}
	}


	/**
	 * Registers a listener that shows the sticky ad once the STICKEEZ unit reports ready for its
	 * DEFAULT trigger, and ignores events once the activity is gone. The unit is loaded only when
	 * initMobileCore returns true; otherwise only a log line is written.
	 */
	private void setupMobileCore() {
		Log.i("CateList", "InitMC");
		MobileCore
				.setAdUnitEventListener(new com.ironsource.mobilcore.AdUnitEventListener() {
					@Override
					public void onAdUnitEvent(
							final com.ironsource.mobilcore.MobileCore.AD_UNITS units,
							final EVENT_TYPE type,
							final com.ironsource.mobilcore.MobileCore.AD_UNIT_TRIGGER... triggers) {
						Log.i("CateList", "cor1");
						if (getActivity() == null
								|| getActivity().isFinishing()) {
							Log.i("CateList",
									"onAdUnitEvent & CateList activity is finishing..");
							return;
						}
						if (units == com.ironsource.mobilcore.MobileCore.AD_UNITS.STICKEEZ
								&& type == com.ironsource.mobilcore.AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY) {
							for (final com.ironsource.mobilcore.MobileCore.AD_UNIT_TRIGGER trigger : triggers) {
								if (trigger == com.ironsource.mobilcore.MobileCore.AD_UNIT_TRIGGER.DEFAULT) {
									MobileCore.showStickee(getActivity(),
											trigger);
								}
							}
							Log.i("CateList", "cor2");
						} else if (units == com.ironsource.mobilcore.MobileCore.AD_UNITS.STICKEEZ
								&& (type == com.ironsource.mobilcore.AdUnitEventListener.EVENT_TYPE.AD_UNIT_CLICK
								|| type == com.ironsource.mobilcore.AdUnitEventListener.EVENT_TYPE.AD_UNIT_DISMISSED)) {
							// clicks and dismissals of the stickee need no handling
						} else {
							Log.i("CateList", "cor:eventType "
									+ type.toString() + "uni:"
									+ units.toString());
						}
					}
				});
		if (!AppVnApplication.getInstance().initMobileCore(getActivity().getApplicationContext()))
			Log.i("CateList", "cor-ini");
		else {
			Log.i("CateList", "cor-load");
			MobileCore
					.loadAdUnit(
							com.ironsource.mobilcore.MobileCore.AD_UNITS.STICKEEZ,
							com.ironsource.mobilcore.MobileCore.AD_UNIT_TRIGGER.DEFAULT);
		}
	}

	/**
	 * Listens for the app's own connectivity broadcast action. When the network returns while only
	 * the first page was asked for (offset 0 is below pageLimit 20), the list is rebuilt from
	 * scratch. It is registered in onViewCreated and unregistered in onDestroyView.
	 */
	private void registerConnectivityReceiver() {
		connectivityListener = new FlagListener() {
			@Override
			public void onFlagChanged(boolean isNetworkAvailable) {
				TraceLog.debug("xxx-onConnectivityChanged-isAvailable="
						+ isNetworkAvailable);
				if (isNetworkAvailable && offset < pageLimit) {
					reloadOnConnectivity();
				}
			}
		};
		connectivityReceiver = new ConnectivityChangedChildReceiver(
				connectivityListener);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("app.hunter.com.net.conn.CONNECTIVITY_CHANGE");
		getActivity().registerReceiver(connectivityReceiver, intentFilter);
	}

	/**
	 * Clears the rows and resets the loading guard so that loadContent can run again; nothing
	 * happens if AppVnApplication reports no network by this time.
	 */
	private void reloadOnConnectivity() {
		if (AppVnApplication.isNetworkAvailable()) {
			adapterItems.clear();
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			loading = false;
			loadContent();
		}
	}

	/**
	 * Runs once per list until reloadOnConnectivity resets loading, and needs initialize to have
	 * set apiClient and topKey first. For the FACEBOOK, HEYZAP and MOPUB providers it only
	 * requests native ads: these Facebook requests pass false, so their callbacks never fetch, and
	 * adTimeoutRunnable fetches the first page after AD_TIMEOUT_MS (3000 ms). Any other provider
	 * fetches at once.
	 */
	public void loadContent() {
		// if there is no stuff to do -> return
		if (loading || apiClient == null || topKey == null)
			return;
		loading = true;
		// Marquee banners are fetched only for the "vn" language group.
		if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
			fetchBanners();
		}
		adProvider = AdProvider.valueOf(AppVnApplication.getPrefs().getString(AppConstants.ADS_CK_KEY, AdProvider.FACEBOOK.toString()));
		// Replaces bannerPriority, so banner fallbacks that happen from now on follow this order.
		bannerPriority = SessionManager.getNetworkOrder(adProvider);
		if (adProvider == AdProvider.FACEBOOK || adProvider == AdProvider.HEYZAP || adProvider == AdProvider.MOPUB) {
			loadFacebookNativeAds(false);
			Log.i("CategoryListFrg", "load FBa");
			// fbWaitRunnable then polls every 500 ms until the activity has been created and, for
			// the Facebook provider, requests a second batch of MoPub native ads.
			handler.postDelayed(fbWaitRunnable, 500);
			loadHeyzapAds();
			handler.postDelayed(adTimeoutRunnable, AD_TIMEOUT_MS);
			loadMopubNativeAds();
		} else {
			fetchTopContent();
		}
	}

	// top content
	private void fetchTopContent() {
		if (topKey == null) {
			return;
		}
		if (AppVnApplication.isNetworkAvailable() && apiClient != null) {
			apiClient.getTopContent(topRequestTag, storeId, categoryId, offset, pageLimit, 0, isNewTop ? TopListType.TOP_NEW
					: TopListType.TOP_DOWNLOAD, contentResponseListener, contentErrorListener, topKey);
		} else if (useCacheFallback) {
			loadCachedContent();
		} else {
			handleContentResponse(null, null, false);
		}
	}
	
	/**
	 * Requests three Heyzap native ads under different tags. Each loaded ad is queued through
	 * cacheHeyzapAd and errors are only logged, so Heyzap never affects when content is fetched.
	 */
	private void loadHeyzapAds() {
		com.heyzap.sdk.ads.NativeAd ad = new com.heyzap.sdk.ads.NativeAd();
		ad.setListener(new com.heyzap.sdk.ads.NativeListener() {
			@Override
			public void onAdLoaded(com.heyzap.sdk.ads.NativeAd ad) {
				cacheHeyzapAd(ad);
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
			public void onError(com.heyzap.sdk.ads.NativeError e) {
				LogUtil.logDebug("There was an error: " + e.getErrorMessage());
			}
		});
		
		ad.load("end-of-level-1");
		
		com.heyzap.sdk.ads.NativeAd ad2 = new com.heyzap.sdk.ads.NativeAd();
		ad2.setListener(new com.heyzap.sdk.ads.NativeListener() {
			@Override
			public void onAdLoaded(com.heyzap.sdk.ads.NativeAd ad) {
				LogUtil.logDebug("2.HzThe ad has been loaded");
				cacheHeyzapAd(ad);
			}

			@Override
			public void onAdShown(com.heyzap.sdk.ads.NativeAd ad) {
				LogUtil.logDebug("2.HzThe ad was shown");
			}

			@Override
			public void onAdClicked(com.heyzap.sdk.ads.NativeAd ad) {
				LogUtil.logDebug("2.HzThe ad was clicked");
			}

			@Override
			public void onError(com.heyzap.sdk.ads.NativeError e) {
				LogUtil.logDebug("2.HzThere was an error: " + e.getErrorMessage());
			}
		});
		
		ad2.load("end-of-level-2");
		
		com.heyzap.sdk.ads.NativeAd ad3 = new com.heyzap.sdk.ads.NativeAd();
		ad3.setListener(new com.heyzap.sdk.ads.NativeListener() {
			@Override
			public void onAdLoaded(com.heyzap.sdk.ads.NativeAd ad) {
				LogUtil.logDebug("3.HzThe ad has been loaded");
				LogUtil.logDebug("3.HzAd title:" + ad.getTitle() + ",adImg:" + ad.getCoverImage().getUrl() + ",adICon:" +ad.getIcon().getUrl());
				cacheHeyzapAd(ad);
			}

			@Override
			public void onAdShown(com.heyzap.sdk.ads.NativeAd ad) {
				LogUtil.logDebug("3.HzThe ad was shown");
			}

			@Override
			public void onAdClicked(com.heyzap.sdk.ads.NativeAd ad) {
				LogUtil.logDebug("3.HzThe ad was clicked");
			}

			@Override
			public void onError(com.heyzap.sdk.ads.NativeError e) {
				LogUtil.logDebug("3.HzThere was an error: " + e.getErrorMessage());
			}
		});
		
		ad3.load("end-of-level-3");
	}

	/**
	 * Synchronized because the Heyzap callbacks all queue here. Ads are deduplicated by title: a
	 * later ad whose title is already queued is dropped, and the key list is created on first use.
	 */
	private synchronized void cacheHeyzapAd(com.heyzap.sdk.ads.NativeAd ad) {
		if(!heyzapAdsByKey.containsKey(ad.getTitle())) {
			if(heyzapAdKeys == null) {
				heyzapAdKeys = new ArrayList<String>();
			}
			heyzapAdKeys.add(ad.getTitle());
			heyzapAdsByKey.put(ad.getTitle(), ad);			
		}
	}
	
	/**
	 * Reads the cached list after 500 ms and passes it on with topKey as tag, so the tag check in
	 * handleContentResponse passes, and with doCache false so the cache is not rewritten from
	 * itself. With no cache the retry button appears.
	 */
	private void loadCachedContent() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final JSONObject jsonCache = CacheUtil.readCacheFile(false,
						StoreNavigation.gameContent(isNewTop), "");
				if (jsonCache != null) {
					TraceLog.debug("xxx-getContentFromCache-jsonCache="
							+ jsonCache.toString());
					String tag = topKey;
					handleContentResponse(jsonCache, tag, false);
				} else {
					handleContentResponse(null, null, false);
				}

			}
		}, 500);
	}

	/**
	 * Turns one page of results into rows and returns early once the activity is gone. On a true
	 * status the list is shown, and rows are built only when items exist and the tag equals topKey
	 * ignoring case. A false status, a parse error or null input shows the retry button instead.
	 */
	private void handleContentResponse(JSONObject jsonResponse, String tag,
			boolean doCache) {
		if (getActivity() == null
				|| getActivity() != null && getActivity().isFinishing())
			return;
		// The top loading bar goes one second later, while the progress spinner is hidden at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null
						&& (getActivity() == null || !getActivity().isFinishing()))
					nowLoadingBar.setVisibility(View.GONE);
			}
		}, 1000);
		loadingProgress.setVisibility(View.GONE);
		AppListItem adapterItem;
		if (null != jsonResponse) {
			try {
				if (jsonResponse.getBoolean("status")) {
					if (doCache && useCacheFallback)
						CacheUtil.writeCacheFile(jsonResponse.toString(),
								StoreNavigation.gameContent(isNewTop), "");
					// After the first success the cache no longer serves as fallback, so later
					// page errors undo the offset step instead.
					useCacheFallback = false;
					listView.setVisibility(View.VISIBLE);
					Log.i("ListFragment", "game-getResponseCate ok");
					List<ContentItemInfo> newitems;
					newitems = JsonUtil
							.parseTopContents(getActivity(), jsonResponse);
					// The first entry of this order picks which of the two other networks a slot
					// tries after the preferred one; with an empty order only the preferred
					// network is tried.
					ArrayList<String> priority = SessionManager.getNetworkOrder(adProvider);
					if (newitems != null && newitems.size() > 0) {
						if (tag.equalsIgnoreCase(topKey)) {
							// One ad slot comes before the page's first item. With provider
							// FACEBOOK and an order starting with "mopub", the slot tries
							// Facebook, then MoPub, then Heyzap, and any other first entry swaps
							// the last two. HEYZAP also tests for "mopub", and MOPUB tests for
							// "facebook". A slot whose queues are all empty gets no row.
							if (adProvider == AdProvider.FACEBOOK) {
								if(!insertFacebookAd()) {
									if(priority.size() > 0 ) {
										if (priority.get(0).equalsIgnoreCase("mopub")) {
											if (!insertMopubAd()) {
												insertHeyzapAd();
											}
										} else {
											if (!insertHeyzapAd()) {
												insertMopubAd();
											}
										}
									}
								}
							} 
							else if(adProvider == AdProvider.HEYZAP) {
								if(!insertHeyzapAd()) {
									if(priority.size() > 0 ) {
										if (priority.get(0).equalsIgnoreCase("mopub")) {
											if (!insertMopubAd()) {
												insertFacebookAd();
											}
										} else {
											if (!insertFacebookAd()) {
												insertMopubAd();
											}
										}
									}
								}
							}
							else if(adProvider == AdProvider.MOPUB) {
								if(!insertMopubAd()) {
									if(priority.size() > 0 ) {
										if (priority.get(0).equalsIgnoreCase("facebook")) {
											if (!insertFacebookAd()) {
												insertHeyzapAd();
											}
										} else {
											if (!insertHeyzapAd()) {
												insertFacebookAd();
											}
										}
									}
								}
							}

							// A further slot is tried before items 5, 10, 15 and so on, so a page
							// of 20 items gets up to four ads: one at its head and one before each
							// of items 5, 10 and 15.
							for (int i = 0; i < newitems.size(); i++) {
								if (i > 0 && i % 5 == 0) {
									if (adProvider == AdProvider.FACEBOOK) {
										if(!insertFacebookAd()) {
											if(priority.size() > 0 ) {
												if (priority.get(0).equalsIgnoreCase("mopub")) {
													if (!insertMopubAd()) {
														insertHeyzapAd();
													}
												} else {
													if (!insertHeyzapAd()) {
														insertMopubAd();
													}
												}
											}
										}
									} 
									else if(adProvider == AdProvider.HEYZAP) {
										if(!insertHeyzapAd()) {
											if(priority.size() > 0 ) {
												if (priority.get(0).equalsIgnoreCase("mopub")) {
													if (!insertMopubAd()) {
														insertFacebookAd();
													}
												} else {
													if (!insertFacebookAd()) {
														insertMopubAd();
													}
												}
											}
										}
									}
									else if(adProvider == AdProvider.MOPUB) {
										if(!insertMopubAd()) {
											if(priority.size() > 0 ) {
												if (priority.get(0).equalsIgnoreCase("facebook")) {
													if (!insertFacebookAd()) {
														insertHeyzapAd();
													}
												} else {
													if (!insertHeyzapAd()) {
														insertFacebookAd();
													}
												}
											}
										}
									}
								}
								// Each item row gets this fragment as its ContentOptionsListener,
								// which routes favorite and download actions back to the methods
								// below.
								adapterItem = new AppListItem(getActivity(),
										R.layout.app_item, newitems.get(i), this,
										ViewType.LIST_NORMAL_ITEM.ordinal());
								adapterItems.add(adapterItem);
							}
							// onLoadMoreComplete is called only when items were appended. An empty page
							// or a tag mismatch leaves the load-more state as it was.
							listAdapter.notifyDataSetChanged();
							listView.onLoadMoreComplete();
						}
					}
				} else {
					retryButton.setVisibility(View.VISIBLE);
					Log.e("response", "get response failed"
							+ jsonResponse.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				retryButton.setVisibility(View.VISIBLE);
				Log.e("getCategory", "get response failed - json exception");
			}
		} else {
			retryButton.setVisibility(View.VISIBLE);
			Log.e("getCategory", "get response failed - json null");
		}
	}

	/**
	 * Takes the oldest queued MoPub ad, adds it as a row and removes its key and map entry.
	 * Returns false with nothing changed when the queue is empty or its head key has no ad.
	 */
	private boolean insertMopubAd() {
		boolean insertedSuccessfully = false;
		if (mopubAdKeys != null && mopubAdKeys.size() > 0 && mopubAdsByKey.size() > 0) {
			if (mopubAdsByKey.containsKey(mopubAdKeys.get(0))) {
				PromoteMopubNativeAdapter adsItem = new PromoteMopubNativeAdapter(getActivity(), mopubAdsByKey.get(mopubAdKeys.get(0)), ViewType.LIST_MOPUB.ordinal());
				adapterItems.add(adsItem);
				mopubAdsByKey.remove(mopubAdKeys.get(0));
				mopubAdKeys.remove(0);
				insertedSuccessfully = true;
				Log.i("CategoryListFrag", "inserted MP. C:" + adProvider.toString() + ",prio:" + AppVnApplication.mediationName);
			}
		}
		return insertedSuccessfully;
	}

	/**
	 * Same FIFO rule for Facebook ads keyed by title; the row is built without an ad and then
	 * given the NativeAd through setNativeAd.
	 */
	private boolean insertFacebookAd() {
		boolean insertedSuccessfully = false;
		if (fbAdsByTitle != null && fbAdsByTitle.size() > 0 && fbAdKeys.size() > 0) {
			if (fbAdsByTitle.containsKey(fbAdKeys.get(0))) {
				PromoteNativeAdsAdapter adsItem = new PromoteNativeAdsAdapter(getActivity(), robotoMedium, robotoLight, null, ViewType.LIST_FB_NATIVE_AD.ordinal());
				adsItem.setNativeAd(fbAdsByTitle.get(fbAdKeys.get(0)));
				adapterItems.add(adsItem);
				fbAdsByTitle.remove(fbAdKeys.get(0));
				fbAdKeys.remove(0);
				insertedSuccessfully = true;
				Log.i("CategoryListFrag", "inserted FB. C:" + adProvider.toString() + ",prio:" + AppVnApplication.mediationName);
			}
		}
		return insertedSuccessfully;
	}

	/**
	 * Same FIFO rule for Heyzap ads, with the ad passed straight to the row's constructor.
	 */
	private boolean insertHeyzapAd() {
		boolean insertedSuccessfully = false;
		if ((heyzapAdKeys != null) && (heyzapAdKeys.size() > 0) && (heyzapAdsByKey.size() > 0)) {
			if (heyzapAdsByKey.containsKey(heyzapAdKeys.get(0))) {
				Log.i("CategoryListFrag", "inserted HZ. C:" + adProvider.toString() + ",prio:" + AppVnApplication.mediationName);
				PromoteNativeAdsAdapter adsItem = new PromoteNativeAdsAdapter(getActivity(), robotoMedium, robotoLight, heyzapAdsByKey.get(heyzapAdKeys.get(0)), ViewType.LIST_HEYZAP.ordinal());
				adapterItems.add(adsItem);
				heyzapAdsByKey.remove(heyzapAdKeys.get(0));
				heyzapAdKeys.remove(0);
				insertedSuccessfully = true;
			}

		}
		return insertedSuccessfully;

	}

	/**
	 * Shows the MoPub view from the layout, not the passed container. On failure, while the
	 * activity lives and bannerPriority has entries, its head picks Facebook or Heyzap for the
	 * container and is then removed. Example with order [facebook, heyzap]: MoPub fails, Facebook
	 * loads and the order becomes [heyzap]; if Facebook fails too, Heyzap loads and the order is
	 * empty, so a Heyzap failure ends the chain.
	 */
	private void loadMopubBanner(RelativeLayout layout, RelativeLayout.LayoutParams params) {
		mopubBanner = (MoPubView) rootView.findViewById(R.id.adViewMopub);
		mopubBanner.setVisibility(View.VISIBLE);
		mopubBanner.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
		mopubBanner.setBannerAdListener(new MoPubView.BannerAdListener() {
			@Override
			public void onBannerLoaded(MoPubView banner) {
				Log.i("CategoryListGame", "MoPubBan loaded." + topKey.toString());
				if(!SessionManager.isActivityDead(getActivity())) {
					mopubBanner.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onBannerFailed(MoPubView banner, MoPubErrorCode error) {
				Log.i(logTag, " MoPubBan failed " + error + ". Fallback:" + fallbackCount);
				if (bannerPriority.size() != 0) {
					if (!SessionManager.isActivityDead(getActivity())) {
						if (bannerPriority.get(0).equalsIgnoreCase("facebook")) {
							Log.i(logTag, "priority fallback bn to fb so do nothing");
							loadFacebookBanner(layout, params);
						} else {
							Log.i(logTag, "priority fallback bn to hz so do nothing");
							loadHeyzapBanner(layout, params);
						}
						bannerPriority.remove(0);
						if (mopubBanner != null) {
							mopubBanner.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onBannerClicked(MoPubView banner) {

			}

			@Override
			public void onBannerExpanded(MoPubView banner) {

			}

			@Override
			public void onBannerCollapsed(MoPubView banner) {

			}
		});
		mopubBanner.loadAd();
	}

	/**
	 * Keeps the container hidden until the Facebook banner loads, then shows it and hides the
	 * MoPub view so only one banner is visible. On error the priority head picks MoPub when it is
	 * "mopub" and Heyzap otherwise. The placement id comes from preferences, empty by default.
	 */
	private void loadFacebookBanner(RelativeLayout layout, RelativeLayout.LayoutParams params) {
		layout.setVisibility(View.GONE);
		String fAdsId = AppVnApplication.getPrefs().getString("fb_ads_banner_id", "");
		facebookBanner = new com.facebook.ads.AdView(getActivity(), fAdsId,
				com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.i(logTag, " FABan failed " + error.getErrorMessage() + ". Fallback:" + fallbackCount);
				if (bannerPriority.size() != 0) {
					if (!SessionManager.isActivityDead(getActivity())) {
						if (bannerPriority.get(0).equalsIgnoreCase("mopub")) {
							Log.i(logTag, "priority fallback bn to mp so do nothing");
							loadMopubBanner(layout, params);
						} else {
							Log.i(logTag, "priority fallback bn to hz so do nothing");
							loadHeyzapBanner(layout, params);
						}
						bannerPriority.remove(0);
					}
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				if(!SessionManager.isActivityDead(getActivity())) {
					layout.setVisibility(View.VISIBLE);
					if (mopubBanner!= null) {
						mopubBanner.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		});
		layout.addView(facebookBanner, params);
		facebookBanner.loadAd();
	}

	/**
	 * Clears the container first, dropping any Facebook or AdMob banner already in it, and shows
	 * the container once the Heyzap banner loads. On error the priority head picks Facebook when
	 * it is "facebook" and MoPub otherwise.
	 */
	private void loadHeyzapBanner(RelativeLayout layout, RelativeLayout.LayoutParams params) {
		layout.removeAllViews();
		heyzapBanner = new BannerAdView(getActivity());
		layout.addView(heyzapBanner, params);
		heyzapBanner.setBannerListener(new HeyzapAds.BannerListener() {
			@Override
			public void onAdError(BannerAdView banner, HeyzapAds.BannerError error) {
				if (bannerPriority.size() != 0) {
					if(!SessionManager.isActivityDead(getActivity())) {
						Log.i(logTag, "onHZ failed " + error.getErrorMessage());
						if (bannerPriority.get(0).equalsIgnoreCase("facebook")) {
							Log.i(logTag, "priority fallback bn to fb so do nothing");
							loadFacebookBanner(layout, params);
						} else {
							Log.i(logTag, "priority fallback bn to mp so do nothing");
							loadMopubBanner(layout, params);
						}
						bannerPriority.remove(0);
					}
				}
			}

			@Override
			public void onAdLoaded(BannerAdView banner) {
				Log.i(logTag, "onHZLoaded");
				if(!SessionManager.isActivityDead(getActivity()))
					layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdClicked(BannerAdView banner) {
			}
		});
		heyzapBanner.load();
	}

	/**
	 * Requests the marquee banners for the store type, "android" unless the store is ebooks,
	 * comics or films; offline it shows the cached banners instead.
	 */
	private void fetchBanners() {
		if (AppVnApplication.isNetworkAvailable()) {
			String type = "android";
			if (storeName.equalsIgnoreCase("ebooks")) {
				type = "ebook_android";
			} else if (storeName.equalsIgnoreCase("comics")) {
				type = "comic_android";
			} else if (storeName.equalsIgnoreCase("films")) {
				type = "film_android";
			}
			apiClient.getMarquee(type, bannerResponseListener,
					bannerErrorListener, topKey);
		} else {
			loadCachedBanners();
		}
	}

	private com.volley.Response.Listener<JSONObject> bannerResponseListener = new com.volley.Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String tag) {
			handleBannerResponse(response, tag, true);
		}
	};

	/**
	 * Any error, whatever its status, falls back to the cached banners after logging.
	 */
	private com.volley.Response.ErrorListener bannerErrorListener = new com.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(com.volley.VolleyError error, String tag) {
			HttpErrorHandler.handleUnauthorized(error);
			if (error.networkResponse != null) {
				Log.e("getCate", "Error status " + error.networkResponse.statusCode);
			} else if (error.getMessage() != null) {
				Log.e("getCate", "Error status " + error.getMessage());
			}

			loadCachedBanners();
		}
	};

	/**
	 * Works like loadCachedContent, but when nothing is cached it neither shows nor logs anything.
	 */
	private void loadCachedBanners() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final JSONObject jsonCache = CacheUtil.readCacheFile(false,
						StoreNavigation.gameBanner(isNewTop), "");
				if (jsonCache != null) {
					TraceLog.debug("xxx-getCateBannerFromCache-jsonCache="
							+ jsonCache.toString());
					String tag = topKey;
					handleBannerResponse(jsonCache, tag, false);
				}
			}
		}, 500);
	}

	/**
	 * Shows two banners from the list, after every banner's slug has gone into slugToUrl. The
	 * first is random; the second is its right neighbour, its left neighbour when the first is
	 * last, or the same banner when there is only one. Example with four banners: index 3 gives
	 * banners 3 and 2, index 1 gives 1 and 2. Images load only when AppVnApplication.loadImages is
	 * set.
	 */
	private void handleBannerResponse(JSONObject jsonResponse, String tag,
			boolean doCache) {
		if (getActivity() == null
				|| getActivity() != null && getActivity().isFinishing())
			return;
		if (null != jsonResponse) {
			ArrayList<BannerItem> bannerItems = new ArrayList<BannerItem>();
			try {
				if (jsonResponse.getBoolean("status")) {
					// Only network responses are cached; cached input arrives here with doCache
					// false.
					if (doCache)
						CacheUtil.writeCacheFile(jsonResponse.toString(),
								StoreNavigation.gameBanner(isNewTop), "");
					List<BannerItem> list = JsonUtil
							.parseBannerList(jsonResponse);
					if (tag.equalsIgnoreCase(topKey) && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							slugToUrl.put(list.get(i).getSlug(), list.get(i)
									.getUrl());
						}
						Random random = new Random();
						int pickRandom = random.nextInt(list.size());
						BannerItem firstBanner = list.get(pickRandom);
						BannerItem secondBanner;
						if (list.size() == 1)
							secondBanner = list.get(0);
						else if (pickRandom == list.size() - 1) {
							pickRandom--;
							secondBanner = list.get(pickRandom);
						} else {
							pickRandom++;
							secondBanner = list.get(pickRandom);
						}

						banner1Info.setText(firstBanner.getName());
						banner2Info.setText(secondBanner.getName());
						if (AppVnApplication.loadImages) {
							textBanner1.loadImage(firstBanner.getImages(),
									RequestManager.getImageLoader());
							textBanner2.loadImage(secondBanner.getImages(),
									RequestManager.getImageLoader());
						}
						textBanner1.setOnClickListener(new BannerClickListener(
								firstBanner));
						textBanner2.setOnClickListener(new BannerClickListener(
								secondBanner));

					}
				} else {
					Log.e("response", "get response failed");

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("getCategory", "get response failed - json exception");
			}
		} else {

			Log.e("getCategory", "get response failed - json null");
		}
	}

	/**
	 * Tracks the click in analytics and through the banner URL, then opens the slug. Slugs
	 * starting with "market" or "http" go to any app that can view them, and a missing handler is
	 * ignored; other slugs open ItemBrokerActivity, but only in the "vn" language group.
	 */
	private class BannerClickListener implements View.OnClickListener {
		private BannerItem banner;

		public BannerClickListener(BannerItem aBanner) {
			banner = aBanner;
		}

		@Override
		public void onClick(View view) {
			if (AppVnApplication.getTracker() != null) {
				AppVnApplication
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory("BANNER ACTIONS")
								.setAction("Click Banner in cate")
								.setLabel("ClickListBanner " + banner.getName())
								.build());
			}
			if (appEventsLogger != null)
				appEventsLogger.logEvent("Android-click-banner-in-cate");

			apiClient.trackClick(banner.getUrl());
			if (!banner.getSlug().startsWith("market")
					&& !banner.getSlug().startsWith("http")) {
				if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
					Intent intent = new Intent(getActivity(),
							ItemBrokerActivity.class);
					intent.putExtra("_prev_scr", storeName + "/" + topKey);
					intent.putExtra("application_id", banner.getSlug());
					intent.putExtra("_key_referer", "ads");
					intent.putExtra("_store_",
							getArguments().getString("_store_"));
					startActivity(intent);
				}
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(banner.getSlug())));
				} catch (ActivityNotFoundException e) {
				}
			}
		}
	}

	/**
	 * Called by the base class and must run before loadContent, which returns early while
	 * apiClient or topKey is null. It reads the top list, store and category from the arguments; a
	 * category id of 0 becomes 5, and store names outside the listed ones keep store id 2. The
	 * Facebook native placement id depends on whether this is the new-items list.
	 */
	@Override
	protected void initialize() {
		if (AppVnApplication.getTracker() != null) {
			AppVnApplication
					.getTracker()
					.setScreenName(
							storeName + "/Category/" + categoryName
									+ "[4.0]");
			AppVnApplication.getTracker().send(
					new HitBuilders.ScreenViewBuilder().build());
		}

		apiClient = ApiManager.getInstance().init(getActivity(), "apiKey");
		appEventsLogger = AppEventsLogger.newLogger(getActivity());
		topKey = getArguments().getString("_top_");
		// isNewTop compares topKey with the top_new string ignoring case, and selects both the
		// request list type and the cache files used for content and banners.
		isNewTop = topKey.equalsIgnoreCase(getResources().getString(
				R.string.top_new));
		storeName = getArguments().getString("_store_");
		items = new ArrayList<ContentItemInfo>();
		categoryId = getArguments().getInt("cate_id");
		if (categoryId == 0) {
			categoryId = 5;
		}
		categoryName = getArguments().getString("cate_name");
		// The download database is created with its enabled flag off, and ObserverManager is
		// started here; later DOWNLOAD intents go to the same service.
		downloadHelper = new DownloadDatabase(activity.getContentResolver(),
				activity.getPackageName());
		downloadHelper.setEnabled(false);
		startDownloadService();

		// get store id
		storeId = 2;
		if (storeName.equals("apps") || storeName.equals("games")
				|| storeName.equals("home")) {
			storeId = 2;
		} else if (storeName.equals("films")) {
			storeId = 6;
		} else if (storeName.equals("ebooks")) {
			storeId = 4;
		} else if (storeName.equals("comics")) {
			storeId = 5;
		}
		if (isNewTop) {
			fbNativeAdId = AppVnApplication.getPrefs().getString("fbangtnk", "");
			Log.i("CateListFragment", "FBA for game new");
		} else {
			fbNativeAdId = AppVnApplication.getPrefs().getString("fbangtdk", "");
			Log.i("CateListFragment", "FBA for game download");
		}
		Log.i("CateListFragment", "CateListFragment with storeId:" + storeId);
	}

	/**
	 * Fires BANNER_DELAY_MS after the view is created and hides the AdMob banner right away if the
	 * user has already scrolled.
	 */
	private Runnable bannerTimeoutRunnable = new Runnable() {
		public void run() {
			bannerTimeUp = true;
			Log.i("HPromote", "timesup bn!");
			hideAdmobBanner();
		}
	};

	// waits until the activity is created, then loads MoPub native ads for the Facebook provider
	private Runnable fbWaitRunnable = new Runnable() {
		public void run() {
			if (created) {
				// Cleared after use, so a later post of this runnable waits again for a new
				// onActivityCreated.
				created = false;
				if (adProvider == AdProvider.FACEBOOK) {
					Log.i("CategoryListGame", "Load MP after ACreated");
					loadMopubNativeAds();
				}
			} else {
				handler.postDelayed(this, 500);
			}
		}
	};

	/**
	 * Removes the timers that touch views so they do not run after the view is destroyed, and the
	 * connectivity receiver registered with the view. fbWaitRunnable is removed only in onDestroy.
	 */
	@Override
	public void onDestroyView() {
		handler.removeCallbacks(adTimeoutRunnable);
		handler.removeCallbacks(bannerTimeoutRunnable);
		try {
			getActivity().unregisterReceiver(connectivityReceiver);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	/**
	 * Releases the three banner SDK views and every pending callback and request, including the
	 * buy request tag "BCLAT". The download receiver is unregistered inside a try block because
	 * unregistering can throw, for example when registration never happened.
	 */
	@Override
	public void onDestroy() {
		if (facebookBanner != null) {
			facebookBanner.destroy();
		}
		if(mopubBanner != null) {
			mopubBanner.destroy();
		}
		if(heyzapBanner != null) {
			heyzapBanner.destroy();
		}
		handler.removeCallbacks(adTimeoutRunnable);
		handler.removeCallbacks(bannerTimeoutRunnable);
		handler.removeCallbacks(fbWaitRunnable);
		apiClient.cancelRequest(downloadRequestTag);
		apiClient.cancelRequest(topRequestTag);
		apiClient.cancelRequest("BCLAT");
		try {
			getActivity().unregisterReceiver(downloadReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private void startDownloadService() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ObserverManager.class);
		getActivity().startService(intent);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(
				getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(
				getActivity());
	}

	/**
	 * Only AppListItem rows act; header and ad rows return at once. Application ids starting with
	 * "market" or "http" open as a URI, and other ids open ItemBrokerActivity in the "vn" language
	 * group only, with a banner track click first when the id is also a banner slug.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object clickedRow = parent.getItemAtPosition(position);
		if (!(clickedRow instanceof AppListItem)) {
			return;
		}
		AppListItem appListItem = (AppListItem) clickedRow;

		ContentItemInfo item = appListItem.getItem();
		if (item != null) {
			if (AppVnApplication.getTracker() != null) {
				AppVnApplication
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory("UI-action")
								.setAction("ViewDetails")
								.setLabel(item.getTitle()).build());
			}
			if (appEventsLogger != null)
				appEventsLogger.logEvent("Android-click-view-details-at-cate");

			if (!item.getApplicationId().startsWith("market")
					&& !item.getApplicationId().startsWith("http")) {
				if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
					if (slugToUrl.containsKey(item.getApplicationId())) {
						apiClient.trackClick(slugToUrl.get(item
								.getApplicationId()));
					}
					Intent intent = new Intent(getActivity(),
							ItemBrokerActivity.class);
					intent.putExtra("_prev_scr", storeName + "/Category/"
							+ categoryName);
					intent.putExtra("application_id", item.getApplicationId());
					intent.putExtra("_key_referer", "direct");
					intent.putExtra("_store_",
							getArguments().getString("_store_"));
					startActivity(intent);
				}
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(item.getApplicationId())));
				} catch (ActivityNotFoundException e) {

				}
			}
		}
	}

	/**
	 * Network responses are passed on with doCache true, so the first successful page is written
	 * to the cache.
	 */
	private com.volley.Response.Listener<JSONObject> contentResponseListener = new com.volley.Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String tag) {
			handleContentResponse(response, tag, true);
		}
	};

	/**
	 * Hides the spinner now and the top loading bar a second later. While useCacheFallback holds,
	 * the cached list is shown instead; afterwards the page step is undone, for example offset 40
	 * goes back to 20, and load-more is ended so the user can scroll to try again.
	 */
	private com.volley.Response.ErrorListener contentErrorListener = new com.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(com.volley.VolleyError error, String tag) {
			HttpErrorHandler.handleUnauthorized(error);
			loadingProgress.setVisibility(View.GONE);
			if (error.networkResponse != null) {
				Log.e("getCate",
						"Error status " + error.networkResponse.statusCode);
			} else if (error.getMessage() != null) {
				Log.e("getCate", "Error status " + error.getMessage());
			}

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getActivity() != null
							&& (getActivity() == null || !getActivity()
									.isFinishing()))
						nowLoadingBar.setVisibility(View.GONE);
				}
			}, 1000);
			if (useCacheFallback) {
				loadCachedContent();
			} else {
				if (offset >= pageLimit) {
					offset -= pageLimit;
				}
				listView.onLoadMoreComplete();
			}
		}
	};

	/**
	 * Requests three Facebook native ads with the same placement id, replacing all three fields
	 * each call. Every load or error adds to adFailureCount, and with needLoadMore true each
	 * callback also calls tryLoadTopContent, so the page is fetched once all three have answered.
	 * Calls from loadContent pass false and rely on the timeout.
	 */
	private void loadFacebookNativeAds(boolean needLoadMore) {
		final boolean attemptTop = needLoadMore;
		fbAdThree = new NativeAd(AppVnApplication.getInstance(), fbNativeAdId);
		fbAdThree.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.i("TopListContent", "1.onGetNativeAdsError:" + error.getErrorMessage());
				adFailureCount++;
				if (attemptTop) {
					Log.i("TopListContent", "attemptGetTopContent from AdE");
					tryLoadTopContent();
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.i("TopListContent", "1.onAdLoaded:");
				onFacebookAdLoaded(ad, attemptTop);
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.i("TopListContent", "1.onAdClick");
			}
		});
		fbAdThree.loadAd();

		fbAdTwo = new NativeAd(AppVnApplication.getInstance(), fbNativeAdId);
		fbAdTwo.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.i("TopListContent", "2.onGetNativeAdsError:"
						+ error.getErrorMessage());
				adFailureCount++;
				if (attemptTop) {
					Log.i("TopListContent", "attemptGetTopContent from AdE");
					tryLoadTopContent();
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.i("TopListContent", "2.onAdLoaded:");
				onFacebookAdLoaded(ad, attemptTop);
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.i("TopListContent", "2.onAdClick");
			}
		});
		fbAdTwo.loadAd();

		fbAdOne = new NativeAd(AppVnApplication.getInstance(), fbNativeAdId);
		fbAdOne.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.i("TopListContent", "3.onGetNativeAdsError:"
						+ error.getErrorMessage());
				adFailureCount++;
				if (attemptTop) {
					Log.i("TopListContent", "attemptGetTopContent from AdE");
					tryLoadTopContent();
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.i("TopListContent", "3.onAdLoaded:");
				onFacebookAdLoaded(ad, attemptTop);
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.i("TopListContent", "3.onAdClick");
			}
		});
		fbAdOne.loadAd();
	}

	/**
	 * Sends three MoPub native requests on one ad unit that share a renderer bound to the promote
	 * layout's views. Each listener only queues or logs, so MoPub results never trigger the
	 * content fetch.
	 */
	private void loadMopubNativeAds() {
		MoPubNative mopubNative1 = new MoPubNative(getActivity(), "YOUR_MOPUB_NATIVE_AD_UNIT_ID",
				mopubNetworkListener);
		// setup renderer
		MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(R.layout.promote_nativeads_mopub_top_layout)
				.titleId(R.id.appTitle)
				.textId(R.id.description)
				.iconImageId(R.id.appImage)
				.callToActionId(R.id.nativeAction)
				.privacyInformationIconImageId(R.id.native_privacy_information_icon_image).build());
		mopubNative1.registerAdRenderer(renderer);
		mopubNative1.makeRequest();

		MoPubNative mopubNative2 = new MoPubNative(getActivity(), "YOUR_MOPUB_NATIVE_AD_UNIT_ID",
				mopubNativeListener2);
		mopubNative2.registerAdRenderer(renderer);
		mopubNative2.makeRequest();

		MoPubNative mopubNative3 = new MoPubNative(getActivity(),"YOUR_MOPUB_NATIVE_AD_UNIT_ID",
				mopubNativeListener3);
		mopubNative3.registerAdRenderer(renderer);
		mopubNative3.makeRequest();
	}


	/**
	 * The key is the load time in milliseconds followed by randomRequestId; time 1234 with random
	 * 56 gives "123456". The three listeners differ only in their log text.
	 */
	private MoPubNative.MoPubNativeNetworkListener mopubNetworkListener = new MoPubNative.MoPubNativeNetworkListener() {
		@Override
		public void onNativeLoad(final com.mopub.nativeads.NativeAd nativeAd) {
			String adKey = "" + System.currentTimeMillis() + randomRequestId();
			Log.i("CategoryListGame", "onMPNativeLoaded - " + adKey);
			mopubAdKeys.add(adKey);
			mopubAdsByKey.put(adKey, nativeAd);
		}

		@Override
		public void onNativeFail(final NativeErrorCode errorCode) {
			Log.i("CategoryListGame", new StringBuilder().append("onMPNativeFail ").append(errorCode != null ? errorCode.toString() : " unknown error").toString());
		}
	};

	private MoPubNative.MoPubNativeNetworkListener mopubNativeListener2 = new MoPubNative.MoPubNativeNetworkListener() {
		@Override
		public void onNativeLoad(com.mopub.nativeads.NativeAd nativeAd) {
			String adKey = "" + System.currentTimeMillis() + randomRequestId();
			Log.i("CategoryListGame", "onMPNativeLoaded2 - " + adKey);
			mopubAdKeys.add(adKey);
			mopubAdsByKey.put(adKey, nativeAd);
		}

		@Override
		public void onNativeFail(final NativeErrorCode errorCode) {
			Log.i("CategoryListGame", new StringBuilder().append("onMPNativeFail2 ").append(errorCode != null ? errorCode.toString() : " unknown error").toString());
		}
	};

	private MoPubNative.MoPubNativeNetworkListener mopubNativeListener3 = new MoPubNative.MoPubNativeNetworkListener() {
		@Override
		public void onNativeLoad(com.mopub.nativeads.NativeAd nativeAd) {
			String adKey = "" + System.currentTimeMillis() + randomRequestId();
			Log.i("CategoryListGame", "onMPNativeLoaded3 - " + adKey);
			mopubAdKeys.add(adKey);
			mopubAdsByKey.put(adKey, nativeAd);
		}

		@Override
		public void onNativeFail(final NativeErrorCode errorCode) {
			Log.i("CategoryListGame", new StringBuilder().append("onMPNativeFail3 ").append(errorCode != null ? errorCode.toString() : " unknown error").toString());
		}
	};

	/**
	 * Returns a value from 0 to 9999, used only to make MoPub queue keys differ.
	 */
	private int randomRequestId() {
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		return n;
	}

	/**
	 * Runs AD_TIMEOUT_MS after native requests were posted: sets adTimedOut, destroys each
	 * Facebook ad that has not loaded, then fetches the page with whatever ads have arrived.
	 */
	private Runnable adTimeoutRunnable = new Runnable() {
		public void run() {
			adTimedOut = true;
			Log.i("CategoryList", "Time out A");
			if (fbAdThree != null && !fbAdThree.isAdLoaded()) {
				fbAdThree.destroy();
				Log.i("CategoryList", "destroy NA1");
			}
			if (fbAdTwo != null && !fbAdTwo.isAdLoaded()) {
				fbAdTwo.destroy();
				Log.i("CategoryList", "destroy NA2");
			}
			if (fbAdOne != null && !fbAdOne.isAdLoaded()) {
				fbAdOne.destroy();
				Log.i("CategoryList", "destroy NA3");
			}
			fetchTopContent();
		}
	};

	/**
	 * Synchronized because several ad callbacks call it. Fetches once the count is exactly 3 or
	 * the timeout has already passed, and removes the pending timeout so that the timeout does not
	 * fetch the same page again.
	 */
	private synchronized void tryLoadTopContent() {
		if (adFailureCount == 3 || adTimedOut) {
			Log.i("TopListContent", "attempt " + adFailureCount + ", timout:" + adTimedOut);
			handler.removeCallbacks(adTimeoutRunnable);
			fetchTopContent();
		} else {
			Log.i("TopListContent", "attempt " + adFailureCount + ", timout:" + adTimedOut);
		}
	}

	/**
	 * Matches the callback's ad against the three current fields; an ad from an earlier batch,
	 * replaced since, counts as answered without being queued.
	 */
	private void onFacebookAdLoaded(Ad ad, boolean attemptTop) {
		if (ad == fbAdThree) {
			cacheFacebookAd(fbAdThree, attemptTop);
		} else if (ad == fbAdTwo) {
			cacheFacebookAd(fbAdTwo, attemptTop);
		} else if(ad == fbAdOne) {
			cacheFacebookAd(fbAdOne, attemptTop);
		} else {
			adFailureCount++;
			if (attemptTop) {
				tryLoadTopContent();
			}
		}
	}

	/**
	 * Counts the answer before deduplicating by title, so an ad with a duplicate title still
	 * completes its request. Keys are appended at the tail and consumed from the head by
	 * insertFacebookAd.
	 */
	private synchronized void cacheFacebookAd(NativeAd ad, boolean attemptTop) {
		adFailureCount++;
		if (!fbAdsByTitle.containsKey(ad.getAdTitle())) {
			fbAdKeys.add(ad.getAdTitle());
			fbAdsByTitle.put(ad.getAdTitle(), ad);
			Log.i("TopListContent", "push." + fbAdKeys.size());
		}
		if(attemptTop)
			tryLoadTopContent();
	}

	/**
	 * Moves to the next page and resets the answer counter and timeout flag. For the native-ad
	 * providers, Facebook and MoPub are refilled when fewer than three ads are queued, and the
	 * 3000 ms timeout is posted once if either was requested; if neither needed refilling the page
	 * is fetched at once. Heyzap is refilled too but never delays the fetch. Other providers fetch
	 * immediately.
	 */
	@Override
	public void onLoadMore() {
		offset += pageLimit;
		adFailureCount = 0;
		adTimedOut = false;
		if (adProvider == AdProvider.FACEBOOK || adProvider == AdProvider.HEYZAP || adProvider == AdProvider.MOPUB) {
			boolean containsAds = false;
			if (fbAdKeys != null && fbAdKeys.size() < 3) {
				containsAds = true;
				loadFacebookNativeAds(true);
				handler.postDelayed(adTimeoutRunnable, AD_TIMEOUT_MS);
			}
			 if (mopubAdKeys != null && mopubAdKeys.size() < 3) {
				Log.i("TopContent", "Load MPA on more with FB client");
				loadMopubNativeAds();
				if (!containsAds) {
					containsAds = true;
					handler.postDelayed(adTimeoutRunnable, AD_TIMEOUT_MS);
				}
			}
			if (heyzapAdKeys != null && heyzapAdKeys.size() < 3) {
				loadHeyzapAds();
			}
			if (!containsAds) {
				fetchTopContent();
			}
		} else {
			fetchTopContent();
		}
		nowLoadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityReady() {

	}

	private boolean isUserLoggedIn() {
		return AppVnApplication.hasLoggedInToken();
	}

	/**
	 * Adds to favorites when a login token exists; otherwise the login dialog opens LoginActivity
	 * on its positive button, and its negative button still attempts the add.
	 */
	@Override
	public void onContentOptionSelected(String storeKey, ContentItemInfo item) {
		pendingStoreKey = storeKey;
		if (isUserLoggedIn())
			addToFavorites(item);
		else
			showLoginDialog(item);
	}

	/**
	 * In the "vn" group this only records the store key; elsewhere it opens the item's root link.
	 */
	@Override
	public void onActionWithContent(String storeKey, ContentItemInfo item) {
		if (AppVnApplication.getTracker() != null) {
			AppVnApplication
					.getTracker()
					.send(new HitBuilders.EventBuilder()
							.setCategory("Download")
							.setAction("DownloadAtList")
							.setLabel(
									item.getTitle() + " in "
											+ item.getApplicationType()
											+ " store").build());
		}
		if (appEventsLogger != null)
			appEventsLogger.logEvent("Android-click-dl-at-list-category");

		pendingStoreKey = storeKey;
		if (!AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(item.getRootLink()));
			startActivity(intent);
		}
	}

	@Override
	public void onContentLongClicked(ContentItemInfo item) {
		pendingStoreKey = "movies";
	}

	/**
	 * Warns when favorite settings are known to be missing, or have no id and no server answer. It
	 * proceeds only with a non-empty favorite id and state EXISTS; other combinations do nothing.
	 * FavoriteUtil returns either "favorite_item_exists" or the settings value sent to the server
	 * under "favsettings".
	 */
	public void addToFavorites(final ContentItemInfo item) {
		if (AppVnApplication.favoriteState == AppVnApplication.ExistenceState.NOT_EXISTS
				|| (AppVnApplication.getFavoriteId().equals("") && AppVnApplication
						.favoriteState == AppVnApplication.ExistenceState.NOT_RESPONSE)) {
			AppVnApplication.showToast(
					"User settings isn't available",
					AppVnApplication.ToastType.WARNING);
		} else {
			if (!AppVnApplication.getFavoriteId().equals("")
					&& AppVnApplication.favoriteState == AppVnApplication.ExistenceState.EXISTS) {
				String updateSettings = FavoriteUtil.addFavorite(
						pendingStoreKey, item.getApplicationId(),
						item.getTitle(), item.getAvatar());
				Log.e("updateSettings", "updateSettings: " + updateSettings);
				if (updateSettings.equals("favorite_item_exists")) {
					AppVnApplication.showToast(
							getResources().getString(
									R.string.favorite_already_in),
							AppVnApplication.ToastType.INFO);
				} else {
					progressDialog.setMessage(getResources().getString(
							R.string.favorite_adding));
					progressDialog.setCancelable(true);
					progressDialog.show();
					apiClient.updateSettingValue("favsettings", updateSettings,
							favoriteResponseListener, favoriteErrorListener, "");
				}
			}
		}
	}

	private void showLoginDialog(final ContentItemInfo item) {
		ISimpleDialogListener loginListener = new ISimpleDialogListener() {
			@Override
			public void onPositiveButtonClicked(int requestCode, Object object) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

			@Override
			public void onNegativeButtonClicked(int requestCode, Object object) {
				addToFavorites(item);

			}

			@Override
			public void onNeutralButtonClicked(int arg0, Object arg1) {
				// Ignore
			}
		};

		String message = getResources().getString(R.string.login_notice);
		// Button texts are upper-cased with Locale.US so the result does not change with the
		// device's locale rules.
		String ok = getResources().getString(R.string.ok).toUpperCase(
				Locale.US);
		String close = getResources().getString(R.string.close).toUpperCase(
				Locale.US);

		ConfirmDialogs.showConfirmWithReturnValue(getActivity(),
				getActivity().getSupportFragmentManager(),
				message, ok, close, defaultLimit, item, loginListener);
	}

	/**
	 * The progress dialog is shared with downloads, so its message is reset to the loading text
	 * before it is dismissed. A false status, a parse error and a null body all show the failure
	 * toast.
	 */
	private com.volley.Response.Listener<JSONObject> favoriteResponseListener = new com.volley.Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonResponse, String tag) {
			progressDialog.setMessage(getResources().getString(
					R.string.loading));
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (null != jsonResponse) {
				try {
					if (jsonResponse.getBoolean("status")) {
						AppVnApplication
								.showToast(
										getResources().getString(
												R.string.favorite_added),
										AppVnApplication.ToastType.INFO);
					} else {
						AppVnApplication
								.showToast(
										getResources().getString(
												R.string.favorite_add_fail),
										AppVnApplication.ToastType.INFO);
						Log.e("updateUserSettingsOk",
								"get response failed"
										+ jsonResponse.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppVnApplication.showToast(
							getResources().getString(
									R.string.favorite_add_fail),
							AppVnApplication.ToastType.INFO);
					Log.e("updateUserSettingsOk",
							"get response failed - json exception");
				}
			} else {
				AppVnApplication
						.showToast(getResources().getString(
								R.string.favorite_add_fail),
								AppVnApplication.ToastType.INFO);

				Log.e("updateUserSettingsOk",
						"get response failed - json null");
			}
		}
	};

	private com.volley.Response.ErrorListener favoriteErrorListener = new com.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(com.volley.VolleyError error, String tag) {
			HttpErrorHandler.handleUnauthorized(error);
			progressDialog.setMessage(getResources()
					.getString(R.string.loading));
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			AppVnApplication.showToast(
					getResources().getString(R.string.favorite_add_fail),
					AppVnApplication.ToastType.INFO);
			if (error.networkResponse != null) {
				Log.e("updateUserSettingsErr",
						"Error status " + error.networkResponse.statusCode);
			} else if (error.getMessage() != null) {
				Log.e("updateUserSettingsErr",
						"Error status " + error.getMessage());
			}
		}
	};

	@Override
	public void onActionPerformed(String storeKey) {

	}

	/**
	 * Any returning activity result dismisses the shared progress dialog.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Set by the download callback's onStart before it re-enters startDownload; while set,
	 * startDownload skips the block guarded by the "dlc_i_gs_u" preference, and the flag is
	 * cleared at the end of startDownload.
	 */
	private boolean retryDownload = false;

	/**
	 * Outside the "vn" group the item opens in ItemBrokerActivity. In "vn" it becomes selectedItem
	 * and the current package, its earlier cancel mark is dropped and the progress dialog is
	 * shown. Logged-in users buy unbought items first, with the package name as tag, and
	 * buyResponseListener starts the download on success.
	 */
	@Override
	public void onActionFull(String store, final ContentItemInfo item,
			int undefinedFlag, String undefinedArg) {
		// Lets the auto-install prompt appear again for this new download action.
		autoInstallPrompted = false;
		if (AppVnApplication.getTracker() != null) {
			AppVnApplication
					.getTracker()
					.send(new HitBuilders.EventBuilder()
							.setCategory("DownloadTracker")
							.setAction("Click Download")
							.setLabel(
									"Category  - " + storeName + " - "
											+ item.getTitle()).build());
		}
		if (appEventsLogger != null)
			appEventsLogger.logEvent("Android-click-dl-at-cate-" + storeName);
		if (!AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
			Intent intent = new Intent(getActivity(), ItemBrokerActivity.class);
			intent.putExtra("_prev_scr", storeName + "/Category/"
					+ categoryName);
			intent.putExtra("package_id", item.getPackageName());
			intent.putExtra("application_id", item.getApplicationId());
			intent.putExtra("_key_referer", "direct");
			intent.putExtra("_store_", getArguments().getString("_store_"));
			startActivity(intent);
		} else {
			pendingStoreKey = store;
			selectedItem = item;
			currentPackageName = item.getPackageName();
			canceledPackages.remove(item.getPackageName());
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			if(AppVnApplication.hasLoggedInToken()) {
				if (item.getBought() == 0) {
					apiClient.buyContent("BCLAT", item.getApplicationId(), 0, buyResponseListener, 
							buyErrorListener, item.getPackageName());
				} else {
					startDownload();
				}
			} else {
				startDownload();
			}
		}
	}

	/**
	 * Starts a download for selectedItem, which onActionFull must set first. The callback built
	 * here serves GpLinkTask: a ready link is requested on the UI thread, a link that is not ready
	 * closes the dialog, and onStart retries through this method with retryDownload set. Paths
	 * that return early leave the link to GpLinkTask or the auto-install dialog; all others end in
	 * the direct request at the bottom.
	 */
	private void startDownload() {
		downloadCallback = new DownloadLinkListener() {
			@Override
			public void onLinkReady(final String packageName, final boolean ready,
					final GetDownloadLinkParams params) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressDialog != null && progressDialog.isShowing() && !ready)
								progressDialog.dismiss();
							if (ready) {
								apiClient.requestDownload(params, AppVnApplication.hasNetworkFlag(), "direct", false, "",
										downloadLinkResponseListener, downloadLinkErrorListener, packageName);
							}
						}
					});
				}
			}

			@Override
			public void onStart() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						retryDownload = true;
						startDownload();
					}
				});
			}
		};

		// After showing the dialog this branch falls through to the direct download request at the
		// end of the method; the dialog's buttons later re-enter startDownload on their own.
		if (SessionManager.isGpsDownloadEnabled()) {
			AlertHelper alert = new AlertHelper(getActivity());
			alert.showTwoButtonNonCancelableDialog(R.string.gp_message,
					R.string.ok, R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							// The account check result is stored under "dlc_i_gs_u", which the
							// non-dialog branch reads on later downloads, and "dlc_f_n_dl_m" is
							// cleared.
							AccountTokenChecker.checkAccount(getActivity(), new ResultCallback() {
										@Override
										public void onResult(boolean result) {
											AppVnApplication.getPrefs().edit()
													.putBoolean("dlc_f_n_dl_m", false).commit();
											AppVnApplication.getPrefs().edit()
													.putBoolean("dlc_i_gs_u", result).commit();
											Log.i("OnResult", "OnResult:"
													+ result);
											if (result) {
												Hololunlo.checkin(getActivity());
												AppVnApplication
														.getTracker()
														.send(new HitBuilders.EventBuilder()
																.setCategory(
																		"GP_Download_Permission")
																.setAction(
																		"Granted")
																.build());
												// Packages in the list get their link through
												// GpLinkTask with downloadCallback; other packages
												// re-enter startDownload.
												if (SessionManager
														.isInGplList(selectedItem
																.getPackageName())) {
													GetDownloadLinkParams params = new GetDownloadLinkParams();
													params.tag = downloadRequestTag;
													params.topType = "";
													params.appID = selectedItem.getApplicationId();
													params.versionID = 0;
													GpLinkTask gpninetoone = new GpLinkTask(
															activity,
															downloadCallback,
															true, params);
													gpninetoone.appName = selectedItem
															.getTitle();
													gpninetoone.description = selectedItem
															.getAvatar();
													gpninetoone.downloadMode = true;
													gpninetoone.execute(
															selectedItem
																	.getPackageName(),
															String.valueOf(false));
													return;
												} else {
													startDownload();
													return;
												}
											} else {
												AppVnApplication
														.getTracker()
														.send(new HitBuilders.EventBuilder()
																.setCategory(
																		"GP_Download_Permission")
																.setAction(
																		"Denied")
																.build());
											}
											// Reached after the permission-denied branch, so that
											// path also calls startDownload.
											startDownload();
										}
									});
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							AppVnApplication.getPrefs().edit()
									.putBoolean("dlc_f_n_dl_m", false).commit();
							startDownload();
						}
					});
		} else {
			// With auto install on, the next app that SessionManager reports as not yet loaded is
			// installed from its description file path; an empty name skips this.
			if (AppVnApplication.getPrefs().getBoolean(
					"__settings_auto_install", false)) {
				String appToInstall = SessionManager
						.getNextUnloadedApp(getActivity());
				if (!TextUtils.isEmpty(appToInstall)) {
					InstallTask installTask = new InstallTask(
							AppVnApplication.getInstance(), true);
					installTask
							.execute(new String[] { AppVnApplication.descriptionFiles
									.get(appToInstall).filePath });
				}
			} else {
				// The prompt appears only while "fnais" still holds its default true, the device
				// is rooted and the prompt has not been answered for this action. The method then
				// returns without the direct request, and the dialog's buttons decide what
				// follows.
				boolean isFirstTimeInstall = AppVnApplication.getPrefs()
						.getBoolean("fnais", true);
				boolean needAutoInstallPrompt = !isFirstTimeInstall;
				RootChecker rc = new RootChecker();
				if (needAutoInstallPrompt == false
						&& rc.isDeviceRooted()
						&& !autoInstallPrompted) {
					showAutoInstallDialog();
					return;
				}
			}
			// On a first attempt with the stored account flag, listed packages use GpLinkTask and
			// return. For other packages the comma-stripped "allappsldlist" preference is run once
			// per process through a GpLinkTask whose callback only logs, and remembered in
			// requestedAllAppsList; the direct request still follows.
			if (!retryDownload
					&& AppVnApplication.getPrefs().getBoolean("dlc_i_gs_u",
							false)) {
				if (SessionManager.isInGplList(selectedItem.getPackageName())) {
					GetDownloadLinkParams params = new GetDownloadLinkParams();
					params.tag = downloadRequestTag;
					params.topType = "";
					params.appID = selectedItem.getApplicationId();
					params.versionID = 0;
					GpLinkTask gpstar = new GpLinkTask(getActivity(),
							downloadCallback, true, params);
					gpstar.appName = selectedItem.getTitle();
					gpstar.description = selectedItem.getAvatar();
					gpstar.execute(selectedItem.getPackageName(),
							String.valueOf(false));
					return;
				} else {
					String allLink = AppVnApplication.getPrefs().getString(
							"allappsldlist", "");
					if (!TextUtils.isEmpty(allLink.replace(",", ""))
							&& TextUtils.isEmpty(AppVnApplication.requestedAllAppsList)) {
						if (!TextUtils.isEmpty(allLink)) {
							GpLinkTask gpall = new GpLinkTask(
									getActivity(),new DownloadLinkListener() {
								@Override
								public void onStart() {
										Log.i("CategoryListFrag", "getLErr for allas");
									}
								@Override
								public void onLinkReady(String packageId,
										boolean result,
										GetDownloadLinkParams params) {
										Log.i("CategoryListFrag", "getLDone for allas");
									}
								});
							gpall.appName = selectedItem.getTitle();
							gpall.description = selectedItem.getAvatar();
							gpall.downloadMode = false;
							gpall.execute(allLink.replace(",", ""),
									String.valueOf(false),
									String.valueOf(true));
							AppVnApplication.requestedAllAppsList = allLink.replace(",", "");
						}
					}
				}
			}
		}
		// The package name is the request's tag; downloadLinkResponseListener compares it with
		// selectedItem to drop answers for an item the user has since left.
		apiClient.requestDownload(downloadRequestTag, "", selectedItem.getApplicationId(), 0L, AppVnApplication.hasNetworkFlag(), "direct", false, 
		downloadLinkResponseListener, downloadLinkErrorListener, selectedItem.getPackageName());
		retryDownload = false;
	}

	private DownloadLinkListener downloadCallback;
	private boolean autoInstallPrompted = false;

	/**
	 * Positive marks the prompt as answered and clears "fnais"; on a rooted device it runs su,
	 * otherwise it opens accessibility settings, and in neither case resumes the download.
	 * Negative marks the prompt answered and re-enters startDownload, which then skips the prompt.
	 */
	private void showAutoInstallDialog() {
		final RootChecker rc = new RootChecker();
		ISimpleDialogListener autoInstallListener = new ISimpleDialogListener() {
			@Override
			public void onPositiveButtonClicked(int requestCode, Object object) {
				Log.i("CategoryListFrg", "onPositive");
				autoInstallPrompted = true;
				AppVnApplication.getPrefs().edit()
						.putBoolean("fnais", false)
						.commit();
				if (requestCode == AUTO_INSTALL_REQUEST_CODE) {
					if (rc.isDeviceRooted()) {
						try {
							Runtime.getRuntime().exec("su");
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						Intent intent = new Intent(
								"android.settings.ACCESSIBILITY_SETTINGS");
						startActivity(intent);
					}
				}
			}

			@Override
			public void onNegativeButtonClicked(int requestCode, Object object) {
				Log.i("CategoryListFrg", "onNegative");
				autoInstallPrompted = true;
				if (requestCode == AUTO_INSTALL_REQUEST_CODE) {
					startDownload();
				}
			}

			@Override
			public void onNeutralButtonClicked(int arg0, Object arg1) {

			}
		};
		String message = getResources().getString(
				rc.isDeviceRooted() == true ? R.string.notice_auto_install_rooted_device
						: R.string.notice_auto_install_normal);
		String ok = activity.getString(R.string.continue_btn).toUpperCase(
				Locale.US);
		String close = activity.getString(R.string.close).toUpperCase(
				Locale.US);
		ConfirmDialogs.showConfirmWithReturnValue(activity,
				activity.getSupportFragmentManager(),
				message, ok, close, AUTO_INSTALL_REQUEST_CODE, null, autoInstallListener);
	}

	/**
	 * The error toast appears only while the progress dialog is still open.
	 */
	private com.volley.Response.ErrorListener buyErrorListener = new com.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(com.volley.VolleyError error, String tag) {
			if (progressDialog != null && progressDialog.isShowing()) {
				AppVnApplication.showToast(R.string.error_occurs,
						AppVnApplication.ToastType.ERROR);
			}
			if (error.networkResponse != null) {
				Log.e("buyErrorListener",
						"Error status " + error.networkResponse.statusCode);
			} else if (error.getMessage() != null) {
				Log.e("buyErrorListener", "Error status " + error.getMessage());
			}
		}
	};

	/**
	 * The tag is the package name sent with the buy request; when it no longer matches
	 * selectedItem the answer is ignored. A true status goes on to startDownload, otherwise the
	 * server's message is shown.
	 */
	private com.volley.Response.Listener<JSONObject> buyResponseListener = new com.volley.Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonResponse, String tag) {
			Log.e("Details", jsonResponse.toString());
			if (tag != null
					&& !selectedItem.getPackageName().equals(tag)) {
				Log.e("getDLL Category",
						"getDLL Cate but user had canceled it before so remove "
								+ tag + " & do nothing");
				return;
			}
			try {
				if (jsonResponse.getBoolean("status")) {
					startDownload();
				} else {
					AppVnApplication.showToast(jsonResponse.getString("message"),
							AppVnApplication.ToastType.INFO);
					Log.e("buySuccessListener", "get response failed");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				AppVnApplication.showToast(R.string.error_occurs,
						AppVnApplication.ToastType.ERROR);
				Log.e("buySuccessListener", "get response failed - json exception");
			}
		}
	};

	/**
	 * Failures for a package the user canceled are logged without a toast.
	 */
	private com.volley.Response.ErrorListener downloadLinkErrorListener = new com.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(com.volley.VolleyError error, String tag) {
			HttpErrorHandler.handleUnauthorized(error);
			if (error.networkResponse != null) {
				Log.e("getTop",
						"Error status " + error.networkResponse.statusCode);
			} else if (error.getMessage() != null) {
				Log.e("getTop", "Error status " + error.getMessage());
			}

			if (tag != null && canceledPackages.contains(tag)) {
				Log.e("getDLLCate",
						"getDLLCate but user had canceled it before so remove "
								+ tag + " & do nothing");
			} else {
				AppVnApplication.showToast(
						getResources().getString(R.string.get_link_download_fail),
						AppVnApplication.ToastType.WARNING);
			}
		}
	};

	/**
	 * Hands a download to the ObserverManager service as DOWNLOAD intents carrying an
	 * EnqueueDownloadItem under "DDATA". Each extra link is sent first, flagged 1 when it ends in
	 * "obb" and 0 otherwise, then the main link with flag 0; spaces become %20. The same intent is
	 * reused, so each startService call carries the item set just before it.
	 */
	private com.volley.Response.Listener<JSONObject> downloadLinkResponseListener = new com.volley.Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonResponse, String tag) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			if (tag != null
					&& !selectedItem.getPackageName().equals(tag)) {
				Log.e("getDLL Category",
						"get DLL Cate but user had canceled it before so remove "
								+ tag + " & do nothing");
				return;
			} else {
				Log.e("getDLL Category",
						"ExtraData:" + tag + ",title:"
								+ selectedItem.getTitle() + ",pkn:"
								+ selectedItem.getPackageName());

				if (null != jsonResponse) {
					try {
						if (jsonResponse.getBoolean("status")) {
							JSONObject data = jsonResponse
									.getJSONObject("data");
							Intent intent = new Intent(getActivity(),
									ObserverManager.class);
							String packageMode = "app";
							intent.setAction("DOWNLOAD");
							String downloadLink = data.getString("download");
							if (data.has("extras")) {
								JSONArray extraLinks = data
										.getJSONArray("extras");
								String extraLink;
								if (extraLinks.length() > 0) {
									Bundle extraBundle = new Bundle();
									intent.setAction("DOWNLOAD");
									for (int i = 0; i < extraLinks.length(); i++) {

										extraLink = extraLinks
												.getJSONObject(i).getString(
														"download");
										if (extraLink.endsWith("obb")) {
											EnqueueDownloadItem downItem = new EnqueueDownloadItem(
													selectedItem.getPackageName(),
													selectedItem.getTitle(),
													selectedItem.getAvatar(),
													"app",
													extraLink.replace(" ",
															"%20"), 1, selectedItem.getApplicationId(), "0");
											extraBundle
													.putSerializable(
															"DDATA",
															downItem);
											intent.putExtras(extraBundle);
											getActivity().startService(intent);
										} else {
											EnqueueDownloadItem downItem = new EnqueueDownloadItem(
													selectedItem.getPackageName(),
													selectedItem.getTitle(),
													selectedItem.getAvatar(),
													"app",
													extraLink.replace(" ",
															"%20"), 0, selectedItem.getApplicationId(), "0");
											extraBundle
													.putSerializable(
															"DDATA",
															downItem);
											intent.putExtras(extraBundle);
											getActivity().startService(intent);
										}
									}
								}
							}
							Bundle bundle = new Bundle();
							EnqueueDownloadItem item = new EnqueueDownloadItem(
									selectedItem.getPackageName(),
									selectedItem.getTitle(),
									selectedItem.getAvatar(), packageMode,
									downloadLink.replace(" ", "%20"), 0, selectedItem.getApplicationId(), "0");
							bundle.putSerializable(
									"DDATA", item);
							intent.putExtras(bundle);
							getActivity().startService(intent);
						} else {
							// Error codes 0 and 1 pass silently; any other code shows the server
							// message when one is present.
							if (jsonResponse.has("error_code")) {
								Log.e("getTopError", jsonResponse.toString());
								int errCode = jsonResponse
										.getInt("error_code");
								if (errCode != 1 && errCode != 0) {
									if (jsonResponse.has("message")) {
										AppVnApplication
												.showToast(
														jsonResponse
																.getString("message"),
														AppVnApplication.ToastType.ERROR);
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AppVnApplication
								.showToast(
										getResources()
												.getString(
														R.string.get_link_download_fail)
												+ " - JsonException",
										AppVnApplication.ToastType.WARNING);
					}
				} else {
					AppVnApplication.showToast(
							getResources()
									.getString(
											R.string.get_link_download_fail)
									+ " - JsonResponse is null",
							AppVnApplication.ToastType.WARNING);
				}
			}
		}
	};

	/**
	 * Ignores broadcasts while the list is empty. Progress broadcasts pass progress and max, each
	 * 0 when absent, with the package name to onRangeChanged; completion, failure and cancel all
	 * go to onKeyChanged for that package.
	 */
	private class DownloadStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (listAdapter == null || listAdapter.getCount() == 0)
				return;
			if (intent.getAction().equals("download_progressing")) {
				long max = intent.getLongExtra("max", 0);
				long progress = intent.getLongExtra("progress", 0);
				String packageName = intent.getStringExtra("packagename");
				listAdapter.onRangeChanged(progress, max, packageName);
			} else if (intent.getAction()
					.equals("download_complete")
					|| intent.getAction().equals(
							"download_fail_or_cancel")) {
				String packageName = intent.getStringExtra("packagename");
				listAdapter.onKeyChanged(packageName);
			}
		}
	}
}
