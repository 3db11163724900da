/*
 * Builds one favorites row for a single store: a header with the title and the count, a "more"
 * label coloured by store that opens the full favorites screen, and views for at most the first
 * two items. Each item has a quick menu, a PopupMenu on API 11 and later or a QuickActionMenu
 * before that, which opens the item or asks for confirmation before deleting it. After a confirmed
 * delete, the count that FavoriteUtil returns goes to the CountListener, the item is removed from
 * the FavoritedItemsAStore, and the ActionListener is called so the owner can redraw the list.
 */
package app.hunter.com.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.FavoritedAStoreActivity;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.WallpaperFullActivity;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.FavoriteUtil;
import app.hunter.com.listeners.ActionListener;
import app.hunter.com.listeners.CountListener;
import app.hunter.com.model.FavoriteItem;
import app.hunter.com.model.FavoritedItemsAStore;
import app.hunter.com.network.RequestManager;
import app.hunter.com.commons.FadeInNetworkImageView;
import app.hunter.com.wallpapers.model.DownloadItem;

import lib.android.compat.ui.widget.quickaction.menu.QuickActionItem;
import lib.android.compat.ui.widget.quickaction.menu.QuickActionMenu;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.Locale;

public class FavoritesListItem implements AdapterItem {
	private static final String TAG = "DownloadedPromoteTagAdapter";

	private FragmentActivity activity;
	private String store;
	private FavoritedItemsAStore items;

	private Typeface tagTypeface;
	private Typeface itemTypeface;
	private ActionListener refreshListener;

	private CountListener storage;

	public FavoritesListItem(FragmentActivity activity, String store, FavoritedItemsAStore items, Typeface itemTypeface, Typeface tagTypeface, 
			Typeface priceTypeface, ActionListener listener,  CountListener counter) {
		super();
		this.activity = activity;
		this.store = store;
		this.items = items;
		this.tagTypeface = tagTypeface;
		this.itemTypeface = itemTypeface;
		this.refreshListener = listener;
		this.storage = counter;
	}

	@Override
	public int getViewType() {
		// Reports the DOWNLOADED_PROMOTE row type, so the multi-type adapter treats this row like
		// the other rows of that type.
		return MultiTypeAdapter.RowType.DOWNLOADED_PROMOTE.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {
		// A fresh row is inflated on every call, and its holder is stored as the row's tag.
		ViewHolder holder = new ViewHolder();
		View rowView = inflater.inflate(R.layout.downloaded_promote, null);
		holder.mainLayout = (LinearLayout) rowView.findViewById(R.id.main_layout);
		holder.titleView = (TextView) rowView.findViewById(R.id.tag_title);
		holder.moreView = (TextView) rowView.findViewById(R.id.tag_more);
		holder.itemsLayout = (LinearLayout) rowView.findViewById(R.id.tag_items);
		holder.titleView.setTypeface(tagTypeface);
		holder.moreView.setTypeface(tagTypeface);
		rowView.setTag(holder);

		// The store name is matched without regard to case; any store other than these three gets
		// the default indicator colour.
		if (store.equalsIgnoreCase("Films")) {
			holder.moreView.setBackgroundResource(R.color.app_indicator_film);
		} else if (store.equalsIgnoreCase("Comics")) {
			holder.moreView.setBackgroundResource(R.color.app_indicator_comic);
		} else if (store.equalsIgnoreCase("Ebooks")) {
			holder.moreView.setBackgroundResource(R.color.app_indicator_ebook);
		} else {
			holder.moreView.setBackgroundResource(R.color.app_indicator_android_new_color);
		}

		// For a title "X" and a count of 5, the header reads "X(5)".
		holder.titleView.setText(items.getTile()+"("+items.getCount()+")");
		holder.moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e(TAG, "onClick-MORE");
				Bundle b = new Bundle();
				b.putSerializable("store", store);
				Intent intent = new Intent(activity, FavoritedAStoreActivity.class);
				intent.putExtras(b);
				activity.startActivity(intent);
			}
		});
		// With two or fewer favorites the row already shows all of them, so the "more" link is
		// hidden.
		if (items.getCount() <=2) {
			holder.moreView.setVisibility(View.GONE);
		}

		if ( (items.getListItems() != null) && (items.getListItems().size() > 0)) {
			rowView.setVisibility(View.VISIBLE);
			// Shows min(2, count) items: a count of 1 adds one view and a count of 7 adds two. The
			// bound comes from getCount, not from the list's size.
			int size = 2;
			if(items.getCount() < 2){
				size = items.getCount();
			}
			for (int i = 0; i < size; i++) {
				FavoriteItem item = items.getListItems().get(i);
				addItemView(inflater, holder.itemsLayout, item, i);
			}
		} else {
			// A null or empty list hides both the row and its main layout.
			rowView.setVisibility(View.GONE);
			holder.mainLayout.setVisibility(View.GONE);
		}

		return rowView;
	}
	/**
	 * Adds one item view to the given layout; position is the item's index in the list, and the
	 * menu callbacks capture it for deletion.
	 */
	private void addItemView(LayoutInflater inflater, LinearLayout fatherLayout, final FavoriteItem favoriteItem, final int position){
		View v = inflater.inflate(R.layout.favorit_promote_item, null);
		final FadeInNetworkImageView iconView = (FadeInNetworkImageView) v
				.findViewById(R.id.installed_app_icon);
		final TextView nameView = (TextView) v.findViewById(R.id.installed_app_name);
		final ImageButton quickMenuBtn = (ImageButton) v.findViewById(R.id.btn_quick_menu);

		nameView.setTypeface(itemTypeface);

		// A null item leaves the name and icon empty, but the menu button is still wired up.
		if (favoriteItem != null) {
			nameView.setText(favoriteItem.getfName());
			iconView.setImageUrl(favoriteItem.getfIcon(), RequestManager.getImageLoader());
		}

		quickMenuBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// PopupMenu needs API 11; older devices use the quick action menu
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					PopupMenu popup = new PopupMenu(activity, v);
					MenuInflater pop_inflater = popup.getMenuInflater();
					pop_inflater.inflate(R.menu.favorite_menu,popup.getMenu());
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// Both menu styles route to the same two actions; returning true marks
							// the click as handled.
							switch (item.getItemId()) {
							case R.id.viewDetails:
								openItem(favoriteItem);	
								break;

							case R.id.detele_favorite:
								confirmDelete(favoriteItem, position);								
								break;
							}
							return true;
						}
					});
					popup.show();
				} else {
					// Ids 1 and 2 mirror the popup menu's view details and delete entries.
					QuickActionMenu menu = new QuickActionMenu(activity);
					menu.addItem(1, R.string.view_details);
					menu.addItem(2, R.string.delete);

					menu.setOnItemSelectedListener(new QuickActionMenu.OnItemSelectedListener() {
						@Override
						public void onItemSelected(QuickActionItem item) {
							switch (item.getItemId()) {
							case 1: // view detail
								openItem(favoriteItem);
								break;
							case 2: // delete
								confirmDelete(favoriteItem, position);								
								break;
							}
						}
					});

					menu.show(v);
				}
			}
		});
		fatherLayout.addView(v);
	}
	/**
	 * Wallpapers open the full-screen viewer through application-wide state; any other type opens
	 * ItemBrokerActivity with the item id and this row's store.
	 */
	private void openItem(FavoriteItem item){
		Intent intent = null;
		if(item.getfType().equalsIgnoreCase("wallpapers")){
			ArrayList<DownloadItem> listWallpaperItems = new ArrayList<DownloadItem>();
			DownloadItem downItem = new DownloadItem();
			// The list holds a single wallpaper, so the index extra below is 0. The icon URL is
			// placed in both the version and the description fields.
			downItem.setId(1);
			downItem.setTitle(item.getfName());
			downItem.setVersion(item.getfIcon());
			downItem.setDescription(item.getfIcon());
			listWallpaperItems.add(downItem);
			AppVnApplication.setWallpapers(listWallpaperItems);
			AppVnApplication.setPreviewBitmap((Bitmap) null);
			intent = new Intent(activity, WallpaperFullActivity.class);
			Bundle b = new Bundle();
			b.putInt("index", 0);
			b.putString("tab", "favorite");
			intent.putExtras(b);
		}else{
			intent= new Intent(activity , ItemBrokerActivity.class);
			intent.putExtra("_prev_scr", "Favorite/");
			intent.putExtra("application_id", item.getfId());
			intent.putExtra("_key_referer", "direct");
			intent.putExtra("_store_", store);
		}
		activity.startActivity(intent);
	}

	private void confirmDelete(final FavoriteItem item,final int position){
		// Only the positive button with this row's request code deletes; negative and neutral do
		// nothing.
		ISimpleDialogListener dialogListener = new ISimpleDialogListener() {

			@Override
			public void onPositiveButtonClicked(int requestCode, Object mObjectFromDialog) {
				if(requestCode == DELETE_REQUEST_CODE){
					deleteFavorite(item, position);
				}	
			}

			@Override
			public void onNegativeButtonClicked(int requestCode, Object mObjectFromDialog) {

			}

			@Override
			public void onNeutralButtonClicked(int requestCode, Object mObjectFromDialog) {
			}
		};

		String mess = activity.getResources().getString(R.string.confirm_delete_favorite,item.getfName());
		// Upper-casing with Locale.US keeps the button labels the same on any device locale.
		String yes = activity.getString(R.string.ok).toUpperCase(Locale.US);
		String no = activity.getString(R.string.close).toUpperCase(Locale.US);

		ConfirmDialogs.showConfirmWithReturnValue(activity, activity.getSupportFragmentManager(),
				mess, yes, no, DELETE_REQUEST_CODE, null, dialogListener);		
	}

	/**
	 * The new count from FavoriteUtil is reported with the position before the item leaves the
	 * in-memory list, and only then is the refresh listener called.
	 */
	private void deleteFavorite(FavoriteItem item,int position){
		String count = FavoriteUtil.removeFavorite(store, item.getfId(), item.getfName(), item.getfIcon());
		storage.onCountChanged(count, position);
		items.deleteItem(position);
		refreshListener.onAction();
	}

	/**
	 * Ties the confirm dialog's result back to this row's delete request.
	 */
	private static int DELETE_REQUEST_CODE = 10;
	private static class ViewHolder {
		TextView titleView;
		TextView moreView;
		LinearLayout mainLayout;
		LinearLayout itemsLayout;
	}
}
