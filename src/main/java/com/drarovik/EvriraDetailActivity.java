/*
 * Shows one offer app passed in the launching intent under "APP", lists its modes through a
 * ModeAdapter, and handles the adapter's callbacks for opening, installing, claiming a bonus, help
 * and answering q&a questions. When the intent's "FROM" flag is true it also checks the campaign
 * and reports view and click events to the server, storing a PendingReport when a report fails.
 * While the activity lives, a one-second poll copies "Keep" mode progress from the stored offer, a
 * package-added receiver refreshes the list, and a local broadcast receiver marks modes done.
 * Question state (answeredCount, currentQuestionIndex, maxQuestions) is loaded from the "q&a" mode
 * in onCreate and updated as answers come back. onDestroy unregisters both receivers and stops the
 * poll.
 */
package com.drarovik;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrira.a.RequestManager;
import com.evrira.etity.ModeQuestion;
import com.evrira.etity.OfferApp;
import com.evrira.etity.OfferMode;
import com.evrira.etity.PendingReport;
import com.evrira.storage.AppLog;
import com.evrira.storage.AppUtils;
import com.evrira.storage.JsonUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.drarovik.adapter.ModeAdapter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import static app.hunter.com.network.RequestManager.serverUrl;

public class EvriraDetailActivity extends EvriraBaseActivity {

    /**
     * Caps the questions asked per offer: maxQuestions is the smaller of this and the q&a question
     * count, so 5 questions allow 3 and 2 questions allow 2.
     */
    private static final int MAX_QUESTIONS = 3;

    // Fields
    private ActionBar actionBar;
    private TextView nameText;
    private TextView actionText;
    private TextView offerText;
    private TextView descText;
    private TextView noticeText;
    private NetworkImageView iconImage;
    private ListView modeListView;

    /**
     * The same list object returned by app.getModes() and given to the adapter, so setDone or
     * setValue on its items shows up after notifyDataSetChanged.
     */
    private List<OfferMode> modes;
    /**
     * Starts from the stored answered count and grows by one on every answer response, right or
     * wrong; compared against maxQuestions to allow more questions.
     */
    private int answeredCount;
    /**
     * -1 means no question has been picked, so onQnaGift picks a random one; any other value
     * reopens that question. pickRandomQuestion overwrites it and stores it through
     * appStore.setCurrentQuestion.
     */
    private int currentQuestionIndex = -1;
    /**
     * Stays 0 when the offer has no "q&a" mode.
     */
    private int maxQuestions;

    private OfferApp app;
    /**
     * Null unless a mode is named exactly "q&a"; the question methods dereference it, so they are
     * reached only when maxQuestions is above 0.
     */
    private OfferMode qaMode;
    private ModeAdapter adapter;
    private PackageReceiver packageReceiver;

    private GoogleAnalytics analytics;
    private Tracker tracker;
    private CheckModeReceiver checkModeReceiver;
    /**
     * Created on the main thread in onCreate; pollRunnable reposts itself on it and onDestroy
     * removes it.
     */
    private Handler handler;

    // Copies the "Keep" mode progress from the stored offer every second
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Walks the stored offers. For an entry whose id differs it removes any queued run of
            // this runnable and moves on; at the first matching entry it syncs and stops. The
            // repost at the end still runs in every case, so the poll keeps going each second.
            ArrayList<OfferApp> apps = appStore.getOffers();
            int size = apps.size();
            for (int i = 0; i < size; i++) {
                OfferApp currentApp = apps.get(i);
                if (currentApp.getId() != app.getId()) {
                    handler.removeCallbacks(pollRunnable);
                    continue;
                }
                // Goes through this activity's own modes (the ones the adapter shows) to find
                // "Keep", then finds "Keep" in the stored offer's modes to copy its value across.
                List<OfferMode> modes = app.getModes();
                int modeSize = modes.size();
                for (int j = 0; j < modeSize; j++) {
                    OfferMode mode = modes.get(j);
                    if (mode.getName().equals("Keep")) {

                        int offerModeSize = currentApp.getModes().size();
                        for (int k = 0;  k < offerModeSize; k++) {
                            OfferMode ofMode = currentApp.getModes().get(k);
                            if (ofMode.getName().equals("Keep")) {
                                mode.setValue(ofMode.getValue());
                                // Duration is in minutes and value in milliseconds: a duration of
                                // 5 is done only when value equals exactly 5 * 60 * 1000 = 300000.
                                if (mode.getValue() == (mode.getDuration() * 60*1000)) {
                                    appStore.markModeDone(currentApp, mode);
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // Only the first "Keep" mode is handled; then the scan of modes ends.
                        break;
                    }
                }
                // Stops after the first offer with a matching id.
                break;
            }

            // Runs again in 1000 ms until onDestroy removes the callback.
            handler.postDelayed(pollRunnable, 1000);
        }
    };

    // Mode click listener
    private ModeAdapter.ModeListener modeClickListener = new ModeAdapter.ModeListener() {
        @Override
        public void onOpen() {
            // getLaunchIntentForPackage can return null when the package has no launcher entry,
            // and nothing is started in that case.
            Intent intent = getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent != null)
                startActivity(intent);
            // Tracked even when the app has no launch intent and nothing opened.
            trackEvent("Offerwall", "Click_Open_For_Check", app.getName());
        }

        @Override
        public void onInstall() {
            // The offer is stored before any reporting, so appStore.getOffers, read by the poll,
            // includes it.
            appStore.addOffer(app);
            // Without the "FROM" flag the tap only stores the offer and tracks the event; the
            // market is opened only from the click report listeners.
            if (getIntent().getBooleanExtra("FROM", false)) {
                if (app.isPartner()) {
                    // Partner offers report the click with the partner code; when the response
                    // status is true the partner URL opens in a new task with no history,
                    // otherwise nothing happens.
                    appManager.reportPartnerClick(app.getPartnerCode(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            AppLog.info("Report mode click partner success");
                            AppLog.debug(response.toString());
                            boolean status = JsonUtils.getBoolean(response, "status", false);

                            if (status) { //if status true, go to url
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getPartnerUrl()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(EvriraDetailActivity.this, getString(R.string.msg_server_error), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            Toast.makeText(EvriraDetailActivity.this, getString(R.string.msg_server_error), Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    // Non-partner clicks go through reportMode; reportClickListener and
                    // reportClickErrorListener decide whether the market opens.
                    appManager.reportMode("click", app.getId(), reportClickListener, reportClickErrorListener);
                }
            }
            trackEvent("Offerwall", "Click_Install", app.getName());
        }

        @Override
        public void onQnaGift() {
            // If the app is no longer installed the offer and its pending entry are dropped, and
            // the activity finishes when the message is dismissed.
            if (!AppUtils.isInstalled(EvriraDetailActivity.this, app.getPackageName())) {
                appStore.removeOffer(app);
                appStore.removePendingOfferById(app.getId());
                showMessage(getString(R.string.msg_app_not_found), true);
                return;
            }
            // With a limit of 3, answeredCount 1 opens a question and answeredCount 3 shows the
            // limit toast. A stored index reopens the question left open before instead of drawing
            // a new one.
            if (answeredCount < maxQuestions)
                showQuestionDialog(currentQuestionIndex == -1
                        ? pickRandomQuestion()
                        : qaMode.getQuestions().get(currentQuestionIndex));
            else
                Toast.makeText(EvriraDetailActivity.this, getString(R.string.label_dialog_limit_question), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGift() {
            // Same installed check as onQnaGift: a missing app drops the offer and finishes on
            // dismiss.
            if (!AppUtils.isInstalled(EvriraDetailActivity.this, app.getPackageName())) {
                appStore.removeOffer(app);
                appStore.removePendingOfferById(app.getId());
                showMessage(getString(R.string.msg_app_not_found), true);
                return;
            }
            // Partner bonus: codes 1 and 3 remove the pending offer and finish after the message;
            // any other code shows the message and keeps the screen. Network errors are only
            // logged.
            if (app.isPartner()) {
                appManager.addPartnerBonus(app.getBonusId(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppLog.info("request add partner bonus for " + app.getName() + " success");
                        AppLog.debug(response.toString());
                        int code = JsonUtils.getInt(response, "code", 0);

                        if (code == 1 || code == 3) {
                            appStore.removePendingOffer(app);
                            showMessage(JsonUtils.getString(response, "message", ""), true);
                        } else {
                            showMessage(JsonUtils.getString(response, "message", ""), false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLog.info("request add bonus " + app.getName() + " error");
                        error.printStackTrace();
                    }
                });
            } else {
                // Non-partner bonus: status true with code 0 removes the pending offer and shows
                // the earned coins; codes 4, 13 and 14 also remove it and show the server message;
                // both close the screen on dismiss. Other codes show nothing, and errors are only
                // logged.
                appManager.addBonus(app.getId(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppLog.info("request add bonus for success");
                        AppLog.debug(response.toString());
                        boolean status = JsonUtils.getBoolean(response, "status", false);
                        int code = JsonUtils.getInt(response, "code", 0);

                        if (status && code == 0) {
                            appStore.removePendingOffer(app);

                            JSONObject data = JsonUtils.getJsonObject(response, "data");
                            // msg_get_coin takes the bonus points as an int and the campaign as a
                            // string; missing fields fall back to 0 and "".
                            String message = String.format(
                                    getString(R.string.msg_get_coin)
                                    , JsonUtils.getInt(data, "bonus_point", 0)
                                    , JsonUtils.getString(data, "campaign", ""));
                            showMessage(message, true);
                        } else {
                            if (code == 4 || code == 13 || code == 14) {
                                appStore.removePendingOffer(app);
                                String message = JsonUtils.getString(response, "message", "Error");
                                showMessage(message, true);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLog.info("request add bonus error");
                        AppLog.debug(error.toString());
                    }
                });
            }
        }

        @Override
        public void onHelp() {

            // Help dialog without a title that ignores taps outside it; the OK button dismisses
            // it.
            final Dialog dialog = new Dialog(EvriraDetailActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_evrira_help);
            dialog.setCanceledOnTouchOutside(false);

            WebView wb = (WebView) dialog.findViewById(R.id.dialog_help_webview);
            // The help page is loaded fresh each time (no cache) with JavaScript, DOM storage and
            // database storage turned on.
            wb.getSettings().setJavaScriptEnabled(true);
            wb.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
            wb.getSettings().setDomStorageEnabled(true);
            wb.getSettings().setDatabaseEnabled(true);
            wb.getSettings().setAppCacheEnabled(true);
            wb.loadUrl(serverUrl("https://api.offerwall.example/page/index/2"));

            Button btnOk = (Button) dialog.findViewById(R.id.dialog_help_btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    };

    // callbacks
    private Response.Listener<JSONObject> checkCampaignListener = new Response.Listener<JSONObject>() {
        // The notice is made visible in every outcome. Status true with code 0 shows either the
        // install warning, formatted with remain_install (2 gives a text with 2), or the normal
        // notice; any other result shows the server message or the generic error.
        @Override
        public void onResponse(JSONObject response) {
            AppLog.info("Check campaign success");
            AppLog.debug(response.toString());
            boolean status = JsonUtils.getBoolean(response, "status", false);
            int code = JsonUtils.getInt(response, "code", 0);
            if (status && code == 0) {
                JSONObject data = JsonUtils.getJsonObject(response, "data");
                boolean warning = JsonUtils.getBoolean(data, "warning", false);
                int remainInstall = JsonUtils.getInt(data, "remain_install", 0);

                if (warning) {
                    noticeText.setVisibility(View.VISIBLE);
                    noticeText.setText(String.format(getString(R.string.label_notice_install), remainInstall));
                } else {
                    noticeText.setVisibility(View.VISIBLE);
                    noticeText.setText(R.string.label_notice_nomal);
                }
            } else {
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setText(JsonUtils.getString(response, "message", getString(R.string.msg_server_error)));
            }
        }
    };
    /**
     * Network failure of the campaign check shows the generic server error in the notice.
     */
    private Response.ErrorListener checkCampaignErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            AppLog.info("Check campaign error");
            error.printStackTrace();
            noticeText.setVisibility(View.VISIBLE);
            noticeText.setText(R.string.msg_server_error);
        }
    };
    /**
     * A successful view report does nothing. Codes 14 and 5 show the server message and close the
     * screen; any other failure is stored as a pending "view" report with the app id and package
     * name.
     */
    private Response.Listener<JSONObject> reportViewListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            AppLog.info("Report mode view success");
            AppLog.debug(response.toString());
            boolean status = JsonUtils.getBoolean(response, "status", false);
            int code = JsonUtils.getInt(response, "code", 0);
            if (!status || code != 0) {
                if (code == 14 || code == 5) {
                    showMessage(JsonUtils.getString(response, "message", "Error"), true);
                } else {
                    appStore.addPendingReport(new PendingReport(app.getId(), "view", app.getPackageName()));
                }
            }
        }
    };
    /**
     * A network failure is stored as a pending "view" report as well.
     */
    private Response.ErrorListener reportViewErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            AppLog.info("Report mode view error");
            error.printStackTrace();
            appStore.addPendingReport(new PendingReport(app.getId(), "view", app.getPackageName()));
        }
    };
    /**
     * The market opens after a successful click report and after any failure except codes 14 and
     * 5, which show the message and close the screen instead; those other failures are also stored
     * as a pending "click" report.
     */
    private Response.Listener<JSONObject> reportClickListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            AppLog.info("Report mode click success");
            AppLog.debug(response.toString());
            boolean status = JsonUtils.getBoolean(response, "status", false);
            int code = JsonUtils.getInt(response, "code", 0);
            if (status && code == 0) {
                openMarket();
            } else {
                if (code == 14 || code == 5) {
                    showMessage(JsonUtils.getString(response, "message", "Error"), true);
                } else {
                    appStore.addPendingReport(new PendingReport(app.getId(), "click", app.getPackageName()));
                    openMarket();
                }
            }
        }
    };
    /**
     * A network failure still stores a pending "click" report and opens the market.
     */
    private Response.ErrorListener reportClickErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            AppLog.info("Report mode click error");
            error.printStackTrace();
            appStore.addPendingReport(new PendingReport(app.getId(), "click", app.getPackageName()));
            openMarket();
        }
    };

    /**
     * Order matters here: the layout is set before views are looked up, noticeText is bound before
     * checkCampaign starts because its listeners write to it, and the adapter exists before the
     * poll and receivers that refresh it are started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evrira_detail_app);

        // Setup action bar
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        // Track Google Analytics
        analytics = GoogleAnalytics.getInstance(this);
        // Analytics hits are queued locally and dispatched every 1800 seconds.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        tracker.setScreenName("Offerwall Detail Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Initializing UI
        nameText = (TextView) findViewById(R.id.detail_app_txtName);
        actionText = (TextView) findViewById(R.id.detail_app_txtAction);
        offerText = (TextView) findViewById(R.id.detail_app_txtOffer);
        descText = (TextView) findViewById(R.id.detail_app_txtDesc);
        noticeText = (TextView) findViewById(R.id.detail_app_txtNotice);
        // Stays hidden until the campaign check answers; without the "FROM" flag it is never
        // shown.
        noticeText.setVisibility(View.GONE);
        iconImage = (NetworkImageView) findViewById(R.id.detail_app_imgIcon);

        // The "APP" extra must be present: app is used below with no null check.
        app = getIntent().getParcelableExtra("APP");

        // Shared with app rather than copied, so the poll and the mode result callback change what
        // the adapter displays.
        modes = app.getModes();

        // The flag defaults to false, so campaign checks and view reports run only when the caller
        // sets it.
        if (getIntent().getBooleanExtra("FROM", false)) {
            appManager.checkCampaign(app.getId(), checkCampaignListener, checkCampaignErrorListener);
            appManager.reportMode("view", app.getId(), reportViewListener, reportViewErrorListener);

        }

        // Show App information
        nameText.setText(app.getName());
        actionText.setText(app.getActionText());
        descText.setText(app.getDescription());
        offerText.setText(String.valueOf(app.getOfferPoint()));

        iconImage.setImageUrl(app.getIconUrl(), RequestManager.getImageLoader());

        modeListView = (ListView) findViewById(R.id.detail_app_lvMode);

        adapter = new ModeAdapter(this, app.getPackageName(), app.isPartner(), modes);
        adapter.setListener(modeClickListener);
        modeListView.setAdapter(adapter);
        AppUtils.fixListViewHeight(modeListView);

        // If there is no "q&a" mode, qaMode stays null and maxQuestions stays 0. onQnaGift then
        // always shows the limit toast, so the question code is never reached.
        for (OfferMode mode : modes) {
            // If several modes are named "q&a", the last one wins.
            if (mode.getName().equals("q&a")) {
                qaMode = mode;
                answeredCount = qaMode.getAnsweredCount();
                currentQuestionIndex = qaMode.getCurrentIndex();
                // For example, a stored answered count of 1 and 4 questions give answeredCount 1
                // and maxQuestions 3, leaving two more questions.
                maxQuestions = Math.min(qaMode.getQuestions().size(), MAX_QUESTIONS);
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a "package:" URI, so the filter must list that scheme or
        // it would match none of them.
        filter.addDataScheme("package");
        packageReceiver = new PackageReceiver();
        registerReceiver(packageReceiver, filter);

        handler = new Handler();
        // The first poll runs on the next pass of the main loop, then repeats each second.
        handler.post(pollRunnable);

        // Register check mode receiver
        ModeResultCallback callback = new ModeResultCallback() {
            @Override
            public void onModeResult(String modeName, int appId, String message) {
                // Broadcasts for other offers are ignored. An empty or null mode name shows the
                // message and finishes; otherwise every mode with that name is marked done and the
                // list refreshed.
                if (app.getId() != appId) return;
                if (TextUtils.isEmpty(modeName)) {
                    showMessage(message, true);
                } else {
                    if (!modes.isEmpty())
                        for (int i = 0; i < modes.size(); i++) {
                            if (modeName.equals(modes.get(i).getName()))
                                modes.get(i).setDone(true);
                        }
                    adapter.notifyDataSetChanged();
                }
            }
        };
        checkModeReceiver = new CheckModeReceiver(callback);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(CheckModeService.ACTION_PUSH_PENDING);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(checkModeReceiver, filter1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers and the poll are removed here so no callback touches the activity after
        // it is destroyed.
        unregisterReceiver(packageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(checkModeReceiver);
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume;
        // The action bar's home button behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            consume = true;
        } else {
            consume = super.onOptionsItemSelected(item);
        }

        return consume;
    }

    public void trackEvent(String category, String action, String label) {
        // Guarded because tracker is only set in onCreate.
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    // Private functions
    private void openMarket() {
        new Intent(Intent.ACTION_VIEW);
        // Opens the store page in a new task with no history; if no app handles "market:" URIs,
        // app.getUrl() is opened with a plain view intent instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(app.getUrl()));
            startActivity(intent);
        }
    }

    /**
     * When finish is true the activity closes whenever the dialog is dismissed, by the close
     * button or otherwise.
     */
    private void showMessage(String msg, final boolean finish) {
        new MaterialDialog.Builder(this)
                .content(msg)
                .positiveText(R.string.label_dialog_close)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (finish) {
                            finish();
                        }
                    }
                })
                .show();
    }

    private void showResultDialog(String msg, final boolean finish) {
        // Picked before the dialog is built, even when finish is true, so the new index is already
        // stored in appStore before the user chooses; a null result means every question is
        // answered.
        final ModeQuestion nextQuestion = pickRandomQuestion();

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this)
                .content(msg)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing after the last allowed answer drops the offer and its pending
                        // entry before finishing.
                        if (finish) {
                            appStore.removeOffer(app);
                            appStore.removePendingOffer(app);
                            finish();
                        }
                    }
                })
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Next asks the picked question only when the dialog is not the final one
                        // and a question remained.
                        if (!finish) {
                            if (nextQuestion != null)
                                showQuestionDialog(nextQuestion);
                        }
                    }
                });

        // The button reads "close" when finishing or at the limit, otherwise "next question".
        if (finish || answeredCount >= maxQuestions) {
            dialogBuilder.positiveText(R.string.label_dialog_close);
        } else {
            dialogBuilder.positiveText(R.string.label_dialog_next_question);
        }

        dialogBuilder.show();
    }

    /**
     * Returns null, leaving currentQuestionIndex unchanged, when every question is answered.
     * Otherwise it draws random indexes until one lands on an unanswered question; the first check
     * guarantees the loop ends. With 3 questions and index 1 answered, draws repeat until 0 or 2
     * comes up.
     */
    private ModeQuestion pickRandomQuestion() {
        boolean hasQuestion = false;
        for (ModeQuestion question : qaMode.getQuestions()) {
            if (!question.isAnswered()) {
                hasQuestion = true;
                break;
            }
        }

        if (!hasQuestion) {
            return null;
        }

        int superLimit = qaMode.getQuestions().size();
        currentQuestionIndex = new Random().nextInt(superLimit);
        ModeQuestion q = qaMode.getQuestions().get(currentQuestionIndex);
        while (q.isAnswered()) {
            currentQuestionIndex = new Random().nextInt(superLimit);
            q = qaMode.getQuestions().get(currentQuestionIndex);
        }

        // Stored so a later visit reopens the same question through onQnaGift.
        appStore.setCurrentQuestion(app.getId(), currentQuestionIndex);

        return q;
    }

    private void showQuestionDialog(final ModeQuestion question) {
        // The format gets the question number, the text and how many remain after this one: with
        // answeredCount 0 and maxQuestions 3 that is question 1 with 2 left.
        new MaterialDialog.Builder(this)
                .content(String.format(
                        getString(R.string.label_dialog_format_question)
                        , answeredCount + 1
                        , question.getContent()
                        , maxQuestions - answeredCount - 1))
                .input(getString(R.string.label_answer_hint), "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // No-op
                    }
                })
                .positiveText(R.string.label_answer)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        super.onPositive(dialog);
                        String answer = dialog.getInputEditText().getText().toString();
                        appManager.answerQuestion(question.getId(), answer
                                , new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.d("Answer", response.toString());

                                        // Mark answered
                                        answeredCount += 1;
                                        qaMode.getQuestions().get(currentQuestionIndex).setAnswered(true);
                                        appStore.incrementCurrentAnswer(app.getId());
                                        appStore.markQuestionDone(app.getId(), currentQuestionIndex);

                                        boolean status = JsonUtils.getBoolean(response, "status", false);
                                        int code = JsonUtils.getInt(response, "code", 0);
                                        String message = JsonUtils.getString(response, "message", "");
                                        // Status true with code 0 completes the q&a mode, saves
                                        // it, marks it done in the list and shows the message as a
                                        // toast; no further question is offered.
                                        if (status && code == 0) {
                                            appStore.markModeDone(app, qaMode);
                                            appStore.updateMode(app, qaMode);

                                            // Mark q&a done
                                            for (int i = 0; i < modes.size(); i++) {
                                                if (modes.get(i).getName().equalsIgnoreCase("q&a"))
                                                    modes.get(i).setDone(true);
                                            }
                                            adapter.notifyDataSetChanged();

                                            Toast.makeText(EvriraDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Code 30 shows the message, then drops the offer and
                                            // its pending entry and closes the screen when
                                            // dismissed.
                                            if (code == 30) {
                                                new MaterialDialog.Builder(EvriraDetailActivity.this)
                                                        .content(message)
                                                        .positiveText(R.string.label_dialog_close)
                                                        .dismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialogInterface) {
                                                                appStore.removeOffer(app);
                                                                appStore.removePendingOffer(app);
                                                                finish();
                                                            }
                                                        })
                                                        .show();
                                            } else {
                                                // With a limit of 3, after a second wrong answer
                                                // answeredCount is 2 and the next question is
                                                // offered; after the third it is 3 and the limit
                                                // message closes the screen.
                                                if (answeredCount < maxQuestions) {
                                                    showResultDialog(message, false);
                                                } else {
                                                    showResultDialog(getString(R.string.label_dialog_limit_question), true);
                                                }
                                            }
                                        }
                                    }
                                }
                                , new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A network error does not count the answer and keeps
                                        // currentQuestionIndex, so the next tap on the q&a gift
                                        // asks the same question again.
                                        error.printStackTrace();
                                        Toast.makeText(EvriraDetailActivity.this, R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                })
                .show();
    }

    /**
     * For any installed package, waits 1000 ms, then refreshes the list when that package is this
     * offer's app and it is among the pending offers.
     */
    public class PackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The scheme-specific part of the "package:" data URI is the installed package name.
            final String packageName = intent.getData().getSchemeSpecificPart();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (packageName.equals(app.getPackageName())) {
                        ArrayList<OfferApp> pendingApps = appStore.getPendingOffers();
                        int size = pendingApps.size();
                        for (int i = 0; i < size; i++) {
                            if (packageName.equals(pendingApps.get(i).getPackageName())) {
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * Forwards the mode name, the offer id from "cid" (0 when absent) and the message to the
     * callback created in onCreate.
     */
    private class CheckModeReceiver extends BroadcastReceiver {

        private ModeResultCallback callback;

        public CheckModeReceiver(ModeResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops null intents and any action other than ACTION_PUSH_PENDING.
            if (intent == null || !intent.getAction().equals(CheckModeService.ACTION_PUSH_PENDING))
                return;

            if (callback != null) {
                callback.onModeResult(
                        intent.getStringExtra("mode_name")
                        , intent.getIntExtra("cid", 0)
                        , intent.getStringExtra("message"));
            }
        }
    }

    /**
     * Receives a mode name, an offer id and a message from CheckModeReceiver; onCreate's
     * implementation handles them for the shown offer only.
     */
    private interface ModeResultCallback {

        void onModeResult(String modeName, int appId, String message);
    }
}
