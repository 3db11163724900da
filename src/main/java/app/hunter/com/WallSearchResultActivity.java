package app.hunter.com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.hunter.com.network.RequestManager;
import app.hunter.com.wallpapers.adapters.DoubleWallAdapter;
import app.hunter.com.wallpapers.api.ApiClient;
import app.hunter.com.wallpapers.listener.OnBitmapLoadedListener;
import app.hunter.com.wallpapers.model.DownloadItem;
import app.hunter.com.wallpapers.utils.JsonParser;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.volley.Response;
import com.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The wallpapers matching the query of the "searhc_query" extra (opened by WallSearchActivity;
 * "_store_" is not used, the search covers every category), most downloaded first, in rows of
 * two. Pages are loaded from the wallpaper server as the list reaches its end; tapping a
 * wallpaper opens WallpaperFullActivity on the same list.
 */
public class WallSearchResultActivity extends BaseBackActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, OnBitmapLoadedListener {

	private static final String TAG = "WallSearchResultActivity";

	private String query = "";

	private ListView listView;
	private LinearLayout loadingLayout;
	private LinearLayout retryLayout;
	private Button retryButton;

	private ApiClient api;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	private DoubleWallAdapter adapter;
	private Response.Listener<JSONObject> pageListener;
	private Response.ErrorListener pageErrorListener;

	private ArrayList<DownloadItem> wallpapers = new ArrayList<DownloadItem>();
	/** The last page asked for; the first request asks for page 1. */
	private int page = 0;
	private boolean loading = false;
	/** Cleared by an empty page: the category has nothing more. */
	private boolean hasMore = true;

	@Override
	protected void initData() {
		query = getIntent().getStringExtra("searhc_query");
		if (query == null) {
			query = "";
		}
		actionBarBackground = getResources().getDrawable(R.drawable.bg_actionbar_wallpapers);
	}

	@Override
	protected void initServices() {
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		RequestManager.init(this);
		api = ApiClient.getInstance().init(this, "apiKey");

		pageListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, String tag) {
				onWallpapersLoaded(response);
			}
		};
		pageErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				Log.e(TAG, "search error: " + error.getMessage());
				loading = false;
				AppVnApplication.showToast(getString(R.string.confirm_loadmore_fail), AppVnApplication.ToastType.WARNING);
				// Only an empty screen turns into the retry screen; the retry asks for page 1 again.
				if (wallpapers.size() == 0) {
					page = 0;
					loadingLayout.setVisibility(View.GONE);
					retryLayout.setVisibility(View.VISIBLE);
				} else {
					// The same page is asked for again on the next scroll to the end.
					page--;
				}
			}
		};
	}

	@Override
	protected void loadTitle() {
		title = query;
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_wall_in_cat);

		listView = (ListView) findViewById(R.id.lvWall);
		loadingLayout = (LinearLayout) findViewById(R.id.prbWall);
		retryLayout = (LinearLayout) findViewById(R.id.layout_retry);
		retryButton = (Button) findViewById(R.id.btnRetry);

		adapter = new DoubleWallAdapter(this, wallpapers, imageLoader, displayOptions, this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		retryButton.setOnClickListener(this);

		loadPage();
	}

	private void loadPage() {
		loading = true;
		page++;
		api.search(TAG, 0, query, page, pageListener, pageErrorListener, TAG);
	}

	private void onWallpapersLoaded(JSONObject json) {
		loading = false;
		ArrayList<DownloadItem> items = JsonParser.parseWallpaperList(json, new ArrayList<DownloadItem>());
		if (items.size() == 0) {
			hasMore = false;
			if (wallpapers.size() == 0) {
				AppVnApplication.showToast(getString(R.string.search_no_result, query), AppVnApplication.ToastType.INFO);
			}
		}
		wallpapers.addAll(items);
		adapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The next page is asked for when the last row comes into view.
		if (!loading && hasMore && wallpapers.size() > 0 && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadPage();
		}
	}

	@Override
	public void onBitmapLoaded(int position, Bitmap bitmap) {
		// The viewer pages through this same list from the tapped wallpaper.
		AppVnApplication.setWallpapers(wallpapers);
		AppVnApplication.setPreviewBitmap(bitmap);

		Intent intent = new Intent(this, WallpaperFullActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("index", position);
		extras.putString("tab", "search");
		intent.putExtras(extras);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRetry:
			retryLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadPage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		api.cancelRequestsByTag(TAG);
		AppVnApplication.setPreviewBitmap((Bitmap) null);
		super.onDestroy();
	}
}
