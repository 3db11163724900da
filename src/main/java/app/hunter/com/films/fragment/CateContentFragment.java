/*
 * Builds a three-tab pager of TopHotFragment lists for one store and one category. newInstance
 * packs the store and category id into the arguments, and onCreateView reads them back, picks the
 * indicator and active-title colours by store, attaches the inner adapter to the ViewPager and
 * then binds the tab strip to it. The adapter reads the outer fragment's store and cateId fields
 * when it creates pages and when a page becomes current, so onCreateView sets both fields before
 * building the adapter.
 */
package app.hunter.com.films.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.hunter.com.R;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.films.BaseFilmsFragment;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

/**
 * Holds the pager, adapter and tab strip for one store's category screen; all are created in
 * onCreateView.
 */
public class CateContentFragment extends BaseFilmsFragment {

    private View rootView;
    private ViewPager viewPager;
    private CateFragmentAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private int indicatorColor;
    /**
     * Compared case-insensitively with "films", "comics" and "ebooks"; any other value gets the
     * default indicator colour and keeps the initial title colour.
     */
    private String store;
    public String cateId = "";
    /**
     * Parsed later with Color.parseColor, so every value assigned here must be a "#rrggbb" string;
     * the initial value stays in use only for stores that match none of the three names.
     */
    private String activeTitleColor = "#ffa931";


    /**
     * The keys "_store_" and "cateId" must match the ones onCreateView reads, or the fields come
     * back null.
     */
    public static CateContentFragment newInstance(String store, String catedId) {
        CateContentFragment mFragment = new CateContentFragment();

        Bundle args = new Bundle();
        args.putString("_store_", store);
        args.putString("cateId", catedId);

        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the fragment came from newInstance; without arguments arg is null, and a null
        // store fails at the first equalsIgnoreCase call.
        Bundle arg = getArguments();
        store = arg.getString("_store_");
        cateId = arg.getString("cateId");
        rootView = inflater.inflate(R.layout.fragment_cate_content, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.vpMain);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.indicatorTabHome);

        // For example, store "Comics" matches the second branch and gives the comic indicator
        // colour with title colour #66CC33.
        if (store.equalsIgnoreCase("films")) {
            indicatorColor = getResources().getColor(R.color.app_indicator_film);
            activeTitleColor = "#cc3e22";
        } else if (store.equalsIgnoreCase("comics")) {
            indicatorColor = getResources().getColor(R.color.app_indicator_comic);
            activeTitleColor = "#66CC33";
        } else if (store.equalsIgnoreCase("ebooks")) {
            indicatorColor = getResources().getColor(R.color.app_indicator_ebook);
            activeTitleColor = "#f59105";
        } else {
            indicatorColor = getResources().getColor(R.color.app_indicator);

        }
        tabStrip.setIndicatorColor(indicatorColor);
        tabStrip.setActiveTitleColor(Color.parseColor(activeTitleColor));

        // The adapter uses the child fragment manager, not the activity's manager, so the page
        // fragments belong to this fragment.
        pagerAdapter = new CateFragmentAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // The limit of 4 is above the three pages, so once created every page stays attached while
        // the user swipes.
        viewPager.setOffscreenPageLimit(4);
        // Opens on the middle page, which getItem builds as the TOP_HOT list.
        viewPager.setCurrentItem(1);

        Typeface robotoSlabRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        tabStrip.setTypeface(robotoSlabRegular, Typeface.NORMAL);
        tabStrip.setDividerColorResource(R.color.transparent);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Scales 14 by the user's font scale so the tab text follows the system text size; with
        // scaledDensity 2.0 this gives 28 px, and the cast drops any fraction.
        int textSize = (int) (14 * dm.scaledDensity);

        tabStrip.setTextSize(textSize);
        tabStrip.setIndicatorHeight(8);
        // Runs after setAdapter because the strip reads its tab titles and count from the pager's
        // adapter.
        tabStrip.setViewPager(viewPager);

        return rootView;
    }


    /**
     * Maps positions 0 to 2 onto new, hot and top-download TopHotFragment lists, with titles taken
     * from the outer fragment's strings.
     */
    public class CateFragmentAdapter extends FragmentPagerAdapter {

        public CateFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Filled when the adapter is constructed, so the outer fragment must already be attached
         * for getString to work; its length fixes the page count at three.
         */
        String[] titles = new String[]{CateContentFragment.this.getString(R.string.new_comics), CateContentFragment.this.getString(R.string.hot_comics),
                CateContentFragment.this.getString(R.string.top_download)};

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (position == 0) {
                TopHotFragment cateNewFragment = (TopHotFragment) object;
                cateNewFragment.setStore(AppUtil.getCategoryId(store));
            } else if (position == 1) {
                TopHotFragment cateHotFragment = (TopHotFragment) object;
            } else if (position == 2) {
                TopHotFragment cateDowbloadFragment = (TopHotFragment) object;
                cateDowbloadFragment.setStore(AppUtil.getCategoryId(store));
            }
        }

        @Override
        public Fragment getItem(int position) {
            TopHotFragment f = null;
            Bundle arg = new Bundle();
            arg.putString("_store_", store);
            switch (position) {
                case 0:
                    f = TopHotFragment.newInstance("CateNewFragment", store, "top_newest", AppConstants.TopListType.TOP_NEW, cateId);
                    break;
                case 1:
                    f = TopHotFragment.newInstance("CateHotFragment", store, "top_hot", AppConstants.TopListType.TOP_HOT, cateId);
                    break;
                case 2:
                    f = TopHotFragment.newInstance("CateDownFragment", store, "top_download", AppConstants.TopListType.TOP_DOWNLOAD, cateId);
                    break;
            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the titles array directly, so a position of 3 or more would throw; getCount
            // keeps positions in range.
            return titles[position];
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // Page count comes from the titles array, so a new tab needs both a title here and a
            // matching case in getItem.
            return titles.length;
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void loadData() {

    }
}
