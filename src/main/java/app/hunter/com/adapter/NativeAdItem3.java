/*
 * Shows a collection entry (image plus title) in the expanded-grid layout and ties the row to a
 * Facebook NativeAd. getView reuses a recycled row through its holder and refills the image and
 * title. It then moves the ad registration onto the row's icon, so only that icon drives the ad's
 * click handling.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.model.CollectionUnit;
import app.hunter.com.network.RequestManager;
import app.hunter.com.view.ImageViewMedium;

import com.facebook.ads.NativeAd;

public class NativeAdItem3 implements AdapterItem2 {
	private CollectionUnit collection;
	private LayoutInflater inflater;
	private Typeface typeface;
	private FragmentActivity activity;

	private NativeAd nativeAd;
	
	public NativeAdItem3(FragmentActivity act, CollectionUnit item,
			Typeface tf, com.facebook.ads.NativeAd _nativeAd) {
		activity = act;
		this.collection = item;
		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typeface = tf;
		
		nativeAd = _nativeAd;
	}

	@Override
	public int getViewType() {
		return CollectionRowAdapter.RowType.COLLECTION_FB_NATIVE_ADS.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		View v = convertView;
		NativeAdViewHolder holder = null;

		if (v == null) {
			v = inflater.inflate(R.layout.collection_style_expanded_grid, null);
			holder = new NativeAdViewHolder();
			holder.iconView = (ImageViewMedium) v
					.findViewById(R.id.ic_collection);
			holder.nameView = (TextView) v.findViewById(R.id.name_collection);
			// The typeface is set only at inflation; recycled rows keep it through the holder.
			holder.nameView.setTypeface(typeface);

			v.setTag(holder);
		} else {
			holder = (NativeAdViewHolder) v.getTag();
		}
		
		// Detaches the ad from whatever view it was registered with before, so a call on a
		// recycled row does not leave it bound to an old view.
		nativeAd.unregisterView(); 

		holder.iconView.setImageUrl(collection.imgUrl,
				RequestManager.getImageLoader());

		// The title is shown with a trailing space appended.
		holder.nameView.setText(collection.title + " ");
		holder.nameView.setVisibility(View.VISIBLE);

		nativeAd.registerViewForInteraction(holder.iconView);

		return v;
	}

	private static class NativeAdViewHolder {
		private ImageViewMedium iconView;
		private TextView nameView;
	}
}
