/*
 * Searches ringtones page by page and previews them with RingtonePlayer. initData reads the query,
 * registers the download receiver and builds the player and the API; onCreate wires the list, the
 * adapter and the player's callback, then loadContent requests page 1. Each answer appends its
 * ringtones to ringtoneList and moves page on, and LoadMoreListView asks for the next page by
 * calling onLoadMore. The download receiver, the item listener and onResume keep the two name
 * strings current and hand them to the adapter, which marks rows as downloading or already saved.
 */
package app.hunter.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import app.hunter.com.commons.StorageUtils;
import app.hunter.com.network.RequestManager;
import app.hunter.com.ringtones.RingtonePlayer;
import app.hunter.com.ringtones.adapter.RingtoneListAdapter;
import app.hunter.com.ringtones.api.RingtoneApi;
import app.hunter.com.ringtones.json.AppUtils;
import app.hunter.com.ringtones.json.AudioUtils;
import app.hunter.com.ringtones.json.JsonUtils;
import app.hunter.com.ringtones.listeners.ResponseListener;
import app.hunter.com.ringtones.model.RingtoneItem;
import app.hunter.com.view.LoadMoreListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.volley.Response;
import com.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The ringtones matching the query of the "searhc_query" extra, a page at a time, with preview
 * through RingtonePlayer. Same kind of screen as RingtoneInCatActivity, without banner and ads.
 */
public class RingtoneSearchResultActivity extends BaseBackActivity implements
		View.OnClickListener, ResponseListener, LoadMoreListView.OnLoadMoreListener {

	private static final String TAG = "RingtoneSearchResult";
	public static String screenTag = "RingtoneSearchResultActivity";
	/**
	 * The instance on screen, so refreshPlayingItem can reach its list; cleared in onDestroy.
	 */
	private static RingtoneSearchResultActivity current;

	private LoadMoreListView ringtoneListView;
	private LinearLayout loadingLayout;
	private LinearLayout retryLayout;
	private ArrayList<RingtoneItem> ringtoneList = new ArrayList<RingtoneItem>();
	private RingtoneListAdapter ringtoneAdapter;
	private RingtonePlayer ringtonePlayer;
	private RingtoneApi ringtoneApi;
	/**
	 * Next page to request; starts at 1 and grows by one after each successful answer.
	 */
	private String query = "";
	private int page = 1;
	/**
	 * Both strings are built only through AppUtils.toggleSuffix and always handed to the adapter
	 * as a pair.
	 */
	private String localRingtoneNames = "";
	private String downloadedNames = "";

	/**
	 * A finished download moves the name from the downloading list to the local files; a failed or
	 * cancelled one only leaves the downloading list.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "name" extra is read for both actions.
			String name = intent.getExtras().getString("name");
			if (intent.getAction().equals("download_ringtone_complete")) {
				localRingtoneNames = AppUtils.toggleSuffix(localRingtoneNames, name, true);
			}
			downloadedNames = AppUtils.toggleSuffix(downloadedNames, name, false);
			// Pushed to the adapter after every change so visible rows update at once.
			ringtoneAdapter.updateSetKeys(downloadedNames, localRingtoneNames);
		}
	};

	private Response.Listener<JSONObject> ringtoneSuccessListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String tag) {
			Log.i(TAG, "search ok: " + response.toString());
			// Appends to the list already shown, so pages accumulate instead of replacing each
			// other.
			JsonUtils.parseRingtones(response, ringtoneList);
			// After page 1 arrives page becomes 2, and the next scroll to the end asks for page 2.
			page++;
			ringtoneAdapter.notifyDataSetChanged();
			// Ends the load-more state so the list can ask for the next page again.
			ringtoneListView.onLoadMoreComplete();
			loadingLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * The retry screen shows only when nothing is listed yet; a failed later page keeps the rows.
	 */
	private Response.ErrorListener ringtoneErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String tag) {
			Log.e(TAG, "search error: " + error.toString());
			// Ended on errors too, so scrolling to the end can try the same page again.
			ringtoneListView.onLoadMoreComplete();
			if (ringtoneList.size() == 0) {
				retryLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				ringtoneListView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ringtone_cat);
		initToolbar(R.id.toolbar, -1);
		current = this;

		loadingLayout = (LinearLayout) findViewById(R.id.prbLoadMain);
		retryLayout = (LinearLayout) findViewById(R.id.layout_retry);
		findViewById(R.id.btnRetry).setOnClickListener(this);
		ringtoneListView = (LoadMoreListView) findViewById(R.id.lvRingtone);
		ringtoneListView.setOnLoadMoreListener(this);

		ringtoneAdapter = new RingtoneListAdapter(this, ringtoneList, ImageLoader.getInstance(), null, this);
		ringtoneAdapter.setListSource("search");
		ringtoneAdapter.setItemListener(new RingtoneListAdapter.ItemSelectionListener() {
			@Override
			public void onItemChosen(String selectedItem) {
				// A chosen row is added to the downloading names before any download broadcast
				// arrives.
				downloadedNames = AppUtils.toggleSuffix(downloadedNames, selectedItem, true);
				ringtoneAdapter.updateSetKeys(downloadedNames, localRingtoneNames);
			}
		});
		ringtoneAdapter.updateSetKeys(downloadedNames, localRingtoneNames);
		// ringtonePlayer is created in initData and must exist here; the adapter then hears the
		// player's state changes.
		ringtonePlayer.setPlayerCallback(ringtoneAdapter.getPlayerListener());
		ringtoneListView.setAdapter(ringtoneAdapter);
		loadContent();
	}

	@Override
	protected void initData() {
		query = getIntent().getStringExtra("searhc_query");
		actionBarTitle = query;
		actionBarBackground = getResources().getDrawable(R.drawable.bg_actionbar_ringtone);

		// Registered here and unregistered in onDestroy; the two must stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("download_ringtone_complete");
		filter.addAction("download_ringtone_fail_or_cancel");
		registerReceiver(downloadReceiver, filter);
		localRingtoneNames = getLocalRingtoneNames();

		ringtonePlayer = new RingtonePlayer(this);
		ringtonePlayer.setSource(screenTag);
		RequestManager.init(this);
		ringtoneApi = RingtoneApi.getInstance().init(this, "apiKey");
	}

	private void loadContent() {
		// Reset so that retry after a failed first page asks for page 1 again.
		page = 1;
		retryLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		ringtoneListView.setVisibility(View.VISIBLE);
		onLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Sends the current query and page; the page advances only when an answer arrives.
		ringtoneApi.searchContent(0, 0, query, page, ringtoneSuccessListener, ringtoneErrorListener, "");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnRetry) {
			loadContent();
		}
	}

	/**
	 * Called by RingtonePlayer once the preview this screen started begins playing.
	 */
	public static void refreshPlayingItem() {
		if (current != null) {
			current.ringtoneAdapter.notifyDataSetChanged();
		}
	}

	// play front / replay: the adapter has already marked the row
	@Override
	public void onSuccess(int position, int prePosition, String link) {
		ringtonePlayer.play(link);
	}

	@Override
	public void onFailure(int position, String link) {
		ringtonePlayer.play(link);
	}

	// row opened or closed: whatever played stops
	@Override
	public void onProgress(int position, int prePosition) {
		RingtonePlayer.stopPlaying();
		ringtoneAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCount(int position) {
		RingtonePlayer.stopPlaying();
		ringtoneAdapter.notifyDataSetChanged();
	}

	// stop pressed on the progress ring: the row shows its play button again
	@Override
	public void onStatus(int position, String path) {
		RingtonePlayer.stopPlaying();
		ringtoneList.get(position).playing = true;
		ringtoneAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on return, so files added or removed while the screen was hidden are marked
		// correctly.
		localRingtoneNames = getLocalRingtoneNames();
		ringtoneAdapter.updateSetKeys(downloadedNames, localRingtoneNames);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Preview stops whenever the screen leaves the foreground.
		RingtonePlayer.stopPlaying();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared only if still this instance, since a newer instance may already have replaced
		// it.
		if (current == this) {
			current = null;
		}
		RingtonePlayer.stopPlaying();
		unregisterReceiver(downloadReceiver);
	}

	/**
	 * The titles of the files in the ringtone folder, joined the way AppUtils.toggleSuffix keeps
	 * them.
	 */
	private String getLocalRingtoneNames() {
		String names = "";
		File[] files = new File(StorageUtils.RINGTONE_DIR).listFiles();
		if (files != null) {
			for (File file : files) {
				// Each file's title is added to the joined string, one file at a time.
				names = AppUtils.toggleSuffix(names, new AudioUtils(this).getMusicTitle(file.getAbsolutePath()), true);
			}
		}
		return names;
	}
}
