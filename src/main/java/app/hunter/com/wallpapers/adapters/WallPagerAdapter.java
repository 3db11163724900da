/*
 * Supplies the full-screen pages of a ViewPager, one per wallpaper in the list held by
 * AppVnApplication. instantiateItem inflates a zoomable image page and shows the preview bitmap on
 * the page at the current position, or else a default image. It then has Glide load the full image
 * from the server URL built from the item's description. setCurrentPosition should come before the
 * pages are built; otherwise currentPosition is 0 and no preview bitmap is set.
 */
package app.hunter.com.wallpapers.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.network.RequestManager;
import app.hunter.com.wallpapers.model.DownloadItem;

import com.bumptech.glide.Glide;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class WallPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private Bitmap initialBitmap;
    private int currentPosition;
    private View currentView;

    public WallPagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public DownloadItem getWallpaper(int position) {
        // Gives null when no list is set or the index is past its end.
        if (AppVnApplication.getWallpapers() == null || position >= AppVnApplication.getWallpapers().size()) return null;
        return AppVnApplication.getWallpapers().get(position);
    }

    public void setCurrentPosition(int currentPosition) {
        // The preview bitmap is taken at the same moment as the position, so it is shown only on
        // that page.
        this.initialBitmap = AppVnApplication.getPreviewBitmap();
        this.currentPosition = currentPosition;
    }

    @Override
    public int getCount() {
        // The pager has no pages while the shared list is null.
        return AppVnApplication.getWallpapers() != null ? AppVnApplication.getWallpapers().size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Overwritten on every call; because the pager also builds neighbouring pages, it holds
        // the last page built, not always the visible one.
        currentView = inflater.inflate(R.layout.layout_item_wall_viewpager, container, false);
        final ImageViewTouch imageView = (ImageViewTouch) currentView.findViewById(R.id.ivViewPager);
        final ProgressBar progressBar = (ProgressBar) currentView.findViewById(R.id.prbViewPager);
        DownloadItem item = AppVnApplication.getWallpapers().get(position);
        // A non-empty description is turned into the image URL; an empty one means no network load
        // happens.
        if (!TextUtils.isEmpty(item.getDescription())) {
            Log.i("WallDetailFull", "start load..");
            progressBar.setVisibility(View.VISIBLE);
            // Only the page at the current position starts from the preview bitmap, so the full
            // image replaces a matching picture instead of a placeholder.
            if(position == currentPosition && initialBitmap != null && imageView != null && imageView.getParent() != null){
                imageView.setImageBitmap(initialBitmap);
            }else {
                Log.i("WallDetailFull", "set image default");
                imageView.setImageResource(R.drawable.default_wall);
            }

            // The Glide target hides the progress bar once the image is ready and, on failure,
            // shows a fallback drawable first.
            Glide.with(context).load(RequestManager.serverUrl(item.getDescription())).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageView){
                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    imageView.setImageResource(R.drawable.ic_loadxam);
                    Log.i("FullDetailFull", "onLoadFail image." + (e.getMessage() != null ? e.getMessage() : ""));
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // Without a description, only the current page gets the preview bitmap; other pages
            // keep what the layout defines.
            if(position == currentPosition){
                if(initialBitmap != null && imageView != null)imageView.setImageBitmap(initialBitmap);
            }
        }
        ((ViewPager) container).addView(currentView, 0);
        return currentView;
    }

    /**
     * Removes the page view added in instantiateItem, using the view passed back as the key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
