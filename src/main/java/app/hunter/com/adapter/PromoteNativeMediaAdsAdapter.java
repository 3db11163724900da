/*
 * Renders a Facebook native ad with a media view: a title, a call-to-action and autoplaying media,
 * all filled from the ad set through setNativeAd. Until an ad is set, the row shows placeholder
 * text. inflateView reuses a tagged holder, logs an analytics click event when a tracker exists,
 * and registers the row with the ad once it is loaded.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;

import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;

public class PromoteNativeMediaAdsAdapter implements AdapterItem {

	private Typeface bodyTypeface, titleTypeface;
	private NativeAd nativeAd;
	private Context context;
	/**
	 * getViewType does not read this field; it always returns PROMOTE_FB_NATIVE_MV_ADS.
	 */
	private int viewType = -1;

	public PromoteNativeMediaAdsAdapter(Context context, Typeface bold,
			Typeface normal) {
		this.bodyTypeface = normal;
		this.titleTypeface = bold;
		this.context = context;
	}

	/**
	 * Must be called before the row is bound for the ad's title, action and media to appear; until
	 * then inflateView shows placeholders.
	 */
	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	@Override
	public int getViewType() {
		return MixedItemAdapter2.PromoteType.PROMOTE_FB_NATIVE_MV_ADS.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {
		NativeMediaViewHolder holder = null;
		if (convertView == null) {
			// Inflates from the stored context; the inflater argument is not used.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.promote_nativeads_mv_top_layout, null, false);
			holder = new NativeMediaViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.appTitle);
			holder.actionButton = (TextView) convertView.findViewById(R.id.nativeAction);
			holder.mediaView = (com.facebook.ads.MediaView) convertView.findViewById(R.id.native_ad_media);
			
			convertView.setTag(holder);
		} else {
			// A recycled view must come from this layout, since its tag is cast to
			// NativeMediaViewHolder.
			holder = (NativeMediaViewHolder) convertView.getTag();
		}

		holder.title.setTypeface(titleTypeface);
		
		// Without an ad, the title reads Title and the button reads DL.
		holder.title.setText(nativeAd != null ? nativeAd.getAdTitle() : "Title");
		holder.actionButton.setText(nativeAd != null ? nativeAd.getAdCallToAction()
				: "DL");	
		holder.mediaView.setNativeAd(nativeAd);
		holder.mediaView.setAutoplay(true);
			

		// A click only records an analytics event when a tracker exists. Once the ad is loaded,
		// the row is registered with it for clicks and impressions.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppVnApplication.getTracker() != null){
					AppVnApplication.getTracker().send(
							new HitBuilders.EventBuilder().setCategory(
									"NativeTopApps").setAction("Click").build());
				}
				Log.i("PromoteAdsAdapter", "doClick");
			}
		});		
		if (nativeAd != null) {
			nativeAd.registerViewForInteraction(convertView);
		}

		return convertView;

	}

	private class NativeMediaViewHolder {
		private TextView title, actionButton;
		private com.facebook.ads.MediaView mediaView;
	}

}
