/*
 * Creates one CategoryListFragment per tab title. Each fragment gets the tab title under "_top_",
 * the category id and name, and the store name as arguments. The same title array gives the page
 * count and page titles. Content is loaded only when a page becomes primary, by calling the
 * fragment's loadContent from setPrimaryItem.
 */
package app.hunter.com.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import app.hunter.com.fragment.CategoryListFragment;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter{
	
	/** A list of the tabs as string. */
    protected String[] pages;
    private int categoryId;
    private String categoryName;
    private String storeName = "apps";

    public CategoryPagerAdapter(FragmentManager fm, final String[] pages, int categoryId, String categoryName, String storeName) {
        super(fm);
        this.pages = pages;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.storeName = storeName;
    }

    @Override
    public Fragment getItem(int position) {
        Log.e("CategoryFragmentAdapter", "get pos:"+position);
        Fragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        // pages must be non-null and position in range, or the array access throws.
        String currentTab = pages[position];
        args.putString("_top_", currentTab);
        args.putInt("cate_id", categoryId);
        args.putString("cate_name", categoryName);
        args.putString("_store_", storeName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages[position];
    }

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The cast holds because getItem only creates CategoryListFragment. ViewPager may call
		// this more than once for the same page, so loadContent can run repeatedly.
		if(position>=0)
			((CategoryListFragment)object).loadContent();
	}
    
}
