/*
 * Binds one ContentItemInfo into a recycled list row and wires its action button. inflateView
 * fills the row from the item and picks open, update or download by comparing the installed
 * package with the item's version. It stores that choice in item.localAppStatus, which the
 * button's click handler reads later. When the shared AppVnApplication.downloadProgress map holds
 * an entry for the package, the row switches to a progress display and the button toggles pause
 * and resume through sendDownloadCommand. Users without a login token go through
 * showDownloadConfirmation first, whose callbacks either open login or start the download anyway.
 */
package app.hunter.com.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.LoginActivity;
import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.download.DownloadProvider;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.listeners.ContentOptionsListener;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.network.RequestManager;
import app.hunter.com.commons.FadeInNetworkImageView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.Locale;

/**
 * One instance per list entry; typefaces and margins are resolved once in the constructor, so
 * inflateView only reads them.
 */
public class AppListItem implements AdapterItem {
	private ContentItemInfo item;
	private LayoutInflater inflater;
	private int layoutResId;
	private Typeface regularTypeface;
	private Typeface mediumTypeface;
    private Typeface lightTypeface;
	private int componentMargin;
	private ContentOptionsListener downloadStarter;
	private int parentMargin;
	private FragmentActivity activity;

    /**
     * -1 means no explicit type was given, and getViewType then falls back to LIST_NORMAL_ITEM.
     */
    private int viewType = -1;

	/**
	 * Request code attached to the login dialog; both dialog callbacks ignore events that carry
	 * any other code.
	 */
	private static int DIALOG_REQUEST_CODE = 10;

	private static final String LOG_TAG = "onPositiveButtonClicked";

	public AppListItem(FragmentActivity act, int layoutResourceId,
			ContentItemInfo item, ContentOptionsListener downloadDetail) {
		this.activity = act;
		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.item = item;

		regularTypeface = Typeface.createFromAsset(act.getAssets(),
    			"fonts/Roboto-Regular.ttf");
    	mediumTypeface = Typeface.createFromAsset(act.getAssets(),
    			"fonts/Roboto-Medium.ttf");
		lightTypeface = Typeface.createFromAsset(act.getAssets(),
				"fonts/Roboto-Light.ttf");
		this.downloadStarter = downloadDetail;
		this.layoutResId = layoutResourceId;

		componentMargin = act.getResources().getDimensionPixelSize(
				R.dimen.margin_component);
		parentMargin = act.getResources().getDimensionPixelSize(
				R.dimen.margin_parent);
	}

    /**
     * Same setup as the four-argument constructor, plus an explicit view type for adapters that
     * mix row layouts.
     */
    public AppListItem(FragmentActivity act, int layoutResourceId,
                       ContentItemInfo item, ContentOptionsListener downloadDetail, int _viewType) {
        this.activity = act;
        inflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.item = item;

        regularTypeface = Typeface.createFromAsset(act.getAssets(),
                "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(act.getAssets(),
                "fonts/Roboto-Medium.ttf");
        lightTypeface = Typeface.createFromAsset(act.getAssets(),
                "fonts/Roboto-Light.ttf");
        this.downloadStarter = downloadDetail;
        this.layoutResId = layoutResourceId;

        componentMargin = act.getResources().getDimensionPixelSize(
                R.dimen.margin_component);
        parentMargin = act.getResources().getDimensionPixelSize(
                R.dimen.margin_parent);

        viewType = _viewType;
    }
	
	public ContentItemInfo getItem() {
		return item;
	}

	@Override
	public int getViewType() {
		return viewType != -1 ? viewType:ItemListAdapter.ViewType.LIST_NORMAL_ITEM.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {
		View v = convertView;
		AppViewHolder holder = null;
		float ratePoint = 0;
		if (v == null) {
			v = this.inflater.inflate(layoutResId, null);
			holder = new AppViewHolder();
			holder.image = (FadeInNetworkImageView) v
					.findViewById(R.id.appImage);
			holder.title = (TextView) v.findViewById(R.id.appTitle);
			holder.author = (TextView) v.findViewById(R.id.appAuthor);
			holder.version = (TextView) v.findViewById(R.id.appVer);
			holder.size = (TextView) v.findViewById(R.id.appSize);
			holder.description = (TextView) v.findViewById(R.id.description);
            holder.userPlayed = (TextView) v.findViewById(R.id.user_played);
            holder.downloadButton = (TextView) v
					.findViewById(R.id.downloadAppBtn);
			holder.progressBar = (ProgressBar) v
					.findViewById(R.id.download_progress);
			holder.progressIndicator = (TextView) v
					.findViewById(R.id.progressDlIndicator);
			holder.ratingBar = (RatingBar) v.findViewById(R.id.rating);
            holder.giftIcon = (ImageView) v.findViewById(R.id.giftIcon);
			v.setTag(holder);
		} else {
			holder = (AppViewHolder) v.getTag();
		}

		if (item != null) {
			// Global switch: with image loading off, a placeholder background is shown instead of
			// fetching the avatar.
			if (AppVnApplication.loadImages) {
				// Clears a placeholder background that a recycled row may still carry.
				holder.image.setBackgroundDrawable(null);

				holder.image.setImageUrl(item.getAvatar(),
						RequestManager.getImageLoader());
			} else {
				holder.image.setBackgroundResource(R.drawable.no_image);
			}

			holder.title.setText(item.getTitle());
			holder.title.setTypeface(mediumTypeface);
			holder.author.setText(item.getAuthor());
			holder.author.setTypeface(regularTypeface);
			
			// The rating is sum over count; a count of zero or less leaves ratePoint at 0 and
			// avoids dividing by zero.
			if(item.getTotalRate() > 0) {
				ratePoint = item.getSumRate()/item.getTotalRate();
			}
			
			holder.size.setText(activity.getResources().getString(R.string.file_size_param, AppUtil.formatFileSize(item.getSize())));
			holder.size.setTypeface(regularTypeface);

			holder.version.setText("Ver: " + item.getVersion());
			holder.version.setTypeface(regularTypeface);
			holder.description.setTypeface(lightTypeface);

            // The played-by text and the description share one slot; the unused one is set
            // INVISIBLE, so the layout keeps its space.
            if (TextUtils.isEmpty(item.getUser_played())) {
                holder.description.setText(item.getDescription());
                holder.userPlayed.setVisibility(View.INVISIBLE);
                holder.description.setVisibility(View.VISIBLE);
            } else {
                holder.userPlayed.setText(item.getUser_played());
                holder.userPlayed.setVisibility(View.VISIBLE);
                holder.description.setVisibility(View.INVISIBLE);
            }

			// Sets the description text again: when user_played is non-empty, the hidden
			// description receives that text instead.
			if (holder.description != null) {
				if (TextUtils.isEmpty(item.getUser_played())) {
					holder.description.setText(item.getDescription());
				} else {
					holder.description.setText(item.getUser_played());
				}
			}

			if (holder.ratingBar != null)
				holder.ratingBar.setRating(ratePoint);

			// Mode from install state: installed with a newer item version gives update (2),
			// installed otherwise gives open (1), not installed gives download (0). The click
			// handler checks localAppStatus, so these values must match its branches.
			boolean valid = AppUtil.isPackageInstalled(activity,
					item.getPackageName());

			if (valid) {
				boolean newerVer = AppUtil.isNewerVersion(activity,
						item.getPackageName(), item.getVersion());
				if (newerVer) {

					// update button
					holder.downloadButton.setText(R.string.update_short);
					item.localAppStatus = 2;

				} else {
					// open button
					holder.downloadButton.setText(R.string.open);
					item.localAppStatus = 1;

				}
				
				// Installed apps never show the gift icon; for uninstalled ones it appears only
				// when getGiftbox() is positive.
				holder.giftIcon.setVisibility(View.GONE);

			} else {
				// not -> download button

                if (item.getGiftbox() > 0) {
                    holder.downloadButton.setText(R.string.download);
                    item.localAppStatus = 0;
                    holder.giftIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadButton.setText(R.string.download);
                    holder.giftIcon.setVisibility(View.GONE);
                    item.localAppStatus = 0;
                }
			}
            final TextView downloadBtn = holder.downloadButton;

            // Default handler; the progress block below replaces it while a download for this
            // package is recorded. Branch order: launch when the status is 1; otherwise require a
            // network, send non-"vn" language groups to the root link, prompt users without a
            // login token, and only then start the download directly.
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.localAppStatus == 1) {
						// Start app
						Intent i = activity.getPackageManager()
								.getLaunchIntentForPackage(
										item.getPackageName());

						// getLaunchIntentForPackage returns null when the package has no
						// launchable activity, so the click then does nothing.
						if(i != null && activity != null) {
						    activity.startActivity(i);
						}

					} else {
						// Download button clicked

						if (!AppUtil.isNetworkConnected(activity)) {
							AppVnApplication.showToast(activity.getResources()
									.getString(R.string.no_internet),
									AppVnApplication.ToastType.INFO);
						} else if (!AppVnApplication
								.getDefaultLanguageGroup().equalsIgnoreCase(
										"vn")) {
							// If no activity can handle the root link, the exception is swallowed
							// and the click has no effect.
							try {
								// Open appstore
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(item.getRootLink()));
								activity.startActivity(intent);
							} catch (ActivityNotFoundException anfe) {
								// Store not found
							}
						} else if (!AppVnApplication.hasLoggedInToken()) {
							showDownloadConfirmation(item, 0);

						} else {
							// Starts a type-0 download and flags the item as downloading.
							downloadStarter.onActionFull("android", item,
									0, "");

							item.isDownloading = true;

						}
					}
				}
			});

            // Get download progress
            if (AppVnApplication.downloadProgress != null
                    && item.getPackageName() != null
                    && AppVnApplication.downloadProgress.containsKey(item
                    .getPackageName())) {
                final long downloadId;
                long total;
                long downloaded;

                String params = AppVnApplication.downloadProgress.get(item
                        .getPackageName());

                // The map value is an '@'-joined record of downloaded bytes, total bytes, download
                // id and status, in that order.
                String[] parameters = params.split("@");

                downloaded = Long.parseLong(parameters[0]);
                total = Long.parseLong(parameters[1]);
                downloadId = Long.parseLong(parameters[2]);

                int status = Integer.parseInt(parameters[3]);
                // Example: 512 downloaded of 2048 gives 512*100/2048 = 25; the multiplication
                // happens in long before the cast to int.
                holder.progressBar
                        .setProgress((int) (downloaded * 100 / total));

                holder.progressIndicator.setText(activity
                        .getResources()
                        .getString(
                                R.string.downloaded_per_total,
                                AppUtil.formatFileSize(downloaded),
                                AppUtil.formatFileSize(total)));

                // Hides the metadata lines so the progress bar and byte count take their place.
                holder.size.setVisibility(View.INVISIBLE);
                holder.author.setVisibility(View.INVISIBLE);
                holder.version.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressIndicator.setVisibility(View.VISIBLE);

                // Final copy so the click listeners below can reach the holder.
                final AppViewHolder h = holder;
                // Handle download progress; status 193 means the download is paused
                if (status == DownloadProvider.STATUS_PAUSED) {

                    // Paused: a click resumes (remove = false), relabels the button as pause and
                    // restyles it; until then the label set earlier stays.
                    h.downloadButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            h.downloadButton.setText(R.string.pause_download);

                            sendDownloadCommand(downloadId, false);
                            styleButton(h.downloadButton);
                        }
                    });

                } else {

                    // Running: the button offers pause, and a click sends DOWNLOAD_PAUSE and
                    // relabels it as download.
                    h.downloadButton.setText(R.string.pause_download);

                    h.downloadButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            h.downloadButton.setText(R.string.download);
                            styleButton(h.downloadButton);
                            sendDownloadCommand(downloadId, true);
                        }
                    });
                    styleButton(holder.downloadButton);

                }
            } else {

                // No recorded progress: restore the metadata and hide the progress views, since a
                // recycled row may still show another item's download.
                holder.size.setVisibility(View.VISIBLE);
                holder.author.setVisibility(View.VISIBLE);
                holder.version.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressIndicator.setText(activity.getResources()
                        .getString(R.string.processing));
                holder.progressIndicator.setVisibility(View.INVISIBLE);
                styleButton(downloadBtn);
            }
		}
		return v;
	}

	/**
	 * Blue selector, white text, parentMargin padding left and right and componentMargin padding
	 * top and bottom.
	 */
	private void styleButton(TextView button) {
		button.setBackgroundResource(R.drawable.btn_blue_selector);
		button.setTextColor(Color.parseColor("#ffffff"));
		button.setPadding(parentMargin, componentMargin, parentMargin,
				componentMargin);
	}

	/**
	 * Prompt for users without a login token; the dialog carries the item as its tag and
	 * DIALOG_REQUEST_CODE as its request code.
	 */
	private void showDownloadConfirmation(final ContentItemInfo item,
			final int downloadType) {
		ISimpleDialogListener listener = new ISimpleDialogListener() {
			@Override
			public void onPositiveButtonClicked(int requestCode, Object tag) {
				// Positive (OK) opens LoginActivity and does not start the download.
				if (requestCode == DIALOG_REQUEST_CODE) {
					Log.e(LOG_TAG, "onPositiveButtonClicked-"
							+ ((ContentItemInfo) tag).getTitle());
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
				}
			}

			@Override
			public void onNegativeButtonClicked(int requestCode, Object tag) {
				// Negative (Close) goes ahead with the download without logging in, using the
				// downloadType passed in.
				if (requestCode == DIALOG_REQUEST_CODE) {
					Log.e(LOG_TAG, "onNegativeButtonClicked-"
							+ ((ContentItemInfo) tag).getTitle());

					downloadStarter.onActionFull("android", AppListItem.this.item, downloadType,
							"");

					AppListItem.this.item.isDownloading = true;

				}
			}

			@Override
			public void onNeutralButtonClicked(int requestCode, Object tag) {
				// Not Applicable
			}
		};
		String msg = activity.getString(R.string.login_notice);
		// Labels are upper-cased with Locale.US, so the result does not depend on the device
		// locale.
		String positiveButton = activity.getString(R.string.ok).toUpperCase(
				Locale.US);
		String negativeButton = activity.getString(R.string.close).toUpperCase(
				Locale.US);
		ConfirmDialogs.showConfirmWithReturnValue(activity,
				activity.getSupportFragmentManager(), msg, positiveButton,
				negativeButton, DIALOG_REQUEST_CODE, item, listener);
	}

	/**
	 * remove = true sends DOWNLOAD_PAUSE and false sends DOWNLOAD_RESUME; ObserverManager receives
	 * the id under the extra "download_id".
	 */
	private void sendDownloadCommand(long downloadId, boolean remove) {
		// Ask the download service to pause or resume the download
		Intent i = new Intent(activity, ObserverManager.class);

		if (remove) {
			i.setAction("DOWNLOAD_PAUSE");
		} else {
			i.setAction("DOWNLOAD_RESUME");
		}

		i.putExtra("download_id", downloadId);
		activity.startService(i);
	}

	/**
	 * Child views of one row, stored in the row's tag; ratingBar is null-checked before use
	 * because findViewById returns null when the layout lacks that id.
	 */
	public static class AppViewHolder {
		private FadeInNetworkImageView image;
		private TextView title;
		private TextView author;
		private TextView version;
		private TextView size;
		private TextView description;
        private TextView userPlayed;
        private TextView downloadButton;
		private RatingBar ratingBar;
		private ProgressBar progressBar;
		private TextView progressIndicator;
        private ImageView giftIcon;

    }
}
