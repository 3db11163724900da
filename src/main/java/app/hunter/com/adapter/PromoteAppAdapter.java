/*
 * Binds one promoted app from a PromoteItem into a recycled list row. The row shows an icon, a
 * title, a shortened author, a description or player count, a size, and a download button whose
 * label and click action depend on whether the app is installed, outdated or mid-download. The
 * host adapter calls getViewType to pick the row kind and inflateView to build or reuse the row.
 * inflateView writes item.localAppStatus, which the button's click handler reads later to choose
 * between opening the app and starting a download. Installed versions and download progress come
 * from static maps on AppVnApplication keyed by package name, and clicks are reported to the
 * ImageListener when one is set.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.download.DownloadProvider;
import app.hunter.com.listeners.ImageListener;
import app.hunter.com.model.PromoteItem;

public class PromoteAppAdapter implements AdapterItem {
    private Typeface titleTypeface;
    private Typeface regularTypeface;
    /**
     * Format string that receives two formatted sizes, received first and total second, for the
     * progress text.
     */
    private String progressFormat;
    /**
     * Button padding, reapplied by setButtonStyle each time the button is restyled.
     */
    private int paddingVertical;
    private int paddingHorizontal;
    /**
     * The single item this instance binds; inflateView also writes its localAppStatus.
     */
    private PromoteItem item;
    private ImageListener listener;
    private Context context;
    private Typeface descriptionTypeface;

    public PromoteAppAdapter(Context context, Typeface titleTypeface,
                             Typeface regularTypeface,
                             Typeface descriptionTypeface,
                             PromoteItem item,
                             ImageListener listener,
                             String progressFormat, int paddingVertical, int paddingHorizontal) {

        this.item = item;
        this.regularTypeface = regularTypeface;
        this.descriptionTypeface = descriptionTypeface;
        this.titleTypeface = titleTypeface;
        this.listener = listener;
        this.progressFormat = progressFormat;
        this.paddingVertical = paddingVertical;
        this.paddingHorizontal = paddingHorizontal;
        this.context = context;

    }

    @Override
    public int getViewType() {
        // This ordinal is how the host adapter tells this row kind apart when it recycles views.
        return MixedItemAdapter2.PromoteType.PROMOTE_APP.ordinal();
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {
        final PromoteAppViewHolder holder;
        // On first use the layout is inflated and its views are looked up once, then cached in the
        // tag; reused rows take the cached holder and skip findViewById.
        if (convertView == null) {
            holder = new PromoteAppViewHolder();
            convertView = inflater.inflate(R.layout.promote_layout_android, null);
            holder.authorView = (TextView) convertView.findViewById(R.id.promoteAuthor);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.promoteDescription);
            holder.userPlayedView = (TextView) convertView.findViewById(R.id.promoteUserPlayed);
            holder.downloadButton = (TextView) convertView.findViewById(R.id.promoteDownloadBtn);
            holder.icon = (ImageView) convertView.findViewById(R.id.promoteImg);
            holder.sizeView = (TextView) convertView.findViewById(R.id.promoteSize);
            holder.titleView = (TextView) convertView.findViewById(R.id.promoteTitle);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.infoPromoteLayout);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.download_progress);
            holder.progressIndicator = (TextView) convertView.findViewById(R.id.progressDlIndicator);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.giftIcon);
            holder.bottomPadding = convertView.findViewById(R.id.bottom_padding);
            holder.shadowView = convertView.findViewById(R.id.im_shadow);

            convertView.setTag(holder);
        } else {
            holder = (PromoteAppViewHolder) convertView.getTag();
        }


        // Authors over 10 characters keep their first 10 plus "..", so a 14-character name shows
        // as 12 characters. Names of 10 or fewer are shown unchanged.
        holder.authorView.setText(item.author.length() > 10 ? (item.author.substring(0, 10) + "..") : item.author);
        holder.authorView.setTypeface(regularTypeface);

        // With no user_played text, the short description is shown as HTML. Both literal
        // backslash-n sequences and real newlines become <br/>, because Html.fromHtml ignores
        // plain line breaks, so "Fast\nFun" renders on two lines. INVISIBLE rather than GONE keeps
        // both views' space, so the row height stays the same.
        if (TextUtils.isEmpty(item.user_played)) {
            String content = item.short_description.replace("\\n", "<br/>").replace("\n", "<br/>");
            holder.descriptionView.setText(Html.fromHtml(content));
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.userPlayedView.setVisibility(View.INVISIBLE);
        } else {
            holder.userPlayedView.setText(item.user_played);
            holder.descriptionView.setVisibility(View.INVISIBLE);
            holder.userPlayedView.setVisibility(View.VISIBLE);
        }
        holder.descriptionView.setTypeface(descriptionTypeface);

        // Both views are set in both branches because a recycled row may come from a different
        // position.
        if (item.lastPosition) {
            holder.bottomPadding.setVisibility(View.INVISIBLE);
            holder.shadowView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomPadding.setVisibility(View.VISIBLE);
            holder.shadowView.setVisibility(View.GONE);
        }

        // The background is cleared before Glide loads so that a placeholder left from the other
        // branch, on a recycled row, does not stay behind the image.
        if (AppVnApplication.loadImages) {
            holder.icon.setBackgroundDrawable(null);
            Glide.with(context)
                    .load(item.avatar)
                    .into(holder.icon);
        } else {
            Log.e("PromoteAppAdapter", "set default icon image");
            holder.icon.setBackgroundResource(R.drawable.misc_letter_a);
        }

        holder.sizeView.setText(item.size);
        holder.sizeView.setTypeface(regularTypeface);

        holder.titleView.setText(item.title);
        holder.titleView.setTypeface(titleTypeface);

        holder.downloadButton.setTypeface(regularTypeface);
        // This sets the Download label first. The installed branch below overwrites the text, so
        // the call has to come before it.
        setButtonStyle(holder.downloadButton, R.string.download);
        // localAppStatus becomes 2 for update, 1 for open and 0 for not installed. The click
        // handler treats only 1 as "open".
        if (AppVnApplication.installedVersions.containsKey(item.packageName)) {
            // Only a comparison result greater than 1 counts as an update; results of 1 or less
            // fall to open.
            if (SessionManager.compareVersionNames(AppVnApplication.installedVersions.get(item.packageName), item.versionId) > 1) {
                item.localAppStatus = 2;
                holder.downloadButton.setText(R.string.update_short);
            } else {
                item.localAppStatus = 1;
                holder.downloadButton.setText(R.string.open);
            }

            holder.giftIcon.setVisibility(View.GONE);

        } else {
            // The gift icon shows only for apps that are not installed and have a giftbox value
            // above 0.
            if (item.giftbox > 0) {
                holder.giftIcon.setVisibility(View.VISIBLE);
                item.localAppStatus = 0;
            } else {
                holder.giftIcon.setVisibility(View.GONE);
                setButtonStyle(holder.downloadButton, R.string.download);
                item.localAppStatus = 0;
            }


        }


        // Alias of the holder, used by the click handlers to change this row's progress views and
        // button.
        final PromoteAppViewHolder captured = holder;

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Clicks with an empty, null or literal "null" package name are only logged.
                // Status 1 hands the package name to onPreviewReady. Any other status switches the
                // row to its progress view, relabels the button and reports the item through
                // onPromoteShared. The UI change happens only when a listener exists.
                if (!TextUtils.isEmpty(item.packageName) && item.packageName != null && !item.packageName.equalsIgnoreCase("null")) {
                    if (item.localAppStatus == 1) {
                        if (listener != null) {
                            listener.onPreviewReady(item.packageName);
                        }
                    } else {
                        if (listener != null) {
                            // Progress is shown right away, before any downloadProgress entry
                            // exists; a later bind with an entry fills in the real numbers.
                            captured.progressBar.setVisibility(View.VISIBLE);
                            captured.infoLayout.setVisibility(View.INVISIBLE);
                            captured.progressIndicator.setVisibility(View.VISIBLE);

                            setButtonStyle(captured.downloadButton, R.string.pause_download);

                            listener.onPromoteShared(item, "");
                        }
                    }
                } else {
                    Log.e("Adapter", "PackageName  is invalid");
                }
            }
        });

        // Row clicks go to onPromoteClicked whatever the package name or install state.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPromoteClicked(item, "");
                }
            }
        });


        // When a progress entry exists, the listeners set below replace the download-button
        // listener set above, since setOnClickListener keeps only the last one.
        if (AppVnApplication.downloadProgress.containsKey(item.packageName)) {
            String progress = AppVnApplication.downloadProgress.get(item.packageName);
            String[] strings = progress.split("@");
            final long receivedSize = Long.parseLong(strings[0]);
            final long totalSize = Long.parseLong(strings[1]);
            final long downloadId = Long.parseLong(strings[2]);
            final int downloadStatus = Integer.parseInt(strings[3]);

            holder.progressBar.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.INVISIBLE);
            holder.progressIndicator.setVisibility(View.VISIBLE);
            // 100L makes the product a long, so large byte counts do not overflow int. For
            // example, 5,000,000 received of 20,000,000 gives 25.
            holder.progressBar.setProgress((int) (100L * receivedSize / totalSize));
            holder.progressIndicator.setText(String.format(progressFormat, AppUtil.formatFileSize((double) receivedSize), AppUtil.formatFileSize((double) totalSize)));

            // 193 marks a paused download
            if (downloadStatus == DownloadProvider.STATUS_PAUSED) {
                // When paused, the button keeps the label chosen above. A click resumes the
                // download with logging off and relabels the button as pause.
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestDownload(downloadId, false);
                        setButtonStyle(captured.downloadButton, R.string.pause_download);
                    }
                });
            } else {
                // While the download is active, the button offers pause. A click relabels it
                // Download and toggles the download with logging on.
                setButtonStyle(holder.downloadButton, R.string.pause_download);
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setButtonStyle(captured.downloadButton, R.string.download);
                        requestDownload(downloadId, true);
                    }
                });
            }

        } else {
            // Without an entry, the info layout is restored and the progress views are hidden. A
            // recycled row may still show another item's progress.
            holder.downloadButton.setTextColor(Color.parseColor("#ffffff"));
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.progressIndicator.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }


    /**
     * Resets background, white text, padding and label together, so any caller leaves the button
     * in one consistent style.
     */
    private void setButtonStyle(TextView bt, int status) {
        bt.setBackgroundResource(R.drawable.btn_square_app);
        bt.setTextColor(Color.parseColor("#ffffff"));
        bt.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        bt.setText(status);

    }


    /**
     * Both pause and resume go through onContentToggled with the download id. The flag is true
     * when pausing and false when resuming.
     */
    private void requestDownload(long apkId, boolean shouldSendLog) {
        if (listener != null) {
            listener.onContentToggled(apkId, shouldSendLog);
        }
    }

    /**
     * Caches the row's views in the convertView tag so each rebind can skip the lookups.
     */
    private class PromoteAppViewHolder {
        private TextView titleView;
        private TextView authorView;
        public ImageView icon;
        private TextView descriptionView;
        private TextView userPlayedView;
        private TextView sizeView;
        private LinearLayout infoLayout;
        private ImageView giftIcon;
        private ProgressBar progressBar;
        private TextView progressIndicator;
        private TextView downloadButton;
        private View bottomPadding;
        private View shadowView;
    }
}
