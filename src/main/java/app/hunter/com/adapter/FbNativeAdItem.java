/*
 * Shows one Facebook native ad as a list row with an icon, title, body and call-to-action, using
 * fixed placeholder text while no NativeAd has been set. The ad arrives after construction through
 * setNativeAd, so the row shows real content only when inflateView runs after that call. Each bind
 * also installs a click handler that records an analytics event, and hands the row to the ad so it
 * can track interaction.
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

import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;

public class FbNativeAdItem implements AdapterItem {

    private NativeAd nativeAd;
    private Typeface bodyTypeface;
    private Typeface titleTypeface;
    private Context context;

    public FbNativeAdItem(Context context,Typeface titleTypeface,Typeface bodyTypeface) {
        this.bodyTypeface=bodyTypeface;
        this.titleTypeface=titleTypeface;
        this.context = context;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public int getViewType() {
        // Ordinal 1 of ItemAdapter2.ListItemType, so these rows are only recycled among other
        // Facebook ad rows.
        return ItemAdapter2.ListItemType.LIST_FB_NATIVE_AD.ordinal();
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {

        final FbAdViewHolder holder;

        // The row is inflated from this item's own context rather than the inflater parameter, and
        // the holder is kept as the view's tag for reuse.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.promote_nativeads_top_sub_layout, null,false);
            holder = new FbAdViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.appTitle);
            holder.bodyView=(TextView) convertView.findViewById(R.id.description);
            holder.promotedView = (TextView) convertView.findViewById(R.id.promotedLbl);
            holder.iconView = (ImageView) convertView.findViewById(R.id.appImage);
            holder.actionView=(TextView) convertView.findViewById(R.id.nativeAction);
            convertView.setTag(holder);
        } else {
            holder = (FbAdViewHolder) convertView.getTag();
        }
        holder.titleView.setTypeface(titleTypeface);
        holder.bodyView.setTypeface(bodyTypeface);
        holder.promotedView.setTypeface(bodyTypeface);
        // With no ad set, an empty string is given to Glide in place of an icon URL.
        com.bumptech.glide.Glide.with(context).load(nativeAd != null? nativeAd.getAdIcon().getUrl(): "").into(holder.iconView);
        holder.titleView.setText(nativeAd != null? nativeAd.getAdTitle(): "App");
        holder.actionView.setText(nativeAd != null? nativeAd.getAdCallToAction(): "Download");
        holder.bodyView.setText(nativeAd != null? nativeAd.getAdBody(): "Best app ever!");


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click event is sent only when the application has a tracker. The log line is
                // written either way.
                if(AppVnApplication.getTracker()!=null){
                    AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("NativeTopApps")
                            .setAction("Click")
                            .build());
                }
                Log.i("PromoteAdsAdapter","doClick");
            }
        });

        // Registering the row gives the ad SDK the view it tracks for impressions and clicks.
        // Without an ad the row stays a plain placeholder.
        if(nativeAd != null){
            nativeAd.registerViewForInteraction(convertView);
        }

        return convertView;
    }

    private class FbAdViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private TextView actionView;
        private TextView bodyView;
        private TextView promotedView;
    }


}
