/*
 * Turns a list of Card groups into rows, each with the group name above a horizontal strip of card
 * views. The strip is rebuilt on every getView call. A tap on a card reports the group row and the
 * card's index to the OnChildClickListener given through setListener.
 */
package com.drarovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrira.etity.Card;
import com.evrira.etity.CardOption;
import com.evrira.a.RequestManager;
import com.drarovik.R;
import com.drarovik.view.CustomNetworkImageView;

import java.util.ArrayList;

public class CardGroupAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
	 */
	private ArrayList<Card> groups;
	private Context context;
	private OnChildClickListener listener;

	public CardGroupAdapter(Context context, ArrayList<Card> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	public Card getGroup(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_evrira_list_shop, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.groupName = (TextView) convertView
				.findViewById(R.id.item_shop_txtGroup);
		holder.groupName.setText(groups.get(position).getName());
		holder.cardContainer = (LinearLayout) convertView
				.findViewById(R.id.item_shop_hsvContent);
		// A recycled row still holds the previous group's cards, so the strip is emptied before it
		// is refilled.
		holder.cardContainer.removeAllViews();

		int size = groups.get(position).getGroups().size();
		for (int i = 0; i < size; i++) {
			// Each element of getGroups() is one card value (CardOption) of this
			// group.
			CardOption card = groups.get(position).getGroups().get(i);
			View v = LayoutInflater.from(context).inflate(
					R.layout.item_evrira_hsv_card, null);
			// Every card gets the same fixed size from the shop item width and height dimensions.
			v.setLayoutParams(new RelativeLayout.LayoutParams(context
					.getResources().getDimensionPixelOffset(
							R.dimen.shop_item_width), context.getResources()
					.getDimensionPixelOffset(R.dimen.shop_item_height)));

			// A spacer goes before the first card and another after every card. So n cards give n
			// + 1 spacers and 2n + 1 children; 3 cards give 7. A group with no cards leaves the
			// strip empty.
			if (i == 0) {
				View emptyView = new View(context);
				emptyView.setBackgroundColor(Color.TRANSPARENT);
				emptyView.setLayoutParams(new ViewGroup.LayoutParams(context
						.getResources().getDimensionPixelOffset(
								R.dimen.shop_padding),
						ViewGroup.LayoutParams.MATCH_PARENT));
				holder.cardContainer.addView(emptyView);
			}
			CustomNetworkImageView icon = (CustomNetworkImageView) v
					.findViewById(R.id.item_hsv_imgLogo);
			icon.setImageUrl(card.getLogo(), RequestManager.getImageLoader());
			ImageView isOutOfStock = (ImageView) v
					.findViewById(R.id.item_hsv_imgOutStock);
			// An unavailable card shows the out-of-stock overlay. The visibility is set in both
			// cases because card views are never reused.
			if (card.isAvailable()) {
				isOutOfStock.setVisibility(View.GONE);
			} else {
				isOutOfStock.setVisibility(View.VISIBLE);
			}

			TextView name = (TextView) v.findViewById(R.id.item_hsv_txtCardName);
			TextView point = (TextView) v
					.findViewById(R.id.item_hsv_txtCardPoint);
			name.setText(card.getName());
			// The point label is the converted point value followed by " coin".
			point.setText(card.getPointConvert() + " coin");
			holder.cardContainer.addView(v);

			v.setClickable(true);
			// Copied into a final local so each click listener keeps its own card index; position
			// is final for the same reason.
			final int id = i;
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// listener is read at click time, so setListener must have been called before
					// any card is tapped.
					listener.onChildClick(position, id);
				}
			});

			View emptyView = new View(context);
			emptyView.setBackgroundColor(Color.TRANSPARENT);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(context
					.getResources().getDimensionPixelOffset(
							R.dimen.shop_padding),
					ViewGroup.LayoutParams.MATCH_PARENT));
			holder.cardContainer.addView(emptyView);
		}

		return convertView;
	}

	public void setListener(OnChildClickListener listener) {
		this.listener = listener;
	}

	/**
	 * groupPosition is the row index, and childPosition is the card's index within that group's
	 * getGroups() list.
	 */
	public interface OnChildClickListener {
		public void onChildClick(int groupPosition, int childPosition);
	}

	private class ViewHolder {
		private TextView groupName;
		private LinearLayout cardContainer;
	}
}
