/*
 * Shows other apps as icon-and-title rows and passes a tapped item to a ContentItemListener. Icons
 * load through Glide when a Context was given, and through the supplied ImageLoader with its
 * display options otherwise. The second constructor leaves the context null, so an adapter built
 * with it uses that loader. With AppVnApplication.loadImages off, only a placeholder background is
 * set.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.listeners.ContentItemListener;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.view.RecyclingImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MoreByDevAdapter extends BaseAdapter {
    private static final String TAG = "MoreByDevExpandableAdt";
    /**
     * Kept by reference from the constructor; getCount, getItem and each click read it by
     * position.
     */
    private volatile List<ContentItemInfo> items = new ArrayList<>();
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    /**
     * Both constructors overwrite this initial singleton with the loader they are given.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ContentItemListener clickListener;
    private Typeface typeface;
    /**
     * Null when built with the second constructor, which selects the ImageLoader path in getView.
     */
    private Context context;

    public MoreByDevAdapter(Context context, LayoutInflater inflater, List<ContentItemInfo> items, ImageLoader imageLoader, DisplayImageOptions displayOptions,
                     Typeface typeface, ContentItemListener clickListener) {
        this.items = items;
        this.inflater = inflater;
        this.typeface = typeface;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.context = context;
        this.clickListener = clickListener;
    }

    public MoreByDevAdapter(LayoutInflater inflater, List<ContentItemInfo> items,
                            ImageLoader imageLoader, DisplayImageOptions displayOptions, Typeface typeface, ContentItemListener clickListener) {
        this.items = items;
        this.inflater = inflater;
        this.typeface = typeface;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.clickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecommendedHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommended_expandable, parent, false);
            holder = new RecommendedHolder();
            holder.icon = (RecyclingImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            // The typeface is applied only when a row is inflated, since recycled rows keep it.
            holder.name.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            holder = (RecommendedHolder) convertView.getTag();
        }
        if (AppVnApplication.loadImages) {
            // Clears the no_image placeholder a recycled row may carry from the branch below.
            holder.icon.setBackgroundDrawable(null);
            if (context != null) {
                Glide.with(context).load(items.get(position).getAvatar()).into(holder.icon);
            } else {
                imageLoader.displayImage(items.get(position).getAvatar(), holder.icon, displayOptions);
            }
        } else {
            holder.icon.setBackgroundResource(R.drawable.no_image);
        }

        holder.name.setText(items.get(position).getTitle());

        // A tap needs network; without it a toast is shown instead. Otherwise the item at this
        // position, read at click time, goes to onContentItemSelected.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppVnApplication.isNetworkAvailable()) {
                    AppVnApplication.showToastResource(R.string.no_internet, AppVnApplication.MessageType.INFO);
                    return;
                } else {
                    Log.i(TAG,"onclick-pos="+position+" || name="+items.get(position).getTitle());
                    clickListener.onContentItemSelected(items.get(position));
                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay stable across list changes.
        return position;
    }


    private class RecommendedHolder {
        private RecyclingImageView icon;
        private TextView name;
    }
}
