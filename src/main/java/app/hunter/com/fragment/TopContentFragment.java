package app.hunter.com.fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.display.DisplayMode;
import app.hunter.com.listeners.DoneListener;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.network.ApiManager;

import com.volley.Response;
import com.volley.VolleyError;

/**
 * One top list of the apps store (hot, newest or most downloaded), shown as a list or a grid.
 * The pager asks for the content each time the page becomes the primary one, so it is fetched
 * only once; a request asked for before the view exists starts when the view is created.
 */
public class TopContentFragment extends BaseFragment2 {

	/** Store id of apps and games on the server. */
	private static final int APPS_STORE_ID = 2;
	private static final int PAGE_LIMIT = 20;

	private String screenName;
	private String requestTag;
	private String topKey;
	private AppConstants.TopListType listType;
	private DisplayMode displayMode;

	private DoneListener doneListener;
	private ApiManager apiClient;

	private AbsListView contentView;
	private ProgressBar progressBar;
	private TextView emptyView;
	private ArrayAdapter<ContentItemInfo> adapter;
	private final List<ContentItemInfo> items = new ArrayList<ContentItemInfo>();

	private boolean loadWanted;
	private boolean loading;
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
		rootView = inflater.inflate(R.layout.fragment_top_content, container, false);
		ListView listView = (ListView) rootView.findViewById(R.id.top_content_list);
		GridView gridView = (GridView) rootView.findViewById(R.id.top_content_grid);
		if (displayMode == DisplayMode.GRID) {
			listView.setVisibility(View.GONE);
			contentView = gridView;
		} else {
			gridView.setVisibility(View.GONE);
			contentView = listView;
		}
		progressBar = (ProgressBar) rootView.findViewById(R.id.top_content_progress);
		emptyView = (TextView) rootView.findViewById(R.id.top_content_empty);

		adapter = new ArrayAdapter<ContentItemInfo>(getActivity(), R.layout.item_top_content,
				R.id.top_content_title, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				ContentItemInfo item = getItem(position);
				((TextView) row.findViewById(R.id.top_content_title)).setText(item.getTitle());
				((TextView) row.findViewById(R.id.top_content_info)).setText(getString(
						R.string.store_content_info, item.getAuthor(), item.getSizeInString()));
				return row;
			}
		};
		contentView.setAdapter(adapter);
		contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openItem(items.get(position));
			}
		});
		return rootView;
	}

	@Override
	protected void onActivityReady() {
		if (loadWanted) {
			fetch();
		}
	}

	/** Fetches the list the first time it is asked for; later calls do nothing. */
	public void loadTopContent() {
		loadWanted = true;
		if (rootView != null && getActivity() != null) {
			fetch();
		}
	}

	private void fetch() {
		if (loading || loaded) {
			return;
		}
		loading = true;
		progressBar.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		Log.i(screenName, "load " + topKey);
		apiClient.getTopContent(requestTag, APPS_STORE_ID, 0, 0, PAGE_LIMIT, 0, listType,
				contentListener, errorListener, topKey);
	}

	private final Response.Listener<JSONObject> contentListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String tag) {
			loading = false;
			if (getActivity() == null || rootView == null) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			List<ContentItemInfo> newItems = JsonUtil.parseTopContents(getActivity(), response);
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
			HttpErrorHandler.handleUnauthorized(error);
			Log.e(screenName, "load " + topKey + " failed: " + error.getMessage());
			if (getActivity() == null || rootView == null) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	private void openItem(ContentItemInfo item) {
		if (TextUtils.isEmpty(item.getApplicationId())) {
			return;
		}
		Intent intent = new Intent(getActivity(), ItemBrokerActivity.class);
		intent.putExtra("_prev_scr", "Home/" + topKey);
		intent.putExtra("application_id", item.getApplicationId());
		intent.putExtra("_key_referer", "direct");
		intent.putExtra("_store_", "apps");
		startActivity(intent);
	}

	/** Drops the request still under way; the list is fetched again when next asked for. */
	public void cancelLoading() {
		if (loading && apiClient != null) {
			apiClient.cancelRequest(requestTag);
			loading = false;
		}
	}

	@Override
	public void onDestroyView() {
		cancelLoading();
		rootView = null;
		super.onDestroyView();
	}
}
