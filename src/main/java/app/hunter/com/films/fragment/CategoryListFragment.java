/*
 * Fetches a store's categories, shows them in a grid and opens a category's listing screen on tap.
 * initViews builds the view once and takes the first store from the "category" argument, and
 * onCreateView returns that same view each time. loadIfNeeded is the only path to the network. The
 * store, loadedStore and requestedStore fields and the loading flag let it skip a store already
 * shown and keep one request at a time; when the store changes mid-request, the success listener
 * sends a new request. Both listeners hide the progress bar, and the failure paths show the retry
 * text, which calls loadIfNeeded again when tapped.
 */
package app.hunter.com.films.fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.CategoryListingActivity;
import app.hunter.com.R;
import app.hunter.com.adapter.CategoryAdapter;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.films.BaseFilmsFragment;
import app.hunter.com.model.CategoryItem;
import app.hunter.com.network.ApiManager;

import com.volley.Response;
import com.volley.VolleyError;

/**
 * The categories page of the ebooks, comics or films store: the store's categories in a grid; a
 * tap opens the category's top lists in CategoryListingActivity. The pager names the store each
 * time the page is selected (loadIfNeeded); the grid is fetched the first time and again only
 * when the store changes or the last fetch failed.
 */
public class CategoryListFragment extends BaseFilmsFragment {

	private static final String TAG = "FilmCategoryList";

	/**
	 * The store last named by the pager or the arguments; taps and retries always use this one.
	 */
	private StoreCategory store;
	/**
	 * Store whose categories fill the grid. It is set only after a successful parse, so after a
	 * failure it still differs from store and the next call fetches again.
	 */
	private StoreCategory loadedStore;
	/**
	 * Store the running request was sent for, compared with store when the answer arrives.
	 */
	private StoreCategory requestedStore;
	private boolean loading;

	private ApiManager apiClient;
	private ProgressBar progressBar;
	private TextView retryView;
	private GridView gridView;
	/**
	 * Replaced by a new list on each successful parse. The click listener reads it by grid
	 * position, so it must match the adapter's rows.
	 */
	private ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();

	public static CategoryListFragment newInstance(String category) {
		CategoryListFragment fragment = new CategoryListFragment();
		Bundle b = new Bundle();
		b.putString("category", category);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	protected void initViews() {
		store = StoreCategory.of(getArguments().getString("category"));
		// loadIfNeeded returns early while this client is null, so a call made before initViews
		// fetches nothing.
		apiClient = ApiManager.getInstance().init(context, "apiKey");

		view = LayoutInflater.from(context).inflate(R.layout.categories_fragment_layout, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		retryView = (TextView) view.findViewById(R.id.retry);
		retryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retryView.setVisibility(View.GONE);
				// Retry goes through the same guards, and after a failure loadedStore still
				// differs from store, so a request is sent.
				loadIfNeeded(store.name());
			}
		});
		gridView = (GridView) view.findViewById(R.id.collectionGrid);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
				Intent intent = new Intent(context, CategoryListingActivity.class);
				intent.putExtra("cate_id", categories.get(position).getId());
				intent.putExtra("cate_name", categories.get(position).getCategoryName());
				intent.putExtra("_store_", store.storeName);
				startActivity(intent);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once in initViews and reused, so one still attached to an earlier
		// container is detached before it is returned again.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	protected void loadData() {
	}

	/** Shows the categories of the store of this category name, fetching them when needed. */
	public void loadIfNeeded(String category) {
		store = StoreCategory.of(category);
		// Example: if the pager names "Comics" while a films request runs, this only records
		// COMICS; the success listener then sees that requestedStore differs and calls back in.
		if (loading || store == loadedStore || apiClient == null) {
			return;
		}
		loading = true;
		requestedStore = store;
		progressBar.setVisibility(View.VISIBLE);
		apiClient.getCategories(store.storeId, store.categoryType, successListener, errorListener);
	}

	private final Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject json, String tag) {
			loading = false;
			progressBar.setVisibility(View.GONE);
			// An answer for a store no longer wanted is dropped unread, and the current store is
			// requested at once, since loading was just cleared.
			if (requestedStore != store) {
				loadIfNeeded(store.name());
				return;
			}
			try {
				if (json.getBoolean("status")) {
					JSONArray array = json.getJSONArray("data");
					categories = new ArrayList<CategoryItem>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						CategoryItem category = new CategoryItem();
						category.setAvatar(JsonUtil.getStringOrEmpty(item, "avatar"));
						category.setCategoryName(JsonUtil.getStringOrEmpty(item, "category_name"));
						category.setId(JsonUtil.getIntOrDefault(item, "id"));
						category.setTotal(JsonUtil.getIntOrDefault(item, "total"));
						categories.add(category);
					}
					loadedStore = store;
					// The answer can arrive after the fragment has left its activity; the rows and
					// loadedStore are still kept, but no adapter is built then.
					if (getActivity() != null) {
						gridView.setAdapter(new CategoryAdapter(getActivity(),
								R.layout.cate_staggered_colls, categories));
					}
				} else {
					// A false status leaves loadedStore unchanged, so a retry tap fetches again.
					retryView.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				Log.e(TAG, "bad categories", e);
				retryView.setVisibility(View.VISIBLE);
			}
		}
	};

	private final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String tag) {
			loading = false;
			// Runs before the log and view updates on every failed request.
			HttpErrorHandler.handleUnauthorized(error);
			Log.e(TAG, "categories failed: " + error.getMessage());
			progressBar.setVisibility(View.GONE);
			retryView.setVisibility(View.VISIBLE);
		}
	};
}
