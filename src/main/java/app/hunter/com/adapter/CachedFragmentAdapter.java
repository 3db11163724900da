/*
 * Keeps a position-to-fragment map next to FragmentStatePagerAdapter so callers can reach a live
 * page fragment through getFragment. Entries are added in instantiateItem and removed in
 * destroyItem. As a result, getFragment returns null for pages the pager has destroyed or not yet
 * created. Subclasses still supply getItem and getCount.
 */
package app.hunter.com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class CachedFragmentAdapter extends FragmentStatePagerAdapter {

	private SparseArray<Fragment> fragments;

	public CachedFragmentAdapter(FragmentManager fm) {
		super(fm);
		fragments = new SparseArray<Fragment>();
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// super returns either an existing or restored fragment or a new one from getItem; any of
		// these is recorded.
		Fragment f = (Fragment) super.instantiateItem(container, position);
		fragments.put(position, f);
		return f;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		// Removed before super runs, so the map never points at a fragment being torn down.
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}
	
	public Fragment getFragment(final int position) {
		return fragments.get(position);
	}

}
