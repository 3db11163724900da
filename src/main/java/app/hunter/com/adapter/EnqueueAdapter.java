/*
 * Shows queued downloads as an ArrayAdapter list of icon, title and delete button. getCount,
 * getItem and getEnqueueItem all read the items field, which setItems replaces. A delete click
 * sends the item's slug to the DualStringListener and then removes that position from the current
 * list. Views are recycled through a tag-held holder.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.listeners.DualStringListener;
import app.hunter.com.model.EnqueueDownloadItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class EnqueueAdapter extends ArrayAdapter {

	private List<EnqueueDownloadItem> items;
	private DualStringListener listener;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;

	public EnqueueAdapter(Context context, int resource,
			List<EnqueueDownloadItem> items, DualStringListener listener) {
		// ArrayAdapter receives the same list. The overridden count and item accessors read the
		// items field instead, so after setItems they follow the new list.
		super(context, resource, items);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.listener = listener;

		// Initialises the shared ImageLoader singleton with defaults; images use no_image while
		// loading or for an empty URI, and ic_loadxam when a load fails.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.ic_loadxam).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
				.considerExifParams(true).build();
	}

	@Override
	public Object getItem(int position) {
		return getEnqueueItem(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public EnqueueDownloadItem getEnqueueItem(int position) {
		return items.get(position);
	}

	public void setItems(List<EnqueueDownloadItem> items) {
		this.items = items;
	}

	private static class EnqueueViewHolder {
		ImageView icon;
		TextView title;
		ImageView deleteButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EnqueueViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_enqueue_list_item,
					null);
			holder = new EnqueueViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.download_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.download_title);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.btn_stop_download);
			convertView.setTag(holder);
		} else {
			holder = (EnqueueViewHolder) convertView.getTag();
		}
		final EnqueueDownloadItem item = getEnqueueItem(position);

		if (item != null) {
			imageLoader.displayImage(item.getImg(), holder.icon,
					displayOptions);

			// Items whose extras value is 1 get the "Data of " prefix before their name.
			holder.title.setText((item.getExtras() == 1 ? "Data of "
					+ item.getName() : item.getName()));
			// The handler captures the position from bind time and reads the current items list
			// when clicked.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null && items.size() > position) {
						// Skipped when the position is no longer within the list.
						listener.onStringPair(items.get(position).getSlug(),
								"title");
					}
					// The removal happens only while the captured position is still inside the
					// list; otherwise an error is logged.
					if (items.size() > position && items.size() > 0) {
						items.remove(position);
					} else {
						Log.e("HUH?", "HUH? Out of index");
					}
				}
			});
		}
		return convertView;
	}
}
