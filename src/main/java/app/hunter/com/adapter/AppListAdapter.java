/*
 * Binds a list of ContentItemInfo entries to app_item rows, each showing icon, size, title,
 * author, a shortened version, description, rating and one action button. The button's label and
 * click behaviour follow the item's install state and its live download state. Install state comes
 * from AppVnApplication.installedVersions and is written into each item's localAppStatus during
 * getView; the button's click handler later reads it. Download state comes from the shared
 * AppVnApplication.downloadProgress map, and onStatusChanged and onProgressChanged redraw every
 * row so that map is read again. Actions go out through the ContentListener callbacks, and a new
 * download starts through the ContentOptionsListener given to setDownloadController.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.FadeInNetworkImageView;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.download.DownloadProvider;
import app.hunter.com.listeners.ContentListener;
import app.hunter.com.listeners.ContentOptionsListener;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.network.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
    /**
     * Volatile so that a list swapped in by setItems is seen by other threads. The list is the
     * caller's own object, kept by reference and not copied.
     */
    private volatile List<ContentItemInfo> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Format strings for String.format. sizeFormat, versionFormat and ratingFormat each take one
     * argument; progressFormat takes two, the downloaded size and then the total size.
     */
    private String sizeFormat;
    private String versionFormat;
    private String ratingFormat;
    private String progressFormat;
    private Typeface regularTypeface;
    private Typeface titleTypeface;
    private Typeface descriptionTypeface;
    /**
     * May be null. Every use is guarded by a null check, so with no listener those actions do
     * nothing.
     */
    private ContentListener callbacks;
    /**
     * Padding that applyDownloadButtonStyle reapplies to the action button each time its
     * background is set.
     */
    private int paddingVertical;
    private int paddingHorizontal;
    /**
     * Set only through setDownloadController and used only when a click starts a download, so it
     * must be set before that branch can run.
     */
    private ContentOptionsListener downloadController;
    private Context context;

    /**
     * Keeps the given list by reference, so the caller's later changes to it appear after the next
     * notifyDataSetChanged.
     */
    public AppListAdapter(LayoutInflater inflater, com.cuubonandroid.sugaredlistanimations.e listAnimation, List<ContentItemInfo> items,
                          String tagLabel, Context context, String sizeFormat, String versionFormat, String ratingFormat, String progressFormat,
                          Typeface regularTypeface, Typeface titleTypeface, Typeface descriptionTypeface,
                          int paddingVer, int paddingHor, ContentListener callbacks) {
        this.items = items;
        this.inflater = inflater;
        this.context = context;
        this.sizeFormat = sizeFormat;
        this.versionFormat = versionFormat;
        this.ratingFormat = ratingFormat;
        this.progressFormat = progressFormat;
        this.regularTypeface = regularTypeface;
        this.titleTypeface = titleTypeface;
        this.descriptionTypeface = descriptionTypeface;
        this.callbacks = callbacks;
        this.paddingVertical = paddingVer;
        this.paddingHorizontal = paddingHor;
    }

    /**
     * Replaces the whole list and redraws. Click listeners bound earlier read this new list by
     * position when they are tapped.
     */
    public void setItems(List<ContentItemInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final AppHolder holder;

        // A new row is inflated once and its child views are cached in an AppHolder tag. Recycled
        // rows reuse that holder, so every view state below must be set again on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_item, parent, false);

            holder = new AppHolder();
            holder.icon = (FadeInNetworkImageView) convertView.findViewById(R.id.appImage);
            holder.downloadButton = (TextView) convertView.findViewById(R.id.downloadAppBtn);
            holder.sizeView = (TextView) convertView.findViewById(R.id.appSize);
            holder.versionView = (TextView) convertView.findViewById(R.id.appVer);
            holder.titleView = (TextView) convertView.findViewById(R.id.appTitle);
            holder.authorView = (TextView) convertView.findViewById(R.id.appAuthor);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description);
            holder.progressIndicator = (TextView) convertView.findViewById(R.id.rateNum);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.download_progress);
            holder.progressText = (TextView) convertView.findViewById(R.id.progressDlIndicator);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.giftIcon);
            convertView.setTag(holder);
        } else {
            holder = (AppHolder) convertView.getTag();
        }
        // icon for row
        if (AppVnApplication.loadImages) {
            // Clearing the background removes the no_image placeholder a recycled row may still
            // carry before the network image is set.
            holder.icon.setBackgroundDrawable(null);
            holder.icon.setImageUrl(items.get(position).getAvatar(), RequestManager.getImageLoader());
        } else {
            Log.e("PlusItemAdapter", "set default icon image");
            holder.icon.setBackgroundResource(R.drawable.no_image);
        }
        // value for row
        // size
        holder.sizeView.setText(String.format(sizeFormat, AppUtil.formatFileSize(items.get(position).getSize())));
        holder.sizeView.setTypeface(regularTypeface);
        // title
        holder.titleView.setText(items.get(position).getTitle());
        holder.titleView.setTypeface(titleTypeface);
        // author
        holder.authorView.setText(items.get(position).getAuthor());
        holder.authorView.setTypeface(regularTypeface);
        // version
        String versionTemp = String.format(versionFormat, (items.get(position).getVersion().
                length() > 10 ? items.get(position).getVersion().substring(0, 8) + ".." : items.get(position).getVersion()));
        // A version longer than 10 characters is cut to its first 8 plus "..", so "2.10.3-beta1"
        // (12 chars) becomes "2.10.3-b..". After formatting, the displayed text is clipped again
        // to at most 9 characters, whatever the format adds.
        holder.versionView.setText(versionTemp.length() > 9 ? versionTemp.substring(0, 9) : versionTemp);
        holder.versionView.setTypeface(regularTypeface);
        // description
        holder.descriptionView.setText(items.get(position).getDescription());
        // rate progress
        holder.progressIndicator.setText(String.format(ratingFormat, items.get(position).getTotalRate() ));
        // progressIndicator is the rating view (R.id.rateNum) and shows getTotalRate through
        // ratingFormat.
        holder.progressIndicator.setTypeface(regularTypeface);

        holder.descriptionView.setTypeface(descriptionTypeface);
        //  download or install status
        holder.downloadButton.setText(R.string.pause_download);
        // An installed package gets status 2 (update) when comparing the installed version name
        // against the listed one gives a positive result, and status 1 (open) otherwise. A package
        // that is not installed gets status 0 (download). The click handler reads this status, so
        // it is only valid once the row has been bound.
        if (AppVnApplication.installedVersions.containsKey(items.get(position).getPackageName())) {
            String localVersion = AppVnApplication.installedVersions.get(items.get(position).getPackageName());
            int compareResult = SessionManager.compareVersionNames(localVersion, items.get(position).getVersion());
            // case update
            if (compareResult > 0) {
                holder.downloadButton.setText(R.string.update_short);
                items.get(position).localAppStatus = 2;
            } else {
                // case open
                holder.downloadButton.setText(R.string.open);
                items.get(position).localAppStatus = 1;
            }
            holder.giftIcon.setVisibility(View.GONE);

        }else{
            // Neu qua status download thi kiem tra xem app co giftBox ko
            if(items.get(position).getGiftbox() > 0){
                // The gift icon is shown only for not-installed items with a positive giftbox
                // count; the installed branch above always hides it.
                holder.downloadButton.setText(R.string.download);
                items.get(position).localAppStatus = 0;
                holder.giftIcon.setVisibility(View.VISIBLE);
            }else{
                holder.downloadButton.setText(R.string.download);
                items.get(position).localAppStatus = 0;
                holder.giftIcon.setVisibility(View.GONE);
            }
        }
        // Final copy of the holder for the anonymous listeners, which change this same row's views
        // when clicked.
        final AppHolder capturedHolder = holder;
        // Checks run in this order. An empty or "null" package name only logs. Status 1 passes the
        // package name to onContentCopied. No network shows a toast. A language group other than
        // "vn" passes the root link to onContentDeleted. No login token passes the whole item to
        // onContentOpened. Otherwise the download starts. The item is looked up by position at
        // click time.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(items.get(position).getPackageName()) || items.get(position).getPackageName() == null || items.get(position).getPackageName().equalsIgnoreCase("null")) {
                    Log.e("Adapter", "PackageName  is invalid");
                } else {
                    //case app already has on local storage
                    if (items.get(position).localAppStatus == 1) {
                        if (callbacks != null) {
                            callbacks.onContentCopied(items.get(position).getPackageName());
                        }
                    } else if (!AppVnApplication.isNetworkAvailable()) {
                        AppVnApplication.showToastResource(R.string.no_internet, AppVnApplication.MessageType.INFO);

                    } else if (!AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
                        if (callbacks != null) {
                            callbacks.onContentDeleted(items.get(position).getRootLink());
                        }

                    } else if (!AppVnApplication.hasLoggedInToken()) {
                        if (callbacks != null) {
                            callbacks.onContentOpened(items.get(position));
                        }
                    } else {
                        // case install app || start download file
                        boolean isAccountReady = false;
                        if (items.get(position).localAppStatus == 1) {
                            isAccountReady = true;
                        }
                        boolean isCopiedVersion = isAccountReady;

                        if (isCopiedVersion) {
                            if (callbacks != null) {
                                callbacks.onContentShared(items.get(position).getApplicationId());
                            }
                        } else {
                            // Starts the download, marks the item as downloading and switches the
                            // row to its progress layout at once, without waiting for the first
                            // entry to appear in downloadProgress.
                            downloadController.onActionFull("android", items.get(position), position, "");
                            items.get(position).isDownloading = true;
                            capturedHolder.sizeView.setVisibility(View.INVISIBLE);
                            capturedHolder.versionView.setVisibility(View.INVISIBLE);
                            capturedHolder.progressBar.setVisibility(View.VISIBLE);
                            capturedHolder.progressText.setVisibility(View.VISIBLE);
                            applyDownloadButtonStyle(capturedHolder.downloadButton);
                        }

                    }
                }
            }
        });

        // progress handle
        // case touch progress bar on downloading process
        holder.progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the progress bar, so the bar's own touch
                // handling never runs and it cannot be changed by hand.
                return true;
            }
        });


        // kiem tra  trong map progress data . co dang ton tai trong do khong ?
        if (AppVnApplication.downloadProgress != null && items.get(position) != null && items.get(position).getPackageName() != null
                && AppVnApplication.downloadProgress.containsKey(items.get(position).getPackageName())) {
            // Each entry holds four "@"-separated fields: bytes downloaded, total bytes, download
            // id and status. Parsing throws if a field is missing or is not a number.
            String[] temp = AppVnApplication.downloadProgress.get(items.get(position).getPackageName()).split("@");

            long currentDownloaded = Long.parseLong(temp[0]);
            long max = Long.parseLong(temp[1]);
            final long downloadId = Long.parseLong(temp[2]);
            int progressStatus = Integer.parseInt(temp[3]);

            // The multiplication is done in long before dividing, so large byte counts do not
            // overflow int. Integer division floors the percentage: 1023 of 2048 bytes gives
            // 102300 / 2048 = 49.
            holder.progressBar.setProgress((int) (((long) 100 * currentDownloaded) / max));
            holder.progressText.setText(String.format(progressFormat, AppUtil.formatFileSize((double) currentDownloaded),
                    AppUtil.formatFileSize((double) max)));

            // Visibility
            holder.sizeView.setVisibility(View.INVISIBLE);
            holder.versionView.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);

            // download paused
            if (progressStatus == DownloadProvider.STATUS_PAUSED) {
                // Paused download: the label from the install-state block stays. A click sets the
                // pause label, asks the callbacks to resume (stop false) and restyles the button.
                // This replaces the listener bound earlier for this row.
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        capturedHolder.downloadButton.setText(R.string.pause_download);
                        notifyDownloadResume(downloadId, false);
                        applyDownloadButtonStyle(capturedHolder.downloadButton);
                    }
                });
            } else {
                // Running download: the label becomes the pause text. A click shows the download
                // label, restyles the button and asks the callbacks to stop (stop true).
                holder.downloadButton.setText(R.string.pause_download);
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        capturedHolder.downloadButton.setText(R.string.download);
                        applyDownloadButtonStyle(capturedHolder.downloadButton);
                        notifyDownloadResume(downloadId, true);
                    }
                });

                applyDownloadButtonStyle(holder.downloadButton);
            }

        } else {
            // With no progress entry, size and version are shown again and the progress views are
            // hidden and zeroed, because a recycled row may still show another item's download.
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.versionView.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(0);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressText.setText(R.string.processing);
            holder.progressText.setVisibility(View.INVISIBLE);
            applyDownloadButtonStyle(holder.downloadButton);
        }



        // Tapping elsewhere on the row passes the item's application id to onContentShared, but
        // only when the network is available.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppVnApplication.isNetworkAvailable()) {
                    AppVnApplication.showToastResource(R.string.no_internet, AppVnApplication.MessageType.INFO);
                    return;
                } else {

                    if (callbacks != null) {
                        callbacks.onContentShared(items.get(position).getApplicationId());
                    }
                }
            }
        });



        return convertView;
    }

    /**
     * Padding is set after the background because setting a background drawable can replace the
     * view's padding.
     */
    private void applyDownloadButtonStyle(View buttonView) {
        buttonView.setBackgroundResource(R.drawable.btn_blue_selector);
        buttonView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }

    public void setDownloadController(ContentOptionsListener downloadController) {
        this.downloadController = downloadController;
    }

    /**
     * Forwards to onContentToggled; stop is true to halt a running download and false to resume a
     * paused one.
     */
    private void notifyDownloadResume(long downloadId, boolean stop) {
        if (callbacks != null) {
            callbacks.onContentToggled(downloadId, stop);
        }
    }

    /**
     * Both update hooks ignore their arguments and redraw every row, which re-reads
     * installedVersions and downloadProgress for all items.
     */
    public void onStatusChanged(String downloadPackageName) {
        notifyDataSetChanged();
    }

    public void onProgressChanged(long maxBytes, long currentBytes, String downloadPackageName) {
        notifyDataSetChanged();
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
        // The id is the position, so ids do not stay stable when the list changes.
        return position;
    }

    /**
     * Child views looked up once per inflated row and stored as that row's tag.
     */
    private class AppHolder {
        private FadeInNetworkImageView icon;
        private TextView downloadButton;
        private TextView sizeView;
        private TextView versionView;
        private TextView titleView;
        private TextView authorView;
        private TextView descriptionView;
        private TextView progressIndicator;
        private ProgressBar progressBar;
        private TextView progressText;
        private ImageView giftIcon;
    }

}
