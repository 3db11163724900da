/*
 * Shows a news feed in a staggered grid with a rotating banner pager above it, and lets the user
 * open posts, like them and start downloads of banner apps. Feed and banner lists are first read
 * from two private cache files and shown, then a fresh feed request runs; if a list is already on
 * screen, fresh items go to a pending list that is written to the cache for the next load instead
 * of replacing what is shown. Two broadcast receivers report banner page changes and banner
 * clicks, filtered by feedType. A banner download runs as a detail request, then a download
 * request, then one service intent per file.
 */
package app.hunter.com.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.NewsFeedDetailsActivity;
import app.hunter.com.R;
import app.hunter.com.adapter.BannerPagerAdapter;
import app.hunter.com.adapter.FeedItemAdapter;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.TraceLog;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.listeners.DetailsListener;
import app.hunter.com.listeners.DownloadEnqueueListener;
import app.hunter.com.listeners.FeedItemListener;
import app.hunter.com.listeners.PairSelectListener;
import app.hunter.com.listeners.StateListener;
import app.hunter.com.listeners.VisibilityListener;
import app.hunter.com.loopviewpager.LoopViewPager;
import app.hunter.com.model.BannerExtraInfo;
import app.hunter.com.model.BannerItem;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.model.FBFeedItem;
import app.hunter.com.network.ApiManager;
import app.hunter.com.receiver.ChangeCurrentBannerTopReceiver;
import app.hunter.com.receiver.ClickedBannerTopReceiver;
import app.hunter.com.view.DepthPageTransformer;
import app.hunter.com.view.SuperNewsFeedListView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollLoopViewPager;

import com.ralbetec.facebook.AccessToken;
import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.analytics.HitBuilders;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passes itself to the feed adapter three times, as the row click, visibility and
 * download-enqueue listener, so adapter rows call back into onFeedItemClicked, onVisibilityChanged
 * and onEnqueued here.
 */
public class NewsFeedFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener, FeedItemAdapter.ItemClickListener, VisibilityListener, FeedItemListener, DownloadEnqueueListener, SuperNewsFeedListView.OnLoadMoreListener {
    public static final String TAG = "NewsFeedFragment";
    public static final int REQUEST_CODE = 99;

    private static final String PAGE_NAME = "page_newsfeed";

    /**
     * Set once in onCreateView; the cache path checks it for null because a cache read in onAttach
     * runs before the view exists.
     */
    private StaggeredGridView feedList;
    private ViewPager bannerPager;
    private CirclePageIndicator pageIndicator;
    private View bannerView;
    private FeedItemAdapter feedAdapter;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Broadcasts and banner adapters carry a type string; only events whose type equals this
     * value, ignoring case, are acted on.
     */
    private String feedType = "feed";
    private String storeName = "Apps";

    /**
     * Volatile covers only the reference: loadCache and linkSuccessListener replace the whole
     * list, while feedSuccessListener appends to the one already here.
     */
    private volatile List<FBFeedItem> feedItems = new ArrayList<FBFeedItem>();
    /**
     * Non-empty only while fresh items are waiting for the next load; refreshFeedView empties it,
     * and its size decides which list the listeners write to the cache.
     */
    private volatile List<FBFeedItem> pendingFeedItems = new ArrayList<FBFeedItem>();

    private List<BannerItem> bannerItems;
    /**
     * Sent as the page size on both feed requests.
     */
    private int pageSize = 50;
    private ProgressBar progressBar;
    private String savedListState;

    private final String STATE_KEY = "Fragment:List";
    private StateListener loginCallback;
    private PairSelectListener bannerChangeListener;
    private ChangeCurrentBannerTopReceiver changeBannerReceiver;
    private DetailsListener bannerClickListener;
    private ClickedBannerTopReceiver clickBannerReceiver;
    private AppEventsLogger eventLogger;
    private boolean publishEnabled;
    private String country = "vn";

    private String publishSlug;
    private ProgressDialog progressDialog;
    /**
     * Also re-created in onCreate and onResume, and set to null in onDestroy after the cache
     * runnable is removed from it.
     */
    private Handler handler = new Handler();
    /**
     * Upper bound for nextBannerIndex; set to the banner list size whenever a banner adapter is
     * built.
     */
    private int bannerCount = 0;
    private int bannerIndex = 0;
    private boolean feedLoading = false;
    // (the shared client, set up by the screens before; a fragment has no activity yet here)
    private ApiManager api = ApiManager.getInstance();
    /**
     * Name of the private file that holds the serialized feed list; read in loadCache, overwritten
     * by both feed success listeners.
     */
    private String feedCacheFile = "nsfC";
    /**
     * Private file for the serialized banner list; read in loadCache, overwritten in
     * bannerSuccessListener.
     */
    private String bannerCacheFile = "bnnfc";
    private boolean firstLoad = true;
    private String selectedFeedId = "";
    /**
     * True between onPause and onResume; while set, banner page change broadcasts are ignored.
     */
    private boolean paused = false;
    /**
     * Slug of the banner the pager currently shows; startBannerDownload builds the download item
     * from this value.
     */
    private String selectedSlug = "";
    /**
     * Shared by the content detail and download requests, so cancelling the progress dialog
     * cancels whichever of them is in flight.
     */
    private String requestTag = "NFFgDLBN";

    public static NewsFeedFragment newInstance() {
        return new NewsFeedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the handler from the field initializer; a cache retry posted during onAttach
        // still runs because fillCacheRunnable reads the field when it re-posts.
        handler = new Handler();
        eventLogger = AppEventsLogger.newLogger(this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root params are not applied against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_newsfeed, null);
        feedList = (StaggeredGridView) rootView.findViewById(R.id.list_feed);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // The banner pager and its indicator come from a second, separately inflated layout, not
        // from rootView.
        bannerView = inflater.inflate(R.layout.banner_newsfeed_fragment, null);
        pageIndicator = (CirclePageIndicator) bannerView.findViewById(R.id.newsfeed_page_indicator);
        bannerPager = (ViewPager) bannerView.findViewById(R.id.newsfeed_banner_pager);

        if (country.equalsIgnoreCase("vn")) {
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupFeed needs feedList and the banner views set in onCreateView, so it must run after
        // it.
        setupFeed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only restores the saved string; onSaveInstanceState writes the same value back under the
        // same key.
        if (savedInstanceState != null) {
            savedListState = savedInstanceState.getString(STATE_KEY);
        }
    }

    /**
     * Order matters: the progress dialog, login callback and banner listeners are built before
     * loadContent, because showing the cache builds adapters that take loginCallback and
     * bannerChangeListener.
     */
    private void setupFeed() {
        feedList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Writes a global flag that other code can read; any state but idle counts as
                // scrolling.
                if (scrollState == SCROLL_STATE_IDLE) {
                    AppVnApplication.isScrolling = false;
                } else {
                    AppVnApplication.isScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (feedList != null && feedList.getChildAt(0) == null) {
                }
            }
        });

        // One dialog is reused for loading and download messages; callers change its text before
        // showing it.
        progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog drops every request sent under requestTag.
                api.cancelRequest(requestTag);
            }
        });


        // Rows report login state changes through this callback, which forwards them to
        // setLikeStatus.
        loginCallback = new StateListener() {
            @Override
            public void onStateChanged(boolean isLoggedIn, String slug) {
                NewsFeedFragment.this.setLikeStatus(isLoggedIn, slug);
            }
        };

        // Built on the current feedItems list; fillCacheRunnable installs this adapter if the view
        // was not ready when the cache was first read.
        feedAdapter = new FeedItemAdapter(this.getActivity(), R.layout.feed_item, feedItems, loginCallback, this, this, this);

        bannerChangeListener = new PairSelectListener() {
            @Override
            public void onPairSelected(String type, String slug) {
                // Broadcasts for other types, null types, or arrivals while paused leave
                // selectedSlug unchanged.
                if (paused || type == null || !type.equalsIgnoreCase(feedType)) {
                    return;
                }
                selectedSlug = slug;
                // The slug from the broadcast is kept only when no banner adapter exists;
                // otherwise updateSelectedSlug replaces it with the pager's current banner.
                updateSelectedSlug();
            }
        };
        changeBannerReceiver = new ChangeCurrentBannerTopReceiver(bannerChangeListener);
        // Registered on each view creation and removed in onDestroyView, so each view owns exactly
        // one pair of receivers.
        getActivity().registerReceiver(changeBannerReceiver, new IntentFilter("change_current_ban_action"));

        bannerClickListener = new DetailsListener() {
            @Override
            public void onDetailsChanged(int state, String type, String slug) {
                // Same type filter as the page change listener, but clicks are handled even while
                // paused.
                if (type == null || !type.equalsIgnoreCase(feedType)) {
                    return;
                }
                // state 2: download the banner app, state 1: open the banner
                if (state == 2) {
                    downloadBannerApp(slug);
                } else if (state == 1) {
                    Log.e("NewsFeedFragment", "BannerSlideFragment-onClick-time=" + new Date().getTime() +" | Pos = "+   bannerPager.getCurrentItem()+ " | name="+  bannerAdapter.getBanner(bannerPager.getCurrentItem()).getName());
                    onBannerClick(slug);
                }
            }
        };

        clickBannerReceiver = new ClickedBannerTopReceiver(bannerClickListener);
        getActivity().registerReceiver(clickBannerReceiver, new IntentFilter("app.hunter.com.CLICK_BANNER_TOP"));


        // Reads the cache again with the now-ready view, then sends the feed request.
        loadContent();
    }

    /**
     * Reads the feed list, then the banner list, and finally shows whatever is in feedItems. A
     * failure on the feed file skips the banner file and leaves both lists unchanged; a failure
     * only on the banner file keeps the freshly read feed. Errors are printed and never thrown.
     */
    public void loadCache(Activity activity) {
        ObjectInputStream input = null;

        try {
            FileInputStream fin = activity.openFileInput(feedCacheFile);
            input = new ObjectInputStream(fin);
            // The file is expected to hold a serialized List of FBFeedItem, as written by the feed
            // success listeners; the cast is not checked.
            List prevFit = (List) input.readObject();
            // A new list is made rather than clearing the old one, so an adapter built on the old
            // list keeps its own reference.
            feedItems = new ArrayList();
            feedItems.addAll(prevFit);
            new ArrayList<BannerItem>();

            // Read only after the feed file read succeeded, reusing the same input variable.
            FileInputStream finBan = activity.openFileInput(bannerCacheFile);
            input = new ObjectInputStream(finBan);
            bannerItems = (List<BannerItem>) input.readObject();
            Log.e("bannerList", "bannerList size cache= " + bannerItems.size());

        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();
        } catch (StreamCorruptedException sce) {
            sce.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (ClassNotFoundException cnf) {
            cnf.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        // Runs even when both reads failed; showCachedFeed returns at once if feedItems is empty.
        showCachedFeed();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds a one-shot layout listener on every resume, so the banner size follows the current
        // orientation.
        setupBannerLayout();

        // onDestroy sets the handler to null, so it is rebuilt here if needed.
        if (handler == null) {
            handler = new Handler();
        }
        // Clearing the flag lets banner page change broadcasts update selectedSlug again.
        paused = false;
        if(bannerPager != null) {
            ((AutoScrollLoopViewPager) bannerPager).startAutoScroll();
        }

    }

    @Override public void onPause() {
        super.onPause();
        // Set before auto scroll stops, so page changes broadcast from here on are ignored.
        paused = true;
        if(bannerPager != null) {
            ((AutoScrollLoopViewPager) bannerPager).stopAutoScroll();
        }
    }


    /**
     * Sizes the banner pager after the next layout pass; the listener removes itself after one
     * run, so each call resizes exactly once.
     */
    private void setupBannerLayout() {
        bannerPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation") @Override public void onGlobalLayout() {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = 16;
                layoutParams.leftMargin = 16;
                // Portrait uses the stored screen width, landscape the stored screen height, as
                // the pager width.
                int width = isPortrait() ? AppVnApplication.screenWidth : AppVnApplication.screenHeight;
                // Both branches give half the stored screen width with integer division, for
                // example 1080 gives 540 and 1081 also gives 540.
                float bannerHeight = isPortrait() ? (float) (AppVnApplication.screenWidth / 2) : AppVnApplication.screenWidth / 2;
                layoutParams.width = width;
                layoutParams.height = (int) bannerHeight;
                bannerPager.setLayoutParams(layoutParams);
                // Without this removal the listener would run again on every layout pass and reset
                // the params each time.
                bannerPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes back the string restored in onActivityCreated; it is null if nothing was
        // restored.
        outState.putString(STATE_KEY, savedListState);
    }


    @Override
    public void onDestroyView() {
        // Any exception is swallowed, so a receiver that was never registered does not stop view
        // teardown.
        try {
            getActivity().unregisterReceiver(clickBannerReceiver);
            getActivity().unregisterReceiver(changeBannerReceiver);
        } catch (Exception e) {
            // suppress exception
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels the adapter's requests and those tagged with the banner tag used by loadBanners,
        // before the handler is dropped.
        feedAdapter.cancelRequests();
        api.cancelRequest("GBBPNFT");
        // The cache runnable re-posts itself every 300 ms while feedList is null, so it must be
        // removed before the handler is set to null.
        handler.removeCallbacks(fillCacheRunnable);
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Shows or hides the shared progress dialog; the isShowing checks make repeated calls with
        // the same value harmless.
        if (progressDialog != null) {
            if (visible) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * A null message keeps the dialog's current text; otherwise it behaves like
     * onVisibilityChanged.
     */
    public void showProgress(boolean show, String message) {
        if (progressDialog != null) {
            if (message != null) {
                progressDialog.setMessage(message);
            }

            if (show) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Closes any open progress dialog before the analytics event is sent.
     */
    public void viewAppDetails() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if ("".equalsIgnoreCase("ebook")
                ||
                "".equalsIgnoreCase("comic")) {

        }

        if (AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("UI-action")
                    .setAction("ViewDetails")
                    .setLabel("")
                    .build());
        }

        if ("".startsWith("market") || "".startsWith("http")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("")));
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
            }
            return;
        }

    }

    @Override
    public void onLoadMore() {

    }

    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stores the new orientation in a global flag, then schedules a banner resize for the next
        // layout pass.
        AppVnApplication.portraitMode = isPortrait();
        setupBannerLayout();
        Log.e("NewsFeedFrag", "onConfigurationChanged");

    }

    /**
     * Needs an attached activity; every caller runs while one is attached.
     */
    private boolean isPortrait() {
        return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Opens the row at position in feedItems, so position must be a valid index there; links
     * marked as YouTube open in an external viewer and other posts open the detail screen.
     */
    @Override
    public void onFeedRowClick(int position) {
        Log.e("NewsFeedFragment", "---onItemClicked: pos = " + position);

        FBFeedItem item = feedItems.get(position);
        // Set by parseFeed only for posts of type link whose link text contains youtube.com.
        if (item.isYouTubeLink) {
            if (AppVnApplication.getTracker() != null) {
                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("ViewDetails")
                        .setAction("ViewDetails")
                        .setLabel(item.youtubelink)
                        .build());
            }
            if (eventLogger != null) {
                eventLogger.logEvent("Android-view-yt-link-fr-news-feed");
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.youtubelink)));
        } else {
            if (AppVnApplication.getTracker() != null) {
                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("View Feed Detail")
                        .setAction("Open Newsfeed Detail")
                        .setLabel("Open Newsfeed Detail")
                        .build());
            }

            if (eventLogger != null) {
                eventLogger.logEvent("Android-view-details-fr-news-feed");
            }

            // Same six extras as onItemClick and onFeedItemClicked; keep the keys identical in all
            // three.
            Bundle extras = new Bundle();
            extras.putString("newsfeed_id", item.getId());
            extras.putInt("totalLike", item.getLikeCount());
            extras.putString("newsfeed_title", item.getMessage());
            extras.putString("newsfeed_image", item.getPictureURL());
            extras.putBoolean("newsfeed_canlike", item.isCanLike());
            extras.putBoolean("newsfeed_userlikes", item.isUserLike());

            Intent i = new Intent(getActivity(), NewsFeedDetailsActivity.class);
            i.putExtras(extras);
            getActivity().startActivity(i);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("NewsFeedFragment", "---onItemClick: pos = " + position);

        // Unlike the other two click handlers, the item comes from the grid's adapter, not from
        // feedItems, so header offsets are handled by the adapter.
        FBFeedItem item = (FBFeedItem) parent.getItemAtPosition(position);
        if (item.isYouTubeLink) {

            if (AppVnApplication.getTracker() != null) {
                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("ViewDetails")
                        .setAction("ViewDetails")
                        .setLabel(item.youtubelink)
                        .build());
            }
            if (eventLogger != null) {
                eventLogger.logEvent("Android-view-yt-link-fr-news-feed");
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.youtubelink)));
        } else {
            if (AppVnApplication.getTracker() != null) {
                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("View Feed Detail")
                        .setAction("Open Newsfeed Detail")
                        .setLabel("Open Newsfeed Detail")
                        .build());
            }

            if (eventLogger != null) {
                eventLogger.logEvent("Android-view-news-feed-details");
            }

            Bundle extras = new Bundle();
            extras.putString("newsfeed_id", item.getId());
            extras.putInt("totalLike", item.getLikeCount());
            extras.putString("newsfeed_title", item.getMessage());
            extras.putString("newsfeed_image", item.getPictureURL());
            extras.putBoolean("newsfeed_canlike", item.isCanLike());
            extras.putBoolean("newsfeed_userlikes", item.isUserLike());

            Intent i = new Intent(getActivity(), NewsFeedDetailsActivity.class);
            i.putExtras(extras);
            getActivity().startActivity(i);
        }
    }

    @Override
    protected void initialize() {

    }

    /**
     * The cached feed is shown before the network request is sent, so a later fresh response sees
     * a non-empty feedItems and goes to the pending list.
     */
    public void loadContent() {
        loadCache(getActivity());
        loadFeedLinks();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The view does not exist yet here, so the cached feed is shown through fillCacheRunnable
        // once feedList is set.
        loadCache(activity);

    }

    /**
     * Handles the full feed response sent by loadFeedFromApi: parsed items are appended, to the
     * pending list if it already holds items, otherwise to the shown list, then that list is
     * cached and refreshFeedView runs.
     */
    com.volley.Response.Listener<JSONObject> feedSuccessListener = new com.volley.Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String extra) {
            // Proceeds only while attached to an activity that is not finishing; the second test
            // reduces to the isFinishing check.
            if (getActivity() != null && (getActivity() == null || !getActivity().isFinishing())) {
                List<FBFeedItem> feedItemsList  = JsonUtil.parseFbFeed(response);
                Log.e("getNewsfeed", "get Newsfeed YOUTUBE done with size:" + feedItemsList.size());
                boolean pending = false;
                // Appending keeps items from the earlier link response together with these, both
                // in the pending list and in the cache.
                if(pendingFeedItems != null && pendingFeedItems.size() > 0) {
                    // put data on pendingQueue
                    pendingFeedItems.addAll(feedItemsList);
                    pending = true;

                } else {
                    // save to current
                    feedItems.addAll(feedItemsList);
                }

                // Writes only when the chosen list has items, so an empty response never
                // overwrites an existing cache.
                if(pending && pendingFeedItems.size() > 0 || !pending && feedItems.size() > 0) {
                    ObjectOutputStream output = null;
                    try{
                        FileOutputStream fout = activity.openFileOutput(feedCacheFile, Context.MODE_PRIVATE);
                        output = new ObjectOutputStream(fout);
                        // For example, with 3 pending items and 10 shown ones, the 3 pending items
                        // plus the new ones are written and the shown 10 are not.
                        output.writeObject(pending && pendingFeedItems.size() > 0? pendingFeedItems : feedItems);
                        Log.e("NewsFeed", "Saved cached!");
                    } catch(FileNotFoundException fnfe) {
                        fnfe.printStackTrace();
                    } catch(IOException ioe) {
                        ioe.printStackTrace();
                    } finally {
                        try{
                            if (output != null) {
                                output.close();
                            }
                            // Runs in the finally block, so the global cache flag is cleared
                            // whether or not the write succeeded.
                            AppVnApplication.setFeedCacheFlag(false);
                        } catch(IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }
                // When the pending list is non-empty this only clears it, so the grid keeps
                // showing the cached items.
                refreshFeedView();
            }
        }
    };

    /**
     * Error path for the full feed request: hides the spinner, shows the grid and still refreshes
     * from whatever feedItems holds.
     */
    com.volley.Response.ErrorListener feedErrorListener = new com.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(com.volley.VolleyError error, String extra) {
            progressBar.setVisibility(View.GONE);
            feedList.setVisibility(View.VISIBLE);
            if (error.networkResponse != null) {
                Log.e("newsFeed", "Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.e("newsFeed", "Error status " + error.getMessage());
            }
            refreshFeedView();
        }
    };

    /**
     * Error path for the link request; unlike feedErrorListener it does not call refreshFeedView,
     * so any pending items stay in place.
     */
    com.volley.Response.ErrorListener feedFallbackErrorListener = new com.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(com.volley.VolleyError error, String extra) {
            progressBar.setVisibility(View.GONE);
            feedList.setVisibility(View.VISIBLE);
            if (error.networkResponse != null) {
                Log.e("newsFeed", "Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.e("newsFeed", "Error status " + error.getMessage());
            }
        }
    };

    /**
     * Turns the response's data array into feed items. A missing key throws JSONException, which
     * ends the loop and returns the items parsed so far; if the data array itself is missing, null
     * is returned.
     */
    private List<FBFeedItem> parseFeed(JSONObject response) {
        List<FBFeedItem> result = null;
        try {
            Log.i("NewsFeedFragment", "parseNewsFeedJSONRespone-json=" + response.toString());
            JSONArray jsonArr = response.getJSONArray("data");
            result = new ArrayList<FBFeedItem>();
            JSONObject objLike;
            if (jsonArr.length() > 0) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject objNewsItem = jsonArr.getJSONObject(i);
                    FBFeedItem objItem = new FBFeedItem();
                    objItem.setId(objNewsItem.getString("id"));
                    objItem.setMessage(objNewsItem.getString("message"));
                    objItem.setPictureURL(objNewsItem.getString("full_picture"));
                    // A post of type link must also carry a link key, or getString throws and
                    // parsing stops at this post.
                    if (objNewsItem.has("type") && objNewsItem.getString("type").equalsIgnoreCase("link") && objNewsItem.getString("link").contains("youtube.com")) {
                        objItem.isYouTubeLink = true;
                    }
                    // Like and comment counts are read from the summary objects, so each post must
                    // include likes and comments with summaries.
                    objLike = objNewsItem.getJSONObject("likes").getJSONObject("summary");
                    objItem.setLikeCount(objLike.getInt("total_count"));
                    objItem.setCanLike(objLike.getBoolean("can_like"));
                    objItem.setUserLike(objLike.getBoolean("has_liked"));
                    objItem.setCommentCount(objNewsItem.getJSONObject("comments").getJSONObject("summary").getInt("total_count"));

                    // A message containing [sNews] gets order 1, any other gets order 2; for
                    // example, a message starting with [sNews] gets 1.
                    if (objItem.getMessage().contains("[sNews]")) {
                        objItem.setOrder(1);
                    } else {
                        objItem.setOrder(2);
                    }
                    result.add(objItem);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty data array gives an empty list, not null.
        return result;
    }

    /**
     * Requests the full feed; responses go to feedSuccessListener or feedErrorListener.
     */
    private void loadFeedFromApi() {
        api.getFqlFeed(pageSize, feedSuccessListener, feedErrorListener);
    }

    /**
     * Requests the feed link list; responses go to linkSuccessListener or
     * feedFallbackErrorListener, so a failure does not refresh the view.
     */
    public void loadFeedLinks() {
        api.getFeedList(pageSize, linkSuccessListener, feedFallbackErrorListener);
    }

    /**
     * Shows the cached feed and banners. An empty feed returns without touching banners; a missing
     * view schedules fillCacheRunnable after 300 ms instead.
     */
    @SuppressLint("NewApi")
    private void showCachedFeed() {


        Log.e("getNewsfeed", "get Newsfeed FROM CACHE size:" + feedItems.size());
        if (feedItems == null || feedItems.size() == 0) {
            return;
        }

        // True when called from onAttach, before onCreateView has run.
        if(feedList == null){
            handler.postDelayed(fillCacheRunnable, 300);
            return;
        }

        // A new adapter is built so the grid shows the list that loadCache just put in feedItems.
        feedAdapter = new FeedItemAdapter(getActivity(), R.layout.feed_item, feedItems, loginCallback, NewsFeedFragment.this, NewsFeedFragment.this, NewsFeedFragment.this);
        feedList.setAdapter(feedAdapter);

        Log.e("fillCache", "fillCacheDone");

        if(bannerItems != null && bannerItems.size() > 0) {
            bannerAdapter = new BannerPagerAdapter(getActivity(), bannerItems, storeName, feedType, bannerChangeListener);
            bannerPager.setAdapter(bannerAdapter);
            // Keeps five pages on each side of the current one alive; the same limit is used
            // wherever a banner adapter is set.
            bannerPager.setOffscreenPageLimit(5);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            }
            pageIndicator.setViewPager(bannerPager);

            bannerAdapter.notifyDataSetChanged();
            ((LoopViewPager) bannerPager).notifyPagesChanged();
            bannerCount = bannerItems.size();
            Log.e("fillCacheTopBann", "fillCacheDone");
        }
    }

    /**
     * Delayed form of showCachedFeed: checks the activity, re-posts itself every 300 ms until
     * feedList exists, then installs feedAdapter and the banner adapter.
     */
    Runnable fillCacheRunnable = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // Retries through the handler field, which onDestroy removes this runnable from before
            // setting it to null.
            if(feedList == null){
                handler.postDelayed(this, 300);
                return;
            }

            // Uses the adapter built in setupFeed, not a new one; setupFeed runs before the grid
            // can be set, so the adapter exists by then.
            feedList.setAdapter(feedAdapter);


            Log.e("fillCache", "fillCacheDone");

            if(bannerItems != null && bannerItems.size() > 0) {
                bannerAdapter = new BannerPagerAdapter(getActivity(), bannerItems, storeName, feedType, bannerChangeListener);
                bannerPager.setAdapter(bannerAdapter);
                bannerPager.setOffscreenPageLimit(5);
                pageIndicator.setViewPager(bannerPager);

                bannerAdapter.notifyDataSetChanged();
                ((LoopViewPager) bannerPager).notifyPagesChanged();
                bannerCount = bannerItems.size();
                Log.e("fillCacheTopBann", "fillCacheDone");
            }


        }
    };

    /**
     * Pushes feedItems to the grid unless fresh items are pending. With pending items it only
     * empties the pending list, so the cached view stays until the next load reads the newer
     * cache.
     */
    @SuppressLint("NewApi")
    private void refreshFeedView() {
        Log.i("getNewsfeed", "get Newsfeed ALL DONE! size:" + feedItems.size());
        if(pendingFeedItems.size() > 0) {
            // drop the pending data, the list shown stays as it is
            pendingFeedItems.clear();
            return;
        }

        // With no items the spinner is hidden and the grid is left as it is.
        if (feedItems.size() == 0) {
            if(progressBar != null && progressBar .isShown()) {
                progressBar .setVisibility(View.GONE);
            }
        } else {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            feedAdapter = new FeedItemAdapter(getActivity(), R.layout.feed_item, feedItems, loginCallback, NewsFeedFragment.this, NewsFeedFragment.this, NewsFeedFragment.this);

            // A fresh adapter with enabled set to false replaces the previous one.
            feedAdapter.enabled = false;
            feedList.setAdapter(feedAdapter);


            progressBar.setVisibility(View.GONE);
            feedList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the feed link response. If a cached list is on screen, the parsed items become the
     * new pending list; otherwise they replace feedItems and are shown at once. Either way the
     * non-empty list is then written to the cache.
     */
    com.volley.Response.Listener<JSONObject> linkSuccessListener = new com.volley.Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String extra) {

            if (getActivity() != null && (getActivity() == null || !getActivity().isFinishing())) {
                List<FBFeedItem> feedItemsList = new ArrayList<FBFeedItem>();
                feedItemsList = parseFeed(response);
                Log.i("getNewsfeed", "get Newsfeed link done with size:" + feedItemsList.size());
                // A new pending list is made, so items pending from an earlier response are
                // replaced, not appended to.
                if(feedItems != null && feedItems.size() > 0) {
                    // put data on pendingQueue
                    pendingFeedItems = new ArrayList<FBFeedItem>();
                    pendingFeedItems.addAll(feedItemsList);
                } else {
                    // save to current
                    feedItems = new ArrayList<FBFeedItem>();
                    feedItems.addAll(feedItemsList);

                    // The view is refreshed before the cache write, while pendingFeedItems is
                    // still empty in this branch.
                    refreshFeedView();
                }
                // Skips the write when both lists are empty, keeping any earlier cache file.
                if(feedItems.size() != 0 || pendingFeedItems.size() != 0) {
                    ObjectOutputStream output = null;
                    try{
                        FileOutputStream fout = activity.openFileOutput(feedCacheFile, Context.MODE_PRIVATE);
                        output = new ObjectOutputStream(fout);
                        // Pending items take priority, so a response that arrives while the cache
                        // is shown updates the file for the next load without changing the grid.
                        output.writeObject(pendingFeedItems.size() > 0 ? pendingFeedItems : feedItems);
                        Log.i("NewsFeed", "Saved cached!");
                    } catch(FileNotFoundException f) {
                        f.printStackTrace();
                    } catch(IOException ioe) {
                        ioe.printStackTrace();
                    } finally {
                        try{
                            if (output != null) {
                                output.close();
                            }
                            AppVnApplication.setFeedCacheFlag(false);
                        } catch(IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }


            }
        }
    };

    /**
     * Requests the banners under the tag that onDestroy cancels.
     */
    private void loadBanners() {
        api.getAllBanners("GBBPNFT", "android", "newsfeed_window", 0, bannerSuccessListener, bannerErrorListener);
    }

    /**
     * Steps through banners cyclically, for example with bannerCount 3: 0, 1, 2, then back to 0;
     * with bannerCount 0 it stays at 0.
     */
    private int nextBannerIndex() {
        if (bannerIndex + 1 < bannerCount) {
            bannerIndex++;
        } else {
            bannerIndex = 0;
        }
        return bannerIndex;
    }

    /**
     * Rebuilds the banner pager from the response, restarts auto scroll and caches the list; a
     * null parse result leaves the current banners and cache untouched.
     */
    private com.volley.Response.Listener<JSONObject> bannerSuccessListener = new com.volley.Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String extra) {
            if (getActivity() != null && (getActivity() == null || !getActivity().isFinishing())) {
                ArrayList<BannerItem> list = JsonUtil.parseBannerList(response);
                // An empty but non-null list still replaces the banners and is written to the
                // cache.
                if(list != null) {
                    bannerItems = list;
                    bannerAdapter = new BannerPagerAdapter(getActivity(), bannerItems, storeName, feedType, bannerChangeListener);
                    bannerPager.setAdapter(bannerAdapter);
                    bannerPager.setOffscreenPageLimit(5);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // The page transformer needs API 11 or later, so older devices page
                        // without the effect.
                        bannerPager.setPageTransformer(true, new DepthPageTransformer());
                    }

                    pageIndicator.setViewPager(bannerPager);

                    bannerAdapter.notifyDataSetChanged();
                    ((LoopViewPager) bannerPager).notifyPagesChanged();
                    // The casts below need the layout's banner pager to be both a LoopViewPager
                    // and an AutoScrollLoopViewPager.
                    bannerCount = bannerItems.size();
                    ((AutoScrollLoopViewPager) bannerPager).startAutoScroll();
                    ObjectOutputStream output = null;
                    try{
                        // Overwrites the banner cache with the list just shown, so the next
                        // loadCache shows the same banners.
                        FileOutputStream fout = activity.openFileOutput(bannerCacheFile, Context.MODE_PRIVATE);
                        output = new ObjectOutputStream(fout);
                        output.writeObject(list);
                        Log.e("NewsFeedBann", "Saved cached!");
                    } catch(FileNotFoundException f) {
                        f.printStackTrace();
                    } catch(IOException ioe) {
                        ioe.printStackTrace();
                    } finally {
                        try{
                            if (output != null) {
                                output.close();
                            }
                        } catch(IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }

                }

            }
        }
    };

    /**
     * Passes the error to the shared unauthorized handler first, then only logs it; the current
     * banners stay.
     */
    private com.volley.Response.ErrorListener bannerErrorListener = new com.volley.Response.ErrorListener() {

        @Override
        public void onErrorResponse(com.volley.VolleyError error, String extra) {
            HttpErrorHandler.handleUnauthorized(error);

            if (error.networkResponse != null) {
                Log.e("getTop", "Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.e("getTop", "Error status " + error.getMessage());
            }

        }
    };




    @Override
    protected void onActivityReady() {

    }

    /**
     * For the banner download button, the slug comes from the banner list at the pager's current
     * position and starts the same detail request as downloadBannerApp.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_banner_download:
                Log.e("NewsFeedFragment", "xxx-onClick-pos=" + bannerPager.getCurrentItem());
                BannerItem bannerItem = bannerItems.get(bannerPager.getCurrentItem());
                api.getContentDetail(requestTag, bannerItem.getSlug(), "", "direct", bannerDownloadSuccessListener, bannerDownloadErrorListener, bannerItem.getSlug());
                break;
            default:
                break;
        }
    }

    /**
     * Records the login state and slug, then sends a like request only when a current access token
     * holds the publish_actions permission; isLoggedIn is forwarded to likePost as given.
     */
    private void setLikeStatus(boolean isLoggedIn, String slug) {
        this.publishEnabled = isLoggedIn;
        this.publishSlug = slug;
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && token.getPermissions().contains("publish_actions")) {
            api.likePost(slug, isLoggedIn, token.getToken(), likeSuccessListener, likeErrorListener, "");
        }
    }

    /**
     * Only logs the result; a false status or bad JSON changes no local state.
     */
    private com.volley.Response.Listener<JSONObject> likeSuccessListener = new com.volley.Response.Listener<JSONObject>() {
        @Override public void onResponse(JSONObject json, String extra) {
            if (json != null) {
                Log.e("responseLikeUnlikeOk", "responseLikeUnlikeSuccessListener" + json.toString());
                try {
                    boolean status = json.getBoolean("status");
                    if (!status) {
                        Log.e("responseSuccessListener", "get response failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("responseSuccessListener", "get response failed - json exception");
                }
            } else {
                Log.e("responseSuccessListener", "get response failed - json null");
            }
        }

    };


    private com.volley.Response.ErrorListener likeErrorListener = new com.volley.Response.ErrorListener() {

        @Override public void onErrorResponse(com.volley.VolleyError error, String extra) {
            Log.e("responseLikeUnlikeErr", "responseLikeUnlikeErrorListener" + error.getMessage());
            if (error.networkResponse != null) {
                Log.e("responseErrorListener", "Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.e("responseErrorListener", "Error status " + error.getMessage());
            }
        }
    };

    /**
     * Error path of the download request: hides the progress dialog and shows a warning toast;
     * pendingDownload keeps its value.
     */
    private com.volley.Response.ErrorListener downloadErrorListener = new com.volley.Response.ErrorListener() {

        @Override public void onErrorResponse(com.volley.VolleyError error, String extra) {
            HttpErrorHandler.handleUnauthorized(error);

            onVisibilityChanged(false);

            if (error.networkResponse != null) {
                Log.e("getTop", "Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.e("getTop", "Error status " + error.getMessage());
            }

            AppVnApplication.showToast(activity.getResources().getString(R.string.get_link_download_fail), AppVnApplication.MessageType.WARNING);
        }
    };

    /**
     * The item whose download request is in flight; downloadSuccessListener compares its package
     * name with the response's extra to decide whether to proceed.
     */
    private EnqueueDownloadItem pendingDownload = null;

    /**
     * Logs the click, then accepts the item only with a real package name. It becomes
     * pendingDownload, the dialog shows its name, and a download request is sent with the package
     * name as the extra that comes back in the response.
     */
    @Override
    public void onEnqueued(EnqueueDownloadItem item) {
        if (AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("BANNER ACTIONS")
                            .setAction("Click Download Banner NewsFeed")
                            .setLabel(item.getName())
                            .build()
            );
        }
        if (eventLogger != null) {
            eventLogger.logEvent("Android-click-dl-fr-banner-news-feed");
        }

        // Rejects null, empty and the literal text null as package names; such items are only
        // logged.
        if (!TextUtils.isEmpty(item.packageName) && item.packageName != null && !item.packageName.equalsIgnoreCase("null")) {
            pendingDownload = item;
            progressDialog.setMessage(getResources().getString(R.string.executing_download_param, item.getName()));
            onVisibilityChanged(true);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Sent under requestTag, so cancelling the dialog cancels this request.
            api.requestDownload(requestTag, "", item.getSlug(), 0L, AppVnApplication.hasNetworkFlag(), "direct", false, PAGE_NAME, downloadSuccessListener, downloadErrorListener, item.packageName);
        } else {
            Log.e("Adapter", "PackageName  is invalid");
        }
    }

    /**
     * Called by adapter rows; the item is looked up again in feedItems by position, and the passed
     * item and type are not used.
     */
    @Override
    public void onFeedItemClicked(String type, FBFeedItem feedItem, int position) {
        FBFeedItem item = feedItems.get(position);
        selectedFeedId = feedItems.get(position).getId();
        if (AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("View Feed Detail")
                    .setAction("Open Newsfeed Detail")
                    .setLabel("Open Newsfeed Detail")
                    .build());
        }
        if (eventLogger != null) {
            eventLogger.logEvent("Android-click-view-news-feed-detail");
        }

        Bundle extras = new Bundle();
        extras.putString("newsfeed_id", selectedFeedId);
        extras.putInt("totalLike", item.getLikeCount());
        extras.putString("newsfeed_title", item.getMessage());
        extras.putString("newsfeed_image", item.getPictureURL());
        extras.putBoolean("newsfeed_canlike", item.isCanLike());
        extras.putBoolean("newsfeed_userlikes", item.isUserLike());

        Intent i = new Intent(getActivity(), NewsFeedDetailsActivity.class);
        i.putExtras(extras);
        getActivity().startActivity(i);
    }

    /**
     * Handles the download link response. It proceeds only if the response belongs to the current
     * pendingDownload, then sends the extra files and the main file to the download service as
     * separate intents.
     */
    private com.volley.Response.Listener<JSONObject> downloadSuccessListener = new com.volley.Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String extra) {
            onVisibilityChanged(false);
            if (extra != null) {
                // A mismatch means pendingDownload now holds another package, or was never set, so
                // the response is dropped after the dialog is reset.
                if (pendingDownload != null && pendingDownload.packageName.equals(extra)) {
                } else {
                    // user has canceled install, so that do nothing
                    Log.e("getDLLOk", "getDLLOk but user had canceled it before so remove " + extra + " & do nothing");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog.setMessage(getResources().getString(R.string.loading));
                    return;
                }
            } else {
                Log.e("getDLLOk", "But extraData is null");
            }

            // The dialog is hidden and its text reset to the loading message before the response
            // is read, on every path.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.setMessage(getResources().getString(R.string.loading));

            if (response != null) {
                Log.e("getDLLOk", "getDLLOk" + response.toString());
                try {
                    // A false status with error code 0 or 1 is ignored; other codes show the
                    // server message if one is present.
                    boolean status = response.getBoolean("status");
                    if (status) {
                        JSONObject data = response.getJSONObject("data");

                        String downloadUrl = data.getString("download");
                        JSONArray extras = data.getJSONArray("extras");
                        Intent serviceIntent = new Intent(activity, ObserverManager.class);
                        serviceIntent.setAction("DOWNLOAD");

                        // One intent is reused; each putExtras overwrites the DDATA entry, and
                        // each startService call sends the current one.
                        if (extras.length() > 0) {
                            for (int i = 0; i < extras.length(); i++) {
                                String extraUrl = extras.getJSONObject(i).getString("download");

                                Bundle seviceData = new Bundle();
                                // Extra files are tagged with 1 in this field and the main file
                                // with 0; spaces in URLs are encoded as %20.
                                seviceData.putSerializable("DDATA", new EnqueueDownloadItem(pendingDownload.packageName, pendingDownload.getName(), pendingDownload.getImg(), "app", extraUrl.replace(" ", "%20"), 1, pendingDownload.appId, "0"));
                                serviceIntent.putExtras(seviceData);
                                activity.startService(serviceIntent);
                                Log.e("NewsFeedFrag", "sent download data signal");
                            }
                        }

                        // Sent after all extra files, so the main installer is queued last.
                        EnqueueDownloadItem data_item = new EnqueueDownloadItem(pendingDownload.packageName, pendingDownload.getName(), pendingDownload.getImg(), "app", downloadUrl.replace(" ", "%20"), 0, pendingDownload.appId, "0");
                        Bundle seviceData = new Bundle();
                        seviceData.putSerializable("DDATA", data_item);
                        serviceIntent.putExtras(seviceData);
                        activity.startService(serviceIntent);

                        Log.e("NewsFeedFrag", "sent download file installer & update badge notification signal");
                    } else if (response.has("error_code")) {
                        Log.e("NewsFeedFrag", response.toString());

                        int error_code = response.getInt("error_code");
                        // Codes 0 and 1 produce no message to the user.
                        if (error_code == 1 || error_code == 0) {
                            // do nothing
                        } else if (response.has("message")) {
                            String err_msg = response.getString("message");
                            AppVnApplication.showToast(err_msg, AppVnApplication.MessageType.ERROR);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppVnApplication.showToast(activity.getResources().getString(R.string.get_link_download_fail), AppVnApplication.MessageType.WARNING);

                }
            } else {
                AppVnApplication.showToast(activity.getResources().getString(R.string.get_link_download_fail), AppVnApplication.MessageType.WARNING);
            }

        }
    };

    /**
     * Error path of the content detail request: handles unauthorized errors, logs and shows a fail
     * toast.
     */
    private com.volley.Response.ErrorListener bannerDownloadErrorListener = new com.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(com.volley.VolleyError error, String extra) {
            HttpErrorHandler.handleUnauthorized(error);

            if (error.networkResponse != null) {
                Log.e("detailResponseErr", "Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.e("detailResponseErr", "Error status " + error.getMessage());
            }
            AppVnApplication.showToastResource(R.string.get_link_download_fail, AppVnApplication.MessageType.INFO);
        }
    };

    /**
     * Parses the detail response and hands the result, possibly null, to startBannerDownload.
     */
    private com.volley.Response.Listener<JSONObject> bannerDownloadSuccessListener = new com.volley.Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String extra) {
            BannerExtraInfo appEntry = JsonUtil.parseBannerDetail(response);
            startBannerDownload(appEntry);
        }
    };

    /**
     * Turns banner detail into a download item and passes it to onEnqueued; a null parse result
     * only shows a toast.
     */
    private void startBannerDownload(BannerExtraInfo appEntry) {
        if (appEntry != null) {
            // The slug comes from selectedSlug, kept in step with the pager's current banner by
            // the change listener; the package name is set afterwards, since onEnqueued checks it.
            EnqueueDownloadItem item = new EnqueueDownloadItem(selectedSlug, appEntry.appTitle, appEntry.appImage, "app", "", 0, selectedSlug, "0");
            item.packageName = appEntry.appPackageName;
            onEnqueued(item);
        } else {
            AppVnApplication.showToast("Cannot get download link at the moment, try again later.", AppVnApplication.MessageType.INFO);
        }
    }

    /**
     * Reads the current page's banner slug; without a pager or adapter, selectedSlug keeps its
     * earlier value.
     */
    private void updateSelectedSlug() {
        if (bannerPager != null && bannerAdapter != null) {
            int currentItem = bannerPager.getCurrentItem();

            selectedSlug = bannerAdapter.getBanner(currentItem).getSlug();

        }

    }

    /**
     * The slug is also passed as the request's extra value.
     */
    private void downloadBannerApp(String slug) {
        api.getContentDetail(requestTag, slug, "", "direct", bannerDownloadSuccessListener, bannerDownloadErrorListener, slug);
    }

    /**
     * Looks up the clicked banner by slug; with no adapter or no match nothing happens. Web
     * banners with a market or http URL open in an external viewer, otherwise the app broker
     * screen opens, but only for the vn language group.
     */
    private void onBannerClick(String slug) {
        TraceLog.error("NewsFeedFragment-onClickBanner-slug="+slug);
        BannerItem item = null;
        if(bannerAdapter != null) {
            item= bannerAdapter.findBannerBySlug(slug);
        }
        if (item != null) {
            if (AppVnApplication.getTracker() != null) {
                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("BANNER ACTIONS")
                        .setAction("Click View Banner " + feedType)
                        .setLabel(item.getName())
                        .build());
            }
            if (eventLogger != null) {
                eventLogger.logEvent("Android-view-banner-fr-news-feed");
            }
            // Reports the click on the banner URL through the shared client before navigating.
            ApiManager.getInstance().init(activity, "apiKey").trackClick(item.getUrl());
            // Both conditions are needed: a web banner whose URL starts otherwise falls through to
            // the language check below.
            if (item.getType().equalsIgnoreCase("web")
                    && (item.getUrl().startsWith("market") || item.getUrl().startsWith("http"))) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
                } catch (ActivityNotFoundException anf) {
                    anf.printStackTrace();
                }
            } else if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
                // The extras mark this as an ads referral from the news feed and pass the banner's
                // auto install flag.
                Intent intent = new Intent(getActivity(), ItemBrokerActivity.class);
                intent.putExtra("_store_", "apps");
                intent.putExtra("_prev_scr", "/Newsfeed");
                // case of ads app
                intent.putExtra("application_id", item.getSlug());
                intent.putExtra("_key_referer", "ads");
                intent.putExtra("from", 2);
                intent.putExtra("_auto_ins", item.getAutoInstall());

                startActivity(intent);
            }
        }
    }

}
