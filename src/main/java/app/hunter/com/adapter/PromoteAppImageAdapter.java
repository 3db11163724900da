/*
 * Binds one promoted app from a PromoteItem into a recycled row, like the Glide-based app row, but
 * loads the icon with a Universal Image Loader instance and display options supplied by the
 * caller. The description is plain text, the title is selected so it can scroll, and the last row
 * hides its bottom padding entirely. inflateView decides the button label from the installed
 * version map and records item.localAppStatus; the button's click handler then reads that status
 * to either open the app or start a download. When AppVnApplication.downloadProgress holds an
 * entry for the package, the row shows progress instead, and the button pauses or resumes the
 * download through the ImageListener.
 */
package app.hunter.com.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.download.DownloadProvider;
import app.hunter.com.listeners.ImageListener;
import app.hunter.com.model.PromoteItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PromoteAppImageAdapter implements AdapterItem {
    private Typeface titleTypeface;
    private Typeface regularTypeface;
    private String progressFormat;
    private int paddingVertical;
    private int paddingHorizontal;
    private PromoteItem item;
    private ImageListener listener;
    private Typeface descriptionTypeface;
    /**
     * Starts as the shared singleton, but the constructor always replaces it with the loader
     * passed in.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions;

    public PromoteAppImageAdapter(Typeface titleTypeface,
                                  Typeface regularTypeface,
                                  Typeface descriptionTypeface,
                                  PromoteItem item,
                                  ImageListener listener,
                                  ImageLoader imageLoader,
                                  DisplayImageOptions imageOptions,
                                  String progressFormat, int paddingVertical, int paddingHorizontal) {

        this.item = item;
        this.regularTypeface = regularTypeface;
        this.descriptionTypeface = descriptionTypeface;
        this.titleTypeface = titleTypeface;
        this.listener = listener;
        this.progressFormat = progressFormat;
        this.paddingVertical = paddingVertical;
        this.paddingHorizontal = paddingHorizontal;
        this.imageLoader = imageLoader;
        this.imageOptions = imageOptions;

    }

    @Override
    public int getViewType() {
        // Same ordinal as the Glide-based app row; the host adapter uses it to group rows for
        // recycling.
        return MixedItemAdapter2.PromoteType.PROMOTE_APP.ordinal();
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {
        final PromoteAppImageViewHolder holder;
        // The first bind inflates and caches the views in the tag, and later binds reuse them.
        if (convertView == null) {
            holder = new PromoteAppImageViewHolder();
            convertView = inflater.inflate(R.layout.promote_layout_android, null);
            holder.authorView = (TextView) convertView.findViewById(R.id.promoteAuthor);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.promoteDescription);

            holder.downloadButton = (TextView) convertView.findViewById(R.id.promoteDownloadBtn);
            holder.icon = (ImageView) convertView.findViewById(R.id.promoteImg);
            holder.sizeView = (TextView) convertView.findViewById(R.id.promoteSize);
            holder.titleView = (TextView) convertView.findViewById(R.id.promoteTitle);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.infoPromoteLayout);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.download_progress);
            holder.progressIndicator = (TextView) convertView.findViewById(R.id.progressDlIndicator);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.giftIcon);
            holder.bottomPadding = convertView.findViewById(R.id.bottom_padding);

            convertView.setTag(holder);
        } else {
            holder = (PromoteAppImageViewHolder) convertView.getTag();
        }


        // Authors longer than 10 characters are cut to 10 plus "..", so "ABCDEFGHIJKL" shows as
        // "ABCDEFGHIJ..".
        holder.authorView.setText(item.author.length() > 10 ? (item.author.substring(0, 10) + "..") : item.author);
        holder.authorView.setTypeface(regularTypeface);

        holder.descriptionView.setText(item.short_description);
        holder.descriptionView.setTypeface(descriptionTypeface);


        // GONE removes the padding's space on the last row. Both branches set it because rows are
        // recycled.
        if (item.lastPosition) {
            holder.bottomPadding.setVisibility(View.GONE);
        } else {
            holder.bottomPadding.setVisibility(View.VISIBLE);
        }

        // Clearing the background keeps a placeholder from an earlier bind, with images off, from
        // showing behind the loaded icon.
        if (AppVnApplication.loadImages) {
            holder.icon.setBackgroundDrawable(null);
            imageLoader.displayImage(item.avatar, holder.icon, imageOptions);
        } else {
            Log.e("PromoteAppAdapter", "set default icon image");
            holder.icon.setBackgroundResource(R.drawable.misc_letter_a);
        }

        holder.sizeView.setText(item.size);
        holder.sizeView.setTypeface(regularTypeface);

        holder.titleView.setText(item.title);
        // A TextView only runs a marquee while it is selected, so this lets a long title scroll
        // when the layout sets marquee ellipsizing.
        holder.titleView.setSelected(true);
        holder.titleView.setTypeface(titleTypeface);

        holder.downloadButton.setTypeface(titleTypeface);
        // This setButtonStyle never sets text, so each branch below sets the label itself.
        setButtonStyle(holder.downloadButton);
        // Installed apps get status 2 and Update when the version comparison exceeds 1, otherwise
        // status 1 and Open. Uninstalled apps get status 0 and Download.
        if (AppVnApplication.installedVersions.containsKey(item.packageName)) {
            if (SessionManager.compareVersionNames(AppVnApplication.installedVersions.get(item.packageName), item.versionId) > 1) {
                item.localAppStatus = 2;
                holder.downloadButton.setText(R.string.update_short);
            } else {
                item.localAppStatus = 1;
                holder.downloadButton.setText(R.string.open);
            }

            holder.giftIcon.setVisibility(View.GONE);

        } else {
            // The Download label is set before the giftbox check, so both uninstalled cases show
            // it.
            holder.downloadButton.setText(R.string.download);
            if (item.giftbox > 0) {
                holder.giftIcon.setVisibility(View.VISIBLE);
                item.localAppStatus = 0;
            } else {
                holder.giftIcon.setVisibility(View.GONE);
                setButtonStyle(holder.downloadButton);
                item.localAppStatus = 0;
            }


        }

        final PromoteAppImageViewHolder captured = holder;

        // Invalid package names are only logged. Status 1 opens through onPreviewReady. Other
        // statuses switch the row to progress at once and report the item through onPromoteShared
        // with an empty label.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!TextUtils.isEmpty(item.packageName) && item.packageName != null && !item.packageName.equalsIgnoreCase("null")) {
                    if (item.localAppStatus == 1) {
                        if (listener != null) {
                            listener.onPreviewReady(item.packageName);
                        }
                    } else {
                        if (listener != null) {
                            captured.progressBar.setVisibility(View.VISIBLE);
                            captured.infoLayout.setVisibility(View.INVISIBLE);
                            captured.progressIndicator.setVisibility(View.VISIBLE);
                            captured.downloadButton.setText(R.string.pause_download);
                            setButtonStyle(captured.downloadButton);
                            listener.onPromoteShared(item, "");
                        }
                    }
                } else {
                    Log.e("Adapter", "PackageName  is invalid");
                }
            }
        });

        // Row taps report the item through onPromoteClicked, independent of the button state.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPromoteClicked(item, "");
                }
            }
        });

        // A progress entry has the form "received@total@id@status". Malformed entries throw, and a
        // total of 0 shows no progress.
        if (AppVnApplication.downloadProgress.containsKey(item.packageName)) {
            String progress = AppVnApplication.downloadProgress.get(item.packageName);
            String[] strings = progress.split("@");
            final long receivedSize = Long.parseLong(strings[0]);
            final long totalSize = Long.parseLong(strings[1]);
            final long downloadId = Long.parseLong(strings[2]);
            final int downloadStatus = Integer.parseInt(strings[3]);

            // When a progress entry exists, the info layout gives way to the progress bar and
            // text, and the listeners below replace the button listener set above.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.INVISIBLE);
            holder.progressIndicator.setVisibility(View.VISIBLE);
            // For example, 5,000,000 received of 20,000,000 gives 25. 100L keeps the
            // multiplication in long range.
            holder.progressBar.setProgress(totalSize > 0 ? (int) (100L * receivedSize / totalSize) : 0);
            holder.progressIndicator.setText(String.format(progressFormat, AppUtil.formatFileSize((double) receivedSize), AppUtil.formatFileSize((double) totalSize)));

            // 193 marks a paused download
            if (downloadStatus == DownloadProvider.STATUS_PAUSED) {
                // When paused, the button keeps its earlier label. A click relabels it pause and
                // resumes with logging off.
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        captured.downloadButton.setText(R.string.pause_download);
                        requestDownload(downloadId, false);
                        setButtonStyle(captured.downloadButton);
                    }
                });
            } else {
                // While the download is active, the button shows pause. A click relabels it
                // Download and pauses with logging on.
                holder.downloadButton.setText(R.string.pause_download);
                setButtonStyle(holder.downloadButton);

                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        captured.downloadButton.setText(R.string.download);
                        setButtonStyle(captured.downloadButton);
                        requestDownload(downloadId, true);
                    }
                });
            }

        } else {
            // Without an entry, any progress views left from a recycled row are reset to the info
            // layout.
            holder.downloadButton.setTextColor(Color.parseColor("#ffffff"));
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.progressIndicator.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }


    private class PromoteAppImageViewHolder {
        private TextView titleView;
        private TextView authorView;
        private ImageView icon;
        private TextView descriptionView;
        private TextView sizeView;
        private LinearLayout infoLayout;
        private ImageView giftIcon;
        private ProgressBar progressBar;
        private TextView progressIndicator;
        private TextView downloadButton;
        private View bottomPadding;
    }


    /**
     * Applies only the background selector, white text and padding; callers set the label
     * separately.
     */
    private void setButtonStyle(TextView bt) {
        bt.setBackgroundResource(R.drawable.btn_full_blue_download_selector);
        bt.setTextColor(Color.parseColor("#ffffff"));
        bt.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }


    /**
     * Routes both pause and resume to onContentToggled. The flag tells the listener whether to
     * log.
     */
    private void requestDownload(long apkId, boolean shouldSendLog) {
        if (listener != null) {
            listener.onContentToggled(apkId, shouldSendLog);
        }
    }
}
