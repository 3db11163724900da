/*
 * Renders one queued download as a list row with icon, title, stop and start buttons. There is no
 * view holder, so the children are looked up on every bind. Stop sends the item's slug and name to
 * the DualStringListener. Start records startRequested, hides itself and passes the item to the
 * DownloadRequestListener. The flag lives on this object, so rebinding a recycled view keeps the
 * start button hidden for this row.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.listeners.DownloadRequestListener;
import app.hunter.com.listeners.DualStringListener;
import app.hunter.com.model.EnqueueDownloadItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class EnqueueListItem implements ListRow {

	public EnqueueDownloadItem item;
	private DualStringListener listener;
	private DownloadRequestListener startListener;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	/**
	 * Set once start is tapped and never cleared here; getView reads it to decide the start
	 * button's visibility.
	 */
	private boolean startRequested;

	public EnqueueListItem(Context context, EnqueueDownloadItem item,
			DualStringListener listener, DownloadRequestListener startListener) {
		this.item = item;
		this.listener = listener;
		this.startListener = startListener;
		// Initialises the shared ImageLoader singleton with defaults and builds options with
		// no_image placeholders and ic_loadxam on failure.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.ic_loadxam).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
				.considerExifParams(true).build();
	}

	@Override
	public int getViewType() {
		return DownloadAdapter.DownloadState.ENQUEUE.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_enqueue_list_item,
					null);
		}
		if (item != null) {
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.download_icon);
			TextView title = (TextView) convertView
					.findViewById(R.id.download_title);
			final ImageView stopButton = (ImageView) convertView
					.findViewById(R.id.btn_stop_download);
			final ImageView startButton = (ImageView) convertView
					.findViewById(R.id.btn_start_download);
			
			imageLoader.displayImage(item.getImg(), icon,
					displayOptions);

			// Items whose extras value is 1 get the "Data of " prefix before their name.
			title.setText((item.getExtras() == 1 ? "Data of " : "")
					+ item.getName());
			title.setSelected(true);

			stopButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onStringPair(item.getSlug(), item.getName());
					}
				}
			});

			// Recomputed on each bind because convertView may have been showing another row whose
			// start button was hidden.
			startButton.setVisibility(startRequested ? View.GONE : View.VISIBLE);
			startButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The start button is hidden before notifying, even when no listener is set; it
					// stays hidden on this row only.
					startRequested = true;
					startButton.setVisibility(View.GONE);
					if (startListener != null) {
						startListener.onDownloadEnqueued(item);
					}
				}
			});
		}
		return convertView;
	}
}
