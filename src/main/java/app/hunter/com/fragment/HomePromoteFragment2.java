package app.hunter.com.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ContentManagementActivity;
import app.hunter.com.HomeActivity;
import app.hunter.com.InboxActivity;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.LoginActivity;
import app.hunter.com.NotificationService;
import app.hunter.com.R;
import app.hunter.com.RingtoneInCatActivity;
import app.hunter.com.WallInCatActivity;
import app.hunter.com.WallpaperFullActivity;
import app.hunter.com.adapter.AdapterItem;
import app.hunter.com.adapter.MixedItemAdapter2;
import app.hunter.com.adapter.PromoteAppAdapter;
import app.hunter.com.adapter.PromoteBannerAdapter;
import app.hunter.com.adapter.PromoteCollectionAdapter;
import app.hunter.com.adapter.PromoteComicAdapter;
import app.hunter.com.adapter.PromoteEbookAdapter;
import app.hunter.com.adapter.PromoteFilmAdapter;
import app.hunter.com.adapter.RingPromoteRow;
import app.hunter.com.adapter.StoreAdapter;
import app.hunter.com.adapter.WallPromoteRow;
import app.hunter.com.listeners.DestroyListener;
import app.hunter.com.listeners.FlagListener;
import app.hunter.com.listeners.ImageListener;
import app.hunter.com.listeners.MainTabListener;
import app.hunter.com.listeners.MessageListener;
import app.hunter.com.listeners.RatingListener;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.CacheUtil;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.HomePromoteHelper;
import app.hunter.com.commons.InstallTask;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.RootChecker;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.commons.TraceLog;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.model.ApplicationInfo;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.model.GetDownloadLinkParams;
import app.hunter.com.model.PromoteCollectionItem;
import app.hunter.com.model.PromoteItem;
import app.hunter.com.network.ApiManager;
import app.hunter.com.network.ContentActionListener;
import app.hunter.com.network.RequestManager;
import app.hunter.com.network.UpdateDownloadTask;
import app.hunter.com.receiver.ConnectivityChangedChildReceiver;
import app.hunter.com.receiver.NewAppUpdateReceiver;
import app.hunter.com.service.download.GpLinkTask;
import app.hunter.com.service.check.AccountTokenChecker;
import app.hunter.com.service.check.DownloadLinkListener;
import app.hunter.com.service.check.ResultCallback;
import app.hunter.com.view.AlertHelper;
import app.hunter.com.view.ExpandableHeightGridView;
import app.hunter.com.commons.FadeInNetworkImageView;
import app.hunter.com.wallpapers.model.DownloadItem;

import com.animation.view.ViewTranslation;
import com.drarovik.EvriraHomeActivty;
import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.hololunlo.Hololunlo;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import eu.inmite.android.lib.dialogs.ISimpleDialogCancelListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.paralloid.views.ParallaxScrollView;

public class HomePromoteFragment2 extends BaseFragment2 implements View.OnClickListener,
        ImageListener, ContentActionListener, uk.co.chrisjenx.paralloid.OnScrollChangedListener {
    private static final int REQUEST_CODE_AUTO_INSTALL = 11116;
    private static final String TAG = "HomePromoteFragment";
    private static int REQUEST_LOGIN=10, REQUEST_BUY=11, REQUEST_DOWNLOAD_CONFIRM=12;
    public static String HOME_PROMOTE_PATH = "/HomePromote/";
    public static final String SIMPLE_NAME = HomePromoteFragment2.class.getSimpleName();

    private View updatesView;
    private RelativeLayout updatesLayout;
    private ProgressBar loadingProgress;
    private TextView retryButton;

    private ApiManager promoteManager;
    private MixedItemAdapter2 storesAdapter;

    private Typeface robotoRegular, robotoLight, robotoMedium;

    private RelativeLayout updateItemFirst, updateItemSecond, updateItemThird, updateHeader;
    private ArrayList<ApplicationInfo> updateApps;
    private ProgressDialog progressDialog;
    private PromoteItem pendingItem;

    private TextView updateHeaderTitle;
    private RelativeLayout headerBackground;

    private View updateAppvnView;
    private TextView versionText;
    private TextView descriptionText;
    private TextView downloadText;
    private TextView versionNumberText;
    private TextView appNameText;

    private AppEventsLogger eventsLogger;
    private Shimmer shimmerEffect;

    private View storesLayout;
    private ExpandableHeightGridView storesGrid;
    private TextView inboxText;
    private DestroyListener adapterListener;
    private MainTabListener storesInfo;
    private RatingListener storesCallback;
    private DownloadLinkListener downloadLinkCallback;

    private NewAppUpdateReceiver appUpdateReceiver;
    private MessageListener appUpdateListener;
    private DisplayImageOptions imageOptions;

    private ConnectivityChangedChildReceiver connectivityReceiver;
    private FlagListener connectivityListener;

    private ParallaxScrollView scrollView;
    private LinearLayout toolbarsLayout;
    private TextView tabsText;
    private TextView bannerText;

    private int currentScrollY, previousScrollY;
    private boolean scrollingUp;
    private boolean viewDownFling;

    public int availableHeight = 0;
    public int headerHeight = 0;
    private int scrollOffsetHeader = 0;
    private boolean firstScroll = true;

    private int scrollMaxMove = 0;
    private int scrollPosition = 0;
    private int actionBarPx = 60;
    private int tabBarPx = 56;

    private int tmpOffset = 0;
    private int tmpOffsetTwo = 0;

    private static int actionBarHeight, bannerHeight, tabsHeight;
    private static int toolbarOffset, bannerOffset, tabsOffset;

    private ArrayList<AdapterItem> adapterItems = new ArrayList<>();
    private DownloadProgressReceiver downloadProgressReceiver = new DownloadProgressReceiver();
    private String cacheFileName = "banProche";
    private String downloadTag = "HPFrgDL";
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private boolean updatesLoaded = false;
    private boolean scrollingDown = false;
    private boolean refreshEnabled = true;
    private boolean connectivityAvailable = true;
    private boolean landscapeFlag = true;

    private InboxUnreadReceiver inboxReceiver = new InboxUnreadReceiver();

    private boolean skipDownloadPermission = false;

    public void setAdapterListener(DestroyListener listener) {
        this.adapterListener = listener;
    }

    public static HomePromoteFragment2 newInstance(MainTabListener mainListener,
                                                   DestroyListener adapterListener,
                                                   RatingListener callback) {
        HomePromoteFragment2 instance = new HomePromoteFragment2();
        instance.setAdapterListener(adapterListener);
        instance.setStoresCallback(callback);
        instance.setStoresInfo(mainListener);
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_home_fragment_layout, container, false);

        findScrollViews();
        tabsOffset = 0;
        bannerOffset = 0;
        toolbarOffset = 0;

        updateAppvnView = rootView.findViewById(R.id.home_promote_update_appvn);
        updatesView = inflater.inflate(R.layout.home_promote_updates_layout, null);
        storesLayout = rootView.findViewById(R.id.home_layout_stores);
        // The updates card takes the place right under the self-update card; one of the two shows.
        ViewGroup cardParent = (ViewGroup) updateAppvnView.getParent();
        cardParent.addView(updatesView, cardParent.indexOfChild(updateAppvnView) + 1);

        versionText = (TextView) updateAppvnView.findViewById(R.id.tv_version);
        descriptionText = (TextView) updateAppvnView.findViewById(R.id.tv_des);
        downloadText = (TextView) updateAppvnView.findViewById(R.id.tv_download);
        versionNumberText = (TextView) updateAppvnView.findViewById(R.id.tv_version_number);
        appNameText = (TextView) updateAppvnView.findViewById(R.id.tv_appname);

        updatesLayout = (RelativeLayout) updatesView.findViewById(R.id.main_layout);
        updateItemFirst = (RelativeLayout) updatesView.findViewById(R.id.updateItemSt);
        updateItemSecond = (RelativeLayout) updatesView.findViewById(R.id.updateItemNd);
        updateItemThird = (RelativeLayout) updatesView.findViewById(R.id.updateItemTh);
        updateHeader = (RelativeLayout) updatesView.findViewById(R.id.viewUpdateHeader);
        headerBackground = (RelativeLayout) rootView.findViewById(R.id.bg_header);

        loadingProgress = (ProgressBar) rootView.findViewById(R.id.loadingPromoteProgress);
        retryButton = (TextView) rootView.findViewById(R.id.retry);
        storesGrid = (ExpandableHeightGridView) storesLayout.findViewById(R.id.grid_stores);
        inboxText = (TextView) storesLayout.findViewById(R.id.user_inbox);
        inboxText.setTypeface(robotoMedium);
        inboxText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), InboxActivity.class);
                startActivity(i);
            }
        });

        ShimmerTextView evriraEffectText = (ShimmerTextView) storesLayout.findViewById(R.id.evriraIndicatorEffect);
        if(shimmerEffect == null) {
            shimmerEffect = new Shimmer();
            shimmerEffect.setDuration(2000L);
            shimmerEffect.start(evriraEffectText);
        }
        RelativeLayout storeDailyBtn = (RelativeLayout) storesLayout.findViewById(R.id.evriraOpenBtn);
        storeDailyBtn.setOnClickListener(this);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);

        storesGrid.setExpanded(true);
        if(isPortrait()) {
            int numColumns = getActivity().getResources().getInteger(R.integer.store_columns_portrait);
            storesGrid.setNumColumns(numColumns);
        } else {
            int numColumns = getActivity().getResources().getInteger(R.integer.store_columns_landscape);
            storesGrid.setNumColumns(numColumns);
        }
        StoreAdapter adapter = new StoreAdapter(getActivity(), storesInfo, getStoreTitles());
        storesGrid.setAdapter(adapter);

        if(AppVnApplication.unreadMessageCount > 0) {
            String title = getString(R.string.notice_user_inbox,
                    "<font color='red'>" + AppVnApplication.unreadMessageCount + "</font>");
            inboxText.setText(Html.fromHtml(title), TextView.BufferType.SPANNABLE);
            inboxText.setVisibility(View.VISIBLE);
        } else {
            inboxText.setVisibility(View.GONE);
        }
        if(AppVnApplication.appVersion==null){
            AppVnApplication.appVersion= AppUtil.getUpdateVersion(getActivity());
        }
        if (AppVnApplication.appVersion != null && !AppVnApplication.appVersion.isForce_update()) {
            versionNumberText.setText(AppVnApplication.appVersion.getVersion());
            descriptionText.setText(Html.fromHtml(AppVnApplication.appVersion.getMessage()));
            appNameText.setTypeface(robotoRegular);
            versionText.setTypeface(robotoMedium);
            versionNumberText.setTypeface(robotoMedium);
            descriptionText.setTypeface(robotoLight);
            updateAppvnView.setVisibility(View.VISIBLE);
            updatesView.setVisibility(View.GONE);
        }else{
            updateAppvnView.setVisibility(View.GONE);
            updatesView.setVisibility(View.VISIBLE);
        }

        headerBackground.measure(0, 0);
        scrollMaxMove = headerBackground.getMeasuredHeight() - actionBarPx - tabBarPx;
        return rootView;
    }

    private String[] getStoreTitles() {
        String[] originalTitles = getActivity().getResources().getStringArray(R.array.stores_item);

        String ind = AppVnApplication.getPrefs().getString(AppConstants.POS1_APP_KEY, "");
        String pos1_ind = AppVnApplication.getPrefs().getString(AppConstants.POS2_GAME_KEY, "");
        String pos2_ind = AppVnApplication.getPrefs().getString(AppConstants.POS3_EBOOK_KEY, "");
        String pos3_ind = AppVnApplication.getPrefs().getString(AppConstants.POS4_COMIC_KEY, "");
        String pos4_ind = AppVnApplication.getPrefs().getString(AppConstants.POS5_FILM_KEY, "");
        String pos5_ind = AppVnApplication.getPrefs().getString(AppConstants.POS6_WALLPAPER_KEY, "");
        String pos6_ind = AppVnApplication.getPrefs().getString(AppConstants.POS7_RINGTONE_KEY, "");
        String pos7_ind = AppVnApplication.getPrefs().getString(AppConstants.POS8_EVRIRA_KEY, "");

        if(!TextUtils.isEmpty(ind))
            originalTitles[0] = SessionManager.parseStoreName(ind);
        if(!TextUtils.isEmpty(pos1_ind))
            originalTitles[1] = SessionManager.parseStoreName(pos1_ind);
        if(!TextUtils.isEmpty(pos2_ind))
            originalTitles[2] = SessionManager.parseStoreName(pos2_ind);
        if(!TextUtils.isEmpty(pos3_ind))
            originalTitles[3] = SessionManager.parseStoreName(pos3_ind);
        if(!TextUtils.isEmpty(pos4_ind))
            originalTitles[4] = SessionManager.parseStoreName(pos4_ind);
        if(!TextUtils.isEmpty(pos5_ind))
            originalTitles[5] = SessionManager.parseStoreName(pos5_ind);
        if(!TextUtils.isEmpty(pos6_ind))
            originalTitles[6] = SessionManager.parseStoreName(pos6_ind);
        if(!TextUtils.isEmpty(pos7_ind))
            originalTitles[7] = SessionManager.parseStoreName(pos7_ind);

        return originalTitles;
    }

    @Override
    protected void initialize() {
        this.setRetainInstance(true);

        eventsLogger = AppEventsLogger.newLogger(getActivity());

        promoteManager = ApiManager.getInstance().init(getActivity(), "apiKey");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).memoryCache(new WeakMemoryCache()).build();
        imageLoader.init(config);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_image)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.ic_loadxam)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true).considerExifParams(true).build();

        robotoRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        robotoMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        robotoLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");

        connectivityAvailable = AppVnApplication.isNetworkAvailable();
        landscapeFlag = isPortrait();
        registerReceivers();
    }

    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(landscapeFlag != isPortrait()) {
            if(isPortrait()) {
                int numColumns = getActivity().getResources().getInteger(R.integer.store_columns_portrait);
                storesGrid.setNumColumns(numColumns);
            } else {
                int numColumns = getActivity().getResources().getInteger(R.integer.store_columns_landscape);
                storesGrid.setNumColumns(numColumns);
            }
            StoreAdapter adapter = new StoreAdapter(getActivity(), storesInfo, getStoreTitles());
            storesGrid.setAdapter(adapter);
        }
        landscapeFlag = isPortrait();
        AppVnApplication.portraitMode=isPortrait();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(AppVnApplication.unreadMessageCount > 0) {
            String title = getString(R.string.notice_user_inbox,
                    "<font color='red'>" + AppVnApplication.unreadMessageCount + "</font>");
            inboxText.setText(Html.fromHtml(title), TextView.BufferType.SPANNABLE);
            inboxText.setVisibility(View.VISIBLE);
        } else {
            inboxText.setVisibility(View.GONE);
        }
    }

    private boolean isPortrait() {
        return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void registerConnectivityReceiver() {
        connectivityListener = new FlagListener() {
            @Override
            public void onFlagChanged(boolean isAvailable) {
                TraceLog.debug((Object) ("onConnectivityChanged-isAvailable=" + isAvailable));
                if (isAvailable && !connectivityAvailable) {
                    retryLoad();
                }
                if(AppVnApplication.isNetworkAvailable()){
                    if(getActivity()!=null&&getActivity() instanceof HomeActivity){
                        Log.i("", "retry get info @Home");
                        ((HomeActivity) getActivity()).loadUserInfo();
                    }
                }
                connectivityAvailable = isAvailable;
            }
        };
        connectivityReceiver = new ConnectivityChangedChildReceiver(connectivityListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("app.hunter.com.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(connectivityReceiver, intentFilter);
    }

    private void retryLoad() {
        refreshEnabled = true;
        if (adapterItems != null) {
            adapterItems.clear();
        }

        if(AppVnApplication.isNetworkAvailable()) {
            retryButton.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            loadPromotes();
            Log.i("", "retry get info @Home");
            ((HomeActivity) getActivity()).loadUserInfo();
        }
    }

    private void loadPromotes() {
        loadingProgress.setVisibility(View.VISIBLE);
        HomePromoteHelper helper = new HomePromoteHelper(promoteManager, new HomePromoteHelper.PromoteResultListener() {
            @Override
            public void onPromotesReady(ArrayList<PromoteItem> promotes) {
                if (promotes == null || getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
                    return;
                } else {
                    Log.d(TAG, "PromoteBannersOk-size=" + promotes.size());
                    loadingProgress.setVisibility(View.GONE);
                    displayPromotes(promotes);
                }
            }

            @Override
            public void onDone() {
                if(getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
                } else {
                    Log.d(TAG, "GetPromotesFail");
                    loadingProgress.setVisibility(View.GONE);
                }
            }
        });

        helper.loadPromoteData(refreshEnabled);
    }

    public void setStoresCallback(RatingListener listener) {
        this.storesCallback = listener;
    }


    public void setStoresInfo(MainTabListener info) {
        this.storesInfo = info;
    }

    public int getScrollOffset() {
        int heightOffset = 0;
        View firstVisibleItem = scrollView.getChildAt(1);
        if (firstVisibleItem != null) {
            int firstItemPosition = -firstVisibleItem.getTop();
            heightOffset = firstItemPosition + firstVisibleItem.getHeight() * 0 + scrollMaxMove;
        }

        return heightOffset;
    }

    private void loadCachedUpdates() {
        if (updatesView != null && updatesLoaded == false) {
            String str = AppVnApplication.getPrefs().getString("_sys_ud_if", "");
            if(!TextUtils.isEmpty(str) && getActivity() != null && !(getActivity() == null || (getActivity() != null && getActivity().isFinishing()))) {
                try {
                    Log.d(TAG, "executing data update from cache");
                    JSONObject json = new JSONObject(str);
                    executeDataUpdate(json);
                    updatesLoaded = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void executeDataUpdate(JSONObject json) {
        Log.d(TAG, "executeDataUpdate-json=" + json.toString());
        updateApps = JsonUtil.parseInstalledApps(getActivity(), json);
        if (updateApps.size() > 0) {
            showUpdateItems();
        } else {
            updatesLayout.setVisibility(View.GONE);
        }
    }

    private void showUpdateItems() {
        if(updateApps != null) {
            for (int i = 0; i < updateApps.size(); i++) {
                AppVnApplication.updateCount = updateApps.size();
                if (i == 0) {
                    FadeInNetworkImageView thumbnail = ((FadeInNetworkImageView) updateItemFirst.findViewById(R.id.updateItemStImg));
                    thumbnail.setImageUrl(updateApps.get(0).getAvatar(),
                            RequestManager.getImageLoader());
                    TextView btnUpdate = (TextView) updateItemFirst.findViewById(R.id.updateItemStDownloadBtn);
                    btnUpdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadUpdateItem(0);
                        }
                    });
                    btnUpdate.setTypeface(robotoMedium);
                    TextView tvTitle = (TextView) updateItemFirst.findViewById(R.id.updateItemStTitle);
                    tvTitle.setTypeface(robotoMedium);
                    tvTitle.setText(updateApps.get(0).getName());
                    TextView tvVersion = (TextView) updateItemFirst.findViewById(R.id.udpateItemStVersion);
                    tvVersion.setText(updateApps.get(0).getVersion());
                    tvVersion.setTypeface(robotoRegular);
                    updateItemFirst.setVisibility(View.VISIBLE);
                    updateItemFirst.setTag(updateApps.get(0).getPackageName());

                    updateHeaderTitle = (TextView) updateHeader.findViewById(R.id.updateItemViewAllHeader);
                    TextView viewAll = (TextView) updateHeader.findViewById(R.id.updateItemViewAll);
                    updateHeaderTitle.setText(getResources().getString(R.string.updateHeder, updateApps.size()));
                    updateHeaderTitle.setTypeface(robotoLight);
                    viewAll.setTypeface(robotoLight);
                    viewAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent viewAppUpdateIntent = new Intent(getActivity(), ContentManagementActivity.class);
                            startActivity(viewAppUpdateIntent);
                        }
                    });
                    updatesLayout.setOnClickListener(this);
                    updateHeader.setVisibility(View.VISIBLE);

                } else if (i == 1) {
                    FadeInNetworkImageView thumbnail_2 = ((FadeInNetworkImageView) updateItemSecond.findViewById(R.id.updateItemNdImg));
                    thumbnail_2.setImageUrl(updateApps.get(1).getAvatar(),
                            RequestManager.getImageLoader());
                    TextView btnUpdate_2 = (TextView) updateItemSecond.findViewById(R.id.updateItemNdDownloadBtn);
                    btnUpdate_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadUpdateItem(1);
                        }
                    });
                    btnUpdate_2.setTypeface(robotoMedium);
                    TextView tvTitle_2 = (TextView) updateItemSecond.findViewById(R.id.updateItemNdTitle);
                    tvTitle_2.setTypeface(robotoMedium);
                    tvTitle_2.setText(updateApps.get(1).getName());
                    TextView tvVersion_2 = (TextView) updateItemSecond.findViewById(R.id.updateItemNdVersion);
                    tvVersion_2.setText(updateApps.get(1).getVersion());
                    tvVersion_2.setTypeface(robotoRegular);
                    updateItemSecond.setVisibility(View.VISIBLE);
                    updateItemSecond.setTag(updateApps.get(1).getPackageName());
                } else if (i == 2) {
                    FadeInNetworkImageView thumbnail_3 = ((FadeInNetworkImageView) updateItemThird.findViewById(R.id.updateItemThImg));
                    thumbnail_3.setImageUrl(updateApps.get(2).getAvatar(),
                            RequestManager.getImageLoader());
                    TextView btnUpdate_3 = (TextView) updateItemThird.findViewById(R.id.updateItemThDownloadBtn);
                    btnUpdate_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadUpdateItem(2);
                        }
                    });
                    btnUpdate_3.setTypeface(robotoMedium);
                    TextView tvTitle_3 = (TextView) updateItemThird.findViewById(R.id.updateItemThTitle);
                    tvTitle_3.setTypeface(robotoMedium);
                    tvTitle_3.setText(updateApps.get(2).getName());
                    TextView tvVersion_3 = (TextView) updateItemThird.findViewById(R.id.updateItemThVersion);
                    tvVersion_3.setText(updateApps.get(2).getVersion());
                    tvVersion_3.setTypeface(robotoRegular);
                    updateItemThird.setVisibility(View.VISIBLE);
                    updateItemThird.setTag(updateApps.get(2).getPackageName());
                }
            }
        }
    }

    private void findScrollViews() {
        scrollView = (ParallaxScrollView) rootView.findViewById(R.id.scroll_view);
        toolbarsLayout = (LinearLayout) rootView.findViewById(R.id.home_toolbars);
        tabsText = (TextView) rootView.findViewById(R.id.home_tabs);
        bannerText = (TextView) rootView.findViewById(R.id.home_banner);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity()); // GA
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity()); // GA
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        imageLoader.clearMemoryCache();
        promoteManager.cancelRequest(downloadTag);
        promoteManager.cancelRequest("GNBPHPT");
        promoteManager.cancelRequest("GHCHPT");
        promoteManager.cancelRequest("bHPT");
        promoteManager.cancelRequest("GLDLHPT");
        promoteManager.cancelRequest("GPWPHPT");
        promoteManager.cancelRequest("GPRHPT");
        try {
            getActivity().unregisterReceiver(downloadProgressReceiver);
            getActivity().unregisterReceiver(connectivityReceiver);
            getActivity().unregisterReceiver(inboxReceiver);
        } catch (Exception e) {}
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(appUpdateReceiver);
        } catch (Exception e) {}
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityReady() {
    }

    private void displayPromotes(ArrayList<PromoteItem> promotes) {
        if(promotes == null || getActivity() ==null || (getActivity() != null && getActivity().isFinishing())) {
            return;
        } else {
            int size = promotes.size();
            int adapterContentMarginHorizontal = getResources().getDimensionPixelSize(R.dimen.margin_component);
            int adapterOutComeMargin = getResources().getDimensionPixelSize(R.dimen.margin_parent);
            String downloadedStr = getString(R.string.downloaded_per_total);

            if (promotes != null && size > 0) {
                for (int i = 0; i < size; i++) {
                    if (promotes.get(i).type.equals("android")) {
                        PromoteAppAdapter appAdapter = new PromoteAppAdapter(getActivity(),
                                robotoMedium, robotoRegular, robotoLight, promotes.get(i), this,
                                downloadedStr, adapterContentMarginHorizontal, adapterOutComeMargin);
                        adapterItems.add(appAdapter);
                    } else if (promotes.get(i).type.equals("comic")) {
                        PromoteComicAdapter comicAdapter = new PromoteComicAdapter(getActivity(),
                                robotoMedium, robotoRegular, robotoLight, promotes.get(i), this,
                                adapterContentMarginHorizontal, adapterOutComeMargin);
                        adapterItems.add(comicAdapter);
                    } else if (promotes.get(i).type.equals("ebook")) {
                        PromoteEbookAdapter ebookAdapter = new PromoteEbookAdapter(getActivity(),
                                robotoMedium, robotoRegular, robotoLight, promotes.get(i), this,
                                adapterContentMarginHorizontal, adapterOutComeMargin);
                        adapterItems.add(ebookAdapter);
                    } else if (promotes.get(i).type.equals("film")) {
                        PromoteFilmAdapter filmAdapter = new PromoteFilmAdapter(getActivity(),
                                robotoMedium, robotoRegular, robotoLight, promotes.get(i), this,
                                adapterContentMarginHorizontal, adapterOutComeMargin);
                        adapterItems.add(filmAdapter);
                    } else if (promotes.get(i).type.equals("banner")) {
                        PromoteBannerAdapter bannerAdapter = new PromoteBannerAdapter(getActivity(),
                                true, robotoRegular, promotes.get(i), this,
                                adapterContentMarginHorizontal, adapterOutComeMargin);
                        adapterItems.add(bannerAdapter);
                    } else if (promotes.get(i).type.equals("wall")) {
                        WallPromoteRow wallPromoteRow = new WallPromoteRow(getActivity(),
                                getFragmentManager(), robotoRegular, robotoLight, promotes.get(i), this);
                        adapterItems.add(wallPromoteRow);
                    } else if (promotes.get(i).type.equals("ring")) {
                        RingPromoteRow ringPromoteRow = new RingPromoteRow(getFragmentManager(),
                                robotoRegular, robotoLight, promotes.get(i), this);
                        adapterItems.add(ringPromoteRow);
                    }
                }
                storesAdapter = new MixedItemAdapter2(getActivity(), adapterItems);
                ExpandableHeightGridView promoteList = (ExpandableHeightGridView) rootView.findViewById(R.id.home_promote_list);
                promoteList.setExpanded(true);
                promoteList.setAdapter(storesAdapter);
                loadCollections();
            }

            ObjectOutputStream oos = null;
            try {
                FileOutputStream fout = getActivity().openFileOutput(cacheFileName, Context.MODE_PRIVATE);
                oos = new ObjectOutputStream(fout);
                oos.writeObject(promotes);
                Log.d(TAG, "Saved cached!");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // The promoted collections of the home group (178, the group CollectionFragment shows) follow the
    // other rows, one row each; when the request fails the last answer comes from the cache.
    private void loadCollections() {
        promoteManager.getCollection(178, collectionsListener, collectionsErrorListener, "GCLHPT");
    }

    private void displayCollections(ArrayList<PromoteCollectionItem> collections) {
        if (collections == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        for (PromoteCollectionItem collection : collections) {
            adapterItems.add(new PromoteCollectionAdapter(getActivity(), collection, robotoMedium, robotoLight,
                    getResources().getDimensionPixelSize(R.dimen.margin_component),
                    getResources().getDimensionPixelSize(R.dimen.margin_parent)));
        }
        storesAdapter.notifyDataSetChanged();
    }

    private com.volley.Response.Listener<JSONObject> collectionsListener = new com.volley.Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String tag) {
            if (getActivity() != null) {
                ArrayList<PromoteCollectionItem> collections = JsonUtil.parsePromoteCollections(response);
                CacheUtil.savePromoteCollections(getActivity(), collections);
                displayCollections(collections);
            }
        }
    };

    private com.volley.Response.ErrorListener collectionsErrorListener = new com.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(com.volley.VolleyError error, String tag) {
            HttpErrorHandler.handleUnauthorized(error);
            if (getActivity() != null) {
                displayCollections(CacheUtil.loadPromoteCollections(getActivity()));
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_layout:
                Intent updateActivity = new Intent(getActivity(), ContentManagementActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("_store_", "Apps");
                bundle.putInt("start_current_tab", 2);
                updateActivity.putExtras(bundle);
                startActivity(updateActivity);
                break;
            case R.id.retry:
                retryLoad();
                break;
            case R.id.evriraOpenBtn:
                if (!AppVnApplication.hasLoggedInToken()) {
                    showLoginNotice();
                } else {
                    if (AppVnApplication.getTracker() != null) {
                        AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory("RALBETEC_Ads_Event")
                                .setAction("Ads_Click")
                                .setLabel("OpenEvriRa from Left Menu")
                                .build());
                    }
                    Intent dailIntent = new Intent(getActivity(), EvriraHomeActivty.class);
                    dailIntent.putExtra("LOGIN_TYPE", TextUtils.isEmpty(AppVnApplication.socialToken) ? 3 : AppVnApplication.loginType);
                    dailIntent.putExtra("ACCESSTOKEN", AppVnApplication.getAccessToken());
                    dailIntent.putExtra("ACCESSTOKEN_SOCIAL", AppVnApplication.socialToken);
                    startActivity(dailIntent);
                }
                break;
            case R.id.tv_download:
                if(AppVnApplication.appVersion!=null) {
                    File file = new File(StorageUtils.UPDATE_APK_DIR);
                    if (!file.exists()) file.mkdirs();
                    File[] files = file.listFiles();
                    String urlApk = files != null && files.length > 0 ? files[0].getAbsolutePath() : "";
                    int code = 0;
                    if (urlApk == null || TextUtils.isEmpty(urlApk)) {
                    } else {
                        Log.d("urlApk", "urlAPk = " + urlApk);
                        code = AppUtil.getArchiveVersionCode(getActivity(), urlApk);
                    }
                    if (code == AppVnApplication.appVersion.getBuild()) {
                        AppUtil.installApk(getActivity(), urlApk);
                    } else {
                        String url = AppVnApplication.appVersion.getUpdate_uri();
                        if (!TextUtils.isEmpty(url)) {
                            UpdateDownloadTask task = new UpdateDownloadTask(getActivity());
                            task.setCallback(this);
                            task.execute(AppVnApplication.appVersion.getUpdate_uri());
                        }
                    }
                }
                break;
        }
    }

    private void showLoginNotice() {
        ISimpleDialogListener listener = new ISimpleDialogListener() {
            @Override
            public void onPositiveButtonClicked(int requestCode, Object o) {
                if (requestCode == REQUEST_LOGIN) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void onNeutralButtonClicked(int i, Object o) {
            }

            @Override
            public void onNegativeButtonClicked(int i, Object o) {
            }
        };

        String msg = getActivity().getString(R.string.login_notice);
        String approve = getActivity().getString(
                R.string.ok).toUpperCase(Locale.US);
        String close = getActivity().getString(
                R.string.close).toUpperCase(Locale.US);
        ConfirmDialogs.showConfirmWithReturnValue(
                getActivity(), getActivity()
                        .getSupportFragmentManager(), msg, approve, close,
                REQUEST_LOGIN,"", listener);
    }

    @Override
    public void onPromoteClicked(PromoteItem item, String referral) {
        if (item.type.equals("ring")) {
            int catID = item.cateID;
            String catName = item.title;
            Intent toRingtoneCatIntent = new Intent(getActivity(), RingtoneInCatActivity.class);
            Bundle extrasRingtoneCat = new Bundle();
            extrasRingtoneCat.putInt("catID", catID);
            extrasRingtoneCat.putString("catName", catName);
            toRingtoneCatIntent.putExtras(extrasRingtoneCat);
            startActivity(toRingtoneCatIntent);
        } else {
            if (!TextUtils.isEmpty(item.clickUrl)) {
                promoteManager.trackClick(item.clickUrl);
            }
            Intent itemBroker = new Intent(activity, ItemBrokerActivity.class);
            if (TextUtils.isEmpty(item.packageName)) {
                itemBroker.putExtra("application_id", item.applicationId);
            } else {
                itemBroker.putExtra("package_id", item.packageName);
            }

            itemBroker.putExtra("_prev_scr", "homepromote");
            itemBroker.putExtra("_key_referer", "direct");

            String store = "apps";
            if (item.type.equals("comic")) {
                store = "comics";
            } else if (item.type.equals("ebook")) {
                store = "ebooks";
            } else if (item.type.equals("film")) {
                store = "films";
            }
            Log.d(HOME_PROMOTE_PATH, "onViewDetailPromoteItem-store=" + store);
            itemBroker.putExtra("_store_", store);

            activity.startActivity(itemBroker);
        }
    }

    @Override
    public void onPromoteShared(PromoteItem ite, String referral) {
        if(SessionManager.isGpsDownloadEnabled()) {
            new AlertHelper(getActivity()).showTwoButtonNonCancelableDialog(R.string.gp_message, R.string.ok,
                    R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            AccountTokenChecker.checkAccount(getActivity(), new ResultCallback() {
                                @Override
                                public void onResult(boolean isGranted) {
                                    AppVnApplication.getPrefs().edit().putBoolean("dlc_f_n_dl_m", false)
                                            .commit();
                                    AppVnApplication.getPrefs().edit().putBoolean("dlc_i_gs_u", isGranted).commit();
                                    Log.i("OnResult", "OnResult:" + isGranted);
                                    if (isGranted) {
                                        Hololunlo.checkin(getActivity());
                                        AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                                                .setCategory("GP_Download_Permission")
                                                .setAction("Granted")
                                                .build());
                                    } else {
                                        AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                                                .setCategory("GP_Download_Permission")
                                                .setAction("Denied")
                                                .build());
                                        onPromoteShared(ite, referral);
                                    }
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            AppVnApplication.getPrefs().edit().putBoolean("dlc_f_n_dl_m", false)
                                    .commit();
                        }
                    });
        } else {

            pendingItem = ite;

            if (AppVnApplication.getTracker() != null) {
                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("DownloadTracker")
                        .setAction("Click Download")
                        .setLabel("Promote " + ite.type)
                        .build());
            }
            if (eventsLogger != null) {
                eventsLogger.logEvent("Android-click-dl-at-home-promote");
            }

            if (!AppVnApplication.hasLoggedInToken() && !ite.type.equals("android") && !ite.type.equals("banner")) {
                showMustLoginDialog();
            } else {
                String priceIcon = "";
                if (ite.price > 0) {
                    priceIcon = getResources().getString(R.string.green_tym, ite.price);
                } else {
                    if (ite.price_2 > 0) {
                        priceIcon = getResources().getString(R.string.purple_tym_spin, ite.price_2);
                    } else//free
                    {
                        if (!AppVnApplication.hasLoggedInToken()) {
                            showPromoteLoginDialog(ite);
                        } else {
                            startDownload(ite);
                        }
                        return;
                    }
                }

                String msg = "";
                if (!AppVnApplication.hasLoggedInToken()) {
                    if (ite.type.equals("comic")) {
                        msg = getResources().getString(R.string.download_comic_price_notice, ite.title, priceIcon);
                    } else if (ite.type.equals("ebook")) {
                        msg = getResources().getString(R.string.download_ebook_price_notice, ite.title, priceIcon);
                    } else if (ite.type.equals("film")) {
                        msg = getResources().getString(R.string.download_film_price_notice, ite.title, priceIcon);
                    }
                    showMustLoginDialog();
                } else {
                    if (ite.bought == 1) {
                        startDownload(ite);
                    } else if (ite.price > 0) {
                        if (ite.type.equals("comic")) {
                            msg = getResources().getString(R.string.download_comic_price_confirm, ite.title, priceIcon);
                        } else if (ite.type.equals("ebook")) {
                            msg = getResources().getString(R.string.download_ebook_price_confirm, ite.title, priceIcon);
                        } else if (ite.type.equals("film")) {
                            msg = getResources().getString(R.string.download_film_price_confirm, ite.title, priceIcon);
                        }

                        showPurchaseConfirm(ite, msg);
                        return;
                    } else if (ite.price_2 > 0) {
                        if (ite.type.equals("comic")) {
                            msg = getResources().getString(R.string.download_comic_price_confirm, ite.title, priceIcon);
                        } else if (ite.type.equals("ebook")) {
                            msg = getResources().getString(R.string.download_ebook_price_confirm, ite.title, priceIcon);
                        } else if (ite.type.equals("film")) {
                            msg = getResources().getString(R.string.download_film_price_confirm, ite.title, priceIcon);
                        }

                        showPurchaseConfirm(ite, msg);
                        return;
                    }
                }
            }
        }
    }

    private void showAutoInstallDialog(PromoteItem item) {
        final RootChecker rootChecker= new RootChecker();
        ISimpleDialogListener autoInstallListener = new ISimpleDialogListener() {
            @Override
            public void onPositiveButtonClicked(int requestCode, Object o) {
                Log.i("NewHomeFrg","onPositive");
                dialogConfirmed = true;
                AppVnApplication.getPrefs().edit().putBoolean("fnais",false).commit();
                if (requestCode == REQUEST_CODE_AUTO_INSTALL) {
                        if (rootChecker.isDeviceRooted()) {
                            try {
                                Runtime.getRuntime().exec("su");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent i=new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            startActivity(i);
                        }

                }
            }

            @Override
            public void onNeutralButtonClicked(int i, Object o) {
            }

            @Override
            public void onNegativeButtonClicked(int i, Object o) {
                Log.i("NewHomeFrg","onNegative");
                dialogConfirmed= true;
                if(i==REQUEST_CODE_AUTO_INSTALL){
                    startDownload(item);
                }
            }
        };
        int noticeTextRes = rootChecker.isDeviceRooted() ? R.string.notice_auto_install_rooted_device : R.string.notice_auto_install_normal;
        String noticeText= getResources().getString(noticeTextRes);
        String approve = getString(
                R.string.continue_btn).toUpperCase(Locale.US);
        String close = getString(
                R.string.close).toUpperCase(Locale.US);
        ConfirmDialogs.showConfirmWithReturnValue(
                getActivity(), getActivity()
                        .getSupportFragmentManager(), noticeText, approve, close,
                REQUEST_CODE_AUTO_INSTALL, null, autoInstallListener);
    }

    private void showMustLoginDialog() {
        String msg = getActivity().getString(R.string.must_login);
        String approve = getActivity().getString(
                R.string.ok).toUpperCase(Locale.US);
        String close = getActivity().getString(
                R.string.close).toUpperCase(Locale.US);
        ConfirmDialogs.showConfirmWithReturnValue(
                getActivity(), getActivity()
                        .getSupportFragmentManager(), msg, approve, close,
                REQUEST_LOGIN, null, dialogListener);
    }

    private void showPromoteLoginDialog(PromoteItem ite) {
        String msg = getActivity().getString(R.string.login_notice);
        String approve = getActivity().getString(R.string.ok).toUpperCase(Locale.US);
        String close = activity.getString(R.string.close).toUpperCase(Locale.US);

        ConfirmDialogs.showConfirmWithCancelListener(activity, activity.getSupportFragmentManager(), msg,
                approve, close, REQUEST_BUY, dialogListener, dialogCancelListener);
    }

    private void showPurchaseConfirm(PromoteItem ite, String msg) {
        String approve = getActivity().getString(R.string.ok).toUpperCase(Locale.US);
        String close = activity.getString(R.string.close).toUpperCase(Locale.US);

        ConfirmDialogs.showConfirmWithReturnValue(activity, activity.getSupportFragmentManager(), msg,
                approve, close, REQUEST_DOWNLOAD_CONFIRM, ite, dialogListener);
    }

    private ISimpleDialogListener dialogListener = new ISimpleDialogListener() {

        @Override
        public void onPositiveButtonClicked(int requestCode, Object o) {
            dialogConfirmed = false;

            if (requestCode == REQUEST_LOGIN || requestCode == REQUEST_BUY) {
                Intent i = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(i);
                storesAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_DOWNLOAD_CONFIRM) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                downloadLinkCallback =new DownloadLinkListener() {
                    @Override
                    public void onLinkReady(String packageName, boolean byGp, GetDownloadLinkParams params) {
                        if(getActivity() == null || (getActivity() != null && getActivity().isFinishing())){
                            return;
                        }else{
                            if (progressDialog!=null&&progressDialog.isShowing()&& !byGp){
                                progressDialog.dismiss();
                            }
                            if (byGp) {
                                promoteManager.requestDownload(params, AppVnApplication.hasNetworkFlag(), "direct", false, "", downloadLinkSuccessListener, downloadLinkErrorListener,packageName);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        skipDownloadPermission=true;
                        dialogListener.onPositiveButtonClicked(requestCode,o);
                    }
                };
                if (SessionManager.isGpsDownloadEnabled()) {
                    new AlertHelper(getActivity()).showTwoButtonNonCancelableDialog(R.string.gp_message, R.string.ok,
                            R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    AccountTokenChecker.checkAccount(getActivity(), new ResultCallback() {
                                        @Override
                                        public void onResult(boolean isGranted) {
                                            AppVnApplication.getPrefs().edit().putBoolean("dlc_f_n_dl_m", false)
                                                    .commit();
                                            AppVnApplication.getPrefs().edit().putBoolean("dlc_i_gs_u", isGranted).commit();
                                            Log.i("OnResult", "OnResult:" + isGranted);
                                            if (isGranted) {
                                                Hololunlo.checkin(getActivity());
                                                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                                                        .setCategory("GP_Download_Permission")
                                                        .setAction("Granted")
                                                        .build());
                                                if (SessionManager.isInGplList(((PromoteItem)o).packageName)) {
                                                    GetDownloadLinkParams params = new GetDownloadLinkParams();
                                                    params.tag = downloadTag;
                                                    params.topType = "";
                                                    params.appID = ((PromoteItem)o).applicationId;
                                                    params.versionID = 0L;
                                                    GpLinkTask linkTask = new GpLinkTask(getActivity(), downloadLinkCallback, true,params);
                                                    linkTask.appName= ((PromoteItem) o).title;
                                                    linkTask.description= ((PromoteItem) o).avatar;
                                                    linkTask.execute(((PromoteItem) o).packageName, String.valueOf(false));
                                                } else {
                                                    dialogListener.onPositiveButtonClicked(requestCode, o);
                                                }
                                            } else {
                                                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                                                        .setCategory("GP_Download_Permission")
                                                        .setAction("Denied")
                                                        .build());
                                                dialogListener.onPositiveButtonClicked(requestCode, o);
                                            }
                                        }
                                    });
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    AppVnApplication.getPrefs().edit().putBoolean("dlc_f_n_dl_m", false)
                                            .commit();
                                    dialogListener.onPositiveButtonClicked(requestCode, o);
                                }
                            });
                } else {
                    boolean isAutoInstall=AppVnApplication.getPrefs().getBoolean("__settings_auto_install", false);
                    boolean fnais=AppVnApplication.getPrefs().getBoolean("fnais", true);
                    fnais=!fnais;
                    RootChecker rootChecker= new RootChecker();
                    if(isAutoInstall) {
                        String pkg=SessionManager.getNextUnloadedApp(getActivity());
                        if(!TextUtils.isEmpty(pkg)) {
                            new InstallTask(AppVnApplication.getInstance(),true).execute(AppVnApplication.descriptionFiles.get(pkg).filePath);
                        }
                    }else if(!fnais&&rootChecker.isDeviceRooted()&&!dialogConfirmed){
                        showAutoInstallDialog((PromoteItem) o);
                        return;
                    }

                    if(!skipDownloadPermission){
                        boolean allowAutoDownload=AppVnApplication.getPrefs().getBoolean("dlc_i_gs_u", false);
                        if(allowAutoDownload){
                            if (SessionManager.isInGplList(((PromoteItem)o).packageName)) {
                                GetDownloadLinkParams params = new GetDownloadLinkParams();
                                params.tag = downloadTag;
                                params.topType = "";
                                params.appID = ((PromoteItem)o).applicationId;
                                params.versionID = 0L;
                                GpLinkTask linkTask = new GpLinkTask(getActivity(), downloadLinkCallback, true,params);
                                linkTask.appName= ((PromoteItem) o).title;
                                linkTask.description= ((PromoteItem) o).avatar;
                                linkTask.execute(((PromoteItem) o).packageName, String.valueOf(false));
                                return;
                            } else {
                                String packageData=AppVnApplication.getPrefs().getString("allappsldlist","");
                                if(!TextUtils.isEmpty(packageData.replace(",",""))&&TextUtils.isEmpty(AppVnApplication.requestedAppsList)){
                                    if(!TextUtils.isEmpty(packageData)){
                                        GpLinkTask linkTask= new GpLinkTask(getActivity(), new DownloadLinkListener() {
                                            @Override
                                            public void onLinkReady(String packageName, boolean byGp, GetDownloadLinkParams params) {
                                                Log.i("NewHomeFrag","getLDone for allas");
                                            }

                                            @Override
                                            public void onStart() {
                                                Log.i("NewHomeFrag","getLErr for allas");
                                            }
                                        });
                                        linkTask.appName= ((PromoteItem) o).title;
                                        linkTask.description= ((PromoteItem) o).avatar;
                                        linkTask.downloadMode =false;
                                        linkTask.execute(packageData.replace(",",""),String.valueOf(false),String.valueOf(true));
                                        AppVnApplication.requestedAppsList=packageData.replace(",","");
                                    }
                                }
                            }
                        }
                    }
                    promoteManager.buyContent("bHPT", ((PromoteItem) o).applicationId, 0,
                            buySuccessListener, buyErrorListener, ((PromoteItem) o).applicationId);
                    skipDownloadPermission=false;
                }
            }
        }

        @Override
        public void onNeutralButtonClicked(int i, Object o) {
        }

        @Override
        public void onNegativeButtonClicked(int i, Object o) {
            if (i == REQUEST_LOGIN) {

            } else if (i == REQUEST_BUY) {
                startDownload(pendingItem);
            } else if (i == REQUEST_DOWNLOAD_CONFIRM) {

            }
        }
    };

    private boolean dialogConfirmed=false;

    private ISimpleDialogCancelListener dialogCancelListener = new ISimpleDialogCancelListener() {
        @Override
        public void onCancelled(int i) {
            if (getActivity() != null && !getActivity().isFinishing() && storesAdapter != null) {
                storesAdapter.notifyDataSetChanged();
            }
        }
    };

    private void startDownload(PromoteItem ite) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        promoteManager.requestDownload(downloadTag, "", ite.applicationId, 0L, AppVnApplication.hasNetworkFlag(), "direct", false, downloadLinkSuccessListener, downloadLinkErrorListener, ite.packageName);
    }

    private void downloadUpdateItem(int position) {
        pendingItem = new PromoteItem();
        pendingItem.packageName = updateApps.get(position).getPackageName();
        pendingItem.type = "android";
        pendingItem.title = updateApps.get(position).getName();
        pendingItem.avatar = updateApps.get(position).getAvatar();
        pendingItem.applicationId = updateApps.get(position).getSlug();
        promoteManager.requestDownload(downloadTag, "", updateApps.get(position).getSlug(), 0L, AppVnApplication.hasNetworkFlag(), "direct", false, downloadLinkSuccessListener, downloadLinkErrorListener, updateApps.get(position).getPackageName());
    }

    private com.volley.Response.ErrorListener buyErrorListener = new com.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(com.volley.VolleyError error, String packageName) {
            if (progressDialog != null && progressDialog.isShowing()) {
                AppVnApplication.showToastResource(R.string.error_occurs,
                        AppVnApplication.MessageType.ERROR);
            }

            if (error.networkResponse != null) {
                Log.d(TAG, "buyErrorListener Error status " + error.networkResponse.statusCode);
            } else {
                if (error.getMessage() != null) {
                    Log.d(TAG, "buyErrorListener Error status " + error.getMessage());
                }
            }

            if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
                return;
            } else {
                storesAdapter.notifyDataSetChanged();
            }
        }
    };

    private com.volley.Response.Listener<JSONObject> buySuccessListener = new com.volley.Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, String extraData) {
            if(extraData!=null){
                if(pendingItem!=null&& !pendingItem.applicationId.equals(extraData)) {
                    Log.d(TAG, "buySuccessListener for BANNER but user had canceled it before so remove " + extraData + " & do nothing");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog.setMessage(getResources().getString(R.string.loading));
                    return;
                }else {
                    if(pendingItem==null){
                        return;
                    }
                }
            }
            if (response != null) {
                Log.d(TAG, "buySuccessListener" + response.toString());
                try {
                    if (response.getBoolean("status")) {
                        startDownload(pendingItem);
                    } else {
                        AppVnApplication.showToast(response.getString("message"),
                                AppVnApplication.MessageType.INFO);
                        Log.d(TAG, "buySuccessListener get response failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppVnApplication
                            .showToastResource(R.string.error_occurs,
                                    AppVnApplication.MessageType.ERROR);
                    Log.d(TAG, "buySuccessListener get response failed - json exception");
                }
            }
        }
    };

    private com.volley.Response.Listener<JSONObject> downloadLinkSuccessListener = new com.volley.Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String extraData) {
            if (getActivity() != null) {
                if (adapterListener != null) {
                    adapterListener.onDestroy2();
                }

                if(extraData!=null) {
                    if(pendingItem!=null&& !pendingItem.packageName.equals(extraData)) {
                        Log.d(TAG, "getDownloadLinkSuccess for PromoteItem but user had canceled it before so remove " + extraData + " & do nothing");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog.setMessage(getResources().getString(R.string.loading));
                        return;
                    }else {
                        if(pendingItem==null){
                            return;
                        }
                    }
                } else {
                    Log.d(TAG, "GetDLOk But extraData is null");
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.setMessage(getResources().getString(R.string.loading));

                if (response != null) {
                    try {
                        if (response.getBoolean("status")) {
                            JSONObject data = response.getJSONObject("data");
                            if(data.has("type")&&data.getString("type").equalsIgnoreCase("MESSAGE")){
                                AppVnApplication.showToast(response.getString("message"),
                                        AppVnApplication.MessageType.INFO);
                                Intent signal=new Intent("download_fail_or_cancel");
                                signal.putExtra("packagename", extraData);
                                getActivity().sendBroadcast(signal);
                                return;
                            } else {
                                String downloadLink = data.getString("download");
                                String type = data.getString("type");
                                Intent mServiceIntent = new Intent(getActivity(), ObserverManager.class);

                                String itemType = null;
                                if (pendingItem.type.equals("android")) {
                                    itemType = "app";
                                } else if (pendingItem.type.equals("comic")) {
                                    itemType = "comic";
                                } else if (pendingItem.type.equals("ebook")) {
                                    itemType = "ebook";
                                } else if (pendingItem.type.equals("film")) {
                                    itemType = "film";
                                } else if (pendingItem.type.equals("banner")) {
                                    itemType = "app";
                                }

                                mServiceIntent.setAction("DOWNLOAD");
                                if (data.has("extras")) {
                                    JSONArray extrasData = data.getJSONArray("extras");
                                    if (extrasData.length() > 0) {
                                        for (int j = 0; j < extrasData.length(); j++) {
                                            String extraDownloadLink = extrasData.getJSONObject(j).getString("download");

                                            Bundle bundleExtras = new Bundle();
                                            bundleExtras.putSerializable("DDATA", new EnqueueDownloadItem(pendingItem.packageName,
                                                    pendingItem.title, pendingItem.avatar, itemType, extraDownloadLink.replace(" ", "%20"), 1, pendingItem.applicationId, "0"));
                                            mServiceIntent.putExtras(bundleExtras);
                                            getActivity().startService(mServiceIntent);
                                            Log.e("TopContentFragment", "sent download data signal");
                                        }
                                    }
                                }

                                EnqueueDownloadItem item = new EnqueueDownloadItem(pendingItem.packageName,
                                        pendingItem.title, pendingItem.avatar, itemType, downloadLink.replace(" ", "%20"), 0, pendingItem.applicationId, "0");

                                if (pendingItem.attach_application_slug != null && !TextUtils.isEmpty(pendingItem.attach_application_slug)) {
                                    Intent loadInfoIntent = new Intent(getActivity(), NotificationService.class);
                                    loadInfoIntent.setAction("_buy_attach_app");
                                    loadInfoIntent.putExtra("slug", pendingItem.attach_application_slug);
                                    loadInfoIntent.putExtra("title", "Application");
                                    loadInfoIntent.putExtra("avatar", pendingItem.attach_application_avatar);
                                    getActivity().startService(loadInfoIntent);
                                }

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("DDATA", item);
                                mServiceIntent.putExtras(bundle);
                                getActivity().startService(mServiceIntent);
                                Log.d(TAG, "sent download file installer & update badge notification signal");
                            }
                        } else {
                            if (response.has("error_code")) {
                                Log.d(TAG, response.toString());
                                int code=response.getInt("error_code");

                                if (code!=1&&code!=0 && response.has("message")) {
                                    AppVnApplication.showToast(response.getString("message"),
                                            AppVnApplication.MessageType.ERROR);
                                }
                            }
                        }

                        pendingItem = null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Get link download fail - JsonException",
                                Toast.LENGTH_LONG).show();
                        pendingItem = null;
                    }
                } else {
                    Toast.makeText(getActivity(), "Get link download fail - JsonResponse is null",
                            Toast.LENGTH_LONG).show();
                    pendingItem = null;
                }
                pendingItem = null;
            }

        }
    };

    private com.volley.Response.ErrorListener downloadLinkErrorListener = new com.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(com.volley.VolleyError error, String packageName) {
            HttpErrorHandler.handleUnauthorized(error);

            if (getActivity() != null && !getActivity().isFinishing()) {
                storesAdapter.notifyDataSetChanged();
            } else {
                return;
            }
            if (error.networkResponse != null) {
                Log.d("getTop", "Error status " + error.networkResponse.statusCode);
            } else {
                if (error.getMessage() != null) {
                    Log.d("getTop", "Error status " + error.getMessage());
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (packageName != null) {
                if (AppVnApplication.getFavoriteSet().contains(packageName)) {
                    AppVnApplication.getFavoriteSet().remove(packageName);
                    Log.d("onErrorResponse", "remove " + packageName + " from removedList");
                    return;
                } else {
                    pendingItem = null;
                }
            }

            Toast.makeText(getActivity(), "Get download link error", Toast.LENGTH_LONG).show();

        }
    };

    @Override
    public void onIndexedUpdate(int index, String value) {
        Log.d(TAG, "onOpenWallCateItem-cateId=" + index);
        Log.d(TAG, "onOpenWallCateItem-cateName=" + value);

        Intent toWallInCatIntent = new Intent(getActivity(), WallInCatActivity.class);
        Bundle extrasWallInCat = new Bundle();
        extrasWallInCat.putInt("catID", index);
        extrasWallInCat.putString("catName", value);
        toWallInCatIntent.putExtras(extrasWallInCat);
        startActivity(toWallInCatIntent);
    }

    @Override
    public void onWallpapersLoaded(ArrayList<DownloadItem> wallpapers, Bitmap previewBitmap) {
        AppVnApplication.setWallpapers(wallpapers);
        AppVnApplication.setPreviewBitmap(previewBitmap);

        Intent toViewerIntent = new Intent(getActivity(), WallpaperFullActivity.class);
        Bundle extrasViewer = new Bundle();
        extrasViewer.putInt("index", 0);
        extrasViewer.putString("tab", "home promote");
        toViewerIntent.putExtras(extrasViewer);
        startActivity(toViewerIntent);
    }

    private void registerReceivers() {
        appUpdateListener = new MessageListener() {
            @Override
            public void onMessage(String moreData) {
                if(updatesView != null && updatesLoaded == false) {
                    if (!TextUtils.isEmpty(moreData) && getActivity() != null && !getActivity().isFinishing()) {
                        try {
                            Log.d(TAG, "executing data update from receiver");
                            JSONObject json = new JSONObject(moreData);
                            executeDataUpdate(json);
                            updatesLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        return;
                    }
                }
            }
        };
        appUpdateReceiver = new NewAppUpdateReceiver(appUpdateListener);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(appUpdateReceiver, new IntentFilter("_new_app_ud_action"));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_inbox_unread");
        getActivity().registerReceiver(inboxReceiver, intentFilter);
    }

    private class InboxUnreadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("user_inbox_unread") && inboxText != null) {
                if(AppVnApplication.unreadMessageCount > 0) {
                    String unreadNum = "<font color='red'>" + AppVnApplication.unreadMessageCount + "</font>";
                    String title = getString(R.string.notice_user_inbox, unreadNum);
                    inboxText.setText(Html.fromHtml(title), TextView.BufferType.SPANNABLE);
                    inboxText.setVisibility(View.VISIBLE);
                } else {
                    inboxText.setVisibility(View.GONE);
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void onContentToggled(long downloadId, boolean isPausedByUser) {
        Intent mServiceIntent = new Intent(activity, ObserverManager.class);
        if (isPausedByUser) {
            mServiceIntent.setAction("DOWNLOAD_PAUSE");
        } else {
            mServiceIntent.setAction("DOWNLOAD_RESUME");
        }
        mServiceIntent.putExtra("download_id", downloadId);
        activity.startService(mServiceIntent);
    }

    @Override
    public void onPreviewReady(String pkg) {
        Intent launchIntent = activity.getPackageManager()
                .getLaunchIntentForPackage(pkg);
        try {
            activity.startActivity(launchIntent);
        } catch (Exception ex) {
        }
    }

    @Override
    public void installApk(String apk) {
        AppUtil.installApk(getActivity(), apk);
    }

    @Override
    public void onNoAction() {
    }

    // True when no date is stored yet or the stored date has passed; stores the current date then.
    private boolean shouldRefreshPromotes() {
        boolean shouldRefresh = false;
        String es = AppVnApplication.getPrefs().getString(
                "_pspm", "");
        if (TextUtils.isEmpty(es)
                || SessionManager.isDateBeforeToday(SessionManager.formatDate(Long
                .parseLong(es)))) {
            shouldRefresh = true;
            AppVnApplication
                    .getPrefs()
                    .edit()
                    .putString("_pspm",
                            SessionManager.currentTimeString()).commit();
        }

        return shouldRefresh;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerHeight = getResources().getDimensionPixelSize(
                R.dimen.height_detail_header);
        availableHeight = AppUtil.computeAvailableHeight(getActivity(),
                scrollOffsetHeader);

        if (scrollView instanceof ParallaxScrollView) {
            scrollView.setOnScrollChangedListener(this);
        }
        retryButton.setOnClickListener(this);
        downloadText.setOnClickListener(this);

        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                promoteManager.cancelRequest(downloadTag);
                if (storesAdapter != null) {
                    storesAdapter.notifyDataSetChanged();
                }
            }
        });

        loadCachedUpdates();

        IntentFilter statusIntentFilter = new IntentFilter();
        statusIntentFilter.addAction("download_progressing");
        statusIntentFilter.addAction("download_fail_or_cancel");
        statusIntentFilter.addAction("download_complete");

        getActivity().registerReceiver(downloadProgressReceiver, statusIntentFilter);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPromotes();
            }
        }, 10);

        registerConnectivityReceiver();
    }

    @Override
    public void onScrollChanged(Object source, int scrollX, int scrollY, int oldX, int oldY) {
        previousScrollY = oldY;
        currentScrollY = scrollY;

        if(tabsHeight == 0) {
            actionBarHeight = toolbarsLayout.getHeight();
            bannerHeight = bannerText.getHeight();
            tabsHeight = tabsText.getHeight();
            Log.i("Measure", "actionBar:" + actionBarHeight +", banner:" + bannerHeight
                    + ", tab:" + tabsHeight);
        }
        if(scrollY >= 0) {
            Log.i("info", "Translate yDistance = " + scrollY + ", oldYDistance = " + oldY);
            onScrollDelta(scrollY, oldY);
            translateTabs(scrollY, oldY);
        }
    }

    private void onScrollDelta(int oldYDistance, int yDistance) {
        if (oldYDistance > yDistance) {
            translateToolbar(yDistance - oldYDistance, true);
        } else if (oldYDistance < yDistance) {
            translateToolbar(yDistance - oldYDistance, false);
        }
    }

    private void translateBanner(int oldYDistance, int yDistance) {
        translateBannerBy(yDistance - oldYDistance);
    }

    private void translateTabs(int oldYDistance, int yDistance) {
        translateTabsBy(yDistance - oldYDistance);
    }

    private void translateToolbar(int delta, boolean goingUp) {
        if(goingUp) {
            delta = delta / 2;
        }
        scrollingUp = goingUp;
        if (firstScroll) {
            viewDownFling = goingUp;
            firstScroll = false;
        }
        if(toolbarOffset >= 0 && !goingUp) {
            toolbarOffset = 0;
        } else if(toolbarOffset <= -actionBarHeight && goingUp) {
            toolbarOffset = -actionBarHeight;
        } else {
            toolbarOffset = toolbarOffset + delta;
        }
        ViewTranslation.setTranslationY(toolbarsLayout, toolbarOffset);
    }

    private void translateBannerBy(int delta) {
        delta = delta / 2;

        if(bannerOffset >= 0 && !scrollingUp) {
            bannerOffset = 0;
        } else if(bannerOffset <= -(actionBarHeight + bannerHeight) && scrollingUp) {
            bannerOffset = -(bannerHeight + actionBarHeight);
        } else {
            bannerOffset += delta;
        }
        ViewTranslation.setTranslationY(bannerText, bannerOffset);
    }

    private void translateTabsBy(int delta) {
        if(tabsOffset >= 0 && !scrollingUp) {
            tabsOffset = 0;
        } else if(tabsOffset <= -(actionBarHeight + bannerHeight + tabsHeight) && scrollingUp) {
            tabsOffset = -(bannerHeight + actionBarHeight + tabsHeight);
        } else if(tabsOffset >= -bannerHeight && currentScrollY > bannerHeight && !scrollingUp) {
            // No translate tabs
            Log.i("Translate", "Translate tabs - NO. Waiting for banner");
            return;
        } else {
            tabsOffset += delta;
        }
        Log.i("Translate", "Translate tabs:" + tabsOffset);
        ViewTranslation.setTranslationY(tabsText, tabsOffset);
    }

    @Override
    public void onScrollRelease() {
        Log.i("Fragment", "onScrollRelease");
        firstScroll = true;
        settleDownPosition();
    }

    private void settleDownPosition() {
        Log.i("Fragment", "settleDownPosition");
        if ((toolbarOffset >= -actionBarHeight / 2)
                && currentScrollY >= actionBarHeight) {
            toolbarOffset = 0;
            ViewTranslation.setTranslationY(toolbarsLayout, toolbarOffset);
        } else if ((toolbarOffset < -actionBarHeight / 2)
                && currentScrollY >= actionBarHeight) {
            toolbarOffset = -actionBarHeight;
            ViewTranslation.setTranslationY(toolbarsLayout, toolbarOffset);
        } else if (currentScrollY < actionBarHeight) {
            toolbarOffset = 0;
            ViewTranslation.setTranslationY(toolbarsLayout, toolbarOffset);
        }
    }

    private void settleDownTabs() {
        if(tabsOffset >= -bannerHeight && currentScrollY > bannerHeight && !scrollingUp && tabsOffset != -bannerHeight) {
            tabsOffset = -bannerHeight;
            ViewTranslation.setTranslationY(tabsText, tabsOffset);
            Log.i("Translate", "Translate tabs settleDownTabsPosition.");
        } else {
            Log.i("Translate", "Translate tabs NO settleDownTabsPosition. maxMoveTabs:" + tabsOffset);
        }
    }

    @Override
    public void onFlingEnd() {
        Log.i("Fragment", "onFlingEnd maxMoveTabs " + tabsOffset + ", viewDownFling:" + viewDownFling);
        settleDownPosition();
        if(tabsOffset < -(actionBarHeight + bannerHeight + 10)
                && tabsOffset > -(actionBarHeight + bannerHeight + tabsHeight)
                && viewDownFling) {
            tabsOffset = -(bannerHeight + actionBarHeight + tabsHeight);
            Log.i("Translate", "Translate tabs for settle down:" + tabsOffset);
            ViewTranslation.setTranslationY(tabsText, tabsOffset);
        }
    }

    private class DownloadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (storesAdapter == null || (storesAdapter != null && storesAdapter.getCount() == 0)) {
                return;
            } else {
                if (intent.getAction().equals("download_progressing")) {
                    long total = intent.getLongExtra("max", 0);
                    long progress = intent.getLongExtra("progress", 0);
                    storesAdapter.onProgressUpdated(progress, total, intent.getStringExtra("packagename"));
                } else if (intent.getAction().equals("download_complete") || intent.getAction().equals("download_fail_or_cancel")) {
                    storesAdapter.onMessageReceived(intent.getStringExtra("packagename"));
                    Log.d("HomePromoteReceiver", "action:" + intent.getAction() + ",pkg:" + intent.getStringExtra("packagename"));
                    if (intent.getAction().equals("download_complete")) {
                        if (updateItemFirst != null && updateItemFirst.getTag() != null && updateItemFirst.getTag().toString() != null && updateItemFirst.getTag().toString().equals(intent.getStringExtra("packagename"))) {
                            updateItemFirst.setVisibility(View.GONE);
                            AppVnApplication.updateCount = AppVnApplication.updateCount - 1;
                            updateHeaderTitle.setText(getResources().getString(R.string.updateHeder, AppVnApplication.updateCount).toLowerCase(Locale.US));
                        }
                        if (updateItemSecond != null && updateItemSecond.getTag() != null && updateItemSecond.getTag().toString() != null && updateItemSecond.getTag().toString().equals(intent.getStringExtra("packagename"))) {
                            updateItemSecond.setVisibility(View.GONE);
                            AppVnApplication.updateCount = AppVnApplication.updateCount - 1;
                            updateHeaderTitle.setText(getResources().getString(R.string.updateHeder, AppVnApplication.updateCount));
                        }
                        if (updateItemThird != null && updateItemThird.getTag() != null && updateItemThird.getTag().toString() != null && updateItemThird.getTag().toString().equals(intent.getStringExtra("packagename"))) {
                            updateItemThird.setVisibility(View.GONE);
                            AppVnApplication.updateCount = AppVnApplication.updateCount - 1;
                            updateHeaderTitle.setText(getResources().getString(R.string.updateHeder, AppVnApplication.updateCount));
                        }
                    }
                }
            }
        }
    }
}
