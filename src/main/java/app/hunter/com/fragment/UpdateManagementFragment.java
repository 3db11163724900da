package app.hunter.com.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.AppVnApplication.MessageType;
import app.hunter.com.ContentManagementActivity;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.LoginActivity;
import app.hunter.com.R;
import app.hunter.com.adapter.InstalledAppItem;
import app.hunter.com.adapter.ListRow;
import app.hunter.com.adapter.MixedItemAdapter;
import app.hunter.com.adapter.NativeAdItem;
import app.hunter.com.adapter.UpdatableAppItem;
import app.hunter.com.commons.AppDatabaseHelper;
import app.hunter.com.commons.AppNameComparator;
import app.hunter.com.commons.AppNameComparator2;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.LogUtil;
import app.hunter.com.commons.TraceLog;
import app.hunter.com.download.DownloadProvider;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.listeners.AdListener2;
import app.hunter.com.listeners.AppStateListener;
import app.hunter.com.listeners.ItemNameListener;
import app.hunter.com.listeners.LongStringListener;
import app.hunter.com.listeners.RefreshListener;
import app.hunter.com.listeners.UpdateListListener;
import app.hunter.com.model.ApplicationInfo;
import app.hunter.com.model.InstalledApp;
import app.hunter.com.model.UpdateAppItem;
import app.hunter.com.network.ApiManager;
import app.hunter.com.receiver.RefreshUpdatableListReceiver;

import com.ralbetec.ads.ADNative;
import com.ralbetec.ads.entity.ADNativeInterstitialObject;
import com.ralbetec.ads.entity.ADNativeObject;
import com.bumptech.glide.Glide;
import com.ctrlplusz.anytextview.AnyTextView;
import com.google.android.gms.analytics.HitBuilders;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManagementFragment extends BaseFragment2 implements
		OnClickListener, OnItemClickListener, OnChildClickListener, InstalledAppItem.UpdateListener, RefreshListener,
		ItemNameListener, AdListener2, LongStringListener {

	private static final String TAG = "UpdateManagementFrag";
	private static int DIALOG_REQUEST_CODE = 10;
	public ArrayList<InstalledApp> installedApps;

	private ListView listView;
	private TextView retryButton;
	private LinearLayout updateAllLayout;
	private TextView totalText, updateAllText;
	private TextView updateButton;
	private TextView allUpToDateText;
	private AnyTextView headerName;
	private ViewGroup actionMenu;
	private ImageButton deselectAllButton, closeActionMenuButton;
	private ProgressBar progressBar;
	private TextView progressIndicator;
	private String progressText = "";

	private MixedItemAdapter listAdapter;
	private List<ListRow> adapterItems = new ArrayList<ListRow>();
	private Typeface typeface;

	private UpdateListListener updateListener;
	private AppStateListener downloadController;
	private DownloadProvider.DownloadHelper downloadTracker;
	private View headerView;
	private RefreshUpdatableListReceiver refreshReceiver;
	private List<ApplicationInfo> serverApps = null;
	private AppDatabaseHelper installedAppChecker;
	public boolean forceLoad = false;

	private ApiManager apiClient = null;
	private int keyTab = 0;

	private Handler handler = new Handler();
	private boolean loadStarted = false;

	/**
	 * Runs on the UI thread; background loops only set progressText and post this runnable,
	 * because the TextView must be changed from the UI thread.
	 */
	private Runnable setProgressRunnable = new Runnable() {

		@Override
		public void run() {
			progressIndicator.setText(progressText);
		}
	};

	/**
	 * Polls every 1250 ms for the life of the fragment: it re-reads the download table and redraws
	 * rows so their progress stays current. It reposts itself and stops only when onDestroy
	 * removes it.
	 */
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			AppVnApplication.downloadTable = downloadTracker.getDownloadTable();
			// Before showUpdateList has run, the adapter is not attached to the list, so redrawing
			// is skipped.
			if (listLoaded) {
				listAdapter.notifyDataSetChanged();
			}
			handler.postDelayed(this, 1250);
		}
	};

	/**
	 * Waits in 300 ms steps until onCreateView has set listView. It then uses the cached update
	 * JSON if there is one, and asks the server otherwise.
	 */
	Runnable loadFromCacheRunnable = new Runnable() {

		@Override
		public void run() {
			if (listView == null) {
				handler.postDelayed(this, 300);
			} else {
				String json = AppVnApplication.getSysUpdateInfo();

				if (!TextUtils.isEmpty(json)) {
					try {
						Log.e(TAG, "executing data update from cache");
						JsonUtil.parseInstalledApps(activity, new JSONObject(json));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					requestUpdateCheck();
				}
			}
		}
	};

	private String installedAppsJson = "";
	private boolean detached = false;
	private RelativeLayout adsLayout;
	private ArrayList<ADNativeObject> adObjects;
	private boolean listLoaded = false;

	/**
	 * Any request failure hides both progress views and offers the retry button. The log falls
	 * back from the response status to the exception message when there is no response.
	 */
	private com.volley.Response.ErrorListener errorListener = new com.volley.Response.ErrorListener() {

		@Override
		public void onErrorResponse(com.volley.VolleyError error, String tag) {
			HttpErrorHandler.handleUnauthorized(error);
			progressBar.setVisibility(View.GONE);
			progressIndicator.setVisibility(View.GONE);
			retryButton.setVisibility(View.VISIBLE);
			if (error.networkResponse != null) {
				Log.e("checkUpdateAppsError", "Error status " + error.networkResponse.statusCode);
			} else if (error.getMessage() != null) {
				Log.e("checkUpdateAppsError", "Error status " + error.getMessage());
			}
		}
	};

	/**
	 * Ignores responses that arrive after onDetach, so a late reply never touches views of a
	 * fragment that is gone.
	 */
	private com.volley.Response.Listener<JSONObject> responseListener = new com.volley.Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObj, String tag) {
			if (!detached) {
				onUpdateResponse(jsonObj);
			}
		}

	};

	/**
	 * "from" is stored but only "is_key_tab" is read back, in onCreate. A value of 1 makes the
	 * fragment start loading by itself in onActivityCreated.
	 */
	public static UpdateManagementFragment newInstance(int from, int isKeyTab) {
		UpdateManagementFragment f = new UpdateManagementFragment();

		Bundle args = new Bundle();
		args.putInt("from", from);
		args.putInt("is_key_tab", isKeyTab);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		installedAppChecker = new AppDatabaseHelper(getActivity());

		if (apiClient == null) {
			// Created lazily here and again in each request path, so a request never runs on a
			// null client.
			apiClient = ApiManager.getInstance().init(getActivity(), "apiKey");
		}

		listAdapter = new MixedItemAdapter(getActivity(), adapterItems);
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");

		Bundle args = getArguments();
		if (args != null) {
			keyTab = args.getInt("is_key_tab", 0);
			TraceLog.debug("xxx-oncreate-isKeyTab = " + keyTab);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.update_management_fragment, null);
		headerView = inflater.inflate(R.layout.header_update_apps, null);

		actionMenu = (ViewGroup) rootView.findViewById(R.id.action_menu);
		adsLayout = (RelativeLayout) rootView.findViewById(R.id.updateContentAdsNativeLayout);
		allUpToDateText = (TextView) rootView.findViewById(R.id.allUptoDate);
		listView = (ListView) rootView.findViewById(R.id.willbeupdatedList);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		retryButton = (TextView) rootView.findViewById(R.id.btn_retry);
		progressIndicator = (TextView) rootView.findViewById(R.id.progressIndicator);

		updateAllLayout = (LinearLayout) rootView.findViewById(R.id.layout_update_all);
		totalText = (TextView) rootView.findViewById(R.id.tv_total);
		updateAllText = (TextView) rootView.findViewById(R.id.tv_update_all);
		headerName = (AnyTextView) headerView.findViewById(R.id.headerName);
		updateButton = (TextView) headerView.findViewById(R.id.updateButton);

		deselectAllButton = (ImageButton) actionMenu.findViewById(R.id.deselect_all);
		closeActionMenuButton = (ImageButton) actionMenu.findViewById(R.id.close_action_menu);

		headerName.setText(getResources().getString(R.string.header_updates));
		totalText.setTypeface(typeface);
		updateAllText.setTypeface(typeface);

		updateAllText.setOnClickListener(this);
		updateButton.setOnClickListener(this);

		// The header update-all button is shown only for the "vn" language group. Every place that
		// shows it repeats this check afterwards.
		if (!AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
			updateButton.setVisibility(View.GONE);
		}

		listView.setOnItemClickListener(this);

		deselectAllButton.setOnClickListener(this);
		closeActionMenuButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);

		return rootView;
	}

	/**
	 * Callers must make sure adObjects holds at least one element. Only the first ad is shown, and
	 * it is cast to the interstitial type.
	 */
	private void bindAdsView() {
		adsLayout.setVisibility(View.VISIBLE);
		TextView title = (TextView) adsLayout.findViewById(R.id.updateContentAdsTitle);
		title.setText(((ADNativeInterstitialObject) adObjects.get(0)).getName());
		ImageView icon = (ImageView) adsLayout.findViewById(R.id.updateContentAdsIcon);
		Glide.with(getActivity()).load(((ADNativeInterstitialObject) adObjects.get(0)).getIconUrl()).into(icon);

		TextView getBtn = (TextView) adsLayout.findViewById(R.id.updateContentGetAdsBtn);
		getBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ADNative.click(adObjects.get(0));
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only the key tab loads on its own. Other tabs wait for startLoading to be called from
		// outside.
		if (keyTab == 1) {
			startLoading(false);
		}
	}

	@Override
	protected void initialize() {
	}

	/**
	 * Load installed apps then check update with server
	 */
	public void startLoading(boolean force) {

		// loadStarted makes this run once per fragment instance. When force is true, the key tab
		// is skipped here, because it already loaded itself in onActivityCreated.
		if (!loadStarted) {
			if (!force || keyTab != 1) {
				DownloadProvider downloadProvider = new DownloadProvider();
				downloadTracker = downloadProvider.new DownloadHelper(getActivity());

				// Both steps are delayed 1500 ms, so view creation and the first layout finish
				// first.
				handler.postDelayed(refreshRunnable, 1500);

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The cached list is read on a worker thread because it does file I/O. A
						// full package scan runs only when no request could be built from the
						// cache.
						new Thread(new Runnable() {

							@Override
							public void run() {

								if (getActivity() != null
										&& ((getActivity() == null || !getActivity().isFinishing()) && !checkInstalledApps())) {

									handler.post(new Runnable() {
										@Override
										public void run() {
											LoadInstalledAppsTask loadInstalledTask = new LoadInstalledAppsTask();
											loadInstalledTask.execute();
										}
									});
								}
							}

						}).start();

					}
				}, 1500);

				// This is set as soon as the work is scheduled, before it finishes, so a second
				// call during the delay does nothing.
				loadStarted = true;
			}
		}

	}

	public void setUpdateListener(UpdateListListener updateListener) {
		this.updateListener = updateListener;
	}

	public ItemNameListener getCallback() {
		return this;
	}

	@Override
	public void onAttach(Activity activity) {
		Log.e("onAttach", "onAttachActivity UpdateManagementFrag");
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		if (apiClient != null) {
			// "CCUDFT" is the tag used by every update-check request here, so this cancels any
			// check still in flight.
			apiClient.cancelRequest("CCUDFT");
		}
		serverApps = null;
		handler.removeCallbacks(loadFromCacheRunnable);
		handler.removeCallbacks(setProgressRunnable);
		handler.removeCallbacks(refreshRunnable);

		// The receiver may never have been registered. Any exception from unregistering is
		// therefore swallowed.
		try {
			getActivity().unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	private void loadWhenReady() {

		if (listView == null) {
			handler.postDelayed(loadFromCacheRunnable, 300);
		} else {
			requestUpdateCheck();
		}
	}

	private boolean containsInstalledApp(String packageName) {

		for (int i = 0; i < installedApps.size(); i++) {
			if (packageName.equals(installedApps.get(i))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Sends the update check built from the cached installed app list
	 * 
	 * @return true if a request was sent
	 */
	private boolean checkInstalledApps() {
		// Returns false when the cache file is missing, unreadable or empty. The caller then falls
		// back to scanning the installed packages.
		boolean loadInstalledAppRequested = false;

		handler.post(new Runnable() {
			@Override
			public void run() {
				progressIndicator.setVisibility(View.VISIBLE);
			}
		});

		String installedApps = collectInstalledAppsJson();

		if (!TextUtils.isEmpty(installedApps)) {
			installedAppsJson = installedApps;
			if (apiClient == null) {
				apiClient = ApiManager.getInstance().init(getActivity(), "apiKey");
			}

			// Paging arguments 0 and 300 ask for up to 300 results from the first page. The same
			// values are used in requestUpdateCheck.
			apiClient.checkUpdates("CCUDFT", 0, 300, "android", "apps", installedApps, responseListener,
					errorListener, "");

			loadInstalledAppRequested = true;
		}

		return loadInstalledAppRequested;
	}

	/**
	 * Builds the package/version JSON from the cached installed app list
	 */
	private String collectInstalledAppsJson() {
		FileInputStream openRead;
		String json = "";
		List<InstalledApp> tempInstalledApps = null;

		progressText = getString(R.string.checking_installed_apps, 0 + " %");
		getActivity().runOnUiThread(setProgressRunnable);
		ObjectInputStream input = null;

		try {
			openRead = getActivity().openFileInput("iasc");
			input = new ObjectInputStream(openRead);
			tempInstalledApps = (List<InstalledApp>) input.readObject();

			if (tempInstalledApps != null && tempInstalledApps.size() > 0) {
				for (int i = 0; i < tempInstalledApps.size(); i++) {
					// Integer percent of entries processed. For example, the 3rd of 8 entries
					// gives 3*100/8 = 37 %.
					progressText = getString(R.string.checking_installed_apps, ((i + 1) * 100 / tempInstalledApps.size())
							+ " %");
					getActivity().runOnUiThread(setProgressRunnable);
					json += "\"" + tempInstalledApps.get(i).packageName + "\":\"" + tempInstalledApps.get(i).versionName
							+ "|"
							+ tempInstalledApps.get(i).versionCode
							+ "\",";
				}

				// Drops the trailing comma and wraps the text in braces. For example, "a":"1|2",
				// (10 chars) becomes "a":"1|2" (9 chars). Inserting "{" makes it 10 chars long, so
				// inserting at json.length() (10) appends "}" at the end.
				if (json.length() > 0) {
					StringBuilder jsonBuilder = new StringBuilder(json.substring(0, json.length() - 1));
					jsonBuilder.insert(0, "{");
					jsonBuilder.insert(json.length(), "}");
					json = jsonBuilder.toString();
					json = jsonBuilder.toString();
				}
			}

		} catch (FileNotFoundException e) {

		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return json;
	}

	@Override
	public void onDetach() {
		// Read by the response listener and the scan task to stop work once the fragment has left
		// its activity.
		detached = true;
		super.onDetach();
	}

	/**
	 * Post request to check update
	 */
	private void requestUpdateCheck() {
		if (apiClient == null) {
			apiClient = ApiManager.getInstance().init(getActivity(), "apiKey");
		}
		apiClient.checkUpdates("CCUDFT", 0, 300, "android", "apps",
				installedAppsJson, responseListener, errorListener, "");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When an ad is present, showUpdateList puts it at adapter row 0. Later rows are shifted
		// back by one to index serverApps.
		if (adObjects != null) {
			if (adObjects.size() > 0 && (position == 0 ? false : true)) {
				position--;
			}
		}

		Intent nextScreen = new Intent(getActivity(), ItemBrokerActivity.class);
		nextScreen.putExtra("_prev_scr", "/Management-UpdatableApps/");
		nextScreen.putExtra("_key_referer", "direct");
		nextScreen.putExtra("package_id", serverApps.get(position).getPackageName());
		nextScreen.putExtra("_store_", "apps");
		startActivity(nextScreen);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}

	@Override
	public void onLongStringEvent(long id, String pkg) {

		// -1 means the item has no download to pause.
		if (id != -1) {
			Intent notifyIntent = new Intent(getActivity(), ObserverManager.class);
			notifyIntent.setAction("DOWNLOAD_PAUSE");
			notifyIntent.putExtra("path", pkg);
			notifyIntent.putExtra("download_id", id);
			getActivity().startService(notifyIntent);
			AppVnApplication.downloadingPackage = null;
		}
	}

	@Override
	protected void onActivityReady() {
	}

	@Override
	public void onRefresh() {
		updateButton.setText(getResources().getString(R.string.update));
		updateButton.setVisibility(View.GONE);
		if (actionMenu.getVisibility() == View.VISIBLE) {
			actionMenu.setVisibility(View.GONE);
			actionMenu.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
			((ContentManagementActivity)getActivity()).setAllDeselected(true);
		}

		if (!AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
			updateButton.setVisibility(View.GONE);
		}
	}

	public void refreshActionBar() {
		if (getActivity() != null) {
			((ContentManagementActivity)getActivity()).setAllDeselected(true);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_retry:
			if (!AppUtil.isNetworkConnected(getActivity())) {
				AppVnApplication.showToast(getResources().getString(R.string.no_internet), MessageType.INFO);
				return;
			}

			Log.e("ClickRetry", "ClickRetryCheckUpdateApps");
			retryButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			requestUpdateCheck();
			break;

		case R.id.updateButton:
			if (AppVnApplication.hasLoggedInToken()) {
				updateButton.setVisibility(View.GONE);
				updateAllApps();
			} else {
				AppVnApplication.showToast(getResources().getString(R.string.must_login), MessageType.INFO);
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;

		case R.id.tv_update_all:
			confirmUpdateAll();
			break;

		}
	}

	private void showUpdateList() {

		// Sorted before the rows are built, so row order matches serverApps order, which
		// onItemClick relies on.
		Collections.sort(serverApps, new AppNameComparator2());
		if (getActivity() != null) {
			updateButton.setVisibility(View.VISIBLE);
			updateButton.setText(getResources().getString(R.string.update_all_param, "" + serverApps.size()));

			listView.setAdapter(listAdapter);

			for (int i = 0; i < serverApps.size(); i++) {
				ApplicationInfo sApp = serverApps.get(i);
				UpdatableAppItem updatableItem = new UpdatableAppItem(getActivity(), sApp.getName(), sApp.getSlug(),
						sApp.getCurrentVersion(), sApp.getVersion(), sApp.getIcon(), sApp.getChangeLog(), typeface);

				updatableItem.setIconUrl(sApp.getAvatar());
				updatableItem.setDownloadKey(sApp.getPackageName());
				updatableItem.setStartListener((InstalledAppItem.UpdateListener) this);
				updatableItem.setCancelListener((LongStringListener) this);

				adapterItems.add(updatableItem);
			}

			// The ad row is inserted at index 0, after the app rows, so it sits above them in the
			// list.
			if (adObjects != null) {
				if (adObjects.size() > 0) {
					NativeAdItem nativeAd = new NativeAdItem(getActivity(), typeface, (ADNativeInterstitialObject) adObjects.get(0), this);
					adapterItems.add(0, nativeAd);
				}
			}

			listAdapter.notifyDataSetChanged();

		}

		if (!AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
			updateButton.setVisibility(View.GONE);
		}

		// Set even when the activity is gone. This lets refreshRunnable start redrawing.
		listLoaded = true;

	}

	@Override
	public void onItemNamed(int requestCode, String value) {
	}

	/**
	 * Does nothing without an updateListener. Every server app is sent as one batch with the value
	 * "0".
	 */
	public void updateAllApps() {
		if (updateListener != null) {
			ArrayList<UpdateAppItem> items = new ArrayList<UpdateAppItem>();

			for (ApplicationInfo sApp : serverApps) {
				items.add(new UpdateAppItem(sApp.getName(), sApp.getSlug(),
						sApp.getPackageName(), sApp.getAvatar(),
						"0"));
			}

			if (updateListener != null) {
				updateListener.onUpdateListLoaded(items);
			}
		}
	}

	public void confirmUpdateAll() {
		ISimpleDialogListener dialogListener = new ISimpleDialogListener() {

			@Override
			public void onPositiveButtonClicked(int requestCode, Object data) {
				// In this dialog the positive (OK) button leads to login and the negative (close)
				// button still starts the update.
				if (requestCode == DIALOG_REQUEST_CODE) {
					Intent nextScreen = new Intent(getActivity(), LoginActivity.class);
					startActivity(nextScreen);
				}
			}

			@Override
			public void onNeutralButtonClicked(int requestCode, Object data) {
			}

			@Override
			public void onNegativeButtonClicked(int requestCode, Object data) {
				if (requestCode == DIALOG_REQUEST_CODE) {
					updateAllApps();
				}
			}
		};

		if (AppVnApplication.hasLoggedInToken()) {
			updateAllApps();
		} else {
			String message = getActivity().getString(R.string.must_login);
			String ok = getActivity().getString(R.string.ok).toUpperCase(Locale.US);
			String close = getActivity().getString(R.string.close).toUpperCase(Locale.US);

			ConfirmDialogs
					.showConfirmWithReturnValue(getActivity(), getActivity().getSupportFragmentManager(), message, ok,
							close, DIALOG_REQUEST_CODE, null, dialogListener);
		}
	}

	@Override
	public void onUpdate(final UpdatableAppItem item) {
		if (item != null) {
			// Outside the "vn" group, updates are handed to the market app. If no activity can
			// open the market link, the click does nothing.
			if (!AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ item.getDownloadKey())));
				} catch (ActivityNotFoundException ignored) {
				}
			} else {
				// 193: download paused
				if (item.downloadStatus == DownloadProvider.STATUS_PAUSED) {
					Intent intent = new Intent(getActivity(), ObserverManager.class);
					intent.setAction("DOWNLOAD_RESUME");
					intent.putExtra("download_id", item.downloadId);
					getActivity().startService(intent);
				} else if ((AppVnApplication.downloadingPackage != null && AppVnApplication.downloadingPackage
						.equals(item.getDownloadKey()))
						|| installedAppChecker.isDownloadingInQueue(item.getDownloadKey())) {

					if (item.downloadStatus == DownloadProvider.STATUS_PAUSED) {
						Intent intent = new Intent(getActivity(), ObserverManager.class);
						intent.setAction("DOWNLOAD_RESUME");
						intent.putExtra("download_id", item.downloadId);
						getActivity().startService(intent);
					} else {
						AppVnApplication.showToastResource(R.string.enqueued_download, MessageType.INFO);
					}
				} else {
					ArrayList<UpdateAppItem> items = new ArrayList<UpdateAppItem>();
					items.add(new UpdateAppItem(item.getName(), item.getAppId(), item.getDownloadKey(), item.getIconUrl(), "0"));

					if (updateListener != null) {
						updateListener.onUpdateListLoaded(items);
					}
				}
			}
		} else {
			AppVnApplication.showToastResource(R.string.error_occurs, MessageType.WARNING);
		}
	}

	/**
	 * A null body, status false or bad JSON all lead to the error state with retry. On success,
	 * the app count is stored globally for other screens.
	 */
	private void onUpdateResponse(JSONObject json) {
		progressBar.setVisibility(View.GONE);
		progressIndicator.setVisibility(View.GONE);

		if (json != null) {
			try {
				LogUtil.logInfo("UpdateManagementFrag", "checkUpdateAppsSuccessListener-json=" + json.toString());
				if (json.getBoolean("status")) {
					serverApps = JsonUtil.parseInstalledApps(activity, json);
					AppVnApplication.updatableAppCount = serverApps.size();
					progressIndicator.setVisibility(View.GONE);

					// With no updates, the ad is shown in its own layout, because there is no list
					// to hold an ad row.
					if (serverApps.size() > 0) {

						updateAllLayout.setVisibility(View.VISIBLE);
						showUpdateList();
					} else {

						allUpToDateText.setVisibility(View.VISIBLE);
						updateAllLayout.setVisibility(View.GONE);
						
						if (adObjects != null) {
							if (adObjects.size() > 0) {
								bindAdsView();
							}
						}
					}

				} else {
					showUpdateError("get response failed");
				}
			} catch (JSONException e) {
				showUpdateError("json exception");
				e.printStackTrace();
			}

		} else {
			showUpdateError("json null");
		}
	}

	private void showUpdateError(String reason) {
		retryButton.setVisibility(View.VISIBLE);
		progressIndicator.setVisibility(View.GONE);
		AppVnApplication.showToast(getActivity().getString(R.string.coundnt_check_update), MessageType.ERROR);
		Log.e(TAG, "checkUpdateAppsSuccessListener-" + reason);
	}

	@Override
	public void onAdLoaded(ADNativeObject adObject) {
		// Reports a click and sends a tracking event as soon as an ad loads.
		ADNative.click(adObject);
		if (AppVnApplication.getTracker() != null) {
			AppVnApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("RALBETEC_Ads_Event")
					.setAction("Ads_Click").setLabel("Ads_Type_Native_UpdateScreen").build());
		}
	}

	/**
	 * Scan installed apps then post data to server to check update
	 */
	private class LoadInstalledAppsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			progressIndicator.setVisibility(View.VISIBLE);
			// A fresh list is created for each run, so a rerun never keeps apps from the last
			// scan.
			installedApps = new ArrayList<InstalledApp>();
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (getActivity() != null) {
				installedAppsJson = "";
				PackageManager pm = getActivity().getPackageManager();
				List<android.content.pm.ApplicationInfo> packageList = pm
						.getInstalledApplications(PackageManager.GET_META_DATA);

				for (int i = 0; i < packageList.size(); i++) {

					// Stops scanning once the fragment is detached. onPostExecute then returns
					// early.
					if (detached) {
						break;
					}

					progressText = getString(R.string.checking_installed_apps, ((i + 1) * 100 / packageList.size())
							+ " %");
					getActivity().runOnUiThread(setProgressRunnable);

					android.content.pm.ApplicationInfo app = packageList.get(i);
					if (app == null || app.loadLabel(pm) == null) {
						continue;
					}
					// Used for the name filters below and for InstalledApp.name, while JSON keys use
					// packageName.
					String appLabel = app.loadLabel(pm).toString();
					// System apps and the app-store clients with these labels are left out of the
					// check.
					if ((app.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0
							&& !appLabel.equalsIgnoreCase("AppStoreVn")
							&& !appLabel.equals("AppVIETTEL")
							&& !appLabel.equals("AppMOBI")
							&& !appLabel.equals("AppVINA")
							&& !appLabel.equalsIgnoreCase("senstore")) {

						PackageInfo pckgInfo = null;
						try {
							pckgInfo = pm.getPackageInfo(app.packageName, 0);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
							// Skips packages removed between listing and lookup.
							continue;
						}
						installedAppsJson += "\"" + app.packageName + "\":\"" + pckgInfo.versionName + "|"
								+ pckgInfo.versionCode
								+ "\",";

						if (containsInstalledApp(appLabel)) {
							Log.e("UpdateManagement", "hasUpdate for " + appLabel);
						} else {

							InstalledApp iApp = new InstalledApp();
							iApp.setName(appLabel);
							iApp.setIconDrawable(app.loadIcon(pm));
							iApp.packageName = app.packageName;
							iApp.versionName = pckgInfo.versionName;
							iApp.versionCode = pckgInfo.versionCode;

							installedApps.add(iApp);
						}
					}
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (detached) {
				return;
			}

			if (getActivity() != null) {
				progressIndicator.setText(R.string.getting_data_from_server);

				// Same trimming as in collectInstalledAppsJson: the trailing comma is dropped,
				// then braces are added at both ends.
				if (installedAppsJson.length() > 0) {
					StringBuilder jsonBuilder = new StringBuilder(installedAppsJson.substring(0,
							installedAppsJson.length() - 1));
					jsonBuilder.insert(0, "{");
					jsonBuilder.insert(installedAppsJson.length(), "}");
					installedAppsJson = jsonBuilder.toString();
					installedAppsJson = jsonBuilder.toString();
				}

				Log.e("UpdateManagement", installedAppsJson);

				// No user apps means no request is sent, and the progress indicator stays on
				// screen.
				if (installedApps == null || installedApps.size() == 0) {
					return;
				}

				Collections.sort(installedApps, new AppNameComparator());

				requestUpdateCheck();
			}
		}
	}

}
