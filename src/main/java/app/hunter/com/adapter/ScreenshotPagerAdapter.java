/*
 * Creates one ScreenshotFragment per image string for a pager, passing each fragment its own
 * image, its position and the whole list. Pages are drawn narrower than the pager so part of the
 * neighbouring screenshot stays visible.
 */
package app.hunter.com.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.hunter.com.fragment.ScreenshotFragment;

public class ScreenshotPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> images;
    private String nativeAdKey;

    public ScreenshotPagerAdapter(FragmentManager fm, ArrayList<String> images, String nativeAdKey) {
        super(fm);
        this.images = images;
        this.nativeAdKey = nativeAdKey;
    }

    @Override
    public Fragment getItem(int position) {
        ScreenshotFragment fragment = new ScreenshotFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("img", images.get(position));
        bundle.putInt("position", position);

        // Only the first page receives the native ad key.
        if (position == 0) {
            bundle.putString("nativeAdKey", nativeAdKey);
        }

        bundle.putStringArrayList("items", images);
        fragment.setArguments(bundle);

        return fragment;
    }

    // Returns the total number of pages
    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 86% of the pager width, leaving 14% for the neighbouring page.
        return 0.86f;
    }

}
