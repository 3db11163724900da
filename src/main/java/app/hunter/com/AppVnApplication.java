/*
 * Runs once per process before any screen. onCreate stores the instance and a main-thread Handler,
 * reads screen and memory facts, and loads the session from the session file and preferences. It
 * then sets up the tracker, request queue, API manager, image loader and Parse, routing the last
 * two through RequestManager.serverUrl. Nearly everything else is static state with static
 * accessors that screens, adapters and services read and write directly, and several accessors are
 * aliases of one another. Static helpers such as getPrefs, getAppContext and the toast methods
 * dereference instance, so they only work once onCreate has run.
 */
package app.hunter.com;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.RootChecker;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.display.MainTab;
import app.hunter.com.model.AppvnVersion;
import app.hunter.com.model.DataInfo;
import app.hunter.com.model.DescriptionDownloadedFile;
import app.hunter.com.model.OnOff;
import app.hunter.com.model.TimeNoticeDownload;
import app.hunter.com.model.UserInfo;
import app.hunter.com.network.ApiManager;
import app.hunter.com.network.RequestManager;
import app.hunter.com.wallpapers.model.DownloadItem;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.parse.Parse;
import com.parse.http.ParseHttpRequest;
import com.parse.http.ParseHttpResponse;
import com.parse.http.ParseNetworkInterceptor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The application: sets up the session, the request queue, the image loader and the tracker,
 * and keeps the state that screens, adapters and services share while the process lives.
 */
public class AppVnApplication extends Application {
	private static final String TAG = "AppVnApplication";

	/** Guest tokens: the one written by the default session file and the one set after a 401. */
	private static final String DEFAULT_TOKEN = "168550e975e446ffa0f7fd25aae9b6270527210ba";
	private static final String RESET_TOKEN = "16a1477377df0c2450d01c54ccd369d62adadc5aa";

	/** Action and token extra that receiver/ReloadLoginReceiver listens for. */
	private static final String LOGIN_ACTION = "LOGINED_OK";
	private static final String LOGIN_TOKEN_EXTRA = "tk";

	private static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";
	private static final String SUTEST_USER = "sutest";

	/**
	 * Only INFO changes anything: show() gives it a short toast, while WARNING and ERROR both get
	 * a long one.
	 */
	public enum MessageType {
		INFO, WARNING, ERROR
	}

	/** Second name of MessageType, used by part of the callers. */
	public enum ToastType {
		INFO, WARNING, ERROR
	}

	/** Home promote groups; toString() is the key in promoteTypeSizes. */
	public enum BannerGroup {
		GROUPBANNERS, GROUP1, GROUP2, GROUP3, GROUP4, GROUP5
	}

	/**
	 * favoriteState starts at NOT_RESPONSE and keeps it until some caller assigns another value.
	 */
	public enum ExistenceState {
		EXISTS, NOT_EXISTS, NOT_RESPONSE
	}

	/**
	 * Set as the first step of onCreate; the static helpers below dereference it and throw
	 * NullPointerException if called before the Application is created.
	 */
	private static AppVnApplication instance;
	private static Tracker tracker;
	/**
	 * Lets show() hand toasts to the main thread when called from a background thread.
	 */
	private static Handler mainHandler;

	// session
	private static String accessToken;
	/**
	 * Stored together with accessToken by setAccessToken and kept as the string it was given.
	 */
	private static String tokenExp;
	private static boolean tokenChecked;
	private static boolean kidLock;
	private static String countryCode;
	/**
	 * Starts as an empty string rather than null, so getFavoriteId never returns null until a
	 * caller sets null.
	 */
	private static String favoriteId = "";
	private static UserInfo userInfo;
	/**
	 * Written by the background thread started in onCreate; reads return false until that check
	 * finishes.
	 */
	private static boolean rooted;
	public static String socialToken;
	public static int loginType;
	public static String language;
	public static String languageCode;
	public static String dealerId;
	/**
	 * The true default is overwritten in initSession, first from the session file and then from
	 * the "__load_images" preference, which has the last word.
	 */
	public static boolean loadImages = true;
	public static String platformName = "android";
	public static AppvnVersion appVersion;
	public static OnOff onOffSettings;
	public static ExistenceState favoriteState = ExistenceState.NOT_RESPONSE;
	private boolean mobileCoreReady;
	private boolean newSearch;

	// device
	public static String deviceId;
	public static boolean isLowRam;
	public static int screenWidth;
	public static int screenHeight;
	public static float previewRingtoneHeight;
	public static boolean portraitMode = true;

	// screens
	public static MainTab homeTab;
	public static MainTab currentMenuTag;
	public static int manageBadgeCount;
	public static int unreadMessageCount;
	public static int updateCount;
	public static int updatableAppCount;
	public static int listColumns;
	public static boolean isScrolling;
	public static boolean outOfScreen;
	public static boolean pastFirstRow;
	public static boolean databaseDisabled;
	public static String sentAllAppsList;
	public static String requestedAppsList;
	public static String requestedAllAppsList;
	public static HashMap<String, Object> extraData = new HashMap<String, Object>();
	public static HashMap<String, Integer> promoteTypeSizes = new HashMap<String, Integer>();
	private static boolean dfNfMode = true;
	private static boolean feedCacheChanged;
	private static TimeNoticeDownload timeNoticeDownload;
	private static HashSet<String> removedDownloads = new HashSet<String>();

	// wallpapers
	private static int spinnerIndex;
	private static ArrayList<DownloadItem> wallpapers = new ArrayList<DownloadItem>();
	private static Bitmap previewBitmap;

	// ringtone playback
	public static int playingIndex = -1;
	/**
	 * These playback positions start at -1 before anything is played or opened; playingDuration
	 * and playDone start at 0 and false.
	 */
	public static int playingListIndex = -1;
	public static int openedPosition = -1;
	public static int playingPosition = -1;
	public static int lastPlayPosition = -1;
	public static int playingDuration;
	public static int playingProgress = -1;
	public static boolean playDone;

	// installed apps: package name -> version name
	public static HashMap<String, String> installedVersions = new HashMap<String, String>();

	// downloads by package name: "current@total@downloadId@status"
	public static HashMap<String, String> downloadProgress = new HashMap<String, String>();
	public static HashMap<String, String> downloadStatusByFullPackage = new HashMap<String, String>();
	// "current@total@downloadId@status@title@icon@mime", by package and by download id
	public static HashMap<String, String> downloadDataByPackage = new HashMap<String, String>();
	public static HashMap<String, String> downloadDataById = new HashMap<String, String>();
	public static ArrayList<String> downloadingPackages = new ArrayList<String>();
	public static ArrayList<String> downloadingIds = new ArrayList<String>();
	// by download key: "itemId@installedVersion@downloadId@status"
	public static HashMap<String, String> downloadInfoTable = new HashMap<String, String>();
	public static HashMap<String, String> downloadStateByPackage = new HashMap<String, String>();
	/**
	 * Unlike the other tables, this one has no initializer and stays null until a caller assigns
	 * it.
	 */
	public static HashMap<String, String> downloadTable;
	public static HashMap<String, DescriptionDownloadedFile> descriptionFiles = new HashMap<String, DescriptionDownloadedFile>();
	public static boolean loadingDownloadedFiles;
	public static String downloadingKey;
	public static String downloadingPackage;
	public static int downloadingCount;
	public static int totalDownloads;
	public static boolean enqueueDisabled;
	/**
	 * Held as plain Object, so readers must cast to the type they expect.
	 */
	public static Object currentDownload;
	public static Object pendingGpTask;
	public static Object pendingApkDownload;
	private static String currentPackageId;
	private static ArrayList<String> clickedDownloadApps = new ArrayList<String>();

	public static String mediationName = "none";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mainHandler = new Handler(Looper.getMainLooper());

		// Device facts and the session, including the token and language, are loaded before the
		// tracker, request queue and API manager are created below.
		initDevice();
		initSession();

		tracker = GoogleAnalytics.getInstance(this).newTracker(GA_TRACKING_ID);

		// RequestManager is set up before the image downloader and the Parse interceptor below,
		// both of which pass every URL through RequestManager.serverUrl.
		RequestManager.init(this);
		ApiManager.getInstance().init(this, "apiKey");

		// SettingActivity's "download one at a time" switch ("_dl_mode" = its stored "__enqueue_download").
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// When the extra is missing, getBooleanExtra returns the current value, so the
				// setting is left unchanged.
				enqueueDisabled = intent.getBooleanExtra("_dl_mode", enqueueDisabled);
			}
		}, new IntentFilter("_change_dl_mode_action"));

		// Images load through the same store.server setting as the app's requests.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
						// Only the URL is rewritten before the connection opens; the rest of the
						// download behaviour stays with BaseImageDownloader.
						return super.createConnection(RequestManager.serverUrl(url), extra);
					}
				}).build());

		// Push messages come through Parse (service/ParsePushReceiver); its requests go through the
		// same setting. PARSE_CLIENT_KEY is the application id, as ApiManager sends it to Parse.
		Parse.addParseNetworkInterceptor(new ParseNetworkInterceptor() {
			@Override
			public ParseHttpResponse intercept(Chain chain) throws IOException {
				// The new request is built from the original with just its URL replaced, then
				// passed down the chain.
				return chain.proceed(new ParseHttpRequest.Builder(chain.getRequest())
						.setUrl(RequestManager.serverUrl(chain.getRequest().getUrl())).build());
			}
		});
		// The interceptor is added before initialize, so Parse's requests pass through it from the
		// start.
		Parse.initialize(this, AppConstants.PARSE_CLIENT_KEY, AppConstants.PARSE_SECRET_KEY);

		// The root check runs su and other commands, so it is kept off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The result is written from this thread; hasNetworkFlag reports false until the
				// check completes.
				rooted = new RootChecker().isDeviceRooted();
			}
		}).start();
	}

	private void initDevice() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// 150 dp converted to pixels; for example, density 2.0 gives 300 px.
		previewRingtoneHeight = 150 * metrics.density;

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// isLowRamDevice exists only from KitKat on; older devices count as low-RAM when their
		// memory class is 32 MB or less.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			isLowRam = am.isLowRamDevice();
		} else {
			isLowRam = am.getMemoryClass() <= 32;
		}
	}

	/**
	 * Makes the app's folders, reads the session file (writing the default one when it is missing or
	 * unreadable), then the settings kept in the preferences, and applies the saved language.
	 */
	private void initSession() {
		SharedPreferences prefs = getPrefs();
		// The starting language is "vi" when the device locale is Vietnamese and "en" for anything
		// else; a non-empty lang in the session file replaces it below.
		language = Locale.getDefault().getLanguage().equals("vi") ? "vi" : "en";

		if (!SessionManager.isRootDirExists()) {
			SessionManager.createRootDir();
		}
		// Failing to create the directories is only printed, and startup carries on.
		try {
			StorageUtils.createAppDirectories();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!SessionManager.isDataFileExists()) {
			SessionManager.writeDefaultData();
		}
		// An existing but unreadable file is rewritten with defaults and read again. If that still
		// yields null, the guest DEFAULT_TOKEN is used and the other session fields keep their
		// initial values.
		DataInfo info = SessionManager.loadDataInfo();
		if (info == null) {
			SessionManager.writeDefaultData();
			info = SessionManager.loadDataInfo();
		}

		if (info != null) {
			accessToken = info.getToken();
			tokenExp = info.getExp();
			kidLock = info.isLock();
			socialToken = info.getSocialToken();
			loginType = info.getLogin_type();
			loadImages = info.isLoadImage();
			if (!TextUtils.isEmpty(info.getLang())) {
				language = info.getLang();
			}
		} else {
			accessToken = DEFAULT_TOKEN;
		}
		languageCode = language;
		// The stored preference wins over the session file; the file's value only serves as the
		// default when the preference was never saved.
		loadImages = prefs.getBoolean("__load_images", loadImages);
		// Starts from the stored switch and is later kept up to date by the
		// "_change_dl_mode_action" receiver in onCreate.
		enqueueDisabled = prefs.getBoolean("__enqueue_download", false);
		countryCode = prefs.getString("_country_code", "vn");

		// Works on a copy of the current configuration with only the locale changed, so resources
		// load in the chosen language while the other settings stay as they were.
		Configuration config = new Configuration(getResources().getConfiguration());
		config.locale = new Locale(language);
		setConfiguration(config);
	}

	public static AppVnApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	public static SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(instance);
	}

	public static SharedPreferences getPreferences() {
		return getPrefs();
	}

	/** May be null before onCreate. */
	public static Tracker getTracker() {
		return tracker;
	}

	public static void setConfiguration(Configuration config) {
		instance.getResources().updateConfiguration(config, instance.getResources().getDisplayMetrics());
	}

	// ---- toasts

	public static void showToast(String message, MessageType type) {
		// All the toast overloads funnel into show(); the resource variants resolve the string
		// through instance first.
		show(message, type == MessageType.INFO);
	}

	public static void showToast(String message, ToastType type) {
		show(message, type == ToastType.INFO);
	}

	public static void showToast(int resId, ToastType type) {
		show(instance.getString(resId), type == ToastType.INFO);
	}

	public static void showToastResource(int resId, MessageType type) {
		show(instance.getString(resId), type == MessageType.INFO);
	}

	public static void showToastResource(int resId, ToastType type) {
		show(instance.getString(resId), type == ToastType.INFO);
	}

	public static void showToastResource(String message, MessageType type) {
		show(message, type == MessageType.INFO);
	}

	/** Info messages are shown briefly, warnings and errors longer. */
	private static void show(final String message, boolean info) {
		final int duration = info ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
		// On the main thread the toast is shown at once. From any other thread it is posted to
		// mainHandler, since a Toast must be created on a thread with a Looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(instance, message, duration).show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(instance, message, duration).show();
				}
			});
		}
	}

	// ---- session and login

	public static String getAccessToken() {
		return accessToken;
	}

	/**
	 * Only the in-memory values change; nothing is written back to the session file here.
	 */
	public static void setAccessToken(String token, String exp) {
		accessToken = token;
		tokenExp = exp;
	}

	/** Same as setAccessToken. */
	public static void putSetting(String token, String exp) {
		setAccessToken(token, exp);
	}

	public static void setTokenChecked(boolean checked) {
		tokenChecked = checked;
	}

	/** Same as setTokenChecked. */
	public static void setTokenValid(boolean valid) {
		setTokenChecked(valid);
	}

	/** A user is logged in when the token is neither empty nor one of the guest tokens. */
	public static boolean hasLoggedInToken() {
		// For example, null or "" gives false, either guest token gives false, and any other
		// string gives true. The server is not asked, and tokenChecked is not consulted.
		return !TextUtils.isEmpty(accessToken) && !DEFAULT_TOKEN.equals(accessToken)
				&& !RESET_TOKEN.equals(accessToken);
	}

	public static boolean isLoggedIn() {
		return hasLoggedInToken();
	}

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	/** Set by HomeActivity.loadUserInfo; null when nobody is logged in. */
	public static void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	public boolean isSutestUser() {
		return userInfo != null && SUTEST_USER.equals(userInfo.getUserName());
	}

	public boolean isDebugMode() {
		return BuildConfig.DEBUG;
	}

	/** Sends the broadcast that makes the screens log in again with the current token. */
	public void sendLgBroadcast() {
		Intent intent = new Intent(LOGIN_ACTION);
		intent.putExtra(LOGIN_TOKEN_EXTRA, accessToken);
		// Limiting the broadcast to this package keeps it inside the app's own receivers.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	public static boolean isKidLockEnabled() {
		return kidLock;
	}

	/** "vn" or "us", from the server's country code. */
	public static String getDefaultLanguageGroup() {
		// A null or empty code falls back to "vn"; any other stored code is returned unchanged.
		return TextUtils.isEmpty(countryCode) ? "vn" : countryCode;
	}

	public static void setCountryCode(String code) {
		countryCode = code;
	}

	public static String getFavoriteId() {
		return favoriteId;
	}

	public static void setFavoriteId(String favorites) {
		favoriteId = favorites;
	}

	/** Packages whose download the user cancelled while the link was being requested. */
	public static Set<String> getFavoriteSet() {
		return removedDownloads;
	}

	public static String getSysUpdateInfo() {
		// Returns "" when nothing was ever stored under "_sys_ud_if".
		return getPrefs().getString("_sys_ud_if", "");
	}

	public static void setSysUpdateInfo(String info) {
		// commit writes synchronously, so the value is on disk when this returns.
		getPrefs().edit().putString("_sys_ud_if", info).commit();
	}

	// ---- device

	/** Whether the device is rooted (sent to the server as the root flag). */
	public static boolean hasNetworkFlag() {
		return rooted;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isLowRam() {
		return isLowRam;
	}

	public static boolean isLargeScreen() {
		// The masked size is compared by value, so large and xlarge layouts give true, and small
		// and normal give false.
		int size = instance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static String getVersionName() {
		try {
			// Any failure to read the package info, as well as a null versionName, yields ""
			// instead of null.
			PackageInfo info = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			Log.e(TAG, "getVersionName", e);
			return "";
		}
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** Returns true once mobileCore is ready to load ad units. */
	public boolean initMobileCore(Context context) {
		// A null context leaves mobileCoreReady unchanged and returns false; any other context
		// marks it ready.
		if (context == null) {
			return false;
		}
		mobileCoreReady = true;
		return mobileCoreReady;
	}

	public boolean useNewSearch() {
		return newSearch;
	}

	// ---- images

	public static boolean isImageLoadingEnabled() {
		// isImageLoadingEnabled, isImageLoadEnabled, isLoadImageEnabled and shouldLoadImages all
		// return the same loadImages flag.
		return loadImages;
	}

	public static boolean isImageLoadEnabled() {
		return loadImages;
	}

	public static boolean isLoadImageEnabled() {
		return loadImages;
	}

	public static boolean shouldLoadImages() {
		return loadImages;
	}

	// ---- news feed

	public static boolean isDfNfMode() {
		return dfNfMode;
	}

	public static void setFeedCacheFlag(boolean changed) {
		feedCacheChanged = changed;
	}

	public static TimeNoticeDownload getTimeNoticeDownload() {
		return timeNoticeDownload;
	}

	public static void setTimeNoticeDownload(TimeNoticeDownload notice) {
		timeNoticeDownload = notice;
	}

	// ---- wallpapers

	public static int getSpinnerIndex() {
		return spinnerIndex;
	}

	public static void setSpinnerIndex(int index) {
		spinnerIndex = index;
	}

	/**
	 * Returns the shared list itself, so changes made by callers are seen by every other reader.
	 */
	public static ArrayList<DownloadItem> getWallpapers() {
		return wallpapers;
	}

	/**
	 * Replaces the reference; lists handed out earlier by getWallpapers are not updated.
	 */
	public static void setWallpapers(ArrayList<DownloadItem> items) {
		wallpapers = items;
	}

	public static Bitmap getPreviewBitmap() {
		return previewBitmap;
	}

	public static void setPreviewBitmap(Bitmap bitmap) {
		previewBitmap = bitmap;
	}

	// ---- downloads

	public static String getCurrentPackageId() {
		return currentPackageId;
	}

	public static void resetCurrentPackageId() {
		currentPackageId = null;
	}

	/**
	 * The live list is returned, so adding or removing entries changes the shared state directly.
	 */
	public static ArrayList<String> getClickedDownloadApps() {
		return clickedDownloadApps;
	}
}
