/*
 * Pages through a list of wallpaper items, building a WallpaperFragment for each position with the
 * shared category and image listener. As a FragmentStatePagerAdapter it may drop fragments that
 * scroll off and rebuild them through getItem.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import app.hunter.com.AppVnApplication;
import app.hunter.com.fragment.WallpaperFragment;
import app.hunter.com.listeners.ImageListener;
import app.hunter.com.wallpapers.model.DownloadItem;

import java.util.List;

public class WallpaperPagerAdapter2 extends FragmentStatePagerAdapter {
    private Context context;
    private List<DownloadItem> wallpapers;
    private String category;
    private ImageListener listener;

    public WallpaperPagerAdapter2(Context context, FragmentManager fragmentManager,
                                  List<DownloadItem> wallpapers, String category, ImageListener listener) {
        super(fragmentManager);
        this.wallpapers = wallpapers;
        this.category = category;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return WallpaperFragment.newInstance(context, category, wallpapers.get(position), listener);
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public float getPageWidth(int position) {
        // The value returned is the page width as a fraction of the pager's width; a value below 1
        // lets neighbouring pages show beside the current one.
        return AppVnApplication.previewRingtoneHeight / AppVnApplication.screenWidth;
    }
}
