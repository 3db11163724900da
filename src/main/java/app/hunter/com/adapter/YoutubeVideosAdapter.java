/*
 * Shows the videos of a playlist in a list, each row with a thumbnail, title and publish date.
 * Tapping the thumbnail plays the video through openVideo, while tapping elsewhere on the row
 * opens the YoutubeVideoDetails activity with the video item. The constructor loads fonts and sets
 * up the shared Universal Image Loader, and rows are reused through a ViewHolder tag.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.YoutubeVideoDetails;
import app.hunter.com.model.YoutubePlaylistItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class YoutubeVideosAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<YoutubePlaylistItem> videos;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    private static final String TAG = "YoutubeVideosAdapter";

    private Typeface regularFont, mediumFont, lightFont;

    public YoutubeVideosAdapter(Context context, ArrayList<YoutubePlaylistItem> videos) {
        this.context = context;
        this.videos = videos;
        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        // Configures the process-wide loader with default settings, as YoutubeChannelAdapter does,
        // so both adapters work with one loader and its caches.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Same display options as the channel list: a placeholder while loading or for an empty
        // URI, a failure drawable, memory and disk caching, and RGB_565 decoding.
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
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.youtube_viedeo_item, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.video_title);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.video_thumbnail);
            holder.publishedDate = (TextView) convertView.findViewById(R.id.video_time_created);
            holder.duration = (TextView) convertView.findViewById(R.id.video_duration);

            holder.title.setTypeface(regularFont);
            holder.publishedDate.setTypeface(lightFont);
            holder.duration.setTypeface(regularFont);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final YoutubePlaylistItem video = videos.get(position);
        // A click listener on the thumbnail takes its taps, so they start playback rather than
        // opening the row's detail screen.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(video.getId(), video.getThumbUrl());
            }
        });
        imageLoader.displayImage(video.getThumbUrl(), holder.thumbnail, displayOptions);
        holder.title.setText(video.getTitle());
        // Keeps the text before the first T, so an ISO timestamp shows only its date part. The
        // value must contain a T, because indexOf returns -1 otherwise and substring(0, -1)
        // throws.
        holder.publishedDate.setText(video.getPublishedAt().substring(0,
                video.getPublishedAt().indexOf("T")));
        // Cleared on each bind so a recycled row never shows a duration left from another video.
        holder.duration.setText("");

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick-item");
                Intent intent = new Intent(context, YoutubeVideoDetails.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", video);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Builds a vnd.youtube intent for the video id and asks the package manager which activities
     * can handle it as a default action.
     */
    private void openVideo(String vid, String playUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + vid));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // With no handler found, falls back to a plain view intent on playUri; the thumbnail click
        // passes the video's thumbnail URL here.
        if (list.size() == 0) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(playUri));
        }

        // The extra is added to whichever of the two intents is started.
        intent.putExtra("force_fullscreen", true);
        context.startActivity(intent);
    }

    private static class ViewHolder {
        ImageView thumbnail;
        TextView title, publishedDate, duration;
    }
}
