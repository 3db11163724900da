/*
 * Collects external-storage paths and helpers for an app that keeps its downloads, caches and
 * config under an "Appvn" folder on the primary external storage. Most path constants are built
 * from SDCARD_ROOT, which is resolved once when the class loads. The helpers check mount state and
 * free space through StatFs, create the folder tree with marker files, format byte counts for
 * display, read and write bitmaps, delete trees and launch the APK installer. Most failures are
 * printed or logged and swallowed, so callers get null, false or sentinel values rather than
 * exceptions.
 */
package app.hunter.com.commons;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Locale;

public class StorageUtils {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the threshold that hasEnoughSpace compares against.
     */
    private static final long MIN_FREE_BYTES = 10 * 1024 * 1024;
    /**
     * Evaluated once at class load and ends with a slash, so the constants below append relative
     * paths directly.
     */
    public static final String SDCARD_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/";
    public static final String SYSTEM_APP_DIR = "/system/app/";

    public static final String UPDATE_APK_DIR = SDCARD_ROOT
            + "Appvn/UpdateApk";

    public static final String APPS_DOWNLOAD_DIR = SDCARD_ROOT
            + "Appvn/Download/apps/";
    /** The app's external files folder, where service/check/ApkFileUtil looks for Play APKs. */
    public static final String downloadDir = SDCARD_ROOT + "Android/data/app.hunter.com/files/";
    public static final String OBB_DIR = SDCARD_ROOT + "Android/obb/";
    public static final String EBOOK_DIR = SDCARD_ROOT
            + "Appvn/Download/ebook/";
    public static final String GIFT_CODE_DIR = SDCARD_ROOT
            + "Appvn/GiftCode/";
    public static final String COMIC_DIR = SDCARD_ROOT
            + "Appvn/Download/comic/";
    public static final String MISC_DIR = SDCARD_ROOT
            + "Appvn/Download/misc/";
    public static final String MOVIES_DIR = SDCARD_ROOT
            + "Appvn/Download/movies/";
    public static final String WALLPAPER_DIR = SDCARD_ROOT
            + "Appvn/Download/wallpaper/";
    public static final String RINGTONE_DIR = SDCARD_ROOT
            + "Appvn/Download/ringtone/";
    public static final String BACKUPS_DIR = SDCARD_ROOT
            + "Appvn/backups/";
    public static final String CACHE_DIR = SDCARD_ROOT
            + "Appvn/cache/";
    public static final String CONFIG_DIR = SDCARD_ROOT
            + "Appvn/.cfg/";
    public static final String SYS_CONFIG_FILE = SDCARD_ROOT
            + "Appvn/.cfg/_syscfg";
    public static final String CONFIG_ROOT_DIR = SDCARD_ROOT
            + "Appvn/.cfg/";
    public static final String SGV_CONFIG_FILE = SDCARD_ROOT
            + "Appvn/.cfg/sgv";

    public static final String RALBETEC_SDK_DATA_DIR = SDCARD_ROOT
            + ".RalbetecGameSDK/data/";

    public static final String APPVN_BACKUPS_SUFFIX = "/Appvn/backups/";
    public static final String MOVIES_SUFFIX = "/Appvn/Download/movies/";

    public static final String APP_ICON_DIR = SDCARD_ROOT
            + "Appvn/Download/misc/appicon/";

    public static final String CACHE_ICON_DIR = SDCARD_ROOT
            + "Appvn/Download/misc/cacheicon/";

    /**
     * Empty marker file that createCheckFile creates, or opens for append, inside the icon cache
     * folder.
     */
    public static final String FILE_CHECK_FILE = CACHE_ICON_DIR + "file_check.txt";
    public static final String HOME_PROMOTE_DIR = SDCARD_ROOT
            + "Appvn/cache/.home-promote/";
    public static final String YOUTUBE_CHANNEL_DIR = SDCARD_ROOT
            + "Appvn/cache/.youtube-channel/";

    public static final String STORE_APP_DIR = SDCARD_ROOT
            + "Appvn/cache/.store-app/";
    public static final String STORE_GAME_DIR = SDCARD_ROOT
            + "Appvn/cache/.store-game/";
    public static final String STORE_EBOOK_DIR = SDCARD_ROOT
            + "Appvn/cache/.store-ebook/";
    public static final String STORE_COMIC_DIR = SDCARD_ROOT
            + "Appvn/cache/.store-comic/";
    public static final String STORE_FILM_DIR = SDCARD_ROOT
            + "Appvn/cache/.store-film/";
    public static final String STORE_WALL_DIR = SDCARD_ROOT
            + "Appvn/cache/.store-wall/";
    public static final String STORE_RING_DIR = SDCARD_ROOT
            + "Appvn/cache/.store-ring/";

    public static final String CLIENT_DIR = SDCARD_ROOT
            + "Appvn/Download/.client/";

    public static final String CLIENT_LOG_FILE = CLIENT_DIR + "log.txt";

    /**
     * Same test as isExternalStorageReady: only the MEDIA_MOUNTED state counts, so a read-only
     * mount reports false.
     */
    public static boolean isStorageMounted() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Free bytes are available blocks times block size, both cast to long before multiplying so
     * large volumes do not overflow int; for example 2,000,000 blocks of 4096 bytes gives
     * 8,192,000,000.
     */
    public static long getAvailableBytes() {
        long availableBytes = 0;
        String storagePath = Environment.getExternalStorageDirectory()
                .toString();
        try {
            StatFs fileStats = new StatFs(storagePath);
            availableBytes = (long) fileStats.getAvailableBlocks()
                    * (long) fileStats.getBlockSize();

        } catch (RuntimeException ex) {
            // in case of an error, report no available space
        }
        return availableBytes;
    }

    /**
     * True when at least MIN_FREE_BYTES are free; a StatFs failure reports 0 bytes and so counts
     * as not enough.
     */
    public static boolean hasEnoughSpace() {
        if (getAvailableBytes() >= MIN_FREE_BYTES) {
            return true;
        }
        return false;
    }

    /**
     * Runs the mount command and scans each output line that mentions fat but neither secure nor
     * asec, collecting its second space-separated column; returns true if any such line was found.
     * Errors from exec or reading are printed and leave the result false unless a match was
     * already collected.
     */
    public static boolean hasFatVolume() {

        Runtime runtime = Runtime.getRuntime();
        String pathOfSdCard = new String();

        try {
            Process p = runtime.exec("mount");
            InputStream is = p.getInputStream();
            InputStreamReader iReader = new InputStreamReader(is);
            BufferedReader bReader = new BufferedReader(iReader);

            String ln;
            while ((ln = bReader.readLine()) != null) {

                if (!ln.contains("secure") && !ln.contains("asec")
                        && ln.contains("fat")) {
                    String columns[] = ln.split(" ");
                    if (columns != null && columns.length > 1) {
                        // Entries are stored as "*column\n"; only whether the combined string is
                        // empty matters for the return value.
                        pathOfSdCard = pathOfSdCard.concat("*" + columns[1]
                                + "\n");
                    }
                }
            }

            iReader.close();
            is.close();
            p.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("Path  of sd card external............"
                + pathOfSdCard);
        return !TextUtils.isEmpty(pathOfSdCard);
    }

    public static boolean isExternalStorageReady() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Creates each folder that is missing or is not a directory; mkdirs also creates parents, and
     * its result is not checked, so a failure shows up only later when files are written there. If
     * a path exists as a regular file, mkdirs fails and the file stays.
     */
    public static void createAppDirectories() throws IOException {
        File apps = new File(APPS_DOWNLOAD_DIR);
        if (!apps.exists() || !apps.isDirectory()) {
            apps.mkdirs();
        }

        File ebook = new File(EBOOK_DIR);
        if (!ebook.exists() || !ebook.isDirectory()) {
            ebook.mkdirs();
        }

        File comic = new File(COMIC_DIR);
        if (!comic.exists() || !comic.isDirectory()) {
            comic.mkdirs();
        }

        File movie = new File(MOVIES_DIR);
        if (!movie.exists() || !movie.isDirectory()) {
            movie.mkdirs();
        }

        File ringtone = new File(RINGTONE_DIR);
        if (!ringtone.exists() || !ringtone.isDirectory()) {
            ringtone.mkdirs();
        }

        File wallpaper = new File(WALLPAPER_DIR);
        if (!wallpaper.exists() || !wallpaper.isDirectory()) {
            wallpaper.mkdirs();
        }

        File backups = new File(BACKUPS_DIR);
        if (!backups.exists() || !backups.isDirectory()) {
            backups.mkdirs();
        }

        File misc = new File(MISC_DIR);
        if (!misc.exists() || !misc.isDirectory()) {
            misc.mkdirs();
        }

        File cache = new File(CACHE_DIR);
        if (!cache.exists() || !cache.isDirectory()) {
            cache.mkdirs();
        }

        File config = new File(CONFIG_DIR);
        if (!config.exists() || !config.isDirectory()) {
            config.mkdirs();
        }

        File appIcon = new File(APP_ICON_DIR);
        if (!appIcon.exists() || !appIcon.isDirectory()) {
            appIcon.mkdirs();
        }

        File iconCacheDir = new File(CACHE_ICON_DIR);
        if (!iconCacheDir.exists() || !iconCacheDir.isDirectory()) {
            iconCacheDir.mkdirs();
        }

        File hp = new File(HOME_PROMOTE_DIR);
        if(!hp.exists() || !hp.isDirectory()){
            hp.mkdirs();
        }

        File ytChannel = new File(YOUTUBE_CHANNEL_DIR);
        if(!ytChannel.exists() || !ytChannel.isDirectory()){
            ytChannel.mkdirs();
        }

        File storeComic = new File(COMIC_DIR);
        if (!storeComic.exists() || !storeComic.isDirectory()) {
            storeComic.mkdirs();
        }

        File i = new File(GIFT_CODE_DIR);
        if (!i.exists() || !i.isDirectory()) {
            i.mkdirs();
        }
       // The marker files are written only after the folders above exist, because neither
       // createCheckFile nor createNoMediaFile creates parent directories.
       createCheckFile();
       // A .nomedia file keeps media scanners and galleries from indexing images in that folder.
       createNoMediaFile(APP_ICON_DIR);
       createNoMediaFile(CACHE_ICON_DIR);
    }

    /**
     * Decodes the whole file at full size; returns null when the file is missing or BitmapFactory
     * cannot decode it, and closes the stream whenever it was opened.
     */
    public static Bitmap loadBitmap(String imagePath){
        Bitmap bitmap = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(imagePath);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
	  }


    /**
     * Uses MB with up to two decimals from 1 MiB upward, whole truncated KB from 1 KiB, otherwise
     * bytes, with no space before the unit: 1,572,864 gives "1.5MB", 1,536 gives "1KB" and 512
     * gives "512B".
     */
    public static String formatSize(long size) {

        if (size / (1024 * 1024) > 0) {
            float tmpSize = size / (1024 * 1024f);
            DecimalFormat df = new DecimalFormat("#.##");
            return ("" + df.format(tmpSize) + "MB");
        } else if (size / 1024 > 0) {
            return ("" + (size / 1024) + "KB");
        } else
            return ("" + size + "B");

    }

    /**
     * Opens the installer through a file Uri for a file in APPS_DOWNLOAD_DIR named by
     * AppUtil.getFileName(apkName); below Lollipop the package installer activity is targeted
     * explicitly.
     */
    public static void installApk(Context context, String apkName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String apkPath = APPS_DOWNLOAD_DIR + AppUtil.getFileName(apkName);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            intent.setClassName("com.android.packageinstaller",
                    "com.android.packageinstaller.PackageInstallerActivity");
        }
        context.startActivity(intent);
    }

    /**
     * Deletes children depth-first before the directory itself, since File.delete fails on a
     * non-empty directory. Success is ANDed across every delete, so one failure makes the result
     * false while the remaining deletes are still attempted; a path that does not exist returns
     * false.
     */
    public static boolean deleteRecursive(File file) {
        boolean success = true;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // listFiles can return null when a directory cannot be read; then nothing is deleted inside.
                for (int i = 0; children != null && i < children.length; i++) {
                    success &= deleteRecursive(children[i]);
                }
                success &= file.delete();
            }
            // A directory, whether deleted above or not, never passes isFile, so only plain files
            // reach this delete.
            if (file.isFile()) {
                success &= file.delete();
            }
            if (!success) {
                Log.e(null, "Delete failed;");
            }
        } else {
            Log.e(null, "File does not exist.");
            success = false;
        }
        return success;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Scales by 1024 per step with up to two decimals: bytes are first truncated to whole
     * kilobytes, MB is kilobytes / 1024, and GB divides once more. For example 5,000,000 bytes
     * gives 4882 KB, then 4.77, returned as "4.77 MB".
     */
    public static String formatFileSize(long size) {
        String suffix = " B";
        double value = size;
        if (size >= 1024) {
            suffix = " KB";
            long kiloBytes = size / 1024;
            value = kiloBytes;
            if (kiloBytes >= 1024) {
                suffix = " MB";
                value = kiloBytes / 1024.0F;
            }
            if (value >= 1024.0) {
                suffix = " GB";
                value /= 1024.0;
            }
        }
        DecimalFormat df = new DecimalFormat("#.##");
        System.out.print(df.format(value));
        return df.format(value) + suffix;
    }

    // Returns -1 when storage is not mounted and 1 when it could not be read.
    public static long getAvailableSpace() {
        long space;
        if (isExternalStorageReady()) {
            try {
                File storageDir = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(storageDir.getPath());
                long blockSize = stat.getBlockSize();
                // getAvailableBlocks returns an int but blockSize is a long, so the product is
                // computed in long.
                space = stat.getAvailableBlocks() * blockSize;
            } catch (Exception e) {
                e.printStackTrace();
                space = 1;
            }
        } else {
            space = -1;
        }
        return space;
    }

    // Returns -1 when storage is not mounted and 1 when it could not be read.
    public static long getTotalSpace() {
        long space;
        if (isExternalStorageReady()) {
            try {
                File storageDir = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(storageDir.getPath());
                long blockSize = stat.getBlockSize();
                // Uses the total block count instead of the available one; otherwise the same as
                // getAvailableSpace, including the -1 and 1 results.
                space = stat.getBlockCount() * blockSize;
            } catch (Exception e) {
                e.printStackTrace();
                space = 1;
            }
        } else {
            space = -1;
        }
        return space;
    }

    public static boolean pathExists(String path) {
        return new File(path).exists();
    }

    /**
     * Combines the mounted check with the 10 MiB free-space minimum.
     */
    public static boolean isStorageAvailable() {
        return isExternalStorageReady() && hasEnoughSpace() && isStorageMounted();
    }

    /**
     * Creates or truncates an empty .nomedia file inside path; a missing folder makes PrintWriter
     * throw FileNotFoundException, which is only printed.
     */
    public static void createNoMediaFile(String path) {
        try {
            PrintWriter writer = new PrintWriter(path + "/.nomedia");
            writer.print("");
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Append mode creates the file empty when it is absent and leaves existing content untouched.
     */
    public static void createCheckFile() {
        try {
            FileOutputStream out = new FileOutputStream(FILE_CHECK_FILE, true);
        } catch (FileNotFoundException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Compresses into memory as PNG when the extension is png in any case and as JPEG otherwise,
     * then writes the bytes to path, creating the file if needed. Quality outside 1..100 becomes
     * 80, and the PNG encoder ignores quality; a null bitmap writes nothing.
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
        String lowerPath = path;
        final int DEFAULT_COMPRESS_QUALITY = 80;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (quality > 100 || quality <= 0)
            quality = DEFAULT_COMPRESS_QUALITY;
        int position = lowerPath.lastIndexOf(".");
        // With no dot, lastIndexOf returns -1 and the whole path becomes the type, so the bitmap
        // is saved as JPEG unless the path is literally png.
        String fileType = lowerPath.substring(position + 1);

        if (null != bitmap) {
            if (fileType.toLowerCase(Locale.US).equals("png")) {
                bitmap.compress(DEFAULT_COMPRESS_FORMAT, quality, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            File saveFile = new File(path);
            FileOutputStream fos = null;
            try {
                saveFile.createNewFile();
                fos = new FileOutputStream(saveFile);
                fos.write(baos.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Splits on "/" and, when there are more than three parts, joins the first three again.
     * "/storage/emulated/0/Appvn" splits into "", "storage", "emulated", "0", "Appvn" and gives
     * "/storage/emulated"; a path with three or fewer parts is returned unchanged.
     */
    public static String getRootPath(String pathName) {
        String rootPath = pathName;
        String strArray[] = pathName.split("/");
        if ((strArray.length) > 3) {
            rootPath = strArray[0] + "/" + strArray[1] + "/" + strArray[2];
        }
        Log.d("StorageUtils", "rootPath:" + rootPath);
        return rootPath;
    }

    public static boolean isLollipopOrLater() {
        return StorageUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isSdkAtLeast(final int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * Only on KitKat, gets a Uri for the path from MediaUriUtil.getMediaUri and writes a fixed
     * string to it through the content resolver; on other versions it only logs. Errors are
     * printed, and the stream is closed in finally.
     */
    public static void writeFileKitkat(String filePath, Context c) {
        File f = new File(filePath);
        if (isKitkat()) {
            Uri localFileUri = MediaUriUtil.getMediaUri(f.getAbsolutePath(), c);
            OutputStream output = null;
            try {
                output = c.getContentResolver().openOutputStream(localFileUri);
                if (output != null) {
                    String s = "Love love love";
                    output.write(s.getBytes());
                    output.flush();
                    Log.i("MainActivity", "Write done on Kitkat!!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Log.i("StorageUtil", "Do nothing if not Kitkat");
        }
    }

    /**
     * True only for API levels 19 and 20, that is at least KITKAT and below LOLLIPOP.
     */
    public static boolean isKitkat() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);
    }


}
