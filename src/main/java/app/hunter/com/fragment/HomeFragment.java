/*
 * Hosts the home screen's tabbed pager, where one MainTab decides which pager adapter fills the
 * pager, which page opens first, the tab strip's active colour and which overscroll edges are
 * enabled. The starting tab comes in the arguments set by newInstance and is shown once the views
 * exist. selectMenu later swaps in another tab by clearing the pager and running the same showMenu
 * path. A receiver registered with the view shows or hides an offline label until onDestroyView
 * unregisters it. The start and stop callbacks report to Google Analytics, and onPause pauses the
 * apps adapter.
 */
package app.hunter.com.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.adapter.AppsAdapter;
import app.hunter.com.adapter.GamesAdapter;
import app.hunter.com.adapter.RingtonesAdapter;
import app.hunter.com.adapter.FilmPagerAdapter;
import app.hunter.com.adapter.WallpaperPagerAdapter;
import app.hunter.com.adapter.CachedFragmentAdapter;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.TraceLog;
import app.hunter.com.display.MainTab;
import app.hunter.com.listeners.DoneListener;
import app.hunter.com.listeners.FlagListener;
import app.hunter.com.receiver.ConnectivityChangedChildReceiver;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.google.android.gms.analytics.GoogleAnalytics;

import eu.inmite.android.lib.dialogs.ISimpleDialogCancelListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import iamjiex.com.github.AndroidOverscrollViewPager.OverscrollViewPager;
import iamjiex.com.github.AndroidOverscrollViewPager.OnOverscrollListener;

public class HomeFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = HomeFragment.class.getSimpleName();
	/**
	 * Holds the tab shown first. onCreate overwrites it from the arguments, so the APPS default
	 * only applies before that runs.
	 */
	private MainTab currentMenu = MainTab.APPS;
	private View rootView;
	private OverscrollViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	/**
	 * A no-op callback handed to AppsAdapter, so the adapter always gets a non-null listener.
	 */
	private DoneListener emptyListener;
	private AppsAdapter appsAdapter;
	private WallpaperPagerAdapter wallpapersAdapter;
	private RingtonesAdapter ringtonesAdapter;
	private Typeface robotoTypeface;
	private TextView connectivityLabel;
	
	private OnOverscrollListener overscrollListener;
	
	private ConnectivityChangedChildReceiver connectivityReceiver;
	private FlagListener connectivityListener;
	
	public static String NEWS_FEED_PATH = "/Home-NewsFeed/";

	/**
	 * A two-slot array that starts with -1 in each slot.
	 */
	int[] positions = {-1, -1};
	
	/**
	 * The tab travels as its string form through the Bundle, but the overscroll listener is passed
	 * straight to the instance because it can't be put in a Bundle.
	 */
	public static HomeFragment newInstance(MainTab menu, OnOverscrollListener oListener){
		HomeFragment fragment = new HomeFragment();
		Bundle b = new Bundle();
		b.putString("menuInStart", menu.toString());
		fragment.setArguments(b);
		fragment.setOverscrollListener(oListener);
		return fragment;
	}
	
	public void setOverscrollListener(OnOverscrollListener overscrollListener) {
		this.overscrollListener = overscrollListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance survives configuration changes, so onCreate and its fields,
		// including the overscroll listener from newInstance, are kept. onCreateView still runs
		// again and rebinds the views.
		setRetainInstance(true);
		// Reads back the string written by newInstance. valueOf throws IllegalArgumentException if
		// that string is not exactly a MainTab constant name, and getArguments() is null if the
		// fragment was not built through newInstance.
		currentMenu = MainTab.valueOf(getArguments().getString("menuInStart"));
		Log.e("MENU_TAG_CHECK", currentMenu.toString());
		robotoTypeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Medium.ttf");
		emptyListener = new DoneListener() {
			@Override
			public void onDone() {
			}
		};
	}

	/**
	 * Only looks up the views here. Their setup waits for onViewCreated, which also needs the
	 * activity's display metrics.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		viewPager = (OverscrollViewPager) rootView.findViewById(R.id.pager);
		connectivityLabel = (TextView)rootView.findViewById(R.id.connectivity_invisible);
		return rootView;
	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.e("HomeTabs", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		// With six pages kept on each side of the current one, switching tabs inside one section
		// never rebuilds page fragments for adapters with up to 13 pages.
		viewPager.getOverscrollView().setOffscreenPageLimit(6);
		viewPager.getOverscrollView().setPageMarginDrawable(R.drawable.bg_pagemargin_xml);
		viewPager.setOnOverscrollListener(overscrollListener);
		tabStrip.setIndicatorColorResource(R.color.white);
		updateTabColors("Apps");

		tabStrip.setIndicatorHeight(8);
		tabStrip.setTypeface(robotoTypeface, 0);
		// Converts 14 scaled pixels to pixels so the titles follow the user's font scale. For
		// example, a scaledDensity of 2.0 gives 28 px and 1.5 gives 21 px.
		int titleSize = (int) (14f * displayMetrics.scaledDensity);
		tabStrip.setTextSize(titleSize);
		tabStrip.setDividerColorResource(R.color.transparent);

		// The container's click listener only logs. It is skipped when the platform has no view
		// with that id.
		View container = getActionBarContainer();
		if (container != null) {
			container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e(TAG, "onclick-actionbar");
				}
			});
		}

		// Must run after the pager and strip are configured, because showMenu attaches an adapter
		// and selects a page right away.
		showMenu(currentMenu);
		registerConnectivityListener();
	}

	private void showPromotion() {
		String content = "";
		final String packageId;
		if(currentMenu == MainTab.COMICS){
			String last_time = AppVnApplication.getPrefs().getString("_pncomic", "");
			if(!AppUtil.isPackageInstalled(getActivity(), "vn.comic.comicvn") && 
				(TextUtils.isEmpty(last_time) || SessionManager.isDateBeforeToday(SessionManager.formatDate(Long.parseLong(last_time))))){
				AppVnApplication.getPrefs().edit().putString("_pncomic", SessionManager.currentTimeString()).commit();
				content = "Thế giới truyện tranh mới nhất, chất lượng nhất cho máy của bạn.";
				packageId = "vn.comic.comicvn";
			} else {
				packageId = "";
			}
		} else if(currentMenu == MainTab.FILMS){
			if(currentMenu == MainTab.FILMS && 
				(AppUtil.isPackageInstalled(getActivity(), "vn.aphim") &&
				AppVnApplication.getPrefs().getBoolean(AppConstants.FORCE_AFILM_KEY, false))){
				Log.i("Home", "fopenf");
				Intent i = getActivity().getPackageManager().getLaunchIntentForPackage("vn.aphim");
				if (i != null) {
		            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		            startActivity(i);
					return;
				}
			}
			String last_time = AppVnApplication.getPrefs().getString("_pnfilm", "");
			if(!AppUtil.isPackageInstalled(getActivity(), "vn.aphim") && 
				(TextUtils.isEmpty(last_time) || SessionManager.isDateBeforeToday(SessionManager.formatDate(Long.parseLong(last_time))))){
				AppVnApplication.getPrefs().edit().putString("_pnfilm", SessionManager.currentTimeString()).commit();
				content = "Trải nghiệm ngay ứng dụng xem phim mới của Appvn - Aphim";
				packageId = "vn.aphim";
			} else {
				packageId = "";
			}
		} else {
			packageId = "";
		}
		
		if(!TextUtils.isEmpty(content)){
			showPromotionDialog(content, packageId);
		}
	}
	
	private void showPromotionDialog(String content, final String packageId){
		ISimpleDialogListener rateALisitener = new ISimpleDialogListener() {
			@Override
			public void onPositiveButtonClicked(int requestCode,Object obj) {
				Intent intentItem = new Intent(HomeFragment.this.getActivity(),ItemBrokerActivity.class);
				intentItem.putExtra("_prev_scr", "Home/");
				intentItem.putExtra("package_id", packageId);
				intentItem.putExtra("_key_referer", "direct");
				intentItem.putExtra("_store_", "apps");
				startActivity(intentItem);
			}

			@Override
			public void onNeutralButtonClicked(int requestCode,Object obj) {

			}

			@Override
			public void onNegativeButtonClicked(int requestCode,Object obj) {
			}
		};
		
		ISimpleDialogCancelListener notifyListener = new ISimpleDialogCancelListener() {
			@Override
			public void onCancelled(int requestCode) {
				
			}
		};
		
		ConfirmDialogs.showCancelableTitledConfirm(getActivity(),getFragmentManager(), false,
				"Tải Ngay", "Bỏ Qua", "", content, rateALisitener, notifyListener);
	}
	
	/**
	 * The receiver listens for an app-defined action rather than the system connectivity
	 * broadcast, so the label only changes when something in the app sends that action.
	 */
	private void registerConnectivityListener(){
		connectivityListener = new FlagListener() {
			
			@Override
			public void onFlagChanged(boolean isAvailable) {
				TraceLog.debug("xxx-onConnectivityChanged-isAvailable="+ isAvailable);
				if(connectivityLabel != null && isAvailable){
					connectivityLabel.setVisibility(View.GONE);
				}else if(connectivityLabel != null && !isAvailable){
					connectivityLabel.setVisibility(View.VISIBLE);	
				}
			}
		};
		connectivityReceiver = new ConnectivityChangedChildReceiver(connectivityListener);
		IntentFilter filter = new IntentFilter();
	    filter.addAction("app.hunter.com.net.conn.CONNECTIVITY_CHANGE");
	    getActivity().registerReceiver(connectivityReceiver, filter);
	    // Sets the label from the current state at once, since the receiver only reports later
	    // changes. Offline shows the label and online hides it.
	    if(AppVnApplication.isNetworkAvailable()){
	    	connectivityLabel.setVisibility(View.GONE);
	    } else {
	    	connectivityLabel.setVisibility(View.VISIBLE);
	    }
	}
	
	/**
	 * Matches the section name case-insensitively. Any name not listed, including "Apps" (used for
	 * both APPS and GAMES), falls through to the default colour pair. The inactive title colour is
	 * black for every section.
	 */
	private void updateTabColors(String selectedTab) {
		tabStrip.setInActiveTitleColor(getResources().getColor(R.color.black));

		if (selectedTab.equalsIgnoreCase("Ebooks")) {
			tabStrip.setActiveTitleColor(getResources().getColor(
					R.color.app_indicator_ebook));
			tabStrip.setIndicatorColorResource(R.color.app_indicator_ebook);
		} else if (selectedTab.equalsIgnoreCase("Comics")) {
			tabStrip.setActiveTitleColor(getResources().getColor(
					R.color.app_indicator_comic));
			tabStrip.setIndicatorColorResource(R.color.app_indicator_comic);
		} else if (selectedTab.equalsIgnoreCase("Films")) {
			tabStrip.setActiveTitleColor(getResources().getColor(
					R.color.app_indicator_film));
			tabStrip.setIndicatorColorResource(R.color.app_indicator_film);
		} else if (selectedTab.equalsIgnoreCase("Wallpapers")) {
			tabStrip.setActiveTitleColor(getResources().getColor(
					R.color.app_indicator_wallpaper));
			tabStrip.setIndicatorColorResource(R.color.app_indicator_wallpaper);
		} else if (selectedTab.equalsIgnoreCase("Ringtones")) {
			tabStrip.setActiveTitleColor(getResources().getColor(
					R.color.app_indicator_ringtone));
			tabStrip.setIndicatorColorResource(R.color.app_indicator_ringtone);
		} else {
			tabStrip.setActiveTitleColor(getResources().getColor(
					R.color.app_indicator_android_new_color));
			tabStrip.setIndicatorColorResource(R.color.app_indicator_android_new_color);
		}
	}
	
	// Sets the overscroll flags of the pager for the given tab
	private void updateViewPagerMode(MainTab selectedTab){
		// APPS only turns off start overscroll and leaves the end flag at whatever the previous
		// tab set. RINGTONES allows start only. Every other tab allows both edges.
		switch (selectedTab) {
		case APPS:
			viewPager.setStartOverscrollEnabled(false);
			break;
		case RINGTONES:
			viewPager.setStartOverscrollEnabled(true);
			viewPager.setEndOverscrollEnabled(false);
			break;
		default:
			viewPager.setStartOverscrollEnabled(true);
			viewPager.setEndOverscrollEnabled(true);
			break;
		}
	}
	
	/**
	 * Also records the tab in the application-wide homeTab before building anything. Each branch
	 * creates a new adapter, so returning to a tab rebuilds its pages.
	 */
	private void showMenu(MainTab tab) {
		AppVnApplication.homeTab = tab;

		// nextTab only picks the colour scheme in updateTabColors, so GAMES deliberately reuses
		// the "Apps" colours.
		String nextTab = "Apps";
		switch (tab) {
		case APPS:
			nextTab = "Apps";
			appsAdapter = new AppsAdapter(getActivity(),
					getChildFragmentManager(), emptyListener);
			setPagerAdapter(appsAdapter, 1);
			break;
		case GAMES:
			// The games adapter gets three titles (categories, top new, top download) plus a count
			// of 5 and the "Games"/"Apps" names. It is wired by hand rather than through
			// setPagerAdapter, because GamesAdapter is not passed as a CachedFragmentAdapter here.
			GamesAdapter gameAdapter = new GamesAdapter(getActivity(),
					getActivity().getSupportFragmentManager(), new String[] { getResources().getString(R.string.categories), getResources().getString(R.string.top_new),
							getResources().getString(R.string.top_download) },
					5,
					"Games", "Apps");
			viewPager.getOverscrollView().setAdapter(gameAdapter);
			tabStrip.setViewPager(viewPager.getOverscrollView());
			// Opens on index 1, the second page, so with the title order above the top-new list
			// shows first.
			viewPager.getOverscrollView().setCurrentItem(1, true);
			nextTab = "Apps";
			break;
		case EBOOKS:
			nextTab = "Ebooks";
			// Ebooks, comics and films all share FilmPagerAdapter, which is told the section by
			// this name.
			addTabAdapter(nextTab);
			break;
		case COMICS:
			nextTab = "Comics";
			addTabAdapter(nextTab);
			break;
		case FILMS:
			nextTab = "Films";
			addTabAdapter(nextTab);
			break;
		case WALLPAPERS:
			nextTab = "Wallpapers";
			wallpapersAdapter = new WallpaperPagerAdapter(getActivity(),
					getActivity().getSupportFragmentManager());
			setPagerAdapter(wallpapersAdapter, 1);
			break;
		case RINGTONES:
			nextTab = "Ringtones";
			ringtonesAdapter = new RingtonesAdapter(getActivity(),
					getChildFragmentManager(), null);
			setPagerAdapter(ringtonesAdapter, 1);
			break;
		default:
			break;
		}
		updateTabColors(nextTab);
		updateViewPagerMode(tab);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Removing the pager's child views and detaching the old adapter lets the pager drop the
	 * previous tab's pages before showMenu attaches the new adapter.
	 */
	public void selectMenu(MainTab tab) {
		Log.e(TAG, "initView-menu=" + tab.toString());

		viewPager.removeAllViews();
		viewPager.getOverscrollView().setAdapter(null);

		showMenu(tab);
	}

	private void addTabAdapter(String adapter) {
		FilmPagerAdapter filmsAdapter = new FilmPagerAdapter(getActivity(),
				getActivity().getSupportFragmentManager(), adapter);
		setPagerAdapter(filmsAdapter, 1);

	}

	/**
	 * The adapter must be on the inner pager before the strip is bound to it, because the strip
	 * reads its titles from that adapter. The page is selected last with smooth scrolling.
	 */
	private void setPagerAdapter(CachedFragmentAdapter adapter, int index) {
		viewPager.getOverscrollView().setAdapter(adapter);
		tabStrip.setViewPager(viewPager.getOverscrollView());
		viewPager.getOverscrollView().setCurrentItem(index, true);
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(
				getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity())
				.reportActivityStop(getActivity());
	}

	@Override
	public void onDestroyView() {
		// Paired with the registration in onViewCreated, while the activity that registered it is still attached.
		if (connectivityReceiver != null) {
			getActivity().unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * appsAdapter is only set once the APPS tab has been shown, and it keeps its last value after
	 * another tab is selected.
	 */
	@Override
	public void onPause() {
		if (appsAdapter != null) {
			appsAdapter.pause();
		}
		super.onPause();
	}

	/**
	 * Looks up the platform's own action-bar container by resource name. getIdentifier returns 0
	 * when there is no such id, in which case the lookup yields null, and onViewCreated checks for
	 * that.
	 */
	public View getActionBarContainer() {

		int actionBarTitleId;
		View decorView = getActivity().getWindow().getDecorView();

		actionBarTitleId = getResources().getIdentifier("action_bar_container",
				"id", "android");

		return decorView.findViewById(actionBarTitleId);
	}

}
