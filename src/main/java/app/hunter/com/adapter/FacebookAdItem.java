/*
 * Fills a banner row with a native ad. inflateView reuses or builds the banner layout and loads
 * the ad's cover image with Glide when image loading is on. It then sets a shortened title and the
 * call-to-action text, and registers the whole row with the ad so the ad handles its clicks.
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

import com.facebook.ads.NativeAd;

public class FacebookAdItem implements AdapterItem{
	
	private NativeAd ad;
	private BannerViewHolder holder = null;
	private Context context;
	private Typeface typeface;
	/**
	 * -1 means no override. Any other value is returned as the view type, so it must be a valid
	 * type for the list's adapter.
	 */
	private int overrideType = -1;

	public FacebookAdItem(Context context, Typeface typeface, NativeAd ad){
		this.ad = ad;
		this.typeface = typeface;
		this.context = context;
	}

	public FacebookAdItem(Context context, Typeface typeface, NativeAd ad, int overrideType){
		this.ad = ad;
		this.typeface = typeface;
		this.context = context;
		this.overrideType = overrideType;
	}
	
	@Override
	public int getViewType() {
		
		return overrideType == -1 ? ItemAdapter.ViewType.ONE_LARGE_ITEM_FACEBOOK.ordinal() : overrideType;
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {
		if (convertView == null) {
			holder = new BannerViewHolder();
			convertView = inflater.inflate(R.layout.promote_layout_bann, null);
			holder.downloadButton = (TextView) convertView.findViewById(R.id.promoteDownloadBtn);
			holder.coverImage = (FitWidthImageView) convertView.findViewById(R.id.promoteImg);
			holder.titleView = (TextView) convertView.findViewById(R.id.promoteTitle);
			convertView.setTag(holder);
		} else {
			holder = (BannerViewHolder) convertView.getTag();
		}
		
		// The minimum cover height is half the screen width less 50; a screen 720 wide gives 310.
		holder.coverImage.setMinimumHeight((AppVnApplication.screenWidth/2)-50);
		
		if(AppVnApplication.loadImages)
		{
			// The background is cleared in both branches; only the image load depends on the
			// setting.
			holder.coverImage.setBackgroundDrawable(null);
			com.bumptech.glide.Glide.with(context).load(ad.getAdCoverImage().getUrl()).into(holder.coverImage);
		}
		else
			holder.coverImage.setBackgroundDrawable(null);
		
		holder.titleView.setSelected(true);
		holder.titleView.setVisibility(View.VISIBLE);
		String adTitle = ad.getAdTitle();
		// A title over 23 characters keeps its first 23 and gains "..", so a 30-character title
		// shows as 25 characters.
		adTitle = adTitle.length() > 23 ? adTitle.substring(0, 23) +"..": adTitle;
		holder.titleView.setText(adTitle);
		holder.titleView.setTypeface(typeface);
		holder.downloadButton.setTypeface(typeface);
		holder.downloadButton.setText(ad.getAdCallToAction());
		// Registration happens on each bind, because the row may be a recycled view that was bound
		// to another ad.
		ad.registerViewForInteraction(convertView);
		return convertView;
	}
	
	private class BannerViewHolder {
		private TextView downloadButton;
		private FitWidthImageView coverImage;
		private TextView titleView;
	}
}
