/*
 * Builds a promotion row with a title, an optional short description and a horizontal pager of
 * ringtone pages. The pager adapter is created once in the constructor from the item's ringtone
 * list. inflateView attaches it only when the pager's tag differs from this promotion's
 * application id, so rebinding the same row keeps the pager as it is. Tapping the row reports the
 * promotion to the ImageListener with an empty second argument.
 */
package app.hunter.com.adapter;

import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.listeners.ImageListener;
import app.hunter.com.model.PromoteItem;
import app.hunter.com.view.CustomViewPager;

public class RingPromoteRow implements AdapterItem {

	private PromoteItem promoteItem;
	private RingPromoteAdapter pagerAdapter;
	private Typeface titleTypeface;
	private Typeface descriptionTypeface;
	private ImageListener listener;

	public RingPromoteRow(FragmentManager fm, Typeface titleTypeface, Typeface desTypeface,
			PromoteItem item, ImageListener listener) {
		this.promoteItem = item;
		this.titleTypeface = titleTypeface;
		this.descriptionTypeface = desTypeface;
		this.listener = listener;
		// The top type passed here is null, so each page fragment gets a null "toptype" argument.
		pagerAdapter = new RingPromoteAdapter(fm, null, item.ringItemsInfo, null, null);
	}

	@Override
	public int getViewType() {
		return MixedItemAdapter2.PromoteType.PROMOTE_RINGTONE.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View view) {
		RingtoneHolder holder;
		if (view == null) {
			holder = new RingtoneHolder();
			view = inflater.inflate(R.layout.promote_layout_ring, null);
			holder.description = (TextView) view.findViewById(R.id.descriptionItem);
			holder.pager = (CustomViewPager) view.findViewById(R.id.ring_pager);
			holder.title = (TextView) view.findViewById(R.id.titleItem);
			view.setTag(holder);
		} else {
			holder = (RingtoneHolder) view.getTag();
		}
		
		holder.title.setSelected(true); //selected so the title can marquee
		holder.title.setText(promoteItem.title);
		
		// An empty or null description hides its view; it is made visible again explicitly because
		// a reused view may have hidden it for another promotion.
		if (TextUtils.isEmpty(promoteItem.short_description)) {
			holder.description.setVisibility(View.GONE);
		} else {
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(promoteItem.short_description);
		}
		
		holder.title.setTypeface(titleTypeface);
		holder.title.setTypeface(titleTypeface);
		holder.description.setTypeface(descriptionTypeface);
		
		// The tag records which promotion the pager shows; a reused view from another promotion
		// carries a different id, so the adapter is swapped and the tag updated.
		if (holder.pager.getTag() == null
				|| !holder.pager.getTag().equals(promoteItem.applicationId)) {
			// Keeps up to 8 pages on each side of the current one alive, so nearby pages are not
			// recreated while scrolling.
			holder.pager.setOffscreenPageLimit(8);
			holder.pager.setAdapter(pagerAdapter);
			holder.pager.setTag(promoteItem.applicationId);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPromoteClicked(promoteItem, "");
				}
			}
		});
		
		return view;
	}

	private class RingtoneHolder {
		private TextView title;
		private TextView description;
		private CustomViewPager pager;
	}
}
