/*
 * Shows one MoPub native ad as a row of type ItemListAdapter.ViewType.LIST_MOPUB. Each inflateView
 * call creates, prepares and renders a new ad view from the stored Activity, and convertView is
 * never reused.
 */
package app.hunter.com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.mopub.nativeads.NativeAd;

public class PromoteMopubAdapter implements AdapterItem {

	private NativeAd nativeAd;
	private Activity activity;

	public PromoteMopubAdapter(Activity activity, NativeAd nativeAd) {
		this.activity = activity;
		this.nativeAd = nativeAd;
	}

	@Override
	public int getViewType() {
		return ItemListAdapter.ViewType.LIST_MOPUB.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {
		View adView = nativeAd.createAdView(activity, null);
		nativeAd.prepare(adView);
		nativeAd.renderAdView(adView);
		return adView;
	}

}
