/*
 * Shows downloaded files as rows with an icon, a name, a formatted size, a selection checkbox and
 * a menu button, one row per DownloadedItem. A boolean array sits beside the item list, index by
 * index, and holds each row's checked state. The constructor, setItems and the delete callback
 * each rebuild that array so its length stays equal to the list size. The row menu's open action
 * sends the item to the package installer, a video screen or an external reader, chosen by the
 * item's type string. The delete action runs a DeleteFileTask whose callback removes the row and
 * notifies listeners. When no reader can open a comic or ebook, a dialog offers a store page for
 * one.
 */
package app.hunter.com.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.DeleteFileTask;
import app.hunter.com.films.util.PackageUtil;
import app.hunter.com.films.watchvideo.VideoActivity;
import app.hunter.com.listeners.LifecycleListener;
import app.hunter.com.listeners.OpenListener;
import app.hunter.com.listeners.RefreshListener;
import app.hunter.com.model.DownloadedItem;
import app.hunter.com.view.AlertHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import lib.android.compat.ui.widget.quickaction.menu.QuickActionMenu;
import lib.android.compat.ui.widget.quickaction.menu.QuickActionItem;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;
import java.util.List;

public class DownloadedItemAdapter extends ArrayAdapter<DownloadedItem> {

	private Typeface boldTypeface, regularTypeface;
	private FragmentActivity activity;
	private List<DownloadedItem> items;
	/**
	 * Indexed like items. It is replaced whenever the list is replaced or shortened, so a row's
	 * checkbox always reads the slot of its own position.
	 */
	private boolean[] checked;
	/**
	 * Called after every checkbox click with no null check, so it has to be set before any row's
	 * checkbox can be clicked.
	 */
	private RefreshListener checkListener;
	/**
	 * Notified through onOpen after a delete goes through the success callback; it may stay null.
	 */
	private OpenListener refreshListener;
	/**
	 * One placeholder drawable serves for loading, an empty URI and a failed load; images are
	 * cached on disk but not in memory.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ic_loadxam)
	.showImageForEmptyUri(R.drawable.ic_loadxam)
	.showImageOnFail(R.drawable.ic_loadxam).cacheInMemory(false)
	.cacheOnDisc(true).considerExifParams(true).build();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * List category. "comics", "ebooks" and "films", in any case, switch rows to the media icon
	 * and media menu; any other value gets the app-style icon and the install label.
	 */
	private String type;

	public DownloadedItemAdapter(FragmentActivity pActivity, int resource,List<DownloadedItem> pItems, String pType) {
		super(pActivity, resource, pItems);
		activity = pActivity;
		items = pItems;
		// Java fills a new boolean array with false, so every row starts unchecked.
		checked = new boolean[items.size()];
		type = pType;
		boldTypeface = Typeface.createFromAsset(pActivity.getAssets(),"fonts/Roboto-Medium.ttf");
		regularTypeface = Typeface.createFromAsset(pActivity.getAssets(),"fonts/Roboto-Regular.ttf");
	}

	/**
	 * Replaces the list and clears every check. The superclass keeps the list given to the
	 * constructor, which is why getCount and getItem read this field instead.
	 */
	public void setItems(List<DownloadedItem> pItems) {
		items = pItems;
		checked = new boolean[items.size()];
	}

	/**
	 * Returns the field itself, so a caller sees later clicks, and writes through it change row
	 * state.
	 */
	public boolean[] getChecked() {
		return checked;
	}

	/**
	 * Only the array changes; the items' own check flags stay as they were, and no redraw is
	 * requested here.
	 */
	public void setAllChecked(boolean pChecked) {
		for (int i = 0; i < checked.length; i++) {
			checked[i] = pChecked;
		}
	}

	public void setCheckListener(RefreshListener pCheckListener) {
		checkListener = pCheckListener;
	}

	public void setRefreshListener(app.hunter.com.listeners.OpenListener pRefreshListener) {
		refreshListener = pRefreshListener;
	}

	@Override
	public int getCount() {
		// Reading the local list makes a list passed to setItems take effect.
		return items.size();
	}

	@Override
	public DownloadedItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(final int position, View pView, ViewGroup pParent) {
		DownloadedItemHolder holder = null;
		if (pView == null) {
			// Inflated with a null parent, so the row is not attached to the list here.
			pView = LayoutInflater.from(activity).inflate(
					R.layout.downloaded_item, null);
			holder = new DownloadedItemHolder();
			holder.checkBox = (CheckBox) pView
					.findViewById(R.id.cb_select_file);
			holder.menuButton = (ImageButton) pView
					.findViewById(R.id.btn_quick_menu);
			holder.iconLayout = (RelativeLayout) pView
					.findViewById(R.id.layout_downloaded_icon);
			holder.icon = (ImageView) pView.findViewById(R.id.downloaded_icon);
			holder.comicIcon = (ImageView) pView.findViewById(R.id.downloaded_comic_icon);
			holder.nameView = (TextView) pView
					.findViewById(R.id.downloaded_name);
			holder.sizeView = (TextView) pView
					.findViewById(R.id.downloaded_size);
			holder.nameView.setTypeface(boldTypeface);
			holder.sizeView.setTypeface(regularTypeface);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			pView.setTag(holder);
		} else {
			holder = (DownloadedItemHolder) pView.getTag();
		}
		final DownloadedItem item = getItem(position);
		if (item != null) {
			// Media categories draw into comicIcon and hide icon; the other branch shows icon and
			// hides comicIcon.
			if (type.equalsIgnoreCase("comics") || type.equalsIgnoreCase("ebooks") || type.equalsIgnoreCase("films")) {
				// With a stored icon path the image loads from local storage; without one the
				// item's default resource is shown.
				if (!TextUtils.isEmpty(item.iconPath)) {
					holder.icon.setVisibility(View.GONE);
					// The "file://" prefix turns the absolute path into a URI the image loader can
					// read from local storage.
					imageLoader.displayImage("file://" + item.iconPath, holder.comicIcon, imageOptions);
				} else {
					holder.icon.setVisibility(View.GONE);
					holder.comicIcon.setImageResource(item.getIconResDefault());
				}
			} else {
				holder.icon.setVisibility(View.VISIBLE);
				holder.comicIcon.setVisibility(View.GONE);
				// Tries the drawable first, then the bitmap, and falls back to the item's resource
				// id.
				if (item.getIconDrawable() != null) {
					holder.icon.setImageDrawable(item.getIconDrawable());
				} else if (item.getIcon() != null) {
					holder.icon.setImageBitmap(item.getIcon());
				} else {
					holder.icon.setImageResource(item.getImageResId());
				}
			}
			
			holder.nameView.setText(item.getName());
			holder.sizeView.setText(AppUtil.formatFileSize(item.getSize()));
			// a position equal to the list size is mapped to the last index
			holder.checkBox.setChecked(checked[position==items.size() ? position-1 : position]);
			// Each click writes both the array slot and the item's own flag, then asks
			// checkListener to refresh.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View pView) {
					if (((CheckBox) pView).isChecked()) {
						checked[position==items.size() ? position-1 : position] = true;
						item.setCheck(true);
					} else {
						checked[position==items.size() ? position-1 : position] = false;
						item.setCheck(false);
					}
					checkListener.onRefresh();
				}

			});
			holder.menuButton.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View pView) {
					// PopupMenu exists from Honeycomb on; older devices use QuickActionMenu with fixed
					// ids 1 (open/install) and 2 (delete).
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						PopupMenu quickMenu = new PopupMenu(activity, pView);
						int menuRes = R.menu.downloaded_menu;
						// Media categories inflate downloaded_menu_sub in place of
						// downloaded_menu.
						if ( type.equalsIgnoreCase("films") || type.equalsIgnoreCase("ebooks") || type.equalsIgnoreCase("comics")) {
							menuRes = R.menu.downloaded_menu_sub;
						}
						
						quickMenu.getMenuInflater().inflate(menuRes,
								quickMenu.getMenu());
						quickMenu
								.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

									@Override
									public boolean onMenuItemClick(MenuItem pItem) {
										switch (pItem.getItemId()) {
										case R.id.menu_open:
											// menu_open dispatches on the item's type: DAPP starts
											// the installer, DCOMIC and DEBOOK go to
											// openWithReader, DFILM opens VideoActivity, and any
											// other type does nothing.
											Log.e("openItem", "Item is type of:"+item.getType());
											if (item.getType().equalsIgnoreCase("DAPP")) {
												Intent intent1 = new Intent(
														Intent.ACTION_VIEW);
												intent1.setDataAndType(Uri
														.fromFile(new File(item.getPath())),
														"application/vnd.android.package-archive");
												intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
												// Below Lollipop the intent is bound by class name
												// to the platform package installer activity.
												if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
													intent1.setClassName(
															"com.android.packageinstaller",
															"com.android.packageinstaller.PackageInstallerActivity");
												}
												intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												activity.startActivity(intent1);
											} else if (item.getType().equalsIgnoreCase("DCOMIC")) {
												openWithReader(item);
											} else if (item.getType().equalsIgnoreCase("DFILM")) {
												Intent intent = new Intent(activity, VideoActivity.class);
												intent.putExtra("movie_path", item.getPath());
												intent.putExtra("movie_title", item.getName());
												intent.putExtra("movie_episode", "");
												activity.startActivity(intent);
											} else if (item.getType().equalsIgnoreCase("DEBOOK")) {
												openWithReader(item);
											}
											break;
										case R.id.menu_delete:
											deleteItem(item, position);
											break;

										default:
											break;
										}
										// Returns true for every id, so the click counts as
										// handled even for ids with no case.
										return (true);
									}

								});
						quickMenu.show();
					} else {
						QuickActionMenu quickMenu = new QuickActionMenu(activity);
						// Non-media categories label item 1 as install, media categories as open.
						int name = !type.equalsIgnoreCase("films") && !type.equalsIgnoreCase("ebooks") && !type.equalsIgnoreCase("comics") ?
								R.string.install : R.string.open;
						
						quickMenu.addItem(1, name);
						quickMenu.addItem(2, R.string.delete);
						quickMenu
								.setOnItemSelectedListener(new QuickActionMenu.OnItemSelectedListener() {

									@Override
									public void onItemSelected(QuickActionItem pItem) {
										switch (pItem.getItemId()) {
										case 1:
											// This path uses openItem, which sends comics and
											// ebooks to openComic and openEbook rather than
											// openWithReader, so the no-reader prompts differ from
											// the popup menu's.
											openItem(item);
											break;
										case 2:
											deleteItem(item, position);
											break;

										default:
											break;
										}
									}

								});
						quickMenu.show(pView);
					}

				}

			});
		}
		return pView;
	}

	/**
	 * Same type dispatch as the popup menu's open action, used by the pre-Honeycomb menu; unknown
	 * types are ignored.
	 */
	private void openItem(DownloadedItem pItem) {
		Log.e("openItem", "Item is type of:"+pItem.getType());
		if (pItem.getType().equalsIgnoreCase("DAPP")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(pItem.getPath())),
					"application/vnd.android.package-archive");
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				intent.setClassName("com.android.packageinstaller",
						"com.android.packageinstaller.PackageInstallerActivity");
			}
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else if (pItem.getType().equalsIgnoreCase("DCOMIC")) {
			openComic(pItem.getPath());
		} else if (pItem.getType().equalsIgnoreCase("DFILM")) {
			Intent intent = new Intent(activity, VideoActivity.class);
			intent.putExtra("movie_path", pItem.getPath());
			intent.putExtra("movie_title", pItem.getName());
			intent.putExtra("movie_episode", "");
			activity.startActivity(intent);
		} else if (pItem.getType().equalsIgnoreCase("DEBOOK")) {
			openEbook(pItem.getPath(), pItem.getType());
		}
	}
	
	/**
	 * Opens a comic or ebook with an installed reader app, or offers to get one.
	 */
	private void openWithReader(DownloadedItem item) {
		Log.e("openItem", "Item is type of:"+item.getType());
		if (item.getType().equalsIgnoreCase("DCOMIC")) {
			// Only when PackageUtil.openFileWithIntent returns true is the VIEW intent built and
			// started here; false leads to the confirm dialog.
			if (PackageUtil.openFileWithIntent(activity, "DCOMIC", item.getPath(), "application/x-acv")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(item.getPath())), "application/x-acv");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} else {
				showReaderMissingDialog(item.getType());
			}
		} else if (item.getType().equalsIgnoreCase("DEBOOK")) {
			if (PackageUtil.openFileWithIntent(activity, item.getType(), item.getPath(), "application/epub+zip")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(item.getPath())), "application/epub+zip");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} else {
				showReaderMissingDialog(item.getType());
			}
			
		}
	}
	
	private void showReaderMissingDialog(final String type) {
		
		// The listener captures type, so the positive button opens the store page of the matching
		// reader; the neutral and negative buttons do nothing.
		ISimpleDialogListener ls = new ISimpleDialogListener() {
			
			@Override
			public void onPositiveButtonClicked(int arg0, Object arg1) {
				if (type.equalsIgnoreCase("DCOMIC")) {
					// Both branches send the same extras to ItemBrokerActivity; only the
					// application id differs.
					Intent intent = new Intent(activity, ItemBrokerActivity.class);
			        intent.putExtra("_prev_scr", "All downloaded");
			        intent.putExtra("_store_", "apps");
			        intent.putExtra("application_id", "droiddcomicdviewer");
			        intent.putExtra("_key_referer", "direct");
			        activity.startActivity(intent);
				} else if (type.equalsIgnoreCase("DEBOOK")) {
					Intent intent = new Intent(activity, ItemBrokerActivity.class);
			        intent.putExtra("_prev_scr", "All downloaded");
			        intent.putExtra("_store_", "apps");
			        intent.putExtra("application_id", "cooldreader");
			        intent.putExtra("_key_referer", "direct");
			        activity.startActivity(intent);
				}
			}
			
			@Override
			public void onNeutralButtonClicked(int arg0, Object arg1) {
			}
			
			@Override
			public void onNegativeButtonClicked(int arg0, Object arg1) {
			}
		};
		
		// The ebook message is the default, so a type other than DCOMIC or DEBOOK still gets a
		// message.
		String message = activity.getString(R.string.no_reader_ebook);
		if (type.equalsIgnoreCase("DCOMIC")) {
			message = activity.getString(R.string.no_reader_comic);
		} else if (type.equalsIgnoreCase("DEBOOK")) {
			message = activity.getString(R.string.no_reader_ebook);
		} 
		String ok = activity.getString(R.string.ok);
		String cancel = activity.getString(R.string.cancel);
		ConfirmDialogs.showConfirmWithReturnValue(activity, activity.getSupportFragmentManager(), message, ok, cancel, 0, null, ls);
		
	}

	/**
	 * The file is deleted in the background. The row is removed only in onStart (the success callback), after the task
	 * finishes.
	 */
	private void deleteItem(final DownloadedItem pItem, final int position) {
		DeleteFileTask task = new DeleteFileTask(activity, true);
		task.setCallback(new LifecycleListener() {

			@Override
			public void onStart() {
				// position is the index captured when the menu opened, so it must still point at
				// this item when the task finishes.
				items.remove(items.get(position));
				// the rows below move up one, and their checks with them
				boolean[] kept = new boolean[items.size()];
				System.arraycopy(checked, 0, kept, 0, position);
				// Example: with 4 items and position 1, items now holds 3; slot 0 is copied
				// unchanged, then old slots 2 and 3 go to new slots 1 and 2, a count of 3 - 1 = 2.
				System.arraycopy(checked, position + 1, kept, position, items.size() - position);
				checked = kept;
				// Redraws the rows from the shortened list and array.
				DownloadedItemAdapter.this.notifyDataSetChanged();
				AppVnApplication.showToast(activity.getResources().getString(R.string.deleted_file_success),AppVnApplication.MessageType.ERROR);
				if (refreshListener != null) {
					refreshListener.onOpen();
				}
				// Sends a broadcast with action delete_downloaded_complete so other components can
				// react to the deletion.
				Intent intent = new Intent("delete_downloaded_complete");
				activity.sendBroadcast(intent);
			}

			@Override
			public void onStop() {
				AppVnApplication.showToast(activity.getResources().getString(R.string.delete_selected_item_error),AppVnApplication.MessageType.ERROR);
			}

		});
		// The file path is the only argument given to the task.
		task.execute(pItem.getPath());
	}

	/**
	 * Opens the file when PackageUtil reports a reader. Otherwise it shows a message, and after
	 * that a one-entry list whose choice opens a comic reader's store page.
	 */
	private void openComic(String pPath) {
		if (PackageUtil.openFileWithIntent(activity, "DCOMIC", pPath, "application/x-acv")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(pPath)),"application/x-acv");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else {
			AlertHelper alert = new AlertHelper(activity);
			alert.showMessageDialog(R.string.no_comic_reader,new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface pDialog, int pWhich) {
					AlertHelper multiChoice = new AlertHelper(activity);
					// This local array hides the items field; pWhich is not checked, so any choice
					// opens the store page.
					String[] items = new String[] { "Droid Comic Viewer" };
					multiChoice.showListDialog(R.string.choose_book_reader_app,items,new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface pDialog,int pWhich) {
							Intent intent = new Intent(activity, ItemBrokerActivity.class);
					        intent.putExtra("_prev_scr", "All downloaded");
					        intent.putExtra("_store_", "apps");
					        intent.putExtra("application_id", "droiddcomicdviewer");
					        intent.putExtra("_key_referer", "direct");
					        activity.startActivity(intent);
						}

					});
				}

			});
		}
	}

	/**
	 * Works like openComic but for epub files, with no message dialog before the list; pType is
	 * forwarded to PackageUtil.
	 */
	private void openEbook(String pPath, String pType) {
		if (PackageUtil.openFileWithIntent(activity,pType, pPath, "application/epub+zip")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(pPath)),"application/epub+zip");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else {
			AlertHelper multiChoice = new AlertHelper(activity);
			String[] items = new String[] { "Cool Reader installer" };
			multiChoice
					.showListDialog(R.string.choose_book_reader_app, items,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface pDialog,
										int pWhich) {
									Intent intent = new Intent(activity, ItemBrokerActivity.class);
							        intent.putExtra("_prev_scr", "All downloaded");
							        intent.putExtra("_store_", "apps");
							        intent.putExtra("application_id", "cooldreader");
							        intent.putExtra("_key_referer", "direct");
							        activity.startActivity(intent);
								}

							});
		}
	}

	/**
	 * Holds a row's child views so getView looks them up only when the row is inflated.
	 */
	private static class DownloadedItemHolder {

		RelativeLayout iconLayout;
		CheckBox checkBox;
		ImageButton menuButton;
		ImageView icon;
		ImageView comicIcon;
		TextView nameView;
		TextView sizeView;
	}

}
