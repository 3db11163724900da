/*
 * Supplies a four-page wallpaper pager: categories, then the newest, hot and top-download lists.
 * getItem creates each page. setPrimaryItem, called as a page becomes current, keeps a reference
 * to that page and starts its loading, except for the newest page, which is only stored.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import app.hunter.com.R;
import app.hunter.com.wallpapers.fragment.OptionsMenuFragment;
import app.hunter.com.wallpapers.fragment.WallTopFragment;
import app.hunter.com.wallpapers.fragment.WallpaperCategoryFragment;

public class WallpaperPagerAdapter extends CachedFragmentAdapter {
	/**
	 * Static, so every instance shares one array, and each constructor overwrites it with titles
	 * from its own context.
	 */
	protected static String[] titles;
	/**
	 * Set once by the constructor from the title count, which is four.
	 */
	private int count;
	private WallpaperCategoryFragment categoriesFragment;
	private WallTopFragment newestFragment;
	private WallTopFragment hotFragment;
	private WallTopFragment downloadFragment;
	
	public WallpaperPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		titles = new String[] { context.getString(R.string.categories),
				context.getString(R.string.new_comics),
				context.getString(R.string.hot_comics),
				context.getString(R.string.top_download) };
		count = titles.length;
	}
	
	@Override
	public Fragment getItem(int i) {
		OptionsMenuFragment fragment=null;
		switch (i) {
		case 0:
			fragment=WallpaperCategoryFragment.newInstance();
			break;
		case 1:
			fragment=WallTopFragment.newInstance("WallTopBaseFragment-NEW", "top_newest");
			break;
		case 2:
			fragment=WallTopFragment.newInstance("WallTopBaseFragment-HOT", "top_hot");
			break;
		case 3:
			fragment=WallTopFragment.newInstance("WallTopBaseFragment-DOWN", "top_download");
			break;
		default:
			break;
		}		
		return fragment;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);

		// Each field holds the last fragment made current at its position. The cast matches the
		// type getItem created there.
		if (position == 0) {
			categoriesFragment = (WallpaperCategoryFragment) object;
			categoriesFragment.loadCategories();
		} else if (position == 1) {
			newestFragment = (WallTopFragment) object;
		} else if (position == 2) {
			hotFragment = (WallTopFragment) object;
			hotFragment.loadFirstPage();
		} else if (position == 3) {
			downloadFragment = (WallTopFragment) object;
			downloadFragment.loadFirstPage();
		}
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any position inside the array. For example, position 5 maps to index 1.
		return titles[position % titles.length];
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}
}
