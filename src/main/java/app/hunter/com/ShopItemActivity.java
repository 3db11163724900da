package app.hunter.com;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.GridView;

import com.volley.Response;
import com.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.hunter.com.adapter.ShopItemAdapter;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.listeners.GiftListener;
import app.hunter.com.model.ExchangeGift;
import app.hunter.com.model.ShopItem;
import app.hunter.com.network.ApiManager;

/**
 * The gift shop of one app's gift box, opened from the detail's gift button with the gift's id
 * (extra "item_id") and the app's name ("item_app_name"): the items of content/get_shop in a grid
 * (adapter/ShopItemAdapter), with their TYM price and how many are left.
 */
public class ShopItemActivity extends ActionBarActivity implements GiftListener {

	private static final String TAG = "ShopItemActivity";

	private final ArrayList<ShopItem> items = new ArrayList<ShopItem>();
	private ShopItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String itemId = getIntent().getStringExtra("item_id");
		String appName = getIntent().getStringExtra("item_app_name");
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			if (appName != null) {
				getSupportActionBar().setTitle(appName);
			}
		}

		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		adapter = new ShopItemAdapter(this, items, clipboard, this);
		GridView grid = new GridView(this);
		grid.setNumColumns(2);
		grid.setAdapter(adapter);
		setContentView(grid);

		ApiManager.getInstance().init(this, "apiKey").getShop(itemId, "", "", "", 0, 20, shopListener, shopErrorListener, "");
	}

	private final Response.Listener<JSONObject> shopListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String extra) {
			if (isFinishing()) {
				return;
			}
			try {
				if (!response.getBoolean("status")) {
					return;
				}
				JSONArray data = response.getJSONArray("data");
				items.clear();
				for (int i = 0; i < data.length(); i++) {
					JSONObject o = data.getJSONObject(i);
					ShopItem item = new ShopItem();
					item.setId(o.getString("id"));
					item.setName(o.optString("name"));
					item.setDescription(o.optString("description"));
					item.setType(o.optString("type"));
					item.setImage(o.optString("image"));
					item.setPrice(o.optInt("price"));
					item.setAvailable(o.optInt("available"));
					JSONObject sponsor = o.optJSONObject("sponsor");
					if (sponsor != null) {
						ShopItem.Sponsor s = new ShopItem.Sponsor();
						s.setImage(sponsor.optString("image"));
						s.setSlug(sponsor.optString("slug"));
						item.setSponsor(s);
					}
					items.add(item);
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				Log.e(TAG, "get_shop: " + e.getMessage());
			}
		}
	};

	private final Response.ErrorListener shopErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String extra) {
			HttpErrorHandler.handleUnauthorized(error);
			AppVnApplication.showToastResource(R.string.connect_error, AppVnApplication.MessageType.ERROR);
		}
	};

	@Override
	public void onGiftCodeCopied(String giftCode) {
		// The adapter calls this when the user's yellow TYM do not cover the price.
		AppVnApplication.showToast(getString(R.string.detail_shop_not_enough_tym, giftCode), AppVnApplication.MessageType.INFO);
	}

	@Override
	public void onGiftExchanged(String userId, ExchangeGift gift, int position) {
		// ApiManager has no exchange call; the item's description tells how to redeem it.
		AppVnApplication.showToast(gift.getDescription(), AppVnApplication.MessageType.INFO);
	}

	@Override
	public void onGiftDetailOpened(String giftId) {
		AppVnApplication.showToast(getString(R.string.detail_shop_sold_out, giftId), AppVnApplication.MessageType.INFO);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
