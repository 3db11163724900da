/*
 * Shows one ranked list of wallpapers as an endlessly loading list with an auto-scrolling banner
 * pager as a header, and the page string from the arguments picks which list is shown. Pages are
 * requested one at a time through the API client. Each JSON response is parsed and appended to one
 * shared wallpaper list, which a single, double or triple adapter renders according to the view
 * mode index stored in the application. Responses that arrive while paused are held and appended
 * on resume. View mode changes come from the options menu or a broadcast, and an adapter reporting
 * a loaded bitmap opens the full-screen viewer at that position.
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

import cn.trinea.android.view.autoscrollviewpager.AutoScrollLoopViewPager;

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
 * Fragment displaying a top wallpaper list with a banner header.
 */
public class WallTopFragment extends OptionsMenuFragment implements View.OnClickListener, 
LoadMoreListView.OnLoadMoreListener, OnBitmapLoadedListener{

    /**
     * Passed as the first argument of the banner request in loadBanner.
     */
    private static final String headerType = "header";
    /**
     * Default, replaced from the arguments in initData; it picks the API call in loadPage and
     * decides whether onViewCreated starts loading by itself.
     */
    private String pageStr = "top_newest";
    private String tag = "WallTopBaseFragment";

    // views
    private View rootView;
    private LoadMoreListView listView;
    private LinearLayout retryLayout;
    private LinearLayout loadingLayout;
    private Button retryButton;
    private SmoothProgressBar progressBar;

    // create banner
    private ViewPager bannerPager;
    private BannerAdapter bannerAdapter;
    private ArrayList<WallpaperInfo> bannerItems;
    private ArrayList<Tag> bannerCategories;
    private CirclePageIndicator pageIndicator;
    // request listeners
    private Response.Listener<JSONObject> jsonSuccessListener;
    private Response.Listener<JSONObject> bannerSuccessListener;
    private Response.ErrorListener errorListener;
    private Response.ErrorListener bannerErrorListener;

    // objects
    private View bannerView;
    private View paddingView;
    private BaseAdapter adapter;
    private ApiClient api;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * A parsed page held back while paused; a non-null value means onResume still has to append
     * it.
     */
    private ArrayList<DownloadItem> pendingWallpapers = null;
    private WallViewModeReceiver viewModeReceiver;
    private WallViewModeReceiver.ViewModeListener viewModeListener;

    // data models
    private ArrayList<DownloadItem> wallpapers;

    // status
    private boolean paused = false;
    /**
     * Last page number requested. loadPage increments it before each request, so the first request
     * asks for page 1; the error listener steps it back or resets it.
     */
    private int page = 0;
    private int startIndex = 0;
    /**
     * Set by loadFirstPage so the first page and banner are requested once.
     */
    boolean loaded = false;
    private Handler handler = new Handler();
    /**
     * True only after prepareOptionsMenu finds the change-view item; until then toggleViewMode and
     * refreshAdapterIfModeChanged do nothing.
     */
    private boolean menuEnabled = false;
    /**
     * Latches true once the list holds wallpapers; from then on responses only append and notify
     * instead of building a new adapter.
     */
    private boolean hasLoaded = false;
    /**
     * Mode last applied here. It starts at 0, so the first prepareOptionsMenu rebuilds the adapter
     * unless the stored index is also 0.
     */
    private int viewMode = 0 ;

    public WallTopFragment(){}

    /**
     * The tag and page string are stored under the keys that initData reads back.
     */
    public static WallTopFragment newInstance(String tag, String pageStr) {
        WallTopFragment fragment = new WallTopFragment();

        Bundle args = new Bundle();
        args.putString("TAG", tag);
        args.putString("PAGE_STR", pageStr);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists; the image loader and API client set up here need the
        // attached activity.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_wallpaper, container, false);

        progressBar = (SmoothProgressBar) rootView.findViewById(R.id.gNowLoading);
        // Inflated with no parent; initViews adds it as the first list header, above the banner.
        paddingView = inflater.inflate(R.layout.top_padding_origin_actionbar_layout, null);
        paddingView.setBackgroundResource(R.color.app_indicator_wallpaper);

        initViews(inflater);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // changeview (register receiver)
        viewModeListener = new WallViewModeReceiver.ViewModeListener() {
            @Override
            public void onViewModeChanged() {
                toggleViewMode();

            }
        };
        viewModeReceiver = new WallViewModeReceiver(viewModeListener);
        getActivity().registerReceiver(viewModeReceiver, new IntentFilter("changeview_mode"));

        // The adapter and list outlive the view, so a recreated view reattaches them without a new
        // request.
        if(adapter != null){
            listView.setAdapter(adapter);
            loadingLayout.setVisibility(View.GONE);
        }
        // Only the newest list loads itself here. Other pages wait for a call to loadFirstPage,
        // and its loaded flag keeps that to one request.
        if(pageStr.equals("top_newest")){
            loadFirstPage();
        }
    }

    /**
     * Initialize data and variables.
     */
    private void initData() {
        // Shared by all three adapters: memory and disk caching, with RGB_565 bitmaps.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        
        RequestManager.init(getActivity());
        api = ApiClient.getInstance().init(getActivity(), "apiKey");

        // success listener
        jsonSuccessListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, String originalRequest) {
                onWallpapersLoaded(response);

                // The progress bar hides one second later. The runnable checks the activity
                // because the fragment may be detached by then, and handler is null after
                // onDestroy.
                if(handler != null) handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null
                                && (getActivity() != null && !getActivity().isFinishing())) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 1000);
            }
        };
        // error listener
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String originalRequest) {
                if(getActivity() != null)
                AppVnApplication.showToast(getActivity().getString(R.string.confirm_loadmore_fail), AppVnApplication.ToastType.WARNING);
                // With nothing shown yet, the list is swapped for the retry layout and page is
                // reset, so a retry asks for page 1 again. Otherwise page steps back, so that if
                // page 3 fails it drops to 2 and the next load-more asks for 3 again.
                if(wallpapers.size() == 0){
                    retryLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    page = 0;
                } else {
                    page--;
                }
                // Releases the list's load-more state so scrolling can trigger another request.
                listView.onLoadMoreComplete();

                if(handler != null) handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null
                                && (getActivity() != null && !getActivity().isFinishing())) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 1000);


            }
        };

        wallpapers = new ArrayList<>();

        // The arguments override the default tag and page string.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            tag = bundle.getString("TAG");
            pageStr = bundle.getString("PAGE_STR");
        }
    }

    /**
     * Initialize views
     * @param inflater
     */
    private void initViews(LayoutInflater inflater) {
        // listview
        listView = (LoadMoreListView) rootView.findViewById(R.id.lvWall);
        listView.setInviLoadMore(true);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.prbWall);
        // Inflated against the list only for its layout params, without attaching; it is added as
        // the second header below.
        bannerView = inflater.inflate(R.layout.layout_banner, listView, false);
        pageIndicator = (CirclePageIndicator) bannerView.findViewById(R.id.indicatorVpBanerNew);
        bannerPager = (ViewPager) bannerView.findViewById(R.id.vpBanerNew);
        // Retry
        retryLayout = (LinearLayout) rootView.findViewById(R.id.layout_retry);
        retryButton = (Button) rootView.findViewById(R.id.btnRetry);

        // setup banner
        setBannerLayoutParams();
        // add padding and Header banner
        listView.addHeaderView(paddingView);
        // Both headers are in place before any adapter is set, because the adapter is only created
        // after the first response.
        listView.addHeaderView(bannerView);
        listView.setOnLoadMoreListener(this);

        // set click listener
        retryButton.setOnClickListener(this);
    }

    /**
     * loaded is set as soon as the requests are queued, so repeated calls before a response do not
     * duplicate them.
     */
    public void loadFirstPage() {
        if(!loaded){
            loadPage();
            loadBanner();
            loaded = true;
        }
    }

    /**
     * Restores the loading state and requests again; after a failed first page the error listener
     * reset page to 0, so this asks for page 1.
     */
    private void onRetry(){
        Log.e(tag, "init");
        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);

        loadPage();
        loadBanner();
    }

    /**
     * Parses the response into a fresh pending list and then appends it, builds an adapter, or
     * holds it, depending on hasLoaded and paused.
     */
    public void onWallpapersLoaded(JSONObject json){
        pendingWallpapers = new ArrayList<>();
        pendingWallpapers = JsonParser.parseWallpaperList(json, pendingWallpapers);

        // An earlier non-empty response latches hasLoaded; an empty first response leaves it
        // false, so the next response builds the adapter again.
        if(wallpapers.size() > 0){
            hasLoaded = true;
        }

        if(hasLoaded){
            Log.e(tag, "get ok, load ok");
            // While paused the page stays in pendingWallpapers until onResume appends it.
            if(!paused){
                Log.e(tag, "get ok, load continue..........................");
                wallpapers.addAll(pendingWallpapers);
                adapter.notifyDataSetChanged();
                pendingWallpapers = null;
            }else{
                Log.e(tag, "get ok, load pausing...........................");
            }
        }else{
            // The first adapter is chosen from the stored index: 1 gives triple, 2 gives double,
            // and any other value gives single.
            wallpapers.addAll(pendingWallpapers);
            pendingWallpapers = null;
            if(AppVnApplication.getSpinnerIndex() == 1){
                adapter = new TripleWallAdapter(getActivity(),
                        wallpapers, imageLoader, displayOptions, this);
            }else if(AppVnApplication.getSpinnerIndex() == 2){
                adapter = new DoubleWallAdapter(getActivity(),
                        wallpapers, imageLoader, displayOptions, this);
            }else{
                adapter = new SingleWallAdapter(getActivity(),
                        wallpapers, imageLoader, displayOptions, this);
            }
            listView.setAdapter(adapter);
            loadingLayout.setVisibility(View.GONE);
        }

        // Runs in every branch, including while paused, so load-more is released either way.
        listView.onLoadMoreComplete();
    }

    private void loadBanner() {
        Log.e(tag, "getBanner start-------------");
        // Sent along with the page string to getAds.
        String deviceType = DeviceUtils.getDeviceType(getActivity());

        bannerSuccessListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, String originalRequest) {
                onBannerLoaded(response);
                Log.e(tag, "getBanners-response: " + response);
            }
        };

        bannerErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String originalRequest) {
                Log.e(tag, error.toString());
                Log.e(tag, "getBanner fail");
            }
        };

        // Uses fresh listeners on each call; a failure only logs, and the banner stays as it was.
        api.getAds(headerType, pageStr, "android",
                deviceType, "0", bannerSuccessListener, bannerErrorListener, "");
    }

    private void setBannerLayoutParams() {
        // Full width, with the height taken from the dimen_banner_height resource.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_banner_height));
        bannerPager.setLayoutParams(params);
    }

    /**
     * Load banner when success
     * @param json
     */
    public void onBannerLoaded(JSONObject json){
        // "category" banners hold tags and any other type holds wallpaper items; each builds a new
        // BannerAdapter given only one of the two lists.
        String type = JsonParser.getStringOrEmpty(json, "type");
        if(type.equals("category")){
            bannerCategories = new ArrayList<Tag>();
            bannerCategories = JsonParser.parseCategoryList(json, bannerCategories);
            bannerAdapter = new BannerAdapter(getActivity(), null, bannerCategories);
            bannerPager.setAdapter(bannerAdapter);
            pageIndicator.setViewPager(bannerPager);

            // With a single banner page the indicator is hidden.
            if(bannerCategories.size() == 1) {
                pageIndicator.setVisibility(View.GONE);
            } else {
                pageIndicator.setVisibility(View.VISIBLE);
            }

        }else {
            bannerItems = new ArrayList<WallpaperInfo>();
            bannerItems = JsonParser.parseAppList(json, bannerItems);
            bannerAdapter = new BannerAdapter(getActivity(), bannerItems, null);
            bannerPager.setAdapter(bannerAdapter);
            pageIndicator.setViewPager(bannerPager);

            // setup transition for banner
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                bannerPager.setPageTransformer(true, new DepthPageTransformer());
            }

            if(bannerItems.size() == 1) {
                pageIndicator.setVisibility(View.GONE);
            } else {
                pageIndicator.setVisibility(View.VISIBLE);
            }
        }

        // The cast requires the pager in layout_banner to be an AutoScrollLoopViewPager. Scrolling
        // starts once an adapter is set, and onPause and onResume stop and restart it.
        if(bannerPager != null){
            ((AutoScrollLoopViewPager)bannerPager).startAutoScroll();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Toggles the mode and updates this item's icon; other items go to the superclass.
        if(item.getItemId() == R.id.menu_changeview) {
            Log.e(tag, "onOptionsItemSelected-change view");
            // Change view mode
            toggleViewMode();

            // Update icon
            updateViewModeIcon(item);

            handled = true;
        }else{
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Advances the stored mode index and rebuilds the adapter, but only once the menu item is
     * enabled.
     */
    private void toggleViewMode(){
        if(menuEnabled){
            TraceLog.error("xxx-onClickMenuChangeview-" + tag);

            // Cycle to the next view mode
            viewMode = AppVnApplication.getSpinnerIndex();
            // Cycles 1 to 2, 2 to 3, and 3 or 0 to 1; refreshAdapter treats 3 as single.
            viewMode = (viewMode % 3) + 1;
            AppVnApplication.setSpinnerIndex(viewMode);

            // Refresh listview
            refreshAdapter();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registration in onViewCreated.
        getActivity().unregisterReceiver(viewModeReceiver);
        // Clears the preview bitmap that onBitmapLoaded stored in the application.
        AppVnApplication.setPreviewBitmap((Bitmap) null);
        // With handler null, responses arriving after this point skip scheduling the delayed
        // progress-bar hide.
        handler = null;
        bannerAdapter = null;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Makes onWallpapersLoaded hold new pages instead of appending them.
        paused = true;

        if(bannerPager != null){
            ((AutoScrollLoopViewPager)bannerPager).stopAutoScroll();
        }
    }

    @Override
    public void onResume(){
        // Appends a page held while paused; the adapter may still be null if no first page was
        // shown.
        if(paused){
            if(pendingWallpapers != null){
                Log.e(tag, "get ok, load continue..........................");
                wallpapers.addAll(pendingWallpapers);
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                pendingWallpapers = null;
            }
        }
        paused = false;

        if(bannerPager != null){
            ((AutoScrollLoopViewPager)bannerPager).startAutoScroll();
        }

        super.onResume();
    }

    /**
     * "top_newest" and "top_hot" pass startIndex, and any other page string requests downloads
     * starting at 0.
     */
    private void loadPage(){
        Log.e(tag, "xxx-getNewContent-pageStr=" + pageStr);

        page++;
        progressBar.setVisibility(View.VISIBLE);

        if(pageStr.equals("top_newest")){
            api.getTopNewest(startIndex, page, jsonSuccessListener, errorListener, "");
        } else if(pageStr.equals("top_hot")){
            api.getTopHot(startIndex, page, jsonSuccessListener, errorListener, "");
        } else {
            api.getTopDownloads(0, page, jsonSuccessListener, errorListener, "");
        }
    }

    @Override
    public void onLoadMore() {
        Log.e(tag, "onLoadMore");

        loadPage();
    }

    /**
     * The whole list and the bitmap travel through application statics; the intent carries only
     * the position and a tab name.
     */
    @Override
    public void onBitmapLoaded(int pos, Bitmap bitmap) {
        AppVnApplication.setWallpapers(wallpapers);
        AppVnApplication.setPreviewBitmap(bitmap);

        Intent intent = new Intent(getActivity(), WallpaperFullActivity.class);
        Bundle b = new Bundle();
        b.putInt("index",pos);
        b.putString("tab", "hot");

        intent.putExtras(b);

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The retry button is the only view that has this fragment as its click listener.
        switch (v.getId()) {
            case R.id.btnRetry:
                Log.e(tag, "onClick btnRetry");
                onRetry();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new adapter over the same list using the mapping from onWallpapersLoaded; it is
     * used for mode changes.
     */
    private void refreshAdapter(){
        if(AppVnApplication.getSpinnerIndex() == 1){
            adapter = new TripleWallAdapter(getActivity(),
                    wallpapers, imageLoader, displayOptions, this);
        }else if(AppVnApplication.getSpinnerIndex() == 2){
            adapter = new DoubleWallAdapter(getActivity(),
                    wallpapers, imageLoader, displayOptions, this);
        }else{
            adapter = new SingleWallAdapter(getActivity(),
                    wallpapers, imageLoader, displayOptions, this);
        }
        listView.setAdapter(adapter);
    }

    /**
     * Picks up a mode index changed elsewhere, for example in another fragment, when the menu is
     * prepared.
     */
    private void refreshAdapterIfModeChanged(){
        // Rebuild the adapter when the stored view mode differs from the one in use
        if(menuEnabled && viewMode != AppVnApplication.getSpinnerIndex()){
            viewMode = AppVnApplication.getSpinnerIndex();
            // Refresh listview
            refreshAdapter();
        }
    }

    /**
     * Index 1 shows the grid icon, 2 the card icon, and any other value the column icon.
     */
    private void updateViewModeIcon(MenuItem item){
        if(AppVnApplication.getSpinnerIndex() == 1){
            item.setIcon(R.drawable.ic_grid_wall);
        }else if(AppVnApplication.getSpinnerIndex() == 2){
            item.setIcon(R.drawable.ic_card_wall);
        }else{
            item.setIcon(R.drawable.ic_col_wall);
        }
    }

    /**
     * Shows the change-view item, enables mode changes and syncs its icon, then rebuilds the
     * adapter if the stored mode moved.
     */
    @Override
    public void prepareOptionsMenu(Menu menu) {
        Log.e(tag, "xxx-onPrepareActionBar");

        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.menu_changeview) {
                menu.getItem(i).setVisible(true);
                menuEnabled = true;
                // Update icon
                updateViewModeIcon(menu.getItem(i));
            }
        }

        refreshAdapterIfModeChanged();
    }



}
