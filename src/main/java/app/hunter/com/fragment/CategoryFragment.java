/*
 * Shows the store's categories in a grid, leaving out any named "games", and opens the category
 * listing when one is tapped. Nothing is fetched until a caller runs loadForStore, which sets up
 * the API client and asks the network, or reads the cached copy when offline or when the request
 * fails. A successful response is written to the cache before it is shown, so the cache holds the
 * last good list for the store type. Retry clears the once-only flag and runs the same load again
 * for the same store type.
 */
package app.hunter.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.CategoryListingActivity;
import app.hunter.com.R;
import app.hunter.com.adapter.CategoryAdapter;
import app.hunter.com.commons.CacheUtil;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.StoreNavigation;
import app.hunter.com.commons.TraceLog;
import app.hunter.com.model.CategoryItem;
import app.hunter.com.network.ApiManager;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.volley.Response;
import com.volley.VolleyError;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends BaseFragment2 {

    /**
     * Makes loadForStore run once; later calls, even with another store type, do nothing until
     * retry clears it.
     */
    private boolean requested = false;
    private ProgressBar progressBar;
    private GridView gridView;
    private CategoryAdapter adapter;
    /**
     * Filled by showCategories in the same order the adapter uses, so a grid position indexes it
     * directly.
     */
    private ArrayList<CategoryItem> categories;
    private String storeType = "app";
    private ApiManager requestManager;
    private AppEventsLogger eventsLogger;
    private TextView retryView;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.categories_fragment_layout, container, false);
        retryView = (TextView) rootView.findViewById(R.id.retry);
        retryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                retry();
            }
        });
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        gridView = (GridView) rootView.findViewById(R.id.collectionGrid);
        eventsLogger = AppEventsLogger.newLogger(getActivity());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Offline taps show a message and open nothing.
                if (!AppVnApplication.isNetworkAvailable()) {
                    AppVnApplication.showToastResource(R.string.no_internet, AppVnApplication.ToastType.INFO);
                    return;
                }

                if (AppVnApplication.getTracker() != null) {
                    AppVnApplication.getTracker()
                            .send(new HitBuilders.EventBuilder()
                                    .setCategory("UI-action")
                                    .setAction("Category click")
                                    .setLabel("category: " + categories.get(position).getCategoryName())
                                    .build());
                }

                Intent intent = new Intent(getActivity(),
                        CategoryListingActivity.class);
                intent.putExtra("cate_id", categories.get(position).getId());
                intent.putExtra("cate_name", categories.get(position).getCategoryName());
                // The store extra is fixed to "apps", whatever store type loaded the grid.
                intent.putExtra("_store_", "apps");
                (CategoryFragment.this).startActivity(intent);
            }
        });
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void onActivityReady() {

    }

    public void loadForStore(String storeType) {

        if (!requested) {

            this.storeType = storeType;
            // Created here rather than in initialize, so fetchCategories depends on loadForStore
            // having run first.
            requestManager = ApiManager.getInstance().init(getActivity(), "apiKey");

            fetchCategories();

            requested = true;
        }
    }

    private void fetchCategories() {

        // new Handler() uses the current thread's looper, so when offline the cache read runs on
        // that thread about 100 ms later rather than inside this call.
        if (AppVnApplication.isNetworkAvailable()) {
            requestManager.getCategories(2, storeType, successListener, errorListener);
        } else {
            (new Handler()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadFromCache();
                }
            }, 100);
        }
    }

    /**
     * On failure the retry control is shown, yet the cached list is still loaded, so the grid can
     * show old data next to it.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error, String callingMethod) {
            HttpErrorHandler.handleUnauthorized(error);
            progressBar.setVisibility(View.INVISIBLE);
            retryView.setVisibility(View.VISIBLE);
            // Replies from the server log their status code; failures without a reply log the
            // message, if there is one.
            if (error.networkResponse != null) {
                Log.e("getCate", "Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.e("getCate", "Error status " + error.getMessage());
            }

            loadFromCache();
        }

    };
    /**
     * Only this path passes true, so only fresh network data is written to the cache.
     */
    private Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject json, String callingMethod) {
            showCategories(json, true);
        }
    };


    private void loadFromCache() {

        // When the read gives null, showCategories only hides the progress bar.
        JSONObject jsonCache = CacheUtil.readCacheFile(false, StoreNavigation.categoryStore(storeType), "");
        if (jsonCache != null) {
            TraceLog.error("xxx-getCollectionFromCache-jsonCache=" + jsonCache.toString());
        }
        showCategories(jsonCache, false);
    }

    private void showCategories(JSONObject json, boolean syncCache) {
        // Responses that arrive after the fragment has left, or while its activity is finishing,
        // change nothing.
        if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
            return;
        }

        progressBar.setVisibility(View.INVISIBLE);

        if (json != null) {
            Log.e("CategoriesFragment", json.toString());
            try {
                // A missing or non-boolean status throws JSONException, caught below; a false
                // status leaves the grid as it was.
                if (json.getBoolean("status")) {

                    // The raw response is cached before parsing, so it is stored even if its data
                    // array then fails to parse.
                    if (syncCache) {
                        CacheUtil.writeCacheFile(json.toString(), StoreNavigation.categoryStore(storeType), "");
                    }

                    JSONArray array = json.getJSONArray("data");

                    // A new list each time, so the grid never mixes old and new categories.
                    categories = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        CategoryItem _category = new CategoryItem();
                        _category.setAvatar(JsonUtil.getStringOrEmpty(item, "avatar"));
                        _category.setCategoryName(JsonUtil.getStringOrEmpty(item, "category_name"));
                        _category.setId(JsonUtil.getIntOrDefault(item, "id"));
                        _category.setTotal(JsonUtil.getIntOrDefault(item, "total"));

                        // Lowercasing with Locale.US compares the same on every device locale, so
                        // "Games" and "GAMES" are dropped too.
                        if (!_category.getCategoryName().toLowerCase(Locale.US).equals("games")) {
                            categories.add(_category);
                        }
                    }

                    // Checked again because the adapter is built from the activity.
                    if (getActivity() != null) {
                        adapter = new CategoryAdapter(getActivity(), R.layout.cate_staggered_colls, categories);
                        gridView.setAdapter(adapter);
                    }

                } else {
                    Log.e("getCategory", "get Cate failed");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("getCategory", "get Cate failed - json exception");
            }
        }
    }

    private void retry() {
        // Shows progress again and clears the flag, since loadForStore would otherwise do nothing.
        retryView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        requested = false;
        loadForStore(storeType);
    }

}
