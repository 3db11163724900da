/*
 * Builds a two-page ViewPager of category lists. initData reads the extras, and setupLayout hands
 * them to CategoryPagerAdapter and binds the tab strip to the pager.
 */
package app.hunter.com;

import android.support.v4.view.ViewPager;

import app.hunter.com.adapter.CategoryPagerAdapter;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

/**
 * The top lists (newest, most downloaded) of one category of a store, one tab each. Extras:
 * cate_id (int), cate_name (the title) and _store_.
 */
public class CategoryListingActivity extends BaseBackActivity {

	private int categoryId;
	private String categoryName;
	private String storeName;

	@Override
	protected void initData() {
		// A missing cate_id becomes 0 and is passed on to the pages unchanged.
		categoryId = getIntent().getIntExtra("cate_id", 0);
		categoryName = getIntent().getStringExtra("cate_name");
		storeName = getIntent().getStringExtra("_store_");
		// Without a _store_ extra the listing falls back to the apps store.
		if (storeName == null) {
			storeName = "apps";
		}
		actionBarTitle = categoryName;
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_category_listing);
		// The page titles are given in tab order: newest first, then most downloaded.
		String[] pages = new String[] { getString(R.string.top_new), getString(R.string.top_download) };
		ViewPager pager = (ViewPager) findViewById(R.id.category_listing_pager);
		pager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), pages, categoryId,
				categoryName, storeName));
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.category_listing_tabs);
		tabs.setViewPager(pager);
	}
}
