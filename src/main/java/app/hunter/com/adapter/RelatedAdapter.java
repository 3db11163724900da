/*
 * List adapter for related content items, each shown as an icon and a name. getView reuses a row's
 * holder when a recycled view is given. It loads the icon through the image loader only when the
 * app-wide loadImages flag is on, and otherwise shows a placeholder drawable. A row tap checks
 * network availability first, then either shows an info toast or hands the item to the
 * ContentItemListener.
 */
package app.hunter.com.adapter;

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
import app.hunter.com.model.ContentItemInfo.RelatedItem;
import app.hunter.com.view.RecyclingImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RelatedAdapter extends BaseAdapter{
	/**
	 * The initial empty list is replaced by the constructor's list, which all count, item and view
	 * calls then read.
	 */
	private volatile List<RelatedItem> items = new ArrayList<RelatedItem>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	private Typeface typeface;
	private LayoutInflater inflater;
	private ContentItemListener listener;
	private static final String TAG="RecommendedExpandableAdapter";

	public RelatedAdapter(LayoutInflater inflater, List<RelatedItem> items,
						  ImageLoader imageLoader, DisplayImageOptions displayOptions, Typeface typeface,ContentItemListener mlistener) {
		this.items = items;
		this.inflater=inflater;
		this.typeface =typeface;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
		this.listener=mlistener;
	}

	@Override
	public int getCount(){
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the item id.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecommendedHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recommended_expandable, parent, false);
			holder = new RecommendedHolder();
			holder.icon = (RecyclingImageView) convertView.findViewById(R.id.app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.app_name);
			holder.name.setTypeface(typeface);
			convertView.setTag(holder);
		} else {
			holder = (RecommendedHolder) convertView.getTag();
		}
		if (AppVnApplication.loadImages) {
			// Clears the placeholder background that may remain from a bind with images off, so it
			// does not show behind the loaded icon.
			holder.icon.setBackgroundDrawable(null);
			imageLoader.displayImage(items.get(position).getIconUrl(), holder.icon, displayOptions);
		} else {
			holder.icon.setBackgroundResource(R.drawable.no_image);
		}
		holder.name.setText(items.get(position).getName());

		// The listener is set again on each bind so it captures this call's final position on a
		// reused row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without network the item is not passed on; the user only sees the no-internet
				// toast.
				if (!AppVnApplication.isNetworkAvailable()) {
					AppVnApplication.showToastResource(R.string.no_internet,
							AppVnApplication.MessageType.INFO);
				}else{
					Log.e(TAG, "xxx-onclick-pos="+position+" || name="+items.get(position).getName());
					listener.onRelatedItemSelected(items.get(position));
				}
			}
		});
		return convertView;
	}

	private class RecommendedHolder {
		private TextView name;
		private RecyclingImageView icon;
	}
}
