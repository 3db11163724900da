package app.hunter.com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import app.hunter.com.fragment.HomePromoteFragment2;
import app.hunter.com.listeners.DestroyListener;
import app.hunter.com.listeners.MainTabListener;
import app.hunter.com.listeners.RatingListener;

/**
 * Single-page pager; getItem ignores position and always builds a HomePromoteFragment with the
 * three listeners.
 */
public class HomePagerAdapter extends CachedFragmentAdapter {
	private MainTabListener sourceA;
	private DestroyListener sourceB;
	private RatingListener sourceC;

	private Context context;

	public HomePagerAdapter(Context context, FragmentManager fm, MainTabListener a, DestroyListener b, RatingListener c) {
		super(fm);
		this.context = context;
		this.sourceA = a;
		this.sourceB = b;
		this.sourceC = c;
	}
	
	@Override
	public Fragment getItem(int position) {
        return HomePromoteFragment2.newInstance(sourceA,sourceB,sourceC);
    }
	
	@Override
	public void notifyDataSetChanged() {
		// Only delegates to the superclass.
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return 1;
	}

}
