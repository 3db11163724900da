/*
 * Single-page pager whose only page is a HomePromoteFragment2 built with the three listeners given
 * to the constructor. Because getCount is fixed at 1, getItem ignores its position argument, and
 * notifyDataSetChanged only passes the call on to the base class.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import app.hunter.com.fragment.HomePromoteFragment2;
import app.hunter.com.listeners.DestroyListener;
import app.hunter.com.listeners.MainTabListener;
import app.hunter.com.listeners.RatingListener;

public class HomePagerAdapter extends CachedFragmentAdapter {
	private MainTabListener mainTabListener;
	private DestroyListener destroyListener;
	private RatingListener ratingListener;

	private Context context;

	public HomePagerAdapter(Context context, FragmentManager fm, MainTabListener mainTabListener, DestroyListener destroyListener, RatingListener ratingListener) {
		super(fm);
		this.context = context;
		this.mainTabListener = mainTabListener;
		this.destroyListener = destroyListener;
		this.ratingListener = ratingListener;
	}
	
	@Override
	public Fragment getItem(int position) {
        return HomePromoteFragment2.newInstance(mainTabListener,destroyListener,ratingListener);
    }
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return 1;
	}

}
