/*
 * Supplies the list row for a native ad, reporting its type through the ordinal of
 * LIST_FB_NATIVE_AD. setNativeAd should be called before the row is bound. Without an ad the row
 * shows "App", "Download" and "Best app ever!" and loads an empty icon URL. inflateView reuses a
 * recycled row through its tagged ViewHolder, then applies the typefaces, fills the icon, title,
 * action and body, sets a click listener that sends an analytics event, and finally registers the
 * row with the ad.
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

public class NativeAdItem2 implements AdapterItem{

	private NativeAd nativeAd;

    private Context context;

    private Typeface titleTypeface;
    private Typeface bodyTypeface;
    
    public NativeAdItem2(Context context,Typeface titleTypeface,Typeface bodyTypeface){
    	
    	this.bodyTypeface = bodyTypeface;
    	this.titleTypeface = titleTypeface;
    	this.context = context;
    	
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

	@Override
	public int getViewType() {
		// That ordinal is 1, below the count of ViewType values the list adapter reports, so it is
		// a valid type index.
		return ItemListAdapter.ViewType.LIST_FB_NATIVE_AD.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View view) {
		// A ListView passes back only views of the same type, so a non-null view here carries this
		// class's ViewHolder tag.
		ViewHolder holder;
		if(view == null){
			// Inflated from the stored context with no parent; the passed-in inflater is not used.
			view = LayoutInflater.from(context).inflate(R.layout.promote_nativeads_top_layout, null, false);
			holder = new ViewHolder();
			holder.title = (TextView)view.findViewById(R.id.appTitle);
			holder.body = (TextView)view.findViewById(R.id.description);
			holder.promotedLabel = (TextView)view.findViewById(R.id.promotedLbl);
			holder.icon = (ImageView)view.findViewById(R.id.appImage);
			holder.action = (TextView)view.findViewById(R.id.nativeAction);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}

        holder.title.setTypeface(titleTypeface);
        holder.body.setTypeface(bodyTypeface);
        holder.promotedLabel.setTypeface(bodyTypeface);

        // With no ad, Glide is given an empty string, so no icon is loaded.
        com.bumptech.glide.Glide.with(context).load(nativeAd != null ? nativeAd.getAdIcon().getUrl() : "").into(holder.icon);

        holder.title.setText(nativeAd != null ? nativeAd.getAdTitle() : "App");
        holder.action.setText(nativeAd != null ? nativeAd.getAdCallToAction() : "Download");
        holder.body.setText(nativeAd != null ? nativeAd.getAdBody() : "Best app ever!");
       
        // Set on every bind, replacing the listener from a recycled row's earlier bind.
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AppVnApplication.getTracker() != null)
					AppVnApplication.getTracker().send(
							new HitBuilders.EventBuilder()
									.setCategory("NativeTopApps").setAction("Click")
									 .build());
				Log.i("PromoteAdsAdapter", "doClick");
			}
		});
        
        
        // Registration comes last, after the text and listener are set, and happens only when an
        // ad exists.
        if(nativeAd != null)
        	nativeAd.registerViewForInteraction(view);
		
		return view;
	}
    
    /**
     * Caches the child lookups so rebinding a recycled row skips findViewById.
     */
    private class ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView body;
        private TextView promotedLabel;
        private TextView action;
    }

}
