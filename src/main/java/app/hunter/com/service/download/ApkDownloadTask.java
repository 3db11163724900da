/*
 * Downloads an APK over HTTP into the app's download directory and can then hand it on for
 * installation, all on an AsyncTask worker thread. doInBackground takes a remote path, an install
 * flag, a cookie value and a file name, and checks that the target file stays inside
 * StorageUtils.downloadDir. It streams the response into that file and reports the completion to
 * the analytics tracker. It then either starts the ObserverManager service on rooted devices or
 * calls AppUtil.installApk. It clears AppVnApplication.pendingGpTask when it finishes, and
 * pendingApkDownload is cleared once onPostExecute runs on the main thread.
 */
package app.hunter.com.service.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.RootChecker;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.network.RequestManager;

import com.google.android.gms.analytics.HitBuilders;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloadTask extends AsyncTask<String, Void, Void> {

    private String fileName;

    public ApkDownloadTask() {
    }

    private String appTitle = "";
    private String referrer = "";

    /**
     * An empty title is replaced by the file name when the task runs.
     */
    public ApkDownloadTask(String title, String referrer) {
        this.appTitle = title;
        this.referrer = referrer;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Parsed but not used; installing is decided by the stored preference below
        Boolean install = Boolean.valueOf(params[1]);
        // params must hold at least four entries: [0] the path given to RequestManager.serverUrl,
        // [1] the install flag, [2] the cookie value and [3] the file name.
        fileName = params[3];
        if (TextUtils.isEmpty(appTitle)) {
            appTitle = fileName;
        }
        String dirAlias = fileName;
        boolean status = false;

        String tempPath = StorageUtils.downloadDir + dirAlias + ".apk";
        File xTempFile = new File(tempPath);
        // Rejects names that resolve outside the download directory. For example, with downloadDir
        // /sdcard/dl/, a name of ../x gives /sdcard/x.apk, which fails the check, and the task
        // ends after clearing pendingGpTask without touching the network.
        if (!isInsideDir(new File(StorageUtils.downloadDir), xTempFile)) {
            Log.i("", tempPath + " is outside the download folder");
            AppVnApplication.pendingGpTask = null;
            return null;
        }
        // The creation result is only logged. FileOutputStream below opens the path in overwrite
        // mode whether or not this step succeeded.
        if (!xTempFile.exists()) {
            try {
                status = xTempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            status = true;
        }
        Log.i("", tempPath + ", status create temp file:" + status);
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(RequestManager.serverUrl(params[0]));

            URLConnection urlConnection = url.openConnection();
            // params[2] is sent with the request as the MarketDA cookie value.
            urlConnection.addRequestProperty("Cookie", "MarketDA=" + params[2]);
            urlConnection.setDoOutput(false);
            urlConnection.connect();

            Log.i("", "doOutPut:" + urlConnection.getDoOutput() + "," + tempPath);
            InputStream input = new BufferedInputStream(urlConnection.getInputStream());

            OutputStream output = new FileOutputStream(tempPath, false);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            long last = -1;
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);

                // Log progress once per downloaded megabyte
                if (last != (total / 1000000)) {
                    last = total / 1000000;
                    Log.i("", "total=" + (total / 1000000) + "MB");
                }
            }
            output.flush();

            output.close();
            input.close();


            // The completion event is sent only after the whole stream has been copied and both
            // streams are closed.
            if (AppVnApplication.getTracker() != null) {
                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Download")
                        .setAction("DownloadCompleteGPL")
                        .setLabel(fileName)
                        .build());
            }

            // A missing preference counts as false, so nothing is installed unless the setting was
            // explicitly enabled.
            boolean installAfter = AppVnApplication.getPreferences().getBoolean("inst_aft_dl_gp", false);
            Log.i("System", "IstAfter " + installAfter);
            if (installAfter) {

                RootChecker checker = new RootChecker();
                // Rooted devices hand the file path to the ObserverManager service with the
                // "igpfcomand" action. Other devices go through AppUtil.installApk.
                if (checker.isDeviceRooted()) {
                    Intent i = new Intent(AppVnApplication.getAppContext(), ObserverManager.class);
                    i.setAction("igpfcomand");
                    i.putExtra("path", tempPath);
                    AppVnApplication.getAppContext().startService(i);

                } else {
                    AppUtil.installApk(AppVnApplication.getAppContext(), tempPath);
                }

            } else {
                Log.i("", "install not set");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from connecting through to the install hand-off deletes the file. That
            // includes a fully written file if the failure comes after the copy.
            xTempFile.delete();
            Log.i("", "Delete temp file due to exception..");
        }

        AppVnApplication.pendingGpTask = null;
        return null;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // Appending the separator stops sibling prefixes from passing. The base /sdcard/dl
            // becomes /sdcard/dl/, so /sdcard/dl2/a.apk no longer matches.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Void callback) {
        finishDownload(callback);
    }

    /**
     * super.onPostExecute is the empty AsyncTask default. The real work here is clearing
     * pendingApkDownload on the main thread.
     */
    protected void finishDownload(Void callback) {
        super.onPostExecute(callback);
        AppVnApplication.pendingApkDownload = null;
    }
}
