package app.hunter.com.listeners;

import android.graphics.Bitmap;

import app.hunter.com.model.PromoteItem;
import app.hunter.com.wallpapers.model.DownloadItem;

import java.util.ArrayList;

/**
 * Callback for image-related events.
 */
public interface ImageListener {

    /**
     * Called when an image is selected/toggled.
     */
    void onContentToggled(long position, boolean isSelected);

    /**
     * Called when a promo is clicked.
     */
    void onPromoteClicked(PromoteItem item, String id);

    /**
     * Called when wallpapers are loaded.
     */
    void onWallpapersLoaded(ArrayList<DownloadItem> wallpapers, Bitmap image);

    /**
     * Called when image preview is available.
     */
    void onPreviewReady(String imagePath);

    /**
     * Called when index/name is updated.
     */
    void onIndexedUpdate(int position, String name);

    /**
     * Called when a promote is shared.
     */
    void onPromoteShared(PromoteItem item, String title);
}
