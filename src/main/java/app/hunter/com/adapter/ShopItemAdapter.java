/*
 * Shows shop gifts, each with its price, the number still available, an item image and, if
 * present, a sponsor image. Both images respond to clicks only when the app's default language
 * group is "vn". Tapping a sponsor image opens the sponsor's item by its slug and logs the click
 * to the analytics tracker and the event logger. Tapping an item leads to one of three outcomes: a
 * sold-out item opens the gift detail, a logged-in user is sent to copy or exchange depending on
 * their yellow tym balance, and a logged-out user is sent to log in. The outcomes are reported
 * through the gift listener, except for login.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.LoginActivity;
import app.hunter.com.R;
import app.hunter.com.listeners.GiftListener;
import app.hunter.com.model.ExchangeGift;
import app.hunter.com.model.ShopItem;
import app.hunter.com.network.RequestManager;
import app.hunter.com.commons.FadeInNetworkImageView;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class ShopItemAdapter extends BaseAdapter {
	Context context;
	ArrayList<ShopItem> items;
	GiftListener listener;
	private AppEventsLogger logger;
	public ShopItemAdapter(Context context, ArrayList<ShopItem> items,
			ClipboardManager clipboardManager, GiftListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		logger = AppEventsLogger.newLogger(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getShopItem(position);
	}

	public ShopItem getShopItem(int position) {
		return items.get(position);
	}
	
	public ArrayList<ShopItem> getShopItems() {
		return this.items;
	}
	
	/**
	 * Only swaps the list reference. The caller must call notifyDataSetChanged for the rows to
	 * show the new items.
	 */
	public void setShopItems(ArrayList<ShopItem> items) {
		this.items = items;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShopItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_item, null);
			holder = new ShopItemViewHolder();
			holder.priceView = ((TextView) convertView
					.findViewById(R.id.item_price));
			holder.availableView = ((TextView) convertView
					.findViewById(R.id.numOfAvaiableItem));
			holder.shopItemImage = (FadeInNetworkImageView) convertView
					.findViewById(R.id.shop_item);
			holder.vendorImage = (FadeInNetworkImageView) convertView
					.findViewById(R.id.shop_vendor);

			convertView.setTag(holder);
		} else {
			holder = (ShopItemViewHolder) convertView.getTag();
		}

		holder.priceView.setText("" + items.get(position).getPrice());
		// The available count is shown with a leading space, so 3 appears as " 3".
		holder.availableView.setText(" "
				+ items.get(position).getAvailable());

		holder.shopItemImage.setImageUrl(items.get(position).getImage(),
				RequestManager.getImageLoader());
		// If there is no sponsor, the vendor image and click listener of a recycled view are
		// cleared.
		if (items.get(position).getSponsor() != null) {
			holder.vendorImage.setImageUrl(items.get(position).getSponsor()
					.getImage(), RequestManager.getImageLoader());
		} else {
			// Clearing the URL and the listener keeps a recycled row from showing or opening an
			// earlier item's sponsor.
			holder.vendorImage.setImageUrl(null, RequestManager.getImageLoader());
			holder.vendorImage.setOnClickListener(null);
		}

		// A sponsor listener is attached only for items that have a sponsor. It reads the item
		// again at click time by its bound position.
		if (items.get(position).getSponsor() != null) {
			holder.vendorImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The sponsor click does nothing unless the default language group is "vn",
					// compared case-insensitively.
					if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase(
							"vn")) {
						Intent intent = new Intent(context,
								ItemBrokerActivity.class);
						intent.putExtra("_prev_scr", "shop");
						intent.putExtra("application_id",
								items.get(position).getSponsor().getSlug());
						intent.putExtra("_key_referer", "direct");
						intent.putExtra("_store_", "apps");
						context.startActivity(intent);

						// The tracker can be absent, so the event is sent only when one exists.
						// Its label is the sponsor's slug.
						if (AppVnApplication.getTracker() != null) {
							AppVnApplication
									.getTracker()
									.send(new HitBuilders.EventBuilder()
											.setCategory("UI-action")
											.setAction(
													"Click sponsor's slug")
											.setLabel(
													items.get(position)
															.getSponsor()
															.getSlug())
											.build());
						}

						if (logger != null) {
							logger.logEvent("Android-click-sponsors-slug");
						}
					}

				}
				
			});
		}

		holder.shopItemImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase(
						"vn")) {
					// An available count of exactly 0 opens the gift detail. This check comes
					// before any login check.
					if (items.get(position).getAvailable() == 0) {
						listener.onGiftDetailOpened(items.get(position)
								.getName());
					} else {
						// Both a login token and user info are required before the balance is
						// compared with the price. Otherwise the login screen opens.
						if (AppVnApplication.hasLoggedInToken() && AppVnApplication.getUserInfo() != null) {
							// A balance below the price goes to onGiftCodeCopied, and an equal or
							// higher balance exchanges. For example, a balance of 50 against a
							// price of 100 copies, while 100 against 100 exchanges.
							if (AppVnApplication.getUserInfo().getYellowTym() < items.get(position).getPrice()) {
								listener.onGiftCodeCopied(items.get(position).getName());
							} else {
								// The exchange request is built from the item's id, description
								// and type, and the price is passed alongside it.
								listener.onGiftExchanged(items.get(position).getName(),
									new ExchangeGift(items.get(position).getId(),
											items.get(position).getDescription(),
											items.get(position).getType()), 
											items.get(position).getPrice());
							}
						} else {
							// The login screen is started first, and a toast then tells the user
							// they must log in.
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
							
							AppVnApplication
									.showToastResource(
											context.getResources()
													.getString(
															R.string.must_login),
											AppVnApplication.MessageType.INFO);
						}
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the four views of a shop row so a recycled row does not repeat the view lookups.
	 */
	public class ShopItemViewHolder {
		TextView priceView;
		TextView availableView;
		FadeInNetworkImageView shopItemImage;
		FadeInNetworkImageView vendorImage;
	}
}
