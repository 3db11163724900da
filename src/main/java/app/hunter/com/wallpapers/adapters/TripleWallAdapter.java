/*
 * Feeds a list view with rows of three wallpaper thumbnails, where row n shows wallpapers 3n, 3n+1
 * and 3n+2. The rows follow a pattern that repeats every six rows, with one large image on the
 * left and, three rows later, one on the right. getView inflates a new row on every call, picks
 * the layout from the row index, and sizes each slot to match. It then wires click handlers and
 * asks the image loader to draw each wallpaper's getVersion() value. A click passes the shown
 * bitmap and the flat wallpaper index to the listener, then reports the view through
 * CommonUtils.sendViewClick.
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

public class TripleWallAdapter extends BaseAdapter {
    private ArrayList<DownloadItem> wallpapers = null;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Context context;
    private ApiClient apiClient;
    private OnBitmapLoadedListener listener;

    /**
     * Names the three row shapes; the shape is chosen from position % 6 and used only to pick slot
     * sizes.
     */
    private enum RowLayout {
        LageSmallSmall, SmallSmallSmall, SmallSmallLage
    }

    public TripleWallAdapter(Context context, ArrayList<DownloadItem> wallpapers, ImageLoader imageLoader, DisplayImageOptions displayOptions, OnBitmapLoadedListener listener) {
        this.wallpapers = wallpapers;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.context = context;
        this.listener = listener;
        // The ApiClient comes from its shared instance and is used only by the click handlers.
        this.apiClient = ApiClient.getInstance().init(this.context, "apiKey");
    }

    @Override
    public int getCount() {
        int size = wallpapers.size();
        // Rounds up so leftover wallpapers still get a row: 7 wallpapers give 7/3 + 1 = 3 rows,
        // the last holding one image, while 6 give exactly 2.
        return size % 3 > 0 ? size / 3 + 1 : size / 3;
    }

    @Override
    public Object getItem(int i) {
        // Rows do not map to single items, so these return fixed values and lookups go through
        // getWallpaper.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public DownloadItem getWallpaper(int position) {
        // Returns null past the end; with 7 wallpapers, row 2's second slot asks for index 7 and
        // gets null, so its click does nothing.
        if (wallpapers.size() <= position) return null;
        return wallpapers.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final RowLayout layout;
        final RowHolder holder;

        // Every six rows: large image on the left, two plain rows, large image on the right, two plain rows
        switch (position % 6) {
            // Row 6 gives 6 % 6 = 0 and gets the large-left layout again, and row 9 gives 3 and
            // gets large-right.
            case 0:
                layout = RowLayout.LageSmallSmall;
                view = inflater.inflate(R.layout.layout_item_wall_bigimageinleft, null);
                break;
            case 3:
                layout = RowLayout.SmallSmallLage;
                view = inflater.inflate(R.layout.layout_item_wall_bigimageinright, null);
                break;
            default:
                layout = RowLayout.SmallSmallSmall;
                view = inflater.inflate(R.layout.layout_item_wall, null);
                break;
        }
        // convertView is never used: each call inflates one of three layouts chosen by the row
        // index, so a recycled view could have the wrong shape.
        holder = new RowHolder();
        holder.imageView1 = (CustomImageGrView) view.findViewById(R.id.ivWall1);
        holder.imageView2 = (CustomImageGrView) view.findViewById(R.id.ivWall2);
        holder.imageView3 = (CustomImageGrView) view.findViewById(R.id.ivWall3);
        // The sizes match the inflated layout, with the large slot first for large-left rows and
        // third for large-right rows.
        if(layout.equals(RowLayout.LageSmallSmall)){
            holder.setImageSizes(CustomImageGrView.ViewSize.LAGE, CustomImageGrView.ViewSize.SMALL, CustomImageGrView.ViewSize.SMALL);
        }else if(layout.equals(RowLayout.SmallSmallLage)){
            holder.setImageSizes(CustomImageGrView.ViewSize.SMALL, CustomImageGrView.ViewSize.SMALL, CustomImageGrView.ViewSize.LAGE);
        }else{
            holder.setImageSizes(CustomImageGrView.ViewSize.SMALL, CustomImageGrView.ViewSize.SMALL, CustomImageGrView.ViewSize.SMALL);
        }
        view.setTag(holder);

        // The final holder belongs to this new row only, so the handlers can capture it directly.
        holder.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = ((BitmapDrawable) holder.imageView1.getDrawable()).getBitmap();
                // The flat index is three times the row plus the slot offset; row 2's first slot
                // is wallpaper 6.
                if (getWallpaper(position * 3) != null) {
                    listener.onBitmapLoaded(position * 3, bitmap);
                    CommonUtils.sendViewClick(context, getWallpaper(position * 3), apiClient);
                }
            }
        });

        holder.imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = ((BitmapDrawable) holder.imageView2.getDrawable()).getBitmap();
                if (getWallpaper(position * 3 + 1) != null) {
                    listener.onBitmapLoaded(position * 3 + 1, bitmap);
                    CommonUtils.sendViewClick(context, getWallpaper(position * 3 + 1), apiClient);
                }
            }
        });
        holder.imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = ((BitmapDrawable) holder.imageView3.getDrawable()).getBitmap();
                if (getWallpaper(position * 3 + 2) != null) {
                    listener.onBitmapLoaded(position * 3 + 2, bitmap);
                    CommonUtils.sendViewClick(context, getWallpaper(position * 3 + 2), apiClient);
                }
            }
        });

        if (wallpapers != null) {
            // Each slot is filled only when the list reaches its index; otherwise it stays as the
            // new layout inflated it.
            if (wallpapers.size() > position * 3) {
                DownloadItem item = wallpapers.get(position * 3);
                if (item != null) {
                    holder.imageView1.setVisibility(View.VISIBLE);
                    try {
                        // An exception from the loader is logged so that the other slots still
                        // load.
                        imageLoader.displayImage(item.getVersion(), holder.imageView1, displayOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (wallpapers.size() > position * 3 + 1) {
                DownloadItem item = wallpapers.get(position * 3 + 1);
                if (item != null) {
                    holder.imageView2.setVisibility(View.VISIBLE);
                    try {
                        imageLoader.displayImage(item.getVersion(), holder.imageView2, displayOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (wallpapers.size() > position * 3 + 2) {
                DownloadItem item = wallpapers.get(position * 3 + 2);
                if (item != null) {
                    holder.imageView3.setVisibility(View.VISIBLE);
                    try {
                        imageLoader.displayImage(item.getVersion(), holder.imageView3, displayOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return view;
    }

    private class RowHolder {
        CustomImageGrView imageView1;
        CustomImageGrView imageView2;
        CustomImageGrView imageView3;

        /**
         * Applies the three sizes in slot order; all three image views must already be found.
         */
        void setImageSizes(CustomImageGrView.ViewSize size1, CustomImageGrView.ViewSize size2, CustomImageGrView.ViewSize size3){
            this.imageView1.setSize(size1);
            this.imageView2.setSize(size2);
            this.imageView3.setSize(size3);
        }
    }
}
