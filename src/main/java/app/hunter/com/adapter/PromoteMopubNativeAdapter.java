/*
 * Shows one MoPub native ad as a list row, building a new ad view on every inflateView call
 * without using convertView.
 */
package app.hunter.com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.mopub.nativeads.NativeAd;

public class PromoteMopubNativeAdapter implements AdapterItem {

	private NativeAd nativeAd;
	private Activity activity;
	private int viewType = -1;

	public PromoteMopubNativeAdapter(Activity activity, NativeAd nativeAd) {
		this.activity = activity;
		this.nativeAd = nativeAd;

	}

	public PromoteMopubNativeAdapter(Activity activity, NativeAd nativeAd,
			int viewType) {
		this.activity = activity;
		this.nativeAd = nativeAd;
		this.viewType = viewType;

	}

	@Override
	public int getViewType() {
		// -1 marks that no view type was passed in; for example, the two-argument constructor
		// reports PROMOTE_NATIVE_MOPUB, and passing 5 reports 5.
		return viewType != -1 ? viewType
				: MixedItemAdapter2.PromoteType.PROMOTE_NATIVE_MOPUB.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {
		View adView = nativeAd.createAdView(activity, null);
		nativeAd.prepare(adView);
		nativeAd.renderAdView(adView);
		return adView;
	}

}
