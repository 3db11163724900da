/*
 * Shows a paged list of top-downloaded wallpapers below a banner carousel, fetching both through
 * the API client and rebuilding the list adapter when the view mode changes. onCreateView builds
 * the image loader, the Volley listeners and the views; initFrAdapter or reload then requests a
 * page and the banners, and the responses go to handleWallpapers and handleBanners. The wallpapers
 * list is shared with whichever adapter is current and grows page by page, while a page that
 * arrives during a pause waits in pendingWallpapers until onResume. The view mode is an index kept
 * in the application object, cycled by a menu item or a "changeview_mode" broadcast, and it is
 * only applied after the options menu has been prepared.
 */
package app.hunter.com.wallpapers.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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

/**
 * Serves as the retry button's click listener, the list's load-more listener and the bitmap
 * callback that each wallpaper adapter receives as its last argument, which opens the full-screen
 * viewer.
 */
public class TopDownFragment extends OptionsMenuFragment implements View.OnClickListener,
        LoadMoreListView.OnLoadMoreListener,OnBitmapLoadedListener{
    /**
     * Passed as the first two arguments of every banner request made by loadBanners.
     */
    private static final String HEADER_KEY = "header", TOP_DOWNLOAD_KEY = "top_download";
    private static final String TAG3 = "WallPaperTopDownFragment";
    /**
     * View
     */
    private View rootView, bannerView, paddingView;
    private LoadMoreListView wallListView;
    private LinearLayout loadingView, retryLayout;
    private BaseAdapter wallpaperAdapter;
    private Button retryButton;
    private SmoothProgressBar progressBar;
    private ViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;

    /**
     * Object
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    private BannerAdapter bannerAdapter;

    /**
     * RequestSender
     */
    private ApiClient apiRequester;
    private Response.Listener<JSONObject> wallpaperSuccessListener, bannerSuccessListener;
    private Response.ErrorListener wallpaperErrorListener, bannerErrorListener;

    /**
     * Receiver
     */
    private WallViewModeReceiver viewModeReceiver;
    private WallViewModeReceiver.ViewModeListener viewModeListener;

    /**
     * Variable
     */
    private ArrayList<DownloadItem> wallpapers;
    /**
     * A parsed page held back while the fragment is paused; null means nothing is waiting to be
     * merged.
     */
    private ArrayList<DownloadItem> pendingWallpapers = null;
    private boolean paused = false;
    /**
     * Last page number requested. loadPage increments it before sending, so the first request asks
     * for page 1.
     */
    private int page = 0;

    /**
     * Lets initFrAdapter trigger the first load once; reload does not check it.
     */
    boolean loaded = false;
    private Handler handler = new Handler();
    /**
     * Stays false until prepareOptionsMenu runs, and toggleViewMode and
     * refreshAdapterIfModeChanged do nothing before then.
     */
    private boolean menuReady = false;
    /**
     * Set once the list already held items when a page arrived, and never reset; it decides
     * whether a response appends to the current adapter or creates the first one.
     */
    private boolean hasItems = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_wallpaper, container, false);
        progressBar = (SmoothProgressBar)rootView.findViewById(R.id.gNowLoading);
        // Inflated without a parent and added later as the first list header, above the banner.
        paddingView = inflater.inflate(R.layout.top_padding_origin_actionbar_layout, null);
        paddingView.setBackgroundResource(R.color.app_indicator_wallpaper);
        // Loaders come first because setupLoaders creates the wallpapers list that setupViews may
        // hand to createAdapter.
        setupLoaders();
        setupViews(inflater);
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
        // The broadcast only changes the mode once the menu is ready, since toggleViewMode checks
        // menuReady; the receiver is unregistered in onDestroy.
        getActivity().registerReceiver(viewModeReceiver, new IntentFilter("changeview_mode"));
    }

    private void setupLoaders() {
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
                .considerExifParams(true).build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        RequestManager.init(getActivity());
        apiRequester = ApiClient.getInstance().init(getActivity(), "apiKey");

        wallpaperSuccessListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, String requestId) {
                // The list is updated first. The progress bar is hidden a second later, and only
                // if the fragment is still attached and its activity is not finishing.
                handleWallpapers(response);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            if (getActivity() == null) {
                                progressBar.setVisibility(View.GONE);
                            } else if (!getActivity().isFinishing()) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                }, 1000);
            }
        };
        wallpaperErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String requestId) {
                if (getActivity() != null)
                    AppVnApplication.showToast(getActivity().getString(R.string.confirm_loadmore_fail),
                            AppVnApplication.ToastType.WARNING);
                // The retry layout replaces the list only when nothing has been shown yet. page
                // resets to 0 because loadPage increments before sending, so a retry asks for page
                // 1 again. A failed later page steps its number back, so the next load-more
                // asks for it again.
                if(wallpapers.size()==0){
                    retryLayout.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    wallListView.setVisibility(View.GONE);
                    page = 0;
                } else {
                    page--;
                }
                // Runs on both branches so the list can ask for more again, whether a retry or a
                // later page follows.
                wallListView.onLoadMoreComplete();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            if (getActivity() == null) {
                                progressBar.setVisibility(View.GONE);
                            } else if (!getActivity().isFinishing()) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                }, 1000);
            }
        };
        // Created only when null, so a recreated view reuses the items the fragment already holds.
        if (wallpapers == null)
            wallpapers = new ArrayList<>();
    }

    private void setupViews(LayoutInflater inflater) {
        wallListView = (LoadMoreListView) rootView.findViewById(R.id.lvWall);
        loadingView = (LinearLayout) rootView.findViewById(R.id.prbWall);
        retryLayout = (LinearLayout)rootView.findViewById(R.id.layout_retry);
        retryButton = (Button)rootView.findViewById(R.id.btnRetry);
        bannerView = inflater.inflate(R.layout.layout_banner, wallListView, false);
        bannerIndicator = (CirclePageIndicator)bannerView.findViewById(R.id.indicatorVpBanerNew);
        bannerPager = (ViewPager) bannerView.findViewById(R.id.vpBanerNew);
        wallListView.setInviLoadMore(true);

        setupBannerLayout();

        // Header order sets the screen order: padding first, then the banner, then the wallpaper
        // rows.
        wallListView.addHeaderView(paddingView);
        wallListView.addHeaderView(bannerView);
        wallListView.setOnLoadMoreListener(this);
        retryButton.setOnClickListener(this);
        // When the fragment already built an adapter for an earlier view, a new one is made over
        // the kept list and the spinner is hidden without waiting for a response.
        if (wallpaperAdapter != null) {
            createAdapter();
            loadingView.setVisibility(View.GONE);
        }
    }

    public void initFrAdapter() {
        Log.e(TAG3, "initFrAdapter");
        // The first call requests page and banners; any later call does nothing.
        if(!loaded){
            loadPage();
            loadBanners();
            loaded = true;
        }
    }

    /**
     * Undoes the error path's layout by hiding the retry layout and showing the list and spinner.
     * It then requests again without the loaded check, so after a first-page failure page 1 is
     * asked for again.
     */
    public void reload(){
        Log.e(TAG3, "init");
        retryLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        wallListView.setVisibility(View.VISIBLE);
        loadPage();
        loadBanners();
    }

    public void handleWallpapers(JSONObject response) {
        pendingWallpapers = new ArrayList<>();
        // Each response is parsed into a fresh list, which is merged into wallpapers either now or
        // in onResume.
        pendingWallpapers = JsonParser.parseWallpaperList(response, pendingWallpapers);

        // Example: the first response arrives with wallpapers empty, so the else branch adds the
        // items and creates the adapter; on the next response the size is above 0, so hasItems
        // becomes true and items are appended. A first page that parses empty leaves the next
        // response on the create branch too.
        if(wallpapers.size()>0){
            hasItems = true;
        }

        if (hasItems) {
            Log.e(TAG3, "get ok, load ok");
            // While paused, the parsed page stays in pendingWallpapers and the adapter is not
            // notified; onResume merges it.
            if (!paused) {
                Log.e(TAG3, "get ok, load continue..........................");
                wallpapers.addAll(pendingWallpapers);
                wallpaperAdapter.notifyDataSetChanged();
                pendingWallpapers = null;
            } else {
                Log.e(TAG3, "get ok, load pausing...........................");
            }
        } else {
            wallpapers.addAll(pendingWallpapers);
            pendingWallpapers = null;
            // The adapter is created only here or on a mode change, so it matches the view mode
            // current when the first page arrives.
            createAdapter();
            loadingView.setVisibility(View.GONE);
        }
        // Load-more is marked complete on every branch, including while paused.
        wallListView.onLoadMoreComplete();
    }


    private void loadBanners() {
        Log.e(TAG3, "getBanner start-------------");
        // The device type string is sent as the fourth argument of the banner request.
        String mobileSDK = DeviceUtils.getDeviceType(getActivity());
        // Both banner listeners are rebuilt on every call, so reload replaces them.
        bannerSuccessListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, String requestId) {
                handleBanners(response);
                Log.e(TAG3, "getBanners-response: " + response);
            }
        };
        bannerErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String requestId) {
                Log.e(TAG3, error.toString());
                Log.e(TAG3, "getBanner fail");
            }
        };

        apiRequester.getAds(HEADER_KEY, TOP_DOWNLOAD_KEY, "android", mobileSDK,
                            "0", bannerSuccessListener, bannerErrorListener, "");
    }

    private void setupBannerLayout() {
        bannerPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getActivity().getResources()
                .getDimensionPixelSize(R.dimen.dimen_banner_height)));
    }

    public void handleBanners(JSONObject response) {
        // A "category" type gives category banners. Any other value, including a missing type read
        // as empty, is parsed as an app list, and BannerAdapter gets that list with null for the
        // other one.
        if (JsonParser.getStringOrEmpty(response, "type").equals("category")) {
            ArrayList<Tag> cates = JsonParser.parseCategoryList(response, new ArrayList<Tag>());
            bannerAdapter = new BannerAdapter(getActivity(), null, cates);
            bannerPager.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(bannerPager);
            // One banner hides the indicator; zero or several show it.
            if(cates.size() == 1)
                bannerIndicator.setVisibility(View.GONE);
            else bannerIndicator.setVisibility(View.VISIBLE);
        } else {
            ArrayList<WallpaperInfo> ads = JsonParser.parseAppList(response, new ArrayList<WallpaperInfo>());
            bannerAdapter = new BannerAdapter(getActivity(), ads, null);
            bannerPager.setAdapter(bannerAdapter);
            // The depth transformer is set only on Honeycomb or later, and only for the app-list
            // banners; category banners get none.
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
                bannerPager.setPageTransformer(true, new DepthPageTransformer());
            }
            bannerIndicator.setViewPager(bannerPager);
            if(ads.size() == 1)
                bannerIndicator.setVisibility(View.GONE);
            else
                bannerIndicator.setVisibility(View.VISIBLE);
        }
    }

    public static TopDownFragment newInstance() {
        return new TopDownFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(viewModeReceiver);
        // Clears the preview bitmap that onBitmapLoaded stored in the application object.
        AppVnApplication.setPreviewBitmap((Bitmap) null);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        // Merges a page parked during the pause before super.onResume, notifying only if an
        // adapter exists; paused is then cleared so later responses append at once.
        if (paused && pendingWallpapers != null) {
            Log.e(TAG3, "get ok, load continue..........................");
            wallpapers.addAll(pendingWallpapers);
            if (wallpaperAdapter != null)
                wallpaperAdapter.notifyDataSetChanged();
            pendingWallpapers = null;
        }
        paused = false;
        super.onResume();
    }

    private void loadPage() {
        // Incremented before sending; the error listener relies on this to reset to 0 or step back
        // one.
        page++;
        progressBar.setVisibility(View.VISIBLE);
        // The first argument is always 0 and only the page number changes between calls.
        apiRequester.getTopDownloads(0, page, wallpaperSuccessListener, wallpaperErrorListener, "");
    }

    @Override
    public void onLoadMore() {
        Log.e(TAG3, "onLoadMore");
        loadPage();
    }

    @Override
    public void onBitmapLoaded(int position, Bitmap bitmap) {
        ArrayList<DownloadItem> bnrContentDownloads = new ArrayList<DownloadItem>();
        bnrContentDownloads.add(new DownloadItem(0, "", "", "", "", "", 1, "", "", ""));

        AppVnApplication.setWallpapers(bnrContentDownloads);
        if (AppVnApplication.getWallpapers().size() > 0) {
            AppVnApplication.getWallpapers().clear();
        }
        // The viewer reads the shared wallpapers list and preview bitmap from the application
        // object; the tapped position and a tab label go in the intent extras.
        AppVnApplication.setWallpapers(wallpapers);
        AppVnApplication.setPreviewBitmap(bitmap);
        Intent intent = new Intent(getActivity(), WallpaperFullActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putString("tab","top download");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnRetry:
                Log.e(TAG3, "onClick btnRetry");
                reload();
                break;
        }
    }

    private void createAdapter() {
        // Index 1 gives the triple adapter, 2 the double one, and any other value, including 0 and
        // 3, the single one. Every adapter gets the same wallpapers list, so appends followed by
        // notifyDataSetChanged show up.
        if (AppVnApplication.getSpinnerIndex() == 1) {
            wallpaperAdapter = new TripleWallAdapter(getActivity(), wallpapers, imageLoader, displayOptions, this);
        } else if (AppVnApplication.getSpinnerIndex() == 2) {
            wallpaperAdapter = new DoubleWallAdapter(getActivity(), wallpapers, imageLoader, displayOptions, this);
        } else {
            wallpaperAdapter = new SingleWallAdapter(getActivity(), wallpapers, imageLoader, displayOptions, this);
        }
        wallListView.setAdapter(wallpaperAdapter);
    }

    /**
     * Last mode applied by refreshAdapterIfModeChanged or toggleViewMode; it starts at 0.
     */
    private int viewMode = 0;
    private void refreshAdapterIfModeChanged(){
        // Example: on the first prepare with index 0 nothing happens; with index 2 viewMode
        // becomes 2 and the double adapter is built.
        if (menuReady && viewMode != AppVnApplication.getSpinnerIndex()) {
            viewMode = AppVnApplication.getSpinnerIndex();
            createAdapter();
        }
    }

    private void updateViewModeIcon(MenuItem menuItem){
        // The icon follows the same index mapping as createAdapter.
        if (AppVnApplication.getSpinnerIndex() == 1) {
            menuItem.setIcon(R.drawable.ic_grid_wall);
        } else if (AppVnApplication.getSpinnerIndex() == 2) {
            menuItem.setIcon(R.drawable.ic_card_wall);
        } else {
            menuItem.setIcon(R.drawable.ic_col_wall);
        }
    }

    private void toggleViewMode(){
        // Before the menu is prepared a toggle is ignored, whether it comes from the menu or the
        // broadcast.
        if (menuReady) {
            TraceLog.error("xxx-onClickMenuChangeview-WallPaperTopDownFragment");
            viewMode=AppVnApplication.getSpinnerIndex();
            // cycle through view modes 1..3
            viewMode = (viewMode % 3) + 1;
            // Stored app-wide so createAdapter and updateViewModeIcon read the new mode. Example:
            // 0 becomes 1 (triple), 1 becomes 2 (double), 2 becomes 3 (single through the else
            // branch), 3 becomes 1.
            AppVnApplication.setSpinnerIndex(viewMode);
            createAdapter();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.menu_changeview) {
            Log.e(TAG3, "onOptionsItemSelected-change view");
            toggleViewMode();
            // Updated after the toggle so the icon shows the new mode; if the menu was not ready,
            // the index is unchanged and so is the icon.
            updateViewModeIcon(item);
        }else result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        Log.e(TAG3, "xxx-onPrepareActionBar");
        // Finds the change-view item, makes it visible and sets its icon to the current mode.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.menu_changeview) {
                menu.getItem(i).setVisible(true);
                updateViewModeIcon(menu.getItem(i));
            }
        }
        // Set before the refresh, which checks it, so an index changed elsewhere before the menu
        // was ready is applied here.
        menuReady = true;
        refreshAdapterIfModeChanged();
    }
}
