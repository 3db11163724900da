/*
 * Loads one gift box's shop into a two-column grid and handles the adapter's gift callbacks.
 * onCreate builds the grid around the shared items list and asks ApiManager for the shop, and
 * shopListener refills that list and refreshes the adapter. When the adapter reports an exchange,
 * onGiftExchanged posts the purchase. On success, onGiftBought copies the returned code, updates
 * the item's remaining count in the same list, stores the new yellow balance in the application's
 * UserInfo and broadcasts all three balances. The list, adapter and clipboard are used by every
 * callback, so onCreate must have run first.
 */
package app.hunter.com;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import app.hunter.com.model.UserInfo;
import app.hunter.com.network.ApiManager;

/**
 * The gift shop of one app's gift box, opened from the detail's gift button with the gift's id
 * (extra "item_id") and the app's name ("item_app_name"): the items of content/get_shop in a grid
 * (adapter/ShopItemAdapter), with their TYM price and how many are left. An item that the user's
 * yellow TYM cover is bought with them (user/buy); its gift code goes to the clipboard.
 */
public class ShopItemActivity extends ActionBarActivity implements GiftListener {

	private static final String TAG = "ShopItemActivity";

	/**
	 * Handed to the adapter by reference and cleared and refilled in place, never replaced, so the
	 * adapter always draws the current rows.
	 */
	private final ArrayList<ShopItem> items = new ArrayList<ShopItem>();
	private ShopItemAdapter adapter;
	private ClipboardManager clipboard;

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

		// Taken before the adapter is built, because the adapter receives it and onGiftBought
		// copies codes through it.
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		adapter = new ShopItemAdapter(this, items, clipboard, this);
		GridView grid = new GridView(this);
		grid.setNumColumns(2);
		grid.setAdapter(adapter);
		setContentView(grid);

		// The shop is asked for once, on creation; after that the grid changes only through a
		// purchase answer.
		ApiManager.getInstance().init(this, "apiKey").getShop(itemId, "", "", "", 0, 20, shopListener, shopErrorListener, "");
	}

	private final Response.Listener<JSONObject> shopListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String extra) {
			// A late answer that arrives after the screen started closing is dropped, so the
			// adapter of a finishing activity is not touched.
			if (isFinishing()) {
				return;
			}
			try {
				// A false status returns before the clear, so a refused answer keeps the grid as
				// it was; a missing status throws and is only logged.
				if (!response.getBoolean("status")) {
					return;
				}
				JSONArray data = response.getJSONArray("data");
				items.clear();
				for (int i = 0; i < data.length(); i++) {
					JSONObject o = data.getJSONObject(i);
					ShopItem item = new ShopItem();
					// The id is required: getString throws when it is absent and the rest of the
					// array is skipped. The other fields fall back to an empty string or 0 through
					// the opt calls.
					item.setId(o.getString("id"));
					item.setName(o.optString("name"));
					item.setDescription(o.optString("description"));
					item.setType(o.optString("type"));
					item.setImage(o.optString("image"));
					item.setPrice(o.optInt("price"));
					item.setAvailable(o.optInt("available"));
					// The sponsor is optional; an item without one is given no Sponsor object.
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
			// Shared by the shop load and the purchase, so both show the same connection error
			// toast after the unauthorized check.
			HttpErrorHandler.handleUnauthorized(error);
			AppVnApplication.showToastResource(R.string.connect_error, AppVnApplication.MessageType.ERROR);
		}
	};

	@Override
	public void onGiftCodeCopied(String giftCode) {
		// The adapter calls this when the user's yellow TYM do not cover the price.
		AppVnApplication.showToast(getString(R.string.detail_shop_not_enough_tym, giftCode), AppVnApplication.MessageType.INFO);
	}

	/** The adapter passes the item's name and price; the server takes the price or refuses. */
	@Override
	public void onGiftExchanged(final String name, final ExchangeGift gift, int price) {
		// Only gift.getId() is sent. The answer is handled inline here, while transport errors go
		// to shopErrorListener.
		ApiManager.getInstance().init(this, "apiKey").buyItem(gift.getId(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, String extra) {
				// A refused purchase shows the server's message and changes nothing locally.
				if (!response.optBoolean("status")) {
					AppVnApplication.showToast(response.optString("message"), AppVnApplication.MessageType.WARNING);
					return;
				}
				onGiftBought(name, gift, response.optJSONObject("data"));
			}
		}, shopErrorListener, "buyItem");
	}

	/**
	 * Answer data {id, code, available, purple_tym, green_tym, yellow_tym}: the code is copied, the
	 * item shows what is left, and the user's TYM (menu header too) show the new balance.
	 */
	private void onGiftBought(String name, ExchangeGift gift, JSONObject data) {
		// Missing fields read as an empty string or 0 through opt; for example, an answer without
		// available sets the item's count to 0.
		String code = data.optString("code");
		clipboard.setPrimaryClip(ClipData.newPlainText(name, code));
		AppVnApplication.showToast(getString(R.string.detail_shop_exchanged, name, code), AppVnApplication.MessageType.INFO);
		// Rows are matched by id string, so every row carrying the gift's id gets the new count.
		for (ShopItem item : items) {
			if (item.getId().equals(gift.getId())) {
				item.setAvailable(data.optInt("available"));
			}
		}
		adapter.notifyDataSetChanged();
		// Only the yellow balance is stored locally; purple and green are passed on only through
		// the broadcast.
		UserInfo info = AppVnApplication.getUserInfo();
		if (info != null) {
			info.setYellowTym(data.optInt("yellow_tym"));
		}
		// Receivers of this action get all three new balances as int extras.
		Intent update = new Intent("_u_d_nt_action");
		update.putExtra("_new_ptym", data.optInt("purple_tym"));
		update.putExtra("_new_gtym", data.optInt("green_tym"));
		update.putExtra("_new_ytym", data.optInt("yellow_tym"));
		sendBroadcast(update);
	}

	@Override
	public void onGiftDetailOpened(String giftId) {
		// Shows the sold-out message with the gift id formatted into it.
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
