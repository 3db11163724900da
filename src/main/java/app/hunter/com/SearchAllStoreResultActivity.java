package app.hunter.com;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.hunter.com.commons.FadeInNetworkImageView;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.network.ApiManager;
import app.hunter.com.network.RequestManager;

import com.volley.Response;
import com.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The contents matching the query of the "searhc_query" extra, opened by SearchAllStoreActivity.
 * The "_store_" extra names the store to search ("apps", "ebooks", "comics", "films"); "all"
 * searches each of them and lists the results store by store, under the store's name. Tapping a
 * result opens ItemBrokerActivity on it.
 */
public class SearchAllStoreResultActivity extends BaseBackActivity implements View.OnClickListener {

	private static final String TAG = "SearchAllStoreResult";

	/** Store ids of ApiManager.searchAll, in the order their results are listed. */
	private static final int[] STORE_IDS = { 2, 4, 5, 6 };
	private static final String[] STORE_NAMES = { "apps", "ebooks", "comics", "films" };
	private static final int[] STORE_TITLES = { R.string.tag_title_app, R.string.tag_title_ebook,
			R.string.tag_title_comic, R.string.tag_title_film };

	private String query = "";
	private String store = "all";

	private ApiManager apiManager;
	private ListView resultList;
	private LinearLayout loadingLayout;
	private LinearLayout retryLayout;
	private TextView messageText;

	/** Results by index in STORE_IDS; null while that store has not answered. */
	private List<ContentItemInfo>[] results;
	/** Stores still to answer in the current round; a new round is started by retry. */
	private int pending;
	private boolean failed;
	/** Section headings (Integer title res) and results (ContentItemInfo), as listed. */
	private ArrayList<Object> rows = new ArrayList<Object>();
	private ArrayList<String> rowStores = new ArrayList<String>();
	private ResultAdapter adapter;

	@Override
	protected void initData() {
		query = getIntent().getStringExtra("searhc_query");
		if (query == null) {
			query = "";
		}
		if (getIntent().getStringExtra("_store_") != null) {
			store = getIntent().getStringExtra("_store_");
		}
		actionBarTitle = query;
	}

	@Override
	protected void initServices() {
		RequestManager.init(this);
		apiManager = ApiManager.getInstance().init(this, "apiKey");
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_search_result);
		resultList = (ListView) findViewById(R.id.lvSearchResult);
		loadingLayout = (LinearLayout) findViewById(R.id.prbSearch);
		retryLayout = (LinearLayout) findViewById(R.id.layout_search_retry);
		messageText = (TextView) findViewById(R.id.txtSearchMessage);
		findViewById(R.id.btnSearchRetry).setOnClickListener(this);

		adapter = new ResultAdapter();
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (rows.get(position) instanceof ContentItemInfo) {
					openItem((ContentItemInfo) rows.get(position), rowStores.get(position));
				}
			}
		});
		search();
	}

	@SuppressWarnings("unchecked")
	private void search() {
		results = new List[STORE_IDS.length];
		failed = false;
		pending = 0;
		loadingLayout.setVisibility(View.VISIBLE);
		retryLayout.setVisibility(View.GONE);
		for (int i = 0; i < STORE_IDS.length; i++) {
			if (store.equals("all") || store.equals(STORE_NAMES[i])
					|| (i == 0 && store.equals("android"))) {
				pending++;
				final int index = i;
				apiManager.searchAll(STORE_IDS[i], query, 0, false,
						new Response.Listener<JSONObject>() {
							@Override
							public void a(JSONObject response, String tag) {
								List<ContentItemInfo> items = JsonUtil.parseTopContents(
										SearchAllStoreResultActivity.this, response);
								results[index] = items != null ? items : new ArrayList<ContentItemInfo>();
								onStoreDone();
							}
						}, new Response.ErrorListener() {
							@Override
							public void a(VolleyError error, String tag) {
								Log.e(TAG, "search " + STORE_NAMES[index] + " failed: " + error.getMessage());
								failed = true;
								onStoreDone();
							}
						}, TAG);
			}
		}
	}

	/** Lists what has come so far; the message shows once every store answered with nothing. */
	private void onStoreDone() {
		if (isFinishing()) {
			return;
		}
		pending--;
		rows.clear();
		rowStores.clear();
		for (int i = 0; i < STORE_IDS.length; i++) {
			if (results[i] == null || results[i].isEmpty()) {
				continue;
			}
			if (store.equals("all")) {
				rows.add(STORE_TITLES[i]);
				rowStores.add(STORE_NAMES[i]);
			}
			for (ContentItemInfo item : results[i]) {
				rows.add(item);
				rowStores.add(STORE_NAMES[i]);
			}
		}
		adapter.notifyDataSetChanged();
		if (!rows.isEmpty()) {
			loadingLayout.setVisibility(View.GONE);
		} else if (pending == 0) {
			loadingLayout.setVisibility(View.GONE);
			retryLayout.setVisibility(View.VISIBLE);
			messageText.setText(failed ? getString(R.string.search_failed)
					: getString(R.string.search_no_result, query));
		}
	}

	private void openItem(ContentItemInfo item, String itemStore) {
		Intent itemBroker = new Intent(this, ItemBrokerActivity.class);
		if (TextUtils.isEmpty(item.getPackageName()) || !itemStore.equals("apps")) {
			itemBroker.putExtra("application_id", item.getApplicationId());
		} else {
			itemBroker.putExtra("package_id", item.getPackageName());
		}
		itemBroker.putExtra("_prev_scr", "search");
		itemBroker.putExtra("_key_referer", "search");
		itemBroker.putExtra("_store_", itemStore);
		startActivity(itemBroker);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSearchRetry) {
			search();
		}
	}

	private class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return rows.get(position) instanceof ContentItemInfo ? 1 : 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItemViewType(position) == 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(SearchAllStoreResultActivity.this);
			if (getItemViewType(position) == 0) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.search_result_header, parent, false);
				}
				((TextView) convertView).setText((Integer) rows.get(position));
				return convertView;
			}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_result_item, parent, false);
			}
			ContentItemInfo item = (ContentItemInfo) rows.get(position);
			((TextView) convertView.findViewById(R.id.tvSearchTitle)).setText(item.getTitle());
			((TextView) convertView.findViewById(R.id.tvSearchAuthor)).setText(item.getAuthor());
			FadeInNetworkImageView icon = (FadeInNetworkImageView) convertView.findViewById(R.id.ivSearchIcon);
			if (AppVnApplication.loadImages) {
				icon.setImageUrl(item.getAvatar(), RequestManager.getImageLoader());
			} else {
				icon.setImageUrl(null, RequestManager.getImageLoader());
			}
			return convertView;
		}
	}
}
