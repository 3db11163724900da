// Stand-in for the bundled game SDK's utilities (not in the tree): dp conversion, orientation, and the
// SDK's cached files under SdkPaths.rootPath.
package com.ralbetec.gamesdk.v4.commons;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class RalbetecUtils {

    private static final String TAG = "RalbetecUtils";

    private RalbetecUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Null when the file is missing or not an image.
     */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes content to SdkPaths.rootPath/packageName/fileName, replacing the old file; failures are
     * only logged.
     */
    public static void writeFile(String content, String packageName, String fileName) {
        File dir = new File(SdkPaths.rootPath + packageName);
        dir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.w(TAG, "writeFile " + fileName + ": " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes content to SdkPaths.rootPath/fileName (no package folder), appending when append is
     * true; failures are only logged.
     */
    public static void writeFile(String content, String fileName, boolean append) {
        File dir = new File(SdkPaths.rootPath);
        dir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName), append);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.w(TAG, "writeFile " + fileName + ": " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Content of SdkPaths.rootPath/packageName/fileName, or null when it cannot be read.
     */
    public static String readFile(String packageName, String fileName) {
        File file = new File(SdkPaths.rootPath + packageName, fileName);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "readFile " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
