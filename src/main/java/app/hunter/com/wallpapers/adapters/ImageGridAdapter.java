/*
 * Shows local image files in a grid of square cells half the screen width wide. Each path is
 * loaded through the shared image loader as a file URI, with one placeholder shown while loading,
 * for an empty URI and on failure.
 */
package app.hunter.com.wallpapers.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.hunter.com.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_loadxam)
			.showImageForEmptyUri(R.drawable.ic_loadxam)
			.showImageOnFail(R.drawable.ic_loadxam).cacheInMemory(false)
			.cacheOnDisc(true).considerExifParams(true).build();
	private ArrayList<String> paths;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayMetrics metrics = new DisplayMetrics();;
	int imageSize;

	public ImageGridAdapter(Context context, ArrayList<String> paths) {
		this.paths = paths;
		this.context = context;
		inflater = LayoutInflater.from(context);
		metrics = this.context.getResources().getDisplayMetrics();
		// Half the screen width in pixels: a 1080-pixel-wide screen gives 540-pixel cells, so two
		// cells span the width.
		imageSize = metrics.widthPixels/2;
		Log.e("","width: "+imageSize);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter: every position returns null and every id is
		// 0.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Recycled cells keep their size, background and scale type, so only new cells are set up,
		// while the image is reloaded in both cases.
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
			imageView.setBackgroundResource(R.drawable.selector_image);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		// The prefix turns the stored path into a file URI that the loader reads from storage
		// instead of the network.
		imageLoader.displayImage("file://" + paths.get(position), imageView,
				displayOptions);

		return imageView;
	}
}
