/*
 * Renders one banner-style sponsored row from either a Facebook NativeAd or a Heyzap NativeAd,
 * whichever constructor supplied; the other field stays null. The content in inflateView is picked
 * by a nativeAd != null test, while the view type is picked by heyzapAd != null. The row shows a
 * Glide-loaded cover, a call-to-action and a shortened title, and is then registered with the ad
 * SDK.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.view.FitWidthImageView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;

public class PromoteBannerAdapter2 implements AdapterItem {

	private Typeface typeface;
	/**
	 * Holds the most recently bound row. Because it is a field and not a local, each inflateView
	 * call overwrites it.
	 */
	private BannerViewHolder holder = null;
	private Context context;
	private NativeAd nativeAd;
	private com.heyzap.sdk.ads.NativeAd heyzapAd;

	public PromoteBannerAdapter2(Context context, Typeface typeface,
			NativeAd nativeAd) {
		this.typeface = typeface;
		this.context = context;
		this.nativeAd = nativeAd;
	}

	public PromoteBannerAdapter2(Context context, Typeface typeface,
			com.heyzap.sdk.ads.NativeAd heyzapAd) {
		this.typeface = typeface;
		this.context = context;
		this.heyzapAd = heyzapAd;
	}

	@Override
	public int getViewType() {
		// A Heyzap-built instance reports PRMOTE_HZ_BANNER_WIDTH; any other instance reports
		// PROMOTE_FB_NATIVE_AD.
		return heyzapAd != null ? MixedItemAdapter2.PromoteType.PRMOTE_HZ_BANNER_WIDTH.ordinal() : MixedItemAdapter2.PromoteType.PROMOTE_FB_NATIVE_AD.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {
		if (convertView == null) {
			holder = new BannerViewHolder();

			convertView = inflater.inflate(R.layout.promote_layout_bann, null);
			holder.actionButton = (TextView) convertView.findViewById(R.id.promoteDownloadBtn);
			holder.image = (FitWidthImageView) convertView.findViewById(R.id.promoteImg);
			holder.title = (TextView) convertView.findViewById(R.id.promoteTitle);

			convertView.setTag(holder);
		} else {
			// A recycled view must come from this same layout, because its tag is cast to
			// BannerViewHolder.
			holder = (BannerViewHolder) convertView.getTag();
		}

		// The minimum height is half the screen width minus 50, so a width of 1080 gives 490.
		holder.image.setMinimumHeight(AppVnApplication.screenWidth/2 - 50);
		Glide.with(context)
				.load(nativeAd != null ? nativeAd.getAdCoverImage().getUrl()
						: heyzapAd.getCoverImage().getUrl()).into(holder.image);

		holder.actionButton.setText(nativeAd != null ? nativeAd.getAdCallToAction()
				: heyzapAd.getCallToAction());

		String adTitle = nativeAd != null ? nativeAd.getAdTitle() : heyzapAd
				.getTitle();
		holder.title.setSelected(true);
		holder.title.setVisibility(View.VISIBLE);
		// Titles over 23 characters keep their first 23 plus "..", so a 30-character title is
		// shown as 25 characters.
		holder.title.setText(adTitle.length() > 23 ? adTitle
				.substring(0, 23) + ".." : adTitle);
		holder.title.setTypeface(typeface);
		holder.actionButton.setTypeface(typeface);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only Heyzap clicks are forwarded here; the Facebook ad is attached through
				// registerViewForInteraction below.
				if (heyzapAd != null)
					heyzapAd.doClick(v);
			}
		});

		if (nativeAd != null)
			nativeAd.registerViewForInteraction(convertView);
		else if (heyzapAd != null) {
			heyzapAd.registerView(convertView);
			heyzapAd.doImpression();
		}

		return convertView;
	}

	private class BannerViewHolder {
		private FitWidthImageView image;
		private TextView actionButton, title;
	}

}
