/*
 * Wraps one native ad as a list row that builds, prepares and renders a new ad view each time the
 * row is shown.
 */
package app.hunter.com.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.mopub.nativeads.NativeAd;

public class MopubAdItem implements AdapterItem{

	private NativeAd ad;
	FragmentActivity activity;
	
	public MopubAdItem(FragmentActivity activity, NativeAd ad) {
		this.activity = activity;
		this.ad = ad;
	}
	
	@Override
	public int getViewType() {
		return ItemAdapter.ViewType.ONE_LARGE_ITEM_MOPUP.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {
		// convertView is not reused; each call creates a fresh view with no parent.
		View adView = ad.createAdView(activity, null);
        ad.prepare(adView);
        ad.renderAdView(adView);
        return adView;
	}
}
