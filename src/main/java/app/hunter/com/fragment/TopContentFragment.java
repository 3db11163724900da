/*
 * Loads one apps top list and acts on its rows. initialize reads the arguments into fields, and
 * onCreateView picks a list or grid from displayMode, builds the matching adapter over items and
 * registers this fragment for its callbacks. loadTopContent, onActivityReady and fetch share the
 * loadWanted, loading and loaded flags, so at most one request runs at a time and none is sent
 * after a success. The listeners refill items in place and refresh the adapter, and both ignore
 * answers once the view is gone. cancelLoading and onDestroyView drop an unfinished request so it
 * can be sent again later.
 */
package app.hunter.com.fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.ContentManagementActivity;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.LoginActivity;
import app.hunter.com.R;
import app.hunter.com.adapter.AppGridAdapter;
import app.hunter.com.adapter.AppListAdapter;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.display.DisplayMode;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.listeners.ContentListener;
import app.hunter.com.listeners.ContentOptionsListener;
import app.hunter.com.listeners.DoneListener;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.network.ApiManager;

import com.volley.Response;
import com.volley.VolleyError;

/**
 * One top list of the apps store (hot, newest or most downloaded), shown as a list
 * (adapter/AppListAdapter) or a grid (adapter/AppGridAdapter), whose rows open, download, pause
 * and resume through this fragment. The pager asks for the content each time the page becomes
 * the primary one, so it is fetched only once; a request asked for before the view exists starts
 * when the view is created.
 */
public class TopContentFragment extends BaseFragment2 implements ContentListener,
		ContentOptionsListener {

	/** Store id of apps and games on the server. */
	private static final int APPS_STORE_ID = 2;
	/**
	 * The single request is sent with this limit; no further page is fetched.
	 */
	private static final int PAGE_LIMIT = 20;

	private String screenName;
	private String requestTag;
	private String topKey;
	private AppConstants.TopListType listType;
	/**
	 * Decides in onCreateView which widget and adapter are used.
	 */
	private DisplayMode displayMode;

	/**
	 * Called on every answer that arrives while the view exists, even one that parsed to nothing,
	 * but not on errors.
	 */
	private DoneListener doneListener;
	private ApiManager apiClient;

	private AbsListView contentView;
	private ProgressBar progressBar;
	private TextView emptyView;
	private BaseAdapter adapter;
	/**
	 * Final and filled in place: both adapters are built over this list, so a response clears and
	 * refills it rather than replacing it.
	 */
	private final List<ContentItemInfo> items = new ArrayList<ContentItemInfo>();

	/**
	 * Set by loadTopContent even before the view is ready, so onActivityReady can send the request
	 * later.
	 */
	private boolean loadWanted;
	private boolean loading;
	/**
	 * True only after a parsed response; from then on fetch always returns for the life of this
	 * fragment object.
	 */
	private boolean loaded;

	/**
	 * The download tags, page key, content key, news key and banner key are kept in the arguments
	 * with the rest; the list itself uses the screen name, request tag, top key, type and mode.
	 */
	public static TopContentFragment newInstance(String screenName, String requestTag,
			String downloadTag, String downloadBannerTag, String pageKey, String topKey,
			String contentKey, AppConstants.TopListType listType, String newsKey,
			String bannerKey, DisplayMode displayMode) {
		TopContentFragment fragment = new TopContentFragment();
		Bundle b = new Bundle();
		b.putString("screen_name", screenName);
		b.putString("request_tag", requestTag);
		b.putString("download_tag", downloadTag);
		b.putString("download_banner_tag", downloadBannerTag);
		b.putString("page_key", pageKey);
		b.putString("top_key", topKey);
		b.putString("content_key", contentKey);
		b.putString("list_type", listType.name());
		b.putString("news_key", newsKey);
		b.putString("banner_key", bannerKey);
		b.putString("display_mode", displayMode.name());
		fragment.setArguments(b);
		return fragment;
	}

	public void setDoneListener(DoneListener doneListener) {
		this.doneListener = doneListener;
	}

	@Override
	protected void initialize() {
		Bundle b = getArguments();
		screenName = b.getString("screen_name");
		requestTag = b.getString("request_tag");
		topKey = b.getString("top_key");
		listType = AppConstants.TopListType.valueOf(b.getString("list_type"));
		displayMode = DisplayMode.valueOf(b.getString("display_mode"));
		apiClient = ApiManager.getInstance().init(getActivity(), "apiKey");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both widgets are in the layout, and the one not used for displayMode is hidden.
		rootView = inflater.inflate(R.layout.fragment_top_content, container, false);
		ListView listView = (ListView) rootView.findViewById(R.id.top_content_list);
		GridView gridView = (GridView) rootView.findViewById(R.id.top_content_grid);
		Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		int vPad = getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
		int hPad = getResources().getDimensionPixelSize(R.dimen.margin_parent);
		if (displayMode == DisplayMode.GRID) {
			listView.setVisibility(View.GONE);
			contentView = gridView;
			AppGridAdapter grid = new AppGridAdapter(inflater, items, getActivity(), regular, null, null,
					vPad, hPad, this);
			// Through these callbacks the adapters reach this fragment to open details, launch
			// apps, download and pause or resume.
			grid.setDownloadStarter(this);
			adapter = grid;
		} else {
			gridView.setVisibility(View.GONE);
			contentView = listView;
			AppListAdapter list = new AppListAdapter(inflater, null, items, topKey, getActivity(),
					getString(R.string.file_size_param), "Ver: %s", getString(R.string.ratenum_param),
					getString(R.string.downloaded_per_total), regular,
					Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf"),
					Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf"),
					vPad, hPad, this);
			list.setDownloadController(this);
			adapter = list;
		}
		progressBar = (ProgressBar) rootView.findViewById(R.id.top_content_progress);
		emptyView = (TextView) rootView.findViewById(R.id.top_content_empty);
		contentView.setAdapter(adapter);
		return rootView;
	}

	@Override
	protected void onActivityReady() {
		// Covers a loadTopContent call made before the view or activity existed.
		if (loadWanted) {
			fetch();
		}
	}

	/** Fetches the list the first time it is asked for; later calls do nothing. */
	public void loadTopContent() {
		loadWanted = true;
		// Example: if the pager selects this page before onCreateView, rootView is null, so only
		// loadWanted is set and onActivityReady sends the request later.
		if (rootView != null && getActivity() != null) {
			fetch();
		}
	}

	private void fetch() {
		// Repeated page selections land here and return, so one request at most is in flight and
		// none is sent after a success.
		if (loading || loaded) {
			return;
		}
		loading = true;
		progressBar.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		Log.i(screenName, "load " + topKey);
		// requestTag is the tag cancelLoading later uses to cancel this request.
		apiClient.getTopContent(requestTag, APPS_STORE_ID, 0, 0, PAGE_LIMIT, 0, listType,
				contentListener, errorListener, topKey);
	}

	private final Response.Listener<JSONObject> contentListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String tag) {
			// Cleared before the view check, so a late answer never leaves the fragment stuck in
			// loading.
			loading = false;
			// After onDestroyView rootView is null, so the answer is dropped and, with loaded
			// still false, the list is fetched again when next asked for.
			if (getActivity() == null || rootView == null) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			List<ContentItemInfo> newItems = JsonUtil.parseTopContents(getActivity(), response);
			// A null parse leaves loaded false and the old rows in place, so the next
			// loadTopContent tries again.
			if (newItems != null) {
				loaded = true;
				items.clear();
				items.addAll(newItems);
				adapter.notifyDataSetChanged();
			}
			emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
			if (doneListener != null) {
				doneListener.onDone();
			}
		}
	};

	private final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String tag) {
			loading = false;
			// Runs before the view check, so it applies even to answers that arrive after the view
			// is gone.
			HttpErrorHandler.handleUnauthorized(error);
			Log.e(screenName, "load " + topKey + " failed: " + error.getMessage());
			if (getActivity() == null || rootView == null) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	public void openDetails(String applicationId) {
		// An empty or null id opens nothing.
		if (TextUtils.isEmpty(applicationId)) {
			return;
		}
		Intent intent = new Intent(getActivity(), ItemBrokerActivity.class);
		intent.putExtra("_prev_scr", "Home/" + topKey);
		intent.putExtra("application_id", applicationId);
		intent.putExtra("_key_referer", "direct");
		intent.putExtra("_store_", "apps");
		startActivity(intent);
	}

	@Override
	public void openApp(String packageName) {
		// Null when the package is not installed or has no launchable activity; the tap then does
		// nothing.
		Intent launch = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
		if (launch != null) {
			startActivity(launch);
		}
	}

	@Override
	public void onLoginRequired(ContentItemInfo app) {
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}

	@Override
	public void openRootLink(String rootLink) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rootLink)));
	}

	/** Pauses (pause) or resumes a download of the download service. */
	@Override
	public void setDownloadPaused(long downloadId, boolean pause) {
		// Sent to ObserverManager as a service command, with the download id under "download_id".
		Intent intent = new Intent(getActivity(), ObserverManager.class);
		intent.setAction(pause ? "DOWNLOAD_PAUSE" : "DOWNLOAD_RESUME");
		intent.putExtra("download_id", downloadId);
		getActivity().startService(intent);
	}

	/** The download button of a row (a logged-in user): the app's current version. */
	@Override
	public void onActionFull(String namespace, ContentItemInfo app, int position, String message) {
		// Only the app's id, package name, title and avatar reach
		// ContentManagementActivity.download; namespace, position and message are not used.
		ContentManagementActivity.download(getActivity(), app.getApplicationId(), "0",
				app.getPackageName(), app.getTitle(), app.getAvatar());
	}

	// AppListAdapter calls the same actions under these names.

	@Override
	public void onContentShared(String applicationId) {
		openDetails(applicationId);
	}

	@Override
	public void onContentCopied(String packageName) {
		openApp(packageName);
	}

	@Override
	public void onContentOpened(ContentItemInfo app) {
		onLoginRequired(app);
	}

	@Override
	public void onContentDeleted(String rootLink) {
		openRootLink(rootLink);
	}

	@Override
	public void onContentToggled(long downloadId, boolean pause) {
		setDownloadPaused(downloadId, pause);
	}

	/**
	 * These listener callbacks need no action in this list and are left empty.
	 */
	@Override
	public void onActionPerformed(String action) {
	}

	@Override
	public void onActionWithContent(String action, ContentItemInfo content) {
	}

	@Override
	public void onContentLongClicked(ContentItemInfo content) {
	}

	@Override
	public void onContentOptionSelected(String appData, ContentItemInfo appInfo) {
	}

	/** Drops the request still under way; the list is fetched again when next asked for. */
	public void cancelLoading() {
		// Only a running request is cancelled. loaded is left untouched, so after a success
		// nothing is fetched again.
		if (loading && apiClient != null) {
			apiClient.cancelRequest(requestTag);
			// Clearing loading lets the next fetch send a fresh request.
			loading = false;
		}
	}

	@Override
	public void onDestroyView() {
		cancelLoading();
		// With rootView null, both listeners drop any answer that still arrives.
		rootView = null;
		super.onDestroyView();
	}
}
