/*
 * Shows the ringtones of one category in a paged list, with a banner pager as the list header,
 * native ads mixed in between the rows, and an extra native ad in a separate layout. Opening the
 * screen or tapping retry starts the banner request and, when a Facebook, MoPub or Heyzap ad
 * provider is chosen, asks each of them for native ads. After TIMEOUT_MS the ringtone page is
 * requested. Each loaded page puts ads from the stored pools before the first row and before every
 * fifth row. Row taps come back through the ResponseListener methods, which drive RingtonePlayer
 * and flip the row's front and back views. Download broadcasts and a scan of the ringtone folder
 * keep two name strings, which the adapter uses to mark rows as downloaded or stored.
 */
package app.hunter.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.AppConstants.AdProvider;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.commons.LogUtil;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.listeners.ClickListener;
import app.hunter.com.listeners.ReceiverListener;
import app.hunter.com.network.RequestManager;
import app.hunter.com.model.DataInfo;
import app.hunter.com.ringtones.RingtonePlayer;
import app.hunter.com.ringtones.adapter.BannerAdapter;
import app.hunter.com.ringtones.adapter.CategoryViewFactory;
import app.hunter.com.ringtones.adapter.FacebookAdItem;
import app.hunter.com.ringtones.adapter.MopubAdItem;
import app.hunter.com.ringtones.adapter.RingItemAdapter;
import app.hunter.com.ringtones.adapter.RingtoneListAdapter2;
import app.hunter.com.ringtones.api.RingtoneApi;
import app.hunter.com.ringtones.json.AppUtils;
import app.hunter.com.ringtones.json.AudioUtils;
import app.hunter.com.ringtones.json.JsonUtils;
import app.hunter.com.ringtones.listeners.ResponseListener;
import app.hunter.com.ringtones.model.RingtoneItem;
import app.hunter.com.wallpapers.model.WallpaperInfo;
import app.hunter.com.wallpapers.utils.DeviceUtils;
import app.hunter.com.view.LoadMoreListView;

import com.ralbetec.ads.ADNative;
import com.ralbetec.ads.ADNativeRequest;
import com.ralbetec.ads.entity.ADNativeInterstitialObject;
import com.ralbetec.ads.entity.ADNativeObject;
import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.viewpagerindicator.CirclePageIndicator;
import com.volley.Response;
import com.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class RingtoneInCatActivity extends BaseBackActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, ResponseListener, LoadMoreListView.OnLoadMoreListener {

	private static final String  TAG             = "SearchActivity";
	// banner on top
	private ViewPager  bannerPager;
	private CirclePageIndicator bannerIndicator;
	private BannerAdapter  	   bannerAdapter;
	private DisplayImageOptions imageOptions;
	private RingtoneApi        ringtoneApi;
	private ReceiverListener   bannerClickHandler;
	private View 			   bannerView;
	protected ImageLoader      imageLoader = ImageLoader.getInstance();

	private LoadMoreListView   ringtoneListView;
	public static final int    TIMEOUT_MS  = 3000; 

	private LinearLayout       loadingLayout;
	private LinearLayout       retryLayout;  
	private Button             retryButton; 
	/**
	 * Both catName and catId come from the launching intent in initData; catId stays -1 until then
	 * and is the category sent with every page request.
	 */
	private String             catName     = "";
	private int                catId       = -1;
	/**
	 * Type values passed to getAds in loadBanner to ask for the header banner list.
	 */
	public static String  headerType = "header";
	public static String  generalType = "general";
	/**
	 * Given to RingtonePlayer.setSource so the player knows which screen started playback.
	 */
	public static String 	screenTag = "RingtoneInCatActivity";
	private Typeface 	fontRegular;
	private Typeface fontBold;

	private DataInfo userInfo;

	private RingtonePlayer ringtonePlayer;	
	/**
	 * playingPosition is -1 when nothing is playing. page is the next page to request: it starts
	 * at 1, goes up by one after each parsed response, and is set back to 1 when the first page
	 * fails.
	 */
	private int          playingPosition  = -1, page = 1;

	/**
	 * These are static, so refreshPlayingItem can reach them without an instance. initViews
	 * replaces the list and adapter each time the activity is created, so the most recent instance
	 * owns them.
	 */
	private static int                     selectedPosition = 1;
	private static  ArrayList<CategoryViewFactory> ringtoneList;
	private static RingItemAdapter ringtoneAdapter;  
	/**
	 * Filled with AppUtil.getImeiOrInstallationId in initData.
	 */
	private String countryCode;

	/**
	 * Reacts to the two download broadcasts registered in initData. It returns early while the
	 * adapter is missing or still empty, because there are no rows to update yet.
	 */
	private class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ( ringtoneAdapter == null || ringtoneAdapter.getCount() == 0) return;

			// On a completed download the name goes through AppUtils.toggleSuffix with true into
			// localRingtoneNames and with false into downloadedNames. The adapter then gets both
			// strings so it can redraw the row states.
			if (intent.getAction().equals("download_ringtone_complete")) {
				String name = intent.getExtras().getString("name");
				Log.e(TAG, "DownloadReceiver-completed-name: " + name);
				localRingtoneNames = AppUtils.toggleSuffix(localRingtoneNames,
						name, true);
				downloadedNames    = AppUtils.toggleSuffix(downloadedNames,
						name, false);
				ringtoneAdapter.onDownloadStateChanged(downloadedNames, localRingtoneNames);

			} else if (intent.getAction().equals("download_ringtone_fail_or_cancel") ) {
				String name = intent.getExtras().getString("name");
				Log.e(TAG, "DownloadReceiver-failed-name: " + name);
				downloadedNames    = AppUtils.toggleSuffix( downloadedNames, name, false);
				ringtoneAdapter.onDownloadStateChanged(downloadedNames, localRingtoneNames);
			}
		 
		}
	}
	private DownloadReceiver downloadReceiver     = new DownloadReceiver();
	/**
	 * Each name string is built only through AppUtils.toggleSuffix, starting from the empty
	 * string. The strings are passed as a pair to ringtoneAdapter.onDownloadStateChanged.
	 */
	private String localRingtoneNames = ""; 
	private String downloadedNames = "";
	/**
	 * Set on every ringtone row. When a row reports a selected path, the path is passed to
	 * toggleSuffix with true in downloadedNames, and the adapter is refreshed.
	 */
	private RingtoneListAdapter2.OnPathSelectedListener playerCallback = new RingtoneListAdapter2.OnPathSelectedListener() {
		@Override
		public void onPathSelected(String path) {
			downloadedNames = AppUtils.toggleSuffix(downloadedNames, path, true);
			ringtoneAdapter.onDownloadStateChanged(downloadedNames,
					localRingtoneNames);
		}
	};
	
	/**
	 * adsLayout must be looked up before loadAdsNative, because that request's callback fills it.
	 * initViews uses ringtonePlayer, which only initData creates, so initData is expected to have
	 * run before this point.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ringtone_cat);
		
		adsLayout = (RelativeLayout)findViewById(R.id.updateContentAdsNativeLayout);
		initToolbar(R.id.toolbar,R.id.drawer_layout);
		initViews();
		initUserInfo();
		loadAdsNative();
	}

	/**
	 * Container for the single native ad. It is made visible only after that ad loads.
	 */
	private RelativeLayout adsLayout;
	/**
	 * Requests interstitial-type native ads for unit 9 through ADNative. If at least one ad comes
	 * back, the first one supplies the title and the icon (loaded with Glide), and the button
	 * forwards clicks to ADNative.click for that same ad. An empty result leaves the layout as it
	 * is.
	 */
	private void loadAdsNative() {
		ADNativeRequest nativeRequest = new ADNativeRequest();
		nativeRequest.adType = ADNative.ADType.ADTypeInterstitial;
		nativeRequest.adUnitID = 9;
		nativeRequest.setRequestCallback(new ADNative.ADNativeRequestCallback() {
			
			@Override
			public void onLoadAdsFailed(String error) {
				Log.i("UpdateManagement", "onLoadAdsFailed:"+ error);
			}
			
			@Override
			public void onLoadAdsComplete(final ArrayList<ADNativeObject> ads) {
				Log.i("UpdateManagement", "Total native" + ads.size());
				if(ads.size() != 0){
					adsLayout.setVisibility(View.VISIBLE);
					TextView updateContentAdsTitle = (TextView) adsLayout.findViewById(R.id.updateContentAdsTitle);
					ImageView updateContentAdsIcon = (ImageView)adsLayout.findViewById(R.id.updateContentAdsIcon);
					updateContentAdsTitle.setText(((ADNativeInterstitialObject)ads.get(0)).getName());
					Glide.with(RingtoneInCatActivity.this)
					.load(((ADNativeInterstitialObject)ads.get(0)).getIconUrl())
					.into(updateContentAdsIcon);
					TextView updateContentGetAdsBtn =  (TextView)adsLayout.findViewById(R.id.updateContentGetAdsBtn);
					updateContentGetAdsBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							ADNative.click(ads.get(0));
						}
					});
				}
			}
		});
		ADNative.loadRequest(nativeRequest);
	}

	/**
	 * Reads catName and catId from the intent extras. A missing extras bundle would fail here. It
	 * also registers the download receiver, which onDestroy unregisters, and sets up the image
	 * loader, player, API client and response listeners before any request is sent.
	 */
	@Override
	public void initData() {
		Bundle extras = getIntent().getExtras();
		catName = extras.getString("catName");
		catId = extras.getInt("catID");

		IntentFilter filter = new IntentFilter();
		filter.addAction("download_ringtone_complete");
		filter.addAction("download_ringtone_fail_or_cancel");
		registerReceiver(downloadReceiver, filter);

		// The first scan of the ringtone folder, so rows already on disk are marked as soon as the
		// adapter is created.
		localRingtoneNames  = getLocalRingtoneNames();
		actionBarTitle      = catName;
		actionBarBackground = getResources()
		.getDrawable(
				R.drawable.bg_actionbar_ringtone);

		// All three placeholder states use the same drawable. Images are cached in memory and on
		// disk as RGB_565 and drawn with 30px rounded corners.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_loadxam)
		.showImageForEmptyUri(R.drawable.ic_loadxam)
		.showImageOnFail(R.drawable.ic_loadxam)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisc(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(30)).build();

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		ringtonePlayer = new RingtonePlayer(this);
		ringtonePlayer.setSource(screenTag);
		
		RequestManager.init(this);
		ringtoneApi    = RingtoneApi.getInstance().init(this, "apiKey");
		// The success listener hands the JSON to onRingtonesLoaded, which also ends the load-more
		// spinner.
		ringtoneSuccessListener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response, String tag) {
				Log.e("JSON", "Rintone-In-Cat: " + response.toString());
				onRingtonesLoaded(response);
			}
		};
		ringtoneErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				Log.e("JSON", "Rintone-In-Cat-error "+error.toString());
				// The retry screen appears only when nothing has been shown yet. If a later page
				// fails, the loaded rows stay visible and only the load-more footer is closed.
				if(ringtoneList.size()==0){
					retryLayout.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.GONE);
					ringtoneListView.setVisibility(View.GONE);
					page = 1;
				}
				ringtoneListView.onLoadMoreComplete();
			}
		};
		countryCode=AppUtil.getImeiOrInstallationId(this);
		// Reads the provider name saved under ADS_CK_KEY, or FACEBOOK if none is saved.
		// AdProvider.valueOf throws if the saved text matches no constant.
		adNetwork =
				AdProvider.valueOf(AppVnApplication
				.getPrefs()
				.getString(AppConstants.ADS_CK_KEY,
						AdProvider.FACEBOOK.toString()));
	}

	/**
	 * Creates the banner header and the list adapter, wires the player's progress callbacks to
	 * adapter refreshes, and starts the first content load. ringtonePlayer has to exist already,
	 * because it is created in initData.
	 */
	public void initViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.prbLoadMain);
		// ringtone list
		ringtoneListView = (LoadMoreListView) findViewById(R.id.lvRingtone);

		// banner part
		bannerView       = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.layout_banner_ringtone, null, false);
		bannerIndicator  = (CirclePageIndicator) bannerView
				.findViewById(R.id.indicatorVpBaner);
		bannerPager      = (ViewPager) bannerView.findViewById(R.id.vpBaner);

		retryLayout      = (LinearLayout) findViewById(R.id.layout_retry);
		retryButton      = (Button) findViewById(R.id.btnRetry);
		retryButton.setOnClickListener(this);
		
		ringtoneListView.setOnLoadMoreListener(this);
		ringtoneList  = new ArrayList<CategoryViewFactory>();
		ringtoneAdapter = new RingItemAdapter(this, ringtoneList);
		// onProgress writes the playing position and duration into AppVnApplication fields and
		// redraws the list, so the rows can read the progress from there. onPlayDone sets playDone
		// the same way.
		ringtonePlayer.setPlayerCallback(new RingtonePlayer.PlaybackListener() {

			@Override
			public void onStartPlaying() {
				Log.i("RingtonePlayerCallback", "onStartPlaying tabNew");

			}

			@Override
			public void onStartError() {
				Log.i("RingtonePlayerCallback", "onStartErr tabNew");
			}

			@Override
			public void onStop() {
				Log.i("RingtonePlayerCallback", "onStop tabNew");
			}

			@Override
			public void onPlayDone() {
				Log.i("RingtonePlayerCallback", "onPlayDone tabNew");
				AppVnApplication.playDone = true;
				if (ringtoneAdapter != null) {
					ringtoneAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onProgress(int current, int duration) {
				Log.i("RingtonePlayerCallback", "current:" + current
						+ ",duration:" + duration + " tabNew");
				AppVnApplication.playingProgress  = current;
				AppVnApplication.playingDuration = duration;
				
				if (ringtoneAdapter != null) {
					ringtoneAdapter.notifyDataSetChanged();
				}
			}
		});
 
		// Pushes the download state read in initData into the new adapter before its first rows
		// arrive.
		ringtoneAdapter.onDownloadStateChanged(downloadedNames, localRingtoneNames);
		setBannerLayoutParams();
		ringtoneListView.setAdapter(ringtoneAdapter);  
		// The banner view becomes list position 0, so ringtone index i sits at list position i +
		// 1. The row-click handlers below rely on this offset.
		ringtoneListView.addHeaderView(bannerView); 
		loadContent();  
	}

	private Response.ErrorListener bannerErrorListener;
	private Response.Listener<JSONObject> ringtoneSuccessListener;
	private Response.ErrorListener ringtoneErrorListener;
	
	/**
	 * These three fields hold the latest Facebook requests. adTimeoutRunnable destroys any of them
	 * that have not loaded, and onFbAdLoaded tells them apart by reference.
	 */
	private NativeAd nativeAd3 = null, nativeAd2 = null;
	private NativeAd nativeAd1 = null;

	/**
	 * Sends three Facebook native ad requests with the same placement id. Every error adds one to
	 * adFailureCount, and every load goes to onFbAdLoaded. When tryShowAdsAfter is true, each
	 * answer calls tryShowAds, and a timeout is posted as a fallback.
	 */
	private void loadFbAds(final boolean tryShowAdsAfter) {
		nativeAd1 =
				new NativeAd(AppVnApplication.getInstance(), fbAdPlacementId);
		nativeAd1.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.i("TopContentSubRing",
						"1.onGetNativeAdsError:" + error.getErrorMessage());
				adFailureCount++;
				if (tryShowAdsAfter) {
					Log.i("TopContentSubRing",
							"attemptGetTopContent from AdE");

					tryShowAds();
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.i("TopContentSubRing",
						"1.onAdLoaded:");
				onFbAdLoaded(ad, tryShowAdsAfter);
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.i("TopContentSubRing",
						"1.onAdClick");

			}
		});
		nativeAd1.loadAd();

		// 2
		nativeAd2 =
				new NativeAd(AppVnApplication.getInstance(), fbAdPlacementId);
		nativeAd2.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.i("TopContentSubRing",
						"2.onGetNativeAdsError:" + error.getErrorMessage());
				adFailureCount++;
				if (tryShowAdsAfter) {
					Log.i("TopContentSubRing",
							"attemptGetTopContent from AdE");

					tryShowAds();
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.i("TopContentSubRing",
						"2.onAdLoaded:");
				onFbAdLoaded(ad, tryShowAdsAfter);
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.i("TopContentSubRing",
						"2.onAdClick");
			}
		});
		nativeAd2.loadAd();
		// 3
		nativeAd3 =
				new NativeAd(AppVnApplication.getInstance(), fbAdPlacementId);
		nativeAd3.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.i("TopContentSubRing",
						"3.onGetNativeAdsError:" + error.getErrorMessage());
				adFailureCount++;
				if (tryShowAdsAfter) {
					Log.i("TopContentSubRing",
							"attemptGetTopContent from AdE");

					tryShowAds();
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.i("TopContentSubRing",
						"3.onAdLoaded:");
				onFbAdLoaded(ad, tryShowAdsAfter);
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.i("TopContentSubRing",
						"3.onAdClick");
			}
		});
		nativeAd3.loadAd();

		// The timeout posted here makes sure the ringtones load even if some of the ad requests
		// never answer.
		if (tryShowAdsAfter) {
			handler.postDelayed(adTimeoutRunnable, TIMEOUT_MS);
		}
	}

	/**
	 * Counts ad answers of any kind, successes included. Both storeFbAd and storeHeyzapAd add to
	 * it as well as the error callbacks. onLoadMore resets it to 0.
	 */
	private int                               adFailureCount        = 0;
	/**
	 * Stays null until the first Heyzap ad is stored. onLoadMore skips reloading Heyzap while it
	 * is null.
	 */
	private ArrayList<String>                 heyzapAdTitles        = null;
	/**
	 * Titles of the Facebook ads waiting to be shown, oldest first. Each one is a key into
	 * fbAdsByTitle.
	 */
	private ArrayList<String>                 fbAdTitles            = new ArrayList<String>();
	/**
	 * Set by adTimeoutRunnable and reset by onLoadMore. Once it is true, tryShowAds loads the
	 * ringtones on the next call.
	 */
	private boolean                           adTimedOut            = false;
	private AdProvider         adNetwork             = AdProvider.DEFAULT;
	/**
	 * MoPub ads waiting to be shown, kept as ids in arrival order, with the ads themselves in
	 * mopubAds under the same ids.
	 */
	private ArrayList<String>                 mopubAdIds            = new ArrayList<String>();
	private HashMap<String, com.mopub.nativeads.NativeAd> mopubAds  =
	                                                                new HashMap<String, com.mopub.nativeads.NativeAd>();
	/**
	 * The placement id is read from preferences under "fbanrk" when the activity is built, and
	 * defaults to the empty string.
	 */
	private String                            fbAdPlacementId       =
	                                                                AppVnApplication
	                                                                .getPrefs()
	                                                                .getString("fbanrk",
	                                                                                "");

	/**
	 * It is synchronized because ad callbacks from several requests can reach it. Ringtones load
	 * once exactly three answers have been counted or the timeout has fired. The pending timeout
	 * is removed first, so that path does not request the same page a second time.
	 */
	private synchronized void tryShowAds() {
		if (adFailureCount == 3 || adTimedOut) {
			Log.i("TopContentSubRing",
					"attempt " + adFailureCount + ", timout:" + adTimedOut
					+ ",loaded FBas:" + fbAdTitles.size());
			handler.removeCallbacks(adTimeoutRunnable);
			loadRingtones();
		} else {
			Log.i("TopContentSubRing",
					"attempt " + adFailureCount + ", timout:" + adTimedOut);
		}
	}
	
	/**
	 * Re-posts itself every 500 ms until activityCreated is true. It then clears the flag and, for
	 * the three ad providers, starts loadMopubAds. loadContent removes any earlier posting before
	 * posting it again.
	 */
	private Runnable mopubLoadRunnable = new Runnable() {

		@Override
		public void run() {
			if(activityCreated){
				activityCreated = false;

				if (adNetwork == AdProvider.FACEBOOK ||
						adNetwork ==
						AdProvider.MOPUB ||
						adNetwork ==
						AdProvider.HEYZAP) {
					Log.i("TopContentBase",
							"Load MP after ACreated");
					loadMopubAds();
				}
			}else{
				handler.postDelayed(this, 500);
			}
		}
	};

	private Handler handler   = new Handler();
	private boolean activityCreated = false; 
	/**
	 * After TIMEOUT_MS this gives up waiting: it marks the timeout, destroys the Facebook requests
	 * that have not loaded, and requests the current ringtone page with whatever ads are stored by
	 * then.
	 */
	private Runnable adTimeoutRunnable = new Runnable() {

		@Override
		public void run() {
			adTimedOut = true;
			Log.i("TopContentSubRing", "Time out A C");

			// Only unloaded ads are destroyed. Ads that already loaded stay in fbAdsByTitle, ready
			// for insertAds.
			if (nativeAd1 != null &&
					!nativeAd1.isAdLoaded()) {
				nativeAd1.destroy();
				Log.i("TopContentSubRing", "destroy NA1 C");
			}
			if (nativeAd2 != null &&
					!nativeAd2.isAdLoaded()) {
				nativeAd2.destroy();
				Log.i("TopContentSubRing", "destroy NA2 C");

			}
			if (nativeAd3 != null &&
					!nativeAd3.isAdLoaded()) {
				nativeAd3.destroy();
				Log.i("TopContentSubRing", "destroy NA3 C");

			}
			loadRingtones();
		}
	};

	/**
	 * Matches the callback's ad by reference against the three current requests. An ad that
	 * matches none of them, for example one from an earlier loadFbAds call whose field has since
	 * been replaced, is counted as an answer but not stored.
	 */
	private void onFbAdLoaded(Ad ad, boolean tryShowAdsAfter) {
		if (ad == nativeAd1) {
			storeFbAd(nativeAd1, tryShowAdsAfter);
		} else if (ad == nativeAd2) {
			storeFbAd(nativeAd2, tryShowAdsAfter);
		} else if (ad == nativeAd3) {
			storeFbAd(nativeAd3, tryShowAdsAfter);
		} else {
			adFailureCount++;
			if (tryShowAdsAfter) {
				tryShowAds();
			}
		}
	}

	/**
	 * Stores a loaded Facebook ad under its title. This way a second ad with the same title is not
	 * queued twice.
	 */
	private HashMap<String, NativeAd> fbAdsByTitle    =
	                                                  new HashMap<String, NativeAd>();

	/**
	 * Stores a loaded ad unless its title is already queued. The answer is counted either way, so
	 * a duplicate still moves tryShowAds toward its count of three.
	 */
	private synchronized void storeFbAd(NativeAd ad, boolean tryShowAdsAfter) {
		adFailureCount++;
		if (!fbAdsByTitle.containsKey(ad.getAdTitle())) {
			fbAdTitles.add(ad.getAdTitle());
			fbAdsByTitle.put(ad.getAdTitle(), ad);
			Log.i("TopContentSubRing", "push." + fbAdTitles.size());
		}
		if (tryShowAdsAfter) {
			tryShowAds();
		}
	}

	/**
	 * Gives the pager the full width and the height from dimen_banner_height, in pixels.
	 */
	private void setBannerLayoutParams() {
		RelativeLayout.LayoutParams bannerParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(R.dimen.dimen_banner_height));
		bannerPager.setLayoutParams(bannerParams);
	}

	/**
	 * Runs on first display and on retry. It shows the loading state, then starts the banner and,
	 * for an ad provider, all three ad sources. The ringtone page is requested later by
	 * adTimeoutRunnable after TIMEOUT_MS, so ads have time to arrive. Other providers load
	 * ringtones at once.
	 */
	private void loadContent() {
		retryLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		ringtoneListView.setVisibility(View.VISIBLE);

		loadBanner();
		if (adNetwork == AdProvider.FACEBOOK ||
				adNetwork == AdProvider.MOPUB ||
				adNetwork == AdProvider.HEYZAP) {

			loadFbAds(false);
			// Removing before posting keeps only one copy of the polling runnable queued, even
			// when retry calls this again.
			handler.removeCallbacks(mopubLoadRunnable);
			handler.postDelayed(mopubLoadRunnable,500);

			// load heyzap ads
			loadHeyzapAds(false, true);
			
			handler.postDelayed(adTimeoutRunnable, TIMEOUT_MS);
			loadMopubAds();
 
		} else {
			loadRingtones();
		}

	}

	/**
	 * Requests page `page` of catId. The answer goes to onRingtonesLoaded or to the error listener
	 * set in initData.
	 */
	private void loadRingtones() {
		ringtoneApi.getTopNewest(catId, 0, page, ringtoneSuccessListener,
				ringtoneErrorListener, "");
	}

	/**
	 * Parses one page and adds it to the shared list, putting one ad attempt before the first row
	 * and before each row whose index is a positive multiple of five. For example, 12 rows give
	 * three attempts: before rows 0, 5 and 10. Each attempt adds at most one ad.
	 */
	public void onRingtonesLoaded(JSONObject response) {
		Log.i(TAG, "getRingtone ok list cate");
		ArrayList<RingtoneItem> listItem = new ArrayList<RingtoneItem>();
		JsonUtils.parseRingtones(response, listItem);
		// SessionManager gives the fallback order of networks for the chosen provider. insertAds
		// reads only its first entry.
		ArrayList<String> networkOrder  = SessionManager.getNetworkOrder(adNetwork);
		insertAds(networkOrder);

		for (int i = 0; i < listItem.size(); i++) {
			// an ad slot after every fifth ringtone
			if(i>0 && i%5 == 0){
				insertAds(networkOrder);
			}
			// The row's position argument is the list size at that moment, with ads and earlier
			// pages counted. On an empty list where every ad inserts, row 0 gets 1 and row 5 gets
			// 7.
			RingtoneListAdapter2 ringtoneItem = new RingtoneListAdapter2(this, listItem.get(i),
					imageLoader, imageOptions, this, dataObserver, ringtoneList.size());
			ringtoneItem.setSelectionListener(playerCallback);
			ringtoneList.add(ringtoneItem);
		}
		
		// The page only advances after a successful parse. A failed request repeats the same page.
		page++;

		ringtoneAdapter.notifyDataSetChanged();
		ringtoneListView.onLoadMoreComplete();
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Adds at most one ad to ringtoneList. It tries the chosen provider's pool first. If that pool
	 * is empty, it tries the network named first in networkOrder and then the remaining one. An
	 * empty networkOrder means no fallback is tried. Other providers insert nothing.
	 */
	private void insertAds(ArrayList<String> networkOrder) {
		if (adNetwork == AdProvider.FACEBOOK) {
			// start with fb
			if (insertFbAd()) {
				Log.i("RingCate", "inserted fb!");
			} else {
				// fb failed, alt network?
				if (networkOrder.size() > 0) {
					// The name is compared without regard to case. Any value other than "mopub"
					// sends Heyzap first in this branch.
					if (networkOrder.get(0)
							.equalsIgnoreCase("mopub")) {
						if (insertMopubAd()) {
							Log.i("RingCate", "inserted mp!");
						} else {
							if (insertHeyzapAd()) {
								Log.i("RingCate",
										"inserted hz!");
							}
						}
					} else {
						// heyzap
						if (insertHeyzapAd()) {
							Log.i("RingCate", "inserted hz!");
						} else {
							if (insertMopubAd()) {
								Log.i("RingCate",
										"inserted mp!");
							}
						}
					}
				} else {
					// no ad, sry
					Log.i("RingCate", "fallback NONE");
				}

			}
		} else if (adNetwork == AdProvider.MOPUB) {
			// start with mopub
			if (insertMopubAd()) {
				Log.i("RingCate", "inserted mp!");

			} else {
				// mopub failed, alt network?
				if (networkOrder.size() > 0) {
					// Any value other than "facebook" sends Heyzap first in this branch.
					if (networkOrder.get(0)
							.equalsIgnoreCase("facebook")) {
						if (insertFbAd()) {
							Log.i("RingCate", "inserted fb!");
						} else {
							if (insertHeyzapAd()) {
								Log.i("RingCate",
										"inserted hz!");

							}
						}
					} else {
						// heyzap
						if (insertHeyzapAd()) {
							Log.i("RingCate", "inserted hz!");

						} else {
							if (insertFbAd()) {
								Log.i("RingCate", "inserted fb!");

							}
						}
					}
				} else {
					// no ad, sry
					Log.i("RingCate", "fallback NONE");
				}

			}
		} else if (adNetwork == AdProvider.HEYZAP) {
			// start with heyzap
			if (insertHeyzapAd()) {
				Log.i("RingCate", "inserted hz!");
			} else {
				// heyzap failed, alt network?
				if (networkOrder.size() > 0) {
					// Any value other than "facebook" sends MoPub first in this branch.
					if (networkOrder.get(0)
							.equalsIgnoreCase("facebook")) {
						if (insertFbAd()) {
							Log.i("RingCate", "inserted fb!");

						} else {
							if (insertMopubAd()) {
								Log.i("RingCate",
										"inserted mp!");

							}
						}
					} else {
						// mopub
						if (insertMopubAd()) {
							Log.i("RingCate", "inserted fb!");

						} else {
							if (insertFbAd()) {
								Log.i("RingCate", "inserted fb!");

							}
						}
					}
				} else {
					// no ad, sry
					Log.i("RingCate", "fallback NONE");
				}
			}
		}
	}
	
	/**
	 * Sends three MoPub native requests that share one renderer bound to the promote layout's
	 * title, text, icon, action and privacy views. Each loaded ad is queued under a new id.
	 * Failures are only logged and, unlike the other networks, do not add to adFailureCount.
	 */
	private void loadMopubAds() {
		// 1
		MoPubNative mpNativeAd = new MoPubNative(this,
				"YOUR_MOPUB_AD_UNIT_ID",
				new MoPubNative.MoPubNativeNetworkListener() {

					@Override
					public void onNativeLoad(
							com.mopub.nativeads.NativeAd
							nativeAd) {
						// The id is the current time in milliseconds with randomId appended. Two
						// ads loaded in the same millisecond can still get different ids, for
						// example 1700000000000 plus 42 and plus 917.
						String id = "" +
								System.currentTimeMillis() +
								randomId();
						Log.i("RingInCate",
								"onMPNativeLoaded - " + id);

						mopubAdIds.add(id);
						mopubAds.put(id, nativeAd);
					}

					@Override
					public void onNativeFail(
							NativeErrorCode errorCode) {
						Log.i("RingInCate",
								"onMPNativeFail " +
										((errorCode != null) ? errorCode
												.toString()
												: " unknown error"));
					}
				});

		MoPubStaticNativeAdRenderer moPubRenderer =
				new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(
						R.layout.promote_nativeads_mopub_top_layout)
						.titleId(R.id.appTitle)
						.textId(R.id.description)
						.iconImageId(R.id.appImage)
						.callToActionId(R.id.nativeAction)
						.privacyInformationIconImageId(
								R.id.native_privacy_information_icon_image)
						.build());
		mpNativeAd.registerAdRenderer(moPubRenderer);
		mpNativeAd.makeRequest();

		// #2
		MoPubNative mpNativeAd2 = new MoPubNative(this,
				"YOUR_MOPUB_AD_UNIT_ID",
				new MoPubNative.MoPubNativeNetworkListener() {

					@Override
					public void onNativeLoad(
							com.mopub.nativeads.NativeAd
							nativeAd) {
						String id = "" +
								System.currentTimeMillis() +
								randomId();
						Log.i("RingInCate",
								"onMPNativeLoaded2 - " + id);

						mopubAdIds.add(id);
						mopubAds.put(id, nativeAd);
					}

					@Override
					public void onNativeFail(
							NativeErrorCode errorCode) {
						Log.i("RingInCate",
								"onMPNativeFail2 " +
										((errorCode != null) ? errorCode
												.toString()
												: " unknown error"));
					}
				});

		mpNativeAd2.registerAdRenderer(moPubRenderer);
		mpNativeAd2.makeRequest();

		// #3
		MoPubNative mpNativeAd3 = new MoPubNative(this,
				"YOUR_MOPUB_AD_UNIT_ID",
				new MoPubNative.MoPubNativeNetworkListener() {

					@Override
					public void onNativeLoad(
							com.mopub.nativeads.NativeAd
							nativeAd) {
						String id = "" +
								System.currentTimeMillis() +
								randomId();
						Log.i("RingInCate",
								"onMPNativeLoaded3 - " + id);

						mopubAdIds.add(id);
						mopubAds.put(id, nativeAd);
					}

					@Override
					public void onNativeFail(
							NativeErrorCode errorCode) {
						Log.i("RingInCate",
								"onMPNativeFail3 " +
										((errorCode != null) ? errorCode
												.toString()
												: " unknown error"));
					}
				});

		mpNativeAd3.registerAdRenderer(moPubRenderer);
		mpNativeAd3.makeRequest();
	}

	/**
	 * Returns a value from 0 to 9999, using a new Random on each call.
	 */
	private int randomId() {
		Random rndId = new Random();
		return rndId.nextInt(10000);
	}

	/**
	 * Takes the oldest queued MoPub ad, wraps it in a MopubAdItem, appends it to ringtoneList, and
	 * removes it from both the id list and the map so it is shown only once. It returns false when
	 * the queue is empty.
	 */
	private boolean insertMopubAd() {
		boolean inserted = false;
		if (mopubAdIds != null && mopubAdIds.size() > 0) {

			// An id whose ad is missing from the map is left at the head of the queue, so later
			// calls keep returning false for it.
			if (mopubAds.containsKey(mopubAdIds.get(0))) {

				MopubAdItem mopubItem = new MopubAdItem(this,
						mopubAds.get(mopubAdIds.get(0)));
				ringtoneList.add(mopubItem);

				mopubAds.remove(mopubAdIds.get(0));
				mopubAdIds.remove(0);

				Log.i("TopContentSubRing",
						"inserted MP. C:" +
								adNetwork.toString() + ",prio:" +
								AppVnApplication.mediationName);
				inserted = true;
			}
		}
		return inserted;
	}

	/**
	 * Sends three Heyzap native requests with the tags end-of-level-1r, -2r and -3r. Loaded ads go
	 * to storeHeyzapAd and errors add to adFailureCount. When tryShowAdsAfter is true, both paths
	 * also call tryShowAds.
	 */
	private void loadHeyzapAds(final boolean tryShowAdsAfter,
			boolean disableAutoLoading) {
		// load heyzap ads
		com.heyzap.sdk.ads.NativeAd hzAd = new com.heyzap.sdk.ads.NativeAd();
		hzAd.setListener(new com.heyzap.sdk.ads.NativeListener() {
			/**
			 * Called when the ad has been loaded.
			 */
			@Override
			public void onAdLoaded(com.heyzap.sdk.ads.NativeAd loadedAd) {
				storeHeyzapAd(loadedAd, tryShowAdsAfter);
			}

			/**
			 * Called when an ad is shown and displayed on the screen.
			 */
			@Override
			public void onAdShown(com.heyzap.sdk.ads.NativeAd shownAd) {
				LogUtil.logDebug("The ad was shown");
			}

			/**
			 * Called when a user clicks on an ad.
			 */
			@Override
			public void onAdClicked(com.heyzap.sdk.ads.NativeAd clickedAd) {
				LogUtil.logDebug("The ad was clicked");
			}

			/**
			 * Called when an ad was unable to be fetched.
			 */
			@Override
			public void onError(com.heyzap.sdk.ads.NativeError arg0) {
				LogUtil.logDebug("There was an error: " + arg0.getErrorMessage());
				adFailureCount++;

				if (tryShowAdsAfter) {
					tryShowAds();
				}
			}
		});
		// #1
		hzAd.load("end-of-level-1r");

		// The flags are copied into final locals so the second and third listeners can read them.
		final boolean asap         = disableAutoLoading;
		final boolean tryShowAds2He = tryShowAdsAfter;
		// 2
		com.heyzap.sdk.ads.NativeAd hzAd2 = new com.heyzap.sdk.ads.NativeAd();
		hzAd2.setListener(new com.heyzap.sdk.ads.NativeListener() {
			/**
			 * Called when the ad has been loaded.
			 */
			@Override
			public void onAdLoaded(com.heyzap.sdk.ads.NativeAd loadedAd) {
				LogUtil.logDebug("2.HzThe ad has been loaded");
				storeHeyzapAd(loadedAd, tryShowAds2He);
			}

			/**
			 * Called when an ad is shown and displayed on the screen.
			 */
			@Override
			public void onAdShown(com.heyzap.sdk.ads.NativeAd shownAd) {
				LogUtil.logDebug("2.HzThe ad was shown");
			}

			/**
			 * Called when a user clicks on an ad.
			 */
			@Override
			public void onAdClicked(com.heyzap.sdk.ads.NativeAd clickedAd) {
				LogUtil.logDebug("2.HzThe ad was clicked");
			}

			/**
			 * Called when an ad was unable to be fetched.
			 */
			@Override
			public void onError(com.heyzap.sdk.ads.NativeError arg0) {
				adFailureCount++;
				LogUtil.logDebug("2.HzThere was an error: " + arg0.getErrorMessage());

				if (tryShowAds2He) {
					tryShowAds();
				}
			}
		});
		hzAd2.load("end-of-level-2r");

		// 3
		com.heyzap.sdk.ads.NativeAd hzAd3 = new com.heyzap.sdk.ads.NativeAd();
		hzAd3.setListener(new com.heyzap.sdk.ads.NativeListener() {
			/**
			 * Called when the ad has been loaded.
			 */
			@Override
			public void onAdLoaded(com.heyzap.sdk.ads.NativeAd loadedAd) {
				LogUtil.logDebug("3.HzThe ad has been loaded");
				LogUtil.logDebug("3.HzAd title:" + loadedAd.getTitle() + ",adImg:" + loadedAd.getCoverImage().getUrl() + ",adICon:" + loadedAd.getIcon().getUrl());

				storeHeyzapAd(loadedAd, tryShowAds2He);
			}

			/**
			 * Called when an ad is shown and displayed on the screen.
			 */
			@Override
			public void onAdShown(com.heyzap.sdk.ads.NativeAd shownAd) {
				LogUtil.logDebug("3.HzThe ad was shown");
			}

			/**
			 * Called when a user clicks on an ad.
			 */
			@Override
			public void onAdClicked(com.heyzap.sdk.ads.NativeAd clickedAd) {
				LogUtil.logDebug("3.HzThe ad was clicked");
			}

			/**
			 * Called when an ad was unable to be fetched.
			 */
			@Override
			public void onError(com.heyzap.sdk.ads.NativeError arg0) {
				LogUtil.logDebug("3.HzThere was an error: " + arg0.getErrorMessage());
				adFailureCount++;

				if (tryShowAds2He) {
					tryShowAds();
				}
			}
		});
		hzAd3.load("end-of-level-3r");

		// When disableAutoLoading is false, this marks the timeout at once and posts the timeout
		// runnable. The next tryShowAds call then loads the ringtones without waiting for three
		// answers.
		if (!asap) {
			adTimedOut = true;
			handler.postDelayed(adTimeoutRunnable, TIMEOUT_MS);
		}
	}

	/**
	 * Loaded Heyzap ads keyed by title. heyzapAdTitles keeps their arrival order.
	 */
	private HashMap<String, com.heyzap.sdk.ads.NativeAd> heyzapAds = new HashMap<String, com.heyzap.sdk.ads.NativeAd>();

	/**
	 * Same bookkeeping as storeFbAd, keyed by the ad's getTitle() value. heyzapAdTitles is created
	 * lazily, so it stays null until the first ad arrives.
	 */
	private synchronized void storeHeyzapAd(com.heyzap.sdk.ads.NativeAd ad,
			boolean tryShowAdsAfter) {
		// A stored ad counts as an answer for tryShowAds in the same way as an error.
		adFailureCount++;

		if (!heyzapAds.containsKey(ad.getTitle())) {
			if (heyzapAdTitles == null) {
				heyzapAdTitles = new ArrayList<String>();
			}
			heyzapAdTitles.add(ad.getTitle());
			heyzapAds.put(ad.getTitle(), ad);
		}
		if (tryShowAdsAfter) {
			tryShowAds();
		}
	}

	/**
	 * Takes the oldest Heyzap ad and appends it to ringtoneList, wrapped in a FacebookAdItem
	 * through setHeyzapAd. It is then dropped from both the title list and the map. Returns false
	 * when there is none.
	 */
	private boolean insertHeyzapAd() {
		boolean inserted = false;
		if (heyzapAdTitles != null && heyzapAdTitles.size() > 0) {

			if (heyzapAds.containsKey(heyzapAdTitles.get(0))) {

				FacebookAdItem hzItem = new FacebookAdItem(this,
						fontRegular, fontBold);
				hzItem.setHeyzapAd(heyzapAds.get(heyzapAdTitles
						.get(0)));
				ringtoneList.add(hzItem);

				heyzapAds.remove(heyzapAdTitles.get(0));
				heyzapAdTitles.remove(0);

				inserted = true;
			}
		}
		return inserted;
	}

	/**
	 * Same first-in, first-out step for Facebook ads: the oldest title's ad goes into a
	 * FacebookAdItem, and both pool entries are removed.
	 */
	private boolean insertFbAd() {
		boolean b = false;
		if (fbAdTitles.size() > 0 &&
				fbAdsByTitle.containsKey(fbAdTitles.get(0))) {

			FacebookAdItem fbItem = new FacebookAdItem(this, fontRegular,
					fontBold);
			fbItem.setFbAd(fbAdsByTitle.get(fbAdTitles.get(0)));
			ringtoneList.add(fbItem);

			fbAdsByTitle.remove(fbAdTitles.get(0));
			fbAdTitles.remove(0);
			b = true;
		}
		return b;
	}

	/**
	 * Asks the API for the header/general banner list for Android on this device type. A failure
	 * is only logged, so the header stays empty and the ringtone list is not affected.
	 */
	private void loadBanner() {
		Log.e(TAG, "getBanner start-------------");
		// load banner
		String deviceType = DeviceUtils.getDeviceType(this);
		bannerSuccessListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, String tag) {
				onBannerLoaded(response);
			}

		}; 
		bannerErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				Log.e(TAG, error.toString());
				Log.e(TAG, "getBanner fail"); 
			}
		};
		ringtoneApi.getAds(headerType,generalType,
				"android", deviceType, "0",
				bannerSuccessListener, bannerErrorListener, "");
	}
	private Response.Listener<JSONObject> bannerSuccessListener;
	/**
	 * The banner JSON is parsed with the wallpaper parser into WallpaperInfo items. A new adapter
	 * replaces the pager's adapter and the indicator is bound again, which happens on every
	 * loadContent.
	 */
	private void onBannerLoaded(JSONObject response) {
		Log.e(TAG, "getBanner successfull: " + response.toString());
		ArrayList<WallpaperInfo> listBannerInfos = JsonUtils.parseWallpapers(response, new ArrayList<WallpaperInfo>());
		bannerAdapter = new BannerAdapter(this, listBannerInfos,
				bannerClickHandler, "Ringtone");
		bannerPager.setAdapter(bannerAdapter);
		bannerIndicator.setViewPager(bannerPager);
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	/**
	 * Playback stops whenever the screen leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
		RingtonePlayer.stopPlaying();
	}

	/**
	 * Pending ad runnables are removed first, so none of them calls loadRingtones after the
	 * activity is gone. The receiver registered in initData is released here.
	 */
	@Override
	public void onDestroy() { 
		handler.removeCallbacks(adTimeoutRunnable);
		handler.removeCallbacks(mopubLoadRunnable);
		super.onDestroy();
		RingtonePlayer.stopPlaying();
		unregisterReceiver(downloadReceiver);
	}

	/**
	 * Marks the row at selectedPosition as playing if it is a ringtone row, then redraws. It uses
	 * the static list, so that list must already exist and have an item at that index.
	 */
	public static void refreshPlayingItem() {
		if (ringtoneList.get(selectedPosition) instanceof RingtoneListAdapter2) {
			((RingtoneListAdapter2) ringtoneList.get(selectedPosition)).setPlayState(true);
		}
		ringtoneAdapter.notifyDataSetChanged();
	}

	//start RingtonePlayer
	@Override
	public void onSuccess(int position, int prePosition, String link) {
		// Called when a row's play control is tapped. It records the row, marks it playing, flips
		// it from front to back, restores the previous row if that row is still on screen, then
		// starts playback of the link.
		Log.e("TabNew", "click playFrontOnClick: url = " + link);
		selectedPosition = position;
		playingPosition  = position;
		if (ringtoneList.get(selectedPosition) instanceof RingtoneListAdapter2) {
			((RingtoneListAdapter2) ringtoneList.get(selectedPosition)).setPlayState(true);
		}
		ringtoneAdapter.notifyDataSetChanged();
		
		// The visible range is in list positions, which include the banner header, so each
		// ringtone index is shifted by one before the range is compared.
		int firstVisibleItem = ringtoneListView.getFirstVisiblePosition();
		int lastVisibleItem  = ringtoneListView.getLastVisiblePosition();

		// The child index is position + 1 - firstVisibleItem. For example, ringtone 4 with the
		// first visible position at 2 is child 3. The tapped row is assumed to be on screen.
		ringtoneListView
				.getChildAt(position + 1 - firstVisibleItem)
				.findViewById(R.id.front).setVisibility(View.GONE);
		ringtoneListView.getChildAt(position + 1 - firstVisibleItem)
				.findViewById(R.id.back).setVisibility(View.VISIBLE);

		// The previous row is reset only when it is a real index and its list position lies within
		// the visible range. A row that has scrolled away is left alone.
		if (prePosition >= 0 && (prePosition + 1 <= lastVisibleItem)
				&& (prePosition + 1 >= firstVisibleItem)) {
			RingtonePlayer.stopPlaying();
			ringtoneListView.getChildAt(prePosition + 1 - firstVisibleItem)
					.findViewById(R.id.back).setVisibility(View.GONE);
			ringtoneListView.getChildAt(prePosition + 1 - firstVisibleItem)
					.findViewById(R.id.front).setVisibility(View.VISIBLE);
		}
		
		// Errors thrown by play are caught and printed, so a bad link does not close the screen.
		try {
			if (ringtoneList.get(selectedPosition) instanceof RingtoneListAdapter2) {
				((RingtoneListAdapter2) ringtoneList.get(selectedPosition)).setPlayState(true);
			}
			ringtonePlayer.play(link);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//start RingtonePlayer
	@Override
	public void onFailure(int position, String link) {
		// Marks the row as selected and playing, then starts the link without changing any row
		// views.
		Log.e(TAG, "playBackOnClick");
		selectedPosition = position;
		playingPosition  = position;
		if (ringtoneList.get(selectedPosition) instanceof RingtoneListAdapter2) {
			((RingtoneListAdapter2) ringtoneList.get(selectedPosition)).setPlayState(true);
		}
		ringtoneAdapter.notifyDataSetChanged();
		try {
			if (ringtoneList.get(selectedPosition) instanceof RingtoneListAdapter2) {
				((RingtoneListAdapter2) ringtoneList.get(selectedPosition)).setPlayState(true);
			}
			ringtonePlayer.play(link);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//press stop
	@Override
	public void onProgress(int position, int prePosition) {
		// Stops playback, clears playingPosition, and uses the same header offset to show the
		// tapped row's back view. The previous row is reset if it is visible.
		RingtonePlayer.stopPlaying();
		playingPosition = -1;
		int firstVisibleItem = ringtoneListView.getFirstVisiblePosition();
		int lastVisibleItem  = ringtoneListView.getLastVisiblePosition();
		Log.e("TabDown", "click viewFrontOnClick, last, open, firstVsb: "+(prePosition+1)+" "+(position+1)+" "+firstVisibleItem);
		ringtoneListView
				.getChildAt(position + 1 - firstVisibleItem)
				.findViewById(R.id.front).setVisibility(View.GONE);
		ringtoneListView.getChildAt(position + 1 - firstVisibleItem)
				.findViewById(R.id.back).setVisibility(View.VISIBLE);
		
		if (prePosition >= 0 && (prePosition + 1 <= lastVisibleItem)
				&& (prePosition + 1 >= firstVisibleItem)) {
			ringtoneListView.getChildAt(prePosition + 1 - firstVisibleItem)
					.findViewById(R.id.back).setVisibility(View.GONE);
			ringtoneListView.getChildAt(prePosition + 1 - firstVisibleItem)
					.findViewById(R.id.front).setVisibility(View.VISIBLE);
		}
	}
	//press return
	@Override
	public void onCount(int position) {
		// Stops playback and returns the row at position from its back view to its front view.
		Log.e(TAG, "click viewBackOnClick");
		RingtonePlayer.stopPlaying();
		playingPosition = -1;
		int firstVisibleItem = ringtoneListView.getFirstVisiblePosition();
		ringtoneListView
				.getChildAt(position + 1 - firstVisibleItem)
				.findViewById(R.id.front).setVisibility(View.VISIBLE);
		ringtoneListView.getChildAt(position + 1 - firstVisibleItem)
				.findViewById(R.id.back).setVisibility(View.GONE);
	}

	@Override
	public void onStatus(int position, String link) {
		// Stops playback and hides the row's progress views, showing its play-back icon instead.
		// The play state is set on selectedPosition, which may be a different row from position.
		RingtonePlayer.stopPlaying();
		if (ringtoneList.get(selectedPosition) instanceof RingtoneListAdapter2) {
			((RingtoneListAdapter2) ringtoneList.get(selectedPosition)).setPlayState(true);
		}
		playingPosition = -1;
		int firstVisibleItem = ringtoneListView.getFirstVisiblePosition();
		ringtoneListView
				.getChildAt(position + 1 - firstVisibleItem)
				.findViewById(R.id.progressPlay).setVisibility(View.GONE);
 		ringtoneListView.getChildAt(position + 1 - firstVisibleItem)
 				.findViewById(R.id.llProgressPlay).setVisibility(View.GONE);
 		ringtoneListView.getChildAt(position + 1 - firstVisibleItem)
				.findViewById(R.id.ivPlayBack).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Resets the ad counters and then refills any ad pool holding fewer than three ads. Only one
	 * timeout is posted, however many sources reload, and adTimeoutRunnable then requests the next
	 * page. If no pool needs filling, the page is requested at once.
	 */
	@Override
	public void onLoadMore() {
		// Without this reset, counts and the timeout flag left from the previous page would make
		// tryShowAds load too early.
		adFailureCount = 0;
		adTimedOut     = false;
		if (adNetwork == AdProvider.FACEBOOK ||
				adNetwork == AdProvider.MOPUB ||
				adNetwork == AdProvider.HEYZAP) {

			boolean scheduled = false;
			// load fb?
			if (fbAdTitles != null &&
					fbAdTitles.size() < 3) {
				// With false, the Facebook answers do not call tryShowAds, so the timeout posted
				// below is what loads the page.
				loadFbAds(false);
				scheduled = true;
				handler
				.postDelayed(
						adTimeoutRunnable,
						TIMEOUT_MS);
			}

			// load hz?
			if (heyzapAdTitles != null &&
					heyzapAdTitles.size() < 3) {
				// A true second argument stops loadHeyzapAds from posting its own timeout, so only
				// the one scheduled here runs.
				loadHeyzapAds(false, true);
				if (!scheduled) {
					scheduled = true;
					handler
					.postDelayed(
							adTimeoutRunnable,
							TIMEOUT_MS);
				}
			}

			// load mp?
			if (mopubAdIds != null &&
					mopubAdIds.size() < 3) {
				Log.i("TopNewRing", "Load MP on more with FB client");

				if (!scheduled) {
					scheduled = true;
					handler
					.postDelayed(
							adTimeoutRunnable,
							TIMEOUT_MS);
				}
 				loadMopubAds();
 			}

			// Reached when every pool already holds three or more ads, or the Heyzap list is still
			// null and the other two are full.
			if (!scheduled) {
				loadRingtones();
			}

		} else {
			loadRingtones();
		}

		Log.i(TAG, "onLoadMore-page: " + page);
	}

	/**
	 * Reports the screen to Google Analytics and sends a screen view when the app's tracker
	 * exists.
	 */
	@Override
	protected void onStart() {
		GoogleAnalytics.getInstance(this).reportActivityStart(this); 
		if (AppVnApplication.getTracker() != null) {
			AppVnApplication.getTracker().setScreenName("Ringtone Ringtone In Cat activity");
			AppVnApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
		}
		super.onStart();
	}

	/**
	 * If the saved language differs from the one read at creation, the activity restarts.
	 * Otherwise the ringtone folder is scanned again, so files added or removed while the screen
	 * was away show up in the rows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
		if (!SessionManager.loadDataInfo().getLang()
				.equals(userInfo.getLang())) {
			restartActivity();
		} else {
			localRingtoneNames  = getLocalRingtoneNames();
			ringtoneAdapter.onDownloadStateChanged(downloadedNames, localRingtoneNames);
		}
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	/**
	 * The retry button runs the whole first-load sequence again: banner, ads, then the ringtone
	 * page.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnRetry:
			loadContent();
			break;
		default:
			break;
		}
	}

	/**
	 * Given to every ringtone row, so a row can ask the whole list to redraw after a click.
	 */
	private ClickListener dataObserver = new ClickListener() {
		@Override
		public void onClicked() {
			if (ringtoneAdapter != null)
				ringtoneAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Loads the saved user info. A missing folder, a missing data file, or data that loads as null
	 * all lead to writing the default data and loading it again. onResume compares against the
	 * language read here.
	 */
	private void initUserInfo() {
 		if (SessionManager.isRootDirExists()) {
			if (SessionManager.isDataFileExists()) {
				userInfo = SessionManager.loadDataInfo();
				if (userInfo == null) {
					SessionManager.writeDefaultData();
					userInfo = SessionManager.loadDataInfo();
				}
			} else {
				SessionManager.writeDefaultData();
				userInfo = SessionManager.loadDataInfo();
			}
		}else{
			SessionManager.writeDefaultData();
			userInfo = SessionManager.loadDataInfo();
		}
 	}

	/**
	 * Restarts with the same intent, so the category extras are kept.
	 */
	private void restartActivity() {
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	/**
	 * Turns every file in the ringtone folder into its music title with AudioUtils and adds each
	 * title through toggleSuffix with true, starting from the empty string. An empty folder
	 * returns the empty string.
	 */
	public String getLocalRingtoneNames() {
		ArrayList<String> listFilePath = listRingtoneFiles();
		int filePathSize               = listFilePath.size();
		String name = "";
		for (int idx = 0; idx < filePathSize; idx++) {
			String ringName = new AudioUtils(this).getMusicTitle(listFilePath.get(idx)); 
			name            = AppUtils.toggleSuffix(name, ringName, true);
		}
		return name;
	}

	/**
	 * Returns absolute paths of the entries in StorageUtils.RINGTONE_DIR. The result is empty if
	 * that path is not a directory.
	 */
	public ArrayList<String> listRingtoneFiles() {
		String ringtoneDir = StorageUtils.RINGTONE_DIR;
		ArrayList<String> listFromPath = new ArrayList<String>();
		File musicStorage  = new File(ringtoneDir);
		if (musicStorage.isDirectory()) {
			File[] files = musicStorage.listFiles();
			// listFiles can return null. The loop then starts at -1 and does nothing. Otherwise
			// the files are added from last to first.
			for (int idx = files == null ? -1 : files.length - 1; idx >= 0; idx--) {
				listFromPath.add(files[idx].getAbsolutePath());
				Log.e(TAG, "listFilePath" + idx + "-"
						+ files[idx].getAbsolutePath());
			}
		}
		return listFromPath;
	}

}
