/*
 * Supplies a native ad row for CollectionRowAdapter, building a new ad view on every getView call
 * and ignoring convertView.
 */
package app.hunter.com.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.mopub.nativeads.NativeAd;

public class MopubAdItem2 implements AdapterItem2 {

    private NativeAd nativeAd;

    FragmentActivity activity;

    public MopubAdItem2(FragmentActivity activity, NativeAd nativeAd) {
        this.activity = activity;
        this.nativeAd = nativeAd;
    }

    @Override
    public int getViewType() {
        return CollectionRowAdapter.RowType.COLLECTION_MP_NATIVE_ADS.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view = nativeAd.createAdView(activity, null);
        // prepare runs on the new view before renderAdView fills it with ad content.
        nativeAd.prepare(view);
        nativeAd.renderAdView(view);

        return view;
    }
}
