/*
 * Shows one MoPub native ad as a list row of type LIST_MOPUB_AD. Each inflateView call has the ad
 * create a new view from the stored Activity, then prepare and render it, so convertView is never
 * reused.
 */
package app.hunter.com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.mopub.nativeads.NativeAd;

public class MopubAdAdapter implements AdapterItem {

	private NativeAd nativeAd;
	private Activity activity;

	public MopubAdAdapter(Activity activity, NativeAd nativeAd) {
		this.activity = activity;
		this.nativeAd = nativeAd;
	}

	@Override
	public int getViewType() {
		return ItemAdapter2.ListItemType.LIST_MOPUB_AD.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {
		View adView = nativeAd.createAdView(activity, null);
		nativeAd.prepare(adView);
		nativeAd.renderAdView(adView);
		return adView;
		
	}

}
