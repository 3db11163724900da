/*
 * Turns a list of OfferApp entries into rows showing icon, name, action text and formatted points.
 * Inflated rows are reused through a view holder kept in the row's tag.
 */
package com.drarovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrira.etity.OfferApp;
import com.evrira.a.RequestManager;
import com.evrira.storage.AppUtils;
import com.android.volley.toolbox.NetworkImageView;
import com.drarovik.R;

import java.util.ArrayList;

public class OfferAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
	 */
	private ArrayList<OfferApp> offers;
	private Context context;

	public OfferAdapter(Context context, ArrayList<OfferApp> offers) {
		this.context = context;
		this.offers = offers;
	}

	@Override
	public int getCount() {
		return offers.size();
	}

	@Override
	public Object getItem(int position) {
		return getOffer(position);
	}

	public OfferApp getOffer(int position) {
		return offers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow positions when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_evrira_list_offer, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.icon = (NetworkImageView) convertView
				.findViewById(R.id.item_offer_imgIcon);
		holder.name = (TextView) convertView
				.findViewById(R.id.item_offer_txtName);
		holder.action = (TextView) convertView
				.findViewById(R.id.item_offer_txtAction);
		holder.point = (TextView) convertView
				.findViewById(R.id.item_offer_txtOffer);

		OfferApp item = offers.get(position);
		// Volley's NetworkImageView loads the icon from its URL through the shared image loader
		// from RequestManager.
		holder.icon.setImageUrl(item.getIconUrl(),
				RequestManager.getImageLoader());
		holder.name.setText(item.getName());
		holder.action.setText(item.getAction());
		// AppUtils.formatPoint shapes the raw points, and String.valueOf turns its result into the
		// label text.
		holder.point.setText(String.valueOf(AppUtils.formatPoint(item
				.getPoint())));
		return convertView;
	}

	private class ViewHolder {
		private NetworkImageView icon;
		private TextView name;
		private TextView action;
		private TextView point;
	}

}
