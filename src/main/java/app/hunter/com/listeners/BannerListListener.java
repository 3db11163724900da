package app.hunter.com.listeners;

import app.hunter.com.films.model.Banner;

import java.util.ArrayList;

/**
 * Callback for banner list loads.
 */
public interface BannerListListener {

    /**
     * Called when banner list is loaded.
     */
    void onBannersLoaded(ArrayList<Banner> banners);
}
