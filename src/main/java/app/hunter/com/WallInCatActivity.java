/*
 * A paged list screen built on BaseBackActivity's steps: initData reads the category, initServices
 * sets up image options, clients and page callbacks, and setupLayout binds the list and asks for
 * the first page. setupLayout uses displayOptions and the listeners, so initServices must have run
 * before it. Every page is appended to the one wallpapers list that the adapter draws and the
 * viewer receives. page, loading and hasMore together gate onScroll, so only one request runs at a
 * time and none follow an empty page. WallSearchResultActivity overrides initData, loadTitle,
 * requestPage, onNothingFound and viewerTab.
 */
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
 * The wallpapers of one category (extras "catID" and "catName"), newest first, in rows of two.
 * Pages are loaded from the wallpaper server as the list reaches its end; tapping a wallpaper
 * opens WallpaperFullActivity on the same list.
 */
public class WallInCatActivity extends BaseBackActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, OnBitmapLoadedListener {

	protected static final String TAG = "WallInCatActivity";

	private int catId = 0;
	private String catName = "";

	private ListView listView;
	private LinearLayout loadingLayout;
	private LinearLayout retryLayout;
	private Button retryButton;

	/**
	 * Protected so that a subclass's requestPage can use it; set in initServices.
	 */
	protected ApiClient api;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	private DoubleWallAdapter adapter;
	private Response.Listener<JSONObject> pageListener;
	private Response.ErrorListener pageErrorListener;

	/**
	 * Shared with the adapter and, on a tap, handed to AppVnApplication. Pages are appended to it
	 * and it is never replaced.
	 */
	private ArrayList<DownloadItem> wallpapers = new ArrayList<DownloadItem>();
	/** The last page asked for; the first request asks for page 1. */
	private int page = 0;
	/**
	 * True from loadPage until an answer or an error arrives, so onScroll cannot start a second
	 * request.
	 */
	private boolean loading = false;
	/** Cleared by an empty page: the category has nothing more. */
	private boolean hasMore = true;

	@Override
	protected void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing catID gives 0.
			catId = extras.getInt("catID", 0);
			catName = extras.getString("catName");
		}
		Log.d(TAG, "catID=" + catId + ", catName=" + catName);
	}

	@Override
	protected void initServices() {
		// RGB_565 uses half the memory of ARGB_8888 per thumbnail, and both the memory and disc
		// caches are on.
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
				Log.e(TAG, "load error: " + error.getMessage());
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
		title = catName;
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

		// The first request starts as soon as the list exists; loadingLayout stays visible until
		// the answer.
		loadPage();
	}

	private void loadPage() {
		loading = true;
		// Incremented before the request, so page always holds the page in flight. For example,
		// after pages 1 and 2 the next scroll asks for 3.
		page++;
		requestPage(page, pageListener, pageErrorListener);
	}

	/** Asks the wallpaper server for one page of this screen's list. */
	protected void requestPage(int page, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		api.getTopNewest(catId, page, listener, errorListener, TAG);
	}

	/** Called when the first page comes back empty. */
	protected void onNothingFound() {
	}

	/** The "tab" the viewer reports its screen view under. */
	protected String viewerTab() {
		return "category";
	}

	private void onWallpapersLoaded(JSONObject json) {
		loading = false;
		// Whatever the parser returns is appended; an empty result ends paging.
		ArrayList<DownloadItem> items = JsonParser.parseWallpaperList(json, new ArrayList<DownloadItem>());
		if (items.size() == 0) {
			hasMore = false;
			// onNothingFound runs only when the very first page is empty, not when a later page
			// ends the list.
			if (wallpapers.size() == 0) {
				onNothingFound();
			}
		}
		wallpapers.addAll(items);
		adapter.notifyDataSetChanged();
		// Hidden after every answer, including an empty one.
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
		// The tapped thumbnail is kept for the viewer to show at once; onDestroy drops it.
		AppVnApplication.setPreviewBitmap(bitmap);

		Intent intent = new Intent(this, WallpaperFullActivity.class);
		Bundle extras = new Bundle();
		// position is the tapped wallpaper's index in wallpapers, as reported by the adapter.
		extras.putInt("index", position);
		extras.putString("tab", viewerTab());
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
		// Pending pages are cancelled by TAG so no answer reaches this destroyed screen.
		// WallSearchResultActivity inherits this same TAG for its searches, so its requests are
		// covered too.
		api.cancelRequestsByTag(TAG);
		// Drops the application's reference to the last tapped thumbnail.
		AppVnApplication.setPreviewBitmap((Bitmap) null);
		super.onDestroy();
	}
}
