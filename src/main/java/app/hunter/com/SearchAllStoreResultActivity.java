/*
 * Runs one search per selected store and lists the answers as they arrive. search starts a round:
 * it clears results and sends one searchAll per matching store, counting them in pending. Each
 * answer, good or failed, calls onStoreDone, which rebuilds the whole list from every answered
 * slot: one store gets a flat adapter, "all" gets a MultiTypeAdapter of blocks. The loading view
 * goes away as soon as something is listed, and the empty or failure message waits for the last
 * answer.
 */
package app.hunter.com;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.hunter.com.adapter.AdapterItem;
import app.hunter.com.adapter.DownloadedPromoteTagAdapter;
import app.hunter.com.adapter.ListRow;
import app.hunter.com.adapter.MixedItemAdapter;
import app.hunter.com.adapter.MultiTypeAdapter;
import app.hunter.com.adapter.PromoteTagAdapter;
import app.hunter.com.commons.FadeInNetworkImageView;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.films.adapter.SubItemAdapter;
import app.hunter.com.films.model.SubItem;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.model.SearchAllStoreListItemsApp;
import app.hunter.com.model.SearchAllStoreListItemsSub;
import app.hunter.com.model.SearchItem;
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
 * searches each of them and shows a block for each store with results (adapter/
 * DownloadedPromoteTagAdapter for apps, adapter/PromoteTagAdapter for the others: the store's
 * name, its first two results and "more", which opens this screen on that store). One store's
 * results are listed whole: apps as AppResult rows, the others as films/adapter/SubItemAdapter
 * rows. Tapping a result opens ItemBrokerActivity on it.
 */
public class SearchAllStoreResultActivity extends BaseBackActivity implements View.OnClickListener {

	private static final String TAG = "SearchAllStoreResult";

	/** Store ids of ApiManager.searchAll, in the order their results are listed. */
	private static final int[] STORE_IDS = { 2, 4, 5, 6 };
	private static final String[] STORE_NAMES = { "apps", "ebooks", "comics", "films" };
	private static final int[] STORE_TITLES = { R.string.tag_title_app, R.string.tag_title_ebook,
			R.string.tag_title_comic, R.string.tag_title_film };

	private String query = "";
	/**
	 * Stays "all" when the intent has no "_store_" extra.
	 */
	private String store = "all";

	private ApiManager apiManager;
	private ListView resultList;
	private LinearLayout loadingLayout;
	private LinearLayout retryLayout;
	private TextView messageText;

	/** Answers by index in STORE_IDS; null while that store has not answered. */
	private JSONObject[] results;
	/** Stores still to answer in the current round; a new round is started by retry. */
	private int pending;
	/**
	 * Set when any store of the current round fails; it picks the failure message over the
	 * no-result one.
	 */
	private boolean failed;
	/**
	 * Loaded once in setupLayout and passed to every block adapter.
	 */
	private Typeface mediumFont, regularFont;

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
		mediumFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		regularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		search();
	}

	private void search() {
		// A fresh array per round, so a retry starts from an empty list.
		results = new JSONObject[STORE_IDS.length];
		failed = false;
		pending = 0;
		loadingLayout.setVisibility(View.VISIBLE);
		retryLayout.setVisibility(View.GONE);
		for (int i = 0; i < STORE_IDS.length; i++) {
			// "comics" matches only index 2, so pending is 1; "android" is taken as the apps store
			// at index 0; "all" sends four calls.
			if (store.equals("all") || store.equals(STORE_NAMES[i])
					|| (i == 0 && store.equals("android"))) {
				pending++;
				final int index = i;
				// The final index copy lets each listener store its answer in its own slot.
				apiManager.searchAll(STORE_IDS[i], query, 0, false,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response, String tag) {
								results[index] = response;
								onStoreDone();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error, String tag) {
								Log.e(TAG, "search " + STORE_NAMES[index] + " failed: " + error.getMessage());
								// A failed store leaves its slot null and so adds no block or
								// rows.
								failed = true;
								onStoreDone();
							}
						}, TAG);
			}
		}
	}

	/** Lists what has come so far; the message shows once every store answered with nothing. */
	private void onStoreDone() {
		// Returns before pending changes, so a closing screen is left untouched.
		if (isFinishing()) {
			return;
		}
		pending--;
		// Blocks are rebuilt from every answered slot on each call, and the adapter is replaced
		// whole.
		ArrayList<AdapterItem> blocks = new ArrayList<AdapterItem>();
		for (int i = 0; i < STORE_IDS.length; i++) {
			if (results[i] == null) {
				continue;
			}
			if (i == 0) {
				List<SearchItem> apps = appResults(results[i]);
				if (!store.equals("all")) {
					// With one store only its slot can be filled, so its rows become the adapter
					// directly, even when empty.
					resultList.setAdapter(new MixedItemAdapter(this, new ArrayList<ListRow>(apps)));
				} else if (!apps.isEmpty()) {
					SearchAllStoreListItemsApp block = new SearchAllStoreListItemsApp();
					block.setTile(getString(STORE_TITLES[i]));
					block.setCount(apps.size());
					block.setListItems(apps);
					blocks.add(new DownloadedPromoteTagAdapter(this, STORE_NAMES[i], query, block,
							mediumFont, mediumFont, regularFont));
				}
				continue;
			}
			ArrayList<SubItem> items = app.hunter.com.films.util.JsonUtil.parseSubItems(results[i],
					new ArrayList<SubItem>());
			if (!store.equals("all")) {
				resultList.setAdapter(new SubItemAdapter(this, R.layout.layout_item, items, STORE_NAMES[i]));
			} else if (!items.isEmpty()) {
				SearchAllStoreListItemsSub block = new SearchAllStoreListItemsSub();
				block.setTile(getString(STORE_TITLES[i]));
				block.setCount(items.size());
				block.setListItems(items);
				blocks.add(new PromoteTagAdapter(this, STORE_NAMES[i], query, block, mediumFont,
						mediumFont, regularFont));
			}
		}
		// With "all" the adapter is set even when no block has results yet.
		if (store.equals("all")) {
			resultList.setAdapter(new MultiTypeAdapter(this, blocks));
		}
		// Shown as soon as anything is listed: with "all", films answering first with 3 items
		// hides loading while the others are still pending.
		if (resultList.getAdapter() != null && !resultList.getAdapter().isEmpty()) {
			loadingLayout.setVisibility(View.GONE);
		} else if (pending == 0) {
			loadingLayout.setVisibility(View.GONE);
			retryLayout.setVisibility(View.VISIBLE);
			messageText.setText(failed ? getString(R.string.search_failed)
					: getString(R.string.search_no_result, query));
		}
	}

	/** The apps of a search answer, as rows. */
	private List<SearchItem> appResults(JSONObject response) {
		List<SearchItem> rows = new ArrayList<SearchItem>();
		// A null parse result gives an empty list.
		List<ContentItemInfo> items = JsonUtil.parseTopContents(this, response);
		if (items != null) {
			for (ContentItemInfo item : items) {
				rows.add(new AppResult(item));
			}
		}
		return rows;
	}

	private void openItem(ContentItemInfo item) {
		Intent itemBroker = new Intent(this, ItemBrokerActivity.class);
		// The package name is sent when present; the application id only when it is empty.
		if (TextUtils.isEmpty(item.getPackageName())) {
			itemBroker.putExtra("application_id", item.getApplicationId());
		} else {
			itemBroker.putExtra("package_id", item.getPackageName());
		}
		itemBroker.putExtra("_prev_scr", "search");
		itemBroker.putExtra("_key_referer", "search");
		itemBroker.putExtra("_store_", "apps");
		startActivity(itemBroker);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSearchRetry) {
			search();
		}
	}

	/** One app found: its icon, title and author; a tap opens it. */
	private class AppResult extends SearchItem {
		private final ContentItemInfo item;

		AppResult(ContentItemInfo item) {
			this.item = item;
		}

		@Override
		public int getViewType() {
			// Tells MixedItemAdapter to treat this row as a list item.
			return MixedItemAdapter.ViewType.LIST_ITEM.ordinal();
		}

		@Override
		public View getView(LayoutInflater inflater, View convertView) {
			if (convertView == null) {
				// A recycled row is reused; every field and the listener are set again below.
				convertView = inflater.inflate(R.layout.search_result_item, null);
			}
			((TextView) convertView.findViewById(R.id.tvSearchTitle)).setText(item.getTitle());
			((TextView) convertView.findViewById(R.id.tvSearchAuthor)).setText(item.getAuthor());
			FadeInNetworkImageView icon = (FadeInNetworkImageView) convertView.findViewById(R.id.ivSearchIcon);
			// With image loading off the URL is cleared, so a recycled row does not keep an
			// earlier icon.
			if (AppVnApplication.loadImages) {
				icon.setImageUrl(item.getAvatar(), RequestManager.getImageLoader());
			} else {
				icon.setImageUrl(null, RequestManager.getImageLoader());
			}
			// Set on every bind, so a recycled row opens the item it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openItem(item);
				}
			});
			return convertView;
		}
	}
}
