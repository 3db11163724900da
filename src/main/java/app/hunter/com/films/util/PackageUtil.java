/*
 * Two static checks against the package manager: whether a package name is installed, and whether
 * any activity can view a local file with a given or derived MIME type.
 */
package app.hunter.com.films.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.List;

public class PackageUtil {
    public static boolean isPackageInstalled(String appName, Context context) {
        // Starts true and turns false only when the lookup throws NameNotFoundException.
        boolean app = true;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            Log.v("TRUE_APPSTORE", "TRUE");
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("FASLE_APPSTORE", "FASLE");
            app = false;
        }
        return app;
    }

    /**
     * Returns whether some activity can view the given file with the given (or derived) MIME type.
     */
    public static boolean openFileWithIntent(Context context, String ext, String filePath, String mimeType) {
        Log.e("", "mimetype " + mimeType);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A non-null MIME type is used unchanged. When it is null, only the extensions DEBOOK and
        // DCOMIC, in any case, map to a type; any other extension leaves it null. A null ext with
        // a null mimeType throws NullPointerException here.
        if (mimeType == null) {
            if (ext.equalsIgnoreCase("DEBOOK")) {
                mimeType = "application/epub+zip";
            } else if (ext.equalsIgnoreCase("DCOMIC")) {
                mimeType = "application/x-acv";
            }
        }
        // Uri.fromFile builds a file URI from the path without checking that the file exists.
        intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        // Only queries for matching activities; nothing is started.
        return list.size() > 0;
    }
}
