/*
 * Shows a paged list of hot wallpapers, with a banner pager added as a list header, by requesting
 * pages through the API client and growing one shared wallpapers list that the current adapter
 * displays. The first load happens only through loadOnce or the retry button. Each loadPage raises
 * the page counter before it sends the request, and the error listener rolls that counter back or
 * resets it. A page that arrives while the fragment is paused is parked in pendingWallpapers and
 * appended in onResume. The layout (1 triple, 2 double, otherwise single) follows the
 * application-wide spinner index, which the menu item, a "changeview_mode" broadcast and menu
 * preparation can change or reapply.
 */
package app.hunter.com.wallpapers.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.WallpaperFullActivity;
import app.hunter.com.commons.TraceLog;
import app.hunter.com.network.RequestManager;
import app.hunter.com.receiver.WallViewModeReceiver;
import app.hunter.com.view.DepthPageTransformer;
import app.hunter.com.view.LoadMoreListView;
import app.hunter.com.wallpapers.adapters.BannerAdapter;
import app.hunter.com.wallpapers.adapters.DoubleWallAdapter;
import app.hunter.com.wallpapers.adapters.SingleWallAdapter;
import app.hunter.com.wallpapers.adapters.TripleWallAdapter;
import app.hunter.com.wallpapers.api.ApiClient;
import app.hunter.com.wallpapers.listener.OnBitmapLoadedListener;
import app.hunter.com.wallpapers.model.DownloadItem;
import app.hunter.com.wallpapers.model.Tag;
import app.hunter.com.wallpapers.model.WallpaperInfo;
import app.hunter.com.wallpapers.utils.DeviceUtils;
import app.hunter.com.wallpapers.utils.JsonParser;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.viewpagerindicator.CirclePageIndicator;
import com.volley.Response;
import com.volley.VolleyError;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class HotWallpaperFragment extends OptionsMenuFragment
        implements View.OnClickListener, LoadMoreListView.OnLoadMoreListener, OnBitmapLoadedListener {

    private static final String HEADER_TYPE = "header";
    private static final String TOP_HOT_TYPE = "top_hot";
    private static final String LOG_TAG = "WallPaperHotFragment";

    private View rootView;

    private ViewPager bannerPager;
    private CirclePageIndicator pageIndicator;
    private LoadMoreListView listView;
    private LinearLayout loadingLayout;
    private BannerAdapter bannerAdapter;
    private BaseAdapter adapter;
    private ArrayList<DownloadItem> wallpapers;
    private LinearLayout retryLayout;
    private Button retryButton;
    private View headerPadding;
    private View bannerView;
    private SmoothProgressBar progressBar;

    private ApiClient requestManager;
    private Response.Listener<JSONObject> pageListener;
    private Response.ErrorListener pageErrorListener;
    private Response.Listener<JSONObject> bannerListener;
    private Response.ErrorListener bannerErrorListener;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Holds a parsed page that has not been appended yet. It stays non-null only when a response
     * arrived while paused, until onResume consumes it.
     */
    private ArrayList<DownloadItem> pendingWallpapers = null;
    private boolean paused = false;
    /**
     * The last page number requested. At 0 nothing has been requested, so the next loadPage asks
     * for page 1.
     */
    private int page = 0;
    /**
     * This class never changes it, so every top-hot request is sent with category 0.
     */
    private int categoryId = 0;

    /**
     * Guards loadOnce so the first page and the banners are requested once per fragment instance.
     * retryLoad does not check it.
     */
    boolean loaded = false;
    private Handler handler = new Handler();

    private WallViewModeReceiver viewModeReceiver;
    private WallViewModeReceiver.ViewModeListener viewModeListener;

    /**
     * Gates both toggleViewMode and refreshAdapterIfChanged. While it is false, neither one swaps
     * the adapter, and no code in this class assigns it.
     */
    private boolean changeViewEnabled = false;

    /**
     * Becomes true once the list already held rows when a page arrived. It is never cleared, so
     * from then on every response is appended to the existing adapter and no new adapter is built.
     */
    private boolean hasWallpapers = false;

    /**
     * The spinner index last applied by this fragment. It is compared with the application value
     * to notice a mode change made elsewhere.
     */
    private int viewMode = 0;

    public static HotWallpaperFragment newInstance() {
        return new HotWallpaperFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_wallpaper, container, false);
        progressBar = (SmoothProgressBar) rootView.findViewById(R.id.gNowLoading);
        headerPadding = inflater.inflate(R.layout.top_padding_origin_actionbar_layout, null);
        headerPadding.setBackgroundResource(R.color.app_indicator_wallpaper);
        // The listeners and the wallpapers list are created here, before loadOnce or retry can
        // send a request that uses them.
        initRequests();
        initViews(inflater);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModeListener = new WallViewModeReceiver.ViewModeListener() {
            @Override
            public void onViewModeChanged() {
                toggleViewMode();
            }
        };
        viewModeReceiver = new WallViewModeReceiver(viewModeListener);
        // The "changeview_mode" broadcast toggles the mode through the same path as the menu item.
        // The receiver is unregistered in onDestroy.
        getActivity().registerReceiver(viewModeReceiver, new IntentFilter("changeview_mode"));
    }

    private void initRequests() {
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, which keeps many decoded thumbnails
        // cheaper in the memory cache.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        RequestManager.init(getActivity());
        requestManager = ApiClient.getInstance().init(
                getActivity(), "apiKey");

        pageListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, String url) {
                onWallpapersLoaded(response);
                // The progress bar is hidden one second after the response, and only while the
                // activity exists and is not finishing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null)
                            if (getActivity() == null || !getActivity().isFinishing())
                                progressBar.setVisibility(View.GONE);

                    }
                }, 1000);
            }
        };

        pageErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error, String url) {
                if (getActivity() != null)
                    AppVnApplication.showToast(getActivity().getString(R.string.confirm_loadmore_fail),
                            AppVnApplication.MessageType.WARNING);
                // Only an empty list switches to the retry screen. Page is reset to 0 so the retry
                // requests page 1 again. A failed load-more keeps the rows already shown and clears
                // the list's load-more state so a later scroll can try again.
                if (wallpapers.size() == 0) {
                    retryLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    page = 0;
                } else {
                    // Example: if page 3 fails, page drops back to 2, so the next load-more raises
                    // it to 3 again and requests the same page.
                    page--;
                }
                listView.onLoadMoreComplete();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null)
                            if (getActivity() == null || !getActivity().isFinishing())
                                progressBar.setVisibility(View.GONE);

                    }
                }, 1000);
            }
        };
        wallpapers = new ArrayList<DownloadItem>();
    }

    private void initViews(LayoutInflater inflater) {
        listView = (LoadMoreListView) rootView.findViewById(R.id.lvWall);
        listView.setInviLoadMore(true);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.prbWall);

        bannerView = inflater.inflate(R.layout.layout_banner, listView, false);
        pageIndicator = (CirclePageIndicator) bannerView.findViewById(R.id.indicatorVpBanerNew);
        bannerPager = (ViewPager) bannerView.findViewById(R.id.vpBanerNew);

        retryLayout = (LinearLayout) rootView.findViewById(R.id.layout_retry);
        retryButton = (Button) rootView.findViewById(R.id.btnRetry);
        setBannerLayout();

        listView.addHeaderView(headerPadding);
        listView.addHeaderView(bannerView);
        listView.setOnLoadMoreListener(this);

        retryButton.setOnClickListener(this);
    }

    /**
     * A public entry point for the first load. Because loaded is set after the requests are sent,
     * any later call does nothing.
     */
    public void loadOnce() {
        if (!loaded) {
            loadPage();
            loadBanners();
            loaded = true;
        }
    }

    /**
     * When the list was empty, the error listener has already reset page to 0, so this loadPage
     * asks for page 1 again. The banners are requested again as well.
     */
    private void retryLoad() {
        Log.e(LOG_TAG, "init");
        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        loadPage();
        loadBanners();
    }

    public void onWallpapersLoaded(JSONObject response) {
        pendingWallpapers = new ArrayList<DownloadItem>();
        // The parser fills the fresh list, and its return value becomes the pending page.
        pendingWallpapers = JsonParser.parseWallpaperList(response, pendingWallpapers);
        // Any rows already in the list latch hasWallpapers. An empty first response therefore
        // keeps this method on the adapter-building branch.
        if (wallpapers.size() > 0) {
            hasWallpapers = true;
        }
        if (hasWallpapers) { // list already populated: append to it
            Log.e(LOG_TAG, "get ok, load ok");
            if (!paused) { // not changing screen
                Log.e(LOG_TAG, "get ok, load continue..........................");
                wallpapers.addAll(pendingWallpapers);
                adapter.notifyDataSetChanged();
                pendingWallpapers = null;
            } else {
                Log.e(LOG_TAG, "get ok, load pausing...........................");
            }
        } else {
            // This branch does not check paused, so the first page is shown even if it arrives
            // during a pause.
            wallpapers.addAll(pendingWallpapers);
            pendingWallpapers = null;
            // Same mapping as rebuildAdapter. Index 1 gives the triple adapter, 2 the double
            // adapter, and any other value, for example 0 or 3, the single adapter.
            if (AppVnApplication.getSpinnerIndex() == 1) {
                adapter = new TripleWallAdapter(getActivity(), wallpapers, imageLoader,
                        displayOptions, this);
            } else if (AppVnApplication.getSpinnerIndex() == 2) {
                adapter = new DoubleWallAdapter(getActivity(), wallpapers, imageLoader,
                        displayOptions, this);
            } else {
                adapter = new SingleWallAdapter(getActivity(), wallpapers, imageLoader,
                        displayOptions, this);
            }
            listView.setAdapter(adapter);
            loadingLayout.setVisibility(View.GONE);
        }
        // Clears the list's load-more state in both branches, so the next scroll to the bottom can
        // call onLoadMore again.
        listView.onLoadMoreComplete();
    }

    private void loadBanners() {

        Log.e(LOG_TAG, "getBanner start-------------");
        // The device type string is sent as the banner size, so the ad request matches the screen
        // class.
        final String size = DeviceUtils.getDeviceType(getActivity());
        // New listeners are created on each call. A retry therefore replaces the previous pair
        // before the request is sent.
        bannerListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, String url) {
                onBannersLoaded(response);
                Log.e(LOG_TAG, "getBanners-response: " + response);
            }
        };

        bannerErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error, String url) {
                Log.e(LOG_TAG, error.toString());
                Log.e(LOG_TAG, "getBanner fail");
            }
        };
        requestManager.getAds(HEADER_TYPE, TOP_HOT_TYPE, "android",
                size, "0", bannerListener, bannerErrorListener, "");
    }

    private void setBannerLayout() {
        // Gives the banner pager the full width and a fixed height taken from the banner height
        // dimension.
        bannerPager.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.dimen_banner_height)));
    }

    public void onBannersLoaded(JSONObject response) {
        // The response's "type" field picks the parser. "category" builds category banners, and
        // anything else, including a missing type read as an empty string, builds wallpaper
        // banners.
        if ((JsonParser.getStringOrEmpty(response, "type")).equals("category")) {
            ArrayList<Tag> categories = new ArrayList<Tag>();
            categories = JsonParser.parseCategoryList(response, categories);
            bannerAdapter = new BannerAdapter(getActivity(), null, categories);
            bannerPager.setAdapter(bannerAdapter);
            pageIndicator.setViewPager(bannerPager);
            // The indicator is hidden only for exactly one banner. With zero or several banners it
            // stays visible.
            if (categories.size() == 1)
                pageIndicator.setVisibility(View.GONE);
            else
                pageIndicator.setVisibility(View.VISIBLE);
        } else {
            ArrayList<WallpaperInfo> apps = new ArrayList<WallpaperInfo>();
            apps = JsonParser.parseAppList(response, apps);
            bannerAdapter = new BannerAdapter(getActivity(), apps, null);
            bannerPager.setAdapter(bannerAdapter);
            pageIndicator.setViewPager(bannerPager);

            // ViewPager only applies page transformers from Honeycomb on, so the depth animation
            // is set only there.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                bannerPager.setPageTransformer(true, new DepthPageTransformer());
            if (apps.size() == 1)
                pageIndicator.setVisibility(View.GONE);
            else
                pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The change-view item is consumed here. The icon is updated after the toggle so that it
        // shows the newly selected index.
        if (item.getItemId() == R.id.menu_changeview) {
            Log.e(LOG_TAG, "onOptionsItemSelected-change view");
            toggleViewMode();
            updateViewModeIcon(item);

            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void toggleViewMode() {

        if (changeViewEnabled) {
            TraceLog.error("xxx-onClickMenuChangeview-WallPaperHotFragment");
            // cycle through the view modes 1, 2, 3
            int tempSpinnerIndex = AppVnApplication.getSpinnerIndex();
            // Cycles the modes: 1 becomes 2, 2 becomes 3 and 3 becomes 1. A starting value of 0
            // gives 1, and 5 gives 3.
            tempSpinnerIndex = tempSpinnerIndex % 3 + 1;
            AppVnApplication.setSpinnerIndex(tempSpinnerIndex);
            viewMode = tempSpinnerIndex;

            rebuildAdapter();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the preview bitmap drops the application-wide reference that onBitmapLoaded
        // set.
        getActivity().unregisterReceiver(viewModeReceiver);
        AppVnApplication.setPreviewBitmap((Bitmap) null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once this is set, page responses are parked in pendingWallpapers instead of being
        // appended.
        paused = true;
    }

    @Override
    public void onResume() {

        // append a page that arrived while paused
        if (paused) {
            if (pendingWallpapers != null) {
                Log.e(LOG_TAG, "get ok, load continue..........................");
                wallpapers.addAll(pendingWallpapers);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pendingWallpapers = null; // pendingWallpapers has been used
            }
        }
        paused = false; // reset paused value to false
        super.onResume();

    }

    /**
     * The counter is raised before the request. The error listener undoes this with page-- or
     * resets it to 0, so a failure does not skip a page.
     */
    private void loadPage() {
        page++;
        progressBar.setVisibility(View.VISIBLE);
        requestManager.getTopHot(categoryId, page, pageListener, pageErrorListener, "");
    }

    @Override
    public void onLoadMore() {
        Log.e(LOG_TAG, "onLoadMore");
        loadPage();
    }

    @Override
    public void onBitmapLoaded(int pos, Bitmap preloadBitmap) {
        // The intent carries only the position and the tab name "hot". The full list and the
        // preview bitmap are passed through application-wide state.
        AppVnApplication.setWallpapers(wallpapers);
        AppVnApplication.setPreviewBitmap(preloadBitmap);
        Intent intent = new Intent(getActivity(), WallpaperFullActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", pos);
        bundle.putString("tab", "hot");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRetry:
                Log.e(LOG_TAG, "onClick btnRetry");
                retryLoad();
                break;

            default:
                break;
        }

    }

    /**
     * Each adapter is built over the same wallpapers list, so switching the layout keeps every
     * loaded row.
     */
    private void rebuildAdapter() {
        if (AppVnApplication.getSpinnerIndex() == 1) {
            adapter = new TripleWallAdapter(getActivity(), wallpapers, imageLoader,
                    displayOptions, this);
        } else if (AppVnApplication.getSpinnerIndex() == 2) {
            adapter = new DoubleWallAdapter(getActivity(), wallpapers, imageLoader,
                    displayOptions, this);
        } else {
            adapter = new SingleWallAdapter(getActivity(), wallpapers, imageLoader,
                    displayOptions, this);
        }

        listView.setAdapter(adapter);
    }

    /**
     * Runs during menu preparation and rebuilds the adapter only if the application-wide spinner
     * index has moved away from the mode this fragment last applied.
     */
    private void refreshAdapterIfChanged() {

        if (changeViewEnabled) {
            if (viewMode != AppVnApplication.getSpinnerIndex()) {
                viewMode = AppVnApplication.getSpinnerIndex();
                rebuildAdapter();

            }
        }

    }

    /**
     * Index 1 shows the grid icon, 2 the card icon, and any other value the column icon.
     */
    private void updateViewModeIcon(MenuItem item) {

        if (AppVnApplication.getSpinnerIndex() == 1) {
            item.setIcon(R.drawable.ic_grid_wall);
        } else {
            if (AppVnApplication.getSpinnerIndex() == 2) {
                item.setIcon(R.drawable.ic_card_wall);
            } else {
                item.setIcon(R.drawable.ic_col_wall);
            }
        }
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        Log.e(LOG_TAG, "xxx-onPrepareActionBar");

        // Checks every item, so the change-view entry is found wherever it sits in the menu. It is
        // made visible and its icon is synced to the current index.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.menu_changeview) {
                menu.getItem(i).setVisible(true);
                updateViewModeIcon(menu.getItem(i));
            }

        }

        refreshAdapterIfChanged();

    }

}
