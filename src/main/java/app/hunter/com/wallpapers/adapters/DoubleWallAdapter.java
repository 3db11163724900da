/*
 * Feeds a list view with rows of two wallpaper thumbnails, where row n shows wallpapers 2n and
 * 2n+1 from the list. getView reuses a recycled row through its holder and rebinds both click
 * handlers to the current row index. It then asks the image loader to draw each wallpaper's
 * getVersion() value into its slot. A click takes the bitmap shown in that slot and passes it,
 * with the wallpaper's flat index, to the listener. It then reports the view through
 * CommonUtils.sendViewClick with the ApiClient set up in the constructor.
 */
package app.hunter.com.wallpapers.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.hunter.com.R;
import app.hunter.com.wallpapers.api.ApiClient;
import app.hunter.com.wallpapers.customize.CustomImageGrView;
import app.hunter.com.wallpapers.listener.OnBitmapLoadedListener;
import app.hunter.com.wallpapers.model.DownloadItem;
import app.hunter.com.wallpapers.utils.CommonUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DoubleWallAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the row count follows whatever the list holds at the
     * moment the view asks.
     */
    private ArrayList<DownloadItem> wallpapers = null;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Context context;
    private ApiClient apiClient;
    private OnBitmapLoadedListener listener;

    public DoubleWallAdapter(Context context, ArrayList<DownloadItem> wallpapers, ImageLoader imageLoader, DisplayImageOptions displayOptions, OnBitmapLoadedListener listener) {
        this.wallpapers = wallpapers;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.context = context;
        this.listener = listener;
        // The ApiClient is fetched once from its shared instance and is used only by the click
        // handlers.
        this.apiClient = ApiClient.getInstance().init(this.context, "apiKey");
    }

    @Override
    public int getCount() {
        // Rounds up so an odd last wallpaper still gets a row: 5 wallpapers give 5/2 + 1 = 3 rows,
        // while 4 give 2.
        int size = wallpapers.size();
        return size % 2 > 0 ? size / 2 + 1 : size / 2;
    }

    @Override
    public Object getItem(int i) {
        // Rows do not map to single items, so getItem and getItemId return fixed values and
        // lookups in this class go through getWallpaper.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public DownloadItem getWallpaper(int position) {
        // Returns null past the end instead of throwing; with 5 wallpapers, row 2's second slot
        // asks for index 5 and gets null.
        if (wallpapers.size() <= position) return null;
        return wallpapers.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // A new row is inflated only when none is recycled; otherwise the holder stored in the tag
        // saves the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_wall_gridview, null);
            holder = new GridViewHolder();
            holder.imageView1 = (CustomImageGrView) convertView.findViewById(R.id.ivWall1);
            holder.imageView2 = (CustomImageGrView) convertView.findViewById(R.id.ivWall2);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // A final copy lets the anonymous click handlers capture the holder.
        final GridViewHolder holderTmp = holder;
        // Handlers are replaced on every call because a recycled row may now show another
        // position; each one captures the position it was bound with.
        holder.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is whatever the slot draws at click time, not one kept by the
                // adapter.
                Bitmap bitmap = ((BitmapDrawable)holderTmp.imageView1.getDrawable()).getBitmap();
                // The null check makes a click on a slot with no wallpaper do nothing.
                if (getWallpaper(position * 2) != null) {
                    listener.onBitmapLoaded(position * 2, bitmap);
                    CommonUtils.sendViewClick(context, getWallpaper(position * 2), apiClient);
                }
            }
        });
        holder.imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bitmap bitmap = ((BitmapDrawable)holderTmp.imageView2.getDrawable()).getBitmap();
                if (getWallpaper(position * 2 + 1) != null) {
                    listener.onBitmapLoaded(position * 2 + 1, bitmap);
                    CommonUtils.sendViewClick(context, getWallpaper(position * 2 + 1), apiClient);
                }
            }
        });

        if (wallpapers != null) {
            if (wallpapers.size() > position * 2) {
                DownloadItem item = wallpapers.get(position * 2);
                if (item != null) {
                    holder.imageView1.setVisibility(View.VISIBLE);
                    try {
                        // The image source is the item's getVersion() value; an exception is only
                        // logged, so one bad item does not stop the row from binding.
                        imageLoader.displayImage(item.getVersion(), holder.imageView1, displayOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The second slot loads only when the list has an element for it, so an odd last row
            // hides it.
            if (wallpapers.size() > position * 2 + 1) {
                DownloadItem item = wallpapers.get(position * 2 + 1);
                if (item != null) {
                    holder.imageView2.setVisibility(View.VISIBLE);
                    try {
                        imageLoader.displayImage(item.getVersion(), holder.imageView2, displayOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Cancels any load still running from the row this recycled view showed before, so
                // an old image cannot land in the hidden slot.
                imageLoader.cancelDisplayTask(holder.imageView2);
                holder.imageView2.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Caches the two image views of a row so recycled rows skip the view lookups.
     */
    private class GridViewHolder {
        CustomImageGrView imageView1;
        CustomImageGrView imageView2;
    }
}
