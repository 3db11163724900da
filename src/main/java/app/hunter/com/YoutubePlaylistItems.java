/*
 * Shows the videos of one YouTube playlist in a list that grows by a page of 20 at a time.
 * loadItems uses the playlist and api that initData and initServices set. onCreate builds the
 * views and asks for the first page. Each later page is asked for when the list reaches its end,
 * and only while the previous response left a nextPageToken. Both listeners drop responses once
 * the activity is finishing, and onDestroy cancels the request still in flight by its tag.
 */
package app.hunter.com;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.adapter.YoutubeVideosAdapter;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.model.YoutubePlaylistInfo;
import app.hunter.com.model.YoutubePlaylistItem;
import app.hunter.com.network.ApiManager;
import app.hunter.com.view.LoadMoreListView;

import com.volley.Response;
import com.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The videos of one playlist of the store's channel, opened from YoutubeChannelAdapter with the
 * playlist (a YoutubePlaylistInfo) under "item"; loaded a page at a time as the list reaches its
 * end.
 */
public class YoutubePlaylistItems extends BaseBackActivity implements LoadMoreListView.OnLoadMoreListener {
	private static final String TAG = "YoutubePlaylistItems";
	private static final String REQUEST_TAG = "YoutubePlaylistItems_requestTag";
	/**
	 * Passed to fetchPlaylist as the page size of every request.
	 */
	private static final int PAGE_SIZE = 20;

	private YoutubePlaylistInfo playlist;
	private ApiManager api;
	private LoadMoreListView listView;
	private ProgressBar progressBar;
	private TextView retryView;
	private YoutubeVideosAdapter adapter;
	private ArrayList<YoutubePlaylistItem> items = new ArrayList<YoutubePlaylistItem>();
	/** Empty before the first page; after a response, empty means no more pages. */
	private String nextPageToken = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_video);

		progressBar = (ProgressBar) findViewById(R.id.loading);
		retryView = (TextView) findViewById(R.id.btn_retry);
		listView = (LoadMoreListView) findViewById(R.id.list_youtube_tag);
		retryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry asks again for the page of the current nextPageToken, which an error
				// response leaves unchanged.
				loadItems();
			}
		});
		adapter = new YoutubeVideosAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnLoadMoreListener(this);

		// The first page is asked for with nextPageToken still empty.
		loadItems();
	}

	@Override
	protected void initData() {
		playlist = (YoutubePlaylistInfo) getIntent().getSerializableExtra("item");
		if (playlist != null) {
			actionBarTitle = playlist.getTitle();
		}
	}

	@Override
	protected void initServices() {
		api = ApiManager.getInstance().init(this, "apiKey");
	}

	@Override
	protected void onDestroy() {
		api.cancelRequest(REQUEST_TAG);
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		// After a response, an empty token means the playlist has no more pages, so the list's
		// load-more state is only ended.
		if (TextUtils.isEmpty(nextPageToken)) {
			listView.onLoadMoreComplete();
		} else {
			loadItems();
		}
	}

	private void loadItems() {
		// Without a playlist in the intent nothing is requested and the list stays empty.
		if (playlist == null) {
			return;
		}
		// The spinner shows only for the first page; later pages rely on the list's own load-more
		// state.
		if (items.isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);
		}
		retryView.setVisibility(View.GONE);
		// Passes the current token, so a retry after a failed page asks for that same page again
		// rather than skipping it.
		api.fetchPlaylist(REQUEST_TAG, playlist.getId(), nextPageToken, PAGE_SIZE, successListener,
				errorListener, "");
	}

	private Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject json, String extra) {
			// A response that comes after the activity began finishing is dropped without touching
			// the views.
			if (isFinishing()) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			if (json != null) {
				// Read before the items are added; a missing token becomes empty, which stops
				// further load-more requests.
				nextPageToken = JsonUtil.getStringOrEmpty(json, "nextPageToken");
				ArrayList<YoutubePlaylistItem> moreItems = JsonUtil.parseYoutubePlaylistItems(json);
				// An empty page still updates the token and ends the load-more state, so the list
				// does not stay waiting.
				if (moreItems != null && moreItems.size() > 0) {
					items.addAll(moreItems);
					adapter.notifyDataSetChanged();
				}
			}
			listView.onLoadMoreComplete();
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String extra) {
			if (isFinishing()) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			// Only an empty list offers the retry; a failed later page is asked again on load more.
			if (items.isEmpty()) {
				retryView.setVisibility(View.VISIBLE);
			}
			Log.e(TAG, "fetchPlaylist error " + error.getMessage());
			listView.onLoadMoreComplete();
		}
	};
}
