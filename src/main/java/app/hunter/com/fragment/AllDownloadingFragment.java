/*
 * Shows the device's running downloads and its queued (enqueue) downloads as one list, plus an
 * optional promo banner and an ad banner. The list is rebuilt from static download records in
 * AppVnApplication and from enqueue rows stored through AppDatabaseHelper. Broadcast receivers
 * registered in onViewCreated update progress, drop finished rows and refresh the badge count, and
 * they are unregistered in onDestroyView. Pause, resume, delete and cancel choices made on rows
 * become intents sent to the ObserverManager service. onCreate must run initialize before
 * onViewCreated registers the receiver it builds, and onCreateView must create the views before
 * any refresh touches headerText or the list view.
 */
package app.hunter.com.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.adapter.DownloadAdapter;
import app.hunter.com.adapter.DownloadingListItem;
import app.hunter.com.adapter.EnqueueListItem;
import app.hunter.com.adapter.ListRow;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.AppDatabaseHelper;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.TraceLog;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.films.model.Banner;
import app.hunter.com.listeners.BannerListListener;
import app.hunter.com.listeners.DownloadRequestListener;
import app.hunter.com.listeners.DualStringListener;
import app.hunter.com.listeners.IndexListener;
import app.hunter.com.listeners.LongStringListener;
import app.hunter.com.listeners.PlaybackListener;
import app.hunter.com.listeners.ResultListener;
import app.hunter.com.listeners.RetryListener;
import app.hunter.com.model.DownloadingItem;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.network.ApiManager;
import app.hunter.com.network.RequestManager;
import app.hunter.com.receiver.UpdateBageDownloadReceiver;
import app.hunter.com.receiver.UpdateDownloadingListReceiver;
import app.hunter.com.view.AlertHelper;
import app.hunter.com.view.LargeAdImageView;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.volley.Response;
import com.volley.VolleyError;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are built with this fragment as their listener, so row events (text taps, playback changes,
 * long-press cancels, enqueue requests) come back to the callback methods below.
 */
public class AllDownloadingFragment extends BaseFragment2 implements ResultListener, DownloadRequestListener,
        LongStringListener, PlaybackListener
{
    /**
     * Name of the app-private file holding the serialized banner list; persistBanners writes it
     * and loadCachedBanners reads it back when no banner is in memory.
     */
    public static String BANNER_CACHE_FILE = "dlcbanns";

    /**
     * Request code handed to ConfirmDialogs in confirmDelete and matched again in
     * onPositiveButtonClicked, so only the delete confirmation triggers the cancel logic.
     */
    public static final int DELETE_REQUEST_CODE = 10;
    public static final  int OTHER_REQUEST_CODE = 11;

    /**
     * Registered in onViewCreated for the progress, complete and fail-or-cancel actions;
     * unregistered in onDestroyView.
     */
    private DownloadProgressReceiver downloadProgressReceiver = new DownloadProgressReceiver();
    /**
     * Registered for "_notify_dl_enqueue" so a queue change prompts updateServiceState.
     */
    private EnqueueNotifyReceiver enqueueNotifyReceiver = new EnqueueNotifyReceiver();
    /**
     * Snapshot read once in onViewCreated and only while enqueue is enabled; refreshEnqueueList
     * builds its enqueue rows from this snapshot, while refreshDownloadList reads the repository
     * again.
     */
    private ArrayList<EnqueueDownloadItem> enqueueItems = new ArrayList<>();
    /**
     * Created lazily by getBannerListener or onViewCreated, whichever runs first; persistBanners
     * forwards freshly fetched banners to it before caching them.
     */
    private BannerListListener bannerListener; //for current download screen
    /**
     * Built in onViewCreated and passed to every EnqueueListItem, so it has to exist before
     * refreshEnqueueList creates those rows.
     */
    private DualStringListener cancelListener;

    /**
     * Held so onDestroyView can destroy the Heyzap view created by loadHeyzapBanner.
     */
    private BannerAdView heyzapBannerView;
    /**
     * Held so onDestroyView can destroy the most recent Facebook banner built by
     * loadFacebookBanner.
     */
    private AdView facebookBannerView;
    private NativeContentAdView nativeContentAdView;
    /**
     * Takes an IndexListener but keeps nothing; badge updates in this fragment arrive through
     * badgeDownloadReceiver.
     */
    public void onBadgeListenerAttached(IndexListener listener) {

    }

    /**
     * Kept from onCreateView because refreshEnqueueList builds a new DownloadAdapter each time and
     * needs the inflater.
     */
    private LayoutInflater inflater;
    /**
     * Looked up from the layout by loadMoPubBanner; the failure handlers of the other networks
     * hide it, and onDestroyView destroys it.
     */
    private MoPubView moPubView;

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Reacts to download service broadcasts: on progress it stores the new value and redraws the
     * list; on completion or failure it removes one matching row and refreshes count, service
     * state and banner.
     */
    private class DownloadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TraceLog.info("DownloadProgressReceiver-action=" + intent.getAction());
            // The receiver is registered only after onCreateView built the adapter, so this guard
            // covers broadcasts that arrive once the adapter is gone or not yet set.
            if (downloadAdapter == null) {
                TraceLog.info("DownloadProgressReceiver-adapter-null");
                return;
            } else {
                if (downloadAdapter.getCount() == 0)
                    TraceLog.info("DownloadProgressReceiver-adapter-count=0");
            }

            // Each activeDownloads entry has the form "package@id". An entry matches when it
            // contains the broadcast package followed by "@" and is not already replaced by "@@@".
            if (intent.getAction().equals("download_progressing")) {
                if(ObserverManager.activeDownloads != null && ObserverManager.activeDownloads.size() > 0) {
                    // The value is read from the "max" extra, defaults to 0 and is cast to int
                    // below, so values past the int range wrap.
                    long progress = intent.getLongExtra("max", 0);
                    String packageName = intent.getStringExtra("packagename");

                    // The loop keeps going after a match, so every unprocessed entry for the
                    // package is updated in a single broadcast.
                    for(int i = 0; i<ObserverManager.activeDownloads.size();i++){

                        if (ObserverManager.activeDownloads.get(i).contains(packageName + "@")
                                && !ObserverManager.activeDownloads.get(i).contains("@@@")) {
                            // The id is everything after the first "@": "com.example.app@42" gives
                            // 42. Anything non-numeric there throws NumberFormatException out of
                            // onReceive.
                            int downloadId = Integer.parseInt(ObserverManager.activeDownloads.get(i)
                                    .substring(ObserverManager.activeDownloads.get(i).indexOf("@") + 1));
                            ObserverManager.downloadHelper.updateDownloadProgress(downloadId, (int) progress);
                            ObserverManager.activeDownloads.set(i, "@@@"); //mark this download so it won't be processed again
                        }
                    }
                }

                // Called even when no entry matched, so rows re-read whatever progress the
                // download helper holds.
                downloadAdapter.notifyDataSetChanged();
            } else if(intent.getAction().equals("download_complete")
                    ||intent.getAction().equals("download_fail_or_cancel")){
                // Removes at most one row and then stops: the first DownloadingListItem whose
                // package equals the broadcast package, or the first enqueue row whose package
                // already has a record in downloadDataByPackage. Any row that is not a
                // DownloadingListItem is cast to EnqueueListItem, so the list must hold only these
                // two types.
                for (int i = 0; i < listItems.size(); i++) {
                    if (listItems.get(i) instanceof DownloadingListItem) {
                        if (((DownloadingListItem) listItems.get(i)).item.packageName.equals(intent.getStringExtra("packagename"))) {
                            listItems.remove(i);
                            Log.i(logTag,"DownloadProgressReceiver remove downloading item");
                            break;
                        }
                    }else{
                        if(((EnqueueListItem) listItems.get(i)).item.packageName!=null&&AppVnApplication.downloadDataByPackage.containsKey(((EnqueueListItem) listItems.get(i)).item.packageName)) {
                            listItems.remove(i);
                            Log.i(logTag,"DownloadProgressReceiver remove enqueue item");
                            break;
                        }
                    }
                }
                // After removal the adapter gets the list, the header count is redrawn, and
                // updateServiceState can start the next queued download when no running row is
                // left.
                downloadAdapter.setItems(listItems);
                showDownloadCount();
                updateServiceState();
                // The promo banner is considered only when the list is empty; any remaining row
                // hides it.
                if(listItems.size()==0) {
                    updateBannerVisibility();
                } else if(bannerImage != null){
                    bannerImage.setVisibility(View.GONE);
                }
            }
        }
    }

    private Typeface typeface;
    private String selectedItem;


    private ListView downloadingListView, enqueueListView;
    private DownloadAdapter downloadAdapter;
    private TextView headerText;
    private View headerView;
    private ViewGroup footerView;
    private Set<Long> selectedIds = new HashSet<Long>();
    private AppDatabaseHelper enqueueRepository;

    /**
     * Combined rows: running downloads first, then queued ones. The refresh methods replace this
     * reference with a new list, so the adapter must be handed it again through setItems or be
     * rebuilt.
     */
    private ArrayList<ListRow> listItems = new ArrayList<ListRow>();//總List
    /**
     * Mirrors listItems.size() after each showDownloadCount call and feeds the header text.
     */
    private int downloadCount;
    private ArrayList<DownloadingItem> downloadingItems = new ArrayList<DownloadingItem>();

    /**
     * Set true in onPause and false in onResume; while true, the retry listener skips pruning
     * enqueue rows but still refreshes adapter and count.
     */
    private boolean isPaused = false;
    /**
     * Captured when the fragment object is built; refreshDownloadList compares it with the new row
     * count and broadcasts a badge update only when the two differ.
     */
    private int lastTotalDownloads = AppVnApplication.totalDownloads;

    /**
     * Built in initialize around downloadListUpdateListener and registered in onViewCreated for
     * "_ud_dl_list".
     */
    private UpdateDownloadingListReceiver downloadingListReceiver;
    private RetryListener downloadListUpdateListener;

    private LargeAdImageView bannerImage;
    private TextView bannerText;
    private ApiManager apiClient;
    private Banner currentBanner;
    private AppEventsLogger eventLogger;
    private ArrayList<ListRow> removedItems;
    /**
     * Registered for the badge action that refreshDownloadList itself broadcasts, so a count
     * change here also triggers refreshEnqueueList.
     */
    private UpdateBageDownloadReceiver badgeDownloadReceiver;
    private IndexListener badgeUpdateListener;
    private NativeAppInstallAdView nativeAppInstallAdView;

    /**
     * Creates the fragment with a single argument, "from" set to 1, in its bundle.
     */
    public static AllDownloadingFragment newInstance() {
        AllDownloadingFragment fragment = new AllDownloadingFragment();
        Bundle args = new Bundle();
        args.putInt("from", 1);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Returns the shared banner listener, creating it on first call. It ignores empty or null
     * lists and calls made while detached; otherwise the first banner becomes currentBanner and
     * displayBanners decides whether it is shown.
     */
    public BannerListListener getBannerListener() {
        if(bannerListener == null) {
            bannerListener = new BannerListListener() {
                @Override
                public void onBannersLoaded(ArrayList<Banner> banners) {
                    Log.i("responseSuccessListener", "getBannerSuccessListener-onDisplayBanners");
                    if(banners != null && banners.size() >0 && getActivity() != null) {
                        currentBanner = banners.get(0);
                        displayBanners(banners);
                    }
                }
            };
        }
        return bannerListener;
    }

    /**
     * Rebuilds the list from the current downloads kept in AppVnApplication and the stored enqueue items.
     * */
    private void refreshDownloadList(){
        // With at least one download record, running rows are rebuilt from the parallel static
        // lists; otherwise only queued rows are listed.
        if(AppVnApplication.downloadDataByPackage!=null&&AppVnApplication.downloadDataByPackage.size() > 0){
            listItems = new ArrayList<ListRow>();
            ArrayList<String> removedDownloadIDs = new ArrayList<String>();
            // A non-empty downloadingIds makes the loop read records from downloadDataById by id
            // and stop at the shorter of the two lists. For example, 3 ids and 2 packages give
            // size 2, so index i is valid in both lists. With no ids, records are read from
            // downloadDataByPackage and the loop covers every package.
            boolean usePackageNameList = AppVnApplication.downloadingIds.size()>0;
            int size;
            if(usePackageNameList)
                size = Math.min(AppVnApplication.downloadingIds.size(), AppVnApplication.downloadingPackages.size());
            else
                size = AppVnApplication.downloadingPackages.size();
            for (int i = 0; i < size; i++) {
                DownloadingItem item = new DownloadingItem();
                String data=null;
                if(usePackageNameList) {
                    data = AppVnApplication.downloadDataById.get(AppVnApplication.downloadingIds.get(i));
                }else{
                    data = AppVnApplication.downloadDataByPackage.get(AppVnApplication.downloadingPackages.get(i));
                }
                // Keys without a record are gathered and removed after the loop rather than inside
                // it, so the indexes used for both parallel lists stay aligned during iteration.
                if(data==null){
                    if(usePackageNameList)
                        removedDownloadIDs.add(AppVnApplication.downloadingIds.get(i));
                    else
                        removedDownloadIDs.add(AppVnApplication.downloadingPackages.get(i));
                }else{
                    String[] dataArgs = data.split("@");
                    item.title = dataArgs[4];
                    item.downloadId = Long.parseLong(dataArgs[2]);
                    item.totalBytes = Long.parseLong(dataArgs[1]);
                    item.currentBytes = Long.parseLong(dataArgs[0]);
                    item.status = Integer.parseInt(dataArgs[3]);
                    item.icon = dataArgs[5];
                    item.mineType = dataArgs[6];
                    // The package comes from downloadingPackages at the same index even when the
                    // record was found by id. packageNameAll joins package and id, so "com.a" with
                    // id 7 becomes "com.a7".
                    item.packageName = AppVnApplication.downloadingPackages.get(i);
                    item.packageNameAll = item.packageName + item.downloadId;
                    downloadingItems.add(item);
                    // This fragment is passed for three listener parameters of the row, so the
                    // row's callbacks land in this class.
                    DownloadingListItem downloadingItem =  new DownloadingListItem(getActivity(), item, this, this, this, typeface);
                    listItems.add(downloadingItem);
                }
            }

            // removeAll drops every equal entry, so duplicated keys without data all disappear
            // from the chosen list.
            if(usePackageNameList) {
                //remove incorrect item (if any)
                AppVnApplication.downloadingIds.removeAll(removedDownloadIDs);
            } else {
                //remove incorrect item (if any)
                AppVnApplication.downloadingPackages.removeAll(removedDownloadIDs);
            }
            // Queued rows are appended after the running ones, read fresh from the repository and
            // filtered by isDuplicateEnqueue against rows already added.
            if(!AppVnApplication.enqueueDisabled){
                ArrayList<EnqueueDownloadItem> enqueueItems = enqueueRepository.getAllEnqueueDownloads();
                for(int i = 0;i<enqueueItems.size();i++){
                    EnqueueListItem listItem = new EnqueueListItem(getActivity(),enqueueItems.get(i),cancelListener,this);
                    if(!isDuplicateEnqueue(listItem))
                        listItems.add(listItem);
                }
            }
        }else{
            // No running downloads: the list is cleared and refilled with queued rows only. When
            // enqueueDisabled is set, listItems is left unchanged.
            if(!AppVnApplication.enqueueDisabled){
                listItems.clear();
                ArrayList<EnqueueDownloadItem> enqueueItems = enqueueRepository.getAllEnqueueDownloads();
                for(int i = 0;i<enqueueItems.size();i++){
                    EnqueueListItem listItem = new EnqueueListItem(getActivity(),enqueueItems.get(i),cancelListener,this);
                    //remove duplication
                    if(!isDuplicateEnqueue(listItem))
                        listItems.add(listItem);
                }
            }
        }
        // The adapter is null before onCreateView; the list is still built so the count and badge
        // logic below run.
        if(downloadAdapter != null) {
            downloadAdapter.setItems(listItems);
        }
        // Publishes the row count globally; displayBanners reads it back to decide banner
        // visibility.
        AppVnApplication.totalDownloads =listItems.size();
        showDownloadCount();

        // The broadcast goes out only when the count changed. This fragment's own
        // badgeDownloadReceiver listens for that action, so a change also leads to
        // refreshEnqueueList.
        if(lastTotalDownloads != listItems.size()) {
            //update total download for badge
            Intent updateBadgeIntent = new Intent("_id.apptoko.com.ud_bdl");
            updateBadgeIntent.putExtra("total_download",listItems.size());
            // Needs an attached activity; getActivity() here is not null-checked.
            getActivity().sendBroadcast(updateBadgeIntent);
            lastTotalDownloads = listItems.size();
        }
        // An empty list lets the promo banner be considered; otherwise it is hidden.
        if(listItems.size() == 0) {
            updateBannerVisibility();
        }else if(bannerImage != null){
            bannerImage.setVisibility(View.GONE);
        }
    }
    /**
     * Checks whether an equal enqueue item is already in the list
     * */
    private boolean isDuplicateEnqueue(EnqueueListItem listItem){
        // Only rows whose view type is the ENQUEUE ordinal are compared. A row counts as a
        // duplicate when its image string is equal and the file names AppUtil.getFileName takes
        // from the two links match ignoring case. Each call scans the whole list, so adding n
        // queued rows costs about n squared comparisons.
        boolean duplicate = false;
        for(int j=0;j<listItems.size();j++){
            if(listItems.get(j).getViewType() == DownloadAdapter.DownloadState.ENQUEUE.ordinal()){
                EnqueueListItem enqueue = (EnqueueListItem) listItems.get(j);
                if(enqueue.item.getImg().equals(listItem.item.getImg())&&
                        AppUtil.getFileName(enqueue.item.getLink()).equalsIgnoreCase(AppUtil.getFileName(listItem.item.getLink()))){
                    duplicate = true;
                    break;
                }
            }
        }
        return duplicate;
    }

    private String formatDownloadCount(int count) {
        // Formats the header through a string resource that takes the count as its argument.
        return getString(R.string.number_current_downloading, count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initialize runs here, before any view exists, so the typeface, receivers, API client and
        // repository are ready for onCreateView and onViewCreated.
        super.onCreate(savedInstanceState);
        /**For base fragment*/
        initialize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with a null parent, so the root layout params come from the fragment container
        // when it is attached.
        rootView = inflater.inflate(R.layout.fragment_all_downloading, null);
        headerView = inflater.inflate(R.layout.download_header_layout, null);
        nativeAppInstallAdView = (NativeAppInstallAdView)rootView.findViewById(R.id.downloading_native_install);
        nativeContentAdView = (NativeContentAdView)rootView.findViewById(R.id.downloading_native_content);
        headerText = (TextView) rootView.findViewById(R.id.headerTextView);
        downloadingListView = (ListView) rootView.findViewById(R.id.list_downloading);
        // The ListView shows the empty view on its own whenever the adapter has no rows.
        downloadingListView.setEmptyView(rootView.findViewById(R.id.empty_downloading));
        enqueueListView = (ListView)rootView.findViewById(R.id.list_enqueue_download);
        bannerText = (TextView)rootView.findViewById(R.id.bannerText);
        bannerImage = (LargeAdImageView)rootView.findViewById(R.id.bannerImage);
        headerText.setText(formatDownloadCount(downloadCount));
        // The header goes on enqueueListView and is not selectable; the item rows themselves go
        // into downloadingListView.
        enqueueListView.addHeaderView(headerView,null, false);
        // First adapter over the current list; refreshEnqueueList swaps in a new adapter at the
        // end of onViewCreated.
        downloadAdapter = new DownloadAdapter(getActivity(), inflater, listItems);
        downloadingListView.setAdapter(downloadAdapter);
        eventLogger = AppEventsLogger.newLogger(getActivity());
        // Runs last because initAds looks up ad containers inside rootView.
        initAds();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the snapshot that refreshEnqueueList below uses; with enqueue disabled it stays
        // the empty list it started as, so no queued rows appear from it.
        if(!AppVnApplication.enqueueDisabled) {
            enqueueItems = enqueueRepository.getAllEnqueueDownloads();
        }
        if(bannerListener == null) {
            bannerListener = new BannerListListener() {
                @Override
                public void onBannersLoaded(ArrayList<Banner> banners) {
                    if(banners != null && banners.size() >0 && getActivity() != null) {
                        currentBanner = banners.get(0);
                        displayBanners(banners);
                    }
                }
            };
        }
        // Created before refreshEnqueueList at the end of this method, since every queued row gets
        // this listener; it opens the cancel confirmation for the slug and app name it receives.
        cancelListener = new DualStringListener() {
            @Override
            public void onStringPair(String slug, String appName) {
                showCancelConfirm(slug,appName);
            }
        };
        // These receivers were built in initialize during onCreate; registering them here pairs
        // with the unregister calls in onDestroyView.
        getActivity().registerReceiver(downloadingListReceiver, new IntentFilter("_ud_dl_list"));
        getActivity().registerReceiver(enqueueNotifyReceiver,new IntentFilter("_notify_dl_enqueue"));

        // Banner tap: reports the click to analytics and the app event logger, tells the API about
        // the banner URL, then opens the banner's item screen. It relies on currentBanner, which
        // the display methods set before making the banner visible.
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppVnApplication.getTracker() != null)
                    AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("BANNER ACTIONS")
                            .setAction("Click banner in downloading screen")
                            .setLabel("banner image")
                            .build());
                if(eventLogger != null) {
                    eventLogger.logEvent("Android-click-banner-at-dling-screen");
                }
                apiClient.trackClick(currentBanner.getUrl());
                Intent goToScreen = new Intent(getActivity(),ItemBrokerActivity.class);
                goToScreen.putExtra("_store_", "apps");
                goToScreen.putExtra("_prev_scr", "/AllDownloading");
                goToScreen.putExtra("application_id",currentBanner.getSlug());
                goToScreen.putExtra("_key_referer","ads");
                goToScreen.putExtra("from",2);
                goToScreen.putExtra("_auto_ins",0);
                startActivity(goToScreen);
            }
        });
        // Takes a snapshot of active "package@id" entries only while a download is executing and a
        // helper exists; otherwise null makes the progress receiver skip its id lookup.
        if(ObserverManager.executingDownload && ObserverManager.downloadHelper != null)
            ObserverManager.activeDownloads = ObserverManager.downloadHelper.getActiveDownloads();
        else
            ObserverManager.activeDownloads = null;

        // One receiver handles all three download actions; onReceive branches on the action
        // string.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download_progressing");
        intentFilter.addAction("download_fail_or_cancel");
        intentFilter.addAction("download_complete");
        getActivity().registerReceiver(downloadProgressReceiver, intentFilter);

        // Any badge broadcast, including the one refreshDownloadList sends, rebuilds the list from
        // the stored snapshot.
        badgeUpdateListener = new IndexListener() {
            @Override
            public void onIndexChanged(int totalDownload) {
                TraceLog.error("onUpdateBadgeDownload-totalDownload=" + totalDownload);
                refreshEnqueueList();
            }
        };
        badgeDownloadReceiver = new UpdateBageDownloadReceiver(badgeUpdateListener);

        getActivity().registerReceiver(badgeDownloadReceiver, new IntentFilter("_id.apptoko.com.ud_bdl"));
        // First build of the list once the listeners and the enqueue snapshot are in place.
        refreshEnqueueList();
    }
    @Override
    protected void initialize() {
        // Uses the activity field of the base class, so the base class must have set it by
        // onCreate.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
        // Runs on "_ud_dl_list": unless paused, it removes the first queued row whose package
        // already has a running record, then hands the list to the adapter and updates the count
        // in either case.
        downloadListUpdateListener = new RetryListener(){
            @Override
            public void onRetry() {
                if(!isPaused) {
                    Log.e(logTag, "got requestUpdateDownloadingList ");
                    for (int i = 0; i < listItems.size(); i++) {
                        if (listItems.get(i) instanceof EnqueueListItem) {
                            if (((EnqueueListItem) listItems.get(i)).item.packageName!=null
                                    &&AppVnApplication.downloadDataByPackage.containsKey(((EnqueueListItem) listItems.get(i)).item.packageName)) {
                                listItems.remove(i);//just remove enqueue item from list
                                Log.e(logTag,"DownloadProgressReceiver remove enqueue download due to already started");
                                break;
                            }
                        }
                    }
                }
                downloadAdapter.setItems(listItems);
                showDownloadCount();
            }
        };
        // The receiver owns the retry listener; registering it happens later in onViewCreated.
        downloadingListReceiver = new UpdateDownloadingListReceiver(downloadListUpdateListener);

        // ApiManager is a shared instance initialised with this activity; requestBanners and the
        // banner tap use it.
        apiClient = ApiManager.getInstance().init(getActivity(), "apiKey");
        enqueueRepository = new AppDatabaseHelper(getActivity());
    }
    /**
     * Rebuilds the list from scratch with a new adapter, replacing the one set in onCreateView,
     * and initialises ObserverManager with the application context. Unlike refreshDownloadList it
     * does not update totalDownloads, broadcast the badge or touch the banner.
     */
    private void refreshEnqueueList(){
        listItems = new ArrayList<ListRow>();
        downloadAdapter = new DownloadAdapter(getActivity(), inflater, listItems);
        downloadingListView.setAdapter(downloadAdapter);
        ObserverManager.initialize(getActivity().getApplicationContext());
        if(AppVnApplication.downloadDataByPackage!=null&&AppVnApplication.downloadDataByPackage.size() >0){
            int size;
            boolean usePackageNameList;
            // If both lists are the same length, records are looked up by id. Otherwise the loop
            // uses the package list's length and looks records up by package.
            if(AppVnApplication.downloadingPackages.size() == AppVnApplication.downloadingIds.size()) {
                size = AppVnApplication.downloadingPackages.size();
                usePackageNameList = true;
            }
            else {
                size = AppVnApplication.downloadingPackages.size();
                usePackageNameList = false;
            }
            for (int i = 0; i < size; i++) {
                DownloadingItem item = new DownloadingItem();
                // With equal lengths, for example 2 packages and 2 ids, both lists are read at the
                // same index; with unequal lengths, records are read by package only.
                String data;
                if (usePackageNameList)
                    data = AppVnApplication.downloadDataById.get(AppVnApplication.downloadingIds.get(i));
                else
                    data = AppVnApplication.downloadDataByPackage.get(AppVnApplication.downloadingPackages.get(i));
                // Unlike refreshDownloadList, a missing record is only skipped here and is not
                // removed from the lists.
                if (data == null)
                    continue;
                // Same seven-field "@" record as in refreshDownloadList, with the same exceptions
                // for short or non-numeric records.
                String[] dataArgs = data.split("@");
                item.title = dataArgs[4];
                item.downloadId = Long.parseLong(dataArgs[2]);
                item.totalBytes = Long.parseLong(dataArgs[1]);
                item.currentBytes = Long.parseLong(dataArgs[0]);
                item.status = Integer.parseInt(dataArgs[3]);
                item.icon = dataArgs[5];
                item.mineType = dataArgs[6];
                item.packageName = AppVnApplication.downloadingPackages.get(i);
                item.packageNameAll = item.packageName + item.downloadId;
                DownloadingListItem downloadingItem = new DownloadingListItem(getActivity(), item, this, this, this, typeface);
                listItems.add(downloadingItem);
            }
        }
        // Queued rows come from the snapshot taken in onViewCreated, so rows added to the
        // repository later appear only after the next refreshDownloadList.
        for(int i = 0;i<enqueueItems.size();i++){
            EnqueueListItem listItem = new EnqueueListItem(getActivity(),enqueueItems.get(i),cancelListener,this);
            //remove duplication
            if(!isDuplicateEnqueue(listItem))
                listItems.add(listItem);
        }
        // The new adapter was built over the same list object, so notifying it is enough to show
        // the rows.
        downloadAdapter.notifyDataSetChanged();
        showDownloadCount();
    }

    /** The header counts the rows: running and queued downloads. */
    private void showDownloadCount() {
        // Needs headerText from onCreateView; calling it before the view exists throws
        // NullPointerException.
        downloadCount = listItems.size();
        headerText.setText(formatDownloadCount(downloadCount));
    }

    @Override
    public void onDestroyView() {

        // Ad views are destroyed before the view hierarchy goes away so their SDKs can release
        // resources.
        if(facebookBannerView != null){
            facebookBannerView.destroy();
        }
        if(moPubView != null){
            moPubView.destroy();
        }
        if(heyzapBannerView != null){
            heyzapBannerView.destroy();
        }
        // Any exception from unregistering, such as a receiver that was never registered, is
        // caught and discarded so teardown continues to super.onDestroyView.
        try {
            getActivity().unregisterReceiver(downloadingListReceiver);
            getActivity().unregisterReceiver(downloadProgressReceiver);
            getActivity().unregisterReceiver(enqueueNotifyReceiver);
            getActivity().unregisterReceiver(badgeDownloadReceiver);
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Only defers to the base class.
        super.onDestroy();
    }


    private void showCancelConfirm(final String packageId, final String removedAppName) {
        // The negative button, labelled as delete, runs the cancel listener; the neutral button
        // just closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.confirm)
                .setMessage(getResources().getString(R.string.cancel_download, removedAppName))
                .setNegativeButton(R.string.delete_download, createCancelListener(packageId))
                .setNeutralButton(R.string.close, createDismissListener()).show();
    }

    private void showTextDialog(String appName) {
        // Shows the app name in a full-screen dialog with a transparent background and the
        // standard dialog animation.
        final Dialog dialog1 = new Dialog(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.text_layout, null);
        TextView titleText = (TextView) dialogView.findViewById(R.id.title);
        titleText.setText(appName);

        // requestFeature has to be called before setContentView, or the platform throws an
        // AndroidRuntimeException.
        dialog1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog1.setContentView(dialogView);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dialog1.show();
    }

    /*
    * Handle readable text event
    * */
    @Override
    public void onResultReceived(String appName) {
        // A row's readable-text event opens the full-screen text dialog for that name.
        showTextDialog(appName);
    }

    /*
     * banner section
     * */
    private ArrayList<Banner> loadCachedBanners() {
        // Returns the cached banner list, or null when detached, when the file is missing or
        // corrupt, on I/O failure, or when the stored class is unknown. Closing the object stream
        // also closes the file stream under it.
        ArrayList<Banner> banners = null;
        ObjectInputStream input = null;
        if(getActivity() != null) {
            try {
                FileInputStream fis = getActivity().openFileInput(BANNER_CACHE_FILE);
                input = new ObjectInputStream(fis);
                // Unchecked cast: whatever was serialized is treated as an ArrayList of Banner.
                banners = (ArrayList<Banner>)input.readObject();
            } catch (FileNotFoundException e) {
                banners = null;
            } catch (StreamCorruptedException e) {
                banners = null;
            } catch (IOException e) {
                banners = null;
            } catch (ClassNotFoundException e) {
                banners = null;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return banners;
    }
    private DialogInterface.OnClickListener createCancelListener(final String packageId) {
        // Confirmed cancel: asks ObserverManager to cancel by package id and then removes the
        // matching queued row from this list at once.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent downloadServiceIntent = new Intent(getActivity(),ObserverManager.class);
                downloadServiceIntent.setAction("DOWNLOAD_CANCEL");
                downloadServiceIntent.putExtra("package_id", packageId);
                getActivity().startService(downloadServiceIntent);
                removeEnqueueItem(packageId);
            }
        };

    }
    private DialogInterface.OnClickListener createDismissListener() {
        // Just dismisses the dialog; no state changes.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };

    }

    private void updateFooterVisibility() {
        // Shows the footer with an animation when at least one id is selected and hides it when
        // none is; the current visibility check makes the animation run only on an actual change.
        // A null footerView makes this a no-op.
        boolean isItemSelected = !selectedIds.isEmpty();
        if(footerView != null) {
            boolean isFooterVisible = (footerView.getVisibility() == ViewGroup.VISIBLE);

            if (isItemSelected && !isFooterVisible) {
                footerView.setVisibility(ViewGroup.VISIBLE);
                footerView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.footer_appear));
            } else if (!isItemSelected && isFooterVisible) {
                footerView.setVisibility(ViewGroup.GONE);
                footerView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.footer_disappear));
            }
        }
    }
    private void clearSelection(long downloadId) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the selected ids as a long array under "selection", which restoreSelection reads
        // back.
        super.onSaveInstanceState(outState);
        outState.putLongArray("selection", getSelectedIds());
    }

    private long[] getSelectedIds() {
        // Copies the set into an array in the set's iteration order, which for a HashSet is
        // unspecified.
        long[] selection = new long[selectedIds.size()];
        int i = 0;
        for (Iterator<Long> iterator = selectedIds.iterator(); iterator.hasNext();) {
            selection[i++] = iterator.next();
        }
        return selection;
    }

    public void restoreSelection(Bundle savedInstanceState) {
        // A null bundle leaves the selection as it is; otherwise the set is replaced with the
        // saved ids and the footer is synced.
        if(savedInstanceState != null) {
            selectedIds.clear();
            for (long id : savedInstanceState.getLongArray("selection")) {
                selectedIds.add(id);
            }
            updateFooterVisibility();
        }
    }
    public void openEbook(String pathName) {
        // When an app can open EPUB files, the book is opened with a view intent; otherwise the
        // user is told no reader exists and offered two readers to install.
        if(AppUtil.canHandleEpub(getActivity(),pathName)) {
            Intent bookIntent = new Intent(Intent.ACTION_VIEW);
            bookIntent.setDataAndType(Uri.parse(pathName),"application/epub+zip");
            bookIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            bookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(bookIntent);
        } else {
            AlertHelper dialogHelper = new AlertHelper(getActivity());
            dialogHelper.showMessageDialog(R.string.no_ebook_reader, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertHelper dialogHelper = new AlertHelper(getActivity());
                    // The two arrays are parallel: the chosen index picks the app id at the same
                    // position in links, which becomes the application_id extra.
                    final String[] options = {"Cool Reader","FB Reader"};
                    final String[] links = {"cooldreader","fbreader"};
                    dialogHelper.showListDialog(R.string.choose_book_reader_app, options, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent goToMarket = new Intent(getActivity(),ItemBrokerActivity.class);
                            goToMarket.putExtra("_store_", "apps");
                            goToMarket.putExtra("_prev_scr", "manage");
                            goToMarket.putExtra("application_id", links[which]);
                            goToMarket.putExtra("_key_referer","direct");
                            startActivity(goToMarket);
                        }
                    });
                }
            });


        }
    }

    @Override
    protected void onActivityReady() {
    }
    @Override
    public void onResume() {
        // Order matters: clear the paused flag, rebuild the list, which also sets the count and
        // badge, then decide on the banner, nudge the service, and fetch fresh banners.
        super.onResume();
        isPaused = false;
        refreshDownloadList();
        updateBannerVisibility();
        updateServiceState();
        requestBanners();
    }

    private void updateServiceState(){
        // Scans for any running row; rows that are not DownloadingListItem are cast to
        // EnqueueListItem.
        if(listItems!=null){
            boolean hasDownloadingItem = false;
            EnqueueListItem item = null;
            for(int i=0;i<listItems.size();i++){
                if(listItems.get(i) instanceof DownloadingListItem){
                    hasDownloadingItem = true;
                }else{
                    if(item==null) {
                        item = (EnqueueListItem) listItems.get(i);
                    }
                }
            }
            // With no running row, including an empty list, the service is started with the
            // enqueue action so it can begin the next queued download.
            if(!hasDownloadingItem){
                Intent goToStartEnqueue = new Intent(getActivity(), ObserverManager.class);
                goToStartEnqueue.setAction(AppConstants.FC_DL_ENQUEUE_KEY);
                getActivity().startService(goToStartEnqueue);
            }
        }
    }
    private void requestBanners() {
        // Asks the API for banners for the downloading screen; results arrive in
        // bannerSuccessListener or bannerErrorListener.
        Log.e("Contentmanager","getBanner-start");
        apiClient.getAllBanners("GBBPADLT", "apps", "downloading_screen", 0, bannerSuccessListener, bannerErrorListener);
    }

    private Response.Listener<JSONObject> bannerSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String tag) {
            if (response != null) {
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        Log.e("responseSuccessListener", "getBanner-getResponse json:" + response.toString());
                        ArrayList<Banner> banners = new ArrayList<Banner>();
                        JSONArray banner_list = response.getJSONArray("data");
                        int numberOfBanners = banner_list.length();
                        for (int i = 0; i < numberOfBanners; i++) {
                            JSONObject bannerObj = banner_list.getJSONObject(i);
                            Banner banner = new Banner();
                            banner.setSlug(bannerObj.getString("slug"));
                            banner.setImage(bannerObj.getString("images"));
                            banner.setName(bannerObj.getString("name"));
                            banner.setUrl(bannerObj.getString("url"));
                            banners.add(banner);
                        }
                        persistBanners(banners);
                    } else {
                        Log.e("responseSuccessListener", "getBanner-get response failed" + response.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("responseSuccessListener", "getBanner-get response failed - json exception");
                }
            }else{
                Log.e("responseSuccessListener", "getBanner-get response failed - json null");
            }
        }
    };

    private Response.ErrorListener bannerErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, String tag) {
            // Logs the HTTP status when a response exists, else the message; the banner state is
            // left unchanged.
            if (error.networkResponse != null) {
                Log.e("responseErrorListener", "getBanner-Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.e("responseErrorListener", "getBanner-Error status " + error.getMessage());
            }

        }
    };
    private void persistBanners(ArrayList<Banner> banners) {
            // Returns when detached or finishing. Otherwise it forwards the banners to
            // bannerListener for display, then overwrites the cache file with them. writeObject
            // needs Banner to be serializable; a failure there is caught as an IOException and
            // only printed.
            Log.e("responseSuccessListener", "getBanner-savefilesCache");
        if(getActivity() == null ||getActivity().isFinishing())
            return;
            if(bannerListener != null){
                Log.e("responseSuccessListener", "getBanner-onDisplayBanners");
                bannerListener.onBannersLoaded(banners);
            }
            if(banners != null)
            {
                ObjectOutputStream output = null;
                try {
                    // MODE_PRIVATE replaces any existing cache file, so the file holds only the
                    // latest banner list.
                    FileOutputStream fos = getActivity().openFileOutput(BANNER_CACHE_FILE, Context.MODE_PRIVATE);
                    output = new ObjectOutputStream(fos);
                    output.writeObject(banners);
                    Log.e("Alldownloading","Saved bann cached!");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

    }
    /**
     * Gates both banner display methods; while false they change nothing.
     */
    private boolean adsEnabled = false;
    private void updateBannerVisibility() {

        if(adsEnabled) {
            if(bannerImage != null && bannerText != null && listItems != null && listItems.size() == 0) {
                if(currentBanner == null) {
                    ArrayList<Banner> banners = loadCachedBanners();
                    if (banners != null && banners.size() > 0) {
                        currentBanner = banners.get(0);
                    }
                }

                if (currentBanner == null) {
                    bannerImage.setVisibility(View.GONE);
                } else {
                    bannerImage.loadImage(currentBanner.getImage(), RequestManager.getImageLoader());
                    bannerImage.setVisibility(View.VISIBLE);
                }
            } else if(bannerImage != null){
                bannerImage.setVisibility(View.GONE);
            }
        }
    }
    private void displayBanners(ArrayList<Banner> banners) {
        // The first banner becomes current; the image is shown when the global total or the local
        // list is zero and hidden otherwise.
        if(adsEnabled){
            if (banners != null) {
                if (banners.size() > 0) {
                    currentBanner = banners.get(0);
                }
            }

            if (bannerImage == null || bannerText == null || listItems == null)
                return;

            if (AppVnApplication.totalDownloads == 0 || listItems.size() == 0) {
                bannerImage.loadImage(currentBanner.getImage(), RequestManager.getImageLoader());
                bannerImage.setVisibility(View.VISIBLE);
            } else {
                bannerImage.setVisibility(View.GONE);
            }

        }
    }

    private int adFallbackIndex = 0;
    /**
     * Names of fallback ad networks in priority order, from SessionManager.getNetworkOrder; each
     * banner failure handler reads the head to pick the next network and then removes it, so every
     * fallback is tried at most once.
     */
    private ArrayList<String> adNetworkPriority = new ArrayList<>();


    @Override
    public void onLongStringEvent(long downloadId, String path) {
        clearSelection(downloadId);
        Intent intent = new Intent("DOWNLOAD_CANCEL");
        intent.putExtra("path", path);
        intent.putExtra("download_id", downloadId);
        intent.setClass(getActivity(), ObserverManager.class);
        intent.putExtra("package_id", AppVnApplication.getCurrentPackageId());
        getActivity().startService(intent);
        AppVnApplication.resetCurrentPackageId();
        updateServiceState();
    }

    @Override
    public void onPlaybackChanged(long downloadId, boolean isPaused, boolean isDeleted, String appName) {
        if (isDeleted) {
            String[] packages = appName.split("@");
            confirmDelete(downloadId,packages[0],packages[1]);
        } else if(isPaused){
            Intent intent = new Intent(getActivity(), ObserverManager.class);
            intent.setAction("DOWNLOAD_PAUSE");
            intent.putExtra("download_id",downloadId);
            getActivity().startService(intent);
            AppVnApplication.currentDownload = null;
        }else{
            //resume
            Intent intent = new Intent(getActivity(), ObserverManager.class);
            intent.setAction("DOWNLOAD_RESUME");
            intent.putExtra("download_id",downloadId);
            getActivity().startService(intent);

        }
    }

    private void confirmDelete(final long downloadId,String label,final String packageName) {
        // On confirmation it cancels through the service with the file path from the download
        // helper, which must be non-null, drops the package's record, removes the first running
        // row for that package and refreshes count and banner.
        ISimpleDialogListener listener = new ISimpleDialogListener() {
            @Override
            public void onPositiveButtonClicked(int requestCode, Object tag) {
                switch (requestCode) {
                    case DELETE_REQUEST_CODE:
                        clearSelection(downloadId);
                        Intent streamServiceIntent = new Intent("DOWNLOAD_CANCEL");
                        streamServiceIntent.putExtra("download_id", downloadId);
                        // The download id is cast to int for the helper lookup, so ids above the
                        // int range wrap.
                        streamServiceIntent.putExtra("path", ObserverManager.downloadHelper.getFilePath((int) downloadId));
                        streamServiceIntent.setClass(getActivity(), ObserverManager.class);
                        getActivity().startService(streamServiceIntent);
                        if(AppVnApplication.downloadDataByPackage!=null&&AppVnApplication.downloadDataByPackage.containsKey(packageName)) {
                            AppVnApplication.downloadDataByPackage.remove(packageName);
                        }
                        for (int i = 0; i < listItems.size(); i++) {
                            if(listItems.get(i) instanceof DownloadingListItem) {
                                if (((DownloadingListItem) listItems.get(i)).item.packageName.equals(packageName)) {
                                    listItems.remove(i);
                                    break;
                                }
                            }
                        }
                        downloadAdapter.setItems(listItems);
                        showDownloadCount();
                        if(listItems.size()==0)
                            updateBannerVisibility();
                        else if(bannerImage != null){
                            bannerImage.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onNegativeButtonClicked(int requestCode, Object tag) {

            }

            @Override
            public void onNeutralButtonClicked(int requestCode, Object tag) {

            }
        };

        String message = getResources().getString(R.string.cancel_download, label);
        // Upper-casing with Locale.US keeps the labels free of locale rules such as the Turkish
        // dotted i.
        String positiveButtonText = activity.getString(R.string.ok).toUpperCase(Locale.US);
        String negativeButtonText = activity.getString(R.string.close).toUpperCase(Locale.US);
        // Shown through the activity's support fragment manager with DELETE_REQUEST_CODE, which
        // the listener above switches on.
        ConfirmDialogs.showConfirmWithReturnValue(activity, activity.getSupportFragmentManager(),
                message, positiveButtonText, negativeButtonText, DELETE_REQUEST_CODE, null, listener);
    }

    private void initAds(){
        // Ads here are off unless the preference is set; then the built-in ad view is hidden and
        // nothing else loads.
        boolean displayInDl = AppVnApplication.getPrefs().getBoolean(AppConstants.ADS_DPL_DL_KEY,false);
        com.ralbetec.ads.AdView adView = (com.ralbetec.ads.AdView)rootView.findViewById(R.id.adView);
        if(!displayInDl){
            Log.i("Tops","DisplayInDL false");
            if(adView!=null) {
                adView.setVisibility(View.GONE);
            }
            return;
        }
        if(adView!=null) {
            adView.setVisibility(View.GONE);
        }
        Log.i("Tops","DisplayInDL true");
        final RelativeLayout adLayoutAdmob = (RelativeLayout)rootView.findViewById(R.id.adViewAdmob);
        final RelativeLayout.LayoutParams lpAdmob = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Built for every provider but attached to the container only in the ADM case.
        final com.google.android.gms.ads.AdView admobBanner = new com.google.android.gms.ads.AdView(getActivity());
        // The provider name is stored as an enum constant name, defaulting to FACEBOOK; a name
        // matching no AdProvider constant makes valueOf throw IllegalArgumentException.
        String adProviderName = AppVnApplication.getPrefs().getString(AppConstants.ADS_CK_KEY, AppConstants.AdProvider.FACEBOOK.toString());
        AppConstants.AdProvider adProvider = AppConstants.AdProvider.valueOf(adProviderName);
        // The fallback order is taken from the chosen provider before any banner loads, so failure
        // handlers see a filled list.
        adNetworkPriority = SessionManager.getNetworkOrder(adProvider);
        switch (adProvider) {
            case MOBC:
                initMobileCore();
                break;
            case ADM:
                String AdUnitAdmob = AppVnApplication.getPrefs().getString("admob_b_id", "YOUR_ADMOB_BANNER_UNIT_ID");
                // An empty unit id skips the request entirely and leaves the container without an
                // AdMob view.
                if (!TextUtils.isEmpty(AdUnitAdmob)) {
                    admobBanner.setAdSize(AdSize.BANNER);
                    admobBanner.setAdUnitId(AdUnitAdmob);
                    // Kept hidden until onAdLoaded so an unfilled slot takes no space.
                    admobBanner.setVisibility(View.GONE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adLayoutAdmob.addView(admobBanner, lpAdmob);
                    admobBanner.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.i("Admob", "onAdLoaded");
                            admobBanner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailedToLoad(int error) {
                            Log.i("Admob", "onAdFailedToLoad:" + error);
                        }

                    });
                    admobBanner.loadAd(adRequest);
                } else {
                    Log.i("ADM", "AdUnitAdmob is empty..");
                }
                if(adView!=null) {
                    adView.setVisibility(View.GONE);
                }
                break;
            case STA:
                if(adView!=null) {
                    adView.setVisibility(View.GONE);
                }
                break;
            case ADSOTA:
                if (adView != null) {
                    // The in-house view requests an ad and starts hidden; its listener below
                    // changes visibility.
                    adView.loadAd(new com.ralbetec.ads.AdRequest(getActivity()), 8, true);
                    adView.setVisibility(View.GONE);
                    adView.setAdListener(new com.ralbetec.ads.AdRequest.AdListener() {
                        @Override
                        public void onAdClose() {

                        }

                        @Override
                        public void onAdLoaded() {
                            Log.i("Ads", "banner search sub result loaded");
                        }

                        @Override
                        public void onAdClicked(){
                            // Banner clicks are counted in analytics when a tracker is available.
                            if (AppVnApplication.getTracker() != null)
                                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                                        .setCategory("RALBETEC_Ads_Event")
                                        .setAction("Ads_Click")
                                        .setLabel("Ads_Type_Banner-SearchSubResult")
                                        .build());

                        }

                        @Override
                        public void onAdFailedToLoad(String error) {
                            Log.i("Ads", "banner search sub result failed to load.." + error);
                            adView.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    Log.e("Ads", "AdView is null. May me not in layout Search sub result");
                }
                break;
            case FACEBOOK:
                if(adView!=null) {
                    adView.setVisibility(View.GONE);
                }
                // The Facebook banner is the start of a chain; its failure handler moves on along
                // adNetworkPriority.
                loadFacebookBanner(adLayoutAdmob,lpAdmob);
                break;
            case MOPUB:
                loadMoPubBanner(adLayoutAdmob,lpAdmob);
                break;
            case HEYZAP:
                loadHeyzapBanner(adLayoutAdmob,lpAdmob);
                break;
            default:

                break;
        }
    }


    private void loadMoPubBanner(final RelativeLayout adLayoutAdmob,RelativeLayout.LayoutParams lpAdmob) {
        //for mopub
        moPubView = (MoPubView)rootView.findViewById(R.id.adViewMopub);
        moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                Log.i(logTag,"MoPubBan loaded");
                // Callbacks can arrive after the screen is gone; dead-activity checks stop view
                // changes then.
                if(SessionManager.isActivityDead(getActivity()))
                    return;
                AllDownloadingFragment.this.moPubView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
                Log.i(logTag," MoPubBan failed "+errorCode+". Fallback:"+adFallbackIndex);
                // Fallback: a head of "facebook" loads Facebook, anything else loads Heyzap, then
                // the head is removed. With ["facebook","heyzap"], a MoPub failure loads Facebook
                // and leaves ["heyzap"]; a later Facebook failure loads Heyzap and leaves the list
                // empty, and further failures stop.
                if(adNetworkPriority.size() == 0||SessionManager.isActivityDead(getActivity()))
                    return;

                if(adNetworkPriority.get(0).equalsIgnoreCase("facebook")){
                    Log.i(logTag,"priority fallback bn to fb so do nothing");
                    loadFacebookBanner(adLayoutAdmob,lpAdmob);
                } else {
                    Log.i(logTag,"priority fallback bn to hz so do nothing");
                    loadHeyzapBanner(adLayoutAdmob,lpAdmob);
                }
                adNetworkPriority.remove(0);
                if(AllDownloadingFragment.this.moPubView != null)
                    AllDownloadingFragment.this.moPubView.setVisibility(View.GONE);
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {

            }

            @Override
            public void onBannerExpanded(MoPubView moPubView) {

            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {

            }
        });
        moPubView.loadAd();
    }

    private void loadFacebookBanner(final RelativeLayout adLayoutAdmob,RelativeLayout.LayoutParams lpAdmob) {

        // The container stays hidden until this banner loads, since a new view is added to it on
        // each call.
        adLayoutAdmob.setVisibility(View.GONE);
        // The placement id comes from preferences and falls back to an empty string.
        String FACEBOOK_BANNER_ID = AppVnApplication.getPrefs().getString("fb_ads_banner_id", "");
        facebookBannerView = new AdView(getActivity(), FACEBOOK_BANNER_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        facebookBannerView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i(logTag," FABan failed "+adError.getErrorMessage()+". Fallback:"+adFallbackIndex);
                if(SessionManager.isActivityDead(getActivity()))
                    return;
                if( adNetworkPriority.size() == 0)
                    return;

                // Fallback: a head of "mopub" loads MoPub, anything else loads Heyzap, and the
                // head is then removed.
                if(adNetworkPriority.get(0).equalsIgnoreCase("mopub")){
                    Log.i(logTag,"priority fallback bn to mp so do nothing");
                    loadMoPubBanner(adLayoutAdmob,lpAdmob);
                } else {
                    Log.i(logTag,"priority fallback bn to hz so do nothing");
                    loadHeyzapBanner(adLayoutAdmob,lpAdmob);
                }
                adNetworkPriority.remove(0);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if(SessionManager.isActivityDead(getActivity()))
                    return;
                // On load, the container is shown and the MoPub view is hidden so only one banner
                // is visible.
                adLayoutAdmob.setVisibility(View.VISIBLE);
                if(AllDownloadingFragment.this.moPubView != null)
                    AllDownloadingFragment.this.moPubView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }


        });
        adLayoutAdmob.addView(facebookBannerView, lpAdmob);
        facebookBannerView.loadAd();
    }


    private void loadHeyzapBanner(final RelativeLayout adLayoutAdmob,RelativeLayout.LayoutParams lpAdmob) {
        // Starts the Heyzap SDK, then clears the container so earlier AdMob or Facebook views do
        // not stay next to the Heyzap banner.
        HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID",getActivity());
        adLayoutAdmob.removeAllViews();
        heyzapBannerView = new BannerAdView(getActivity());
        adLayoutAdmob.addView(heyzapBannerView, lpAdmob);
        heyzapBannerView.setBannerListener(new HeyzapAds.BannerListener() {
            @Override
            public void onAdClicked(BannerAdView bannerView) {

            }

            @Override
            public void onAdLoaded(BannerAdView bannerView) {
                Log.i(logTag,"onHZLoaded");
                if(SessionManager.isActivityDead(getActivity()))
                    return;

                adLayoutAdmob.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdError(BannerAdView bannerView,
                          HeyzapAds.BannerError error) {
                // Fallback: a head of "facebook" loads Facebook, anything else loads MoPub, and
                // the head is then removed.
                if(adNetworkPriority.size() == 0||SessionManager.isActivityDead(getActivity()))
                    return;
                Log.i(logTag,"onHZ failed "+error.getErrorMessage());

                if(adNetworkPriority.get(0).equalsIgnoreCase("facebook")){
                    Log.i(logTag,"priority fallback bn to fb so do nothing");
                    loadFacebookBanner(adLayoutAdmob,lpAdmob);
                } else {
                    Log.i(logTag,"priority fallback bn to mp so do nothing");
                    loadMoPubBanner(adLayoutAdmob,lpAdmob);
                }
                adNetworkPriority.remove(0);

            }
        });
        heyzapBannerView.load();
    }

    private void insertAdmobNative(){
        //native ads
        MobileAds.initialize(getActivity(), "YOUR_ADMOB_APP_ID");
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "YOUR_ADMOB_NATIVE_UNIT_ID");
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                Log.i("AdmobNative", "onAppInstallAdLoaded: "+appInstallAd.getBody());
                if(nativeAppInstallAdView != null){
                    nativeAppInstallAdView.setVisibility(View.VISIBLE);

                    nativeAppInstallAdView.setCallToActionView(nativeContentAdView.findViewById(R.id.native_appinstall_call_to_action));
                    nativeAppInstallAdView.setHeadlineView(nativeContentAdView.findViewById(R.id.native_appinstall_headline));
                    nativeAppInstallAdView.setImageView(nativeContentAdView.findViewById(R.id.native_appinstall_image));
                    nativeAppInstallAdView.setIconView(nativeContentAdView.findViewById(R.id.native_appinstall_app_icon));
                    nativeAppInstallAdView.setBodyView(nativeContentAdView.findViewById(R.id.native_appinstall_body));
                    nativeAppInstallAdView.setStarRatingView(nativeContentAdView.findViewById(R.id.native_appinstall_stars));
                    nativeAppInstallAdView.setNativeAd(appInstallAd);
                }

            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                Log.i("AdmobNative", "onContentAdLoaded: "+nativeContentAd.getBody());
                if(nativeContentAdView != null){
                    // The content ad view becomes visible and its asset views are registered
                    // before setNativeAd, so the SDK can track the registered views.
                    nativeContentAdView.setVisibility(View.VISIBLE);
                    nativeContentAdView.setCallToActionView(nativeContentAdView.findViewById(R.id.native_contentad_call_to_action));
                    nativeContentAdView.setHeadlineView(nativeContentAdView.findViewById(R.id.native_contentad_headline));
                    nativeContentAdView.setImageView(nativeContentAdView.findViewById(R.id.native_contentad_image));
                    nativeContentAdView.setLogoView(nativeContentAdView.findViewById(R.id.native_contentad_logo));
                    nativeContentAdView.setBodyView(nativeContentAdView.findViewById(R.id.native_contentad_body));
                    nativeContentAdView.setNativeAd(nativeContentAd);
                }

            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("AdmobNative", "Failed to load native ad: " + errorCode);
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("AdmobNative", "On Ad Loaded");
            }
        }).build();
        // The request registers two test device ids for the SDK.
        adLoader.loadAd(new AdRequest.Builder()
                .addTestDevice("45219274BC414316B4057FDB1F40FCBF")
                .addTestDevice("7ADC0E1A09AF447318E275A9E386E6DD")
                .build());
    }

    private void initMobileCore(){
        Log.i("AllDLing","InitMC");
        // The listener is set before initialisation and loading so events from those calls reach
        // it. When the sticky unit is ready, it is shown for each DEFAULT trigger; click and
        // dismiss are ignored, and other events are logged.
        MobileCore.setAdUnitEventListener(new AdUnitEventListener() {

            @Override
            public void onAdUnitEvent(final MobileCore.AD_UNITS adUnit,
                                      final EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... triggers) {
                Log.i("AllDLing","cor1");
                // Events that arrive after the activity is gone or finishing are dropped.
                if(getActivity()==null||getActivity().isFinishing()) {
                    Log.i("AllDling","onAdUnitEvent & AllDL activity is finishing..");
                    return;
                }

                if ((adUnit == MobileCore.AD_UNITS.STICKEEZ)
                        && (eventType == AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY)) {
                    for (MobileCore.AD_UNIT_TRIGGER adUnitTrigger : triggers) {
                        if (adUnitTrigger == MobileCore.AD_UNIT_TRIGGER.DEFAULT) {
                            MobileCore.showStickee(getActivity(),adUnitTrigger);
                        }
                    }
                    Log.i("AllDL","cor2");
                } else if ((adUnit == MobileCore.AD_UNITS.STICKEEZ)
                        && (eventType == AdUnitEventListener.EVENT_TYPE.AD_UNIT_CLICK || eventType == AdUnitEventListener.EVENT_TYPE.AD_UNIT_DISMISSED)) {


                } else {
                    Log.i("AllDL","cor:eventType "+eventType.toString()+"uni:"+adUnit.toString());
                }
            }
        });

        // If the application-level MobileCore init returns false, no ad unit is loaded.
        if(!AppVnApplication.getInstance().initMobileCore(getActivity().getApplicationContext())) {
            Log.i("AllDLing","cor-ini");
            return;
        }
        Log.i("AllDling","cor-load");
        MobileCore.loadAdUnit(MobileCore.AD_UNITS.STICKEEZ, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
    }
    private String logTag = "AllDownloadingFrg";

    /**
     * It will be called when user go to other screen
     * */
    @Override
    public void onPause() {
        // Setting the flag first stops the retry listener from pruning queued rows while the
        // screen is away.
        isPaused = true;
        super.onPause();
    }


    private void removeEnqueueItem(String packageName) {

        // Removes the first queued row whose slug equals the given id, skipping rows with a null
        // package name, then refreshes adapter and count; nothing happens when enqueue is
        // disabled.
        if(!AppVnApplication.enqueueDisabled) {
            removedItems = new ArrayList<>();
            for (int i = 0; i < listItems.size(); i++) {
                if (listItems.get(i) instanceof EnqueueListItem ) {
                    if(((EnqueueListItem) listItems.get(i)).item.packageName!=null) {
                        if (((EnqueueListItem) listItems.get(i)).item.getSlug().equals(packageName)) {
                            listItems.remove(i);
                            break;
                        }
                    }
                }
            }
            downloadAdapter.setItems(listItems);
            showDownloadCount();
        }
    }

    @Override
    public void onDownloadEnqueued(EnqueueDownloadItem downloadItem) {
        // Starts the download service without an action, passing the queued item under "DDATA" and
        // "force" as true in the extras.
        Intent streamServiceIntent = new Intent(getActivity(), ObserverManager.class);
        Bundle downloadBundle = new Bundle();
        downloadBundle.putSerializable("DDATA", downloadItem);
        downloadBundle.putBoolean("force",true);
        streamServiceIntent.putExtras(downloadBundle);
        getActivity().startService(streamServiceIntent);
    }

    private class EnqueueNotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case; a match re-checks whether the service should
            // start the queue.
            if(intent.getAction().equalsIgnoreCase("_notify_dl_enqueue"))
                updateServiceState();
        }
    }
}
