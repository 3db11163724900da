/*
 * Binds one app entry to a recycled grid cell that has an icon, a title and one action button
 * whose label and click behaviour follow the app's local state. inflateView first sets the label
 * from the installed-version map (open, update or download) and records that choice in
 * item.localAppStatus. It then installs a click handler that reads the status, and replaces it
 * with a pause or resume handler when the shared download-progress map has an entry for the
 * package. Navigation, purchase and download control go out through AppClickListener; starting a
 * fresh download goes through the ContentOptionsListener set with setDownloadManager.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.download.DownloadProvider;
import app.hunter.com.listeners.ContentOptionsListener;
import app.hunter.com.model.ContentItemInfo;

public class AppGridItem implements AdapterItem {

    private Context context;
    private volatile ContentItemInfo item;
    private Typeface titleTypeface;
    private AppClickListener listener;
    private int paddingHorizontal;
    private int paddingVertical;
    /**
     * Set through setDownloadManager. The logged-in download branch of the button handler calls it
     * without a null check, so it must be set before that button can be clicked.
     */
    private ContentOptionsListener downloadManager;

    public AppGridItem(ContentItemInfo item, Context context, Typeface titleTypeface, int paddingVertical, int paddingHorizontal, AppClickListener listener) {
        this.item = item;
        this.titleTypeface = titleTypeface;
        this.listener = listener;
        this.paddingVertical = paddingVertical;
        this.paddingHorizontal = paddingHorizontal;
        this.context = context;
    }


    @Override
    public int getViewType() {
        // This is an ordinal of ItemAdapter.ViewType, so the adapter that shows this item must
        // report enough view types to include it.
        return ItemAdapter.ViewType.NATIVE_ADS_APP_ITEM.ordinal();
    }

    @Override
    public View inflateView(final LayoutInflater inflater, View convertView) {

        final AppViewHolder appViewHolder;

        // Reuses a recycled cell when one is given; its AppViewHolder was stored as the tag when
        // it was first inflated.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.app_item_gridmode, null, false);

            appViewHolder = new AppViewHolder();

            appViewHolder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            appViewHolder.downloadButton = (TextView) convertView.findViewById(R.id.downloadAppBtn);
            appViewHolder.nameView = (TextView) convertView.findViewById(R.id.related_name);

            convertView.setTag(appViewHolder);

        } else {
            appViewHolder = (AppViewHolder) convertView.getTag();
        }

        if (AppVnApplication.isImageLoadingEnabled()) {
            com.bumptech.glide.Glide.with(context).load(item.getAvatar()).into(appViewHolder.iconView);
        } else {
            appViewHolder.iconView.setImageResource(R.drawable.no_image);
        }
        appViewHolder.nameView.setText(item.getTitle());
        appViewHolder.nameView.setTypeface(titleTypeface);

        final AppViewHolder holder = appViewHolder;

        // This is only a default: every path below overwrites the label, either from the install
        // state or from the download-progress entry.
        appViewHolder.downloadButton.setText(R.string.pause_download);

        applyButtonStyle(appViewHolder.downloadButton);

        // The install state sets localAppStatus: 2 when an update is offered, 1 when the installed
        // copy is opened, and 0 when the app is not installed. The click handler reads this value
        // later.
        if (AppVnApplication.installedVersions.containsKey(item.getPackageName())) {
            // A positive result from compareVersionNames on the installed version against
            // item.getVersion() offers an update; zero or negative offers open.
            if (SessionManager.compareVersionNames(AppVnApplication.installedVersions.get(item.getPackageName()), item.getVersion()) > 0) {
                appViewHolder.downloadButton.setText(R.string.update_short);
                item.localAppStatus = 2;
            } else {
                appViewHolder.downloadButton.setText(R.string.open);
                item.localAppStatus = 1;
            }
            applyButtonStyle(appViewHolder.downloadButton);
        } else {
            if (item.getGiftbox() > 0) {
                appViewHolder.downloadButton.setText(R.string.download);
                item.localAppStatus = 0;
            } else {
                appViewHolder.downloadButton.setText(R.string.download);
                item.localAppStatus = 0;
            }
            applyButtonStyle(appViewHolder.downloadButton);
        }

        // The handler checks cases in order: an unusable package name, then an installed app, then
        // no network, then a language group other than "vn", then the login state.
        appViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name, a null name or the literal text "null" in any case only logs an
                // error, and the click does nothing.
                if (TextUtils.isEmpty(item.getPackageName()) || (item.getPackageName() == null) || item.getPackageName().equalsIgnoreCase("null")) {
                    Log.e("Adapter", "PackageName  is invalid");
                } else if (item.localAppStatus == 1) {// If item already download,
                    // it runs destination app
                    // instead of continue download
                    // it
                    if (listener != null) {
                        listener.onOpenRequested(item.getPackageName());
                    }
                } else {
                    if (!AppVnApplication.isNetworkAvailable()) {
                        AppVnApplication.showToastResource(R.string.no_internet, AppVnApplication.ToastType.INFO);
                    } else {
                        // Outside the "vn" language group the item's root link is handed to the
                        // listener instead of starting a download.
                        if (!AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
                            if (listener != null) {
                                listener.onExternalLinkRequested(item.getRootLink());
                            }
                        } else {
                            // Logged-in users either get the detail screen or start a download.
                            // Users who are not logged in are sent to the purchase flow with the
                            // whole item.
                            if (AppVnApplication.hasLoggedInToken() || AppVnApplication.hasLoggedInToken()) {  // đã đăng nhập
                                if (item.localAppStatus == 1) { // đã tải về
                                    if (listener != null) listener.onDetailRequested(item.getApplicationId());
                                } else {    // chưa tải về, tải
                                    // Starts the download through the download manager and marks
                                    // the item as downloading, so later binds can see it.
                                    downloadManager.onActionFull("android", item, -1, "");
                                    item.isDownloading = true;
                                    applyButtonStyle(appViewHolder.downloadButton);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onPurchaseRequested(item);
                                }
                            }
                        }
                    }
                }
            }
        });


        // A package with an entry in the shared progress map gets a handler that replaces the one
        // set above, so pause and resume take priority over open, download and purchase.
        if (AppVnApplication.downloadProgress != null && item != null && item.getPackageName() != null) {
            if (AppVnApplication.downloadProgress.containsKey(item.getPackageName())) {
                // The entry is split on "@". Field 2 is the download id and field 3 is the status
                // code; for "a@b@42@s" the id is 42. An entry with fewer than four fields, or
                // fields that are not numbers, throws here.
                final String[] result = AppVnApplication.downloadProgress.get(item.getPackageName()).split("@");
                final long downloadId = Long.parseLong(result[2]);
                // For a paused download, a click sets the pause label and asks the listener to
                // resume, with flag false.
                if (Integer.parseInt(result[3]) == DownloadProvider.STATUS_PAUSED) {
                    appViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.downloadButton.setText(R.string.pause_download);
                            notifyDownloadRequested(downloadId, false);
                            applyButtonStyle(holder.downloadButton);
                        }
                    });
                } else {
                    // For a download that is not paused, the button shows pause, and a click
                    // switches the label to download and asks the listener to pause, with flag
                    // true.
                    appViewHolder.downloadButton.setText(R.string.pause_download);
                    appViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.downloadButton.setText(R.string.download);
                            applyButtonStyle(holder.downloadButton);
                            notifyDownloadRequested(downloadId, true);
                        }
                    });
                    applyButtonStyle(appViewHolder.downloadButton);
                }
            } else {
                applyButtonStyle(appViewHolder.downloadButton);
            }
        } else {
            applyButtonStyle(appViewHolder.downloadButton);
        }

        // A tap anywhere else on the cell opens the detail screen, but only when the network is
        // available.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!AppVnApplication.isNetworkAvailable()) {
                    AppVnApplication.showToastResource(R.string.no_internet, AppVnApplication.ToastType.INFO);
                } else {
                    if (listener != null) {
                        listener.onDetailRequested(item.getApplicationId());
                    }
                }
            }
        });

        return convertView;
    }


    /**
     * The padding is applied again after the background, because setting a background drawable can
     * replace a view's padding with the drawable's own.
     */
    private void applyButtonStyle(View view) {
        view.setBackgroundResource(R.drawable.btn_blue_selector);
        view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }

    private class AppViewHolder {
        public ImageView iconView;
        private TextView nameView;
        private TextView downloadButton;
    }

    /**
     * Callbacks for everything the cell cannot do by itself. A null listener makes the button and
     * the cell skip these calls silently.
     */
    public static interface AppClickListener {
        void onDetailRequested(String applicationId);

        void onPurchaseRequested(ContentItemInfo item);

        void onOpenRequested(String packageName);

        void onExternalLinkRequested(String targetLink);

        /**
         * In this class, flag is true when an active download should pause and false when a paused
         * one should resume.
         */
        void onDownloadRequested(long downloadID, boolean flag);
    }

    public void setDownloadManager(ContentOptionsListener downloadManager) {
        this.downloadManager = downloadManager;
    }

    private void notifyDownloadRequested(long downloadId, boolean flag) {
        if (listener != null) {
            listener.onDownloadRequested(downloadId, flag);
        }
    }
}
