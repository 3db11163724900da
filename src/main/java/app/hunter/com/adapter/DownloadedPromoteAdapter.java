/*
 * Builds one list row that shows a downloaded-content category, such as apps, films, comics or
 * ebooks, as a header and up to two sample items. The header comes from a DownloadedListAStore,
 * and a "more" link leads to the full category screen. Each item row has a menu that opens or
 * deletes the item. Opening branches on the item's type string to an installer, a video player or
 * a comic/epub viewer, or to a prompt for installing a reader. A delete runs a DeleteFileTask,
 * then removes the entry from the shared store by its row index and tells the owning list through
 * an ActionListener so it can rebuild.
 */
package app.hunter.com.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.DownloadedAStoreActivity;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.DeleteFileTask;
import app.hunter.com.films.util.PackageUtil;
import app.hunter.com.films.watchvideo.VideoActivity;
import app.hunter.com.listeners.ActionListener;
import app.hunter.com.listeners.LifecycleListener;
import app.hunter.com.model.DownloadedItem;
import app.hunter.com.model.DownloadedListAStore;
import app.hunter.com.view.AlertHelper;
import lib.android.compat.ui.widget.quickaction.menu.QuickActionItem;
import lib.android.compat.ui.widget.quickaction.menu.QuickActionMenu;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;

public class DownloadedPromoteAdapter implements AdapterItem {

	private static final String TAG = "DownloadedPromoteTag";
	/**
	 * Process-wide ImageLoader instance, used here only to load cover icons from local files for
	 * the media categories.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private FragmentActivity activity;
	/**
	 * Compared case-insensitively with "Films", "Comics" and "Ebooks" to pick the header color,
	 * icon style and menu; any other value takes the app-style branch.
	 */
	private String category;
	/**
	 * Supplies the title, count and items, and is changed in place when confirmDelete removes an
	 * entry by index.
	 */
	private DownloadedListAStore store;
	private Typeface titleTypeface;
	private Typeface bodyTypeface;
	private DisplayImageOptions displayOptions;
	/**
	 * Notified after a deletion has removed an entry from the store, so the owner can redraw its
	 * list.
	 */
	private ActionListener changeListener;

	/**
	 * The titleTf argument is not kept; titleTypeface comes from itemTitleTf and bodyTypeface from
	 * itemSumTf.
	 */
	public DownloadedPromoteAdapter(
			FragmentActivity activity,
			String category,
			DownloadedListAStore store,
			Typeface itemTitleTf,
			Typeface itemSumTf,
			Typeface titleTf,
			DisplayImageOptions options, ActionListener changeListener) {
		super();
		this.activity = activity;
		this.category = category;
		this.store = store;
		this.titleTypeface = itemTitleTf;
		this.bodyTypeface = itemSumTf;
		this.displayOptions = options;
		this.changeListener = changeListener;
	}

	@Override
	public int getViewType() {
		// Returns the ordinal of the promote row type, which the multi-type list uses to tell this
		// row apart from other kinds of row.
		return MultiTypeAdapter.RowType.DOWNLOADED_PROMOTE.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {

		final DownloadedPromoteViewHolder downloadedItems = new DownloadedPromoteViewHolder();

		final View view = inflater.inflate(R.layout.downloaded_promote, null);

		downloadedItems.mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
		downloadedItems.titleView = (TextView) view.findViewById(R.id.tag_title);
		downloadedItems.moreView = (TextView) view.findViewById(R.id.tag_more);
		downloadedItems.itemsLayout = (LinearLayout) view.findViewById(R.id.tag_items);

		downloadedItems.titleView.setTypeface(titleTypeface);
		downloadedItems.moreView.setTypeface(titleTypeface);

		// The holder is stored as the tag, but this method never reads it back from a recycled
		// view.
		view.setTag(downloadedItems);

		if (category.equalsIgnoreCase("Films")) {
			downloadedItems.moreView.setBackgroundResource(R.color.app_indicator_film);
		} else if (category.equalsIgnoreCase("Comics")) {
			downloadedItems.moreView.setBackgroundResource(R.color.app_indicator_comic);
		} else if (category.equalsIgnoreCase("Ebooks")) {
			downloadedItems.moreView.setBackgroundResource(R.color.app_indicator_ebook);
		} else {
			downloadedItems.moreView
					.setBackgroundResource(R.color.app_indicator_android_new_color);
		}

		// For example, a store titled "Films" holding 5 items shows "Films(5)".
		downloadedItems.titleView.setText(store.getTile() + "(" + store.getCount() + ")");
		downloadedItems.moreView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG, "onClick-MORE");
				Bundle bundle = new Bundle();
				// The category string is the only extra that DownloadedAStoreActivity receives,
				// under the key "store".
				bundle.putSerializable("store", category);
				Intent intent = new Intent(activity, DownloadedAStoreActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);

			}
		});
		// At most two items are shown below, so the link is hidden when the count is 2 or less and
		// there is nothing more to show.
		if (store.getCount() <= 2) {
			downloadedItems.moreView.setVisibility(View.GONE);
		}
		if (store.getListItems() != null && store.getListItems().size() > 0) {

			view.setVisibility(View.VISIBLE);
			int count = 2;

			// Clamps the row count to at most two: a count of 5 shows items 0 and 1, and a count
			// of 1 shows only item 0.
			count = store.getCount() < 2 ? store
					.getCount() : 2;


			for (int i = 0; i < count; i++) {

				DownloadedItem item = store.getListItems()
						.get(i);

				// The loop position is passed as the index that a later delete uses to remove the
				// same entry from the store.
				addItemView(inflater, downloadedItems.itemsLayout, item, i);
			}
		} else {
			// An empty or null item list collapses both the root and the inner layout, so the row
			// takes no space.
			view.setVisibility(View.GONE);
			downloadedItems.mainLayout.setVisibility(View.GONE);

		}

		return view;
	}

	/**
	 * Inflates one item row, fills its icon, name and size, wires its menu button and appends it
	 * to the container; a null item still adds an empty row with no menu.
	 */
	private void addItemView(LayoutInflater inflater, LinearLayout container,
			final DownloadedItem item, final int index) {
		final View view = inflater.inflate(R.layout.downloaded_promote_item,
				null);

		ImageButton quickMenuButton = (ImageButton) view.findViewById(R.id.btn_quick_menu);
		RelativeLayout wrapIcon = (RelativeLayout) view
				.findViewById(R.id.layout_downloaded_icon);
		ImageView icon = (ImageView) view.findViewById(R.id.downloaded_icon);
		ImageView comicIcon = (ImageView) view
				.findViewById(R.id.downloaded_comic_icon);
		TextView name = (TextView) view.findViewById(R.id.downloaded_name);
		TextView size = (TextView) view.findViewById(R.id.downloaded_size);

		name.setTypeface(bodyTypeface);
		size.setTypeface(titleTypeface);

		if (item != null) {

			// Media categories show their art in comicIcon and hide the plain icon; apps use the
			// plain icon and hide comicIcon.
			if (category.equalsIgnoreCase("comics")
					|| category.equalsIgnoreCase("ebooks")
					|| category.equalsIgnoreCase("films")) {
				if (!TextUtils.isEmpty(item.iconPath)) {
					icon.setVisibility(View.GONE);
					imageLoader.displayImage("file://" + item.iconPath,
							comicIcon, displayOptions);
				} else {
					icon.setVisibility(View.GONE);
					comicIcon.setImageResource(item.getIconResDefault());
				}
			} else {
				icon.setVisibility(View.VISIBLE);
				comicIcon.setVisibility(View.GONE);

				// Icon source order is drawable first, then bitmap, then the item's resource id as
				// a fallback.
				if (item.getIconDrawable() != null) {
					icon.setImageDrawable(item.getIconDrawable());
				} else if (item.getIcon() != null) {
					icon.setImageBitmap(item.getIcon());
				} else {
					icon.setImageResource(item.getImageResId());
				}
			}

			name.setText(item.getName());
			size.setText(AppUtil.formatFileSize(item.getSize()));

			quickMenuButton.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// PopupMenu needs API 11 (Honeycomb), so older devices get the QuickActionMenu
					// built with the same open/delete choices.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						QuickActionMenu quickAction = new QuickActionMenu(activity);

						// action id 1 opens the item, 3 deletes it
						if (category.equalsIgnoreCase("films")) {
							quickAction.addItem(1, R.string.open);
						} else if (category.equalsIgnoreCase("ebooks")
								|| category.equalsIgnoreCase("comics")) {
							quickAction.addItem(1, R.string.open_with);
						} else {
							quickAction.addItem(1, R.string.install);
						}

						quickAction.addItem(3, R.string.delete);

						quickAction.setOnItemSelectedListener(new QuickActionMenu.OnItemSelectedListener() {
							@Override
							public void onItemSelected(QuickActionItem action) {
								switch (action.getItemId()) {
									case 1:
										openItem(item);
										break;
									case 3:
										confirmDelete(item, index);
										break;
								}
							}
						});

						quickAction.show(v);
					} else {

						// On newer devices the menu comes from an XML resource picked by category,
						// and clicks are matched by the menu_open and menu_delete ids.
						PopupMenu popupMenu = new PopupMenu(activity, v);

						if (category.equalsIgnoreCase("films")) {
							popupMenu.getMenuInflater().inflate(R.menu.downloaded_menu_sub_film,
									popupMenu.getMenu());
						} else if (category.equalsIgnoreCase("ebooks")
								|| category.equalsIgnoreCase("comics")) {
							popupMenu.getMenuInflater().inflate(R.menu.downloaded_menu_sub,
									popupMenu.getMenu());
						} else {
							popupMenu.getMenuInflater().inflate(R.menu.downloaded_menu,
									popupMenu.getMenu());
						}
						popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem menuItem) {
								switch (menuItem.getItemId()) {
									case R.id.menu_open:
										openItem(item);
										break;
									case R.id.menu_delete:
										confirmDelete(item, index);
										break;
								}
								// Every click counts as handled, including ids that match neither
								// case, which do nothing.
								return true;
							}
						});
						popupMenu.show();
					}
				}
			});
		}

		// An empty listener makes the whole row clickable, so a tap on it is consumed without
		// doing anything.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		container.addView(view);
	}

	/**
	 * Dispatches on the item's type string, ignoring case; a type other than DAPP, DCOMIC, DFILM
	 * or DEBOOK does nothing.
	 */
	private void openItem(DownloadedItem item) {
		Log.e("openItem", "Item is type of:" + item.getType());
		if (item.getType().equalsIgnoreCase("DAPP")) {
			// The APK is handed to the package installer as a file URI with the Android package
			// MIME type.
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(item.getPath())),
					"application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// LOLLIPOP
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				// On releases before API 21 the intent names the system package installer activity
				// explicitly; newer releases leave the choice to the system.
				install.setClassName("com.android.packageinstaller",
						"com.android.packageinstaller.PackageInstallerActivity");
			}
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(install);
		} else if (item.getType().equalsIgnoreCase("DCOMIC")) {
			showComicReaderDialog(item.getPath());

		} else if (item.getType().equalsIgnoreCase("DFILM")) {
			// Films play in the in-app VideoActivity, which receives the path and name and an
			// empty episode string.
			Intent intent = new Intent(activity, VideoActivity.class);
			intent.putExtra("movie_path", item.getPath());
			intent.putExtra("movie_title", item.getName());
			intent.putExtra("movie_episode", "");
			activity.startActivity(intent);
		} else if (item.getType().equalsIgnoreCase("DEBOOK")) {
			openEpub(item.getPath(), item.getType());
		}
	}

	private void openWithReader(DownloadedItem item) {
		Log.e("openItem", "Item is type of:" + item.getType());
		Log.e("openItem", "Item have name:" + item.getName());
		if (item.getType().equalsIgnoreCase("DCOMIC")) {

			if (PackageUtil.openFileWithIntent(activity,
					"DCOMIC", item.getPath(),
					"application/x-acv")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(item.getPath())),
						"application/x-acv");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} else {
				Log.e(TAG, "");
				showNoReaderDialog(item.getType());
			}

		} else if (item.getType().equalsIgnoreCase("DEBOOK")) {

			if (PackageUtil.openFileWithIntent(activity, item.getType(),
					item.getPath(), "application/epub+zip")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(item.getPath())),
						"application/epub+zip");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} else {
				showNoReaderDialog(item.getType());
			}
		}
	}

	private void showNoReaderDialog(final String type) {
		ISimpleDialogListener listener = new ISimpleDialogListener() {
			@Override
			public void onPositiveButtonClicked(int requestCode, Object bundle) {
				if (type.equalsIgnoreCase("DCOMIC")) {
					Intent intent = new Intent(activity, ItemBrokerActivity.class);
					intent.putExtra("_prev_scr", "All downloaded");
					intent.putExtra("_store_", "apps");
					intent.putExtra("application_id",
							"droiddcomicdviewer");
					intent.putExtra("_key_referer", "direct");
					activity.startActivity(intent);
				} else if (type.equalsIgnoreCase("DEBOOK")) {
					Intent intent = new Intent(activity, ItemBrokerActivity.class);
					intent.putExtra("_prev_scr", "All downloaded");
					intent.putExtra("_store_", "apps");
					intent.putExtra("application_id",
							"cooldreader");
					intent.putExtra("_key_referer", "direct");
					activity.startActivity(intent);
				}
			}

			@Override
			public void onNeutralButtonClicked(int requestCode, Object bundle) {
			}

			@Override
			public void onNegativeButtonClicked(int requestCode, Object bundle) {
			}
		};

		String alert = activity.getString(R.string.no_reader_ebook);
		if (type.equalsIgnoreCase("DCOMIC")) {
			alert = activity.getString(R.string.no_reader_comic);
		} else if (type.equalsIgnoreCase("DEBOOK")) {
			alert = activity.getString(R.string.no_reader_ebook);
		}

		String okBtnLabel = activity.getString(R.string.ok);
		String cancelBtnLabel = activity.getString(R.string.cancel);
		ConfirmDialogs.showConfirmWithReturnValue(activity, activity.getSupportFragmentManager(),
				alert, okBtnLabel, cancelBtnLabel, 0, null, listener);

	}

	/**
	 * Deletes without asking first: the task is given the item's path, and its callback updates
	 * the store by the index captured when the row was built.
	 */
	private void confirmDelete(DownloadedItem item, final int index) {
		DeleteFileTask deleteTask = new DeleteFileTask(activity, true);
		deleteTask.setCallback(new LifecycleListener() {

			@Override
			public void onStart() {
				// The entry is removed in onStart and the owner notified at once; onStop only
				// shows the error toast.
				store.deleteItem(index);
				changeListener.onAction();
				AppVnApplication.showToast(activity.getResources().getString(R.string.deleted_file_success), AppVnApplication.MessageType.ERROR);
			}

			@Override
			public void onStop() {
				AppVnApplication.showToast(activity.getResources().getString(R.string.delete_selected_item_error), AppVnApplication.MessageType.ERROR);
			}

		});
		deleteTask.execute(item.getPath());
	}

	/**
	 * When PackageUtil.openFileWithIntent returns true, the comic is launched with an ACTION_VIEW
	 * intent of the comic MIME type. Otherwise a message dialog leads to a one-entry list that
	 * opens the store page of a comic viewer app.
	 */
	private void showComicReaderDialog(String path) {
		if (PackageUtil.openFileWithIntent(activity,
				"DCOMIC", path, "application/x-acv")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)),
					"application/x-acv");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else {
			AlertHelper helper = new AlertHelper(activity);
			helper.showMessageDialog(R.string.no_comic_reader,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The list has a single entry, so the selected position 'which' is not
							// checked.
							String[] items = { "Droid Comic Viewer" };
							AlertHelper alert = new AlertHelper(activity);
							alert.showListDialog(R.string.choose_book_reader_app, items,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													activity,
													ItemBrokerActivity.class);
											intent.putExtra(
													"_prev_scr",
													"All downloaded");
											intent.putExtra(
													"_store_",
													"apps");
											intent.putExtra(
													"application_id",
													"droiddcomicdviewer");
											intent.putExtra(
													"_key_referer",
													"direct");
											activity.startActivity(intent);

										}
									});
						}
					});
		}
	}

	/**
	 * Follows the same pattern as showComicReaderDialog for epub files, except that the one-entry
	 * reader list appears at once, without a message dialog first.
	 */
	private void openEpub(String epubFilePath, String type) {
		if (PackageUtil.openFileWithIntent(activity, type, epubFilePath,
				"application/epub+zip")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(epubFilePath)),
					"application/epub+zip");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else {
			String[] items = { "Cool Reader installer" };
			AlertHelper alert = new AlertHelper(activity);
			alert.showListDialog(R.string.choose_book_reader_app, items,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(activity, ItemBrokerActivity.class);
							intent.putExtra("_prev_scr", "All downloaded");
							intent.putExtra("_store_", "apps");
							intent.putExtra("application_id",
									"cooldreader");
							intent.putExtra("_key_referer", "direct");
							activity.startActivity(intent);
						}
					});
		}
	}

	/**
	 * Holds the row's header views; it is set as the view's tag in inflateView.
	 */
	private static class DownloadedPromoteViewHolder {

		LinearLayout mainLayout;
		TextView titleView;
		TextView moreView;
		LinearLayout itemsLayout;

	}
}
