/*
 * Binds ContentItemInfo entries to app rows showing icon, title, author, size, version and rating,
 * and routes a single action button to opening, updating or downloading the app. Each bind checks
 * the device to set the item's localAppStatus, then looks the package up in the shared
 * AppVnApplication.downloadProgress map to switch the row into a progress display with pause and
 * resume handling. Downloads start through the ContentOptionsListener, pauses and resumes go as
 * intents to the ObserverManager service, and a login dialog may come first for users without a
 * token. onStatusChanged and onProgressChanged redraw the whole list so getView can read the
 * latest progress.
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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for a list of content items with download controls.
 */
public class ContentItemAdapter2 extends ArrayAdapter<ContentItemInfo> {
    private LayoutInflater inflater;
    private ArrayList<ContentItemInfo> items;
    /**
     * Loaded once in the constructor from the app's font assets and reused for every row.
     */
    private Typeface regularTypeface, mediumTypeface, lightTypeface;
    private ContentOptionsListener downloader;
    private FragmentActivity activity;
    /**
     * layoutResId is the constructor's resource id, inflated for each new row; the two margins are
     * read in pixels from dimension resources and become the action button's padding in
     * styleButton.
     */
    private int layoutResId, parentMargin, componentMargin;

    // Request code for the login notice dialog
    private static int requestCode = 10;

    public ContentItemAdapter2(FragmentActivity activity, int textViewResourceId, ArrayList<ContentItemInfo> items, ContentOptionsListener downloader) {
        super(activity, textViewResourceId, items);
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        regularTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
        lightTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf");
        this.downloader = downloader;
        this.layoutResId = textViewResourceId;
        componentMargin = activity.getResources().getDimensionPixelSize(R.dimen.margin_component);
        parentMargin = activity.getResources().getDimensionPixelSize(R.dimen.margin_parent);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContentItemInfo getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the list read by getCount, getItem and getView; the ArrayAdapter's own list from
     * the constructor is left unchanged, and no redraw is requested here.
     */
    public void setItems(ArrayList<ContentItemInfo> items) {
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContentViewHolder holder;
        if (convertView == null) {
            // Inflated from the constructor's layout id, so one adapter class can drive different
            // row layouts; a view missing from a layout comes back null from findViewById, which
            // is why rating and description are null-checked later.
            convertView = inflater.inflate(layoutResId, null);
            holder = new ContentViewHolder();
            holder.image = (FadeInNetworkImageView) convertView.findViewById(R.id.appImage);
            holder.title = (TextView) convertView.findViewById(R.id.appTitle);
            holder.author = (TextView) convertView.findViewById(R.id.appAuthor);
            holder.version = (TextView) convertView.findViewById(R.id.appVer);
            holder.size = (TextView) convertView.findViewById(R.id.appSize);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.userPlayed = (TextView) convertView.findViewById(R.id.user_played);
            holder.downloadButton = (TextView) convertView.findViewById(R.id.downloadAppBtn);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.download_progress);
            holder.progressText = (TextView) convertView.findViewById(R.id.progressDlIndicator);
            holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.giftIcon);
            convertView.setTag(holder);
        }
        else
            holder = (ContentViewHolder) convertView.getTag();

        // A null entry leaves the recycled row showing whatever it held before.
        if (getItem(position) == null) return convertView;

        // With image loading off, no image is requested and a placeholder background is shown;
        // otherwise the background is cleared first so a placeholder left on a recycled row does
        // not show behind the loaded icon.
        if (AppVnApplication.loadImages) {
            holder.image.setBackgroundDrawable(null);
            holder.image.setImageUrl(getItem(position).getAvatar(), RequestManager.getImageLoader());
        }
        else {
            holder.image.setBackgroundResource(R.drawable.no_image);
        }
        holder.title.setText(getItem(position).getTitle());
        holder.title.setTypeface(mediumTypeface);
        holder.author.setText(getItem(position).getAuthor());
        holder.author.setTypeface(regularTypeface);
        // Average rating, or 0 when nobody has rated, which avoids dividing by zero; a sum of 20
        // over 4 ratings gives 5.
        float rating = getItem(position).getTotalRate() > 0 ?
                getItem(position).getSumRate() / getItem(position).getTotalRate() : 0;
        holder.size.setText(activity.getResources().getString(R.string.file_size_param,
                AppUtil.formatFileSize(getItem(position).getSize())));
        holder.size.setTypeface(regularTypeface);
        holder.version.setText("Ver: " + getItem(position).getVersion());
        holder.version.setTypeface(regularTypeface);
        holder.description.setTypeface(lightTypeface);
        // When the user_played text is empty the description is shown and the user_played view is
        // hidden, otherwise the reverse; INVISIBLE rather than GONE keeps both views holding their
        // space so the row does not shift.
        if (TextUtils.isEmpty(getItem(position).getUser_played())) {
            holder.description.setText(getItem(position).getDescription());
            holder.userPlayed.setVisibility(View.INVISIBLE);
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.userPlayed.setText(getItem(position).getUser_played());
            holder.userPlayed.setVisibility(View.VISIBLE);
            holder.description.setVisibility(View.INVISIBLE);
        }
        // The description view is then given the user_played text whenever that text exists, even
        // though it is invisible in that case.
        if (holder.description != null) {
            if (TextUtils.isEmpty(getItem(position).getUser_played())) {
                holder.description.setText(getItem(position).getDescription());
            }else holder.description.setText(getItem(position).getUser_played());
        }
        if(holder.rating != null)
            holder.rating.setRating(rating);
        // localAppStatus written here is read by the click handler: 1 means installed and the
        // button opens the app, 2 means installed and isNewerVersion reported true so the button
        // reads update, 0 means not installed; the gift icon shows only for uninstalled items with
        // a positive giftbox count.
        if (AppUtil.isPackageInstalled(activity, items.get(position).getPackageName())) {
            if (AppUtil.isNewerVersion(activity, items.get(position).getPackageName(),items.get(position).getVersion())) {
                holder.downloadButton.setText(R.string.update_short);
                items.get(position).localAppStatus = 2;
            } else {
                holder.downloadButton.setText(R.string.open);
                items.get(position).localAppStatus = 1;
            }
            holder.giftIcon.setVisibility(View.GONE);
        } else {
            if (items.get(position).getGiftbox() > 0) {
                holder.downloadButton.setText(R.string.download);
                items.get(position).localAppStatus = 0;
                holder.giftIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadButton.setText(R.string.download);
                holder.giftIcon.setVisibility(View.GONE);
                items.get(position).localAppStatus = 0;
            }
        }

        // Set on every bind because a recycled row still carries the previous item's listener; the
        // download-progress block below may replace it again.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Any status other than 1, including the update status 2, goes through the
                // download path.
                if (getItem(position).localAppStatus == 1) {
                    Intent openApp = activity.getPackageManager().getLaunchIntentForPackage(getItem(position).getPackageName());
                    // A package with no launchable activity yields a null intent, in which case
                    // the click does nothing.
                    if (openApp != null && activity != null ) {
                        activity.startActivity(openApp);
                    }
                }
                else {
                    // Checks run in order: no network shows a toast; a language group other than
                    // "vn" opens the item's root link in whatever app handles it, ignoring a
                    // missing handler; a missing login token shows the login dialog; only then
                    // does the download start.
                    if (!AppUtil.isNetworkConnected(activity)) {
                        AppVnApplication.showToast(activity.getResources().getString(R.string.no_internet),
                                AppVnApplication.ToastType.INFO);
                    } else if (!AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getItem(position).getRootLink())));
                        } catch (ActivityNotFoundException e) {
                        }
                    } else if (!AppVnApplication.hasLoggedInToken()) {
                        // require login notice if user has not logged in
                        showLoginDialog(getItem(position), position);
                    } else { // click download
                        // The item is marked as downloading right after it is handed to the
                        // downloader.
                        downloader.onActionFull("android", getItem(position), position, "");
                        getItem(position).isDownloading = true;
                    }
                }
            }
        });

        // downloading: value is "downloaded@total@downloadId@status"
        if (AppVnApplication.downloadProgress != null && items.get(position).getPackageName() != null
                && AppVnApplication.downloadProgress.containsKey(items.get(position).getPackageName())) {
            // The four '@'-separated fields are parsed in order; downloaded 512 and total 2048
            // give 512 * 100 / 2048 = 25 percent. Multiplying before dividing matters with long
            // arithmetic, since 512 / 2048 alone would truncate to 0.
            String downloadInfo = AppVnApplication.downloadProgress.get(items.get(position).getPackageName());
            String[] splitIfo = downloadInfo.split("@");
            final long downloaded = Long.parseLong(splitIfo[0]);
            final long total = Long.parseLong(splitIfo[1]);
            final long downloadId = Long.parseLong(splitIfo[2]);
            final int status =  Integer.parseInt(splitIfo[3]);
            holder.progressBar.setProgress((int) (downloaded * 100 / total));
            holder.progressText.setText(activity.getResources().getString(R.string.downloaded_per_total,
                    AppUtil.formatFileSize(downloaded), AppUtil.formatFileSize(total)));
            // Size, author and version are hidden so the progress bar and progress text show in
            // their place.
            holder.size.setVisibility(View.INVISIBLE);
            holder.author.setVisibility(View.INVISIBLE);
            holder.version.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            // 193: download paused
            if (status == DownloadProvider.STATUS_PAUSED) {
                // The holder is copied to a final local so the anonymous listener can reach it.
                // Clicking a paused row sends a resume request and switches the label to the pause
                // text at once, before any progress update arrives.
                final ContentViewHolder finalHolder = holder;
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        finalHolder.downloadButton.setText(R.string.pause_download);
                        toggleDownload(downloadId, false);
                        styleButton(finalHolder.downloadButton);
                    }
                });
            } else {
                // For a running download the button reads as pause; clicking it sets the download
                // label right away and sends a pause request.
                holder.downloadButton.setText(R.string.pause_download);
                final ContentViewHolder finalHolder = holder;
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        finalHolder.downloadButton.setText(R.string.download);
                        styleButton(finalHolder.downloadButton);
                        toggleDownload(downloadId, true);
                    }
                });
                styleButton(holder.downloadButton);
            }

        } else {
            // With no entry in the progress map the row returns to its normal layout, undoing any
            // progress display a recycled view may still show.
            holder.size.setVisibility(View.VISIBLE);
            holder.author.setVisibility(View.VISIBLE);
            holder.version.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(0);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressText.setText(activity.getResources().getString(R.string.processing));
            holder.progressText.setVisibility(View.INVISIBLE);
            styleButton(holder.downloadButton);
        }
        return convertView;
    }

    /**
     * Padding is applied after the background because assigning a background drawable can replace
     * the view's padding.
     */
    private void styleButton(TextView view) {
        view.setBackgroundResource(R.drawable.btn_blue_selector);
        view.setTextColor(Color.parseColor("#ffffff"));
        view.setPadding(parentMargin, componentMargin, parentMargin, componentMargin);
    }

    /**
     * Both dialog buttons are matched by the static requestCode and receive the clicked item; the
     * positive button opens LoginActivity, while the negative button still starts the download for
     * this position and marks the item as downloading.
     */
    private void showLoginDialog(ContentItemInfo item, final int position) {
        final ISimpleDialogListener cancelDlListener = new ISimpleDialogListener() {
            @Override
            public void onPositiveButtonClicked(int requestCode, Object item) {
                // Reacts only to a dialog shown with this adapter's request code.
                if (ContentItemAdapter2.requestCode == requestCode) {
                    Log.e(TAG, "onPositiveButtonClicked-" + (((ContentItemInfo) item).getTitle()));
                    Intent openLogin = new Intent(activity, LoginActivity.class);
                    activity.startActivity(openLogin);
                }
            }
            @Override
            public void onNegativeButtonClicked(int requestCode, Object item) {
                if (ContentItemAdapter2.requestCode == requestCode) {
                    Log.e(TAG, "onNegativeButtonClicked-" + (((ContentItemInfo) item).getTitle()));
                    downloader.onActionFull("android", getItem(position), position, "");
                    getItem(position).isDownloading = true;
                }
            }
            @Override
            public void onNeutralButtonClicked(int requestCode, Object item) {
            }
        };

        String message = activity.getString(R.string.login_notice);
        // Labels are upper-cased with Locale.US so the result does not depend on the device's
        // language rules.
        String okLabel = activity.getString(R.string.ok).toUpperCase(Locale.US);
        String cancelLabel = activity.getString(R.string.close).toUpperCase(Locale.US);
        ConfirmDialogs.showConfirmWithReturnValue(activity, activity.getSupportFragmentManager(),
                message, okLabel, cancelLabel, requestCode, item, cancelDlListener);
    }

    /**
     * Passes the pause or resume to the ObserverManager service as an action string plus the
     * download_id extra; the service, not this adapter, acts on the download.
     */
    private void toggleDownload(long downloadId, boolean pause) {
        Intent intent = new Intent(activity, ObserverManager.class);
        if (pause) {
            intent.setAction("DOWNLOAD_PAUSE");
        } else {
            intent.setAction("DOWNLOAD_RESUME");
        }
        intent.putExtra("download_id", downloadId);
        activity.startService(intent);
    }

    /**
     * Both callbacks ignore their arguments and redraw every row, since getView reads the current
     * status and progress from AppVnApplication.downloadProgress.
     */
    public void onStatusChanged(String packageName){
        notifyDataSetChanged();
    }

    public void onProgressChanged(long total, long downloaded, String packageName) {
        notifyDataSetChanged();
    }

    private static final String TAG = "onPositiveButtonClicked";

    /**
     * Holds one row's child views, stored in the row's tag so findViewById runs only when a row is
     * first inflated.
     */
    public static class ContentViewHolder {
        private FadeInNetworkImageView image;
        private TextView title;
        private TextView version;
        private TextView size;
        private TextView author;
        private TextView description;
        private TextView userPlayed;
        private TextView downloadButton;
        private ProgressBar progressBar;
        private TextView progressText;
        private ImageView giftIcon;
        private RatingBar rating;
    }
}
