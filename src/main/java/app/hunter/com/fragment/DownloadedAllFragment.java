/*
 * Lists the files already downloaded to device storage, with one section each for apps, ebooks,
 * comics, films, wallpapers and ringtones. loadFiles clears the shared items list and starts one
 * LoadFilesTask per category. Each task scans its directory off the main thread, then on the main
 * thread appends a section to items if it found anything and refreshes the MultiTypeAdapter. A
 * loadCount counter tags each round of tasks so that results from an older round are dropped.
 * Broadcast receivers reload the list at once after a delete, and three seconds after a download
 * completes.
 */
package app.hunter.com.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.adapter.AdapterItem;
import app.hunter.com.adapter.DownloadedPromoteAdapter;
import app.hunter.com.adapter.DownloadedRingPromoteAdapter;
import app.hunter.com.adapter.DownloadedWallpaperItem;
import app.hunter.com.adapter.MultiTypeAdapter;
import app.hunter.com.listeners.ActionListener;
import app.hunter.com.commons.CacheUtil;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.model.DownloadedItem;
import app.hunter.com.model.DownloadedListAStore;
import app.hunter.com.model.DownloadedListRingStore;
import app.hunter.com.model.DownloadedListWallStore;
import app.hunter.com.ringtones.json.AudioUtils;
import app.hunter.com.ringtones.model.RingtoneItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;

public class DownloadedAllFragment extends BaseFragment2 {
    private static final String logTag = "DownloadedAllStoreFrag";
    /**
     * Delay before reloading after a download broadcast. DownloadCompleteReceiver restarts it on
     * each broadcast, so a burst of completions causes a single reload.
     */
    private static int refreshDelayMs = 3000;
    /**
     * Each entry is handed to one LoadFilesTask. The strings are matched case-insensitively in
     * doInBackground, showResult, loadCategoryItems and typeFor, so renaming one means changing
     * those checks too.
     */
    private String[] categories = {"Apps", "Ebooks", "Comics", "Films", "Wallpapers", "Ringtones"};
    private ProgressBar progressBar;
    private ListView listView;
    /**
     * Shared by the adapter and every task. loadFiles clears it, and each task's showResult
     * appends to it on the main thread, so sections appear in the order their tasks finish.
     */
    private ArrayList<AdapterItem> items = new ArrayList<>();
    // Local data
    private Typeface regularTypeface, mediumTypeface, lightTypeface;
    private DisplayImageOptions imageOptions;
    /**
     * Passed to every section item so the item can ask for the whole list to be redrawn. It does
     * nothing until the adapter exists.
     */
    private ActionListener dataListener;
    private MultiTypeAdapter adapter;
    /**
     * Set by loadIfNeeded so that only its first call scans storage; later reloads come from the
     * receivers.
     */
    private boolean loaded = false;
    private Handler handler;
    private Runnable reloadTask;
    private DownloadedListWallStore wallStore;

    private DownloadedListRingStore ringStore;
    private DownloadCompleteReceiver downloadReceiver;
    private DeleteCompleteReceiver deleteReceiver;
    /**
     * Round counter. loadFiles increments it before starting tasks, and each LoadFilesTask copies
     * it when created, which lets onPostExecute tell a current task from one of an earlier round.
     */
    int loadCount = 0;

    public DownloadedAllFragment() {
        // Required empty public constructor
    }

    public static DownloadedAllFragment newInstance() {
        return new DownloadedAllFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fonts are created once here and shared by all section items built later in
        // showResult.
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        // One image option set serves every section. It shows no_image while loading or for an
        // empty URI and ic_loadxam when loading fails, caches in memory and on disk, and decodes
        // as RGB_565, which takes two bytes per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_image)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.ic_loadxam)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
        dataListener = new ActionListener() {
            @Override
            public void onAction() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Kept as a field so DownloadCompleteReceiver can remove a pending post of this same
        // Runnable before posting it again.
        reloadTask = new Runnable() {
            @Override
            public void run() {
                loadFiles();
            }
        };
        // Created on the main thread in onCreate, so reloadTask runs on the main thread, where
        // loadFiles touches views and the adapter.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container supplies layout parameters for the root
        // element.
        rootView = inflater.inflate(R.layout.fragment_downloaded_allstore, null);
        listView = (ListView) rootView.findViewById(R.id.list_downloaded);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        downloadReceiver = new DownloadCompleteReceiver();
        deleteReceiver = new DeleteCompleteReceiver();
        // Registered after the view exists, since a broadcast leads to loadFiles, which uses
        // listView. Both receivers are removed in onDestroy.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter("download_complete"));
        getActivity().registerReceiver(deleteReceiver, new IntentFilter("delete_downloaded_complete"));
    }

    /**
     * loaded is set even if loadFiles returned early because the activity was gone, so a later
     * call will not retry.
     */
    public void loadIfNeeded() {
        if (!loaded) {
            loadFiles();
            loaded = true;
        }
    }

    private void loadFiles() {
        // Skips the reload when the fragment is detached or its activity is closing. The tasks
        // need the activity for the package manager and for building section items.
        if (getActivity() == null || getActivity().isFinishing()) return;
        Log.e(logTag, "xxx-getFilesDownloaded-" + loadCount);
        // Incremented before any task is created, so the new tasks capture the new value. For
        // example, a first load moves it from 0 to 1 and a reload from 1 to 2, after which results
        // from tasks tagged 1 are discarded.
        loadCount++;
        // The adapter is created once and wraps the same items list for the fragment's life. A
        // reload empties that list and redraws, rather than making a new adapter.
        if (adapter == null) {
            adapter = new MultiTypeAdapter(getActivity(), items);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        for (int i = 0; i < categories.length; i++) {
            // Six tasks are started, each with its own store. The wallpaper and ringtone tasks
            // also fill their own wallStore and ringStore, which each read back in
            // showResult.
            new LoadFilesTask().execute(categories[i]);
        }
    }


    /**
     * Scans one category on a background thread and, on the main thread, adds one section for it.
     * Each instance holds its own stores, so tasks running at the same time never share scan
     * results.
     */
    private class LoadFilesTask extends AsyncTask<String, Void, Void> {
        private String category;
        private DownloadedListAStore store;
        private DownloadedListWallStore wallStore;
        private DownloadedListRingStore ringStore;
        /**
         * Field initializers run inside new LoadFilesTask(), which loadFiles calls after
         * incrementing loadCount, so this holds that round's number.
         */
        private final int generation = loadCount;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // params holds exactly one category name from the categories array.
            this.category = params[0];
            // The general store is made for every category, but only the four file categories fill
            // it. Wallpapers and ringtones use their own store types.
            store = new DownloadedListAStore();
            store.setTile(category);
            if (category.equalsIgnoreCase("Wallpapers")) {
                wallStore = new DownloadedListWallStore();
                wallStore.setTile(category);
                loadWallpapers();
            } else if(category.equalsIgnoreCase("Ringtones")){
                ringStore = new DownloadedListRingStore();
                ringStore.setTile(category);
                loadRingtones();
            } else {
                loadCategoryItems(category);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Drops a result from a superseded round, so stale sections are not appended to a list
            // that a newer loadFiles has already cleared.
            if (generation != loadCount) return;
            showResult(aVoid);
        }

        protected void showResult(Void v) {
            // Picks the store and section type by category. A category whose store has a count of
            // zero adds nothing, so an empty directory leaves no section.
            if (category.equalsIgnoreCase("Apps") || category.equalsIgnoreCase("Ebooks")
                    || category.equalsIgnoreCase("Comics") || category.equalsIgnoreCase("Films")) {
                if (store.getCount() > 0) {
                    DownloadedPromoteAdapter item = new DownloadedPromoteAdapter(getActivity(), category, store, regularTypeface, mediumTypeface, lightTypeface, imageOptions, dataListener);
                    items.add(item);
                }
            } else if (category.equalsIgnoreCase("Wallpapers")) {
                if (wallStore.getCount() > 0) {
                    DownloadedWallpaperItem item = new DownloadedWallpaperItem(getActivity(), wallStore, regularTypeface, mediumTypeface, lightTypeface, imageOptions, dataListener);
                    items.add(item);
                }
            } else if(category.equalsIgnoreCase("Ringtones")){
                if (ringStore.getCount() > 0) {
                    DownloadedRingPromoteAdapter item = new DownloadedRingPromoteAdapter(getActivity(), category, ringStore, regularTypeface, mediumTypeface, lightTypeface, imageOptions, dataListener);
                    items.add(item);
                }
            }
            // Every finished task redraws the list and hides the progress bar that each task's
            // onPreExecute had shown.
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }

        private void loadRingtones(){
            if (getActivity() == null || getActivity().isFinishing()) return;
            // Every entry in the ringtone directory is taken, with no extension filter.
            ArrayList<String> audios = listFilePaths(StorageUtils.RINGTONE_DIR);
            ArrayList<RingtoneItem> listItems = toRingtoneItems(audios);
            ringStore.setListItems(listItems);
        }

        /**
         * Returns absolute paths of all entries in dirPath, last listed first: for three entries
         * the loop visits indexes 2, 1 and 0. A path that is not a directory, or one for which
         * listFiles returns null, gives an empty list.
         */
        public ArrayList<String> listFilePaths(String dirPath){
            ArrayList<String> mp3List = new ArrayList<>();
            final File f = new File(dirPath);
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                // With a null array the start index is -1, so the loop body never runs.
                for (int i = (files == null ? 0 : files.length) - 1; i >= 0; i--) {
                    mp3List.add(files[i].getAbsolutePath());
                    Log.e("DownloadedAllStoreFrag", "listFilePath" + i + "-" + files[i].getAbsolutePath());
                }
            }
            Log.e("DownloadedAllStoreFrag", "listFilePath-lenght = " + mp3List.size());
            return mp3List;
        }

        /**
         * A path that the media store does not know (getMusicByPath returns null: not scanned yet)
         * is listed under its file name, as RingtoneDownloadedActivity does.
         */
        public ArrayList<RingtoneItem> toRingtoneItems(ArrayList<String> paths){
            ArrayList<RingtoneItem> newItems = new ArrayList<>();
            int lenght = paths.size();
            for(int i=0; i < lenght; i++){
                // Each path is looked up through getMusicByPath, with a new AudioUtils built for
                // every path.
                AudioUtils audioUtils = new AudioUtils(getActivity());
                RingtoneItem item = audioUtils.getMusicByPath(paths.get(i));
                if(item == null){
                    // The fallback item is built from the file name and the full path, with its
                    // other fields set to empty strings and "0".
                    item = new RingtoneItem(new File(paths.get(i)).getName(), "", "", "0", paths.get(i));
                }
                newItems.add(item);
            }
            return newItems;
        }

        /**
         * Collects absolute paths of every entry in the wallpaper directory, last listed first,
         * with no extension filter. The same null and non-directory rules as in listFilePaths
         * apply.
         */
        private void loadWallpapers() {
            if (getActivity() == null || getActivity().isFinishing()) return;
            ArrayList<String> imagePaths = new ArrayList<>();
            String dirPath = StorageUtils.WALLPAPER_DIR;
            final File dir = new File(dirPath);
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i = (files == null ? 0 : files.length) - 1; i >= 0; i--) {
                    imagePaths.add(files[i].getAbsolutePath());
                }
            }
            // Set even when the list is empty; showResult decides from wallStore's count whether
            // to add a section.
            wallStore.setListItems(imagePaths);
        }

        private void loadCategoryItems(String categoryName) {
            if (getActivity() == null || getActivity().isFinishing()) return;
            // Apps is the default: any category other than films, comics or ebooks scans the app
            // download directory for .apk files.
            String dirPath = StorageUtils.APPS_DOWNLOAD_DIR;
            String extension = ".apk";
            if (categoryName.equalsIgnoreCase("films")) {
                // Films read their directory from the saved preference "mv_r", falling back to
                // MOVIES_DIR when none is saved.
                dirPath = AppVnApplication.getPrefs().getString("mv_r", StorageUtils.MOVIES_DIR);
                extension = ".mp4";
            } else if (categoryName.equalsIgnoreCase("comics")) {
                dirPath = StorageUtils.COMIC_DIR;
                extension = ".zip";
            } else if (categoryName.equalsIgnoreCase("ebooks")) {
                dirPath = StorageUtils.EBOOK_DIR;
                extension = ".epub";
            }
            ArrayList<DownloadedItem> items;
            items = scanFiles(dirPath, extension);
            // When the saved films directory differs from MOVIES_DIR, the default directory is
            // scanned as well and its files are appended, so films saved in either place are
            // listed. If the two are the same, only one scan runs.
            if (categoryName.equalsIgnoreCase("films")) {
                String defMoviesDir = AppVnApplication.getPrefs().getString("mv_r", StorageUtils.MOVIES_DIR);
                if (!defMoviesDir.equals(StorageUtils.MOVIES_DIR)) {
                    if (dirPath.equals(defMoviesDir)) {
                        items.addAll(scanFiles(StorageUtils.MOVIES_DIR, extension));
                    } else {
                        items.addAll(scanFiles(defMoviesDir, extension));
                    }
                }
            }

            // When nothing is found, store keeps its initial contents.
            if (items != null && items.size() > 0) {
                store.setListItems(items);
            }
        }

        /**
         * Builds a DownloadedItem for each usable file in dirPath. Files whose names occur in a
         * path the download helper reports as still downloading are skipped. App files are parsed
         * as APK archives for their label and icon; other types keep the file name, size and a
         * cached icon path.
         */
        private ArrayList<DownloadedItem> scanFiles(final String dirPath, String extension) {

            final ArrayList<DownloadedItem> items;
            final File f = new File(dirPath);
            File[] files = f.listFiles();
            PackageManager packageManager = null;
            // listFiles returns null when the path is missing, not a directory or unreadable. The
            // error toast must be posted to the UI thread because this runs in doInBackground.
            if (files == null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppVnApplication.showToast(getResources().getString(R.string.read_downloaded_files_error), AppVnApplication.MessageType.ERROR);
                    }
                });
                items = new ArrayList<>();
            } else {
                Log.e("GetDownloadedApps", "total files: " + f.listFiles().length);
                items = new ArrayList<>();
                // Fetched once per scan. A file is skipped when any in-progress path contains its
                // name as a substring.
                ArrayList<String> downingList = ObserverManager.downloadHelper.getDownloadingPaths();
                for (int i = 0; i < f.listFiles().length && i < files.length; i++) {
                    File file = files[i];
                    // skip files that are still being downloaded
                    boolean isDowning = false;
                    for (String itemPath : downingList) {
                        if (itemPath.contains(file.getName())) {
                            isDowning = true;
                            break;
                        }
                    }
                    if (isDowning) continue;
                    // The package manager is looked up lazily, on the first app file only.
                    if (extension.equalsIgnoreCase(".apk")) {
                        if (packageManager == null) {
                            packageManager = getActivity().getPackageManager();
                        }
                        // Only names ending in .apk or .APK are parsed; other files in the app
                        // directory are ignored.
                        if (file.getAbsolutePath().endsWith(".apk") || file.getAbsolutePath().endsWith(".APK")) {
                            // If the activity goes away mid-scan, everything collected so far is
                            // dropped and an empty list is returned.
                            if (getActivity() == null || (getActivity() != null && getActivity().isFinishing()))
                                return new ArrayList<>();

                            if (packageManager == null || file == null) {
                                return new ArrayList<>();
                            }
                            try {
                                DownloadedItem item = new DownloadedItem();
                                String apkPath = file.getAbsolutePath();
                                // getPackageArchiveInfo gives null for a file it cannot parse, so
                                // the NullPointerException catch below skips that file.
                                PackageInfo pckinfo = packageManager.getPackageArchiveInfo(apkPath, 0);

                                try {
                                    // Pointing both source paths at the archive lets loadIcon and
                                    // loadLabel read resources from the uninstalled APK file.
                                    pckinfo.applicationInfo.sourceDir = apkPath;
                                    pckinfo.applicationInfo.publicSourceDir = apkPath;
                                } catch (NullPointerException e1) {
                                    e1.printStackTrace();
                                    Log.e("GetDownloadedFilesAsync", "GetDownloadedFilesAsync cannot read apk info");
                                    continue;
                                }
                                Drawable appIcon = pckinfo.applicationInfo.loadIcon(packageManager);
                                String appName = (String) pckinfo.applicationInfo.loadLabel(packageManager);
                                long size = file.length();
                                item.setName(appName);
                                item.setSize(size);
                                item.setIconDrawable(appIcon);
                                item.setPath(file.getAbsolutePath());
                                item.setType("DAPP");
                                items.add(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else if (extension.equalsIgnoreCase(".download")) {
                        Log.i("Downloaded", "try .dl");
                        try {
                            if (packageManager == null) {
                                packageManager = getActivity().getPackageManager();
                            }
                            if (packageManager == null || file == null) {
                                return new ArrayList<>();
                            }
                            try {
                                DownloadedItem item = new DownloadedItem();
                                String apkPath = file.getAbsolutePath();
                                PackageInfo pckinfo = packageManager.getPackageArchiveInfo(apkPath, 0);

                                try {
                                    pckinfo.applicationInfo.sourceDir = apkPath;
                                    pckinfo.applicationInfo.publicSourceDir = apkPath;
                                } catch (NullPointerException e1) {
                                    e1.printStackTrace();
                                    Log.i("GetDownloadedFilesAsync",
                                            "GetDownloadedFilesAsync cannot read apk info2");
                                    continue;
                                }
                                Drawable appIcon = pckinfo.applicationInfo.loadIcon(packageManager);
                                String appName = (String) pckinfo.applicationInfo.loadLabel(packageManager);
                                long size = file.length();
                                item.setName(appName);
                                item.setSize(size);
                                item.setIconDrawable(appIcon);
                                item.setPath(file.getAbsolutePath());
                                item.setType("DAPP");
                                items.add(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // list others item
                        try {
                            // Unlike the app branch, no extension check is made here, so every
                            // entry in the ebook, comic or film directory becomes an item.
                            DownloadedItem item = new DownloadedItem();
                            String apkPath = file.getAbsolutePath();
                            // The display name is the text after the last '/'; for example, a path
                            // ending in /comics/vol1.zip gives vol1.zip.
                            String imagePath = apkPath.substring(apkPath.lastIndexOf("/") + 1);

                            item.setName(imagePath);
                            item.setSize(file.length());
                            item.setIcon(null);
                            // The icon is looked up by file name in the image cache rather than
                            // read from the file.
                            item.iconPath = CacheUtil.getCachedImagePath(imagePath);
                            Log.e("AllDownloadedFragment", "iconPath:"+item.iconPath);
                            item.setPath(file.getAbsolutePath());
                            // Uses this task's category field, not a parameter.
                            item.setType(typeFor(category));
                            items.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            return items;
        }

        /**
         * Maps a category name to the item type tag, ignoring case: films to DFILM, ebooks to
         * DEBOOK, comics to DCOMIC, and anything else, such as "Apps", to the default DAPP.
         */
        private String typeFor(String catName) {
            String typeStr = "DAPP";
            if (catName.equalsIgnoreCase("films")) {
                typeStr = "DFILM";
            } else if (catName.equalsIgnoreCase("ebooks")) {
                typeStr = "DEBOOK";
            } else if (catName.equalsIgnoreCase("comics")) {
                typeStr = "DCOMIC";
            }
            return typeStr;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the receivers registered in onViewCreated; only an exception from removing the
        // download receiver is ignored.
        getActivity().unregisterReceiver(deleteReceiver);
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
     * Any delete broadcast reloads at once, without the delay used after downloads.
     */
    private class DeleteCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("delete_downloaded_complete")) {
                loadFiles();
            }
        }
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("download_complete")) {
                // Removing the pending post first restarts the three-second wait, so broadcasts at
                // 0 s and 2 s, for example, give a single reload at 5 s.
                handler.removeCallbacks(reloadTask);
                handler.postDelayed(reloadTask, refreshDelayMs);
            }
        }
    }
}
