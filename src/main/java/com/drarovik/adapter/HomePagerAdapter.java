/*
 * Supplies the three home pages (offers, shop and history) to a view pager, with tab titles taken
 * from string resources.
 */
package com.drarovik.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drarovik.HistoryFragment;
import com.drarovik.ListEmptyFragment;
import com.drarovik.OfferFragment;
import com.drarovik.R;
import com.drarovik.ShopFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {

	/**
	 * Order must match getItem: 0 offer, 1 shop, 2 history. Its length sets the page count.
	 */
	private static final int[] TITLES = new int[] { R.string.str_offer,
			R.string.str_shop, R.string.str_history };

	private Context context;

	public HomePagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int id) {
		ListEmptyFragment fragment = null;
		switch (id) {
		case 0:
			fragment = OfferFragment.newInstance();
			break;
		case 1:
			fragment = ShopFragment.newInstance();
			break;
		case 2:
			fragment = HistoryFragment.newInstance();
			break;
		// Any other index falls back to a new offer page.
		default:
			fragment = OfferFragment.newInstance();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int id) {
		// An id outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return context.getString(TITLES[id]);
	}
}
