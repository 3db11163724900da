/*
 * Builds and binds one list row for a download in progress and turns the row's buttons into
 * playback requests. The constructor keeps the item and listeners, reads margins, prepares image
 * options and derives a category from the item's MIME type. getView reuses or creates the view
 * holder and tints the progress bar by that category. It prefers live byte counts, id and status
 * from application-wide maps over the item's own fields, then fills in status, pause label,
 * progress and size text. Stop, pause and row clicks go to the playback and result listeners.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.download.DownloadProvider;
import app.hunter.com.listeners.LongStringListener;
import app.hunter.com.listeners.PlaybackListener;
import app.hunter.com.listeners.ResultListener;
import app.hunter.com.model.DownloadingItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DownloadingListItem implements ListRow {

	/**
	 * Caches the row's child views so a recycled view skips the findViewById lookups; it is stored
	 * as the view's tag.
	 */
	private class DownloadingViewHolder {
		private ImageView icon;
		private TextView title, speedText, idText, statusText;
		private ProgressBar progressBar;
		private TextView stopButton, pauseButton;
	}

	private Context context;
	/**
	 * Kept as a field rather than a local so the click handlers created in getView can reach the
	 * bound views.
	 */
	private DownloadingViewHolder viewHolder;
	public DownloadingItem item;
	private PlaybackListener listener;
	private ResultListener clickListener;
	private int componentMargin, parentMargin;
	private Typeface typeface;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	/**
	 * Defaults to "Apps"; updateCategory may replace it with "Comics", "Ebooks" or "Films", and
	 * getView picks the progress tint from it.
	 */
	private String category = "Apps";

	public DownloadingListItem(Context context, DownloadingItem item,
			LongStringListener listener, PlaybackListener paybackLister,
			ResultListener clickListener, Typeface tf) {
		this.context = context;
		this.item = item;
		this.listener = paybackLister;
		this.clickListener = clickListener;
		componentMargin = context.getResources().getDimensionPixelSize(
				R.dimen.margin_component);
		parentMargin = context.getResources().getDimensionPixelSize(
				R.dimen.margin_parent);
		typeface = tf;
		// Initialises the shared ImageLoader singleton with a default configuration each time a
		// row is constructed, before it is used in getView.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Every placeholder is no_image, for loading, an empty URI and a failed load; RGB_565
		// stores two bytes per pixel.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
				.considerExifParams(true).build();
		updateCategory();
		Log.i("Downloading", "init with pknall:" + item.packageNameAll
				+ ",dlid:" + item.downloadId);
	}

	@Override
	public int getViewType() {
		return DownloadAdapter.DownloadState.DOWNLOADING.ordinal();
	}

	/**
	 * Compares the MIME type against storage directory names, ignoring case. A null item or empty
	 * type keeps "Apps", and so does a type that matches none of the three.
	 */
	private void updateCategory() {
		if (item != null && !TextUtils.isEmpty(item.mineType)) {
			Log.i("Downloading", "getStore-mimeType=----------");
			Log.i("Downloading", "getStore-name=" + item.title);
			Log.i("Downloading", "getStore-mimeType=" + item.mineType);
			if (item.mineType.equalsIgnoreCase(StorageUtils.COMIC_DIR))
				category = "Comics";
			else if (item.mineType.equalsIgnoreCase(StorageUtils.EBOOK_DIR))
				category = "Ebooks";
			else {
				// The movie directory name comes from preferences and falls back to
				// StorageUtils.MOVIES_DIR when none is stored.
				String movieType = AppVnApplication.getPrefs().getString("mv_r",
						StorageUtils.MOVIES_DIR);
				if (item.mineType.equalsIgnoreCase(movieType))
					category = "Films";
			}

			Log.e("Downloading", "xxx-getStore-store=" + category);
		}
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		Log.i("Downloading", "getView in dlid"+ item.downloadId);
		if (convertView == null) {
			convertView = (DownloadItemView) inflater.inflate(
					R.layout.download_list_item, null);
			viewHolder = new DownloadingViewHolder();
			viewHolder.idText = (TextView) convertView
					.findViewById(R.id.download_id);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.download_title);
			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.download_progress);
			viewHolder.speedText = (TextView) convertView
					.findViewById(R.id.download_speed);
			viewHolder.stopButton = (TextView) convertView
					.findViewById(R.id.btn_stop_download);
			viewHolder.pauseButton = (TextView) convertView
					.findViewById(R.id.btn_pause_download);
			viewHolder.statusText = (TextView) convertView
					.findViewById(R.id.status_text);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.download_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DownloadingViewHolder) convertView.getTag();
		}
		// Matched ignoring case against the names set in updateCategory; "Apps" and any other
		// value take the last branch.
		if(category.equalsIgnoreCase("comics"))
			viewHolder.progressBar.getProgressDrawable().setColorFilter(Color.parseColor("#66CC33"), PorterDuff.Mode.SRC_IN);
		else if(category.equalsIgnoreCase("ebooks"))
			viewHolder.progressBar.getProgressDrawable().setColorFilter(Color.parseColor("#f59105"), PorterDuff.Mode.SRC_IN);
		else if(category.equalsIgnoreCase("films"))
			viewHolder.progressBar.getProgressDrawable().setColorFilter(Color.parseColor("#cc3e22"), PorterDuff.Mode.SRC_IN);
		else
			viewHolder.progressBar.getProgressDrawable().setColorFilter(Color.parseColor("#689f38"), PorterDuff.Mode.SRC_IN);

		// These defaults from the item are used unless the application progress map has an entry
		// for the short package name.
		long currentBytes = item.currentBytes;
		viewHolder.idText.setText(item.downloadId + "");
		long totalBytes = item.totalBytes;		
		if(AppVnApplication.downloadProgress !=null
				&& item.packageName!=null
				&& (AppVnApplication.downloadProgress.get(item.packageName)) != null){
			// stored as "current@total@downloadId@status"
			String value = null;
			// An entry keyed by the full package name takes precedence over the short-name entry
			// in downloadProgress.
			if(AppVnApplication.downloadStatusByFullPackage != null && AppVnApplication.downloadStatusByFullPackage.get(item.packageNameAll)!=null)
				value = AppVnApplication.downloadStatusByFullPackage.get(item.packageNameAll);
			else
				value = AppVnApplication.downloadProgress.get(item.packageName);
			// The value must have at least four '@'-separated numeric fields, or the parsing below
			// throws. For example, "512@2048@7@192" gives 512 of 2048 bytes, id 7 and status 192.
			String[] _x = value.split("@");
			currentBytes = Long.parseLong(_x[0]);
			totalBytes = Long.parseLong(_x[1]);
			long dlId = Long.parseLong(_x[2]);
			// The cached status is written back into the item, so the status branches and both
			// click handlers below see it.
			item.status = Integer.parseInt(_x[3]);
			// idText defaults to the item's download id and is replaced here by the cached id;
			// both button handlers parse it as a long.
			viewHolder.idText.setText(dlId + "");
		}
		

		viewHolder.title.setText(item.title);
		// For example, 512 of 2048 bytes gives 25.
		int percent = calculatePercent(totalBytes, currentBytes);

		viewHolder.pauseButton.setTypeface(typeface);
		viewHolder.stopButton.setTypeface(typeface);
		viewHolder.title.setTypeface(typeface);
		viewHolder.speedText.setTypeface(typeface);

		

		// 193: paused by app
		if (item.status == DownloadProvider.STATUS_PAUSED) {
			viewHolder.statusText.setText(R.string.paused_caps);
			viewHolder.statusText.setTextColor(Color.BLACK);
			viewHolder.pauseButton.setText(R.string.download_caps);
			viewHolder.pauseButton
					.setBackgroundResource(R.drawable.btn_transparent_grey_selector);
			viewHolder.pauseButton.setPadding(parentMargin, componentMargin,
					parentMargin, componentMargin);
		// 192: running
		} else if (item.status == DownloadProvider.STATUS_RUNNING) {
			viewHolder.statusText.setText(R.string.processing);
			viewHolder.statusText.setTextColor(Color.parseColor("#4cb5dc"));
			viewHolder.pauseButton.setText(R.string.pause_caps);
			viewHolder.pauseButton
					.setBackgroundResource(R.drawable.btn_transparent_grey_selector);
			viewHolder.pauseButton.setTextColor(Color.parseColor("#2d60c6"));
			viewHolder.pauseButton.setPadding(parentMargin, componentMargin,
					parentMargin, componentMargin);

		}

		// Turns indeterminate mode off so that setProgress draws a determinate bar.
		viewHolder.progressBar.setIndeterminate(false);
		viewHolder.progressBar.setProgress(percent);

		viewHolder.speedText.setText(progressText(currentBytes, totalBytes,
				percent));

		// Sends the id parsed from idText, whether the download is paused, true to mark a stop,
		// and "title@packageName".
		viewHolder.stopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onPlaybackChanged(Long
							.parseLong(viewHolder.idText.getText().toString()),
							item.status == DownloadProvider.STATUS_PAUSED,
							true,item.title+"@"+item.packageName);
				}
			}
		});

		// Passes true when the download is running, false for "not a stop", and the bare title.
		viewHolder.pauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onPlaybackChanged(Long
							.parseLong(viewHolder.idText.getText().toString()),
							item.status == DownloadProvider.STATUS_RUNNING,
							false,item.title);

					// Only the label changes here; item.status stays as it was until the next
					// getView reads fresh progress. A running item shows download_caps and a
					// paused one shows paused_caps.
					if (!(item.status == DownloadProvider.STATUS_PAUSED)) {
						viewHolder.pauseButton.setText(R.string.download_caps);
						viewHolder.pauseButton
								.setBackgroundResource(R.drawable.btn_transparent_grey_selector);
						viewHolder.pauseButton.setPadding(parentMargin,
								componentMargin, parentMargin, componentMargin);

					} else {
						viewHolder.pauseButton.setText(R.string.paused_caps);
						viewHolder.pauseButton
								.setBackgroundResource(R.drawable.btn_transparent_grey_selector);
						viewHolder.pauseButton.setPadding(parentMargin,
								componentMargin, parentMargin, componentMargin);
					}
				}
			}
		});
		viewHolder.icon.setVisibility(View.VISIBLE);
		// Loads the icon URL through the image loader; with no URL, a fixed letter drawable is
		// shown instead.
		if (item.icon != null) {
			imageLoader.displayImage(item.icon, viewHolder.icon,
					displayOptions);
		} else {
		
			viewHolder.icon.setImageResource(R.drawable.misc_letter_a);
		}

		// A tap on the row reports the item title to the result listener.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clickListener.onResultReceived(item.title);
			}
		});
		return convertView;

	}

	/**
	 * Total -1 (unknown) or 0 yields 0. Otherwise the product is computed as a long before
	 * dividing, so large byte counts do not overflow, and integer division truncates, as in
	 * 100*512/2048 = 25.
	 */
	private int calculatePercent(long total, long current) {
		return total != -1 && total != 0 ? (int) (100 * current / total) : 0;
	}

	/**
	 * A negative total gives an empty string. Below 100% it shows "current/total (p%)" with
	 * formatted sizes; at 100% or more it shows only the formatted total.
	 */
	private String progressText(long current, long total, int percent) {
		return total >= 0 ? percent < 100 ? AppUtil
				.formatFileSize((double) current)
				+ "/"
				+ AppUtil.formatFileSize((double) total)
				+ " (" + percent + "%)" : AppUtil
				.formatFileSize((double) total) : "";
	}
}
