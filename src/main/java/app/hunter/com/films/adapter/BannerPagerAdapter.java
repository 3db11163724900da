/*
 * Supplies a ViewPager with one page per banner, each built from the photo_banner layout with its
 * image loaded from the banner URL when the application allows image loading. A tap on a page
 * sends a Google Analytics event and an app-events log entry, reports the banner URL through the
 * shared ApiManager, and then starts ItemBrokerActivity with the banner's store, slug and name as
 * extras. The page view itself is the key object handed back to the pager, which is what
 * isViewFromObject and destroyItem rely on.
 */
package app.hunter.com.films.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.network.ApiManager;
import app.hunter.com.network.RequestManager;
import app.hunter.com.films.model.Banner;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Banner> banners;
    private ApiManager apiClient;
    /**
     * store starts as "apps" but the constructor always overwrites it with its argument;
     * prevScreen stays "/Top Hot/" and is sent both in the analytics action and as the _prev_scr
     * extra.
     */
    private String store = "apps", prevScreen = "/Top Hot/";
    private AppEventsLogger analyticsLogger;

    public BannerPagerAdapter(Context context, ArrayList<Banner> list, String store) {
        this.context = context;
        this.banners = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        apiClient = ApiManager.getInstance().init(context, "apiKey");
        this.store = store;
        analyticsLogger = AppEventsLogger.newLogger(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing rather than failing.
        return banners != null ? banners.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.photo_banner, null);
        NetworkImageView imgBanner = (NetworkImageView) view.findViewById(R.id.imgScreenshot);

        // When image loading is off the page keeps the layout's default image, but the click
        // handling below is still attached.
        if (AppVnApplication.shouldLoadImages())
            imgBanner.setImageUrl(banners.get(position).getImage(), RequestManager.getImageLoader());

        final Banner banner = banners.get(position);
        imgBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // track event click banner to Analytics by Google
                if (AppVnApplication.getTracker() != null) {
                    // The action joins store and screen, so store "games" gives "games - /Top
                    // Hot/", with the banner name as the label.
                    AppVnApplication.getTracker()
                            .send(new HitBuilders.EventBuilder().setCategory("BANNER ACTIONS")
                                    .setAction(store + " - " + prevScreen).setLabel(banner.getName()).build());
                }
                // track event click banner to Analytics by FB
            if (analyticsLogger != null)
                analyticsLogger.logEvent("Android-click-banner-store-" + store);
                apiClient.trackClick(banner.getUrl());
                Intent intent = new Intent(context, ItemBrokerActivity.class);
                intent.putExtra("_store_", store);
                intent.putExtra("app_store", banner.app_store);
                intent.putExtra("application_id", banner.getSlug());
                intent.putExtra("from", 0);
                intent.putExtra("_prev_scr", prevScreen);
                intent.putExtra("TITLE", banner.getName());
                context.startActivity(intent);
            }
        });
        ((ViewPager) container).addView(view);
        // The inflated view doubles as the page key, so isViewFromObject can compare by identity
        // and destroyItem can remove it directly.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
