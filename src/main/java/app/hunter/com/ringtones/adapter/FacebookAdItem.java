/*
 * Renders one native ad row for the ring list from either a Facebook ad or a Heyzap ad. The view
 * type reported through getCount depends only on whether a Heyzap ad is set. The icon, title, body
 * and call-to-action text prefer the Facebook ad whenever it is present. createView reuses the row
 * and its cached views, reloads the icon with Glide, and registers the row with whichever ad is
 * set.
 */
package app.hunter.com.ringtones.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.adapter.ItemAdapter2;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;

public class FacebookAdItem implements CategoryViewFactory{

    /**
     * At least one of fbAd and heyzapAd must be set before createView, because the fallback branch
     * reads heyzapAd without a null check.
     */
    private NativeAd fbAd;
    private com.heyzap.sdk.ads.NativeAd heyzapAd;
    private Context context;
    private Typeface bodyTypeface;
    private Typeface titleTypeface;

    public FacebookAdItem(Context context,Typeface titleFont,Typeface bodyTypeface){
        this.bodyTypeface = bodyTypeface;
        this.titleTypeface = titleFont;
        this.context = context;
    }
    public void setHeyzapAd(com.heyzap.sdk.ads.NativeAd heyzapAd)
    {
        this.heyzapAd = heyzapAd;
    }
    public void setFbAd(NativeAd fbAd){
        this.fbAd = fbAd;
    }

    /**
     * Returns a view type, not a count: RingItemAdapter passes it on as getItemViewType.
     */
    @Override
    public int getCount() {
        return (heyzapAd != null ? ItemAdapter2.ListItemType.LIST_HEYZAP : ItemAdapter2.ListItemType.LIST_FB_NATIVE_AD).ordinal();
    }
    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        PromoViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.promote_nativeads_ring_layout, null, false);
            holder = new PromoViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.appTitle);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.promotedLabel = (TextView) convertView.findViewById(R.id.promotedLbl);
            holder.image = (ImageView) convertView.findViewById(R.id.appImage);
            holder.action = (TextView) convertView.findViewById(R.id.nativeAction);
            convertView.setTag(holder);
        } else {
            holder = (PromoViewHolder) convertView.getTag();
        }

        holder.title.setTypeface(titleTypeface);
        holder.description.setTypeface(bodyTypeface);
        holder.promotedLabel.setTypeface(bodyTypeface);
        // Shows "Sponsored" when no Facebook ad is set and "Promoted" when one is.
        holder.promotedLabel.setText((fbAd == null) ? "Sponsored" : "Promoted");
        Glide.with(context)
                .load(fbAd != null ? fbAd.getAdIcon().getUrl() : heyzapAd.getIcon().getUrl()).into(holder.image);
        holder.title.setText(fbAd != null ?fbAd.getAdTitle() : heyzapAd.getTitle());
        holder.action.setText(fbAd != null ? fbAd.getAdCallToAction() : heyzapAd.getCallToAction());
        holder.description.setText(fbAd != null ? fbAd.getAdBody() : heyzapAd.getBody());

        // Logs a click event when an analytics tracker exists, and forwards the click only to a
        // Heyzap ad.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppVnApplication.getTracker() != null) {
                    AppVnApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("NativeTopApps").setAction("Click").build());
                }
                if (heyzapAd != null) {
                    heyzapAd.doClick(v);
                }
                Log.i("PromoteAdsAdapter", "doClick");
            }
        });
        if (fbAd != null) {
            fbAd.registerViewForInteraction(convertView);
        } else if (heyzapAd != null) {
            // Registration and an impression are repeated every time the row is bound.
            heyzapAd.registerView(convertView);
            heyzapAd.doImpression();
        }
        return convertView;
    }
    /**
     * Child views cached in the row's tag, so recycled rows skip findViewById.
     */
    private class PromoViewHolder {
        private TextView description;
        private ImageView image;
        private TextView promotedLabel;
        private TextView title;
        private TextView action;
    }
}
