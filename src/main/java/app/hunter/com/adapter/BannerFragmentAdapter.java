/*
 * Supplies one fragment per banner to a ViewPager, each built by BannerFragment.newInstance from
 * the banner at that index plus the store name, top type and listener given to the constructor.
 * The caller's list is stored as given, so getCount, getItem and the lookup helpers all read that
 * same list. Each time the pager makes a page primary, setPrimaryItem passes the top type and that
 * banner's slug to the listener.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.hunter.com.fragment.BannerFragment;
import app.hunter.com.listeners.PairSelectListener;
import app.hunter.com.model.BannerItem;
import app.hunter.com.network.ApiManager;

import com.ralbetec.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

public class BannerFragmentAdapter extends FragmentPagerAdapter {
	private Context context;
	private List<BannerItem> banners = new ArrayList<BannerItem>();
	private LayoutInflater inflater;

	private String sectionName = "/Top Hot/";
	private String storeName = "apps";

	private PairSelectListener listener;
	private String topType;

	private ApiManager apiManager;

	private AppEventsLogger analytics;

	public BannerFragmentAdapter(FragmentManager fm, Context context, ArrayList<BannerItem> banners,
								 String storeName, String topType, PairSelectListener listener) {
		super(fm);
		this.context = context;
		// The reference is kept, not copied, so later changes to the caller's list change what
		// every method here sees.
		this.banners = banners;
		this.storeName = storeName;
		this.topType = topType;
		this.listener = listener;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.apiManager = ApiManager.getInstance().init(context,
				"apiKey");
		this.analytics = AppEventsLogger.newLogger(context);

		// banners must be non-null here because size() is called on it.
		Log.i("BannerSlide", "size:" + banners.size());
	}

	public BannerItem getBanner(int pos) {
		return banners.get(pos);
	}

	/**
	 * Linear scan that returns the first banner whose slug equals the argument, so with duplicate
	 * slugs the earliest wins; returns null when none match. slug must be non-null since equals is
	 * called on it.
	 */
	public BannerItem findBannerBySlug(String slug) {
		for (int i = 0; i < banners.size(); i++) {
			if (slug.equals(banners.get(i).getSlug()))
				return banners.get(i);
		}
		return null;
	}

	@Override
	public Fragment getItem(int position) {
		Log.i("BannerSlide", "getItem with banner size:"+banners.size()+", at pos:"+position+",toptype:"+topType);
		// FragmentPagerAdapter calls getItem only when no fragment for this position exists yet,
		// so each banner's fragment is normally built once.
		return BannerFragment.newInstance(context, banners.get(position), storeName, topType, listener);
	}

	@Override
	public int getCount() {
		int size = banners.size();
		Log.i("BannerSlide", "getCount:"+size);
		return size;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (listener != null) {
			// The size check skips positions past the end of a list that has shrunk.
			if (banners != null && position < banners.size()) {
				listener.onPairSelected(topType, banners.get(position).getSlug());
			}
		}
	}

}
