/*
 * Adapter row showing a titled strip of up to four downloaded wallpaper thumbnails from a
 * DownloadedListWallStore, with a view-more link that opens the full downloaded list. Each
 * thumbnail is loaded from its file path by the shared image loader. Tapping one reads the image
 * header and, if it parses, opens a dialog to show details, delete, set as wallpaper or view full
 * screen. Deleting removes the file and the store entry at the thumbnail's position, then calls
 * the action listener.
 */
package app.hunter.com.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.WallFullImageDownloaded;
import app.hunter.com.WallpaperDownloadedActivity;
import app.hunter.com.listeners.ActionListener;
import app.hunter.com.model.DownloadedListWallStore;
import app.hunter.com.util.ImageInfo;
import app.hunter.com.view.ScreenShotUniversalImageView;
import app.hunter.com.wallpapers.dialogs.FileDetailsDialog;
import app.hunter.com.wallpapers.utils.CommonUtils;
import app.hunter.com.wallpapers.utils.DialogUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;

public class DownloadedWallpaperItem implements AdapterItem {
    private FragmentActivity activity;
    private Typeface titleTypeface;
    private ActionListener listener;
    private Typeface bodyTypeface;

    private DownloadedListWallStore downloadedStore;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions;

    public static final String IMAGE_PATH = "image_path";

    private String title;
    /**
     * Caps how many thumbnails are shown and also sets the threshold for the view-more link: a
     * count above it keeps the link.
     */
    private static int maxThumbnails = 4;


    public DownloadedWallpaperItem(FragmentActivity activity, DownloadedListWallStore downloadedStore,
                                   Typeface titleTypeface, Typeface primaryButtonFont, Typeface secondaryButtonFont,
                                   DisplayImageOptions postImageOptions,  ActionListener listener) {
        this.activity = activity;
        this.downloadedStore = downloadedStore;
        this.titleTypeface = titleTypeface;
        this.bodyTypeface = primaryButtonFont;
        this.imageOptions = postImageOptions;
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        // The row type is the PROMOTE_WALLPAPER ordinal of MixedItemAdapter2's enum, so it must
        // fall within that adapter's view type count.
        return MixedItemAdapter2.PromoteType.PROMOTE_WALLPAPER.ordinal();
    }

    @Override
    public View inflateView(LayoutInflater inflater, View view) {
        ViewHolder holder;
        // A fresh row is inflated on every call and replaces the passed view, so rows are not
        // recycled.
        view = inflater.inflate(R.layout.downloaded_promote_wall, null);

        holder = new ViewHolder();
        holder.mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.viewMoreView = (TextView) view.findViewById(R.id.view_more);
        holder.container = (LinearLayout) view.findViewById(R.id.container);

        holder.titleView.setTypeface(titleTypeface);
        holder.viewMoreView.setTypeface(titleTypeface);
        view.setTag(holder);
        holder.viewMoreView.setBackgroundResource(R.color.app_indicator_wallpaper);

        // Title text is the store's title followed by its count in parentheses; for example, a
        // count of 7 gives "...(7)".
        holder.titleView.setText(downloadedStore.getTile() + "(" + downloadedStore.getCount() + ")");
        holder.viewMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WallpaperDownloadedActivity.class);
                activity.startActivity(intent);
            }
        });

        // A count of 4 or less hides the link, while a count of 7 keeps it visible.
        if(downloadedStore.getCount() <= maxThumbnails) {
            holder.viewMoreView.setVisibility(View.GONE);
        }

        // A null or empty list hides the whole row and returns early, before any thumbnail is
        // added.
        if(downloadedStore.getListItems() == null || downloadedStore.getListItems().size() <= 0) {
            view.setVisibility(View.GONE);
            holder.mainLayout.setVisibility(View.GONE);
            return view;
        }
        
	        view.setVisibility(View.VISIBLE);
	
	        // Shows min(count, 4) thumbnails: a count of 7 gives 4 and a count of 3 gives 3. The
	        // list must hold at least that many paths, because entries are read by index.
	        int max = maxThumbnails;
	        if(downloadedStore.getCount() < maxThumbnails) {
	            max = downloadedStore.getCount();
	        }
	
	        for (int i = 0; i < max; ++i) {
	            String imagePath = downloadedStore.getListItems().get(i);
	            addScreenshot(inflater, holder.container, imagePath, i);
	        }

        return view;
    }

    /**
     * position is the index in the store's list, captured here so a later delete removes that same
     * entry.
     */
    private void addScreenshot(LayoutInflater inflater, LinearLayout container, final String imagePath, final int position) {
        View imageLayout = inflater.inflate(R.layout.screenshot_image_layout, null);
        ScreenShotUniversalImageView img = (ScreenShotUniversalImageView) imageLayout.findViewById(R.id.screenshot_image);

        // Loaded as a file URI through the image loader; the path is appended after "file://".
        imageLoader.displayImage("file://" + imagePath, img, imageOptions);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWallpaperOptions(imagePath, position);
            }
        });

        container.addView(imageLayout);
    }

    /**
     * Nothing is shown unless ImageInfo parses the header. Width and height come from that parse
     * and are fixed into the resolution text now.
     */
    private void showWallpaperOptions(String imagePath, final int position) {
        final File file = new File(imagePath);
        final String path = imagePath;
        // The name is the text after the last '/', so /sdcard/w/a.jpg gives a.jpg; with no slash,
        // the whole path is used.
        final String fileName = path.substring(path.lastIndexOf("/") + 1);
        try {
            ImageInfo dr = new ImageInfo();
            dr.setInput((new FileInputStream(path)));
            // Only the dimensions are needed, so image counting and comment collection are
            // switched off before check.
            dr.setDetermineImageNumber(false);
            dr.setCollectComments(false);
            if (dr.check()) {
                final String resolution = "Resolution: " + dr.getWidth() + " x " + dr.getHeight();
                DialogUtils.showDialog(activity,
                        fileName,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Size is measured when Details is tapped, in units of 1000 bytes:
                                // 2,500,000 bytes shows as 2500KB.
                                final String size = "Size: " + (file.length() / 1000) + "KB";
                                FileDetailsDialog detailsDialog = new FileDetailsDialog();
                                detailsDialog.setCancelable(true);
                                detailsDialog.setTypefaces(bodyTypeface, titleTypeface, bodyTypeface);
                                Bundle args = new Bundle();
                                args.putString(FileDetailsDialog.KEY_TITLE, activity.getString(R.string.details));
                                args.putString(FileDetailsDialog.KEY_FILE_NAME, fileName);
                                args.putString(FileDetailsDialog.KEY_SIZE, size);
                                args.putString(FileDetailsDialog.KEY_PATH, path);
                                args.putString(FileDetailsDialog.KEY_RESOLUTION, resolution);
                                detailsDialog.setArguments(args);
                                detailsDialog.show(activity.getSupportFragmentManager(), FileDetailsDialog.TAG);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Delete runs in this order: file on disk, store entry at the
                                // captured position, listener callback, then a success toast.
                                CommonUtils.deleteFile(activity, path);
                                downloadedStore.deleteItem(position);
                                listener.onAction();
                                AppVnApplication.showToast(activity.getResources().getString(R.string.deleted_file_success), AppVnApplication.ToastType.INFO);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Set-as-wallpaper passes the absolute form of the file path.
                                CommonUtils.setWallpaperFromFile(activity, file.getAbsolutePath());
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, WallFullImageDownloaded.class);
                                // The full-screen viewer receives the path under IMAGE_PATH.
                                intent.putExtra(IMAGE_PATH, path);
                                activity.startActivity(intent);
                            }
                        },
                        true);
            }
        } catch (Exception ex) {
            // unreadable image: no options are shown
        }

    }

    /**
     * Holds the row's subviews and is stored as the view's tag.
     */
    private class ViewHolder {
        RelativeLayout mainLayout;
        TextView titleView;
        TextView viewMoreView;
        LinearLayout container;
    }

}
