/*
 * A list adapter that inflates one row layout per new view, caches the row's children in a
 * ViewHolder stored as the view's tag, and fills them from the HistoryItem at that position. The
 * list is held by reference, not copied, so the rows reflect the caller's current contents. Icons
 * come through the offer wall's shared image loader, which must be initialised first. Rows hide
 * the icon, the extra text and the points when they have none.
 */
package com.drarovik.adapter;

import java.util.ArrayList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drarovik.R;
import com.evrira.a.RequestManager;
import com.evrira.etity.HistoryItem;
import com.evrira.storage.AppUtils;

/**
 * Rows of the history tab over the caller's list. Callers must call notifyDataSetChanged after
 * changing it. Card exchanges (action 3) spend coins; the other actions earn them.
 */
public class HistoryAdapter extends BaseAdapter {

	private static final int ACTION_CHARGE_CARD = 3;

	private ArrayList<HistoryItem> items;
	private Context context;

	public HistoryAdapter(Context context, ArrayList<HistoryItem> items) {
		this.context = context;
		this.items = items;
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
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates and looks up its children. A recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_evrira_list_history, null);
			holder = new ViewHolder();
			holder.icon = (NetworkImageView) convertView
					.findViewById(R.id.item_history_imgIcon);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_history_txtName);
			holder.extra = (TextView) convertView
					.findViewById(R.id.item_history_txtExtra);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_history_txtTime);
			holder.point = (TextView) convertView
					.findViewById(R.id.item_history_txtPoint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HistoryItem item = items.get(position);

		if (TextUtils.isEmpty(item.getIconUrl())) {
			// A null URL clears any image a recycled row still shows from an earlier item before
			// the icon is hidden.
			holder.icon.setImageUrl(null, RequestManager.getImageLoader());
			holder.icon.setVisibility(View.GONE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageUrl(item.getIconUrl(),
					RequestManager.getImageLoader());
		}

		holder.name.setText(item.getName());
		holder.extra.setText(item.getExtra());
		holder.extra.setVisibility(TextUtils.isEmpty(item.getExtra()) ? View.GONE
				: View.VISIBLE);
		holder.time.setText(AppUtils.formatDate(item.getTimestamp()));

		// A zero amount hides the points text. For example, 50 with action 3 is formatted by
		// evrira_history_minus, and with any other action by evrira_history_plus.
		if (item.getPoint() == 0) {
			holder.point.setVisibility(View.GONE);
		} else {
			holder.point.setVisibility(View.VISIBLE);
			if (item.getAction() == ACTION_CHARGE_CARD) {
				holder.point.setText(context.getString(
						R.string.evrira_history_minus, item.getPoint()));
				holder.point.setTextColor(context.getResources().getColor(
						R.color.detail_app_mode));
			} else {
				holder.point.setText(context.getString(
						R.string.evrira_history_plus, item.getPoint()));
				holder.point.setTextColor(context.getResources().getColor(
						R.color.detail_app_mode_done));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private NetworkImageView icon;
		private TextView name;
		private TextView extra;
		private TextView time;
		private TextView point;
	}
}
