/*
 * Lists the apps that can receive a share, showing each app's icon and label as a grid cell. The
 * apps come in as ResolveInfo entries, and the PackageManager taken from the context loads each
 * icon and label. Tapping a cell hands that entry to the share listener, which decides what to do
 * with it.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.fragment.ShareDialogFragment.ShareAppListener;

import java.util.List;

public class ShareAppAdapter extends BaseAdapter {
	
	private Context context;
	private PackageManager packageManager;
	private List<ResolveInfo> apps;
	private Typeface typeface;
	private ShareAppListener listener;
	private String title;

	public ShareAppAdapter(Context context, List<ResolveInfo> apps, String title, ShareAppListener listener) {
		this.context = context;
		this.packageManager = context.getPackageManager();
		this.apps = apps;
		this.title = title;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell the rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareAppViewHolder holder;
		if (convertView == null) {
			holder = new ShareAppViewHolder();
			// Inflating against the parent without attaching it lets the parent's layout params
			// apply to the cell, and the adapter view adds the cell itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_item_share_app_expanded_grid, parent, false);
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.appName = (TextView) convertView.findViewById(R.id.tv_app_name);
			convertView.setTag(holder);
		} else {
			holder = (ShareAppViewHolder) convertView.getTag();
		}
		
		final ResolveInfo info = apps.get(position);
		// The icon and label are loaded through PackageManager on every bind, not cached.
		holder.logo.setImageDrawable(info.loadIcon(packageManager));
		holder.appName.setText(info.loadLabel(packageManager));
		// The click listener is replaced on each bind, so a recycled cell reports the entry at its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.onAppSelected(info);
			}
		});
		return convertView;
	}
	
	static class ShareAppViewHolder {
		ImageView logo;
		TextView appName;
	}
}
