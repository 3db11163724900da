/*
 * Builds a wallpaper promotion row with a category title, a description, a "view more" link and a
 * pager of preview images. The pager adapter is built once in the constructor from the item's
 * image list and the listener. inflateView attaches it only when the pager's tag does not match
 * this promotion's application id. Tapping "view more" passes the category id and title to the
 * listener's onIndexedUpdate.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.listeners.ImageListener;
import app.hunter.com.model.PromoteItem;
import app.hunter.com.view.CustomViewPager;

public class WallPromoteRow implements AdapterItem {

	private int pageSpacing;
	private PromoteItem promoteItem;
	private WallpaperPagerAdapter2 wallpaperAdapter;
	private Typeface titleTypeface;
	private Typeface descriptionTypeface;
	private Context context;
	private ImageListener listener;

	public WallPromoteRow(Context context, FragmentManager fm,
			Typeface titleTypeface, Typeface desTypeface, PromoteItem item,
			ImageListener listener) {
		this.promoteItem = item;
		this.titleTypeface = titleTypeface;
		this.descriptionTypeface = desTypeface;
		this.listener = listener;
		// Built once per row object and reused on every bind, so the pages follow the image list
		// the item held at construction.
		wallpaperAdapter = new WallpaperPagerAdapter2(context, fm, item.listImages, null, listener);
	}

	@Override
	public int getViewType() {
		return MixedItemAdapter2.PromoteType.PROMOTE_WALLPAPER.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View view) {
		WallpaperHolder holder;
		if (view == null) {
			holder = new WallpaperHolder();
			view = inflater.inflate(R.layout.promote_layout_wall, null);
			holder.categoryTitle = (TextView) view.findViewById(R.id.titleCategory);
			holder.description = (TextView) view.findViewById(R.id.descriptionItem);
			holder.viewMore = (TextView) view.findViewById(R.id.view_more);
			holder.title = (TextView) view.findViewById(R.id.titleItem);
			holder.imagePager = (CustomViewPager) view.findViewById(R.id.imagePreview);
			view.setTag(holder);
		} else {
			holder = (WallpaperHolder) view.getTag();
		}

		holder.categoryTitle.setSelected(true); //selected so the title can marquee
		holder.categoryTitle.setText(promoteItem.title);
		holder.description.setText(promoteItem.short_description);
		holder.categoryTitle.setTypeface(titleTypeface);
		holder.title.setTypeface(titleTypeface);
		holder.description.setTypeface(descriptionTypeface);
		holder.viewMore.setTypeface(descriptionTypeface);
		// A matching tag means this pager already shows this promotion's images, so the adapter is
		// not reset and the current page stays put.
		if (holder.imagePager.getTag() == null
				|| !holder.imagePager.getTag().equals(promoteItem.applicationId)) {
			// Keeps up to 8 pages on each side of the current one alive while scrolling.
			holder.imagePager.setOffscreenPageLimit(8);
			holder.imagePager.setAdapter(wallpaperAdapter);
			holder.imagePager.setTag(promoteItem.applicationId);
		}

		// With a null listener the tap does nothing.
		holder.viewMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onIndexedUpdate(promoteItem.cateID,
							promoteItem.title);
				}
			}
		});

		return view;
	}

	private class WallpaperHolder {
		private TextView categoryTitle, title;
		private TextView description;
		private TextView viewMore;
		private CustomViewPager imagePager;
	}
}
