/*
 * Lists favorite items in an ArrayAdapter with a parallel boolean selection array indexed by
 * position. Checkboxes toggle entries in that array; a per-row menu opens the item or asks to
 * confirm deleting it, and deleteSelected removes all checked rows. Each deletion updates
 * FavoriteUtil's store and the list, rebuilds the selection array, and calls the CountListener and
 * RefreshListener. setStorage and setChangeListener must be called before any deletion or checkbox
 * click, because those paths call the listeners without null checks. openItem sends wallpapers to
 * WallpaperFullActivity through application state and everything else to ItemBrokerActivity.
 */
package app.hunter.com.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.WallpaperFullActivity;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.FavoriteUtil;
import app.hunter.com.listeners.CountListener;
import app.hunter.com.listeners.RefreshListener;
import app.hunter.com.model.FavoriteItem;
import app.hunter.com.network.RequestManager;
import app.hunter.com.commons.FadeInNetworkImageView;
import app.hunter.com.wallpapers.model.DownloadItem;

import lib.android.compat.ui.widget.quickaction.menu.QuickActionItem;
import lib.android.compat.ui.widget.quickaction.menu.QuickActionMenu;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavoriteAdapter extends ArrayAdapter<FavoriteItem> {

	private static final String TAG = "FavoriteAdapter";
	private FragmentActivity activity;
	private List<FavoriteItem> favorites;
	/**
	 * Passed to the confirm dialog and compared in its positive callback, so only this adapter's
	 * dialog triggers deleteItem.
	 */
	private static int requestCode = 10;
	/**
	 * Must stay the same length as favorites; position i here marks favorites.get(i).
	 */
	private boolean[] selected;
	private CountListener storage;
	private RefreshListener changeListener;
	private String source;

	public FavoriteAdapter(FragmentActivity context, int resource,
			List<FavoriteItem> items, String source) {
		super(context, resource, items);
		this.activity = context;
		this.favorites = items;
		this.source = source;
		// Selection array is sized from the initial list and resized whenever items are removed.
		this.selected = new boolean[items.size()];
	}

	public void setFavorites(List<FavoriteItem> items) {
		this.favorites = items;
		this.selected = new boolean[items.size()];
	}

	public boolean[] getSelected() {
		return selected;
	}

	/**
	 * Changes only the array; the caller must refresh the views to show the new checkbox states.
	 */
	public void selectAll(boolean select) {
		for (int i = 0; i < selected.length; i++) {
			selected[i] = select;
		}
	}

	/**
	 * Also true for an empty array.
	 */
	public boolean hasNoSelection() {
		boolean hasNoSelection = true;
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				hasNoSelection = false;
				break;
			}
		}
		return hasNoSelection;
	}

	public void deleteSelected() {
		List<FavoriteItem> deleteItems = new ArrayList<FavoriteItem>();
		// Bounded by getCount, which is favorites.size(), so this relies on selected having at
		// least that many entries.
		for (int i = 0; i < getCount(); i++) {
			if (selected[i]) {
				deleteItems.add(favorites.get(i));
			}
		}
		// Stored favorites are removed whenever at least one row is selected.
		if (!deleteItems.isEmpty()) {
			FavoriteUtil.removeFavorites(source, deleteItems);
		}
		// Runs even when nothing was selected; the array is then rebuilt all false and both
		// listeners are still notified.
		favorites.removeAll(deleteItems);
		selected = new boolean[favorites.size()];
		notifyDataSetChanged();
		// Reports the favorites id with 0 as the position argument.
		storage.onCountChanged(AppVnApplication.getFavoriteId(), 0);
		changeListener.onRefresh();
	}

	public void setChangeListener(RefreshListener listener) {
		this.changeListener = listener;
	}

	public void setStorage(final CountListener storage) {
		this.storage = storage;
	}

	@Override
	public int getCount() {
		return favorites.size();
	}

	private static class FavoriteViewHolder {
		FadeInNetworkImageView icon;
		TextView nameText;
		ImageButton menuButton;
		CheckBox checkBox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FavoriteViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.favorite_app, null);
			holder = new FavoriteViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_file);
			holder.menuButton = (ImageButton) convertView
					.findViewById(R.id.btn_quick_menu);
			holder.icon = (FadeInNetworkImageView) convertView
					.findViewById(R.id.installed_app_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.installed_app_name);
			convertView.setTag(holder);
		} else {
			holder = (FavoriteViewHolder) convertView.getTag();
		}

		if (favorites.get(position) != null) {
			holder.nameText.setText(favorites.get(position).getfName());
			holder.icon.setImageUrl(favorites.get(position).getfIcon(),
					RequestManager.getImageLoader());
			// selected is resized on deletions so its indices line up with favorites.
			holder.checkBox.setChecked(selected[position]);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stores the new state at the position captured at bind time, then asks the
					// change listener to refresh.
					boolean	checked = ((CheckBox) v).isChecked();
					if(checked){
						selected[position] = true;
					} else {
						selected[position] = false;
					}
					changeListener.onRefresh();
				}
			});
			holder.menuButton.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					 // PopupMenu needs API 11; older devices get the QuickActionMenu, with ids 1 and 2
					 // matching the same two actions.
					 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		            	PopupMenu popup = new PopupMenu(activity, v);
						MenuInflater inflater = popup.getMenuInflater();
						inflater.inflate(R.menu.favorite_menu, popup.getMenu());
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
								case R.id.viewDetails:
									openItem(favorites.get(position));
									break;
								case R.id.detele_favorite:
									confirmDelete(position);
									break;
								default:
									break;
								}
								return true;
							}
						});
						popup.show();
		            } else {
					QuickActionMenu menu = new QuickActionMenu(activity);
					menu.addItem(1, R.string.view_details);
					menu.addItem(2, R.string.delete);
					menu.setOnItemSelectedListener(new QuickActionMenu.OnItemSelectedListener() {

						@Override
						public void onItemSelected(QuickActionItem item) {
							switch (item.getItemId()) {
							case 1:// view details
								openItem(favorites.get(position));
								break;
							case 2:// delete
								confirmDelete(position);
								break;
							}
						}
					});
					menu.show(v);
				}
				}
			});
		}
		return convertView;
	}

	private void confirmDelete(final int position) {
		final ISimpleDialogListener dialogListener = new ISimpleDialogListener() {

			@Override
			public void onPositiveButtonClicked(int requestCode,
					Object returnValue) {
				// Deletes only when the callback's code matches the one passed to the dialog.
				if (requestCode == FavoriteAdapter.requestCode) {
					deleteItem(position);
				}
			}

			@Override
			public void onNegativeButtonClicked(int requestCode,
					Object returnvalue) {
			}

			@Override
			public void onNeutralButtonClicked(int requestCode,
					Object returnValue) {
			}
		};
		String message = activity.getResources().getString(
				R.string.confirm_delete_favorite, favorites.get(position).getfName());
		// Uses Locale.US so the uppercased button labels do not depend on the device locale.
		String positive = activity.getString(R.string.ok).toUpperCase(
				Locale.US);
		String negative = activity.getString(R.string.close).toUpperCase(
				Locale.US);

		ConfirmDialogs.showConfirmWithReturnValue(activity,
				activity.getSupportFragmentManager(), message, positive,
				negative, requestCode, null, dialogListener);
	}

	private void deleteItem(int position) {
		// Removes the stored favorite by id, name and icon; the returned string is passed on to
		// the count listener together with the position.
		String xx = FavoriteUtil.removeFavorite(source,
				favorites.get(position).getfId(), favorites.get(position).getfName(), favorites.get(position).getfIcon());
		storage.onCountChanged(xx, position);
		changeListener.onRefresh();
		// The listeners above are called before the list shrinks, so at that point the item is
		// still at this position.
		favorites.remove(position);
		boolean[] shifted = new boolean[favorites.size()];
		// Copies every flag except the deleted one. For example, [true, false, true] with position
		// 1 becomes [true, true].
		for (int i = 0, j = 0; i < selected.length && j < shifted.length; i++) {
			if (i != position) {
				shifted[j++] = selected[i];
			}
		}
		selected = shifted;
		notifyDataSetChanged();
		// A broadcast with this action tells other components that a single favorite was deleted.
		Intent intent = new Intent("delete_favorited_complete");
		activity.sendBroadcast(intent);
	}

	private void openItem(FavoriteItem item) {
		Intent i = null;
		// Wallpapers are shown through a one-element list in application state, opened at index 0.
		// The icon URL fills both version and description, and any previous preview bitmap is
		// cleared.
		if (item.getfType().equalsIgnoreCase("wallpapers")) {
			ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
			DownloadItem wallpaperItem = new DownloadItem();
			wallpaperItem.setId(1);
			wallpaperItem.setTitle(item.getfName());
			wallpaperItem.setVersion(item.getfIcon());
			wallpaperItem.setDescription(item.getfIcon());
			list.add(wallpaperItem);
			AppVnApplication.setWallpapers(list);
			AppVnApplication.setPreviewBitmap((Bitmap) null);
			i = new Intent(activity,
					WallpaperFullActivity.class);
			Bundle extras = new Bundle();
			extras.putInt("index", 0);
			extras.putString("tab", "favorite");
			i.putExtras(extras);
		} else {
			// Other types open ItemBrokerActivity with the item id, the current store source, and
			// the referer and previous-screen extras.
			i = new Intent(activity, ItemBrokerActivity.class);
			i.putExtra("_prev_scr", "Favorite/");
			i.putExtra("application_id", item.getfId());
			i.putExtra("_key_referer", "direct");
			i.putExtra("_store_", source);
		}
		activity.startActivity(i);
	}
}
