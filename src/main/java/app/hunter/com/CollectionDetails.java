/*
 * Shows one collection. The summary first comes from the extras; the item list is then fetched
 * with getCollectionContent. contentListener reshapes the answer into the {status, data} form that
 * parseTopContents reads, replaces the shared item list and refreshes the adapter. With new_api it
 * also recomputes the summary from the answer's totals. errorListener only reports the error and
 * hides the progress bar, so the list stays as it was.
 */
package app.hunter.com;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.adapter.CollectionItemAdapter;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.network.ApiManager;

import com.volley.Response;
import com.volley.VolleyError;

/**
 * One collection: its description and its contents from collection/get_content, three to a row
 * (adapter/CollectionItemAdapter); a row's download button downloads that app.
 * Extras: collection_id, cate_name (the title), collection_details, collection_size (text or a
 * number), collection_total_apps, collection_total_download; with new_api (true) the summary is
 * taken from the collection/get_content answer instead.
 */
public class CollectionDetails extends BaseBackActivity {

	private static final String TAG = "CollectionDetails";

	/** Told when the download of one item of the collection is asked for. */
	public interface ItemDownloadListener {
		void onItemDownload(ContentItemInfo item);
	}

	private String collectionId;
	private String collectionName;
	private String collectionDetails;
	private String collectionSize;
	private int totalApps;
	private int totalDownload;
	private boolean newApi;

	private ProgressBar progressBar;
	private CollectionItemAdapter adapter;
	private final ArrayList<ContentItemInfo> items = new ArrayList<ContentItemInfo>();

	@Override
	protected void initData() {
		Intent intent = getIntent();
		collectionId = intent.getStringExtra("collection_id");
		collectionName = intent.getStringExtra("cate_name");
		collectionDetails = intent.getStringExtra("collection_details");
		// The size may arrive as text or as a number, so it is read untyped and turned into a
		// string. For example, 35 becomes "35", and a missing extra becomes "".
		Object size = intent.getExtras() == null ? null : intent.getExtras().get("collection_size");
		collectionSize = size == null ? "" : String.valueOf(size);
		totalApps = intent.getIntExtra("collection_total_apps", 0);
		totalDownload = intent.getIntExtra("collection_total_download", 0);
		newApi = intent.getBooleanExtra("new_api", false);
		actionBarTitle = collectionName;
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_collection_details);
		((TextView) findViewById(R.id.collection_details_description)).setText(collectionDetails);
		showSummary();
		progressBar = (ProgressBar) findViewById(R.id.collection_details_progress);

		// The adapter and the listener share this one list; contentListener changes it in place
		// and then notifies, so the adapter never needs a new list.
		adapter = new CollectionItemAdapter(this, 0, items);
		adapter.setDownloadListener(new ItemDownloadListener() {
			@Override
			public void onItemDownload(ContentItemInfo item) {
				// A download button hands the item's id, package, title and icon to
				// ContentManagementActivity.download, with "0" as the second argument.
				ContentManagementActivity.download(CollectionDetails.this, item.getApplicationId(), "0",
						item.getPackageName(), item.getTitle(), item.getAvatar());
			}
		});
		((ListView) findViewById(R.id.collection_details_list)).setAdapter(adapter);

		// The request starts once the views exist, since both listeners touch progressBar and
		// adapter.
		ApiManager.getInstance().init(this, "apiKey").getCollectionContent(collectionId,
				contentListener, errorListener, TAG);
	}

	/**
	 * Fills store_collection_summary in this order; for example, 12 apps, size "35 MB" and 900
	 * downloads fill its three slots in turn.
	 */
	private void showSummary() {
		((TextView) findViewById(R.id.collection_details_summary)).setText(getString(
				R.string.store_collection_summary, totalApps, collectionSize, totalDownload));
	}

	private final Response.Listener<JSONObject> contentListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String tag) {
			progressBar.setVisibility(View.GONE);
			try {
				// data is {data: [content rows], total, size, total_download}; the rows parse like a top list.
				JSONObject rows = new JSONObject();
				// The status is copied even when it is false, so parseTopContents sees the
				// failure, with no data array to parse.
				rows.put("status", response.getBoolean("status"));
				if (response.getBoolean("status")) {
					JSONObject data = response.getJSONObject("data");
					rows.put("data", data.getJSONArray("data"));
					// Only with new_api do the answer's totals replace the values taken from the
					// extras.
					if (newApi) {
						totalApps = data.getInt("total");
						collectionSize = data.getString("size");
						totalDownload = data.getInt("total_download");
						showSummary();
					}
				}
				List<ContentItemInfo> newItems = JsonUtil.parseTopContents(CollectionDetails.this, rows);
				// A null result leaves the items already on screen untouched.
				if (newItems != null) {
					items.clear();
					items.addAll(newItems);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				// The progress bar is already hidden at this point; a bad answer only leaves the
				// list as it was.
				Log.e(TAG, "bad collection content", e);
			}
		}
	};

	private final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String tag) {
			// The error goes to HttpErrorHandler.handleUnauthorized before the progress bar is
			// hidden; the list keeps whatever it held.
			HttpErrorHandler.handleUnauthorized(error);
			progressBar.setVisibility(View.GONE);
			Log.e(TAG, "collection content failed: " + error.getMessage());
		}
	};
}
