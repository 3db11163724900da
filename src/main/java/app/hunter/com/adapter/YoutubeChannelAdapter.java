/*
 * Shows a channel's playlists in a list, each row with a thumbnail loaded by Universal Image
 * Loader, a title, a description and a video count. Tapping a row opens the YoutubePlaylistItems
 * activity for that playlist. The constructor loads the fonts and sets up the shared image loader,
 * and getView reuses inflated rows through their ViewHolder tag.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.YoutubePlaylistItems;
import app.hunter.com.model.YoutubePlaylistInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class YoutubeChannelAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<YoutubePlaylistInfo> playlists;
    /**
     * ImageLoader is a process-wide singleton, so this field and any other adapter that calls
     * getInstance share one loader.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    private static final String TAG = "YoutubeChannelAdapter";

    private Typeface regularFont, mediumFont, lightFont;

    public YoutubeChannelAdapter(Context context, ArrayList<YoutubePlaylistInfo> playlists) {
        this.context = context;
        this.playlists = playlists;
        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        // init configures the shared loader with default settings from this context; displayImage
        // needs the loader to be initialised first.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // The no_image drawable shows while loading and for an empty URI, and ic_loadxam shows
        // when loading fails. Images are cached in memory and on disk, decoded as RGB_565 at two
        // bytes per pixel, and rotated by their EXIF orientation.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_image)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.ic_loadxam)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true)
                .considerExifParams(true).build();
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with the parent but with attach set to false gives the row the list's
            // layout parameters without adding it to the parent twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.youtube_channel_item, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.playlist_title);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.playlist_thumbnail);
            holder.description = (TextView) convertView.findViewById(R.id.playlist_description);
            holder.count = (TextView) convertView.findViewById(R.id.playlist_count);

            // Fonts are set only when a row is first inflated, since they are the same for every
            // playlist.
            holder.title.setTypeface(regularFont);
            holder.description.setTypeface(lightFont);
            holder.count.setTypeface(regularFont);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final YoutubePlaylistInfo playlist = playlists.get(position);
        imageLoader.displayImage(playlist.getThumnail(), holder.thumbnail, displayOptions);
        holder.title.setText(playlist.getTitle());
        holder.description.setText(playlist.getDescription());
        // A playlist size of 12 shows as 12 videos.
        holder.count.setText(playlist.getSize() + " videos");

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick-item");
                Intent intent = new Intent(context, YoutubePlaylistItems.class);
                Bundle bundle = new Bundle();
                // The playlist goes into the intent as a Serializable extra under the key item,
                // where the opened activity can read it back.
                bundle.putSerializable("item", playlist);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView thumbnail;
        TextView title, description, count;
    }
}
