/*
 * A started service that runs a one-second polling loop on a Handler. It tracks the offers held in
 * OfferStorage and reports completed tasks to the gift API. On each tick it checks every offer's
 * remaining modes. "Open" counts time while the offer's package is in the foreground, "Keep"
 * counts time while the package stays installed from the Play Store, and "Install" completes once
 * the package is installed from there. Each finished mode is reported through applyMode and then
 * removed, and an offer with no modes left goes to claimOfferBonus. Reports that cannot be sent
 * are stored as pending and retried on later ticks. Results reach the UI as local broadcasts and,
 * for bonuses, as notifications.
 */
package com.drarovik;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.evrira.a.GiftApiClient;
import com.evrira.etity.OfferApp;
import com.evrira.etity.OfferMode;
import com.evrira.etity.PendingReport;
import com.evrira.storage.AppLog;
import com.evrira.storage.AppUtils;
import com.evrira.storage.JsonUtils;
import com.evrira.storage.OfferStorage;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class CheckModeService extends Service implements Runnable {

    /**
     * Action of the local broadcasts sent by broadcastResult, whose extras are mode_name, cid and
     * message.
     */
    public static String ACTION_PUSH_PENDING = "action_push_pending";
    /**
     * This is both the tick period and the amount added to a mode's elapsed time per tick, so
     * elapsed time counts ticks rather than measured time.
     */
    private static final int POLL_INTERVAL_MS = 1000;
    private static final String MODE_OPEN = "Open";
    private static final String MODE_KEEP = "Keep";
    private static final String MODE_INSTALL = "Install";
    /**
     * Only used on API 21, to check whether the process-based lookup returned something shaped
     * like a dotted package name; an empty result fails the match.
     */
    private static final String PACKAGE_NAME_PATTERN = "^([a-zA-Z_]{1}[a-zA-Z]*){2,10}\\.([a-zA-Z_]{1}[a-zA-Z0-9_]*){1,30}((\\.([a-zA-Z_]{1}[a-zA-Z0-9_]*){1,61})*)?$";

    private GiftApiClient apiClient;
    private OfferStorage offerStore;
    private Handler handler;
    /**
     * isAppInForeground can clear this flag to stop the loop, and the next run then returns
     * without posting itself again.
     */
    private volatile boolean running;
    private LastUsedComparator lastUsedComparator;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is driven only by start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        apiClient = GiftApiClient.getInstance().init(getApplicationContext());
        offerStore = new OfferStorage(getApplicationContext());
        lastUsedComparator = new LastUsedComparator();
        // A Handler created here is tied to the thread running onCreate, so every run happens on
        // that thread.
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debug("onStartCommand");
        // The flag is set before posting so the first run does not return at once; any pending
        // callback is dropped first so repeated start commands keep a single loop.
        running = true;
        handler.removeCallbacks(this);
        handler.post(this);
        // START_STICKY asks the system to restart the service after it is killed; the intent is
        // not read, so a null intent on restart does no harm.
        return START_STICKY;
    }

    @Override
    public void run() {
        if (!running) return;
        // Offers are read from storage again on each tick, so progress saved through updateMode
        // and removeMode carries over between ticks.
        ArrayList<OfferApp> offers = offerStore.getOffers();
        int offerSize = offers.size();
        if (offerSize > 0) {
            for (int index = 0; index < offerSize; index++) {
                final OfferApp offer = offers.get(index);
                String appPackage = offer.getPackageName();
                List<OfferMode> modes = offer.getModes();
                int modeSize = modes.size();
                AppLog.debug("Check mode of " + appPackage + ", remain mode: " + modeSize);
                if (modeSize > 0) {//check all mode
                    for (int modeIndex = 0; modeIndex < modeSize; modeIndex++) {
                        final OfferMode mode = modes.get(modeIndex);
                        int elapsed;
                        switch (mode.getName()) {
                            case MODE_OPEN:
                                if (isAppInForeground(appPackage)) {
                                    // The duration is converted from minutes to milliseconds: 2
                                    // minutes gives 120000 ms, which takes 120 foreground ticks to
                                    // reach.
                                    if (mode.getElapsedTime() < (mode.getDurationMinutes() * 60 * 1000)) {
                                        elapsed = mode.getElapsedTime() + POLL_INTERVAL_MS;
                                        mode.setElapsedTime(elapsed);
                                        offerStore.updateMode(offer, mode);
                                        AppLog.debug(appPackage + " open app in " + elapsed + "ms");
                                        // continue moves on to the next mode and keeps this one,
                                        // so applyMode runs only on a tick after the target has
                                        // been reached.
                                        continue;
                                    }
                                    applyMode(offer, mode);
                                } else {
                                    // Open time must be continuous, so leaving the foreground
                                    // resets the count to zero.
                                    if (mode.getElapsedTime() > 0) {//reset when app is not in foreground
                                        mode.setElapsedTime(0);
                                        offerStore.updateMode(offer, mode);
                                    }
                                }
                                break;
                            case MODE_INSTALL:
                                if (isInstalledFromPlayStore(appPackage)) {
                                    offerStore.addPendingOffer(offer);
                                    applyMode(offer, mode);
                                }
                                break;
                            case MODE_KEEP:
                                // Unlike Open, Keep does not reset when the check fails; the
                                // counter simply pauses until the package is installed from the
                                // Play Store again.
                                if (isInstalledFromPlayStore(appPackage)) {
                                    if (mode.getElapsedTime() < (mode.getDurationMinutes() * 60 * 1000)) {
                                        elapsed = mode.getElapsedTime() + POLL_INTERVAL_MS;
                                        mode.setElapsedTime(elapsed);
                                        offerStore.updateMode(offer, mode);
                                        AppLog.debug(appPackage + " keep app in " + elapsed + "ms");
                                        continue;
                                    }
                                    applyMode(offer, mode);
                                }
                                break;
                        }

                    }
                } else {
                    // claimOfferBonus removes the offer from storage whichever branch it takes, so
                    // run reaches this point at most once per offer.
                    claimOfferBonus(offer);
                }
            }
        }

        // report pending modes every 10 seconds
        int currentSecond = Calendar.getInstance().get(Calendar.SECOND);
        // Pending reports are retried only on ticks that fall on seconds 0, 10, 20 and so on of
        // the clock, and only while the network is up.
        if ((currentSecond % 10 == 0) && AppUtils.isNetworkAvailable(getApplicationContext())) {
            ArrayList<PendingReport> reports = offerStore.getPendingReports();
            int sizePending = reports.size();
            if (sizePending > 0) {
                for (int index = 0; index < sizePending; index++) {
                    final PendingReport report = reports.get(index);
                    if (isInstalledFromPlayStore(report.getModeName())) {
                        offerStore.removePendingReport(report);
                    } else {
                        apiClient.reportAction(report.getModeName(), report.getOfferId(), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject json) {
                                AppLog.info("report mode " + report.getModeName() + " success");
                                AppLog.debug(json.toString());
                                boolean status = JsonUtils.getBoolean(json, "status", false);
                                int code = JsonUtils.getInt(json, "code", 0);
                                // On success the pending report is removed, marked done and
                                // broadcast. Codes 5 and 14 also drop the pending offer. Any other
                                // response leaves the report queued for the next round.
                                if (status && code == 0) {//success
                                    offerStore.removePendingReport(report);
                                    offerStore.markReportDone(report);
                                    broadcastResult(report.getModeName(), report.getOfferId(), JsonUtils.getString(json, "message", "Error"));
                                } else if (code == 5 || code == 14) {
                                    offerStore.removePendingReport(report);
                                    offerStore.removePendingOfferById(report.getOfferId());
                                    broadcastResult("", report.getOfferId(), JsonUtils.getString(json, "message", "Error"));
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AppLog.info("report mode " + report.getModeName() + " error");
                                // A network error leaves the report in place, so it is tried again
                                // on a later round.
                                error.printStackTrace();
                            }
                        });
                    }
                }
            }
        }

        // The loop continues by posting itself again, and it stops only when running is false at
        // the start of run.
        handler.postDelayed(this, POLL_INTERVAL_MS);
    }

    /**
     * Sends the completion report for a mode, or queues a pending report when offline. The mode is
     * removed from storage at the end whatever the outcome, because the request finishes later. A
     * failure is then covered by the pending report queued in the error paths.
     */
    private void applyMode(final OfferApp offer, final OfferMode mode) {
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            offerStore.addPendingReport(new PendingReport(offer.getId(), mode.getName(), offer.getPackageName()));
        } else {
            apiClient.reportAction(mode.getName(), mode.getId(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    int code;
                    boolean status;
                    AppLog.info("request report mode " + mode.getName() + " success");
                    AppLog.debug(json.toString());
                    status = JsonUtils.getBoolean(json, "status", false);
                    code = JsonUtils.getInt(json, "code", 0);
                    // On success the mode is marked done. Codes 5 and 14 drop the whole offer
                    // along with its pending entry, and broadcast an empty mode name.
                    if (status && code == 0) {//success
                        mode.setDone(true);
                        offerStore.markModeDone(offer, mode);
                        broadcastResult(mode.getName(), offer.getId(), JsonUtils.getString(json, "message", "Error"));
                    } else if (code == 5 || code == 14) {
                        offerStore.removeOffer(offer);
                        offerStore.removePendingOffer(offer);
                        broadcastResult("", offer.getId(), JsonUtils.getString(json, "message", "Error"));
                    } else {//report later
                        // Any other response code queues a pending report, which run retries
                        // later.
                        offerStore.addPendingReport(new PendingReport(offer.getId(), mode.getName(), offer.getPackageName()));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppLog.info(offer.getName() + " request report mode " + mode.getName() + " mode error");
                    offerStore.addPendingReport(new PendingReport(offer.getId(), mode.getName(), offer.getPackageName()));
                }
            });
        }

        // This runs before the asynchronous response, so the next tick no longer sees the mode
        // even while its request is still in flight.
        offerStore.removeMode(offer, mode);
    }

    /**
     * Claims the bonus only when the package is still installed, the network is up and no pending
     * report for this offer remains. The offer is removed from storage at the end in every case,
     * so run does not visit it again.
     */
    private void claimOfferBonus(final OfferApp offer) {
        if (AppUtils.isPackageInstalled(this, offer.getPackageName())) {
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                boolean sendable = true;
                ArrayList<PendingReport> arPending = offerStore.getPendingReports();
                if (!arPending.isEmpty()) {
                    for (PendingReport item : arPending) {
                        if (item.getOfferId() == offer.getId()) {
                            sendable = false;//this offer still has unreported modes
                            break;
                        }
                    }

                }
                if (sendable) {
                    if (offer.isPartner()) {
                        apiClient.checkCampaign(offer.getPartnerCampaign(), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject object) {
                                AppLog.info("request add partner bonus for " + offer.getName() + " success");
                                AppLog.debug(object.toString());
                                int code = JsonUtils.getInt(object, "code", 0);
                                // For partner offers, codes 1 and 3 clear the pending offer and
                                // show a notification; any other code is only logged.
                                if (code == 1 || code == 3) {
                                    offerStore.removePendingOffer(offer);
                                    showNotification(offer.getId(), JsonUtils.getString(object, "message", ""));
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AppLog.info("request add bonus  " + offer.getName() + " error");
                                error.printStackTrace();
                            }
                        });
                    } else {
                        apiClient.addPoint(offer.getId(), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject json) {
                                int code;
                                boolean status;
                                AppLog.info("request add bonus for " + offer.getName() + " success");
                                AppLog.debug(json.toString());
                                status = JsonUtils.getBoolean(json, "status", false);
                                code = JsonUtils.getInt(json, "code", 0);
                                if (status && code == 0) {//success
                                    offerStore.removePendingOffer(offer);
                                    JSONObject data = JsonUtils.getObject(json, "data");
                                    String campaign = JsonUtils.getString(data, "campaign", "");
                                    int point = JsonUtils.getInt(data, "bonus_point", 0);
                                    // The format string gets the bonus points first and the
                                    // campaign name second.
                                    String message = String.format(getString(R.string.msg_get_coin), point, campaign);
                                    showNotification(offer.getId(), message);
                                } else if (code == 4 || code == 13 || code == 14) {
                                    offerStore.removePendingOffer(offer);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AppLog.info("request add bonus  " + offer.getName() + " error");
                                error.printStackTrace();
                            }
                        });
                    }
                }
            }
        } else { //app ko tim thay
            // When the package is missing, the pending offer is dropped and the UI is told with
            // the not-found message and an empty mode name.
            offerStore.removePendingOfferById(offer.getId());
            broadcastResult("", offer.getId(), getString(R.string.msg_app_not_found));
        }
        offerStore.removeOffer(offer);
    }

    /**
     * Returns true only when the package exists and its recorded installer is the Play Store; an
     * unknown package gives false.
     */
    private boolean isInstalledFromPlayStore(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return hasPlayStoreInstaller(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            //app ko installed
        }
        return false;
    }

    @SuppressLint({"NewApi"})
    private boolean isAppInForeground(String packageName) {
        String topPackageName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (offerStore.isSpecialPhone()) {
                topPackageName = getForegroundPackageFromProcesses();
            } else {
                topPackageName = getRecentUsedPackage();
            }

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            if (offerStore.isStupidPhone()) {
                topPackageName = getRecentUsedPackage();
            } else {
                topPackageName = getForegroundPackageFromProcesses();
                if (!topPackageName.matches(PACKAGE_NAME_PATTERN)) {
                    offerStore.setStupidPhone(true);
                    Intent intent = new Intent(this, EvriraGrantPermissionActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Stops polling; since the flag is now stored, later checks on API 21 take the
                    // usage-stats branch.
                    running = false;
                }
            }

        } else {
            ActivityManager mActivityManager = (ActivityManager) getApplication()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> processes = mActivityManager.getRunningTasks(1);
            topPackageName = processes.get(0).topActivity.getPackageName();
        }
        // An empty result never equals a real package name, so a failed lookup counts as not in
        // the foreground.
        return topPackageName.equals(packageName);
    }

    private boolean hasPlayStoreInstaller(String packageName) {
        boolean result = false;
        try {
            String installerPackageName = getPackageManager().getInstallerPackageName(packageName);
            // The double negative means this is true only when the installer is non-null and
            // equals the Play Store package.
            if (!(installerPackageName == null || !installerPackageName.equals("com.android.vending"))) {
                result = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint({"NewApi"})
    private String getForegroundPackageFromProcesses() {
        String currentApp = "";
        Field field = null;
        int START_TASK_TO_FRONT = 2;
        try {
            field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            ActivityManager mActivityManager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appList = mActivityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo app : appList) {
                if (app.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
                    int state = field.getInt(app);
                    if (state == START_TASK_TO_FRONT) {
                        return app.pkgList[0];
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return currentApp;
    }

    @SuppressLint({"NewApi"})
    String getRecentUsedPackage() {
        UsageStatsManager mUsageStatsManager;
        long timeBegin;
        long timeEnd;
        Calendar calendar = Calendar.getInstance();
        timeEnd = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, -1);//look back one day
        timeBegin = calendar.getTimeInMillis();

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
            mUsageStatsManager = (UsageStatsManager) getSystemService("usagestats");
        else
            mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);

        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, timeBegin, timeEnd);
        if (stats == null) return "";
        if (stats.size() == 0) {
            return "";
        } else {
            // Sorting newest first puts the most recently used package at index 0.
            Collections.sort(stats, lastUsedComparator);
            return stats.get(0).getPackageName();

        }

    }

    @SuppressLint("NewApi")
    private class LastUsedComparator implements Comparator<UsageStats> {
        @Override
        public int compare(UsageStats lhs, UsageStats rhs) {
            // Orders by last-used time, descending: a newer lhs gives -1, equal times give 0 and
            // an older lhs gives 1.
            return lhs.getLastTimeUsed() > rhs.getLastTimeUsed() ? -1 : (lhs.getLastTimeUsed() == rhs.getLastTimeUsed()) ? 0 : 1;
        }
    }

    /**
     * Broadcasts the same text first, then posts a notification whose id is the offer id, so a
     * later notification for the same offer replaces the earlier one.
     */
    private void showNotification(int id, String content) {
        broadcastResult("", id, content);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_evrira)
                .setContentTitle("Evrira")
                .setContentText(content)
                .setAutoCancel(true);

        // Tapping the notification opens the home activity, with the stored tokens and login type
        // passed as extras.
        Intent resultIntent = new Intent(this, EvriraHomeActivty.class);
        resultIntent.putExtra("ACCESSTOKEN", offerStore.getAccessToken());
        resultIntent.putExtra("LOGIN_TYPE", offerStore.getLoginType());
        resultIntent.putExtra("ACCESSTOKEN_SOCIAL", offerStore.getSocialToken());

        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent, and its extras are replaced on each post.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, mBuilder.build());
    }

    private void broadcastResult(String mode, int cid, String message) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PUSH_PENDING);
        intent.putExtra("mode_name", mode);
        intent.putExtra("cid", cid);
        intent.putExtra("message", message);
        // A local broadcast is delivered only to receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(CheckModeService.this).sendBroadcast(intent);
    }
}
