/*
 * Lists the device's user-installed apps as rows under a total-count header and keeps that list in
 * step with app-change broadcasts. startLoading runs loadApps once. loadApps scans packages on a
 * background thread, filling installedApps and posting progress text through updateProgress. On
 * the UI thread it then writes installedApps to a private file, builds name-sorted rows in items
 * and displays them through showCachedApps and showList. The AppStateListener built in
 * onCreateView edits items in place for removed, updated or new packages, and the detached flag
 * set in onDetach makes the scan skip its remaining work.
 */
package app.hunter.com.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ContentManagementActivity;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.adapter.InstalledAppItem;
import app.hunter.com.adapter.ListRow;
import app.hunter.com.adapter.HeaderRowItem;
import app.hunter.com.adapter.MixedItemAdapter;
import app.hunter.com.listeners.OpenListener;
import app.hunter.com.listeners.AppStateListener;
import app.hunter.com.commons.AppNameComparator;
import app.hunter.com.listeners.RefreshListener;
import app.hunter.com.listeners.LifecycleListener;
import app.hunter.com.model.ApplicationInfo;
import app.hunter.com.model.InstalledApp;
import app.hunter.com.receiver.RefreshUpdatableListReceiver;

import lib.android.compat.ui.widget.quickaction.menu.QuickActionItem;
import lib.android.compat.ui.widget.quickaction.menu.QuickActionMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements RefreshListener and OpenListener: onRefresh does nothing and onOpen only redraws the
 * adapter. As click listener it serves the two action-menu buttons wired in onCreateView.
 */
public class InstalledAppsFragment extends BaseFragment2 implements View.OnClickListener, RefreshListener,
        OpenListener, LifecycleListener {

    private ListView filesList;
    private ViewGroup actionMenu;
    private ImageButton selectAllButton, closeMenuButton;
    private TextView progressIndicator;
    private ProgressBar progressBar;
    /**
     * Rows backing the adapter: a HeaderRowItem plus InstalledAppItem rows. The scan callback, the
     * broadcast listener and the click handler all share it, and ListView positions index directly
     * into it.
     */
    private List<ListRow> items = new ArrayList<>();
    private MixedItemAdapter adapter;
    /**
     * Directory listed instead of querying PackageManager when fromFileSystem is true; only files
     * whose path ends in .apk are parsed.
     */
    private String systemAppsPath = "/system/app/";
    private AppStateListener appstateListener;

    private RefreshUpdatableListReceiver downloadReceiver;

    /**
     * Chooses the scan mode in loadApps: false queries installed packages, true parses archive
     * files from systemAppsPath.
     */
    private boolean fromFileSystem = false;
    private Handler mHandler = new Handler();
    /**
     * Copies the current mProgressStatus into the progress label. The scan thread sets the field
     * and then posts this runnable, so the label shows whatever value is current when the runnable
     * runs.
     */
    Runnable updateProgress = new Runnable() {
        public void run() {
            progressIndicator.setText(mProgressStatus);
        }
    };

    /**
     * Header showing the app count. It stays null until the first scan result is built, so the
     * broadcast listener recounts only once it exists.
     */
    private HeaderRowItem totalAppsItem;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.downloaded_fragment_layout,null);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        filesList = (ListView) rootView.findViewById(R.id.downloaded_files_list);

        filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(getActivity(), ItemBrokerActivity.class);
                // These extras tell the broker screen where the user came from; package_id is
                // added below only for app rows.
                intent.putExtra("_prev_scr", "/Management-InstalledApp/");
                intent.putExtra("_key_referer", "direct");
                // The package is read from the tapped row itself, so rows added or removed later
                // still open the right app. The total-apps header row opens nothing.
                ListRow row = items.get(position);
                if (!(row instanceof InstalledAppItem)) {
                    return;
                }
                intent.putExtra("package_id", ((InstalledAppItem) row).getPackageName());
                intent.putExtra("_store_", "android");
                startActivity(intent);
            }
        });

        actionMenu = (ViewGroup) rootView.findViewById(R.id.action_menu);
        selectAllButton = (ImageButton) actionMenu.findViewById(R.id.deselect_all);
        closeMenuButton = (ImageButton) actionMenu.findViewById(R.id.close_action_menu);
        progressIndicator = (TextView) rootView.findViewById(R.id.progressIndicator);

        ImageButton deleteButton = (ImageButton) actionMenu.findViewById(R.id.selection_delete);
        deleteButton.setVisibility(View.GONE);
        progressIndicator.setVisibility(View.VISIBLE);

        selectAllButton.setOnClickListener(this);
        closeMenuButton.setOnClickListener(this);

        // Applies one app-change event to items, matching rows by package name and touching only
        // the first match. It removes that row, refreshes its name and version, or adds a row for
        // a new package, then recounts the header and redraws.
        appstateListener = new AppStateListener() {

            @Override
            public void onAppStateChanged(ApplicationInfo item, boolean isNew, boolean isRemoved) {
                if (isRemoved) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof InstalledAppItem) {
                            if (((InstalledAppItem) items.get(i)).getPackageName()
                                    .equals(item.getPackageName())) {
                                items.remove(i);
                                break;
                            }
                        }
                    }

                } else {

                    // An update keeps the row's icon and only takes the new version and name.
                    if (!isNew) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) instanceof InstalledAppItem) {
                                if (((InstalledAppItem) items.get(i)).getPackageName()
                                        .equals(item.getPackageName())) {

                                    InstalledAppItem itemToUpdate = (InstalledAppItem) items.get(i);
                                    itemToUpdate.setVersion(item.getCurrentVersion());
                                    itemToUpdate.setName(item.getName());

                                    break;
                                }
                            }
                        }
                    } else {
                        // The icon comes from PackageManager; if the package is already gone the
                        // lookup throws, the error is logged and no row is added.
                        PackageManager pm = getActivity().getPackageManager();
                        try {
                            InstalledAppItem newItem = new InstalledAppItem(getActivity(), item.getName(), "",
                                    item.getCurrentVersion(), "", pm.getApplicationIcon(item.getPackageName()));
                            newItem.setPackageName(item.getPackageName());
                            // Skips adding when items already holds a row equal to it by
                            // InstalledAppItem.equals, so a repeated install event adds nothing.
                            if (!items.contains(newItem)) {
                                // New rows are appended at the end rather than placed in name
                                // order.
                                items.add(newItem);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                }
                // The count is recomputed from the rows rather than adjusted, so removal, update
                // and add all leave it right; with a header and 12 app rows, a removal leaves 11
                // app rows and the header reads 11.
                if (totalAppsItem != null) {
                    int count = 0;
                    for (ListRow row : items) {
                        if (row instanceof InstalledAppItem) {
                            count++;
                        }
                    }
                    totalAppsItem.setCount("" + count);
                }
                // The adapter is null until loadApps has run, so events arriving earlier only
                // change items.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };

        // The receiver forwards broadcasts with the action below to appstateListener; it is
        // registered on the activity here and unregistered in onDestroy.
        downloadReceiver = new RefreshUpdatableListReceiver(appstateListener);

        getActivity().registerReceiver(downloadReceiver, new IntentFilter("_REFRESH_UPDATE_LIST"));

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Nulling installedApps lets a scan that is still running leave its loop at the next
        // check, which needs both detached and a null installedApps.
        items = null;
        installedApps = null;
        // Stops the 300 ms polling of checkFilesListAvailable before the handler is dropped.
        mHandler.removeCallbacks(checkFilesListAvailable);
        mHandler = null;

        // Any exception from unregistering, for example when the receiver is not registered, is
        // ignored so that destruction continues.
        try {
            getActivity().unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void onActivityReady() {
    }

    /**
     * Guards startLoading, so loadApps runs at most once per fragment instance.
     */
    boolean started = false;

    /**
     * Entry point that begins the scan. It needs an attached activity and expects onCreateView to
     * have run, because updateProgress writes to progressIndicator.
     */
    public void startLoading() {
        if (!started) {
            Log.e("doAction", "doAction InstalledAppsFragment");
            loadApps(getActivity());
            started = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Log.e("onAttach", "onAttachActivity UpdateManagementFrag");
        super.onAttach(activity);

    }

    /**
     * Creates the adapter over items at once, then scans on a new thread. UI changes from that
     * thread are posted with runOnUiThread.
     */
    private void loadApps(final Activity activity) {

        adapter = new MixedItemAdapter(getActivity(), items);

        new Thread(new Runnable() {

            @Override
            public void run() {
                PackageManager pm = getActivity().getPackageManager();
                if (!fromFileSystem) {
                    List<android.content.pm.ApplicationInfo> packages = pm.getInstalledApplications(android.content.pm.PackageManager.GET_META_DATA);

                    // Progress starts as 0/N and then switches to a percentage as each app is
                    // kept.
                    mProgressStatus = getResources().getString(R.string.checking_installed_apps, "0/" + packages.size());
                    getActivity().runOnUiThread(updateProgress);

                    for (int i = 0; i < packages.size(); i++) {
                        // Exits early once the fragment is detached and onDestroy has cleared
                        // installedApps.
                        if (detached && installedApps == null) {
                            break;
                        }
                        android.content.pm.ApplicationInfo info = packages.get(i);
                        String name = info.loadLabel(pm).toString();
                        // Skips system apps and a fixed set of app labels, some compared ignoring
                        // case, so that only the remaining user apps are listed.
                        if ((info.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0
                                || name.equalsIgnoreCase("AppStoreVn") || name.equals("AppVIETTEL") || name.equals("AppMOBI")
                                || name.equals("AppVINA") || name.equalsIgnoreCase("senstore")) {
                            continue;
                        }

                        PackageInfo packageInfo;
                        try {
                            // Version data needs a second lookup; a package removed during the
                            // scan throws here and is skipped.
                            packageInfo = pm.getPackageInfo(info.packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            continue;
                        }

                        InstalledApp installedApp = new InstalledApp();
                        installedApp.setName(name);
                        installedApp.setIconDrawable(info.loadIcon(pm));
                        installedApp.packageName = info.packageName;

                        installedApp.versionName = packageInfo.versionName;
                        installedApp.versionCode = packageInfo.versionCode;

                        if (installedApps == null) {
                            installedApps = new ArrayList<>();
                        }


                        installedApps.add(installedApp);

                        // Stops without showing anything if the activity went away during the
                        // scan, since getResources and runOnUiThread need it.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // The percentage uses integer math over all packages, skipped ones
                        // included; at i = 4 of 8 packages it shows 5*100/8 = 62%.
                        mProgressStatus = getResources().getString(R.string.checking_installed_apps, ((i + 1) * 100 / packages.size()) + "%");
                        getActivity().runOnUiThread(updateProgress);

                    }

                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Cache the scanned list in a private file
                            ObjectOutputStream objectOut = null;
                            try {
                                // Serializes the whole list into a private file, replacing earlier
                                // content. A write failure is only logged, and the list is still
                                // shown.
                                FileOutputStream fileOut = getActivity().openFileOutput("iasc", Activity.MODE_PRIVATE);
                                objectOut = new ObjectOutputStream(fileOut);
                                objectOut.writeObject(installedApps);
                                Log.e("InstalledApp", "Saved cached!");

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (objectOut != null)
                                    try {
                                        objectOut.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                            }

                            // Skips building when detached or when no app was found, so an empty
                            // scan adds no header and leaves the progress bar up.
                            if (!detached && installedApps != null && installedApps.size() > 0) {

                                totalAppsItem = new HeaderRowItem(getActivity(), getResources().getString(R.string.total_apps), false);
                                totalAppsItem.setCount("" + installedApps.size());

                                // The header is added before the app rows, so it stays at position
                                // 0 ahead of them.
                                items.add(totalAppsItem);

                                // Sorting the source list makes the app rows enter items in name
                                // order.
                                Collections.sort(installedApps, new AppNameComparator());

                                if (installedApps != null && installedApps.size() > 0) {

                                    for (InstalledApp installedApp : installedApps) {
                                        InstalledAppItem newItem = new InstalledAppItem(getActivity(), installedApp.getName(), "", installedApp.getVersionName(), "", installedApp.getIconDrawable());
                                        newItem.setPackageName(installedApp.getPackageName());
                                        if (!items.contains(newItem)) {
                                            items.add(newItem);
                                        }
                                    }

                                    showCachedApps();
                                }
                            }

                        }
                    });

                } else {

                    // File-system mode parses each archive under systemAppsPath instead of asking
                    // for installed packages.
                    File androidAppFolder = new File(systemAppsPath);

                    File[] apks = androidAppFolder.listFiles();

                    // listFiles returns null when the directory cannot be read; the user then sees
                    // an error toast and the scan ends.
                    if (apks == null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                AppVnApplication.showToast(getResources().getString(R.string.read_installed_apps_error),
                                        AppVnApplication.MessageType.ERROR);

                            }
                        });
                        return;
                    }

                    Log.e("GetInstalledApps", "total files: " + androidAppFolder.listFiles().length);

                    mProgressStatus = getResources().getString(R.string.checking_installed_apps, "0/" + apks.length);
                    getActivity().runOnUiThread(updateProgress);

                    for (int i = 0; i < androidAppFolder.listFiles().length; i++) {

                        if (detached) {
                            break;
                        }
                        File file = apks[i];

                        if (file.getAbsolutePath().endsWith(".apk")) {
                            try {

                                InstalledApp app = new InstalledApp();

                                String filepath = file.getAbsolutePath();

                                Log.e("filepath", "filepath:" + file.getAbsolutePath());

                                // loadIcon and loadLabel read the app's resources through
                                // sourceDir and publicSourceDir, so both are pointed at the
                                // archive file first.
                                PackageInfo packageInfo = pm.getPackageArchiveInfo(filepath, 0);

                                packageInfo.applicationInfo.sourceDir = filepath;
                                packageInfo.applicationInfo.publicSourceDir = filepath;

                                Drawable icon = packageInfo.applicationInfo.loadIcon(pm);

                                String appName = (String) packageInfo.applicationInfo.loadLabel(pm);

                                app.setName(appName);
                                app.setIconDrawable(icon);
                                app.setPackageName(packageInfo.packageName);

                                installedApps.add(app);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Progress here counts every file, including ones that are not archives,
                        // as i+1 over the total, for example 3/40.
                        mProgressStatus = getResources().getString(R.string.checking_installed_apps, (i + 1) + "/" + apks.length);
                        getActivity().runOnUiThread(updateProgress);

                    }

                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Unlike package mode, this branch hides the progress views itself and
                            // writes no cache file.
                            if (!detached) {
                                progressBar.setVisibility(View.GONE);
                                progressIndicator.setVisibility(View.GONE);

                                if (installedApps != null && installedApps.size() > 0) {

                                    totalAppsItem = new HeaderRowItem(getActivity(), getResources().getString(R.string.total_apps), false);
                                    totalAppsItem.setCount("" + installedApps.size());

                                    items.add(totalAppsItem);

                                    Collections.sort(installedApps, new AppNameComparator());

                                    if (installedApps != null && installedApps.size() > 0) {

                                        for (InstalledApp installedApp : installedApps) {
                                            InstalledAppItem newItem = new InstalledAppItem(getActivity(), installedApp.getName(), "", installedApp.getVersionName(),
                                                    "", installedApp.getIconDrawable());
                                            newItem.setPackageName(installedApp.getPackageName());

                                            if (!items.contains(newItem)) {
                                                items.add(newItem);
                                            }
                                        }

                                        showCachedApps();

                                    }
                                }
                            }

                        }
                    });

                }

            }
        }).start();

    }

    /**
     * Shows the built list and returns at once if the list is empty. While the ListView is not yet
     * inflated, it polls every 300 ms through checkFilesListAvailable.
     */
    private void showCachedApps() {

        Log.e("getInstalled", "get Installed FROM CACHE size:" + installedApps.size());

        if (installedApps.size() == 0) {
            return;
        }

        if (filesList == null) {
            mHandler.postDelayed(checkFilesListAvailable, 300);
            return;
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    showList();

                }
            });
        }
    }

    /**
     * Attaches the adapter and swaps the spinner for the list; it touches views, so it must run on
     * the UI thread.
     */
    private void showList() {
        filesList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        filesList.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private List<InstalledApp> installedApps = new ArrayList<InstalledApp>();

    /**
     * Reposts itself every 300 ms while filesList is null, then shows the list; onDestroy removes
     * it.
     */
    Runnable checkFilesListAvailable = new Runnable() {

        @Override
        public void run() {
            if (filesList == null) {
                mHandler.postDelayed(this, 300);
            } else {
                showList();
            }
        }
    };

    /**
     * Written by the scan thread and read by updateProgress on the UI thread.
     */
    private String mProgressStatus = "";

    /**
     * Set in onDetach; the scan thread and its UI callbacks read it to skip work once the fragment
     * is gone.
     */
    private boolean detached = false;

    @Override
    public void onDetach() {
        detached = true;
        super.onDetach();
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deselect_all:

                // API 11 and up gets a PopupMenu; older versions use the library quick-action
                // menu.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    PopupMenu selectAllMenu = new PopupMenu(activity, v);
                    MenuInflater menuInflater = selectAllMenu.getMenuInflater();
                    menuInflater.inflate(R.menu.select_all_menu, selectAllMenu.getMenu());
                    selectAllMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_deselect_all:
                                    // Deselect-all acts only while the action menu is visible: it
                                    // hides the menu with an animation and tells the host all is
                                    // deselected, which requires a ContentManagementActivity host.
                                    if (actionMenu.getVisibility() == View.VISIBLE) {
                                        actionMenu.setVisibility(View.GONE);
                                        actionMenu.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
                                        ((ContentManagementActivity) getActivity()).setAllDeselected(true);
                                    }
                                    break;

                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                    selectAllMenu.show();
                } else {
                    QuickActionMenu selectAllMenu = new QuickActionMenu(activity);
                    selectAllMenu.addItem(1, R.string.select_all);
                    selectAllMenu.addItem(2, R.string.deselect_all);
                    selectAllMenu.setOnItemSelectedListener(new QuickActionMenu.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(QuickActionItem selectedItem) {
                            switch (selectedItem.getItemId()) {
                                // Only id 2, deselect, is handled in this menu; it hides the
                                // action menu.
                                case 2:
                                    if (actionMenu.getVisibility() == View.VISIBLE) {
                                        actionMenu.setVisibility(View.GONE);
                                        actionMenu.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
                    selectAllMenu.show(v);
                }
                break;

            case R.id.close_action_menu:
                if (actionMenu.getVisibility() == View.VISIBLE) {
                    actionMenu.setVisibility(View.GONE);
                    actionMenu.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
                }
        }
    }

    /**
     * Tells the host whether no app is checked: true when all are unchecked, an empty list
     * included. The loop stops at the first checked app.
     */
    public void updateSelectAllState() {

        if (installedApps != null) {
            boolean isAllNotSelected = true;

            for (InstalledApp installedApp : installedApps) {
                if (installedApp.isCheck()) {
                    isAllNotSelected = false;
                    break;
                }
            }

            if (getActivity() != null) {
                ((ContentManagementActivity) getActivity()).setAllDeselected(isAllNotSelected);
            }
        }

    }

    public void onDeleteSuccess() {
        AppVnApplication.showToast(getResources().getString(R.string.deleted_selected_item),
                AppVnApplication.MessageType.INFO);
        if (adapter.isEmpty()) {

        }
    }

    public void onDeleteError() {
        AppVnApplication.showToast(getResources().getString(R.string.delete_selected_item_error),
                AppVnApplication.MessageType.ERROR);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * The adapter is created in loadApps, so this expects startLoading to have run.
     */
    @Override
    public void onOpen() {
        adapter.notifyDataSetChanged();
    }
}
