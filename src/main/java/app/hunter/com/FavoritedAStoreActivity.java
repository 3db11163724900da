package app.hunter.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.adapter.FavoriteAdapter;
import app.hunter.com.commons.FavoriteUtil;
import app.hunter.com.listeners.CountListener;
import app.hunter.com.listeners.RefreshListener;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.model.FavoriteItem;
import app.hunter.com.network.ApiManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * All the favourites of one store (extra "store": the store type, e.g. "apps"), opened by the
 * "more" link of its block on the favourites page. Deleting sends the new favourite settings to
 * the server and tells the favourites page to reload (delete_favorited_complete).
 */
public class FavoritedAStoreActivity extends ActionBarActivity {

	private String store;
	private ListView listView;
	private TextView noticeView;
	private FavoriteAdapter adapter;
	private ApiManager apiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_favorite_allstore);
		store = getIntent().getStringExtra("store");
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(store);
		}
		apiClient = ApiManager.getInstance().init(this, "apiKey");

		listView = (ListView) findViewById(R.id.list_favorited);
		noticeView = (TextView) findViewById(R.id.notice);
		((ProgressBar) findViewById(R.id.progress)).setVisibility(View.GONE);

		// the same items as the store's block on the favourites page
		ArrayList<FavoriteItem> items = new ArrayList<FavoriteItem>();
		for (ContentItemInfo info : FavoriteUtil.getFavoriteItems(store)) {
			items.add(new FavoriteItem(info.getApplicationId(), info.getTitle(), info.getAvatar(), info.getType()));
		}
		adapter = new FavoriteAdapter(this, 0, items, store);
		adapter.setStorage(new CountListener() {
			@Override
			public void onCountChanged(String newFavSettings, int size) {
				apiClient.updateSettingValue("favsettings", newFavSettings, successListener, errorListener, "");
			}
		});
		adapter.setChangeListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				sendBroadcast(new Intent("delete_favorited_complete"));
				showEmptyNotice();
			}
		});
		listView.setAdapter(adapter);
		showEmptyNotice();
	}

	private void showEmptyNotice() {
		if (adapter.getCount() == 0) {
			noticeView.setText(R.string.favorite_empty);
			noticeView.setVisibility(View.VISIBLE);
		} else {
			noticeView.setVisibility(View.GONE);
		}
	}

	private com.volley.Response.Listener<JSONObject> successListener = new com.volley.Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String type) {
			if (response != null && response.optBoolean("status")) {
				AppVnApplication.showToast(getString(R.string.favorite_removed), AppVnApplication.MessageType.INFO);
			} else {
				AppVnApplication.showToast(getString(R.string.favorite_remove_fail), AppVnApplication.MessageType.INFO);
			}
		}
	};

	private com.volley.Response.ErrorListener errorListener = new com.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(com.volley.VolleyError error, String type) {
			AppVnApplication.showToast(getString(R.string.favorite_remove_fail), AppVnApplication.MessageType.INFO);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
