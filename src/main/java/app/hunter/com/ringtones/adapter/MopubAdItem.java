/*
 * Wraps one MoPub native ad as a list row that reports the MoPub ad view type.
 */
package app.hunter.com.ringtones.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import app.hunter.com.adapter.ItemAdapter2;

import com.mopub.nativeads.NativeAd;

public class MopubAdItem implements CategoryViewFactory{
    private NativeAd mopubAd;
    private Activity activity;
    public MopubAdItem(Activity activity,NativeAd ad)
    {
        this.activity = activity;
        this.mopubAd = ad;
    }
    @Override
    public int getCount() {
        return ItemAdapter2.ListItemType.LIST_MOPUB_AD.ordinal();
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        // convertView is ignored; each call builds a fresh ad view, prepares it and then renders
        // the ad into it.
        View mopubView = mopubAd.createAdView(activity,null);
        mopubAd.prepare(mopubView);
        mopubAd.renderAdView(mopubView);
        return mopubView;
    }
}
