/*
 * Supplies the seven tabs of the home pager: a title per position taken from string resources, a
 * new fragment per position from getItem, and, in setPrimaryItem, a per-tab load call plus a
 * screen-view hit. currentPosition remembers the tab last made primary, so the pager's repeated
 * setPrimaryItem calls for the same page do not send the hit again. Most tab cases also call
 * selectTab after the hit. pause cancels the three top lists' requests, finding them through
 * getFragment from CachedFragmentAdapter.
 */
package app.hunter.com.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ViewGroup;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.fragment.BaseFragment2;
import app.hunter.com.fragment.CategoryFragment;
import app.hunter.com.fragment.CollectionFragment;
import app.hunter.com.fragment.HomePromoteFragment2;
import app.hunter.com.fragment.NewsTabsFragment;
import app.hunter.com.fragment.TopContentFragment;
import app.hunter.com.listeners.DoneListener;
import app.hunter.com.display.DisplayMode;

import com.google.android.gms.analytics.HitBuilders;

public class AppsAdapter extends CachedFragmentAdapter {
	private String[] titles;
	private DoneListener contentCallback;

	private TopContentFragment topHotFragment;
	private TopContentFragment topDownloadFragment;
	private TopContentFragment topNewFragment;
	private CategoryFragment categoryFragment;
	private CollectionFragment collectionsFragment;

	private NewsTabsFragment newsFeedFragment;
	private Activity activity;

	/**
	 * -1 matches no tab, so the first setPrimaryItem call always sends a screen-view hit.
	 */
	private int currentPosition = -1;

	public AppsAdapter(Activity activity, FragmentManager fm,
			DoneListener listener) {
		super(fm);
		this.activity = activity;
		this.contentCallback = listener;

		// The order of these seven titles must match the cases in getItem and setPrimaryItem; its
		// length is what getCount reports.
		titles = new String[] {
				activity.getString(R.string.categories),
				activity.getString(R.string.home),
				activity.getString(R.string.hot_comics),activity.getString(R.string.top_new), 
				activity.getString(R.string.top_download),activity.getString(R.string.collections),
				activity.getString(R.string.newsfeed) };
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	public void refresh() {

	}

	/** Stops the top lists' requests still under way; each fetches again when next shown. */
	public void pause() {
		// Positions 2 to 4 are the three TopContentFragment pages built in getItem; instanceof
		// also filters out a null result for a page not yet created.
		for (int position = 2; position <= 4; position++) {
			Fragment f = getFragment(position);
			if (f instanceof TopContentFragment) {
				((TopContentFragment) f).cancelLoading();
			}
		}
	}


	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged
		// instead of keeping the existing fragments.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment2 fragment = null;

		switch (position) {
		// default shares this branch, so a position outside 0 to 6 still yields a categories
		// fragment rather than null.
		case 0: // categories
		default:
			fragment = CategoryFragment.newInstance();				
			break;

		case 1: // home
			fragment = HomePromoteFragment2.newInstance(null,null,null);
			break;

		case 2://top hot
			// Of the three top lists, only the top hot page is given the DoneListener passed to
			// the constructor.
			TopContentFragment f3 = TopContentFragment.newInstance(
					"TopContentFragment",
					"TopContentFragment_Tag",
					"TopContentFragment_DownTag",
					"TopContentFragment_DownBannerTag",
					"page_hot",
					"top_hot",
					"top_content_key",
					AppConstants.TopListType.TOP_HOT,
					"tcnews",
					"bntc",
					DisplayMode.LIST);
			f3.setDoneListener(contentCallback);
			fragment = f3;
			break;

		case 3://top new
			// Top new is shown as a grid, while top hot and top download use a list.
			fragment = TopContentFragment.newInstance(
					"TopNewFragment",
					"TopNewFragment_Tag",
					"TopNewFragment_DownTag",
					"TopNewFragment_DownBannerTag",
					"page_new",
					"top_new",
					"top_content_key",
					AppConstants.TopListType.TOP_NEW,
					"ncnews",
					"bntnC",
					DisplayMode.GRID);
			break;

		case 4://top download
			fragment = TopContentFragment.newInstance(
					"TopDownloadFragment",
					"TopDownloadFragment_Tag",
					"TopDownloadFragment_DownTag",
					"TopDownloadFragment_DownBannerTag",
					"page_top_download",
					"top_download",
					"top_content_key",
					AppConstants.TopListType.TOP_DOWNLOAD,
					"tdlnews",
					"bntdl",
					DisplayMode.LIST);
			break;

		case 5://top collections
			fragment = CollectionFragment.newInstance();
			break;

		case 6://newsfeeds
			fragment = NewsTabsFragment.newInstance();
			break;
		}

		return fragment;
	}


	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {

		if(position >= 0){
			switch (position) {
			case 0:
				categoryFragment = (CategoryFragment) object;
				categoryFragment.loadForStore("app");
				// The load call runs on every setPrimaryItem call; only the analytics hit is
				// limited to an actual tab change.
				if(position != currentPosition){
					SCREEN_NAME_PREFIX = "/Home-Category/";
					Log.i("HomeTabsFrag", "setView:" + SCREEN_NAME_PREFIX);
					sendScreenView(SCREEN_NAME_PREFIX);
				}
				selectTab(0); 
				currentPosition = 0;
				break;

			case 1: 
				// Unlike the other tabs, home updates currentPosition only when the tab changes,
				// and it calls neither a load method nor selectTab.
				if(position != currentPosition){
					currentPosition = 1;
					SCREEN_NAME_PREFIX = "/Home-Home/";
					Log.i("HomeTabsFrag", "setView:" + SCREEN_NAME_PREFIX);
					sendScreenView(SCREEN_NAME_PREFIX);
				}
				break;

			case 2: 
				if(position != currentPosition){
					SCREEN_NAME_PREFIX = "/Home-TopHot/";
					Log.i("HomeTabsFrag", "setView:" + SCREEN_NAME_PREFIX);
					sendScreenView(SCREEN_NAME_PREFIX);
				}
				topHotFragment = (TopContentFragment) object;
				topHotFragment.loadTopContent();
				selectTab(2); 
				currentPosition = 2;
				break;

			case 3: 
				// Here the load runs before the screen-view check, while top hot and top download
				// send the hit first.
				topNewFragment = (TopContentFragment) object;
				topNewFragment.loadTopContent();

				if(position != currentPosition){
					SCREEN_NAME_PREFIX = "/Home-TopNew/";
					Log.e("HomeTabsFrag", "setView:" + SCREEN_NAME_PREFIX);
					sendScreenView(SCREEN_NAME_PREFIX);
				}
				selectTab(3); 
				currentPosition = 3;
				break;

			case 4: // top_download
				if(position != currentPosition){
					SCREEN_NAME_PREFIX = "/Home-TopDownload/";
					Log.e("HomeTabsFrag", "setView:" + SCREEN_NAME_PREFIX);
					sendScreenView(SCREEN_NAME_PREFIX);
				}
				topDownloadFragment = (TopContentFragment) object;
				topDownloadFragment.loadTopContent();
				selectTab(4); 

				currentPosition = 4;
				break;

			case 5: // collections
				collectionsFragment = (CollectionFragment) object;
				collectionsFragment.initData();

				if(position != currentPosition){
					SCREEN_NAME_PREFIX = "/Home-Collections/";
					Log.e("HomeTabsFrag", "setView:" + SCREEN_NAME_PREFIX);
					sendScreenView(SCREEN_NAME_PREFIX);
				}
				selectTab(5); 

				currentPosition = 5;
				break;
			case 6: // newsfeeds
				newsFeedFragment = (NewsTabsFragment) object;
				newsFeedFragment.showVideoFragment();

				if(position != currentPosition){
					SCREEN_NAME_PREFIX = "/Home-NewsFeeds/";
					Log.e("HomeTabsFrag", "setView:" + SCREEN_NAME_PREFIX);
					sendScreenView(SCREEN_NAME_PREFIX);
				}
				selectTab(6); 

				currentPosition = 6;
				break;
			}
		}
	}

	/**
	 * Static, so it is shared by every instance; each tab case overwrites it just before passing
	 * it to sendScreenView.
	 */
	public static String SCREEN_NAME_PREFIX = "/Home-NewsFeed/";

	/**
	 * Appends a fixed suffix, e.g. "/Home-TopHot/" becomes "/Home-TopHot/[4.0]", and sends nothing
	 * when the application has no tracker.
	 */
	private void sendScreenView(String path){
		if(AppVnApplication.getTracker() != null){
			AppVnApplication.getTracker().setScreenName(path+"[4.0]"); 
			AppVnApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	/**
	 * Maps positions 0 to 5 to exactly one true flag; position 6 and any other value make no call.
	 */
	private void selectTab(int position) {

		if (position == 0) {
			applyTabState(true, false, false, false,false,false);
		} else if (position == 1) {
			applyTabState(false, true, false, false,false,false);
		} else if (position == 2) {
			applyTabState(false, false, true, false,false,false);
		} else if (position == 3) {
			applyTabState(false, false, false, true,false,false);
		} else if (position == 4) {
			applyTabState(false, false, false, false,true,false);
		} else if (position == 5) {
			applyTabState(false, false, false, false,false,true);
		}
	}

	private void applyTabState(boolean selectedCategory,
			boolean selectedHome, boolean selectedHot, boolean selectedTopNew, boolean selectedTopDown, boolean selectedColls) {


	}
}
