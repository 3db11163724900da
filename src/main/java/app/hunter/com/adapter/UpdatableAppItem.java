/*
 * Models one installed app that has an update and binds it to a list row showing the name, icon,
 * changelog, both version strings and an update button that starts or cancels a download. Each
 * getView reads the shared AppVnApplication.downloadInfoTable entry for this item's downloadKey to
 * restore progress and button state, so a row scrolled away and back shows the live download. The
 * ViewHolder of the last bound row is kept in a field, and the two private state helpers draw on
 * it, so they must only run after getView. Starting and cancelling go out through the start and
 * cancel listeners, which must be set before the button is tapped.
 */
package app.hunter.com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.download.DownloadProvider;
import app.hunter.com.listeners.LongStringListener;
import app.hunter.com.network.RequestManager;
import app.hunter.com.view.ExpandableTextViewUpdate;
import app.hunter.com.commons.FadeInNetworkImageView;

public class UpdatableAppItem implements ListRow {
    private String name;
    private String currentVersion;
    private String newVersion;
    private String appId;
    private String changelog;
    private String downloadKey;
    private String iconUrl;
    private Drawable icon;
    private Activity context;
    private Typeface lightFont;
    /**
     * True while the row shows a running download with a pause button; false while it offers to
     * download.
     */
    private boolean paused;
    /**
     * Holder of the row this item was last bound to; each getView writes it and
     * resetToDownloadState and showPauseState read it.
     */
    private ViewHolder holder;
    private InstalledAppItem.UpdateListener startListener;
    private LongStringListener cancelListener;
    private Typeface font;
    private UpdatableAppItem.ActionListener actionListener;

    /**
     * These download fields are refreshed from downloadInfoTable on every getView; a downloadId of
     * -1 means no known download.
     */
    public int downloadStatus;
    public long downloadId;
    public long downloadedBytes = 0, totalBytes = 0;

    public UpdatableAppItem(Activity context, String name, String appId, String currentVersion,
                            String newVersion, Drawable icon, String changelog, Typeface typeface) {
        this.name = name;
        this.context = context;
        this.currentVersion = currentVersion;
        this.newVersion = newVersion;
        this.icon = icon;
        this.appId = appId;
        lightFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Light.ttf");
        this.changelog = changelog;
        font = typeface;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setNewVersion(String version) {
        this.newVersion = version;
    }

    /**
     * @return the downloadKey
     */
    public String getDownloadKey() {
        return downloadKey;
    }

    /**
     * @param downloadKey the downloadKey to set
     */
    public void setDownloadKey(String downloadKey) {
        this.downloadKey = downloadKey;
    }

    /**
     * @return the iconUrl
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * @param iconUrl the iconUrl to set
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCurrentVersion(String version) {
        this.currentVersion = version;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setActionListener(UpdatableAppItem.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setStartListener(InstalledAppItem.UpdateListener listener) {
        this.startListener = listener;
    }

    public void setCancelListener(LongStringListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UpdatableAppItem) {
            UpdatableAppItem tmp = (UpdatableAppItem) obj;
            // Two items are equal when their download keys match, whatever their names or
            // versions; downloadKey must be set on this item before comparing.
            if (downloadKey.equals(tmp.getDownloadKey())) {
                return  true;
            }
        }

        return false;
    }

    @Override
    public int getViewType() {
        return MixedItemAdapter.ViewType.LIST_ITEM.ordinal();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.updatable_item_app, null);
            holder = new ViewHolder();
            holder.changelog = (ExpandableTextViewUpdate) convertView.findViewById(R.id.changelog);
            holder.downloadInfo = (TextView) convertView.findViewById(R.id.downloadInfo);
            holder.icon = (FadeInNetworkImageView) convertView.findViewById(R.id.installed_app_icon);
            holder.installedAppName = (TextView) convertView.findViewById(R.id.installed_app_name);
            holder.installedAppVersion = (TextView) convertView.findViewById(R.id.installed_app_version);
            holder.newAppVersion = (TextView) convertView.findViewById(R.id.new_app_version);
            holder.updateButton = (TextView) convertView.findViewById(R.id.btn_update_app);
            holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.download_progress);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // display app icons
        if (icon != null) {
            // A drawable passed to the constructor takes priority; only when it is null is iconUrl
            // fetched through RequestManager's image loader.
            holder.icon.setImageDrawable(icon);
        } else {
            holder.icon.setImageUrl(iconUrl, RequestManager.getImageLoader());
        }

        // display app name
        holder.installedAppName.setText(name);
        holder.installedAppName.setTypeface(font);

        // display app changelog
        holder.changelog.setText(Html.fromHtml(changelog));
        holder.changelog.setTypeface(font);

        // display versionId and versionName
        holder.installedAppVersion
                .setText(context.getResources().getString(R.string.ud_curent_version, currentVersion));
        holder.installedAppVersion.setTypeface(font);
        holder.newAppVersion.setText(context.getResources().getString(R.string.ud_new_version, newVersion));
        holder.newAppVersion.setTypeface(font);

        // display update button
        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first tap asks startListener to start the update and switches the row to its
                // pause look. A tap while paused is true restores the download look, clears the
                // app-wide downloadingKey if it belongs to this item, and asks cancelListener to
                // cancel downloadId, which is then set to -1.
                if (!paused) {
                    startListener.onUpdate(UpdatableAppItem.this);
                    paused = true;
                    showPauseState();
                } else {
                    resetToDownloadState();
                    paused = false;
                    // Only this item's own key is cleared, so a download marked for another item
                    // keeps its mark.
                    if (AppVnApplication.downloadingKey != null && AppVnApplication.downloadingKey.equals(downloadKey)) {
                        AppVnApplication.downloadingKey = null;
                    }

                    cancelListener.onLongStringEvent(downloadId, null);
                    downloadId = -1;
                }
            }
        });
        holder.updateButton.setTypeface(font);

        String downloadInfo;
        // An entry exists only for items with a download known to the app; the else branch resets
        // the fields and the button so a recycled row shows no leftover progress.
        if (AppVnApplication.downloadInfoTable.containsKey(downloadKey)) {
            downloadInfo = AppVnApplication.downloadInfoTable.get(downloadKey);
            // entry format: downloaded@total@id@status
            String[] tmp = downloadInfo.split("@");
            // Example: an entry of 512@2048@7@3 gives 512 downloaded bytes, 2048 total bytes,
            // download id 7 and status 3.
            downloadedBytes = Long.parseLong(tmp[0]);
            totalBytes = Long.parseLong(tmp[1]);
            downloadId = Long.parseLong(tmp[2]);
            downloadStatus = Integer.parseInt(tmp[3]);

            // A paused download shows the download button, so a tap goes to startListener again;
            // any other status counts as running and shows the pause button.
            if (downloadStatus == DownloadProvider.STATUS_PAUSED) {
                paused = false;
                holder.updateButton.setText(R.string.download);
                resetToDownloadState();
            } else {
                paused = true;
                holder.updateButton.setText(R.string.pause_download);
                showPauseState();
            }

            // Percent is computed in long arithmetic, multiplying before dividing so the result is
            // not truncated to zero; for 512 of 2048 bytes, 51200 / 2048 gives 25.
            holder.downloadProgress.setProgress((int) ((downloadedBytes * 100) / totalBytes));

            // Formats both byte counts as readable sizes and fills them into the
            // downloaded-of-total string resource.
            downloadInfo = context.getResources().getString(R.string.downloaded_per_total, AppUtil.formatFileSize((double)downloadedBytes), AppUtil.formatFileSize((double) totalBytes));
            holder.downloadInfo.setText(downloadInfo);
            holder.downloadInfo.setTypeface(font);
        } else {
            downloadedBytes = 0;
            totalBytes = 0;
            downloadId = -1;
            downloadStatus = 0;
            resetToDownloadState();

            paused = false;
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView installedAppName;
        private ExpandableTextViewUpdate changelog;
        private TextView installedAppVersion;
        private TextView newAppVersion;
        private FadeInNetworkImageView icon;
        private TextView downloadInfo;
        private TextView updateButton;
        private ProgressBar downloadProgress;
    }

    /**
     * Puts the row in its idle look: download label on the button and both version lines shown.
     * The progress bar is hidden and zeroed, and the download info is hidden with its text set
     * back to the processing string.
     */
    private void resetToDownloadState() {
        holder.updateButton.setBackgroundResource(R.drawable.btn_blue_selector);
        holder.updateButton.setText(R.string.download);
        holder.updateButton.setTextColor(context.getResources().getColor(R.color.white));
        holder.newAppVersion.setVisibility(View.VISIBLE);
        holder.installedAppVersion.setVisibility(View.VISIBLE);

        holder.downloadInfo.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.INVISIBLE);
        holder.downloadProgress.setProgress(0);
        holder.downloadInfo.setText(R.string.processing);
    }

    /**
     * Puts the row in its active look: progress bar and download info shown, both version lines
     * hidden, and the button labelled for pausing.
     */
    private void showPauseState() {
        holder.updateButton.setBackgroundResource(R.drawable.btn_blue_selector);
        holder.downloadProgress.setVisibility(View.VISIBLE);
        holder.updateButton.setTextColor(context.getResources().getColor(R.color.white));
        holder.newAppVersion.setVisibility(View.GONE);
        holder.installedAppVersion.setVisibility(View.GONE);
        holder.updateButton.setText(R.string.pause_download);
        holder.downloadInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Callback that receives the item acted on; setActionListener stores it.
     */
    public interface ActionListener {
        public void onAction(UpdatableAppItem item);
    }
}
