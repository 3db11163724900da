/*
 * Feeds a list view with one wallpaper per row, so the row index and the wallpaper index are the
 * same. getView recycles rows through a holder and has the image loader draw the wallpaper's
 * getVersion() value into the row's image. It also rebinds a click handler that passes the shown
 * bitmap and the index to the listener, then reports the view through CommonUtils.sendViewClick.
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

public class SingleWallAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to the list show up when the view next asks.
     */
    private ArrayList<DownloadItem> wallpapers = null;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Context context;
    private ApiClient apiClient;
    private OnBitmapLoadedListener listener;

    public SingleWallAdapter(Context context, ArrayList<DownloadItem> wallpapers, ImageLoader imageLoader, DisplayImageOptions displayOptions, OnBitmapLoadedListener listener) {
        this.wallpapers = wallpapers;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.context = context;
        this.listener = listener;
        // The ApiClient comes from its shared instance, initialised with this context, and is used
        // only by the click handler.
        this.apiClient = ApiClient.getInstance().init(this.context, "apiKey");
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public Object getItem(int i) {
        return wallpapers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids shift when items are inserted or removed.
        return i;
    }

    public DownloadItem getWallpaper(int position) {
        // Returns null for an index past the end instead of throwing.
        if (wallpapers.size() <= position) return null;
        return wallpapers.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        // Inflates only when no recycled view is given; otherwise the holder kept in the tag is
        // reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_wall_listview, null);
            holder = new ListViewHolder();
            holder.imageView = (CustomImageGrView) convertView.findViewById(R.id.ivWall);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        final ListViewHolder holderTmp = holder;
        // The handler is set again on each call because a recycled row may now stand for another
        // position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bitmap the image view draws at click time.
                Bitmap bitmap = ((BitmapDrawable) holderTmp.imageView.getDrawable()).getBitmap();
                if (getWallpaper(position) != null) {
                    listener.onBitmapLoaded(position, bitmap);
                    CommonUtils.sendViewClick(context, getWallpaper(position), apiClient);
                }

            }
        });
        if (wallpapers != null) {
            // No range check is made here, since the list view asks only for positions below
            // getCount().
            DownloadItem item = wallpapers.get(position);
            if (item != null) {
                holder.imageView.setVisibility(View.VISIBLE);
                try {
                    // An exception from the loader is logged, and the row is still returned.
                    imageLoader.displayImage(item.getVersion(), holder.imageView, displayOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return convertView;
    }

    private class ListViewHolder {
        CustomImageGrView imageView;
    }
}
