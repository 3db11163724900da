/*
 * Loads and shows one top list for the current store of the films pager. initViews reads every
 * argument and builds the view once, and setStore is the only entry point. fetchStore sends the
 * request with the store's id, the optional category id, PAGE_LIMIT, the list type and the top
 * key. The store, requestedStore and loadedStore fields and the loading flag allow one request at
 * a time; a store change during a request is remembered and fetched when the answer arrives.
 * onDestroy cancels a request still under way by its tag.
 */
package app.hunter.com.films.fragment;

import java.util.ArrayList;

import org.json.JSONObject;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.commons.AppConstants.TopListType;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.films.BaseFilmsFragment;
import app.hunter.com.films.adapter.SubItemAdapter;
import app.hunter.com.films.model.SubItem;
import app.hunter.com.films.util.JsonUtil;
import app.hunter.com.network.ApiManager;

import com.volley.Response;
import com.volley.VolleyError;

/**
 * One top list (newest, hot, most downloaded) of the ebooks, comics or films store, in
 * films/adapter/SubItemAdapter rows (the price button opens a film, or an ebook's or comic's
 * chapter dialog). The pager names the store each time the page is selected (setStore); the
 * list is fetched the first time and again only when the store changes.
 */
public class TopContentFragment extends BaseFilmsFragment {

	private static final int PAGE_LIMIT = 20;

	private String requestTag;
	private String topKey;
	private TopListType listType;
	private StoreCategory store;
	/**
	 * Read from "category_id", which only TopHotFragment puts in; Bundle.getInt gives 0 when it is
	 * absent.
	 */
	private int categoryId;

	private ApiManager apiClient;
	private ListView listView;
	private ProgressBar progressBar;
	private TextView emptyView;
	/**
	 * Rows of the last successful answer. The empty text follows its size even after a failure, so
	 * old rows keep it hidden.
	 */
	private ArrayList<SubItem> items = new ArrayList<SubItem>();

	private StoreCategory loadedStore;
	private StoreCategory requestedStore;
	private boolean loading;

	public static TopContentFragment newInstance(String requestTag, String category,
			String topKey, TopListType listType) {
		TopContentFragment fragment = new TopContentFragment();
		Bundle b = new Bundle();
		b.putString("request_tag", requestTag);
		b.putString("category", category);
		b.putString("top_key", topKey);
		b.putString("list_type", listType.name());
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	protected void initViews() {
		Bundle b = getArguments();
		requestTag = b.getString("request_tag");
		topKey = b.getString("top_key");
		listType = TopListType.valueOf(b.getString("list_type"));
		store = StoreCategory.of(b.getString("category"));
		categoryId = b.getInt("category_id");
		apiClient = ApiManager.getInstance().init(context, "apiKey");

		view = LayoutInflater.from(context).inflate(R.layout.fragment_top_content, null);
		((GridView) view.findViewById(R.id.top_content_grid)).setVisibility(View.GONE);
		listView = (ListView) view.findViewById(R.id.top_content_list);
		progressBar = (ProgressBar) view.findViewById(R.id.top_content_progress);
		emptyView = (TextView) view.findViewById(R.id.top_content_empty);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view from initViews, first detaching it from any earlier container.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	protected void loadData() {
	}

	/** Shows the list of the store of this category name, fetching it when it is not shown yet. */
	public void setStore(String category) {
		store = StoreCategory.of(category);
		// Returns while a request runs, so a newer store is picked up by contentListener once that
		// answer lands.
		if (loading || store == loadedStore || apiClient == null) {
			return;
		}
		fetchStore();
	}

	private void fetchStore() {
		loading = true;
		requestedStore = store;
		progressBar.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		// Only this first request is sent, with PAGE_LIMIT (20) as its limit; no later page is
		// asked for here.
		apiClient.getTopContent(requestTag, store.storeId, categoryId, 0, PAGE_LIMIT, 0, listType,
				contentListener, errorListener, topKey);
	}

	private final Response.Listener<JSONObject> contentListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String tag) {
			loading = false;
			progressBar.setVisibility(View.GONE);
			if (response.optBoolean("status")) {
				// Takes requestedStore, not store, because the rows belong to the store the
				// request was sent for.
				loadedStore = requestedStore;
				// a new adapter for each store, as the adapter's store picks the rows' look
				items = JsonUtil.parseSubItems(response, new ArrayList<SubItem>());
				SubItemAdapter adapter = new SubItemAdapter(context, R.layout.layout_item, items, loadedStore.storeName);
				adapter.setPrevScreen(loadedStore.storeName + "/" + topKey);
				listView.setAdapter(adapter);
			}
			// A false status keeps the previous rows, so the empty text shows only if nothing was
			// loaded before.
			emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
			// Example: films was requested and the pager switched to Ebooks meanwhile; the films
			// rows are shown, then EBOOKS is fetched at once.
			if (store != requestedStore) {
				fetchStore();
			}
		}
	};

	private final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String tag) {
			loading = false;
			HttpErrorHandler.handleUnauthorized(error);
			Log.e(requestTag, "load " + topKey + " failed: " + error.getMessage());
			progressBar.setVisibility(View.GONE);
			emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	public void onDestroy() {
		// Only a request still in flight is cancelled, by the same tag that was passed to
		// getTopContent.
		if (loading) {
			apiClient.cancelRequest(requestTag);
		}
		super.onDestroy();
	}
}
