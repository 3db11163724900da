/*
 * Supplies a four-page fragment pager for one content category: a category list followed by three
 * ranked lists (new, hot and top download). The constructor stores the category and builds the tab
 * titles, and the number of titles fixes the page count. getItem creates each page's fragment for
 * that category. setPrimaryItem passes the category again to whichever page becomes current.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import app.hunter.com.R;
import app.hunter.com.commons.AppConstants.TopListType;
import app.hunter.com.films.BaseFilmsFragment;
import app.hunter.com.films.fragment.CategoryListFragment;
import app.hunter.com.films.fragment.TopContentFragment;

public class FilmPagerAdapter extends CachedFragmentAdapter {
	/**
	 * Tab titles in page order. getCount returns the length of this array, so the pager works with
	 * positions 0 to 3.
	 */
	private String[] titles;
	private String category = "Films";
	private Context context;

	public FilmPagerAdapter(Context context, FragmentManager fm, String cat) {
		super(fm);
		this.context = context;
		this.category = cat;
		loadTitles();
	}

	private void loadTitles() {
		titles = new String[] { context.getString(R.string.categories),
				context.getString(R.string.new_comics),
				context.getString(R.string.hot_comics),
				context.getString(R.string.top_download) };
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);

		// The pager calls this whenever its current page changes. Each cast matches the fragment
		// type getItem created for that position. The category is handed over again here, so a
		// page receives it each time it becomes current, not only when it is created.
		if (position == 0) {
			CategoryListFragment list = (CategoryListFragment) object;
			list.loadIfNeeded(category);
		} else if (position == 1) {
			((TopContentFragment) object).setStore(category);
		} else if (position == 2) {
			((TopContentFragment) object).setStore(category);
		} else if (position == 3) {
			((TopContentFragment) object).setStore(category);
		}
	}

	@Override
	public Fragment getItem(int i) {
		// Stays null for any position past 3, which lies outside the count the pager is given.
		BaseFilmsFragment fragment = null;
		switch (i) {
		case 0:
			fragment = CategoryListFragment.newInstance(category);
			break;
		case 1:
			fragment = TopContentFragment.newInstance(
					"FragmentTabNew_RequestTag", category, "top_new",
					TopListType.TOP_NEW);
			break;
		case 2:
			fragment = TopContentFragment.newInstance(
					"FragmentTabHot_RequestTag", category, "top_hot",
					TopListType.TOP_HOT);
			break;
		case 3:
			fragment = TopContentFragment.newInstance(
					"FragmentTabDown_RequestTag",category,
					"top_download", TopListType.TOP_DOWNLOAD);
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return titles.length;
	}
}
