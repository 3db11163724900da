package app.hunter.com;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.hunter.com.fragment.AllDownloadingFragment;
import app.hunter.com.fragment.DownloadedAllFragment;
import app.hunter.com.fragment.FavoritesFragment;
import app.hunter.com.fragment.InstalledAppsFragment;
import app.hunter.com.fragment.UpdateManagementFragment;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

/**
 * The download manager (downloading, downloaded, updates, installed apps, favourites); it opens on
 * the tab given by the extra start_current_tab (2 = updates). Its pages are the management
 * fragments, which call back showLoading, hideLoading and setAllDeselected.
 *
 * Tab numbers are those of adapter/MainPagerAdapter (0 downloading, 1 downloaded, 2 updates,
 * 3 installed, 4 favourites). Only the pages whose fragments are in the build are shown; all five
 * are now, so MainPagerAdapter could take over from ManagementPagerAdapter.
 */
public class ContentManagementActivity extends ActionBarActivity {

	public static final String START_TAB = "start_current_tab";

	public static final int TAB_DOWNLOADING = 0;
	public static final int TAB_DOWNLOADED = 1;
	public static final int TAB_UPDATES = 2;
	public static final int TAB_INSTALLED = 3;
	public static final int TAB_FAVORITES = 4;

	/** The tabs shown, in order, by their MainPagerAdapter numbers. */
	private static final int[] SHOWN_TABS = { TAB_DOWNLOADING, TAB_DOWNLOADED, TAB_UPDATES, TAB_INSTALLED, TAB_FAVORITES };

	private View loading;
	private ViewPager pager;
	private PagerSlidingTabStrip tabStrip;
	private int currentTab;
	private boolean allDeselected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_management);
		loading = findViewById(R.id.management_loading);
		currentTab = getIntent().getIntExtra(START_TAB, 0);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		pager = (ViewPager) findViewById(R.id.management_pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.management_tabs);
		pager.setOffscreenPageLimit(SHOWN_TABS.length);
		pager.setAdapter(new ManagementPagerAdapter(getSupportFragmentManager(),
				getResources().getStringArray(R.array.manage_tab_titles)));
		tabStrip.setViewPager(pager);
		tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentTab = SHOWN_TABS[position];
			}
		});

		// A tab that isn't shown (yet) opens the installed apps.
		int startPosition = positionOf(currentTab);
		if (startPosition < 0) {
			startPosition = positionOf(TAB_INSTALLED);
		}
		currentTab = SHOWN_TABS[startPosition];
		pager.setCurrentItem(startPosition);
	}

	/** The pager position of a tab, or -1 when it isn't shown. */
	private static int positionOf(int tab) {
		for (int i = 0; i < SHOWN_TABS.length; i++) {
			if (SHOWN_TABS[i] == tab) {
				return i;
			}
		}
		return -1;
	}

	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loading.setVisibility(View.GONE);
	}

	public void setAllDeselected(boolean allDeselected) {
		this.allDeselected = allDeselected;
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The shown tabs; like MainPagerAdapter it starts a page's loading when the page becomes the
	 * current one.
	 */
	private static class ManagementPagerAdapter extends FragmentStatePagerAdapter {
		private final String[] titles;

		ManagementPagerAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			this.titles = titles;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			Bundle bundle = new Bundle();
			if (SHOWN_TABS[position] == TAB_DOWNLOADING) {
				// its factory sets its arguments
				return AllDownloadingFragment.newInstance();
			} else if (SHOWN_TABS[position] == TAB_DOWNLOADED) {
				// it scans the download folders when it becomes the current page
				return DownloadedAllFragment.newInstance();
			} else if (SHOWN_TABS[position] == TAB_UPDATES) {
				// it starts loading when it becomes the current page
				return UpdateManagementFragment.newInstance(1, 0);
			} else if (SHOWN_TABS[position] == TAB_INSTALLED) {
				fragment = new InstalledAppsFragment();
				bundle.putInt("from", 0);
			} else {
				fragment = FavoritesFragment.newInstance();
				bundle.putInt("from", 2);
			}
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return SHOWN_TABS.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[SHOWN_TABS[position]];
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// The first call comes before the pager has added the page's fragment; the page loads
			// on a later call, once the fragment has its activity.
			if (!((Fragment) object).isAdded()) {
				return;
			}
			if (SHOWN_TABS[position] == TAB_DOWNLOADING) {
				// the downloading page needs no refresh
			} else if (SHOWN_TABS[position] == TAB_DOWNLOADED) {
				((DownloadedAllFragment) object).loadIfNeeded();
			} else if (SHOWN_TABS[position] == TAB_UPDATES) {
				((UpdateManagementFragment) object).refreshActionBar();
				((UpdateManagementFragment) object).startLoading(true);
			} else if (SHOWN_TABS[position] == TAB_INSTALLED) {
				((InstalledAppsFragment) object).startLoading();
			} else {
				((FavoritesFragment) object).loadIfNeeded();
			}
		}
	}
}
