/*
 * Resolves a download link for the key in params[0] through GpLinkFetcher on an AsyncTask worker
 * thread, then acts on the result. In notifier mode it only passes the URL to the
 * DownloadLinkListener and stores the result's MarketDa value in preferences under "mda" plus the
 * key. Otherwise it asks the ObserverManager service to download when ApkFileUtil reports the APK
 * missing or an update is requested, then notifies the listener. Listener calls happen on the
 * worker thread, and onStart is the call used on the failure paths. Every outcome is reported to
 * the analytics tracker when one exists.
 */
package app.hunter.com.service.download;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.model.GetDownloadLinkParams;
import app.hunter.com.service.check.ApkFileUtil;
import app.hunter.com.service.check.DownloadLinkListener;
import app.hunter.com.service.download.model.GpLinkResult;

import com.google.android.gms.analytics.HitBuilders;

import java.lang.ref.WeakReference;

public class GpLinkTask extends AsyncTask<String, Void, GpLinkResult> {

    /**
     * Held weakly so a pending task does not keep a closed activity alive. ActivityCallback may
     * therefore receive null.
     */
    private WeakReference<Activity> activityRef;
    private boolean install = false;

    /**
     * These public settings are read in doInBackground, so set them before execute. An empty
     * appName is replaced by params[0].
     */
    public boolean downloadMode = true;
    public String appName = "", description = "";

    private DownloadLinkListener callback;
    private boolean notifyCallback = false;
    private GetDownloadLinkParams linkParams;

    /**
     * Without the notifier flag, the task takes the download path and passes null link params to
     * the listener.
     */
    public GpLinkTask(Activity act, DownloadLinkListener ct) {
        activityRef = new WeakReference<>(act);
        callback = ct;
    }

    public GpLinkTask(Activity act, DownloadLinkListener ct, boolean notifier, GetDownloadLinkParams params) {
        activityRef = new WeakReference<>(act);
        callback = ct;
        notifyCallback = notifier;
        linkParams = params;
    }

    @Override
    protected GpLinkResult doInBackground(String... params) {
        // A null result from fetchLink means no link could be obtained. Exceptions thrown by it
        // land in the catch below.
        GpLinkFetcher fetcher = new GpLinkFetcher(AppVnApplication.getAppContext(), new ActivityCallback(activityRef.get()));
        GpLinkResult result = null;
        try {
            result = fetcher.fetchLink(params[0]);
            // params[1] is the install flag string. Boolean.valueOf gives true only for "true" in
            // any case, and the string is forwarded unchanged as the "install" extra.
            install = Boolean.valueOf(params[1]);
            if(TextUtils.isEmpty(appName))
            {
                appName = params[0];
            }

            if (result == null) {
                if (AppVnApplication.getTracker() != null) {
                    AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("GP_Download_Permission")
                            .setAction("GetGPLinkError")
                            .setLabel(params[0])
                            .build());
                    Log.i("Application", "gpl not ok");

                }
                AppVnApplication.pendingGpTask = null;
                // On this failure path the listener is told only in notifier mode, whereas the
                // catch below calls onStart whenever a listener is set.
                if(notifyCallback && callback != null)
                {
                    Log.i("", "callback lerr");
                    callback.onStart();
                }
                return null;
            }

            if (AppVnApplication.getTracker() != null) {
                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("GP_Download_Permission")
                        .setAction("GetGPLinkOK")
                        .setLabel(params[0])
                        .build());
                Log.i("Application", "gpl ok");
            }


            if (notifyCallback) {
                if (callback != null) {
                    Log.i("", "callback lkdone");
                    callback.onLinkReady(result.getDownloadUrl(), notifyCallback, linkParams);
                }
                // commit writes synchronously on this worker thread. The early return means
                // onPostExecute receives null even though a link was found.
                AppVnApplication.getPreferences().edit().putString("mda" + params[0], result.getMarketDa()).commit();
                return null;
            } else {
                Log.i("", "ai--" + result.getAppInfo());
                // The missing-APK check decides between starting a download here and the update
                // branch below.
                if (ApkFileUtil.isApkMissing(params[0])) {
                    Intent i = new Intent(AppVnApplication.getAppContext(), ObserverManager.class);
                    // downloadMode chooses the request format. For the DOWNLOAD action it sends a
                    // serialized EnqueueDownloadItem under "DDATA", with the MarketDa value
                    // carried as its slug. For the "ggplcommand" action it sends separate url,
                    // pkn, install and mda extras.
                    if (downloadMode) {
                        i.setAction("DOWNLOAD");
                        EnqueueDownloadItem downLoadItem = new EnqueueDownloadItem(params[0], appName, description, null, result.getDownloadUrl(), 0, null, "0");
                        downLoadItem.setImg(null);
                        downLoadItem.setSlug(result.getMarketDa());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DDATA", downLoadItem);
                        i.putExtras(bundle);
                    } else {
                        i.setAction("ggplcommand");
                        i.putExtra("url", result.getDownloadUrl());
                        i.putExtra("pkn", params[0]);
                        i.putExtra("install", params[1]);
                        i.putExtra("mda", result.getMarketDa());
                    }
                    AppVnApplication.getAppContext().startService(i);

                    if (callback != null) {
                        Log.i("", "callback ldone");
                        callback.onLinkReady(result.getDownloadUrl(), notifyCallback, linkParams);
                    }
                } else {
                    // With the APK present, a third param of "true" forces the same download as
                    // above. With only two params, the listener is told the link is ready and no
                    // download starts. A third param that is not "true" does nothing.
                    if (params.length > 2) {
                        boolean updatePkg = Boolean.valueOf(params[2]);
                        if (updatePkg) {
                            Intent i = new Intent(AppVnApplication.getAppContext(), ObserverManager.class);
                            if (downloadMode) {
                                i.setAction("DOWNLOAD");
                                EnqueueDownloadItem downLoadItem = new EnqueueDownloadItem(params[0], appName, description, null, result.getDownloadUrl(), 0, null, "0");
                                downLoadItem.setImg(null);
                                downLoadItem.setSlug(result.getMarketDa());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("DDATA", downLoadItem);
                                i.putExtras(bundle);
                            } else {
                                i.setAction("ggplcommand");
                                i.putExtra("url", result.getDownloadUrl());
                                i.putExtra("pkn", params[0]);
                                i.putExtra("install", params[1]);
                                i.putExtra("mda", result.getMarketDa());
                            }
                            AppVnApplication.getAppContext().startService(i);
                            if (callback != null) {
                                Log.i("", "callback ldone2");
                                callback.onLinkReady(result.getDownloadUrl(), notifyCallback, linkParams);
                            }
                        }

                    } else {
                        if (callback != null) {
                            Log.i("", "callback ldone(existed)");
                            callback.onLinkReady(result.getDownloadUrl(), notifyCallback, linkParams);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // If the exception comes after a successful fetch, result is still non-null and is
            // returned below, so onPostExecute logs success.
            e.printStackTrace();
            Log.i("Application", "gpl not ok, exc");
            if (callback != null) {
                Log.i("", "callback lerr");
                callback.onStart();
            }

            if (AppVnApplication.getTracker() != null) {
                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("GP_Download_Permission")
                        .setAction("GetGPLinkError")
                        .setLabel(params[0])
                        .build());
            }
        }

        AppVnApplication.pendingGpTask = null;
        return result;
    }

    public void setDownloadMode(boolean downloadMode) {
        this.downloadMode = downloadMode;
    }

    @Override
    protected void onPostExecute(GpLinkResult callback) {
        handleResult(callback);
    }

    /**
     * Only logs whether a result came back. super.onPostExecute is the empty AsyncTask default.
     */
    protected void handleResult(GpLinkResult result) {
        super.onPostExecute(result);
        if (result != null) {
            Log.i("", "app is done");
        } else {
            Log.i("", "app is null");
        }
    }
}
