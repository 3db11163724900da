/*
 * Chooses among rewarded-video sources for one placement, where id 8 is served by the NativeX
 * adapter and id 9 by the AppLovin adapter. load gets the unit config, requesting it when absent.
 * loadFromQueue then takes sources in configured order, sets aside those whose persisted show
 * count reached its limit, and starts one adapter load at a time under a timeout; AdapterCallback
 * and TimeoutTask move on to the next source on failure or timeout. startSession resets counts
 * once per day, startShowing shows the first ready source under its limit, and RewardCallback
 * relays show, reward and failure to the listener and reloads after completion. init must be
 * called first, since it supplies the activity, unit id and settings that the rest reads.
 */
package com.mobvista.msdk.reward.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mobvista.msdk.base.utils.PrefUtil;
import com.mobvista.msdk.config.system.SystemConfig;
import com.mobvista.msdk.out.RewardVideoListener;
import com.mobvista.msdk.reward.adapter.AdapterLoadListener;
import com.mobvista.msdk.reward.adapter.AdapterRewardCallback;
import com.mobvista.msdk.reward.adapter.ApplovinAdapter;
import com.mobvista.msdk.reward.adapter.NativeXAdapter;
import com.mobvista.msdk.reward.adapter.RewardAdapter;
import com.mobvista.msdk.reward.model.AdSource;
import com.mobvista.msdk.reward.model.RewardItem;
import com.mobvista.msdk.reward.listener.ConfigCallback;
import com.mobvista.msdk.reward.setting.RewardConfigManager;
import com.mobvista.msdk.reward.setting.RewardSettings;
import com.mobvista.msdk.reward.setting.UnitConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public final class RewardVideoController {
    private String tag = "RewardVideoController";

    /**
     * May be null; every call on it is guarded.
     */
    private RewardVideoListener listener;

    private Activity activity;

    /**
     * Show counts last read from preferences in startShowing; incrementShowCount writes these plus
     * one instead of rereading storage.
     */
    private int applovinShownCount;
    private int nativeXShownCount;
    private ApplovinAdapter applovinAdapter;
    private NativeXAdapter nativeXAdapter;
    private RewardSettings rewardSettings;

    private String unitId;

    private UnitConfig unitConfig;
    private String appId;
    /**
     * When false, as in the silent reloads after a show, load success and most failures are not
     * reported to the listener; the missing-app-keys failure in load is reported anyway.
     */
    private boolean loadRequested;
    /**
     * Source ids still to try in this load pass; polled as sources are attempted.
     */
    private Queue<Integer> sourceQueue;
    /**
     * Per-source timeouts in seconds, polled in step with sourceQueue so the n-th timeout goes
     * with the n-th source.
     */
    private Queue<Integer> fallbackSources;
    /**
     * Consecutive config-request failures; reset to zero on success.
     */
    private int loadFailCount = 0;
    /**
     * Over-limit sources set aside during loading, paired by position with pendingTimeouts, and
     * tried without the limit check once sourceQueue is empty.
     */
    private Queue<Integer> pendingSources;
    private Queue<Integer> pendingTimeouts;
    /**
     * Used only to post and cancel TimeoutTask runnables; as a no-argument Handler it runs them on
     * the looper of the thread that created the controller.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
        }
    };

    private String placementId;

    public final void setRewardListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /*-----------------------------load begin----------------------------*/
    public final void load(boolean loadRequested) {
        this.loadRequested = loadRequested;
        // Missing app keys fail the load immediately, even for a silent reload.
        if (SystemConfig.appKeys == null) {
            if (listener != null) {
                listener.onVideoLoadFail();
            }
            return;
        }

        unitConfig = RewardConfigManager.getInstance().getUnitConfig(SystemConfig.appKeys.get("mobvista_appid"), this.placementId);

        // Without a cached config one is requested. Success restarts load as a reported load,
        // while failure retries with the same flag. Example: a first failure raises the count to 1
        // and retries; a second raises it to 2 and stops, telling the listener only if the load
        // was requested.
        if (unitConfig == null) {
            appId = SystemConfig.appKeys.get("mobvista_appid");
            RewardConfigManager.getInstance()
                    .requestUnitConfig(
                            appId,
                            SystemConfig.appKeys.get("mobvista_appkey"),
                            this.placementId,
                            new ConfigCallback() {
                                @Override
                                public final void onSuccess() {
                                    loadFailCount = 0;
                                    load(true);
                                }

                                @Override
                                public final void onFail() {
                                    loadFailCount++;
                                    if (loadFailCount <= 1) {
                                        load(RewardVideoController.this.loadRequested);
                                    } else {
                                        if (listener != null && RewardVideoController.this.loadRequested) {
                                            listener.onVideoLoadFail();
                                        }
                                    }
                                }
                            });
        } else {
            // Both queues are consumed by loadFromQueue as sources are attempted.
            sourceQueue = unitConfig.getSourceQueue();
            fallbackSources = unitConfig.getTimeoutQueue();
            boolean isAllReached = false;
            List<AdSource> units = unitConfig.getAdSources();
            // Limits come from rewardSettings, which init must have set.
            Map<String, Integer> weight = rewardSettings.getSourceLimits();
            // If every source has reached its limit, all counts are reset before loading. Example:
            // with limits 8→3 and 9→2 and counts 3 and 1, source 8 marks all reached, but 9 is
            // under its limit and breaks the loop, so nothing is reset.
            if (units != null && units.size() > 0) {
                for (int i = 0; i < units.size(); i++) {
                    AdSource unit = units.get(i);
                    int limit = weight.get("" + unit.getId());
                    int currentCount = (Integer) PrefUtil.get(activity, unitId + "_" + unit.getId(), 0);
                    if (currentCount < limit) {
                        isAllReached = false;
                        break;
                    } else {
                        isAllReached = true;
                    }
                }

                if (isAllReached) {
                    resetLoadCounts();
                }
            } else {
                isAllReached = true;
            }

            loadFromQueue(sourceQueue, fallbackSources, true);
        }
    }


    /**
     * Writes zero to the persisted show count of each configured source for this unit.
     */
    private void resetLoadCounts() {
        List<AdSource> units = unitConfig.getAdSources();
        if (units != null && units.size() > 0) {
            for (int i = 0; i < units.size(); i++) {
                AdSource unit = units.get(i);
                int currentCount = 0;
                PrefUtil.put(activity, unitId + "_" + unit.getId(), currentCount);
            }
        }
    }

    /**
     * Takes the next source and its timeout from the given queues and starts that adapter's load.
     * The result comes back later through AdapterCallback or TimeoutTask, which call this again
     * for the next source. A null or empty source queue ends the chain with a load failure.
     */
    private void loadFromQueue(Queue<Integer> sourceQueue2, Queue<Integer> fallbackSources2, boolean checkCount) {
        if (sourceQueue2 != null && sourceQueue2.size() > 0) {
            int sourceIdInQueue = sourceQueue2.poll();
            // Default timeout of 8 seconds when no timeout is configured for this source.
            int timeoutLocal = 8;
            if (fallbackSources2 != null && fallbackSources2.size() > 0) {
                timeoutLocal = fallbackSources2.poll();
            }
            // With checkCount, a source whose persisted count has reached its limit is not loaded
            // now.
            if (checkCount) {
                rewardSettings = RewardConfigManager.getInstance().getRewardSettings();
                Integer sourcelimitCount = rewardSettings.getSourceLimits().get("" + sourceIdInQueue);
                int currentCount = (Integer) PrefUtil.get(activity, unitId + "_" + sourceIdInQueue, 0);
                // If it was the last source, its count is reset and load restarts from the config;
                // otherwise it is set aside with its timeout in the pending queues and the next
                // source is tried. Both checks read the field sourceQueue, not the queue passed
                // in.
                if (currentCount >= sourcelimitCount && sourceQueue.size() == 0) {
                    PrefUtil.put(activity, unitId + "_" + sourceIdInQueue, 0);
                    this.load(true);
                    return;
                } else if (currentCount >= sourcelimitCount && sourceQueue.size() > 0) {
                    if (pendingSources == null) {
                        pendingSources = new LinkedList<Integer>();
                    }
                    if (pendingTimeouts == null) {
                        pendingTimeouts = new LinkedList<Integer>();
                    }
                    pendingSources.add(sourceIdInQueue);
                    pendingTimeouts.add(timeoutLocal);
                    loadFromQueue(this.sourceQueue, this.fallbackSources, true);
                    return;
                }
            }
            // Only ids 8 and 9 start a load; any other id ends this pass with no callback.
            switch (sourceIdInQueue) {
                case 8:
                    try {
                        Class.forName("com.nativex.monetization.MonetizationManager");
                        if (nativeXAdapter == null) {
                            nativeXAdapter = new NativeXAdapter();
                        }
                        // isSdkAvailable is static and repeats the class check just made.
                        if (nativeXAdapter.isSdkAvailable()) {
                            int timeout = timeoutLocal;
                            // Source 8 needs its app and placement ids from the unit config; if
                            // the id has no entry, neither a load nor a timeout is started.
                            AdSource unitLocal = findUnitById(sourceIdInQueue);
                            int adSource = sourceIdInQueue;
                            if (unitLocal != null) {
                                // The timeout is posted before the load starts, so even an
                                // immediate result can cancel it; a timeout of 8 means 8 * 1000 =
                                // 8000 ms.
                                TimeoutTask timeoutTask = new TimeoutTask(nativeXAdapter, adSource);
                                AdapterCallback adapterCallback = new AdapterCallback(nativeXAdapter);
                                adapterCallback.setTimeoutTask(timeoutTask);
                                nativeXAdapter.setLoadListener(adapterCallback);
                                handler.postDelayed(timeoutTask, timeout * 1000);
                                nativeXAdapter.initSession(activity, unitLocal.getAppInfo().getAppId(), unitLocal.getAppInfo().getPlacementId());
                            }
                        } else {
                            // With the SDK missing, the next source is tried and the adapter
                            // dropped.
                            loadFromQueue(this.sourceQueue, this.fallbackSources, true);
                            nativeXAdapter = null;
                        }
                    } catch (ClassNotFoundException e) {
                        // A missing class moves on through loadNext, which falls back to the
                        // pending sources when the queue is empty.
                        e.printStackTrace();
                        loadNext();
                    }
                    break;
                case 9:
                    try {
                        Class.forName("com.applovin.adview.b");
                        if (applovinAdapter == null) {
                            applovinAdapter = new ApplovinAdapter();
                        }
                        if (applovinAdapter.isSdkAvailable()) {
                            int timeout = timeoutLocal;
                            int adSource = sourceIdInQueue;
                            // Same sequence as source 8, but AppLovin needs no ids from the unit
                            // config.
                            TimeoutTask timeoutTask = new TimeoutTask(applovinAdapter, adSource);
                            AdapterCallback adapterCallback = new AdapterCallback(applovinAdapter);
                            adapterCallback.setTimeoutTask(timeoutTask);
                            applovinAdapter.setLoadListener(adapterCallback);
                            handler.postDelayed(timeoutTask, timeout * 1000);
                            applovinAdapter.loadAd(activity);
                        } else {
                            loadFromQueue(this.sourceQueue, this.fallbackSources, true);
                            applovinAdapter = null;
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        loadNext();
                    }
                    break;
            }
        } else {
            // With no source left, the failure is reported only for a requested load.
            if (listener != null && loadRequested) {
                listener.onVideoLoadFail();
            }
        }
    }

    /**
     * Tries the next source from the main queue under the limit check, or else the set-aside
     * sources without it.
     */
    private void loadNext() {
        if (sourceQueue != null && sourceQueue.size() > 0) {
            loadFromQueue(sourceQueue, fallbackSources, true);
        } else {
            loadFromQueue(pendingSources, pendingTimeouts, false);
        }
    }

    /**
     * Scans every configured source and keeps the last one whose id matches, or null if none does.
     */
    private AdSource findUnitById(int id) {
        AdSource result = null;
        if (unitConfig != null) {
            int size = unitConfig.getAdSources().size();
            for (int i = 0; i < size; i++) {
                result =
                        (unitConfig.getAdSources().get(i).getId() == id) ? unitConfig.getAdSources().get(i) : result;
            }
        }
        return result;
    }

    /**
     * Load listener for one adapter attempt; it ties the adapter to its timeout so that whichever
     * comes first decides what happens next.
     */
    public final class AdapterCallback implements AdapterLoadListener {
        private Runnable timeoutTask;
        private RewardAdapter callback;

        public AdapterCallback(RewardAdapter ra) {
            this.callback = ra;
        }

        public final void setTimeoutTask(Runnable timeoutTask) {
            this.timeoutTask = timeoutTask;
        }

        @Override
        public final void onLoadSuccess() {
            // A success without a timeout task is ignored; otherwise cancelling the task stops it
            // from advancing to another source.
            if (timeoutTask == null) {
                return;
            }
            Log.e(tag, "onVideoLoadSuccess remove task");
            handler.removeCallbacks(timeoutTask);
            if (listener != null && loadRequested) {
                listener.onVideoLoadSuccess();
            }
        }

        @Override
        public final void onLoadFail() {
            // The adapter is detached before moving on, so a late result from it cannot call back.
            if (timeoutTask != null) {
                Log.e(tag, "onVideoLoadFail remove task");
                handler.removeCallbacks(timeoutTask);
            }
            if (callback != null) {
                callback.setLoadListener(null);
                callback = null;
            }
            // try the next source, or else the ones skipped for having reached their limit
            if (sourceQueue != null && sourceQueue.size() > 0) {
                loadFromQueue(sourceQueue, fallbackSources, true);
            } else {
                loadFromQueue(pendingSources, pendingTimeouts, false);
            }
        }
    }

    /**
     * Delayed runnable that abandons a slow load attempt for one source.
     */
    public final class TimeoutTask implements Runnable {
        private RewardAdapter callback;
        /**
         * Source id, used only in the log line.
         */
        private int adSource;

        public TimeoutTask(RewardAdapter mAdapter, int sourceId) {
            callback = mAdapter;
            adSource = sourceId;
        }

        /**
         * On timeout the adapter is detached and the next source tried, or else the pending
         * over-limit queue.
         */
        @Override
        public final void run() {
            Log.e(tag, "adSource=" + this.adSource + " CommonCancelTimeTask");
            if (callback != null) {
                callback.setLoadListener(null);
                callback = null;
            }
            // move on to the next source in the queue
            loadNext();
        }
    }

    /*-----------------------------load end----------------------------*/

    /*-----------------------------operation begin---------------------------*/

    final class RewardCallback implements AdapterRewardCallback {
        /**
         * Source id whose show count is incremented when the ad displays.
         */
        private int adSourceId;

        public RewardCallback(int adSourceId) {
            this.adSourceId = adSourceId;
        }

        /**
         * The show counts against the source's limit before the listener hears of it.
         */
        @Override
        public final void onAdShow() {
            incrementShowCount(adSourceId);
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public final void onRewarded() {
            // The item comes from settings under the id given to startSession, or else is a
            // default item named Virtual Item with amount 1, and is reported through onAdClose
            // with true; nothing is reported if the settings are null.
            if (listener != null) {

                rewardSettings = RewardConfigManager.getInstance().getRewardSettings();
                if (rewardSettings != null) {
                    Map<String, RewardItem> rewardItemMap = rewardSettings.getRewardItems();
                    RewardItem item = null;
                    if (rewardItemMap != null && rewardItemMap.containsKey(rewardItemId)) {
                        item = rewardItemMap.get(rewardItemId);
                    }

                    if (item == null) {
                        item = new RewardItem("Virtual Item", 1);
                    }

                    listener.onAdClose(true, item.getName(), item.getAmount());
                }
            }
        }

        @Override
        public final void onShowFail(String message) {
            if (listener != null) {
                listener.onShowFail(message);
            }

        }

        /**
         * After a show ends, load runs again silently so the next ad is prepared without load
         * callbacks.
         */
        @Override
        public final void onVideoCompleted() {
            Log.e(tag, "onVideoCompleted");
            load(false);
        }
    }

    /**
     * Stores the cached count plus one, so it relies on startShowing having read the count just
     * before showing. Example: a read of 2 writes 3 under unitId_8; ids other than 8 and 9 write
     * nothing.
     */
    public final void incrementShowCount(int adSourceId) {
        switch (adSourceId) {
            case 8:
                PrefUtil.put(activity, unitId + "_" + adSourceId, nativeXShownCount + 1);
                break;
            case 9:
                PrefUtil.put(activity, unitId + "_" + adSourceId, applovinShownCount + 1);
                break;
        }
    }

    /**
     * 控制上限
     */
    private void startShowing() {
        Queue<Integer> sourceIDs = null;
        // Each pass rereads the configured source queue and shows the first source that is ready
        // and under its limit. Adapters created here have not loaded, so they report not ready.
        while (true) {
            sourceIDs = unitConfig.getSourceQueue();
            while (sourceIDs != null && sourceIDs.size() > 0) {
                int sourceIdInQueue = sourceIDs.poll();
                if (sourceIdInQueue == 8) {
                    if (nativeXAdapter == null) {
                        nativeXAdapter = new NativeXAdapter();
                    }
                    // The limit lookup needs rewardSettings from init and an entry for the source.
                    int limitCount = rewardSettings.getSourceLimits().get("8");
                    nativeXShownCount = (Integer) PrefUtil.get(activity, unitId + "_" + sourceIdInQueue, 0);
                    if (nativeXAdapter != null && nativeXAdapter.isReady()) {
                        if (nativeXShownCount < limitCount) {
                            RewardCallback rc = new RewardCallback(sourceIdInQueue);
                            nativeXAdapter.showAd(rc);
                            return;
                        }
                    }
                } else if (sourceIdInQueue == 9) {
                    if (applovinAdapter == null) {
                        applovinAdapter = new ApplovinAdapter();
                    }
                    int limitCount = rewardSettings.getSourceLimits().get("9");
                    applovinShownCount = (Integer) PrefUtil.get(activity, unitId + "_" + sourceIdInQueue, 0);

                    if (applovinAdapter != null && applovinAdapter.isReady()) {
                        if (applovinShownCount < limitCount) {
                            RewardCallback rc = new RewardCallback(sourceIdInQueue);
                            applovinAdapter.showAd(rc);
                            return;
                        }
                    }
                }
            }
            // With zero shows on both sources, or no ad ready, the show fails and a silent
            // reload starts.
            if ((nativeXShownCount == 0 && applovinShownCount == 0) || !isReady()) {
                if (listener != null) {
                    listener.onShowFail("can't show because load is failed");
                }
                this.load(false);
                return;

            } else {
                // Some source had shows and an ad is ready, so both counts are reset and the queue
                // is walked again. Example: with limits 2 and 2, both counts at 2 and NativeX
                // ready, the first pass shows nothing, the counts become 0, and the second pass
                // shows NativeX.
                PrefUtil.put(activity, unitId + "_" + 9, 0);
                PrefUtil.put(activity, unitId + "_" + 8, 0);
            }
        }
    }

    /**
     * 是否廣告有ready，NativeX,Applovin
     */
    public final boolean isReady() {
        // AppLovin wins when ready and NativeX is asked only otherwise; the result is false when
        // neither adapter exists.
        boolean applovinReady = false;
        if (applovinAdapter != null) {
            applovinReady = applovinAdapter.isReady();
        }

        if (nativeXAdapter != null && !applovinReady) {
            return nativeXAdapter.isReady();
        } else {
            return applovinReady;
        }
    }

    /**
     * 進入播放流程，從第一個adapter開始checkload
     */
    private String rewardItemId;

    /**
     * Stores the reward item id for onRewarded, then resets both show counts when the stored day
     * of month differs from today's. Example: stored "14" and today "15" stores "15" and zeroes
     * both counts; the default "0" never matches a two-digit day, so the first call resets.
     */
    public final void startSession(String rewardItemId) {
        this.rewardItemId = rewardItemId;
        SimpleDateFormat format = new SimpleDateFormat("dd");
        String date = format.format(new Date());
        String rewardDate = (String) PrefUtil.get(activity, "reward_date", "0");
        boolean canReset = false;
        if (!TextUtils.isEmpty(rewardDate) && !TextUtils.isEmpty(date)) {
            canReset = !rewardDate.equals(date);
            if (canReset) {
                PrefUtil.put(activity, "reward_date", date);
                PrefUtil.put(activity, unitId + "_" + 9, 0);
                PrefUtil.put(activity, unitId + "_" + 8, 0);
            }
        }
        startShowing();
    }

    /*-----------------------------operation end---------------------------*/

    /*-----------------------------request begin---------------------------*/
    public final void init(Activity activity, String placementId) {
        // Must run before load or startSession; the placement id serves as both the config key and
        // the unit id that prefixes every stored count.
        this.activity = activity;
        this.placementId = placementId;
        this.unitId = placementId;
        rewardSettings = RewardConfigManager.getInstance().getRewardSettings();
    }

    /*-----------------------------request end---------------------------*/

}
