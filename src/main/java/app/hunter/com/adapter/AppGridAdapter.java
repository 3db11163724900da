/*
 * Binds content items into grid cells and decides, on each bind, what the single action button
 * says and does. getView first sets the label from installedVersions and records the result in
 * each item's localAppStatus. It then attaches a click listener that reads that status. If
 * downloadProgress holds an entry for the package, a second listener replaces the first and
 * toggles pause or resume through the action listener. refreshStatus and refreshProgress redraw
 * every cell, so state changes appear only when getView runs again.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.download.DownloadProvider;
import app.hunter.com.listeners.ContentListener;
import app.hunter.com.listeners.ContentOptionsListener;
import app.hunter.com.model.ContentItemInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for content items: each cell shows icon, title and one action button whose label
 * and click handler depend on install state and on any entry in AppVnApplication.downloadProgress.
 * The list passed in is used directly, not copied.
 */
public class AppGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Read on every bind and again at click time, so a list swapped in by setItems is also seen by
	 * listeners already attached to visible cells.
	 */
	private volatile List<ContentItemInfo> items = new ArrayList<ContentItemInfo>();
	private int horizontalPadding;
	private int verticalPadding;

	private ContentListener actionListener;
	/**
	 * Must be set through setDownloadStarter before the download branch of a button click runs,
	 * because that call is not null-checked the way actionListener is.
	 */
	private ContentOptionsListener downloadStarter;

	private Typeface typeface;
	private Typeface fallbackTypeface;

	/**
	 * Keeps the given list itself as items and uses fallbackCustomTypeface as the title font for
	 * every cell.
	 */
	public AppGridAdapter(LayoutInflater inflater, List<ContentItemInfo> list,
			Context context, Typeface fallbackCustomTypeface,
			Typeface emojiTypeface, Typeface customTypeface,
			int verticalPadding, int horizontalPadding,
			ContentListener actionListener) {
		this.items = list;
		this.inflater = inflater;
		this.typeface = fallbackCustomTypeface;
		this.actionListener = actionListener;
		this.verticalPadding = verticalPadding;
		this.horizontalPadding = horizontalPadding;
		this.context = context;
	}

	public void setItems(List<ContentItemInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GridViewHolder holder;
		Log.i("", "getView @ grid" + position);
		// Only new cells look up their child views; recycled cells reuse the holder stored in
		// their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_item_gridmode, parent,
					false);

			holder = new GridViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.downloadButton = (TextView) convertView
					.findViewById(R.id.downloadAppBtn);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.related_name);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}

		// When image loading is off, the placeholder is set explicitly so a recycled cell does not
		// keep the previous item's icon.
		if (AppVnApplication.isImageLoadingEnabled()) {
			Glide.with(context).load(items.get(position).getAvatar())
					.into(holder.icon);
		} else {
			holder.icon.setImageResource(R.drawable.no_image);
		}

		holder.nameView.setText(items.get(position).getTitle());
		holder.nameView.setTypeface(typeface);

		holder.downloadButton.setText(R.string.pause_download);
		applyButtonStyle(holder.downloadButton);

		// localAppStatus becomes 1 when the package is installed and not newer, 2 when
		// compareVersionNames(installed, offered) is positive, and 0 when it is not installed. The
		// click handler reads this value later, so it reflects the most recent bind.
		if (AppVnApplication.installedVersions.containsKey(items.get(position)
				.getPackageName())) {
			// check if there is an update?
			if (SessionManager.compareVersionNames(
					AppVnApplication.installedVersions.get(items.get(position)
							.getPackageName()),
					items.get(position).getVersion()) > 0) {
				holder.downloadButton.setText(R.string.update_short);
				items.get(position).localAppStatus = 2;
			} else {
				holder.downloadButton.setText(R.string.open);
				items.get(position).localAppStatus = 1;
			}
			applyButtonStyle(holder.downloadButton);
		} else {
			if (items.get(position).getGiftbox() > 0) {
				holder.downloadButton.setText(R.string.download);
				items.get(position).localAppStatus = 0;
			} else {
				holder.downloadButton.setText(R.string.download);
				items.get(position).localAppStatus = 0;
			}
			applyButtonStyle(holder.downloadButton);
		}

		final GridViewHolder holderRef = holder;
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A package name that is empty, null or the literal text null in any case ends the
				// click with only a log entry.
				if (TextUtils.isEmpty(items.get(position).getPackageName())
						|| items.get(position).getPackageName() == null
						|| items.get(position).getPackageName()
								.equalsIgnoreCase("null")) {
					Log.e("Adapter", "PackageName  is invalid");
				} else {
					// already installed: open it
					if (items.get(position).localAppStatus == 1) {
						if (actionListener != null)
							actionListener.openApp(items.get(position)
									.getPackageName());

						return;
					}

					if (!AppVnApplication.isNetworkAvailable()) {
						AppVnApplication.showToastResource(
								R.string.no_internet, AppVnApplication.ToastType.INFO);
						return;
					}
					// Only the vn language group downloads inside the app, and only with a login
					// token; every other group passes the item's root link to the listener.
					if (AppVnApplication.getDefaultLanguageGroup()
							.equalsIgnoreCase("vn")) {
						if (!AppVnApplication.hasLoggedInToken()) {
							if (!AppVnApplication.hasLoggedInToken()) {
								if (actionListener != null) {
									actionListener.onLoginRequired(items.get(position));
								}
							}
							return;
						}

						if (items.get(position).localAppStatus == 1) {
							if (actionListener != null)
								actionListener.openDetails(items.get(position)
										.getApplicationId());
						} else {
							// After starting, the item is only marked as downloading and the
							// button is restyled; the label stays as it was until the next bind.
							downloadStarter.onActionFull("android",
									items.get(position), position, "");
							items.get(position).isDownloading = true;
							applyButtonStyle(holderRef.downloadButton);
						}
					} else {
						if (actionListener != null) {
							actionListener.openRootLink(items.get(position).getRootLink());
						}
					}
				}
			}
		});

		// Entries are @-separated strings. Index 2 is parsed as the download id and index 3 as the
		// last status, so an entry needs at least four fields, or getView throws. For example,
		// x@y@42@7 gives id 42, and status 7 is compared with STATUS_PAUSED.
		if (AppVnApplication.downloadProgress != null
				&& items.get(position) != null
				&& items.get(position).getPackageName() != null) {
			if (AppVnApplication.downloadProgress.containsKey(items.get(position)
					.getPackageName())) {
				String str[] = (AppVnApplication.downloadProgress.get(items
						.get(position).getPackageName())
						.split("@"));
				final long declaytaionId = Long.parseLong(str[2]);
				int previousStatus = Integer.parseInt(str[3]);
				if (previousStatus == DownloadProvider.STATUS_PAUSED) {
					// This listener replaces the one set above, so a paused download resumes
					// rather than starting again; the label still comes from the install-state
					// branch.
					holder.downloadButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// resume download
							holderRef.downloadButton
									.setText(R.string.pause_download);
							notifyAppAction(declaytaionId, false);
							applyButtonStyle(holderRef.downloadButton);
						}
					});
				} else {
					// Any status other than paused is treated as running: the button offers pause,
					// and a click switches the label to download and asks the listener to pause.
					holder.downloadButton.setText(R.string.pause_download);
					holder.downloadButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// pause download
							holderRef.downloadButton
									.setText(R.string.download);
							applyButtonStyle(holderRef.downloadButton);
							notifyAppAction(declaytaionId, true);
						}
					});

					applyButtonStyle(holder.downloadButton);
				}

			} else {
				applyButtonStyle(holder.downloadButton);
			}

		} else {
			applyButtonStyle(holder.downloadButton);
		}

		// Tapping the cell outside the button opens the details screen, but only when the network
		// is available.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppVnApplication.isNetworkAvailable()) {
					AppVnApplication.showToastResource(R.string.no_internet,
							AppVnApplication.ToastType.INFO);
					return;
				}

				// Go to details screen
				if (actionListener != null) {
					actionListener.openDetails(items.get(position).getApplicationId());
				}

			}
		});
		return convertView;
	}

	/**
	 * Reapplied after each label change so that every cell gets the same background and the
	 * padding given to the constructor.
	 */
	private void applyButtonStyle(View btn) {
		btn.setBackgroundResource(R.drawable.btn_blue_selector);
		btn.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
				verticalPadding);
	}

	public void setDownloadStarter(ContentOptionsListener downloadStarter) {
		this.downloadStarter = downloadStarter;
	}

	/**
	 * Does nothing when no action listener was given; pause true pauses the download and false
	 * resumes it.
	 */
	private void notifyAppAction(long declaytaionId, boolean pause) {
		if (actionListener != null) {
			actionListener.setDownloadPaused(declaytaionId, pause);
		}
	}

	/**
	 * Redraws every cell, and getView recomputes the state for all packages from the shared maps.
	 */
	public void refreshStatus(String packageName) {
		notifyDataSetChanged();
	}

	public void refreshProgress(long current, long total, String packageName) {
		notifyDataSetChanged();
	}

	private class GridViewHolder {

		public ImageView icon;
		private TextView nameView;
		private TextView downloadButton;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

}
