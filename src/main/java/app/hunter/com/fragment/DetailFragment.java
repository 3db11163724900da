/*
 * Shows the detail page of one catalogue item (an app, comic, ebook or film) and drives its
 * rating, download, purchase, gift and video flows. The item and its store name come from the
 * arguments and the host intent. bindViews picks the store-specific widgets, fillContent fills
 * them, and onActivityReady loads the developer's other items and works out the download button
 * state. Clicks and the star bar open dialogs, which send ApiManager requests; their listener
 * fields chain further requests (buy, then a download link, then ObserverManager). Two receivers,
 * registered in initialize and released in onDestroy, keep downloadState and the button label in
 * step with downloads running elsewhere.
 */
package app.hunter.com.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.AllAppOfADev;
import app.hunter.com.AppVnApplication;
import app.hunter.com.AppVnApplication.MessageType;
import app.hunter.com.DetailActivity;
import app.hunter.com.DetailExtrasActivity;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.LoginActivity;
import app.hunter.com.NotificationService;
import app.hunter.com.R;
import app.hunter.com.ShopItemActivity;
import app.hunter.com.adapter.CommentAdapter;
import app.hunter.com.adapter.MoreByDevAdapter;
import app.hunter.com.adapter.RelatedAdapter;
import app.hunter.com.adapter.ScreenshotPagerAdapter;
import app.hunter.com.adapter.VersionListAdapter;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.AppDatabaseHelper;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.CacheUtil;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.download.DownloadProvider;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.films.dialog.ChapterDialog;
import app.hunter.com.films.dialog.ChapterDialogFragment;
import app.hunter.com.films.watchvideo.VideoActivity;
import app.hunter.com.listeners.ContentItemListener;
import app.hunter.com.listeners.SelectionListener;
import app.hunter.com.model.CommentItem;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.model.ContentItemInfo.RelatedItem;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.model.GiftSetting;
import app.hunter.com.model.NoticeDownload;
import app.hunter.com.model.TimeNoticeDownload;
import app.hunter.com.network.ApiManager;
import app.hunter.com.network.RequestManager;
import app.hunter.com.view.AlertHelper;
import app.hunter.com.view.ExpandableHeightGridView;
import app.hunter.com.view.ExpandableTextView;
import app.hunter.com.commons.FadeInNetworkImageView;
import app.hunter.com.view.RoundedImageView;
import app.hunter.com.view.ScreenShotUniversalImageView;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStyle;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import eu.inmite.android.lib.dialogs.ISimpleDialogCancelListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.paralloid.views.ParallaxScrollView;

/**
 * Class for the details of application, comics etc.
 */

public class DetailFragment extends BaseCollectionFragment implements View.OnClickListener, ContentItemListener, OnInitializedListener {
    private static final String TAG = "DetailFragment";
    /**
     * Store name, compared case-insensitively against "Comics", "Films" and "Ebooks" throughout.
     * Every other value is handled as an app, so "apps" is only the fallback used when neither the
     * arguments nor the intent replace it.
     */
    public String store = "apps";
    /**
     * Values of downloadState for app items. updateDownloadState derives them from the shared
     * download map and the installed package. The progress receiver and toggleDownloadPause change
     * them, and refreshDownloadLabel and onDownloadClick read them. RESUME marks a pending or
     * running download and PAUSE a paused one.
     */
    public class DownloadState
    {
        public static final int DOWNLOAD_NEW = 0;
        public static final int RESUME = 1;
        public static final int PAUSE = 2;
        public static final int OPEN = 3;
        public static final int UPDATE = 4;
    }

    private View rootView;

    private TextView downloadButton;

    private FadeInNetworkImageView headerImage;
    private ParallaxScrollView scrollView;

    private RelativeLayout youTubeLayout;
    private LinearLayout viewHeaderSpace;

    private LinearLayout contentLayout;
    private FadeInNetworkImageView filmIcon;
    private ImageView playFilmsButton;
    private YouTubePlayer youTubePlayer;

    private ImageView giftButton;
    private ImageView maskImage;
    private RelativeLayout oldVersionsLayout;
    private ImageView oldVersionsButton;
    private TextView latestVersionText;
    private LinearLayout latestVersionLayout;

    private ImageView secureButton;
    private TextView nameView;
    private TextView authorView;
    private TextView sizeView;
    private RatingBar ratingBar;
    private TextView ratingTotal;
    private ImageView tymIcon;
    private TextView tymText;

    private LinearLayout userPlayedLayout;
    private TextView userPlayedText;
    private ExpandableTextView descriptionView;
    private TextView descriptionMore;
    private TextView androidRequiredView;
    private ViewPager screenshotPager;


    private LinearLayout rateLayout;
    private RoundedImageView avatarView;
    private TextView usernameView;
    private TextView rateNoticeView;
    private RatingBar rateBar;
    private View rateLine;

    /**
     * Set only through newInstance and setScrollListener, and attached in onViewCreated. Neither
     * listener is stored in the arguments bundle, so both are null after the system recreates the
     * fragment from its arguments alone.
     */
    private uk.co.chrisjenx.paralloid.OnScrollChangedListener parallaxListener;
    private View.OnTouchListener touchListener;

    /**
     * Request tag for every download-link request. Cancelling filmLoadingDialog and onDestroy both
     * cancel requests by this tag.
     */
    private String downloadTag = "DFrgDL";

    private LinearLayout reviewsLayout;
    private LinearLayout reviewsContainer;
    private TextView reviewsAllButton;

    private LinearLayout installedLayout;
    private TextView installedTitle;
    private TextView installedMoreButton;
    private ExpandableHeightGridView installedGrid;

    private LinearLayout devMoreLayout;
    private TextView devMoreButton;
    private TextView devMoreTitle;
    private ExpandableHeightGridView devMoreGrid;

    /**
     * Built the first time and then reused. It is shown again only when it exists and is not
     * already on screen.
     */
    private Dialog versionsDialog;

    private Dialog permissionDialog;

    private ProgressDialog loadingDialog;
    private ProgressDialog filmLoadingDialog;
    private ProgressDialog purchaseDialog;
    private Dialog commentDialog;

    private AppEventsLogger eventsLogger;

    /**
     * Created in initialize. Every network call in this fragment goes through it, and onDestroy
     * cancels the three tags used here.
     */
    private ApiManager dataRequester;

    /**
     * Local database holding gift records (getGiftSetting, getOsMetadata, insertOsMetadata). The
     * progress receiver also uses it for its queue check.
     */
    private AppDatabaseHelper giftStore;

    /**
     * The image loader is a process-wide singleton. initialize configures it and onDestroy clears
     * its memory cache, which affects every other user of the same instance.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions imageOptions;

    private RelatedAdapter relatedAdapter;

    private VersionListAdapter versionsAdapter;

    /**
     * Built in initialize and handed to VersionListAdapter, so that a row picked in the versions
     * dialog can start a download.
     */
    private SelectionListener versionListener;
    private Typeface lightFont;
    private Typeface mediumFont;
    private Typeface regularFont;

    private int marginParent;
    private int paddingSmall;

    private int purpleColor;
    private int greenPriceColor;
    private int freePriceColor;

    private Handler uiHandler;

    private ContentItemInfo contentItem;

    /**
     * Raw video link of the item. initialize cuts youTubeVideoId out of it. The id stays null when
     * the link contains neither "embed" nor "watch?v=".
     */
    private String videoLink;
    private String youTubeVideoId = null;
    /**
     * True while the embedded player is playing. It stops onPlaying from repeating the slide-down
     * animation on every playback event.
     */
    private boolean playing = false;

    /**
     * Request tag for the developer-apps request, so that onDestroy can cancel it separately.
     */
    private String devAppTag = "DetailsFragmentDetails_DevAppTag";

    private MoreByDevAdapter devAppsAdapter;

    /**
     * Last developer-apps response whose status was true, kept whole so the more-by-developer
     * button can hand the raw JSON to AllAppOfADev. While it is null that button does nothing.
     */
    private JSONObject devAppsResponse;

    /**
     * Other items by the same author, with the shown item removed. showDevApps displays at most
     * three of them.
     */
    private List<ContentItemInfo> devApps = new ArrayList<>();

    /**
     * Paging offset for loadDevApps, advanced by 20 after each request.
     */
    int devAppOffset = 0;

    /**
     * Version index last chosen in the chapter dialog. The film purchase and film link requests
     * both send it, and VideoActivity receives it.
     */
    private int selectedVersionId = 0;

    private int downloadState;

    /**
     * Version that performDownload passes to startDownload. It starts at 0 and only
     * filmSelectListener changes it.
     */
    private int versionId = 0;

    /**
     * Chooses the gift-specific login message in performDownload. It starts false.
     */
    private boolean giftPending = false;

    private LayoutInflater inflater;

    /**
     * Both receivers are registered in initialize and unregistered in onDestroy. The pairing
     * matters because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private DownloadProgressReceiver progressReceiver = new DownloadProgressReceiver();

    private DownloadToCommentReceiver downloadToCommentReceiver = new DownloadToCommentReceiver();

    /**
     * Chapter label from the chapter dialog, forwarded to VideoActivity together with the link.
     */
    private String selectedChapter;

    private int contentHeight = 0;

    /**
     * Version id that recordDownload sends. downloadLinkListener copies it into every
     * EnqueueDownloadItem it builds, so it must be set before the link response arrives.
     */
    private int downloadVersionId = 0;


    /**
     * Creates the fragment for the given store and item.
     */
    public static DetailFragment newInstance(String itemStore, ContentItemInfo item, uk.co.chrisjenx.paralloid.OnScrollChangedListener scrollListener, View.OnTouchListener touchlistener)
    {
        DetailFragment extras = new DetailFragment();

        // The store and item go into the arguments bundle, so onCreate can read them back,
        // including after the system recreates the fragment.
        Bundle arg = new Bundle();
        arg.putString("_store_", itemStore);
        arg.putSerializable("item", item);
        extras.setArguments(arg);

        extras.setScrollListener(scrollListener, touchlistener);

        return extras;
    }

    public void setScrollListener(final uk.co.chrisjenx.paralloid.OnScrollChangedListener listener, final View.OnTouchListener touchListener)
    {
        this.parallaxListener = listener;
        this.touchListener = touchListener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments are optional here. Without them, store keeps "apps" and contentItem stays null
        // until initialize reads the activity intent.
        Bundle arg = getArguments();
        if (arg != null)
        {
            store = arg.getString("_store_");
            contentItem = (ContentItemInfo) arg.getSerializable("item");
        }

        // Event logger used by the banner click and by performDownload. Both check it for null
        // before logging.
        eventsLogger = AppEventsLogger.newLogger(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept for inflating comment rows later and for the grid adapters, which receive it.
        this.inflater = inflater;

        // One layout serves every store. bindViews then picks the widgets that differ, such as the
        // per-store rating bar.
        rootView = inflater.inflate(R.layout.fragment_detail_film, container, false);

        // bindViews applies the typefaces and paddings that initialize creates, so those fields
        // must already be set when the view is built.
        bindViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // fill out the content page
        fillContent();
        // A measure spec of 0 means MeasureSpec.UNSPECIFIED, so the layout reports its natural
        // height. Measuring after fillContent gives the height with comments and descriptions
        // included; measuring before it would give the empty layout's height.
        contentLayout.measure(0, 0);
        contentHeight = contentLayout.getMeasuredHeight();
        // pageIndex and pageCount are inherited fields. Here they hold the maximum top offset
        // computed from the content height and the header height in pixels, as the log lines below
        // label them.
        pageIndex = AppUtil.computeAvailableHeight(getActivity(), contentHeight);
        pageCount = getResources().getDimensionPixelSize(R.dimen.height_detail_header);

        // instanceof is also false when the view is missing, so the listeners are attached only to
        // a scroll view that was actually found.
        if (scrollView instanceof ParallaxScrollView)
        {
            scrollView.setOnScrollChangedListener(parallaxListener);
            contentLayout.setOnTouchListener(touchListener);
        }

        Log.e(TAG, "xxx-onViewCreated-contentHeight=" + contentHeight);
        Log.e(TAG, "xxx-onViewCreated-contentMaxTop=" + pageIndex);
        Log.e(TAG, "xxx-onViewCreated-contentHeaderHeight=" + pageCount);
    }

    @Override
    protected void initialize()
    {
        // Creates the helpers, fonts, colors, dialogs and receivers that nearly every other method
        // relies on. The receivers registered here are released in onDestroy.
        dataRequester = ApiManager.getInstance().init(getActivity(), "apiKey");

        giftStore = new AppDatabaseHelper(getActivity());

        uiHandler = new Handler();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .memoryCache(new WeakMemoryCache()).build();

        // Configures the shared loader with a weak-reference memory cache, so cached bitmaps can
        // be reclaimed under memory pressure.
        imageLoader.init(config);

        // Options shared by the related grid, the developer grid and the banner. A placeholder
        // shows while loading or when there is no URL, and a separate drawable shows on failure.
        // Images are cached on disk only, and RGB_565 uses two bytes per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_image)
                .showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.ic_loadxam)
                .cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
                .considerExifParams(true).build();

        // Replaces whatever onCreate read from the arguments. The host intent must carry extras
        // with a serializable "item", and that item needs a video link, because getVideoLink is
        // used unchecked right below.
        contentItem = (ContentItemInfo) getActivity().getIntent().getExtras().getSerializable("item");
        store = getActivity().getIntent().getStringExtra("_store_");

        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");

        marginParent = getResources().getDimensionPixelSize(R.dimen.margin_parent);
        paddingSmall = getResources().getDimensionPixelSize(R.dimen.dimen_6dp);

        purpleColor = getResources().getColor(R.color.purple);
        greenPriceColor = getResources().getColor(R.color.green_price);
        freePriceColor = getResources().getColor(R.color.free_price);

        videoLink = contentItem.getVideoLink();

        // The id is whatever follows the marker: "embed" plus one separator character (offset 6)
        // or "watch?v=" (offset 8). A link ending in "/embed/abc123" gives "abc123". A link ending
        // in "watch?v=abc123&t=5" gives "abc123&t=5", trailing parameters included.
        if (videoLink.contains("embed"))
        {
            youTubeVideoId = videoLink.substring(videoLink.indexOf("embed") + 6, videoLink.length());
        }
        else if (videoLink.contains("watch?v="))
        {
            youTubeVideoId = videoLink.substring(videoLink.indexOf("watch?v=") + 8, videoLink.length());
        }

        // Progress, completion and failure broadcasts all go to one receiver, which filters them
        // by package name.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download_progressing");
        intentFilter.addAction("download_complete");
        intentFilter.addAction("download_fail_or_cancel");

        getActivity().registerReceiver(progressReceiver, intentFilter);

        getActivity().registerReceiver(downloadToCommentReceiver, new IntentFilter("download_to_comment"));
        // Receives the row position picked in the versions list. It acts only when the default
        // language group is "vn". If the shared download map already has an entry for this package
        // it shows a notice and does nothing else; otherwise it starts the download for that
        // position and closes the dialog.
        versionListener = new SelectionListener()
        {

            @Override
            public void onSelected(int position)
            {
                if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn"))
                {
                    if (AppVnApplication.downloadStateByPackage != null
                            && contentItem.getPackageName() != null
                            && AppVnApplication.downloadStateByPackage.get(contentItem.getPackageName()) != null)
                    {
                        AppVnApplication.showToast(getString(R.string.notice_other_version_is_downloading),
                                MessageType.INFO);
                    }
                    else
                    {
                        AppVnApplication.showToastResource(R.string.process_download, MessageType.INFO);
                        startDownload(position);

                        if (versionsDialog != null && versionsDialog.isShowing())
                        {
                            versionsDialog.dismiss();
                        }
                    }
                }
            }
        };

        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getResources().getString(R.string.loading));

        filmLoadingDialog = new ProgressDialog(getActivity());
        filmLoadingDialog.setMessage(getResources().getString(R.string.loading));

        // Backing out of the film loading dialog cancels the pending download-link request by its
        // tag.
        filmLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dataRequester.cancelRequest(downloadTag);
            }
        });

        // Blocking progress for the rating, comment, purchase and multi-version flows. Because the
        // user cannot dismiss it, each of those flows has to close it on every success and failure
        // path.
        purchaseDialog = new ProgressDialog(getActivity());
        purchaseDialog.setMessage(getResources().getString(R.string.loading));
        purchaseDialog.setCancelable(false);
    }

    @Override
    protected void onActivityReady()
    {
        // loadDevApps fills the more-by-developer grid asynchronously. updateDownloadState sets
        // the button label and style from the current download and install state.
        loadDevApps();
        updateDownloadState();
    }

    /**
     * Requests the author's items at the current offset and then advances the offset by 20, the
     * page size noted below. The result arrives in devAppsListener or devAppsErrorListener, and
     * both end in showDevApps.
     */
    private void loadDevApps()
    {
        /* get 20 */
        String devName = contentItem.getAuthor();
        dataRequester.getByAuthor(devAppTag, devName, 2, 0, devAppOffset, 0, AppConstants.TopListType.TOP_NEW, devAppsListener, devAppsErrorListener,
                contentItem.getAuthor());
        devAppOffset += 20;
    }

    /**
     * On failure the section is still resolved through showDevApps, which hides it while devApps
     * is empty. The early return on a missing or finishing activity keeps views from being touched
     * after the screen has gone.
     */
    private com.volley.Response.ErrorListener devAppsErrorListener = new com.volley.Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(com.volley.VolleyError error, String tag)
        {
            if (getActivity() != null)
            {
                if (getActivity() != null && getActivity().isFinishing())
                {
                    return;
                }

                HttpErrorHandler.handleUnauthorized(error);

                if (error.networkResponse != null)
                {
                    Log.e(TAG, "getDeveloperAppsErrorListener " + error.networkResponse.statusCode);
                    if (error.getMessage() != null)
                    {
                        Log.e(TAG, "getDeveloperAppsErrorListener - Error status " + error.getMessage());
                    }
                }
                else
                {
                    if (error.getMessage() != null)
                    {
                        Log.e(TAG, "getDeveloperAppsErrorListener - Error status " + error.getMessage());
                    }
                }

                showDevApps();
            }
        }
    };

    /**
     * Stores the response, parses the items and removes the one currently shown. It ends in
     * showDevApps whether or not parsing succeeded, so the section is always shown or hidden.
     */
    private com.volley.Response.Listener<JSONObject> devAppsListener = new com.volley.Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response, String tag)
        {
            if (getActivity() != null)
            {
                if (getActivity() != null && getActivity().isFinishing())
                {
                    return;
                }

                if (response != null)
                {
                    Log.e(TAG, "getDeveloperAppsSuccessListener-response-" + response.toString());
                    try
                    {
                        boolean status = response.getBoolean("status");

                        if (status)
                        {
                            devAppsResponse = response;
                            // Only a data array with more than one entry is parsed. A single entry
                            // leaves devApps as it was, empty on the first load.
                            if (response.getJSONArray("data").length() > 1)
                            {
                                devApps = JsonUtil.parseTopContents(getActivity(), response);
                                if (devApps != null && devApps.size() > 0)
                                {
                                    // Walks backwards so that removing an entry does not shift
                                    // indices not yet visited. With ids [a, b, a] and the shown
                                    // item a, only b remains.
                                    for (int index = devApps.size() - 1; index >= 0; index--)
                                    {
                                        if (devApps.get(index).getApplicationId().equals(contentItem.getApplicationId()))
                                        {
                                            devApps.remove(index);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                // hide or show devApps
                showDevApps();
            }
        }
    };

    /**
     * Second step of a rating. rateContent has succeeded, so the comment, carried in the request
     * tag, is now posted with postComment. Every failure path shows rate_fail and closes the
     * progress dialog. On success the dialog stays up until commentSuccessListener or
     * commentErrorListener closes it.
     */
    com.volley.Response.Listener<JSONObject> ratingSuccessListener = new com.volley.Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response, String tag)
        {
            // The star bar is reset before any other step, so the next tap on it counts as a fresh
            // rating.
            setRatingValue(0);
            if (response != null)
            {
                Log.i("getRatingSuccess", "response:" + response.toString());
                try
                {
                    if (response.getBoolean("status"))
                    {
                        // The tag was built in submitRating as comment + "@@@rating". "Great
                        // app@@@rating" gives "Great app" in arrTag[0]. A comment that itself
                        // contains "@@@" is cut at its first occurrence, since only arrTag[0] is
                        // sent.
                        String[] arrTag = tag.split("@@@");
                        String comment = arrTag[0];
                        String ratingTag = arrTag[1];

                        dataRequester.postComment(contentItem.getApplicationId(), comment, commentSuccessListener, commentErrorListener);
                    }
                    else
                    {
                        AppVnApplication.showToast(getResources().getString(R.string.rate_fail), MessageType.ERROR);
                        dismissRatingProgress();
                    }
                } catch (JSONException e)
                {
                    AppVnApplication.showToast(getResources().getString(R.string.rate_fail), MessageType.ERROR);
                    e.printStackTrace();
                    dismissRatingProgress();
                } catch (Exception e)
                {
                    e.printStackTrace();
                    AppVnApplication.showToast(getResources().getString(R.string.rate_fail), MessageType.ERROR);
                    dismissRatingProgress();
                }
            }
            else
            {
                Log.e("getRatingSuccess", "received null response");
                AppVnApplication.showToast(getResources().getString(R.string.rate_fail), MessageType.ERROR);
                dismissRatingProgress();
            }
        }

    };

    /**
     * Rating request failed: unauthorized responses are handled, the progress closes, the star bar
     * resets and rate_fail is shown.
     */
    com.volley.Response.ErrorListener ratingErrorListener = new com.volley.Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(com.volley.VolleyError error, String tag)
        {
            HttpErrorHandler.handleUnauthorized(error);

            dismissRatingProgress();

            if (error.networkResponse != null)
            {
                Log.e("getRatingErrorListener", "Error status " + error.networkResponse.statusCode);
            }
            else
            {
                if (error.getMessage() != null)
                {
                    Log.e("getRatingErrorListener", "Error status " + error.getMessage());
                }
            }

            setRatingValue(0);
            AppVnApplication.showToast(getResources().getString(R.string.rate_fail), MessageType.ERROR);
        }
    };

    /**
     * Final step of a rating. When status is true it closes the progress and the comment dialog
     * and shows comment_sent. Any other outcome shows comment_fail and closes only the progress,
     * so the user can edit and resend.
     */
    com.volley.Response.Listener<JSONObject> commentSuccessListener = new com.volley.Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response, String tag)
        {
            if (response != null)
            {
                Log.e("getRatingSuccess", "response:" + response.toString());
                try
                {
                    if (response.getBoolean("status"))
                    {
                        dismissRatingProgress();
                        dismissCommentDialog();
                        AppVnApplication.showToast(getResources().getString(R.string.comment_sent), MessageType.ERROR);

                        if (commentDialog != null && commentDialog.isShowing())
                        {
                            commentDialog.dismiss();
                        }
                    }
                    else
                    {
                        AppVnApplication.showToast(getResources().getString(R.string.comment_fail), MessageType.ERROR);
                        dismissRatingProgress();
                    }
                } catch (JSONException e)
                {
                    AppVnApplication.showToast(getResources().getString(R.string.comment_fail), MessageType.ERROR);

                    dismissRatingProgress();
                    e.printStackTrace();
                } catch (Exception e)
                {
                    e.printStackTrace();
                    AppVnApplication.showToast(getResources().getString(R.string.comment_fail), MessageType.ERROR);
                    dismissRatingProgress();
                }
            }
            else
            {
                Log.e("getRatingOk", "received null response");
                AppVnApplication.showToast(getResources().getString(R.string.comment_fail), MessageType.ERROR);
                dismissRatingProgress();
            }
        }

    };

    /**
     * Comment request failed after the rating was accepted: the progress closes and comment_fail
     * is shown, while the comment dialog stays open.
     */
    com.volley.Response.ErrorListener commentErrorListener = new com.volley.Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(com.volley.VolleyError error, String tag)
        {
            HttpErrorHandler.handleUnauthorized(error);

            dismissRatingProgress();

            AppVnApplication.showToast(getResources().getString(R.string.comment_fail), MessageType.ERROR);

            if (error.networkResponse != null)
            {
                Log.e("getRatingErrorListener", "Error status " + error.networkResponse.statusCode);
            }
            else
            {
                if (error.getMessage() != null)
                {
                    Log.e("getRatingErrorListener", "Error status " + error.getMessage());
                }
            }
        }
    };

    /**
     * Cancels the three request tags used here (download links, purchases under "BDAT" and
     * developer apps) and unregisters both receivers. All of this happens before super.onDestroy,
     * while getActivity still returns the host.
     */
    @Override
    public void onDestroy()
    {
        imageLoader.clearMemoryCache();
        dataRequester.cancelRequest(downloadTag);

        dataRequester.cancelRequest("BDAT");
        dataRequester.cancelRequest(devAppTag);
        getActivity().unregisterReceiver(progressReceiver);
        getActivity().unregisterReceiver(downloadToCommentReceiver);
        Log.e("DetailsFragment", "onDestroy is called..");
        // Drops references to the player, helpers, fonts, adapter, handler and item once the
        // fragment is finished with them.
        youTubePlayer = null;
        giftStore = null;
        imageOptions = null;
        lightFont = null;
        mediumFont = null;
        regularFont = null;
        versionsAdapter = null;
        uiHandler = null;
        contentItem = null;
        super.onDestroy();
    }

    /**
     * Fills every static part of the page from contentItem, branching on store. Media stores show
     * a price in tym and hide the secure button and the Android requirement. Apps show the secure
     * button and the minimum Android version of the first listed version. Runs once, from
     * onViewCreated, after bindViews.
     */
    private void fillContent()
    {
        setupHeaderImage();

        filmIcon.setImageUrl(contentItem.getAvatar(), RequestManager.getImageLoader());
        // The gift button appears only when the item has a gift code id; onGiftClick checks the
        // same condition again.
        if (!TextUtils.isEmpty(contentItem.getGiftCodeId()))
        {
            giftButton.setVisibility(View.VISIBLE);
            giftButton.setOnClickListener(this);
        }

        if (store.equalsIgnoreCase("Comics") || store.equalsIgnoreCase("Ebooks"))
        {
            latestVersionText.setText(getResources().getString(R.string.chapter_string_param, contentItem.getVersion()));

        }
        else if (store.equalsIgnoreCase("Films"))
        {
            latestVersionText.setText(getResources().getString(R.string.watch_param, contentItem.getVersion()));
        }
        else
        {
            // For apps the version is cut to four characters before formatting, and the whole
            // label is then upper-cased. "1.2.35" shows as "1.2." inside the version_param text.
            latestVersionText.setText(getResources()
                    .getString(
                            R.string.version_param,
                            contentItem.getVersion().length() > 4 ? contentItem.getVersion().substring(0, 4)
                                    : contentItem.getVersion()).toUpperCase(Locale.US));
        }

        if (store.equalsIgnoreCase("films") || store.equalsIgnoreCase("comics") || store.equalsIgnoreCase("ebooks"))
        {
            secureButton.setVisibility(View.GONE);
            tymText.setVisibility(View.VISIBLE);
            tymIcon.setVisibility(View.VISIBLE);
            // The green price wins when both prices are set. With price 0 and price2 15 the label
            // reads 15 in purple with the purple icon. When both are 0 the icon is hidden and
            // "Free" is shown.
            if (contentItem.getPrice() > 0)
            {
                tymText.setText("" + contentItem.getPrice());
                tymText.setTextColor(greenPriceColor);
                tymIcon.setImageResource(R.drawable.ic_tym_green);
            }
            else if (contentItem.getPrice2() > 0)
            {
                tymText.setText("" + contentItem.getPrice2());
                tymText.setTextColor(purpleColor);
                tymIcon.setImageResource(R.drawable.ic_tym_purple);
            }
            else
            {
                tymIcon.setVisibility(View.GONE);
                tymText.setText("Free");
                tymText.setTextColor(freePriceColor);
            }
        }
        else
        {
            tymText.setVisibility(View.GONE);
            tymIcon.setVisibility(View.GONE);
            secureButton.setVisibility(View.VISIBLE);
        }

        // The cast truncates the rating to a whole number, so 3.8 shows three stars.
        ratingBar.setRating((int) contentItem.getRating());
        ratingTotal.setText("(" + contentItem.getTotalRate() + ")");

        nameView.setText(contentItem.getTitle());
        authorView.setText(contentItem.getAuthor());
        sizeView.setText(AppUtil.formatFileSize(contentItem.getSize()));

        /* user played */
        userPlayedLayout.setVisibility(View.GONE);
        // The played-by line exists only for apps, and only when the item has that text. Otherwise
        // it stays hidden.
        if (!store.equalsIgnoreCase("Comics") && !store.equalsIgnoreCase("Films") && !store.equalsIgnoreCase("Ebooks"))
        {
            if (!TextUtils.isEmpty(contentItem.getUser_played()))
            {
                userPlayedText.setText(contentItem.getUser_played());
                userPlayedLayout.setVisibility(View.VISIBLE);
            }
        }

        // The short description is preferred over the full one. Literal backslash-n sequences and
        // real newlines both become <br/> because the text is rendered as HTML. Linkify then turns
        // web addresses, emails, phone numbers and map addresses into links.
        if (!TextUtils.isEmpty(contentItem.getShortDescription()))
        {
            String desc = contentItem.getShortDescription().replace("\\n", "<br/>").replace("\n", "<br/>");
            descriptionView.setText(Html.fromHtml(desc));
            Linkify.addLinks(descriptionView, Linkify.ALL);
        }
        else
        {
            String desc = contentItem.getDescription().replace("\\n", "<br/>").replace("\n", "<br/>");
            descriptionView.setText(Html.fromHtml(desc));
            Linkify.addLinks(descriptionView, Linkify.ALL);
        }

        if (store.equalsIgnoreCase("Comics") || store.equalsIgnoreCase("Ebooks") || store.equalsIgnoreCase("Films"))
        {
            androidRequiredView.setVisibility(View.GONE);
        }
        else
        {
            // Reads the first entry of getVersions, so app items need at least one version. An
            // empty compatibility string falls back to the all-versions text.
            if (!TextUtils.isEmpty(contentItem.getVersions().get(0).getCompatibility()))
            {
                androidRequiredView.setText(getString(R.string.android_version) + " "
                        + contentItem.getVersions().get(0).getCompatibility());
            }
            else
            {
                androidRequiredView.setText(getString(R.string.android_version_all));
            }
        }

        /* screenshots */
        setupScreenshots();

        /* rate section */
        setupRateSection();

        /* comments */
        setupComments();

        /* related items */
        showRelatedItems();
    }

    /**
     * Chooses the header: the video thumbnail when the item has a video link, otherwise its first
     * screenshot. headerVisible then decides viewHeaderSpace, replacing the visibility that
     * applyStoreStyle gave it earlier in bindViews.
     */
    private void setupHeaderImage()
    {
        boolean headerVisible = true;

        FadeInNetworkImageView youTubeImage = (FadeInNetworkImageView) rootView.findViewById(R.id.image_view_youtube);

        if (TextUtils.isEmpty(contentItem.getVideoLink()))
        {
            youTubeLayout.setVisibility(View.GONE);

            List<String> screenshots = contentItem.getScreenShots();

            // With no screenshots the header is hidden. With image loading turned off a
            // placeholder is shown, but headerVisible becomes false, so the header space is
            // hidden. A single screenshot is used only if its URL ends in jpg, jpeg or png. With
            // two or more, the first is used without that check.
            if (screenshots.size() == 0)
            {
                headerImage.setVisibility(View.GONE);
                headerVisible = false;
            }
            else
            {
                if (!AppVnApplication.loadImages)
                {
                    headerImage.setVisibility(View.VISIBLE);
                    headerImage.setImageResource(R.drawable.no_image);
                    headerVisible = false;
                }
                else
                {
                    if (screenshots.size() == 1)
                    {
                        if (screenshots.get(0).endsWith("jpg") || screenshots.get(0).endsWith("jpeg") || screenshots.get(0).endsWith("png"))
                        {
                            headerImage.setVisibility(View.VISIBLE);
                            headerImage.setImageUrl(screenshots.get(0), RequestManager.getImageLoader());
                            scrollView.parallaxViewBy(headerImage, -0.5f);
                        }
                        else
                        {
                            headerImage.setVisibility(View.GONE);
                            headerVisible = false;
                        }
                    }
                    else
                    {
                        headerImage.setVisibility(View.VISIBLE);
                        headerImage.setImageUrl(screenshots.get(0), RequestManager.getImageLoader());
                        scrollView.parallaxViewBy(headerImage, -0.5f);
                    }
                }
            }
        }
        else
        {
            youTubeLayout.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.GONE);
            // The thumbnail URL is built from youTubeVideoId, which is null when initialize found
            // no id in the link.
            youTubeImage.setImageUrl("http://img.youtube.com/vi/" + youTubeVideoId + "/0.jpg", RequestManager.getImageLoader());
            scrollView.parallaxViewBy(youTubeLayout, -0.5f);
        }

        if (headerVisible)
        {
            viewHeaderSpace.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHeaderSpace.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the pager when there are no screenshots or image loading is off. Two or more
     * screenshots get a ScreenshotPagerAdapter over a copy of the list. A single screenshot only
     * decides visibility by its extension, and no adapter is set.
     */
    private void setupScreenshots()
    {

        List<String> screenshots = contentItem.getScreenShots();

        if (screenshots.size() == 0 || !AppVnApplication.loadImages)
        {
            screenshotPager.setVisibility(View.GONE);
        }
        else
        {
            if (screenshots.size() == 1)
            {
                if (!screenshots.get(0).endsWith("jpg") && !screenshots.get(0).endsWith("jpeg") && !screenshots.get(0).endsWith("png"))
                {
                    screenshotPager.setVisibility(View.GONE);
                }
            }
            else
            {
                ArrayList<String> pagerImages = new ArrayList<String>();
                pagerImages.addAll(screenshots);

                ScreenshotPagerAdapter screenshotAdapter = new ScreenshotPagerAdapter(getChildFragmentManager(), pagerImages, null);

                screenshotPager.setAdapter(screenshotAdapter);
            }
        }
    }

    /**
     * Builds a banner image view for bannerItem when the item has one. A tap records the click
     * with trackClick and analytics, then opens the banner slug in ItemBrokerActivity as an app
     * item.
     */
    private void setupBanner()
    {
        if (contentItem.bannerItem != null)
        {
            ScreenShotUniversalImageView youTubeImage = (ScreenShotUniversalImageView) inflater.inflate(R.layout.banner_detail_app, null)
                    .findViewById(R.id.youtubeImage);

            youTubeImage.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (AppVnApplication.getTracker() != null)
                    {
                        AppVnApplication.getTracker().send(
                                new HitBuilders.EventBuilder().setCategory("BANNER ACTIONS").setAction("Click screenshot detail")
                                        .setLabel("screenshot").build());
                    }

                    if (eventsLogger != null)
                    {
                        eventsLogger.logEvent("Android-view-details-fr-banner-film");
                    }

                    dataRequester.trackClick(contentItem.bannerItem.getUrl());

                    Intent execute = new Intent(getActivity(), ItemBrokerActivity.class);
                    execute.putExtra("application_id", contentItem.bannerItem.getSlug());
                    execute.putExtra("_prev_scr", "/Details");

                    execute.putExtra("_key_referer", "related");
                    execute.putExtra("_store_", "apps");
                    execute.putExtra("from", "DetailsApp");

                    startActivity(execute);
                }
            });

            // FIT_START scales the image to fit inside the view and aligns it to the top-left.
            imageLoader.displayImage(contentItem.bannerItem.getImages(), youTubeImage, imageOptions);

            youTubeImage.setScaleType(ImageView.ScaleType.FIT_START);
        }
    }

    /**
     * The rate area is visible for everyone. Logged-in users see their avatar, their upper-cased
     * full name and a notice matching the store. Guests see the placeholder avatar, the guest
     * label and only the comic or the app notice.
     */
    private void setupRateSection()
    {
        if (AppVnApplication.hasLoggedInToken())
        {
            rateLayout.setVisibility(View.VISIBLE);
            // The placeholder avatar is used when the stored URL is null, the literal text "null"
            // or empty. Only a real URL is fetched.
            if (AppVnApplication.getUserInfo() != null && AppVnApplication.getUserInfo().getAvatarUrl() == null
                    || AppVnApplication.getUserInfo() != null && AppVnApplication.getUserInfo().getAvatarUrl().equals("null")
                    || AppVnApplication.getUserInfo() != null && TextUtils.isEmpty(AppVnApplication.getUserInfo().getAvatarUrl()))
            {
                avatarView.setImageResource(R.drawable.no_avatar);
            }
            else if (AppVnApplication.getUserInfo() != null)
            {
                RequestManager.getImageLoader().get(AppVnApplication.getUserInfo().getAvatarUrl(), new com.android.volley.toolbox.ImageLoader.ImageListener()
                {

                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError e)
                    {
                        avatarView.setImageResource(R.drawable.no_avatar);
                    }

                    @Override
                    public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate)
                    {
                        // Volley's image loader may call onResponse with no bitmap while the fetch
                        // is still running. A null bitmap is therefore ignored instead of clearing
                        // the view.
                        if (response.getBitmap() != null)
                        {
                            avatarView.setImageBitmap(response.getBitmap());
                        }
                    }
                });
            }

            usernameView.setText(AppVnApplication.getUserInfo() != null ? AppVnApplication.getUserInfo().getFullName()
                    .toUpperCase(Locale.getDefault()) : "");
            if (store.equalsIgnoreCase("Comics"))
            {
                rateNoticeView.setText(getString(R.string.rate_notice_comic));
            }
            else if (store.equalsIgnoreCase("Films"))
            {
                rateNoticeView.setText(getString(R.string.rate_notice_film));
            }
            else if (store.equalsIgnoreCase("Ebooks"))
            {
                rateNoticeView.setText(getString(R.string.rate_notice_book));
            }
            else
            {
                rateNoticeView.setText(getString(R.string.rate_notice_app));
            }
        }
        else
        {
            rateLayout.setVisibility(View.VISIBLE);
            avatarView.setImageResource(R.drawable.no_avatar);
            usernameView.setText(getString(R.string.guest));
            if (store.equalsIgnoreCase("Comics"))
            {
                rateNoticeView.setText(getString(R.string.rate_notice_comic));
            }
            else
            {
                rateNoticeView.setText(getString(R.string.rate_notice_app));
            }
        }
    }

    /**
     * Adds at most three comment rows, each showing only its first reply. The loop breaks after
     * adding index 2 and shows the all-reviews button. With five comments, rows 0 to 2 appear plus
     * the button; with exactly three the button also shows; with two it stays hidden.
     */
    private void setupComments()
    {
        // hide the "all reviews" button
        reviewsAllButton.setVisibility(View.GONE);

        if (contentItem.getComments() != null && contentItem.getComments().size() > 0)
        {
            rateLine.setVisibility(View.VISIBLE);
            reviewsLayout.setVisibility(View.VISIBLE);
            for (int index = 0; index < contentItem.getComments().size(); index++)
            {
                CommentItem item = contentItem.getComments().get(index);
                // A new row is inflated for each comment and its holder filled by hand, because
                // these rows sit in a plain LinearLayout rather than in an adapter-backed list.
                View commentView = inflater.inflate(R.layout.comment_item, null);
                CommentAdapter.CommentViewHolder holder = new CommentAdapter.CommentViewHolder();

                holder.layout = (LinearLayout) commentView.findViewById(R.id.layout_comment);
                holder.content = (TextView) commentView.findViewById(R.id.commentContent);
                holder.ratingBar = (RatingBar) commentView.findViewById(R.id.comment_rating_bar);
                holder.time = (TextView) commentView.findViewById(R.id.comment_time);
                holder.username = (TextView) commentView.findViewById(R.id.user_comment);
                holder.avatar = (ImageView) commentView.findViewById(R.id.icon_ava_small);

                holder.replyLayout = (LinearLayout) commentView.findViewById(R.id.reply_layout_comment_parent);
                holder.replyContent = (TextView) commentView.findViewById(R.id.reply_commentContent);
                holder.replyTime = (TextView) commentView.findViewById(R.id.reply_comment_time);
                holder.replyUsername = (TextView) commentView.findViewById(R.id.reply_user_comment);
                holder.rootView = commentView.findViewById(R.id.separate2);

                holder.content.setTypeface(lightFont);
                holder.replyContent.setTypeface(lightFont);

                // INVISIBLE hides the separator while keeping its space in the row.
                holder.rootView.setVisibility(View.INVISIBLE);

                if (item != null && item != null)
                {
                    holder.replyLayout.setVisibility(View.VISIBLE);

                    holder.content.setText(Html.fromHtml(item.getContent().replace("\\n", "<br/>").replace("\n", "<br/>")));
                    holder.ratingBar.setRating(item.getRate());
                    holder.time.setText(AppUtil.formatDateTimeDash(item.getTime()));
                    holder.username.setText(item.getUsername());

                    // Only the first reply is shown. A comment without replies hides the reply
                    // area.
                    if (item.getReplyComments() != null && item.getReplyComments().size() > 0)
                    {
                        CommentItem newItem = item.getReplyComments().get(0);

                        holder.replyContent.setText(Html.fromHtml(newItem.getContent().replace("\\n", "<br/>").replace("\n", "<br/>")));
                        holder.replyTime.setText(AppUtil.formatDateTimeDash(newItem.getTime()));
                        holder.replyUsername.setText(newItem.getUsername());
                    }
                    else
                    {
                        holder.replyLayout.setVisibility(View.GONE);
                    }
                }

                reviewsContainer.addView(commentView);

                if (index >= 2)
                {
                    reviewsAllButton.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        else
        {
            reviewsLayout.setVisibility(View.GONE);
            rateLine.setVisibility(View.GONE);
        }
    }

    /**
     * Setting the bar, including back to 0, calls its change listener. That listener ignores 0, so
     * resets never reopen a dialog.
     */
    private void setRatingValue(float value)
    {
        rateBar.setRating(value);
    }

    /**
     * Shows at most three of devApps. With five entries the first three appear and the more button
     * becomes visible. The title names the author when one is set, and an empty list hides the
     * section.
     */
    private void showDevApps()
    {
        if (devApps != null && devApps.size() > 0)
        {
            devMoreLayout.setVisibility(View.VISIBLE);
            int realSize = 0;
            if (devApps.size() > 3)
            {
                realSize = 3;
            }
            else
            {
                realSize = devApps.size();
            }

            ArrayList<ContentItemInfo> items = new ArrayList<>();
            items.addAll(devApps.subList(0, realSize));

            devAppsAdapter = new MoreByDevAdapter(inflater, items, imageLoader, imageOptions, lightFont, this);
            devMoreGrid.setAdapter(devAppsAdapter);

            if (!TextUtils.isEmpty(contentItem.getAuthor()))
            {
                devMoreTitle.setText(getString(R.string.app_of_a_dev, contentItem.getAuthor()));
            }
        }
        else
        {
            devMoreLayout.setVisibility(View.GONE);
        }

        if (devApps.size() > 3)
        {
            devMoreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows up to three related items, with the fragment as the adapter's selection listener; taps
     * reach onRelatedItemSelected. With no related items the section is hidden.
     */
    private void showRelatedItems()
    {
        if (contentItem.getRelatedItems() != null && contentItem.getRelatedItems().size() > 0)
        {
            installedLayout.setVisibility(View.VISIBLE);
            ArrayList<RelatedItem> items = new ArrayList<>();

            int realSize = 0;
            if (contentItem.getRelatedItems().size() > 3)
            {
                realSize = 3;
            }
            else
            {
                realSize = contentItem.getRelatedItems().size();
            }

            items.addAll(contentItem.getRelatedItems().subList(0, realSize));

            relatedAdapter = new RelatedAdapter(inflater, items, imageLoader, imageOptions, lightFont, this);
            installedGrid.setAdapter(relatedAdapter);
        }
        else
        {
            installedLayout.setVisibility(View.GONE);
        }

        if (contentItem.getRelatedItems().size() > 3)
        {
            installedMoreButton.setVisibility(View.GONE);
        }
        else
        {
            installedMoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Gives each media store its own accent color, selector background and versions icon, and sets
     * the related-section title. For apps the old-versions button is shown. Comics and ebooks both
     * get the ebook mask. The header space visibility set here is later replaced by
     * setupHeaderImage.
     */
    private void applyStoreStyle(final String store)
    {
        oldVersionsButton.setVisibility(View.GONE);
        if (store.equalsIgnoreCase("Comics"))
        {
            oldVersionsButton.setImageResource(R.drawable.icon_show_versions_comic);
            latestVersionLayout.setBackgroundResource(R.drawable.btn_white_download_comic_selector);
            latestVersionText.setTextColor(Color.parseColor("#66CC33"));
            descriptionMore.setTextColor(Color.parseColor("#66CC33"));
            reviewsAllButton.setTextColor(Color.parseColor("#66CC33"));
            installedTitle.setText(getString(R.string.users_also_downloaded));
            viewHeaderSpace.setVisibility(View.GONE);
        }
        else if (store.equalsIgnoreCase("Films"))
        {
            oldVersionsButton.setImageResource(R.drawable.icon_show_versions_film);
            latestVersionLayout.setBackgroundResource(R.drawable.btn_white_download_film_selector);
            latestVersionText.setTextColor(Color.parseColor("#cc3e22"));
            descriptionMore.setTextColor(Color.parseColor("#cc3e22"));
            reviewsAllButton.setTextColor(Color.parseColor("#cc3e22"));
            installedTitle.setText(getString(R.string.users_also_downloaded));
            viewHeaderSpace.setVisibility(View.VISIBLE);
        }
        else if (store.equalsIgnoreCase("Ebooks"))
        {
            oldVersionsButton.setImageResource(R.drawable.icon_show_versions_ebook);
            latestVersionLayout.setBackgroundResource(R.drawable.btn_white_download_ebook_selector);
            latestVersionText.setTextColor(Color.parseColor("#f59105"));
            descriptionMore.setTextColor(Color.parseColor("#f59105"));
            reviewsAllButton.setTextColor(Color.parseColor("#f59105"));
            installedTitle.setText(getString(R.string.users_also_downloaded));
            viewHeaderSpace.setVisibility(View.GONE);
        }
        else
        {
            latestVersionLayout.setBackgroundResource(R.drawable.btn_white_download_selector);
            oldVersionsButton.setVisibility(View.VISIBLE);
            installedTitle.setText(getString(R.string.users_also_installed));
            viewHeaderSpace.setVisibility(View.VISIBLE);
        }

        if (store.equalsIgnoreCase("comics"))
        {
            maskImage.setImageResource(R.drawable.mask_ebook);
        }
        else if (store.equalsIgnoreCase("ebooks"))
        {
            maskImage.setImageResource(R.drawable.mask_ebook);
        }
    }

    /**
     * Looks up every widget of the layout, applies store styling, fonts and paddings, and sends
     * clicks to onClick. The layout has one rating bar per store, so ratingBar has to be chosen
     * here, before fillContent sets its value.
     */
    private void bindViews()
    {
        headerImage = (FadeInNetworkImageView) rootView.findViewById(R.id.image_view);

        scrollView = (ParallaxScrollView) rootView.findViewById(R.id.scroll_view);

        youTubeLayout = (RelativeLayout) rootView.findViewById(R.id.layout_youtube);

        viewHeaderSpace = (LinearLayout) rootView.findViewById(R.id.view_header_space);

        /* content layout */
        contentLayout = (LinearLayout) rootView.findViewById(R.id.layout_content);

        filmIcon = (FadeInNetworkImageView) rootView.findViewById(R.id.details_icon_film);
        playFilmsButton = (ImageView) rootView.findViewById(R.id.playFilms);
        giftButton = (ImageView) rootView.findViewById(R.id.giftapp);

        maskImage = (ImageView) rootView.findViewById(R.id.mask);

        nameView = (TextView) rootView.findViewById(R.id.details_name);
        oldVersionsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_showOldVers);
        oldVersionsButton = (ImageView) rootView.findViewById(R.id.showOldVers);

        latestVersionText = (TextView) rootView.findViewById(R.id.latest_version);
        latestVersionLayout = (LinearLayout) rootView.findViewById(R.id.layout_latest_version);

        downloadButton = (TextView) rootView.findViewById(R.id.btn_download);
        secureButton = (ImageView) rootView.findViewById(R.id.app_secure);
        tymText = (TextView) rootView.findViewById(R.id.btn_tym);
        tymIcon = (ImageView) rootView.findViewById(R.id.ic_tym);

        authorView = (TextView) rootView.findViewById(R.id.details_author);
        sizeView = (TextView) rootView.findViewById(R.id.applicationSize);

        if (store.equalsIgnoreCase("Comics"))
        {
            ratingBar = (RatingBar) rootView.findViewById(R.id.rating_comic);
        }
        else if (store.equalsIgnoreCase("Films"))
        {
            ratingBar = (RatingBar) rootView.findViewById(R.id.rating_film);
        }
        else if (store.equalsIgnoreCase("Ebooks"))
        {
            ratingBar = (RatingBar) rootView.findViewById(R.id.rating_ebook);
        }
        else
        {
            ratingBar = (RatingBar) rootView.findViewById(R.id.rating);
        }

        ratingTotal = (TextView) rootView.findViewById(R.id.rating_total);
        userPlayedLayout = (LinearLayout) rootView.findViewById(R.id.layout_user_played);
        userPlayedText = (TextView) rootView.findViewById(R.id.tv_user_played);
        descriptionView = (ExpandableTextView) rootView.findViewById(R.id.description);
        descriptionMore = (TextView) rootView.findViewById(R.id.description_more);
        androidRequiredView = (TextView) rootView.findViewById(R.id.description_android_required);
        screenshotPager = (ViewPager) rootView.findViewById(R.id.screenshots);

        rateLayout = (LinearLayout) rootView.findViewById(R.id.layout_rate);
        avatarView = (RoundedImageView) rootView.findViewById(R.id.acc_avatar);
        usernameView = (TextView) rootView.findViewById(R.id.acc_username);

        rateNoticeView = (TextView) rootView.findViewById(R.id.rate_notice);
        rateBar = (RatingBar) rootView.findViewById(R.id.rate_rating_bar);
        rateLine = rootView.findViewById(R.id.rate_line);

        reviewsLayout = (LinearLayout) rootView.findViewById(R.id.layout_reviews);

        reviewsContainer = (LinearLayout) rootView.findViewById(R.id.reviews_container);
        reviewsAllButton = (TextView) rootView.findViewById(R.id.reviews_all);

        installedLayout = (LinearLayout) rootView.findViewById(R.id.users_installed_layout);
        installedTitle = (TextView) rootView.findViewById(R.id.users_installed_title);
        installedMoreButton = (TextView) rootView.findViewById(R.id.users_installed_more);
        installedGrid = (ExpandableHeightGridView) rootView.findViewById(R.id.users_installed_container);

        devMoreLayout = (LinearLayout) rootView.findViewById(R.id.more_by_dev_layout);
        devMoreButton = (TextView) rootView.findViewById(R.id.more_by_dev_more);
        devMoreTitle = (TextView) rootView.findViewById(R.id.more_by_dev_title);
        devMoreGrid = (ExpandableHeightGridView) rootView.findViewById(R.id.more_by_dev_container);

        // apply store depend style to dynamic layouts
        applyStoreStyle(store);

        installedGrid.setExpanded(true);
        devMoreGrid.setExpanded(true);

        // Only the rating bar chosen for this store is made visible.
        ratingBar.setVisibility(View.VISIBLE);
        // Selecting the title view starts a marquee if its layout enables marquee scrolling.
        nameView.setSelected(true);

        nameView.setTypeface(regularFont);
        downloadButton.setTypeface(mediumFont);
        authorView.setTypeface(lightFont);
        sizeView.setTypeface(lightFont);
        latestVersionText.setTypeface(mediumFont);
        downloadButton.setTypeface(mediumFont);
        descriptionView.setTypeface(lightFont);
        descriptionMore.setTypeface(regularFont);
        androidRequiredView.setTypeface(mediumFont);
        usernameView.setTypeface(mediumFont);
        rateNoticeView.setTypeface(lightFont);
        installedMoreButton.setTypeface(regularFont);
        devMoreButton.setTypeface(regularFont);
        userPlayedText.setTypeface(mediumFont);

        // Padding set in code keeps the version and download buttons the same size across the
        // per-store backgrounds.
        latestVersionLayout.setPadding(paddingSmall, marginParent, paddingSmall, marginParent);

        downloadButton.setPadding(paddingSmall, marginParent, paddingSmall, marginParent);

        /* click listeners */
        playFilmsButton.setOnClickListener(this);
        oldVersionsButton.setOnClickListener(this);
        oldVersionsLayout.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        secureButton.setOnClickListener(this);
        descriptionMore.setOnClickListener(this);
        reviewsAllButton.setOnClickListener(this);
        installedMoreButton.setOnClickListener(this);
        devMoreButton.setOnClickListener(this);
        viewHeaderSpace.setOnClickListener(this);

        // A tap on a star opens the comment dialog for logged-in users who may comment, the
        // download-required dialog for logged-in users who may not, and the login prompt for
        // guests. A value of 0 comes from resets through setRatingValue and is ignored in both
        // branches.
        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                Log.e(TAG, "xxx-onchanged-rate=" + rating);
                if (AppVnApplication.hasLoggedInToken() && rating != 0)
                {
                    if (canComment())
                    {
                        showCommentDialog();
                    }
                    else
                    {
                        showDownloadRequiredDialog();
                    }
                }
                else
                {
                    if (rating == 0)
                    {
                        return;
                    }
                    else
                    {
                        showRateLoginDialog();
                    }
                }

            }
        });

    }

    /**
     * Films need a login and open ChapterDialogFragment, whose choice comes back through
     * filmSelectListener. Comics and ebooks open ChapterDialog directly. Apps show the
     * old-versions list.
     */
    private void onPlayFilms()
    {
        if (store.equalsIgnoreCase("films") || store.equalsIgnoreCase("comics") || store.equalsIgnoreCase("ebooks"))
        {
            if (store.equalsIgnoreCase("films"))
            {
                if (AppVnApplication.hasLoggedInToken())
                {
                    ChapterDialogFragment dialog = new ChapterDialogFragment();
                    Bundle args = new Bundle();
                    args.putString(ChapterDialogFragment.KEY_NAME, contentItem.getTitle());
                    args.putString(ChapterDialogFragment.KEY_SLUG, contentItem.getApplicationId());
                    args.putString(ChapterDialogFragment.KEY_STORE, store);
                    dialog.setArguments(args);
                    dialog.setListener(filmSelectListener);
                    dialog.show(getFragmentManager(), ChapterDialogFragment.TAG);
                }
                else
                {
                    showLoginDialog(-1);
                }
            }
            else
            {
                openFilmDialog();
            }
        }
        else
        {
            showOldVersionsDialog();
        }

    }

    /**
     * messageId -1 selects the must_login text; any other value is used as a string resource id.
     * Only the positive button acts, by opening LoginActivity.
     */
    private void showLoginDialog(final int messageId)
    {
        ISimpleDialogListener loginDialogListener = new ISimpleDialogListener()
        {

            @Override
            public void onPositiveButtonClicked(int requestCode, Object tag)
            {
                final Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void onNeutralButtonClicked(int requestCode, Object tag)
            {

            }

            @Override
            public void onNegativeButtonClicked(int requestCode, Object tag)
            {
                // do nothing
                if (messageId == -1)
                {

                }
            }
        };
        String message = null;
        if (messageId == -1)
        {
            message = getString(R.string.must_login);
        }
        else
        {
            message = getString(messageId);

        }

        String okButton = getActivity().getString(R.string.ok).toUpperCase(Locale.US);
        String cancelButton = getActivity().getString(R.string.close).toUpperCase(Locale.US);

        ConfirmDialogs.showConfirmWithReturnValue(getActivity(), getActivity().getSupportFragmentManager(), message, okButton, cancelButton,
                1, null, loginDialogListener);

    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view id the clicks wired in bindViews and fillContent. The two
        // old-versions views share one action, and the description and reviews views open
        // DetailExtrasActivity with different actions.
        switch (v.getId())
        {
            case R.id.playFilms:
                onPlayFilms();
                break;
            case R.id.app_secure:
                showPermissions();
                break;
            case R.id.giftapp:
                onGiftClick();
                break;
            case R.id.layout_showOldVers:
                showVersions();
                break;

            case R.id.showOldVers:
                showVersions();
                break;

            case R.id.btn_download:
                Log.e(TAG, "xxx-onclick-btnDownload");
                onDownloadClick();
                break;
            case R.id.description_more:
                Intent extra = new Intent(getActivity(), DetailExtrasActivity.class);
                Bundle args = new Bundle();
                args.putSerializable("item", contentItem);
                args.putString("_store_", store);
                args.putInt("extras_action", DetailExtrasActivity.ExtrasAction.DESCRIPTION);
                extra.putExtras(args);
                startActivity(extra);
                break;

            case R.id.reviews_all:
                Intent reviewAll = new Intent(getActivity(), DetailExtrasActivity.class);
                Bundle data = new Bundle();
                data.putSerializable("item", contentItem);
                data.putString("_store_", store);
                data.putInt("extras_action", DetailExtrasActivity.ExtrasAction.REVIEWS);
                reviewAll.putExtras(data);
                startActivity(reviewAll);
                break;

            case R.id.users_installed_more:
                Log.e(TAG, "xxx-onclick-description_more");
                break;

            case R.id.more_by_dev_more:
                // Does nothing until devAppsListener has stored a response. AllAppOfADev receives
                // the raw JSON text and the author name.
                if (devAppsResponse != null)
                {
                    Intent allAppOfDev = new Intent(getActivity(), AllAppOfADev.class);
                    allAppOfDev.putExtra("response_dev_apps", devAppsResponse.toString());
                    allAppOfDev.putExtra("developer", contentItem.getAuthor());
                    getActivity().startActivity(allAppOfDev);
                }
                break;

            // The header space doubles as the video trigger.
            case R.id.view_header_space:
                Log.e(TAG, "xxx-----");
                openVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the item's video. An app that handles vnd.youtube: URIs is preferred; the raw link is
     * used when no such app exists or the id cannot be cut out. In a link ending in "/embed",
     * substring would start one past the end and throw, so the raw link is opened instead.
     */
    private void openVideo()
    {
        if (!TextUtils.isEmpty(videoLink))
        {
            Log.e("DetailsFragment", "VideoLink:" + videoLink);
            boolean isFalse = false;
            String id = "";
            try
            {
                if (videoLink.contains("embed"))
                {
                    id = videoLink.substring(videoLink.indexOf("embed") + 6, videoLink.length());
                }
                else
                {
                    id = videoLink.substring(videoLink.indexOf("watch?v=") + 8, videoLink.length());
                }

                // Question marks are removed from the id, so "abc?x" becomes "abcx".
                id = id.replace("?", "");

            } catch (StringIndexOutOfBoundsException e)
            {
                e.printStackTrace();
                isFalse = true;
            }

            Intent intent;
            if (!isFalse)
            {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
                // Checking for a handler first avoids ActivityNotFoundException from
                // startActivity. MATCH_DEFAULT_ONLY limits the check to activities that accept
                // implicit intents.
                if (getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0)
                {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(videoLink));
                }
            }
            else
            {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(videoLink));
            }
            intent.putExtra("force_fullscreen", true);
            startActivity(intent);
        }
    }

    /**
     * Builds a new comment dialog each time and stores it in commentDialog, so the comment
     * listeners can close it. The big rating starts at 5. Submitting needs both text and a nonzero
     * rating, and closing resets the small star bar to 0.
     */
    private void showCommentDialog()
    {
        commentDialog = new Dialog(getActivity());
        commentDialog.setCancelable(true);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        View popupLayout = layoutInflater.inflate(R.layout.popup_comment_layout, null);

        TextView okButton = (TextView) popupLayout.findViewById(R.id.ok_button);
        final RatingBar bigRating = (RatingBar) popupLayout.findViewById(R.id.rating_big);
        bigRating.setRating(5);

        final EditText commentEdit = (EditText) popupLayout.findViewById(R.id.edit_comment);

        okButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                if (!commentEdit.getText().toString().equals("") && bigRating.getRating() != 0)
                {
                    // submit rating
                    float rating = bigRating.getRating();
                    String comment = commentEdit.getText().toString();

                    submitRating(comment, rating);
                }
                else
                {
                    AppVnApplication.showToast(getResources().getString(R.string.comment_require), MessageType.WARNING);
                }
            }
        });

        TextView closeButton = (TextView) popupLayout.findViewById(R.id.close_dialog);
        closeButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                commentDialog.dismiss();
                setRatingValue(0);
            }
        });

        commentDialog.setContentView(popupLayout);

        // Replaces the true set above. Neither the back key nor an outside tap closes the dialog,
        // so only the close button or a successful comment dismisses it.
        commentDialog.setCancelable(false);

        // A transparent window background lets the popup layout draw its own frame.
        commentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        commentDialog.show();

    }

    private void submitRating(String comment, float rating)
    {
        if (purchaseDialog != null && !purchaseDialog.isShowing())
        {
            purchaseDialog.show();
        }

        dataRequester.rateContent(contentItem.getApplicationId(), rating, ratingSuccessListener, ratingErrorListener, comment + "@@@rating");
    }

    private void dismissRatingProgress()
    {
        if (purchaseDialog != null && purchaseDialog.isShowing())
        {
            purchaseDialog.dismiss();
        }
    }

    private void dismissCommentDialog()
    {
        if (commentDialog != null && !commentDialog.isShowing())
        {
            commentDialog.dismiss();
        }
    }

    /**
     * Every exit other than logging in, whether the negative button or cancel, resets the star
     * bar, so the tapped value does not stay on screen.
     */
    private void showRateLoginDialog()
    {
        ISimpleDialogListener loginDialogListener = new ISimpleDialogListener()
        {

            @Override
            public void onPositiveButtonClicked(int requestCode, Object tag)
            {
                final Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void onNeutralButtonClicked(int requestCode, Object tag)
            {

            }

            @Override
            public void onNegativeButtonClicked(int requestCode, Object tag)
            {
                setRatingValue(0);
            }
        };

        ISimpleDialogCancelListener cancelListener = new ISimpleDialogCancelListener()
        {

            @Override
            public void onCancelled(int requestCode)
            {
                setRatingValue(0);
            }
        };

        String message = getString(R.string.login_notice_tocomment);

        String okButton = getActivity().getString(R.string.ok).toUpperCase(Locale.US);
        String cancelButton = getActivity().getString(R.string.cancel).toUpperCase(Locale.US);

        ConfirmDialogs.showConfirmWithCancelListener(getActivity(), getActivity().getSupportFragmentManager(), message, okButton, cancelButton,
                1, loginDialogListener, cancelListener);

    }

    /**
     * The positive button starts the download flow and opens the comment dialog in the same step.
     */
    private void showDownloadRequiredDialog()
    {
        ISimpleDialogListener dialogButtonListener = new ISimpleDialogListener()
        {

            @Override
            public void onPositiveButtonClicked(int requestCode, Object tag)
            {

                // download the app before commenting on it
                performDownload();

                showCommentDialog();
            }

            @Override
            public void onNeutralButtonClicked(int requestCode, Object tag)
            {

            }

            @Override
            public void onNegativeButtonClicked(int requestCode, Object tag)
            {

            }
        };

        String message = getActivity().getResources().getString(R.string.details_tab_comments_havetodownload);
        String okButton = getActivity().getString(R.string.ok).toUpperCase(Locale.US);
        String cancelButton = getActivity().getString(R.string.exit).toUpperCase(Locale.US);

        ConfirmDialogs.showConfirmWithReturnValue(getActivity(), getActivity().getSupportFragmentManager(), message, okButton, cancelButton,
                1, "", dialogButtonListener);
    }

    /**
     * Position -1 stands for the default version 0. Logged-in users whose item has getBought 0
     * first go through buyContent, tagged "position@package"; buySuccessListener parses that tag
     * and calls recordDownload. In every other case recordDownload runs directly with the
     * position.
     */
    public void startDownload(final int position)
    {
        showProgress(true, R.string.executing_download, true);

        // The listeners use the favorite set to mark packages whose pending request should be
        // dropped. Clearing the mark here keeps the new request from being treated as one of them.
        if (AppVnApplication.getFavoriteSet().contains(contentItem.getPackageName()))
        {
            AppVnApplication.getFavoriteSet().remove(contentItem.getPackageName());
        }

        if (AppVnApplication.hasLoggedInToken())
        {
            if (contentItem.getBought() == 0)
            {
                // Only the version sent to buyContent maps -1 to 0. The tag keeps the raw
                // position, for example "-1@pkg", and recordDownload maps it again.
                int version = position == -1 ? 0 : position;
                dataRequester.buyContent("BDAT", contentItem.getApplicationId(), version, buySuccessListener,
                        buyErrorListener, position + "@" + contentItem.getPackageName());
            }
            else
            {
                recordDownload(position);
            }
        }
        else
        {
            recordDownload(position);
        }
    }

    /**
     * Requests the download link for the version, which downloadLinkListener handles. It then
     * records the application id in the "aisd" preference, a list of ids joined by "|".
     */
    private void recordDownload(int position)
    {
        if (position == -1)
        {
            downloadVersionId = 0;
        }
        else
        {
            downloadVersionId = position;
        }
        dataRequester.requestDownload(downloadTag, "", contentItem.getApplicationId(), downloadVersionId, AppVnApplication.hasNetworkFlag(),
                "direct", false, downloadLinkListener, downloadErrorListener, contentItem.getPackageName());

        String lastApp = AppVnApplication.getPrefs().getString("aisd", "");

        // Ids already contained in the stored text are skipped. With "a|b" stored and id c, the
        // text becomes "a|b|c". Once 49 or more ids are stored, the first is dropped before
        // appending, so a list of 49 ids keeps 49.
        if (TextUtils.isEmpty(lastApp))
        {
            String newLastApp = contentItem.getApplicationId();
            AppVnApplication.getPrefs().edit().putString("aisd", newLastApp).commit();
        }
        else if (!lastApp.contains(contentItem.getApplicationId()))
        {
            // Turning "|" into "@" before split avoids the regex meaning of "|". String.split("|")
            // would split between every character.
            String intermediate_last_app = lastApp.replace("|", "@");

            String[] apps = intermediate_last_app.split("@");

            if (apps.length >= 49)
            {
                // remove the least recent and save the newest
                int indexFirst = intermediate_last_app.indexOf("@");

                String substring = intermediate_last_app.substring(indexFirst + 1, intermediate_last_app.length());

                String newest = substring + "@" + contentItem.getApplicationId();
                String newLastApp = newest.replace("@", "|");

                AppVnApplication.getPrefs().edit().putString("aisd", newLastApp).commit();
                Log.e("", ">=49 items then replace the first one with the new one");
            }
            else
            {
                // just append new one
                intermediate_last_app = lastApp.replace("@", "|") + "|" + contentItem.getApplicationId();
                AppVnApplication.getPrefs().edit().putString("aisd", intermediate_last_app).commit();
            }
        }

    }

    /**
     * status true shows loadingDialog and false cancels it. A message of 0 keeps the current text.
     * If the dialog is gone it is recreated only for showing, with the executing_download text by
     * default.
     */
    private void showProgress(boolean status, int message, boolean cancel)
    {

        if (loadingDialog != null)
        {
            loadingDialog.setCancelable(cancel);
            if (message != 0)
            {
                loadingDialog.setMessage(getResources().getString(message));
            }

            if (status)
            {
                if (!loadingDialog.isShowing())
                {
                    loadingDialog.show();
                }
            }
            else if (loadingDialog.isShowing())
            {
                loadingDialog.cancel();
            }
        }
        else
        {
            if (status)
            {
                loadingDialog = new ProgressDialog(getActivity());
                if (message != 0)
                {
                    loadingDialog.setMessage(getResources().getString(message));
                }
                else
                {
                    loadingDialog.setMessage(getResources().getString(R.string.executing_download));
                }

                loadingDialog.setCancelable(cancel);
                loadingDialog.show();
            }
        }
    }

    /**
     * Any "download_to_comment" broadcast starts performDownload for the item on screen.
     */
    private class DownloadToCommentReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if (action.equals("download_to_comment"))
            {
                performDownload();
            }
        }

    }

    /**
     * Keeps downloadState in step with downloads running outside this screen. Progress broadcasts
     * for other packages leave the state unchanged.
     */
    private class DownloadProgressReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent i)
        {
            String action = i.getAction();
            if (action.equals("download_progressing"))
            {
                if (i.getStringExtra("packagename").equals(contentItem.getPackageName()))
                {
                    long max = i.getLongExtra("max", 0);
                    long progress = i.getLongExtra("progress", 0);

                    // With max 100 and progress 40 the state becomes RESUME. With 100 and 100 it
                    // returns to DOWNLOAD_NEW. A max of 0 changes nothing.
                    if (max != 0 && progress != max)
                    {
                        downloadState = DownloadState.RESUME;
                        refreshDownloadLabel();
                    }
                    else if (max == progress && max != 0)
                    {
                        // finished
                        downloadState = DownloadState.DOWNLOAD_NEW;
                        refreshDownloadLabel();
                    }

                    Log.e("DetailsReceiver",
                            "App:" + i.getStringExtra("title") + ": progress:" + i.getLongExtra("progress", 0) + " max:"
                                    + i.getLongExtra("max", 0));
                }
                else if (giftStore.isDownloadingInQueue(contentItem.getPackageName()))
                {

                }
            }
            else if (action.equals("download_complete") || action.equals("download_fail_or_cancel"))
            {
                if (contentItem == null)
                {
                    Log.e("null", "item is null");
                }

                // Completion and failure both reset the button to DOWNLOAD_NEW.
                // downloadLinkListener also sends "download_fail_or_cancel" when the server
                // answers with a message instead of a link.
                if (i.getStringExtra("packagename") != null)
                {
                    if (i.getStringExtra("packagename").equals(contentItem.getPackageName()))
                    {
                        downloadState = DownloadState.DOWNLOAD_NEW;
                        refreshDownloadLabel();

                        if (action.equals("download_fail_or_cancel"))
                        {
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes the film loading dialog. The error_occurs toast appears only while the purchase
     * progress is on screen.
     */
    private com.volley.Response.ErrorListener buyErrorListener = new com.volley.Response.ErrorListener()
    {

        @Override
        public void onErrorResponse(com.volley.VolleyError error, String tag)
        {
            if (filmLoadingDialog != null)
            {
                if (filmLoadingDialog.isShowing())
                {
                    filmLoadingDialog.dismiss();
                }
            }

            if (purchaseDialog != null)
            {
                if (purchaseDialog.isShowing())
                {
                    AppVnApplication.showToastResource(R.string.error_occurs, MessageType.ERROR);
                }
            }

            if (error.networkResponse != null)
            {
                Log.e("buyErrorListener", "Error status " + error.networkResponse.statusCode);
            }
            else
            {
                if (error.getMessage() != null)
                {
                    Log.e("buyErrorListener", "Error status " + error.getMessage());
                }
            }

        }
    };

    /**
     * Second step of a purchase. All three progress dialogs close first. For films with status
     * true, the film loading dialog is shown again and the link for selectedVersionId is
     * requested. Other stores parse the "position@package" tag from startDownload and pass the
     * position to recordDownload.
     */
    private com.volley.Response.Listener<JSONObject> buySuccessListener = new com.volley.Response.Listener<JSONObject>()
    {

        @Override
        public void onResponse(JSONObject response, String tag)
        {
            Log.e("Details", response.toString());

            if (getActivity() != null)
            {

                if (getActivity() != null && getActivity().isFinishing())
                {
                    return;
                }

                if (purchaseDialog != null && purchaseDialog.isShowing())
                {
                    purchaseDialog.dismiss();
                }

                if (filmLoadingDialog != null)
                {
                    if (filmLoadingDialog.isShowing())
                    {
                        filmLoadingDialog.dismiss();
                    }
                }

                if (loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }

                if (store.equalsIgnoreCase("Films"))
                {
                    try
                    {
                        boolean status = response.getBoolean("status");
                        if (status)
                        {

                            if (filmLoadingDialog != null)
                            {
                                if (!filmLoadingDialog.isShowing())
                                {
                                    filmLoadingDialog.show();
                                }
                            }
                            dataRequester.requestDownload(downloadTag, "", contentItem.getApplicationId(), selectedVersionId,
                                    AppVnApplication.hasNetworkFlag(), "direct", false, downloadLinkListener,
                                    downloadErrorListener, contentItem.getPackageName());
                        }
                        else
                        {
                            AppVnApplication.showToast(response.getString("message"), MessageType.INFO);
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        AppVnApplication.showToastResource(R.string.error_occurs, MessageType.ERROR);
                    }
                }
                else
                {
                    String[] tags = tag.split("@");

                    // A tag with nothing after the "@" gives one part: "3@" splits into just "3"
                    // and ends here with the no_bundle_id toast.
                    if (tags.length <= 1)
                    {
                        AppVnApplication.showToast(getString(R.string.no_bundle_id), MessageType.INFO);
                    }
                    else
                    {
                        String packageId = tags[1];

                        // A package in the favorite set was marked for dropping after this request
                        // started. The mark is removed and nothing is downloaded.
                        if (tag != null && AppVnApplication.getFavoriteSet().contains(packageId))
                        {
                            AppVnApplication.getFavoriteSet().remove(packageId);
                            Log.e("getGLingOk", " but user had canceled it before so remove " + tag + " & do nothing");
                        }
                        else
                        {

                            try
                            {
                                boolean status = response.getBoolean("status");
                                if (status)
                                {
                                    recordDownload(Integer.parseInt(tags[0]));
                                }
                                else
                                {
                                    AppVnApplication.showToast(response.getString("message"), MessageType.INFO);
                                    Log.e("buySuccessListener", "get response failed");
                                }

                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                AppVnApplication.showToastResource(R.string.error_occurs, MessageType.ERROR);
                                Log.e("buySuccessListener", "get response failed - json exception");
                            }
                        }
                    }

                }

            }

        }
    };

    /**
     * Reuses the dialog when it exists and is hidden; otherwise builds it. The permission text is
     * shown only when it is non-null, not the text "null" and not empty. In every other case the
     * no-permission notice stays visible.
     */
    private void showPermissions()
    {

        if (permissionDialog != null && !permissionDialog.isShowing())
        {
            permissionDialog.show();
        }
        else
        {
            permissionDialog = new Dialog(getActivity());
            permissionDialog.setCancelable(true);

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            View popupLayout = layoutInflater.inflate(R.layout.permission_layout, null);

            final TextView permissionContent = (TextView) popupLayout.findViewById(R.id.content);
            TextView noPermissionRequire = (TextView) popupLayout.findViewById(R.id.no_permission_require);

            if (contentItem.getPermissions() != null && !contentItem.getPermissions().equals("null")
                    && !TextUtils.isEmpty(contentItem.getPermissions()))
            {
                permissionContent.setText(Html.fromHtml(contentItem.getPermissions().replace("\\n", "<br/>").replace("\n", "<br/>")));
                noPermissionRequire.setVisibility(View.GONE);
            }

            final TextView closeButton = (TextView) popupLayout.findViewById(R.id.close);

            closeButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    permissionDialog.dismiss();
                }
            });

            // requestFeature has to come before setContentView, because the window rejects feature
            // requests once content has been added.
            permissionDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            permissionDialog.setContentView(popupLayout);

            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            permissionDialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;

            permissionDialog.show();
        }

    }

    /**
     * Opens the shop page for the item's gift code. Guests get a login prompt instead.
     */
    private void onGiftClick()
    {
        if (!TextUtils.isEmpty(contentItem.getGiftCodeId()))
        {
            if (!AppVnApplication.hasLoggedInToken())
            {
                showGiftLoginDialog();
            }
            else
            {
                Intent shopIntent = new Intent(getActivity(), ShopItemActivity.class);
                Bundle data = new Bundle();
                data.putString("item_id", contentItem.getGiftCodeId());
                data.putString("item_app_name", contentItem.getTitle());
                shopIntent.putExtras(data);
                startActivity(shopIntent);
            }
        }
    }

    private void showGiftLoginDialog()
    {
        ISimpleDialogListener loginDialogListener = new ISimpleDialogListener()
        {

            @Override
            public void onPositiveButtonClicked(int requestCode, Object tag)
            {
                final Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void onNeutralButtonClicked(int requestCode, Object tag)
            {

            }

            @Override
            public void onNegativeButtonClicked(int requestCode, Object tag)
            {

            }
        };

        String message = getString(R.string.login_notice);

        String okButton = getString(R.string.ok).toUpperCase(Locale.US);
        String cancelButton = getString(R.string.close).toUpperCase(Locale.US);

        ConfirmDialogs.showConfirmWithReturnValue(getActivity(), getActivity().getSupportFragmentManager(), message, okButton, cancelButton,
                1, "", loginDialogListener);
    }

    /**
     * Media stores pick a chapter or episode through ChapterDialog. Apps pick an older version
     * from the list dialog.
     */
    private void showVersions()
    {
        if (store.equalsIgnoreCase("films") || store.equalsIgnoreCase("comics") || store.equalsIgnoreCase("ebooks"))
        {
            openFilmDialog();

        }
        else
        {
            showOldVersionsDialog();
        }
    }

    /**
     * Rows of the list report choices to versionListener, which may start a download and close
     * this dialog.
     */
    private void showOldVersionsDialog()
    {
        if (versionsDialog != null && !versionsDialog.isShowing())
        {
            versionsDialog.show();
        }
        else
        {
            versionsDialog = new Dialog(getActivity());
            versionsDialog.setCancelable(true);

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View popupLayout = layoutInflater.inflate(R.layout.detail_versions, null);

            TextView versionsCloseButton = (TextView) popupLayout.findViewById(R.id.close_dialog);

            ListView listView = (ListView) popupLayout.findViewById(R.id.list_old_vers);

            versionsAdapter = new VersionListAdapter(getActivity(), contentItem.getVersions(), versionListener);
            listView.setDivider(null);
            listView.setAdapter(versionsAdapter);
            versionsAdapter.notifyDataSetChanged();

            versionsCloseButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    versionsDialog.dismiss();
                }
            });

            versionsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            versionsDialog.setContentView(popupLayout);
            versionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            versionsDialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
            versionsDialog.show();
        }
    }

    /**
     * ChapterDialog handles the choice itself; no listener from this fragment is passed to it.
     */
    private void openFilmDialog()
    {
        ChapterDialog dialog = new ChapterDialog(getActivity(), contentItem.getTitle(), contentItem.getApplicationId(), contentItem.getAvatar(), store);
        dialog.show();
    }

    @Override
    public void onInitializationFailure(Provider provider, YouTubeInitializationResult result)
    {
        // Shows a warning toast for an invalid developer key, an invalid service or an invalid
        // application signature. Other results are ignored.
        if (result == YouTubeInitializationResult.DEVELOPER_KEY_INVALID)
        {
            AppVnApplication.showToast("", MessageType.WARNING);
        }
        else if (result == YouTubeInitializationResult.SERVICE_INVALID)
        {
            AppVnApplication.showToast("", MessageType.WARNING);
        }
        else if (result == YouTubeInitializationResult.INVALID_APPLICATION_SIGNATURE)
        {
            AppVnApplication.showToast("", MessageType.WARNING);
        }
    }

    /**
     * Keeps the player, cues youTubeVideoId unless the player restored its own state, and hooks
     * the playback events. Playback slides the film icon and the play button down 45dp over 300
     * ms; pause, end and error slide them back to 0. MINIMAL style is used while idle and DEFAULT
     * once a video starts.
     */
    @Override
    public void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored)
    {
        youTubePlayer = player;

        // A restored player already holds its video, so a video is cued only on a fresh player,
        // and only when an id was found.
        if (!wasRestored)
        {
            if (youTubeVideoId != null)
            {
                youTubePlayer.cueVideo(youTubeVideoId);

            }
        }

        youTubePlayer.setShowFullscreenButton(true);
        youTubePlayer.setPlayerStyle(PlayerStyle.MINIMAL);

        youTubePlayer.setOnFullscreenListener(new OnFullscreenListener()
        {
            @Override
            public void onFullscreen(boolean fullScreen)
            {

            }
        });

        youTubePlayer.setPlaybackEventListener(new PlaybackEventListener()
        {
            @Override
            public void onStopped()
            {

            }

            @Override
            public void onSeekTo(int arg0)
            {

            }

            @Override
            public void onPlaying()
            {
                // The flag makes the slide-down run once per playback, even though onPlaying fires
                // again after every seek or buffer.
                if (!playing)
                {
                    com.nineoldandroids.view.ViewPropertyAnimator.animate(filmIcon).setDuration(300L).translationY(AppUtil.dipToPx(getActivity(), 45));
                    com.nineoldandroids.view.ViewPropertyAnimator.animate(playFilmsButton).setDuration(300L).translationY(AppUtil.dipToPx(getActivity(), 45));

                    playing = true;
                }
            }

            @Override
            public void onPaused()
            {
                // Pausing clears the flag so the next onPlaying animates again.
                playing = false;
                com.nineoldandroids.view.ViewPropertyAnimator.animate(filmIcon).setDuration(300L).translationY(0.0F);
                com.nineoldandroids.view.ViewPropertyAnimator.animate(playFilmsButton).setDuration(300L).translationY(0.0F);

            }

            @Override
            public void onBuffering(boolean arg0)
            {

            }
        });

        youTubePlayer.setPlayerStateChangeListener(new PlayerStateChangeListener()
        {
            @Override
            public void onVideoStarted()
            {
                youTubePlayer.setPlayerStyle(PlayerStyle.DEFAULT);
                playing = true;
                com.nineoldandroids.view.ViewPropertyAnimator.animate(filmIcon).setDuration(300L).translationY(AppUtil.dipToPx(getActivity(), 45));
                com.nineoldandroids.view.ViewPropertyAnimator.animate(playFilmsButton).setDuration(300L).translationY(AppUtil.dipToPx(getActivity(), 45));
            }

            @Override
            public void onVideoEnded()
            {
                youTubePlayer.setPlayerStyle(PlayerStyle.MINIMAL);
                com.nineoldandroids.view.ViewPropertyAnimator.animate(filmIcon).setDuration(300L).translationY(0.0F);
                com.nineoldandroids.view.ViewPropertyAnimator.animate(playFilmsButton).setDuration(300L).translationY(0.0F);
            }

            @Override
            public void onLoading()
            {

            }

            @Override
            public void onLoaded(String videoId)
            {
                Log.e("DetailsFragmentDetails", "onLoaded movie youtube");
            }

            @Override
            public void onError(ErrorReason reason)
            {
                playing = false;
                com.nineoldandroids.view.ViewPropertyAnimator.animate(filmIcon).setDuration(300L).translationY(0.0F);
                com.nineoldandroids.view.ViewPropertyAnimator.animate(playFilmsButton).setDuration(300L).translationY(0.0F);
            }

            @Override
            public void onAdStarted()
            {

            }
        });
    }

    @Override
    public void onRelatedItemSelected(RelatedItem item)
    {
        // Slugs starting with "market" or "http" are opened as URIs by any matching app, and a
        // missing handler is ignored. Other slugs open ItemBrokerActivity with the store from the
        // arguments, so the fragment must have been created by newInstance.
        if (item.getSlug().startsWith("market") || item.getSlug().startsWith("http"))
        {
            try
            {
                Intent execute = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getSlug()));
                startActivity(execute);
            } catch (ActivityNotFoundException anfe)
            {

            }
        }
        else
        {
            Intent execute = new Intent(getActivity(), ItemBrokerActivity.class);
            execute.putExtra("_prev_scr", "topContent/");
            execute.putExtra("application_id", item.getSlug());
            execute.putExtra("package_id", "");
            execute.putExtra("_key_referer", "direct");
            execute.putExtra("_store_", getArguments().getString("_store_"));
            startActivity(execute);
        }
    }

    @Override
    public void onContentItemSelected(ContentItemInfo item)
    {
        // Same routing as onRelatedItemSelected, keyed on the application id, and the package name
        // is passed along as well.
        if (item.getApplicationId().startsWith("market") || item.getApplicationId().startsWith("http"))
        {
            try
            {
                Intent execute = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getApplicationId()));
                startActivity(execute);
            } catch (ActivityNotFoundException anfe)
            {

            }
        }
        else
        {
            Intent execute = new Intent(getActivity(), ItemBrokerActivity.class);
            execute.putExtra("_prev_scr", "topContent/");
            execute.putExtra("application_id", item.getApplicationId());
            execute.putExtra("package_id", item.getPackageName());
            execute.putExtra("_key_referer", "direct");
            execute.putExtra("_store_", getArguments().getString("_store_"));
            startActivity(execute);
        }
    }

    /**
     * Only the "apps" store is restricted: the package must be installed or listed by CacheUtil.
     * Every other store may always comment.
     */
    private boolean canComment()
    {
        if (store.equalsIgnoreCase("apps"))
        {
            String packageName = contentItem.getPackageName();

            Log.e("Comment", "xxxxxxcheckBeforeComment-package: " + contentItem.getPackageName());

            if (AppUtil.isPackageInstalled(getActivity(), packageName) || CacheUtil.isListed(packageName))
            {
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Media stores always go through performDownload. For apps the button acts on downloadState.
     * DOWNLOAD_NEW starts the flow. RESUME and PAUSE both read the shared download entry and
     * toggle by its stored status, not by downloadState. OPEN and UPDATE launch the installed app
     * unless it is missing or AppUtil.isNewerVersion reports true, in which case the flow starts
     * again.
     */
    private void onDownloadClick()
    {
        if (store.equalsIgnoreCase("Comics") || store.equalsIgnoreCase("Films") || store.equalsIgnoreCase("Ebooks"))
        {
            performDownload();
        }
        else
        {
            Log.e(TAG, "xxx-onClickBtnDownload-STATE_DOWNLOAD=" + downloadState);

            switch (downloadState)
            {
                case DownloadState.DOWNLOAD_NEW:
                    performDownload();
                    break;

                case DownloadState.RESUME:
                    if (AppVnApplication.downloadStateByPackage != null
                            && contentItem.getPackageName() != null
                            && AppVnApplication.downloadStateByPackage.get(contentItem.getPackageName()) != null)
                    {
                        // The entry has the form itemId@installedVersion@downloadId@status. For
                        // "7@2@91@s", downloadId is 91 and s is compared with
                        // DownloadProvider.STATUS_PAUSED. A paused entry is resumed; any other
                        // status is paused.
                        String pair = AppVnApplication.downloadStateByPackage.get(contentItem.getPackageName());
                        String[] parts = pair.split("@");
                        long itemId = Long.parseLong(parts[0]);
                        long installedVersion = Long.parseLong(parts[1]);
                        long downloadId = Long.parseLong(parts[2]);
                        int status = Integer.parseInt(parts[3]);

                        switch (status)
                        {
                            case DownloadProvider.STATUS_PAUSED:
                                // resume
                                toggleDownloadPause(downloadId, false);
                                break;
                            default: // pending or running - pause download
                                // pause
                                toggleDownloadPause(downloadId, true);
                                break;
                        }
                    }
                    break;

                case DownloadState.PAUSE:
                    if (AppVnApplication.downloadStateByPackage != null
                            && contentItem.getPackageName() != null
                            && AppVnApplication.downloadStateByPackage.get(contentItem.getPackageName()) != null)
                    {
                        String pair = AppVnApplication.downloadStateByPackage.get(contentItem.getPackageName());
                        String[] parts = pair.split("@");
                        long itemId = Long.parseLong(parts[0]);
                        long installedVersion = Long.parseLong(parts[1]);
                        long downloadId = Long.parseLong(parts[2]);
                        int status = Integer.parseInt(parts[3]);

                        switch (status)
                        {
                            case DownloadProvider.STATUS_PAUSED:
                                // resume
                                toggleDownloadPause(downloadId, false);
                                break;
                            default: // pending or running - pause download
                                // pause
                                toggleDownloadPause(downloadId, true);
                                break;
                        }
                    }
                    break;

                case DownloadState.OPEN:

                    if (!AppUtil.isPackageInstalled(getActivity(), contentItem.getPackageName())
                            || AppUtil.isNewerVersion(getActivity(), contentItem.getPackageName(), contentItem.getVersion()))
                    {
                        performDownload();
                    }
                    else
                    {
                        Intent openIntent = null;
                        // A failure to start the launch intent, including a null one for a package
                        // without a launcher activity, is caught and the click has no effect.
                        openIntent = getActivity().getPackageManager().getLaunchIntentForPackage(contentItem.getPackageName());

                        try
                        {
                            startActivity(openIntent);
                        } catch (Exception e)
                        {
                        }

                    }
                    break;

                case DownloadState.UPDATE:

                    if (!AppUtil.isPackageInstalled(getActivity(), contentItem.getPackageName())
                            || AppUtil.isNewerVersion(getActivity(), contentItem.getPackageName(), contentItem.getVersion()))
                    {
                        performDownload();
                    }
                    else
                    {
                        Intent openIntent = null;
                        openIntent = getActivity().getPackageManager().getLaunchIntentForPackage(contentItem.getPackageName());

                        try
                        {
                            startActivity(openIntent);
                        } catch (Exception e)
                        {
                        }

                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Main download flow. It logs analytics, then opens an installed app that AppUtil does not
     * report as newer. Otherwise media stores need a login and open ChapterDialog, while apps may
     * trigger a game notice and then go through gift handling before startDownload(versionId).
     */
    public void performDownload()
    {

        if (AppVnApplication.getTracker() != null)
        {
            // Google Provider
            AppVnApplication.getTracker().send(
                    new HitBuilders.EventBuilder().setCategory("DownloadTracker").setAction("Click download from details film")
                            .setLabel(contentItem.getTitle()).build());
        }

        if (eventsLogger != null)
        {
            eventsLogger.logEvent("Android-click-dl-from-details-film");
        }

        // open the app if it is installed and up to date, otherwise go on with the download flow
        if (!AppUtil.isPackageInstalled(getActivity(), contentItem.getPackageName())
                || AppUtil.isNewerVersion(getActivity(), contentItem.getPackageName(), contentItem.getVersion()))
        {
            // do nothing
        }
        else
        {
            Intent openIntent = null;
            openIntent = getActivity().getPackageManager().getLaunchIntentForPackage(contentItem.getPackageName());

            try
            {
                startActivity(openIntent);
            } catch (Exception e)
            {
            }
            return;
        }

        if (store.equalsIgnoreCase("films") || store.equalsIgnoreCase("comics") || store.equalsIgnoreCase("ebooks"))
        {
            if (store.equalsIgnoreCase("films") || store.equalsIgnoreCase("comics") || store.equalsIgnoreCase("ebooks"))
            {
                if (AppVnApplication.hasLoggedInToken())
                {
                    openFilmDialog();
                }
                else
                {
                    showLoginRequired(-1);
                }
            }
        }
        else
        {
            // requestGameInfo asks the server only for games. Its notice dialog runs alongside the
            // rest of this flow.
            requestGameInfo(contentItem); /* xxx - request gameInfo */

            // A local record for this package already marked received skips the gift offer, but
            // the user still needs a login.
            GiftSetting gift = giftStore.getOsMetadata(contentItem.getPackageName());
            if (gift != null && gift.getReceived() == 1)
            {
                if (!AppVnApplication.hasLoggedInToken())
                {
                    showLoginRequired(R.string.login_notice);
                }
                else
                {
                    startDownload(versionId);
                }
            }
            else if (contentItem.getGiftbox() == 1)
            {
                // Gift items require a login first; giftPending picks which message the login
                // prompt shows.
                if (!AppVnApplication.hasLoggedInToken())
                {
                    if (giftPending)
                    {
                        showLoginRequired(R.string.notice_install_receive_gift);
                    }
                    else
                    {
                        showLoginRequired(R.string.login_notice);
                    }
                }
                else
                {
                    // A gift already received for this application id downloads straight away.
                    // Otherwise a reward dialog explains the gift, and its button stores a
                    // GiftSetting before the download starts.
                    GiftSetting get = giftStore.getGiftSetting(contentItem.getApplicationId());
                    if (get != null && get.getReceived() == 1)
                    {
                        startDownload(versionId);
                    }
                    else
                    {
                        AlertHelper helper = new AlertHelper(getActivity());

                        // With 0 days the gift is promised right after installing. Otherwise the
                        // record gets the day count and a receive time from
                        // AppUtil.getDateAfterDaysTimestamp, and the dialog text names the number
                        // of days.
                        if (contentItem.getGiftboxDaysToGet() == 0)
                        {
                            final GiftSetting newGift = new GiftSetting();

                            newGift.setReceived(0);
                            newGift.setDays(0);
                            newGift.setName(contentItem.getPackageName());
                            newGift.setSlug(contentItem.getApplicationId());
                            newGift.setAppName(contentItem.getTitle());
                            newGift.setPicture(contentItem.getAvatar());

                            helper.showRewardDialog(R.string.notice_install_receive_gift_after_installing, 0, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The record is inserted only when none exists for the
                                    // package, so repeated download taps do not duplicate it.
                                    if (!giftStore.hasOsMetadata(newGift.getName()))
                                    {
                                        giftStore.insertOsMetadata(newGift);
                                    }

                                    startDownload(versionId);
                                }
                            });
                        }
                        else
                        {
                            final GiftSetting newGift = new GiftSetting();

                            newGift.setReceived(0);
                            newGift.setDays(contentItem.getGiftboxDaysToGet());
                            newGift.setName(contentItem.getPackageName());
                            newGift.setSlug(contentItem.getApplicationId());
                            newGift.setAppName(contentItem.getTitle());
                            newGift.setPicture(contentItem.getAvatar());

                            newGift.setTimeToReceive(AppUtil.getDateAfterDaysTimestamp(contentItem.getGiftboxDaysToGet()));

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if (!giftStore.hasOsMetadata(newGift.getName()))
                                    {
                                        giftStore.insertOsMetadata(newGift);
                                    }

                                    startDownload(versionId);
                                }
                            };

                            helper.showRewardDialog(R.string.notice_install_receive_gift_after_param, contentItem.getGiftboxDaysToGet(), listener);
                        }
                    }
                }
            }
            else
            {
                if (!AppVnApplication.hasLoggedInToken())
                {
                    showLoginRequired(R.string.login_notice);
                }
                else
                {
                    startDownload(versionId);
                }
            }
        }
    }

    /**
     * Asks ObserverManager to pause or resume the download by id. The button is disabled for 200
     * ms before the new state and label are applied, which keeps quick repeated taps from sending
     * contradicting commands.
     */
    private void toggleDownloadPause(long downloadId, boolean isPause)
    {
        Intent statusIntent = new Intent(getActivity(), ObserverManager.class);

        int state = 0;

        if (isPause)
        {
            statusIntent.setAction("DOWNLOAD_PAUSE");
            state = DownloadState.PAUSE;
        }
        else
        {
            statusIntent.setAction("DOWNLOAD_RESUME");
            state = DownloadState.RESUME;
        }

        statusIntent.putExtra("download_id", downloadId);
        getActivity().startService(statusIntent);

        downloadButton.setClickable(false);

        final int stateToSet = state;

        uiHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                downloadState = stateToSet;
                refreshDownloadLabel();

                downloadButton.setClickable(true);
            }
        }, 200);
    }

    /**
     * messageRes -1 is the media-store case and shows must_login; any other value is a string
     * resource. For app stores the negative button still calls startDownload(-1), which downloads
     * without buying because no login token is present.
     */
    private void showLoginRequired(final int messageRes)
    {
        ISimpleDialogListener loginListener = new ISimpleDialogListener()
        {

            @Override
            public void onPositiveButtonClicked(int requestCode, Object tag)
            {
                final Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void onNeutralButtonClicked(int requestCode, Object tag)
            {

            }

            @Override
            public void onNegativeButtonClicked(int requestCode, Object tag)
            {
                if (messageRes == -1)
                {
                    // do nothing
                }
                else
                {
                    startDownload(-1);
                }
            }
        };

        String message = "";
        if (messageRes == -1)
        {
            message = getString(R.string.must_login);
        }
        else
        {
            message = getString(messageRes);

        }

        String okButton = getActivity().getString(R.string.ok).toUpperCase(Locale.US);
        String cancelButton = getActivity().getString(R.string.close).toUpperCase(Locale.US);

        ConfirmDialogs.showConfirmWithReturnValue(getActivity(), getActivity().getSupportFragmentManager(), message, okButton, cancelButton,
                1, null, loginListener);

    }

    /**
     * Receives the chapter picked in ChapterDialogFragment. It stores the chapter, makes the
     * position both selectedVersionId and versionId, and requests the link; downloadLinkListener
     * turns the response into a VideoActivity start.
     */
    private ChapterDialogFragment.OnVersionSelectedListener filmSelectListener = new ChapterDialogFragment.OnVersionSelectedListener()
    {

        @Override
        public void onVersionSelected(int position, String chapter)
        {
            Log.e(TAG, "onSelectFilmToWatch-" + position + "&" + chapter);
            if (filmLoadingDialog != null)
            {
                if (!filmLoadingDialog.isShowing())
                {
                    filmLoadingDialog.show();
                }
            }

            selectedChapter = chapter;

            selectedVersionId = versionId = position;

            dataRequester.requestDownload(downloadTag, "", contentItem.getApplicationId(), selectedVersionId, AppVnApplication.hasNetworkFlag(),
                    "direct", true, downloadLinkListener, downloadErrorListener, contentItem.getPackageName());
        }
    };

    /**
     * Closes both progress dialogs. The tag is the package name passed to requestDownload. If that
     * package is in the favorite set, the failure belongs to a dropped request and only the mark
     * is removed; otherwise get_link_download_fail is shown.
     */
    private com.volley.Response.ErrorListener downloadErrorListener = new com.volley.Response.ErrorListener()
    {

        @Override
        public void onErrorResponse(com.volley.VolleyError error, String tag)
        {
            if (filmLoadingDialog != null)
            {
                if (filmLoadingDialog.isShowing())
                {
                    filmLoadingDialog.dismiss();
                }
            }

            HttpErrorHandler.handleUnauthorized(error);

            if (error.networkResponse != null)
            {
                Log.e("getTop", "Error status " + error.networkResponse.statusCode);
            }
            else
            {
                if (error.getMessage() != null)
                {
                    Log.e("getTop", "Error status " + error.getMessage());
                }
            }

            showProgress(false, 0, true);

            if (tag != null && AppVnApplication.getFavoriteSet().contains(tag))
            {
                /* remove package from removedList to complete downloadItem */
                AppVnApplication.getFavoriteSet().remove(tag);
                Log.e("onErrorResponse Details", "remove " + tag + " from removedList");
            }
            else
            {
                AppVnApplication.showToast(getResources().getString(R.string.get_link_download_fail), MessageType.WARNING);

            }

        }
    };

    /**
     * Last step of every download. It returns early when the activity is gone or finishing. Films
     * open the player. Other stores hand the link, plus any extra links, to ObserverManager,
     * unless the package was marked for dropping in the meantime.
     */
    private com.volley.Response.Listener<JSONObject> downloadLinkListener = new com.volley.Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response, String tag)
        {
            Log.e(TAG, "xxx-getDownloadLinkSuccessListener-json=" + response.toString());
            if (getActivity() != null)
            {
                if (getActivity() != null && getActivity().isFinishing())
                {
                    return;
                }

                if (loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }

                // Films only ever play. Status true opens VideoActivity with the link, version,
                // chapter, prices and is_bought flag; a false status closes the loading dialog
                // without a message.
                if (store.equalsIgnoreCase("Films"))
                {
                    try
                    {
                        if (filmLoadingDialog != null)
                        {
                            if (filmLoadingDialog.isShowing())
                            {
                                filmLoadingDialog.dismiss();
                            }
                        }

                        boolean status = response.getBoolean("status");

                        if (status)
                        {
                            Log.e(TAG, "getDownloadLinkSuccessListener-json=" + response.toString());
                            // Get link
                            JSONObject data = response.getJSONObject("data");
                            String link = data.getString("download");
                            boolean isBought = data.getInt("is_bought") == 1;

                            Intent intent = new Intent(getActivity(), VideoActivity.class);
                            intent.putExtra("movie_path", link);
                            intent.putExtra("versionid", selectedVersionId);
                            intent.putExtra("is_bought", isBought);
                            intent.putExtra("price", contentItem.getPrice());
                            intent.putExtra("price2", contentItem.getPrice2());
                            intent.putExtra("title", contentItem.getTitle());
                            intent.putExtra("chapter", selectedChapter);
                            intent.putExtra("applicationid", contentItem.getApplicationId());
                            intent.putExtra("packagename", contentItem.getPackageName());
                            intent.putExtra("avatar", contentItem.getAvatar());
                            startActivity(intent);
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {

                    if (tag != null && AppVnApplication.getFavoriteSet().contains(tag))
                    {
                        AppVnApplication.getFavoriteSet().remove(tag);
                        Log.e("getDLingOk", "getDownloadLinkSuccess but user had canceled it before so remove " + tag + " & do nothing");
                    }
                    else
                    {

                        // An attached application is handed to NotificationService by slug, title
                        // and avatar before the response is even checked.
                        if (contentItem.getAttachApplicationSlug() != null && !TextUtils.isEmpty(contentItem.getAttachApplicationSlug()))
                        {
                            Intent buy_attach_app = new Intent(getActivity(), NotificationService.class);
                            buy_attach_app.setAction("_buy_attach_app");
                            buy_attach_app.putExtra("slug", contentItem.getAttachApplicationSlug());
                            buy_attach_app.putExtra("title", contentItem.getAttachApplicationTitle());
                            buy_attach_app.putExtra("avatar", contentItem.getAttachApplicationAvatar());
                            getActivity().startService(buy_attach_app);
                        }

                        try
                        {
                            boolean status = response.getBoolean("status");
                            if (status)
                            {
                                JSONObject data = response.getJSONObject("data");

                                // A type of "MESSAGE" means the server sent text instead of a
                                // link. The fail broadcast then resets this screen's button
                                // through DownloadProgressReceiver.
                                if (data.has("type") && data.getString("type").equalsIgnoreCase("MESSAGE"))
                                {
                                    AppVnApplication.showToast(response.getString("message"), MessageType.INFO);
                                    Intent broadcast = new Intent("download_fail_or_cancel");
                                    broadcast.putExtra("packagename", tag);
                                    getActivity().sendBroadcast(broadcast);
                                }
                                else
                                {
                                    Intent downloadIntent = new Intent(getActivity(), ObserverManager.class);
                                    downloadIntent.setAction("DOWNLOAD");
                                    String link = data.getString("download");
                                    Bundle extra = new Bundle();

                                    // Each extra link goes to ObserverManager as its own DOWNLOAD
                                    // command with flag 1, reusing the same intent and bundle with
                                    // "DDATA" overwritten. The main link follows last with flag 0.
                                    // Spaces become %20, so "my file.apk" is requested as
                                    // "my%20file.apk".
                                    if (data.has("extras"))
                                    {
                                        JSONArray extraIds = data.getJSONArray("extras");
                                        String extraLink = "";
                                        if (extraIds.length() > 0)
                                        {
                                            for (int index = 0; index < extraIds.length(); index++)
                                            {
                                                extraLink = extraIds.getJSONObject(index).getString("download");

                                                extra.putSerializable("DDATA",
                                                        new EnqueueDownloadItem(contentItem.getPackageName(), contentItem.getTitle(),
                                                                contentItem.getAvatar(), "app", extraLink.replace(" ", "%20"), 1, contentItem
                                                                .getApplicationId(), downloadVersionId + ""));
                                                downloadIntent.putExtras(extra);
                                                getActivity().startService(downloadIntent);
                                            }
                                        }
                                    }
                                    extra.putSerializable(
                                            "DDATA",
                                            new EnqueueDownloadItem(contentItem.getPackageName(), contentItem.getTitle(), contentItem.getAvatar(),
                                                    "app", link.replace(" ", "%20"), 0, contentItem.getApplicationId(), downloadVersionId + ""));
                                    downloadIntent.putExtras(extra);
                                    getActivity().startService(downloadIntent);
                                }
                            }
                            else
                            {
                                if (response.has("error_code"))
                                {
                                    Log.e("getTopError", response.toString());
                                    int error_code = response.getInt("error_code");
                                    // Error codes 0 and 1 end without a message. Any other code
                                    // shows the server message when there is one.
                                    if (error_code == 1 || error_code == 0)
                                    {

                                    }
                                    else
                                    {
                                        if (response.has("message"))
                                        {
                                            AppVnApplication.showToast(response.getString("message"), MessageType.ERROR);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            AppVnApplication.showToast(getResources().getString(R.string.get_link_download_fail) + " - JsonException",
                                    MessageType.WARNING);
                        }
                    }

                }
            }

        }
    };

    /**
     * Only items marked as games (getIs_game 1) ask for the download notice. Everything else
     * leaves noticeListener unused.
     */
    private void requestGameInfo(ContentItemInfo item)
    {
        if (item.getIs_game() == 1)
        {
            dataRequester.getDownloadNotice("", noticeListener, noticeErrorListener);
        }
    }

    private com.volley.Response.ErrorListener noticeErrorListener = new com.volley.Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(com.volley.VolleyError error, String tag)
        {
            HttpErrorHandler.handleUnauthorized(error);

            if (error.networkResponse != null)
            {
                Log.e("getNoticeDownloadErr", "getNoticeDownloadErrorListener " + error.networkResponse.statusCode);
            }
            else
            {
                if (error.getMessage() != null)
                {
                    Log.e("getNoticeDownloadErr", "getNoticeDownloadErrorListener - Error status " + error.getMessage());
                }
            }
        }
    };

    /**
     * Handles the server's suggestion to install another app. It does nothing when the notice is
     * disabled or the suggested package is already installed. After a dismissal it stays quiet for
     * the number of minutes given by the notice.
     */
    private com.volley.Response.Listener<JSONObject> noticeListener = new com.volley.Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response, String tag)
        {
            NoticeDownload noticeDownload = JsonUtil.parseNoticeDownload(response);

            final long now = System.currentTimeMillis() / 1000;

            if (noticeDownload != null)
            {
                if (noticeDownload.getEnable() == 0)
                {
                    /* do nothing */
                }
                else
                {
                    String url = noticeDownload.getLink();
                    final int time = noticeDownload.getTime();

                    // The package name is everything after "?id=" in the link, so a link ending in
                    // "details?id=pkg" gives "pkg".
                    final String packageName = url.substring(url.indexOf("?id=") + 4);

                    if (!AppUtil.isPackageInstalled(getActivity(), packageName))
                    {
                        // show noticeDialog
                        TimeNoticeDownload timeNoticeDownload = AppVnApplication.getTimeNoticeDownload();

                        // now is in seconds and time is in minutes. Dismissed at 1000 with time
                        // 30, the notice stays hidden until 2800.
                        if (timeNoticeDownload != null && timeNoticeDownload.getTimeUnix() + time * 60 > now)
                        {
                            // the notice was dismissed too recently
                            return;
                        }

                        final NoticeDownload noticeDownload2 = noticeDownload;

                        ISimpleDialogListener listener = new ISimpleDialogListener()
                        {
                            @Override
                            public void onPositiveButtonClicked(int requestCode, Object tag)
                            {
                                // Accepting clears the stored dismissal so the next check is not
                                // delayed.
                                AppVnApplication.setTimeNoticeDownload((TimeNoticeDownload) null);

                                try
                                {
                                    Intent execute = new Intent(Intent.ACTION_VIEW, Uri.parse(noticeDownload2.getLink()));
                                    startActivity(execute);
                                } catch (ActivityNotFoundException anfe)
                                {
                                    // Fallback when no app opens the original link: the store's
                                    // web page for the package.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                                            + packageName)));
                                }
                            }

                            @Override
                            public void onNeutralButtonClicked(int requestCode, Object tag)
                            {

                            }

                            @Override
                            public void onNegativeButtonClicked(int requestCode, Object tag)
                            {
                                Log.e(TAG, "xxx-noticeDownloadOtherApp-itemclicked: btn = Cancel");
                                // Dismissing by button or by cancel stores the notice interval
                                // together with the current time, and the check above reads them
                                // back.
                                AppVnApplication.setTimeNoticeDownload(new TimeNoticeDownload(time, now));
                            }
                        };

                        ISimpleDialogCancelListener cancelListener = new ISimpleDialogCancelListener()
                        {
                            @Override
                            public void onCancelled(int requestCode)
                            {
                                AppVnApplication.setTimeNoticeDownload(new TimeNoticeDownload(time, now));
                            }
                        };

                        String message = noticeDownload.getNotice();

                        String okButton = getString(R.string.ok).toUpperCase(Locale.US);
                        String cancelButton = getString(R.string.close).toUpperCase(Locale.US);

                        ConfirmDialogs.showConfirmWithCancelListener(getActivity(), getActivity().getSupportFragmentManager(), message, okButton,
                                cancelButton, 1, listener, cancelListener);

                    }
                }

            }
        }
    };

    /**
     * Multi-version purchase failed. The purchase progress is closed, and the error is logged
     * without a toast.
     */
    private com.volley.Response.ErrorListener buyMultiverErrorListener = new com.volley.Response.ErrorListener()
    {

        @Override
        public void onErrorResponse(com.volley.VolleyError error, String tag)
        {
            HttpErrorHandler.handleUnauthorized(error);

            dismissRatingProgress();

            if (error.networkResponse != null)
            {
                Log.e("buyMultiverErr", "Error status " + error.networkResponse.statusCode);
            }
            else
            {
                if (error.getMessage() != null)
                {
                    Log.e("buyMultiverErr", "Error status " + error.getMessage());
                }
            }
        }
    };

    /**
     * First step of a multi-version purchase started by buyNewestSubStore. The tag is
     * "applicationId@versionId". On success it requests the download links, and when the server
     * returns a positive price it shows the new tym balances.
     */
    private com.volley.Response.Listener<JSONObject> buyMultiverSuccessListener = new com.volley.Response.Listener<JSONObject>()
    {

        @Override
        public void onResponse(JSONObject response, String tag)
        {
            String[] arr = tag.split("@");
            // A response for another item, or one arriving after the progress has closed, is
            // treated as cancelled and ignored.
            if (contentItem.getApplicationId().equals(arr[0]) && purchaseDialog.isShowing())
            {
                if (response != null)
                {
                    try
                    {
                        boolean status = response.getBoolean("status");
                        if (status)
                        {
                            Log.e("buyMultiVerOk", "getResponse json:" + response.toString());
                            dataRequester.downloadMultiVersion(arr[0], arr[1], tag, getMultiverSuccessListener, getMultiverErrorListener);

                            if (response.has("price"))
                            {
                                int price = response.getInt("price");
                                int tym = response.getInt("new_purple_tym");
                                int gtym = response.getInt("new_green_tym");
                                if (price > 0)
                                {
                                    showPurchaseConfirm(tym, gtym, price);
                                }
                            }
                        }
                        else
                        {
                            if (purchaseDialog != null)
                            {
                                if (purchaseDialog.isIndeterminate())
                                {
                                    purchaseDialog.dismiss();
                                }
                            }
                            AppVnApplication.showToast(response.getString("message"), MessageType.WARNING);
                            Log.e("buyMultiVerOk", "get response failed" + response.toString());
                        }

                    } catch (JSONException e)
                    {
                        AppVnApplication.showToast(getActivity().getResources().getString(R.string.error_occurs), MessageType.ERROR);

                        e.printStackTrace();

                        if (purchaseDialog != null)
                        {
                            if (purchaseDialog.isIndeterminate())
                            {
                                purchaseDialog.dismiss();
                            }
                        }

                        Log.e("buyMultiVerOk", "get response failed - json exception");
                    }

                }
                else
                {
                    AppVnApplication.showToast(getActivity().getResources().getString(R.string.error_occurs), MessageType.ERROR);

                    if (purchaseDialog != null)
                    {
                        if (purchaseDialog.isIndeterminate())
                        {
                            purchaseDialog.dismiss();
                        }
                    }

                    Log.e("buyMultiVerOk", "get response failed - json null");
                }
            }
            else
            {
                Log.e("", "user canceled dowwnload so do nothing");
            }
        }
    };

    /**
     * Link request for the purchased versions failed: error_occurs is shown and the purchase
     * progress closes.
     */
    private com.volley.Response.ErrorListener getMultiverErrorListener = new com.volley.Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(com.volley.VolleyError error, String tag)
        {
            HttpErrorHandler.handleUnauthorized(error);

            AppVnApplication.showToastResource(R.string.error_occurs, MessageType.WARNING);

            if (error.networkResponse != null)
            {
                Log.e("getMultiverErr", "Error status " + error.networkResponse.statusCode);
            }
            else
            {
                if (error.getMessage() != null)
                {
                    Log.e("getMultiverErr", "Error status " + error.getMessage());
                }
            }

            if (purchaseDialog != null && purchaseDialog.isShowing())
            {
                purchaseDialog.dismiss();
            }
        }
    };

    /**
     * Second step: each entry of data.download_link becomes an EnqueueDownloadItem through
     * JsonUtil.buildDownloadItem, null results are skipped, and the list goes to downloadItems.
     * The same item and progress checks as in the first step apply.
     */
    private com.volley.Response.Listener<JSONObject> getMultiverSuccessListener = new com.volley.Response.Listener<JSONObject>()
    {

        @Override
        public void onResponse(JSONObject response, String tag)
        {
            String[] arr = tag.split("@");
            if (contentItem.getApplicationId().equals(arr[0]) && purchaseDialog.isShowing())
            {
                if (response != null)
                {
                    try
                    {
                        boolean status = response.getBoolean("status");
                        if (status)
                        {
                            Log.e(TAG, "getMultiVerSuccessListenerjson=" + response.toString());
                            ArrayList<EnqueueDownloadItem> items = new ArrayList<EnqueueDownloadItem>();
                            JSONObject data = response.getJSONObject("data");
                            JSONArray extras = data.getJSONArray("download_link");
                            EnqueueDownloadItem item;
                            for (int index = 0; index < extras.length(); index++)
                            {
                                item = JsonUtil.buildDownloadItem(extras.getJSONObject(index), contentItem.getTitle(), arr[0],
                                        contentItem.getAvatar(), store);
                                if (item != null)
                                {
                                    items.add(item);
                                }
                            }

                            downloadItems(items);

                        }
                        else
                        {
                            if (purchaseDialog != null)
                            {
                                if (purchaseDialog.isIndeterminate())
                                {
                                    purchaseDialog.dismiss();
                                }
                            }
                            AppVnApplication.showToast(response.getString("message"), MessageType.WARNING);
                            Log.e("getMultiVerOk", "get response failed" + response.toString());
                        }

                    } catch (JSONException e)
                    {
                        AppVnApplication.showToast(getActivity().getResources().getString(R.string.error_occurs), MessageType.ERROR);

                        e.printStackTrace();

                        if (purchaseDialog != null)
                        {
                            if (purchaseDialog.isIndeterminate())
                            {
                                purchaseDialog.dismiss();
                            }
                        }

                        Log.e("getMultiVerOk", "get response failed - json exception");
                    }
                }
                else
                {
                    AppVnApplication.showToast(getActivity().getResources().getString(R.string.error_occurs), MessageType.ERROR);

                    if (purchaseDialog != null)
                    {
                        if (purchaseDialog.isIndeterminate())
                        {
                            purchaseDialog.dismiss();
                        }
                    }

                    Log.e("getMultiVerOk", "get response failed - json null");
                }

            }
            else
            {
                Log.e("", "user canceled dowwnload so do nothing");
            }
        }
    };

    /* enqueue the given download items */
    private void downloadItems(ArrayList<EnqueueDownloadItem> items)
    {
        // The progress closes before enqueuing. Each item's image is cached through CacheUtil. The
        // whole list then goes to ObserverManager in one "DDATAL_action" command, and an empty
        // list sends nothing.
        if (purchaseDialog != null)
        {
            if (purchaseDialog.isIndeterminate())
            {
                purchaseDialog.dismiss();
            }
        }

        for (EnqueueDownloadItem item : items)
        {
            CacheUtil.downloadImage(getActivity(), item.getSlug(), item.getImg(), item.getLink());
        }

        if (items.size() > 0)
        {
            Intent downloadIntent = new Intent(getActivity(), ObserverManager.class);
            downloadIntent.setAction("DDATAL_action");
            Bundle extra = new Bundle();
            extra.putSerializable("DDATAL", items);
            downloadIntent.putExtras(extra);
            getActivity().startService(downloadIntent);
        }
    }

    /**
     * Broadcasts the new purple and green tym balances under "_u_d_nt_action", with -1 for the
     * third balance, then shows an information dialog. The dialog names the price in green tym
     * when the item has a green price, purple otherwise. Only its close button stays visible. The
     * last step casts the host to DetailActivity, so this must run only inside that activity.
     */
    private void showPurchaseConfirm(int tym, int gtym, int price)
    {
        Intent intent = new Intent("_u_d_nt_action");
        intent.putExtra("_new_ptym", tym);
        intent.putExtra("_new_gtym", gtym);
        intent.putExtra("_new_ytym", -1);

        getActivity().sendBroadcast(intent);

        final Dialog confirmDialog = new Dialog(getActivity());

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        View popupLayout = layoutInflater.inflate(R.layout.confirm_dialog_layout, null);

        TextView okButton = (TextView) popupLayout.findViewById(R.id.ok_button);
        TextView titleDialog = (TextView) popupLayout.findViewById(R.id.title_dialog);

        titleDialog.setText(getActivity()
                .getResources()
                .getString(R.string.spend_tym_for_buying_item, price, contentItem.getPrice() > 0 ? getActivity().getResources().getString(
                        R.string.green_tym) : getActivity().getResources().getString(R.string.purple_tym), contentItem.getTitle()));

        TextView closeButton = (TextView) popupLayout.findViewById(R.id.close_dialog);

        okButton.setVisibility(View.GONE);

        closeButton.setText(R.string.ok);

        closeButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                confirmDialog.dismiss();
            }
        });

        okButton.setText(getActivity().getResources().getString(R.string.ok).toUpperCase(Locale.US));

        closeButton.setText(getActivity().getResources().getString(R.string.close).toUpperCase(Locale.US));

        titleDialog.setTypeface(regularFont);
        titleDialog.setTextColor(Color.parseColor("#333333"));
        okButton.setTypeface(mediumFont);
        okButton.setTextColor(getActivity().getResources().getColor(R.color.app_indicator));
        closeButton.setTypeface(mediumFont);

        confirmDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        confirmDialog.setContentView(popupLayout);

        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        confirmDialog.show();

        ((DetailActivity) getActivity()).setTymChanged(true);
    }

    /**
     * Media stores only get the button style. For apps the state comes from, in order: an entry in
     * the shared download map (PAUSE when its status is paused, RESUME otherwise); an installed
     * package not reported newer (OPEN); an installed package reported newer (UPDATE); and
     * otherwise DOWNLOAD_NEW.
     */
    private void updateDownloadState()
    {
        if (store.equalsIgnoreCase("Comics") || store.equalsIgnoreCase("Films") || store.equalsIgnoreCase("Ebooks"))
        {

        }
        else
        {
            // initialize download state for view when user returns
            downloadButton.setText(R.string.download);

            if (AppVnApplication.downloadStateByPackage != null && contentItem.getPackageName() != null
                    && AppVnApplication.downloadStateByPackage.get(contentItem.getPackageName()) != null)
            {
                String pair = AppVnApplication.downloadStateByPackage.get(contentItem.getPackageName());
                // Same itemId@installedVersion@downloadId@status format that onDownloadClick
                // parses. Only the status decides the state here.
                String[] parts = pair.split("@");
                long itemId = Long.parseLong(parts[0]);
                long installedVersion = Long.parseLong(parts[1]);
                long downloadId = Long.parseLong(parts[2]);
                int status = Integer.parseInt(parts[3]);

                switch (status)
                {
                    case DownloadProvider.STATUS_PAUSED:
                        // download @pause state
                        downloadState = DownloadState.PAUSE;
                        break;
                    default: // pending or running
                        // download @resume state
                        downloadState = DownloadState.RESUME;
                        break;
                }
            }
            else if (AppUtil.isPackageInstalled(getActivity(), contentItem.getPackageName())
                    && !AppUtil.isNewerVersion(getActivity(), contentItem.getPackageName(), contentItem.getVersion()))
            {
                downloadState = DownloadState.OPEN;
            }
            else if (AppUtil.isPackageInstalled(getActivity(), contentItem.getPackageName())
                    && AppUtil.isNewerVersion(getActivity(), contentItem.getPackageName(), contentItem.getVersion()))
            {
                downloadState = DownloadState.UPDATE;
            }
            else
            {
                downloadState = DownloadState.DOWNLOAD_NEW;
            }

            refreshDownloadLabel();
        }

        applyDownloadButtonStyle();
    }

    /**
     * Padding is set again after setBackgroundResource because a new background drawable can
     * replace the view's padding with its own.
     */
    private void applyDownloadButtonStyle()
    {
        downloadButton.setTextColor(Color.parseColor("#ffffff"));

        if (store.equalsIgnoreCase("Comics"))
        {
            downloadButton.setBackgroundResource(R.drawable.btn_green_comic_selector);
        }
        else if (store.equalsIgnoreCase("Films"))
        {
            downloadButton.setBackgroundResource(R.drawable.btn_brown_film_selector);
        }
        else if (store.equalsIgnoreCase("Ebooks"))
        {
            downloadButton.setBackgroundResource(R.drawable.btn_orange_ebook_selector);
        }
        else
        {
            downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
        }

        downloadButton.setPadding(paddingSmall, marginParent, paddingSmall, marginParent);
    }

    /**
     * Maps downloadState to the button text. DOWNLOAD_NEW and PAUSE show the download text, RESUME
     * shows the paused text, and OPEN and UPDATE show the open and update texts.
     */
    private void refreshDownloadLabel()
    {
        switch (downloadState)
        {
            case DownloadState.DOWNLOAD_NEW:
                downloadButton.setText(getString(R.string.download).toUpperCase(Locale.US));
                break;
            case DownloadState.RESUME:
                downloadButton.setText(getString(R.string.paused).toUpperCase(Locale.US));
                break;
            case DownloadState.PAUSE:
                downloadButton.setText(getString(R.string.download).toUpperCase(Locale.US));
                break;
            case DownloadState.OPEN:
                downloadButton.setText(getString(R.string.open).toUpperCase(Locale.US));
                break;
            case DownloadState.UPDATE:
                downloadButton.setText(getString(R.string.update).toUpperCase(Locale.US));
                break;
            default:
                break;
        }
    }

    /**
     * Starts the multi-version purchase for the item's newest version behind the blocking
     * progress. The tag "applicationId@versionId" lets both multi-version listeners check that the
     * response still belongs to the item on screen.
     */
    private void buyNewestSubStore()
    {
        if (purchaseDialog != null && !purchaseDialog.isShowing())
        {
            purchaseDialog.show();
        }

        Log.e(TAG, "xxx-doDownloadNewestSubStore-versionId=" + contentItem.getVersionId());
        Log.e(TAG, "xxx-doDownloadNewestSubStore-slug=" + contentItem.getApplicationId());

        String versionId = "" + contentItem.getVersionId();

        dataRequester.buyMultiVersion(contentItem.getApplicationId(), versionId, contentItem.getApplicationId() + "@" + versionId,
                buyMultiverSuccessListener, buyMultiverErrorListener);

    }
}
