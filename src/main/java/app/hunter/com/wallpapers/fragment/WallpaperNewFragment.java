/*
 * Shows a growing, paged list of the newest wallpapers under a banner carousel. onCreateView sets
 * up the image loader, API client and response listeners, then showContent requests banners and
 * the next page. Each wallpaper response goes through onDataLoaded, which builds the grid adapter
 * on the first response and appends to the shared wallpapers list afterwards; page is raised
 * before each request and rolled back when one fails. A menu item and a "changeview_mode"
 * broadcast cycle the layout through the application-wide spinner index and rebuild the adapter
 * over the same list. Pages that arrive while paused wait in pendingWallpapers until onResume.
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

/**
 * Serves as the retry button's click handler, the list's load-more listener, and the bitmap-loaded
 * listener given to every grid adapter it builds.
 */
public class WallpaperNewFragment extends OptionsMenuFragment implements View.OnClickListener, LoadMoreListView.OnLoadMoreListener, OnBitmapLoadedListener {
    public static WallpaperNewFragment newInstance() {
        return new WallpaperNewFragment();
    }

    private View rootView;
    private View headerView;
    private LoadMoreListView listView;

    private LinearLayout progressLayout;

    /**
     * Null until the first wallpaper response; replaced whenever the view mode changes.
     */
    private BaseAdapter gridAdapter;

    private BannerAdapter bannerAdapter;
    private View bannerView;
    private ViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;

    private DisplayImageOptions displayOptions;
    private ApiClient wallpaperApi;
    private Response.Listener<JSONObject> wallpaperListener;
    private Response.Listener<JSONObject> bannerListener;
    private Response.ErrorListener wallpaperErrorListener;
    private Response.ErrorListener bannerErrorListener;
    private WallViewModeReceiver viewModeReceiver;
    private WallViewModeReceiver.ViewModeListener viewModeListener;
    private LinearLayout retryLayout;
    private Button retryButton;
    /**
     * Items parsed while paused; null means nothing is waiting, and both onDataLoaded and onResume
     * set it back to null after appending.
     */
    private ArrayList<DownloadItem> pendingWallpapers = null;
    private boolean paused = false;
    /**
     * Backing list for whichever adapter is current; every adapter is built with this same list,
     * so appending to it and notifying is enough to show a new page.
     */
    private ArrayList<DownloadItem> wallpapers;
    private static final String TAG = "WallPaperNewFragment";
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Last spinner index this fragment applied; refreshAdapterIfModeChanged compares against it to
     * decide whether to rebuild.
     */
    private int viewMode = 0;
    private static final String HEADER_KEY = "header";
    private static final String TOP_NEWEST_KEY = "top_newest";
    /**
     * Number of the last page requested. loadWallpapers raises it before each request, so starting
     * from 0 the first request asks for page 1.
     */
    private int page = 0;
    private int categoryId = 0;
    private Handler handler = new Handler();
    private SmoothProgressBar loadingBar;
    /**
     * Set once the first response has built the adapter; changeViewMode and
     * refreshAdapterIfModeChanged do nothing before that.
     */
    private boolean ready = false;
    /**
     * Once true it stays true, and it makes onDataLoaded append rather than build a new adapter.
     */
    private boolean hasLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must exist before initData, which takes its context; initViews then calls
        // showContent, which needs the API client and listeners that initData creates.
        rootView = inflater.inflate(R.layout.fragment_tab_wallpaper, container, false);

        loadingBar = (SmoothProgressBar) rootView.findViewById(R.id.gNowLoading);
        headerView = inflater.inflate(R.layout.top_padding_origin_actionbar_layout, null);
        headerView.setBackgroundResource(R.color.app_indicator_wallpaper);
        initData();
        initViews(inflater);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each "changeview_mode" broadcast cycles the layout exactly as the menu item does; the
        // receiver is unregistered in onDestroy.
        viewModeListener = new WallViewModeReceiver.ViewModeListener() {
            @Override
            public void onViewModeChanged() {
                changeViewMode();
            }
        };
        viewModeReceiver = new WallViewModeReceiver(viewModeListener);
        getActivity().registerReceiver(viewModeReceiver, new IntentFilter("changeview_mode"));
    }

    private void initData() {
        // Images are cached in memory and on disc, decoded as RGB_565, and rotated per their EXIF
        // data.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
                .considerExifParams(true).build();

        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(rootView.getContext());
        imageLoader.init(config);

        RequestManager.init(rootView.getContext());

        wallpaperApi = ApiClient.getInstance().init(rootView.getContext(), "apiKey");

        wallpaperListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, String tag) {
                // A response can arrive after the activity has gone, so all UI work is skipped
                // then.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    onDataLoaded(response);

                    // The loading bar hides one second after the response; the runnable checks the
                    // activity again because it may have finished during the delay.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                loadingBar.setVisibility(View.GONE);
                            }
                        }
                    }, 1000);
                }
            }
        };

        wallpaperErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error, String tag) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    AppVnApplication.showToast(getActivity().getString(R.string.confirm_loadmore_fail), AppVnApplication.MessageType.WARNING);
                    // With nothing shown yet the retry view replaces the list and page resets to
                    // 0, so retrying asks for page 1 again. Otherwise the failed page is undone:
                    // if page 3 fails, page goes back to 2 and the next load-more requests 3
                    // again.
                    if (wallpapers.size() == 0) {
                        retryLayout.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        page = 0;
                    } else {
                        page--;
                    }
                    // Clears the list's load-more state so scrolling can trigger another request.
                    listView.onLoadMoreComplete();

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                loadingBar.setVisibility(View.GONE);
                            }
                        }
                    }, 1000);
                }
            }
        };

        // Created before showContent sends any request, because both listeners read its size.
        wallpapers = new ArrayList<DownloadItem>();
    }

    public void initViews(LayoutInflater inflater) {


        listView = (LoadMoreListView) rootView.findViewById(R.id.lvWall);
        listView.setInviLoadMore(true);

        progressLayout = (LinearLayout) rootView.findViewById(R.id.prbWall);
        // Starts invisible; showContent makes it visible while the first page loads.
        progressLayout.setVisibility(View.INVISIBLE);

        // Inflated against listView for its layout params without attaching, because it is added
        // later as a list header.
        bannerView = inflater.inflate(R.layout.layout_banner, listView, false);
        bannerIndicator = (CirclePageIndicator) bannerView.findViewById(R.id.indicatorVpBanerNew);
        bannerPager = (ViewPager) bannerView.findViewById(R.id.vpBanerNew);
        retryLayout = (LinearLayout) rootView.findViewById(R.id.layout_retry);
        retryButton = (Button) rootView.findViewById(R.id.btnRetry);

        setBannerLayout();
        // The padding header goes first, so the banner sits below it.
        listView.addHeaderView(headerView);
        listView.addHeaderView(bannerView);
        listView.setOnLoadMoreListener(this);
        retryButton.setOnClickListener(this);
        showContent();

    }

    /**
     * Used both for the first load and for retry: hides the retry view and requests banners plus
     * the next page, which is page 1 after a failure reset page to 0.
     */
    private void showContent() {
        retryLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);

        loadBanners();
        loadWallpapers();
    }

    /**
     * Parses the response into pendingWallpapers, then either appends to the list or builds the
     * first adapter. Example: the first response with 20 items finds wallpapers empty, so it
     * builds the adapter and sets ready; the next response sees 20 items already, so hasLoaded
     * becomes true and its items are appended.
     */
    public void onDataLoaded(JSONObject response) {

        Log.e(TAG, "xxx-tabnew-doSuccess: jsonObj = " + response);

        pendingWallpapers = new ArrayList<DownloadItem>();
        // The parser's return value becomes the pending list.
        pendingWallpapers = JsonParser.parseWallpaperList(response, pendingWallpapers);

        if (wallpapers.size() > 0) {
            hasLoaded = true;
        }

        if (hasLoaded) {
            Log.e(TAG, "get ok, load ok");

            // While paused, the parsed items stay pending until onResume
            if (!paused) {
                Log.e(TAG, "get ok, load continue..........................");
                wallpapers.addAll(pendingWallpapers);
                gridAdapter.notifyDataSetChanged();
                pendingWallpapers = null;
            }
            else {
                Log.e(TAG, "get ok, load pausing...........................");
            }
        } else {
            // First build: spinner index 1 gives the triple adapter, 2 the double adapter, any
            // other value the single adapter.
            wallpapers.addAll(pendingWallpapers);
            pendingWallpapers = null;

            if (AppVnApplication.getSpinnerIndex() == 1) {

                gridAdapter = new TripleWallAdapter(rootView.getContext(), wallpapers, imageLoader, displayOptions, this);
            }

            else if (AppVnApplication.getSpinnerIndex() == 2)
                gridAdapter = new DoubleWallAdapter(rootView.getContext(), wallpapers, imageLoader, displayOptions, this);

            else
                gridAdapter = new SingleWallAdapter(rootView.getContext(), wallpapers, imageLoader, displayOptions, this);

            listView.setAdapter(gridAdapter);
            progressLayout.setVisibility(View.GONE);
            // Unlocks view mode changes now that an adapter exists.
            ready = true;
        }

        // Runs on both branches so the list can request more after every response.
        listView.onLoadMoreComplete();
    }

    /**
     * Requests the banner ads for the "header" and "top_newest" keys with the platform and device
     * type. A failure only logs, leaving the banner header without pages.
     */
    private void loadBanners() {
        Log.e(TAG, "getBanner start-------------");

        String deviceType = DeviceUtils.getDeviceType(getActivity());

        bannerListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsObject, String tag) {
                showBanners(jsObject);
                Log.e(TAG, "getBanners-response: " + jsObject);

            }
        };

        bannerErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error, String tag) {
                Log.e(TAG, error.toString());
                Log.e(TAG, "getBanner fail");
            }
        };

        wallpaperApi.getAds(HEADER_KEY, TOP_NEWEST_KEY, "android", deviceType, "0", bannerListener, bannerErrorListener, "");
    }

    private void setBannerLayout() {
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Fixed banner height from resources, full width.
        int height = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_banner_height);
        bannerPager.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    /**
     * The "type" field chooses category banners or wallpaper banners; the adapter gets that list
     * and null for the other.
     */
    private void showBanners(JSONObject jsObject) {
        if (JsonParser.getStringOrEmpty(jsObject, "type").equals("category")) {
            ArrayList<Tag> banners = JsonParser.parseCategoryList(jsObject, new ArrayList<Tag>());
            bannerAdapter = new BannerAdapter(rootView.getContext(), null, banners);
            bannerPager.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(bannerPager);

            // A single banner needs no page indicator, so it is hidden.
            if (banners.size() == 1) {
                bannerIndicator.setVisibility(View.GONE);
            } else {
                bannerIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            ArrayList<WallpaperInfo> banners = JsonParser.parseAppList(jsObject, new ArrayList<WallpaperInfo>());
            bannerAdapter = new BannerAdapter(rootView.getContext(), banners, null);
            bannerPager.setAdapter(bannerAdapter);

            // Depth page transformer only for the wallpaper banners and only on Honeycomb or
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                bannerPager.setPageTransformer(true, new DepthPageTransformer());
            }

            bannerIndicator.setViewPager(bannerPager);

            if (banners.size() == 1) {
                bannerIndicator.setVisibility(View.GONE);
            } else {
                bannerIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration from onViewCreated and clears the preview bitmap kept in the
        // application.
        getActivity().unregisterReceiver(viewModeReceiver);
        AppVnApplication.setPreviewBitmap(null);

    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {

        // Appends any page that arrived while paused and notifies the adapter if one exists;
        // paused is cleared afterwards so later responses append directly.
        if (paused && pendingWallpapers != null && wallpapers != null) {
            Log.e(TAG, "get ok, load continue..........................");
            wallpapers.addAll(pendingWallpapers);

            if (gridAdapter != null)
                gridAdapter.notifyDataSetChanged();

            pendingWallpapers = null;
        }

        paused = false;

        super.onResume();
    }

    private void loadWallpapers() {
        // Shows the loading bar for the duration of the request; the response or error listener
        // hides it again.
        page++;
        loadingBar.setVisibility(View.VISIBLE);
        wallpaperApi.getTopNewest(categoryId, page, wallpaperListener, wallpaperErrorListener, "");
    }

    @Override
    public void onLoadMore() {
        Log.i(TAG, "onLoadMore");
        // Reached when the list scrolls to its end; fetches the next page.
        loadWallpapers();
    }

    @Override
    public void onBitmapLoaded(int index, Bitmap preview) {
        ArrayList<DownloadItem> downloadList = new ArrayList<DownloadItem>();
        DownloadItem downloadItem = new DownloadItem(0, "", "", "", "", "", 1, "", "", "");
        downloadList.add(downloadItem);

        AppVnApplication.setWallpapers(downloadList);

        if (AppVnApplication.getWallpapers().size() > 0) {
            AppVnApplication.getWallpapers().clear();
        }

        // Hands this fragment's list and the tapped preview to the application, then opens
        // WallpaperFullActivity with the item index and tab "new" as extras.
        AppVnApplication.setWallpapers(wallpapers);
        AppVnApplication.setPreviewBitmap(preview);

        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("tab", "new");
        Intent intent = new Intent(getActivity(), WallpaperFullActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRetry:
                // Retry reloads banners and wallpapers from the current page counter.
                showContent();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh adapter for the current spinner index over the same wallpapers list and
     * installs it, using the same mapping as the first build.
     */
    private void refreshAdapter() {
        if (AppVnApplication.getSpinnerIndex() == 1) {
            gridAdapter = new TripleWallAdapter(rootView.getContext(), wallpapers, imageLoader, displayOptions, this);
        } else if (AppVnApplication.getSpinnerIndex() == 2) {
            gridAdapter = new DoubleWallAdapter(rootView.getContext(), wallpapers, imageLoader, displayOptions, this);
        } else {
            gridAdapter = new SingleWallAdapter(rootView.getContext(), wallpapers, imageLoader, displayOptions, this);
        }

        listView.setAdapter(gridAdapter);
    }

    private void refreshAdapterIfModeChanged() {
        // Rebuilds only when the application-wide index differs from the one last applied here,
        // and only after the first page has built the list.
        if (ready && viewMode != AppVnApplication.getSpinnerIndex()) {
            viewMode = AppVnApplication.getSpinnerIndex();
            refreshAdapter();
        }
    }

    /**
     * Index 1 shows the grid icon, 2 the card icon, any other value the column icon.
     */
    private void updateViewModeIcon(MenuItem item) {
        if (AppVnApplication.getSpinnerIndex() == 1) {

            item.setIcon(R.drawable.ic_grid_wall);
        } else if (AppVnApplication.getSpinnerIndex() == 2) {

            item.setIcon(R.drawable.ic_card_wall);
        } else {

            item.setIcon(R.drawable.ic_col_wall);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the change-view item; other items go to the superclass.
        boolean flag = true;
        switch (item.getItemId()) {
            case R.id.menu_changeview:
                Log.e(TAG, "onOptionsItemSelected-change view");

                changeViewMode();
                // Runs after changeViewMode so the icon reflects the newly stored index.
                updateViewModeIcon(item);
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    // Cycles the list layout through modes 1, 2 and 3
    private void changeViewMode() {
        if (ready) {
            TraceLog.info("onClickMenuChangeview-WallPaperNewFragment");
            // Reads the stored index first, so the cycle continues from whatever index the
            // application holds.
            viewMode = AppVnApplication.getSpinnerIndex();
            // Maps 1 to 2, 2 to 3 and 3 to 1; any other stored index such as 0 becomes 1. This
            // only runs once the first page has built the list.
            viewMode = viewMode % 3 + 1;
            // Stored application-wide so icons and other checks see it; because viewMode now
            // matches, refreshAdapterIfModeChanged will not rebuild a second time.
            AppVnApplication.setSpinnerIndex(viewMode);
            refreshAdapter();
        }
    }

    /**
     * Makes the change-view item visible with the icon for the current mode, then brings the
     * adapter in line with the stored index.
     */
    @Override
    public void prepareOptionsMenu(Menu menu) {
        Log.i(TAG, "onPrepareActionBar");

        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.menu_changeview) {
                menu.getItem(i).setVisible(true);
                updateViewModeIcon(menu.getItem(i));
            }
        }

        refreshAdapterIfModeChanged();

    }

}
