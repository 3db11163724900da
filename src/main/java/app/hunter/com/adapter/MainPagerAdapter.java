/*
 * Supplies the fragments for a download-management pager, building a new fragment for each
 * requested position and wiring listeners into the downloading and update pages. Page count and
 * titles come from the titles array. Positions 0 to 3 map to fixed fragment classes, and every
 * other position gets a favorites page. When a page becomes the current one, setPrimaryItem starts
 * or refreshes its loading, casting the object by the same position mapping that getItem uses.
 */
package app.hunter.com.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import app.hunter.com.fragment.AllDownloadingFragment;
import app.hunter.com.fragment.BaseFragment2;
import app.hunter.com.fragment.DownloadedAllFragment;
import app.hunter.com.fragment.FavoritesFragment;
import app.hunter.com.fragment.InstalledAppsFragment;
import app.hunter.com.fragment.UpdateManagementFragment;
import app.hunter.com.listeners.IndexListener;
import app.hunter.com.listeners.ItemNameListener;
import app.hunter.com.listeners.UpdateListListener;

/**
 * Pager adapter for the downloading, downloaded, update, installed and favorites pages.
 */
public class MainPagerAdapter extends FragmentStatePagerAdapter {
    protected String[] titles;
    private UpdateListListener fragmentListener;
    private IndexListener itemListener;
    private ItemNameListener pageCallback;

    private int mode;

    public MainPagerAdapter(FragmentManager fm, String[] titles,
                            UpdateListListener fragmentListener, IndexListener itemListener, int mode) {
        super(fm);
        this.titles = titles;
        this.fragmentListener = fragmentListener;
        this.itemListener = itemListener;
        this.mode = mode;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment2 fragment;

        switch (position) {
            case 0:
                // The downloading page receives the item listener through onBadgeListenerAttached
                // right after it is created.
                fragment = AllDownloadingFragment.newInstance();
                ((AllDownloadingFragment) fragment).onBadgeListenerAttached(itemListener);
                break;
            case 1:
                fragment = DownloadedAllFragment.newInstance();
                break;
            case 2:
                // Any mode other than 0 becomes 1; for example mode 3 creates the update page with
                // 1.
                final int updatedMode = mode == 0 ? 0 : 1;
                fragment = UpdateManagementFragment.newInstance(1, updatedMode);
                ((UpdateManagementFragment) fragment).setUpdateListener(fragmentListener);
                // pageCallback comes from the update fragment built here, so notifyPageChange
                // relies on getItem having already created position 2.
                pageCallback = ((UpdateManagementFragment) fragment).getCallback();
                break;
            case 3:
                fragment = new InstalledAppsFragment();
                Bundle bundle = new Bundle();
                // The "from" argument is 0 for the installed page and 2 for the favorites page.
                bundle.putInt("from", 0);
                fragment.setArguments(bundle);
                break;
            default:
                fragment = FavoritesFragment.newInstance();
                bundle = new Bundle();
                bundle.putInt("from", 2);
                fragment.setArguments(bundle);
        }

        return fragment;
    }

    public void notifyPageChange(int position, String title) {
        pageCallback.onItemNamed(position, title);
    }

    @Override
    public int getCount() {
        // The titles array sets the page count, so it needs at least as many entries as the pages
        // the pager should show.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The first call comes before the pager has added the page's fragment; the page loads on
        // a later call, once the fragment has its activity.
        if (!((Fragment) object).isAdded()) {
            return;
        }
        // Each cast relies on getItem's position mapping: position 0 does nothing, and any
        // position past 3 is treated as the favorites page.
        if (position == 2) {
            ((UpdateManagementFragment) object).refreshActionBar();
            ((UpdateManagementFragment) object).startLoading(true);
        } else if (position == 3) {
            ((InstalledAppsFragment) object).startLoading();
        } else if (position == 0) {
            // the downloading page needs no refresh
        } else if (position == 1) {
            ((DownloadedAllFragment) object).loadIfNeeded();
        } else {
            ((FavoritesFragment) object).loadIfNeeded();
        }
    }

}
