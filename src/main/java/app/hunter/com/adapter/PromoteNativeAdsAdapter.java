/*
 * Renders a sponsored row with an icon, title, body, call-to-action and label, taken from a
 * Facebook NativeAd when one has been set through setNativeAd, and otherwise from the Heyzap ad
 * given to the constructor. inflateView reuses a tagged holder, fills the fields, logs an
 * analytics click event when a tracker exists, and registers the row with whichever ad supplied
 * the content. getViewType looks only at viewType and heyzapAd, never at nativeAd.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;

public class PromoteNativeAdsAdapter implements AdapterItem {

    private Typeface descriptionTypeface, titleTypeface;
    private NativeAd nativeAd;
    private com.heyzap.sdk.ads.NativeAd heyzapAd;
    private Context context;
	/**
	 * -1 means no view type was given, so getViewType falls back to one based on heyzapAd.
	 */
	private int viewType = -1;

    public PromoteNativeAdsAdapter(Context context, Typeface bold, Typeface normal, com.heyzap.sdk.ads.NativeAd heyzapAd) {
        this.descriptionTypeface = normal;
        this.titleTypeface = bold;
        this.context = context;
        this.heyzapAd = heyzapAd;
    }
    
    public PromoteNativeAdsAdapter(Context context, Typeface bold,
			Typeface normal, com.heyzap.sdk.ads.NativeAd heyzapAd, int viewType) {
		this.descriptionTypeface = normal;
        this.titleTypeface = bold;
        this.context = context;
        this.heyzapAd = heyzapAd;
        this.viewType = viewType;
	}

    /**
     * Once set, the Facebook ad takes priority for every field in inflateView, so it must be set
     * before the row is bound.
     */
    public void setNativeAd (NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public int getViewType() {
		// An explicit type wins; otherwise a null heyzapAd gives PROMOTE_FB_NATIVE_ADS and a
		// non-null one gives PROMOTE_HZ_NATIVE_ADS.
		return viewType != -1 ? viewType
				: heyzapAd == null ? MixedItemAdapter2.PromoteType.PROMOTE_FB_NATIVE_ADS
						.ordinal()
						: MixedItemAdapter2.PromoteType.PROMOTE_HZ_NATIVE_ADS
								.ordinal();
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {
        NativeAdsViewHolder holder = null;        
        if (convertView == null) {
            // Inflates from the stored context; the inflater argument is not used.
            convertView = LayoutInflater.from(context).inflate(R.layout.promote_nativeads_top_layout, null, false);
            holder = new NativeAdsViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.appTitle);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.promotedLabel = (TextView) convertView.findViewById(R.id.promotedLbl);
            holder.icon = (ImageView) convertView.findViewById(R.id.appImage);
            holder.actionButton = (TextView) convertView.findViewById(R.id.nativeAction);
            convertView.setTag(holder);
        } else {
            holder = (NativeAdsViewHolder) convertView.getTag();
        }

        holder.title.setTypeface(titleTypeface);
        holder.description.setTypeface(descriptionTypeface);
        holder.promotedLabel.setTypeface(descriptionTypeface);

        // The label text tells the two sources apart: Facebook rows read Promoted and Heyzap rows
        // read Sponsored.
        if(nativeAd != null) holder.promotedLabel.setText("Promoted");
        else holder.promotedLabel.setText("Sponsored");

        // With no Facebook ad set, heyzapAd must be non-null here, or these getters fail.
        Glide.with(context)
        		.load(nativeAd != null ? nativeAd.getAdIcon().getUrl() : heyzapAd.getIcon().getUrl())
        		.into(holder.icon);
        holder.title.setText(nativeAd != null ? nativeAd.getAdTitle() : heyzapAd.getTitle());
        holder.actionButton.setText(nativeAd != null ? nativeAd.getAdCallToAction() : heyzapAd.getCallToAction());
        holder.description.setText(nativeAd != null ? nativeAd.getAdBody() : heyzapAd.getBody());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if (AppVnApplication.getTracker() != null){
					AppVnApplication.getTracker().send(
							new HitBuilders.EventBuilder().setCategory(
									"NativeTopApps").setAction("Click").build());
				}
                Log.i("PromoteAdsAdapter", "doClick");
                // Only the Heyzap ad gets an explicit click call; a Facebook ad is attached
                // through registerViewForInteraction below.
                if(heyzapAd != null) heyzapAd.doClick(v);
            }
        });

        if(nativeAd != null) nativeAd.registerViewForInteraction(convertView);
        else if(heyzapAd != null) {
            // A Heyzap row is registered and an impression recorded each time it is bound.
            heyzapAd.registerView(convertView);
            heyzapAd.doImpression();
        }

        return convertView;
    }

    private class NativeAdsViewHolder {
        private TextView title, actionButton, description, promotedLabel;
        private ImageView icon;
    }

}
