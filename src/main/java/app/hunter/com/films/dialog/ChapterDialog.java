/*
 * Shows the versions of one content item, identified by its slug, and runs the flow that buys the
 * selected ones and queues their download. onCreate builds the views and starts loadVersions,
 * whose listener fills the grid and then calls loadBoughtVersions to fetch the ids the user
 * already owns. The download button checks login and account status, then sums the price of
 * selected versions that are neither downloaded nor bought, and asks for confirmation when that
 * total is non-zero. startDownload then sends a buy request, buySuccessListener requests the
 * links, and getLinksListener saves the download state and passes the items to the ObserverManager
 * service through finishDownload. The versions list, downloadItems, boughtVersionIds and the
 * visible state of progressDialog are shared across these callbacks, and each later step relies on
 * the earlier one having run.
 */
package app.hunter.com.films.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.LoginActivity;
import app.hunter.com.R;
import app.hunter.com.commons.CacheUtil;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.films.adapter.VersionAdapter;
import app.hunter.com.films.model.Version;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.model.CacheDownloadItemInfo;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.network.ApiManager;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.volley.Response;
import com.volley.VolleyError;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store value chosen at construction drives theming, analytics labels and which price message
 * is built; "films", "comics" and "ebooks" each have a branch, and any other value keeps the
 * layout defaults.
 */
public class ChapterDialog extends Dialog {

    private static final String TAG = "DialogChapter";
    /**
     * Title shown in the header and in price and spend messages; it is also sent to the download
     * service and the analytics labels.
     */
    private String title;
    /**
     * Key for every request this dialog makes; it is also the first part of the request tag that
     * the buy and link listeners split on "@".
     */
    private String slug;
    private String avatar;
    private GridView chapterGrid;
    private TextView nameText;
    private TextView addButton;
    /**
     * Reassigned to the result of parseVersions once the detail response arrives; its indexes are
     * the positions the adapter uses for isDownloadedInList.
     */
    private ArrayList<Version> versions = new ArrayList<>();
    /**
     * Filled only by the cancel path of the login-required dialog, with entries formatted as
     * id@name, and sent to the download service as LIST_ID.
     */
    private ArrayList<String> pendingItems = new ArrayList<>();
    private ProgressBar loadingBar;
    private VersionAdapter chapterAdapter;
    private TextView downloadButton;
    /**
     * Recomputed on each download click and read again by showTymSpentDialog to choose which
     * currency label to show.
     */
    private int totalPrice = 0, totalSecondaryPrice = 0;
    /**
     * Select-all toggle: it flips on each tap of addButton and is not changed by checking single
     * items.
     */
    private boolean allSelected = false;
    private Context context;
    /**
     * The constructor always overwrites this default.
     */
    private String store = "substore";
    private AppEventsLogger analyticsLogger;
    private ApiManager apiClient;
    /**
     * Tag attached to the bought-versions request.
     */
    private static String requestTag = TAG + "_requestTag";
    /**
     * Besides showing progress, its visible state is the gate that buySuccessListener and
     * getLinksListener check before acting on a response.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays null until startDownload; entry i lines up with the i-th link in the links response,
     * so the two must be built from the same selection.
     */
    private ArrayList<CacheDownloadItemInfo> downloadItems = null;
    private Typeface regularFont, mediumFont;
    /**
     * Comma-terminated list of bought ids, such as "12,15,", appended by the bought listener and
     * read with contains when prices are summed.
     */
    private String boughtVersionIds = "";

    /**
     * The name argument becomes the title and current becomes the slug; both fonts are loaded from
     * assets once per dialog and reused by every helper dialog below.
     */
    public ChapterDialog(Context context, String name, String current, String avatar, String store) {
        super(context, R.style.Dialog);
        this.title = name;
        this.slug = current;
        this.avatar = avatar;
        this.context = context;
        this.store = store;
        this.analyticsLogger = AppEventsLogger.newLogger(context);

        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Android accepts window features only before content is set, so this call stays ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_chapter);

        // Analytics
        if (AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().setScreenName("Dialog Episode Download Film");
            AppVnApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
        Log.e(TAG, "store:" + store);
        // The same client serves the version, bought, buy and link requests below.
        apiClient = ApiManager.getInstance().init(getContext(), "apiKey");
        chapterGrid = (GridView) findViewById(R.id.gridChapter);

        nameText = (TextView) findViewById(R.id.text_name);
        addButton = (TextView) findViewById(R.id.add_item);
        downloadButton = (TextView) findViewById(R.id.download_to_device);
        LinearLayout layoutDownload = (LinearLayout) findViewById(R.id.layout_download);
        // Matches store ignoring case, so "Films" gets the film colours too.
        if (store.equalsIgnoreCase("films")) {
            downloadButton.setBackgroundResource(R.drawable.btn_add_selector_film);
            layoutDownload.setBackgroundColor(context.getResources().getColor(R.color.app_indicator_film));
        } else if (store.equalsIgnoreCase("comics")) {
            downloadButton.setBackgroundResource(R.drawable.btn_add_selector_comic);
            layoutDownload.setBackgroundColor(context.getResources().getColor(R.color.app_indicator_comic));
        } else if (store.equalsIgnoreCase("ebooks")) {
            downloadButton.setBackgroundResource(R.drawable.btn_add_selector_ebook);
            layoutDownload.setBackgroundColor(context.getResources().getColor(R.color.app_indicator_ebook));
        }

        loadingBar = (ProgressBar) findViewById(R.id.loading);
        nameText.setText(title);
        // The adapter receives the versions list together with the store and slug, which it needs
        // to answer isDownloadedInList and to mark bought versions.
        chapterAdapter = new VersionAdapter(getContext(), R.layout.item_chapter, versions, store, slug);
        chapterGrid.setAdapter(chapterAdapter);

        // Prepare progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        String loadingMessage = context.getResources().getString(R.string.loading);
        progressDialog.setMessage(loadingMessage);
        // The request is asynchronous, so both button listeners are already attached before any
        // version arrives; a tap before then works on the empty list.
        loadVersions();
        initDownloadButton();
        initSelectAll();
    }

    /**
     * Each tap sets every version to the new toggle value: the first tap checks all of them and
     * the second unchecks all of them, whatever single items were checked in between.
     */
    private void initSelectAll() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allSelected = !allSelected;
                for (int i = 0; i < versions.size(); i++) {
                    versions.get(i).setCheck(allSelected);
                }
                chapterAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Wires the main action: it classifies the current selection, then either shows a toast, asks
     * for price confirmation or downloads right away.
     */
    private void initDownloadButton() {
        Log.e(TAG, "xxx-initButtonDownload-multiVerBought=" + boughtVersionIds);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppVnApplication.getTracker() != null) {
                    AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("DownloadTracker").setAction("Click Download")
                            .setLabel(store + " - " + title).build());
                }
                if (analyticsLogger != null) {
                    analyticsLogger.logEvent("Android-dl-substore-" + store);
                }

                // Stops before any price work when there is no login token, and offers the login
                // dialog instead.
                if (!AppVnApplication.hasLoggedInToken()) {
                    showLoginRequiredDialog();
                    return;
                }

                // A user whose status is "unactive" is routed to the activation dialog and cannot
                // download.
                if (AppVnApplication.getUserInfo() != null && AppVnApplication.getUserInfo().status.equals("unactive")) {
                    showActiveAccountDialog();
                    return;
                }

                // Both totals are reset so that earlier clicks do not add up.
                totalPrice = 0;
                totalSecondaryPrice = 0;
                // emptySelectFlag is set true when at least one selected version is not downloaded
                // yet; alreadyDownloadedFlag is set when at least one selected version is already
                // downloaded.
                boolean emptySelectFlag = false, alreadyDownloadedFlag = false;

                // Example: A is selected, priced 5 and not bought; B is selected, priced 3 and
                // listed as bought; C is selected and already downloaded. The result is totalPrice
                // 5, with both flags true, which leads to price confirmation.
                for (int i = 0; i < versions.size(); i++) {
                    Log.e(TAG, "xxx-initButtonDownload-for-i=" + i);
                    Log.e(TAG, "xxx-initButtonDownload-for-verId" + versions.get(i).getId());
                    if (versions.get(i).isCheck()) {
                        if (chapterAdapter.isDownloadedInList(store, slug, i)) {
                            alreadyDownloadedFlag = true;
                        } else {
                            // boughtVersionIds is a comma-joined string checked with contains, so
                            // an id that is a substring of a bought id also matches, e.g. "1"
                            // inside "11,". Only versions not found here (not bought yet) add to
                            // the totals that trigger the price confirmation.
                            if (TextUtils.isEmpty(boughtVersionIds) || !boughtVersionIds.contains(versions.get(i).getId())) {
                                totalPrice += versions.get(i).getPrice();
                                totalSecondaryPrice += versions.get(i).getPrice_2();
                            }
                            emptySelectFlag = true;
                        }
                    }
                }
                // There are three outcomes: nothing selected gives the select toast; only
                // already-downloaded items selected gives the exists toast; anything new continues
                // to pricing.
                if (!emptySelectFlag && !alreadyDownloadedFlag) {
                    AppVnApplication.showToastResource(R.string.select_item_to_download, AppVnApplication.MessageType.INFO);
                } else if (!emptySelectFlag && alreadyDownloadedFlag) {
                    AppVnApplication.showToastResource(R.string.exists_file, AppVnApplication.MessageType.INFO);
                } else {
                    // A non-zero amount in either currency requires confirmation, and only a zero
                    // total downloads directly.
                    if (totalPrice > 0 || totalSecondaryPrice > 0) {

                        if (!AppVnApplication.hasLoggedInToken()) {
                            // Not logged in
                            showLoginRequiredDialog();
                        } else {
                            // Logged in
                            if (AppVnApplication.getUserInfo() != null) {
                                // When no store branch matches, alertMsg stays empty and the
                                // confirmation shows no text.
                                String alertMsg = "";
                                if (store.equalsIgnoreCase("comics")) {
                                    // Green is shown with totalPrice when it is positive;
                                    // otherwise totalPrice is 0 and the purple label shows the
                                    // secondary total alone. For example, totals of 0 and 4 give
                                    // "4" followed by the purple label.
                                    alertMsg = context.getString(R.string.download_comic_price_confirm, title,
                                            totalPrice > 0 ? (totalPrice + context.getResources().getString(R.string.tym_green))
                                                    : (totalSecondaryPrice + totalPrice + context.getResources().getString(R.string.tym_purple)));
                                } else if (store.equalsIgnoreCase("ebooks")) {
                                    alertMsg = context.getResources().getString(R.string.download_ebook_price_confirm, title,
                                            totalPrice > 0 ? (totalPrice + context.getResources().getString(R.string.tym_green))
                                                    : (totalSecondaryPrice + totalPrice + context.getResources().getString(R.string.tym_purple)));
                                } else if (store.equalsIgnoreCase("films")) {
                                    alertMsg = context.getResources().getString(R.string.download_film_price_confirm, title,
                                            totalPrice > 0 ? (totalPrice + context.getResources().getString(R.string.tym_green))
                                                    : (totalSecondaryPrice + totalPrice + context.getResources().getString(R.string.tym_purple)));
                                }


                                // show alert dialog

                                showPriceConfirmDialog(alertMsg);
                            } else {
                                // A token with no loaded user info ends the attempt here with a
                                // warning.
                                AppVnApplication.showToastResource(R.string.error_occurs, AppVnApplication.MessageType.WARNING);

                            }
                        }
                    } else {
                        // free download
                        // Not logged in
                        if (!AppVnApplication.hasLoggedInToken()) {
                            // The notice only informs the user: startDownload still runs on the
                            // next line whatever the user picks.
                            showLoginNoticeDialog();
                        }
                        // start download
                        startDownload();
                    }
                }
            }
        });
    }

    /**
     * Price confirm dialog helper
     */
    private void showPriceConfirmDialog(String alertMsg) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.confirm_dialog_layout, null);
        final TextView titleDialog = (TextView) view.findViewById(R.id.title_dialog);
        titleDialog.setText(alertMsg);

        final TextView buttonOk = (TextView) view.findViewById(R.id.ok_button);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDownload();
            }
        });
        final TextView buttonCancel = (TextView) view.findViewById(R.id.close_dialog);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        titleDialog.setTypeface(regularFont);
        titleDialog.setTextColor(Color.parseColor("#333333"));
        buttonOk.setText(context.getResources().getString(R.string.ok).toUpperCase(Locale.US));
        buttonCancel.setText(context.getResources().getString(R.string.close).toUpperCase(Locale.US));
        buttonOk.setTypeface(mediumFont);
        buttonOk.setTextColor(context.getResources().getColor(R.color.app_indicator));
        buttonCancel.setTypeface(mediumFont);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title feature is requested before setContentView, which Android requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Makes the activation dialog's OK button act in two steps: the first press sends the email
     * and the second press closes.
     */
    private boolean activeEmailSent;

    /**
     * This dialog can be cancelled, unlike the login dialogs, and it never leads to a download.
     */
    private void showActiveAccountDialog() {
        // Reset on every show, so each new dialog sends the request again on its first OK.
        activeEmailSent = false;
        final Dialog dialog = new Dialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.confirm_dialog_layout, null);
        final TextView buttonCancel = (TextView) view.findViewById(R.id.close_dialog);
        final TextView buttonOk = (TextView) view.findViewById(R.id.ok_button);
        final TextView titleDialog = (TextView) view.findViewById(R.id.title_dialog);
        titleDialog.setText(context.getResources().getString(R.string.notice_active_account));
        buttonOk.setText(context.getResources().getString(R.string.ok));
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activeEmailSent) {
                    // Sends the activation-email request with the current access token and
                    // language, and does not wait for a reply; the text then changes to the sent
                    // notice with the user's email, or a placeholder when user info is missing.
                    ApiManager
                            .getInstance()
                            .init(context, "apiKey")
                            .trackClick("https://api.appstore.example/user/get_active_email?access_token=" + AppVnApplication.getAccessToken() + "&lang=" + AppVnApplication.language);
                    activeEmailSent = true;
                    titleDialog.setText(context.getResources().getString(R.string.notice_send_active_account, AppVnApplication.getUserInfo() != null ? AppVnApplication.getUserInfo().getEmail() : "Email Address"));
                } else {
                    dialog.dismiss();
                }
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonOk.setText(context.getResources().getString(R.string.ok).toUpperCase(Locale.US));
        buttonCancel.setText(context.getResources().getString(R.string.close).toUpperCase(Locale.US));
        titleDialog.setTypeface(regularFont);
        titleDialog.setTextColor(Color.parseColor("#333333"));
        buttonOk.setTypeface(mediumFont);
        buttonOk.setTextColor(context.getResources().getColor(R.color.app_indicator));
        buttonCancel.setTypeface(mediumFont);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Requests the content detail for the slug; failures go to createDownloadErrorListener, which
     * hides the loading bar and shows an error toast.
     */
    private void loadVersions() {
        apiClient.getContentDetailSimple(slug, createVersionsListener(), createDownloadErrorListener());
    }


    /**
     * On success it parses the versions, hides the loading bar, checks a lone version by default,
     * refreshes the grid, and only then asks for the bought ids, because that request is built
     * from the parsed list.
     */
    private Response.Listener<JSONObject> createVersionsListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, String tag) {
                Log.d("VERSION_LIST", response.toString());
                versions = app.hunter.com.films.util.JsonUtil.parseVersions(response, versions);

                loadingBar.setVisibility(View.GONE);
                // With exactly one version it is preselected, so the user can press download
                // without tapping it.
                if (versions.size() == 1) {
                    versions.get(0).setCheck(true);
                }
                chapterAdapter.notifyDataSetChanged();
                loadBoughtVersions();
            }
        };
    }

    /**
     * Load history bought version ids
     */
    private void loadBoughtVersions() {

        // For ids 7 and 9 this produces "7,9,", trailing comma included, which is sent as is.
        String versionIds = joinVersionIds(versions);
        // call api to load bought version ids
        apiClient.checkMultiVersionBought(requestTag, versionIds, "", createBoughtListener(), createLoadErrorListener());
    }

    /**
     * Join version ids
     */
    private String joinVersionIds(ArrayList<Version> versions) {
        // An empty list returns "", and the bought request is still sent.
        String versionIds = "";
        for (int i = 0; i < versions.size(); i++) {
            versionIds = versionIds + versions.get(i).getId() + ",";
        }
        return versionIds;
    }

    /**
     * Get bought version ids
     */
    private Response.Listener<JSONObject> createBoughtListener() {
        // Appends each returned id plus a comma to boughtVersionIds and hands the whole string to
        // the adapter. When status is false, or the JSON is malformed, nothing changes and every
        // selected version counts as unbought.
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, String tag) {
                Log.d(TAG, "getMutilVerBoughtSuccess");
                try {
                    boolean statusRet = response.getBoolean("status");
                    if (statusRet) {

                        // This local array hides the versions field inside this method; only the
                        // JSON ids are read here.
                        JSONArray versions = response.getJSONObject("data").getJSONArray("versions");
                        if (versions != null && versions.length() > 0) {
                            for (int rIndex = 0; rIndex < versions.length(); rIndex++) {
                                String verId = versions.getString(rIndex);
                                // The string is appended to and never reset, so a second response
                                // would add its ids again.
                                boughtVersionIds += verId + ",";
                            }

                        }
                        Log.d(TAG, "getMutilVerBoughtSuccess-versions=" + boughtVersionIds);

                        chapterAdapter.setBoughtVersions(boughtVersionIds);
                        chapterAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Used for the bought-ids request: it hides the loading bar, shows a generic error and leaves
     * boughtVersionIds as it was.
     */
    private Response.ErrorListener createLoadErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String tag) {
                error.printStackTrace();
                // Lets the shared handler react to authorization failures before the toast.
                HttpErrorHandler.handleUnauthorized(error);
                loadingBar.setVisibility(View.GONE);
                AppVnApplication.showToast("Error", AppVnApplication.MessageType.ERROR);
            }
        };
    }

    /**
     * Used for the version-detail request, with the same body as the load error listener.
     */
    private Response.ErrorListener createDownloadErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String tag) {
                error.printStackTrace();
                HttpErrorHandler.handleUnauthorized(error);
                loadingBar.setVisibility(View.GONE);
                AppVnApplication.showToast("Error", AppVnApplication.MessageType.ERROR);
            }
        };
    }

    /**
     * Login prompt that cannot be cancelled. OK opens LoginActivity and closes both dialogs. Close
     * sends the selected, not-downloaded versions to the download service without any buy request.
     */
    private void showLoginRequiredDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.confirm_dialog_layout, null);
        TextView buttonOk = (TextView) view.findViewById(R.id.ok_button);
        final TextView titleDialog = (TextView) view.findViewById(R.id.title_dialog);
        titleDialog.setText(R.string.must_login);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //go to Login Activity
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
                // Unqualified dismiss here refers to the enclosing ChapterDialog, not the local
                // dialog closed above.
                dismiss();
            }
        });
        TextView buttonCancel = (TextView) view.findViewById(R.id.close_dialog);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The totals are recomputed here, but only pendingItems is read afterwards.
                totalPrice = 0;
                totalSecondaryPrice = 0;
                for (int i = 0; i < versions.size(); i++) {
                    if (versions.get(i).isCheck()) {
                        Log.e("id", versions.get(i).getId());
                        if (!chapterAdapter.isDownloadedInList(store, slug, i)) {
                            // Each entry joins id and name with "@", so a version with id 4 named
                            // Ep4 gives "4@Ep4".
                            pendingItems.add(versions.get(i).getId() + "@" + versions.get(i).getName());
                            totalPrice += versions.get(i).getPrice();
                            totalSecondaryPrice += versions.get(i).getPrice_2();
                        }
                    }
                }
                Intent intent = new Intent(getContext(), ObserverManager.class);
                Bundle bundle = new Bundle();
                // The service receives the id@name list along with the slug, title and avatar that
                // describe the item.
                bundle.putSerializable("LIST_ID", pendingItems);
                bundle.putString("SLUG", slug);
                bundle.putString("TITLE", title);
                bundle.putString("AVATAR", avatar);
                intent.putExtras(bundle);
                getContext().startService(intent);
                dismiss();
            }
        });

        buttonOk.setText(context.getResources().getString(R.string.ok).toUpperCase(Locale.US));
        buttonCancel.setText(context.getResources().getString(R.string.close).toUpperCase(Locale.US));
        titleDialog.setTypeface(regularFont);
        titleDialog.setTextColor(Color.parseColor("#333333"));
        buttonOk.setTypeface(mediumFont);
        buttonOk.setTextColor(context.getResources().getColor(R.color.app_indicator));
        buttonCancel.setTypeface(mediumFont);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Finish downloading
     *
     * @param downloadItems downloading items
     * @param listNeedSave  to be saved items
     */
    private void finishDownload(ArrayList<EnqueueDownloadItem> downloadItems, ArrayList<CacheDownloadItemInfo> listNeedSave) {
        // hide progress bar
        if (progressDialog != null && progressDialog.isIndeterminate()) {
            // Dismissed only when the dialog reports itself as indeterminate.
            progressDialog.dismiss();
        }
        // start downloading images
        for (EnqueueDownloadItem item : downloadItems) {
            // Requests one image download per item, keyed by the slug, the item's image and its
            // link.
            CacheUtil.downloadImage(context, slug, item.getImg(), item.getLink());
        }

        if (AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Download")
                    .setAction(store)
                    .setLabel("Download " + title).setValue(downloadItems.size()).build());
        }
        if (analyticsLogger != null) {
            analyticsLogger.logEvent("Android-buy-ok-substore-" + store);
        }

        // An empty list starts no service, but the dialog still closes below.
        if (downloadItems.size() > 0) {
            // send to download service
            Intent intent = new Intent(getContext(), ObserverManager.class);
            intent.setAction("DDATAL_action");
            Bundle bundle = new Bundle();
            bundle.putSerializable("DDATAL", downloadItems);
            intent.putExtras(bundle);
            getContext().startService(intent);
        }

        dismiss();
    }

    /**
     * downloadItems is rebuilt on each attempt, because getLinksListener matches it by position
     * against the links array and leftover entries would shift that match.
     */
    private void startDownload() {
        // clean download items as new
        downloadItems = new ArrayList<>();

        // show loading progress bar
        if (progressDialog != null && !progressDialog.isShowing()) {
            // Showing the dialog also arms the isShowing checks in the buy and link listeners.
            progressDialog.show();
        }
        // buy the selected versions, then load their download links
        requestDownloadLinks();
    }

    /**
     * Collects every selected version that is not downloaded yet, whether bought or not, into a
     * comma list. For each one it adds a matching CacheDownloadItemInfo that carries the store,
     * slug and grid index.
     */
    private void requestDownloadLinks() {

        String verIdsBuy = "";

        for (int i = 0; i < versions.size(); i++) {
            if (versions.get(i).isCheck()) {
                if (!chapterAdapter.isDownloadedInList(store, slug, i)) {
                    verIdsBuy += versions.get(i).getId() + ",";
                    downloadItems.add(new CacheDownloadItemInfo(store, "", "", slug, "", i));
                }
            }
        }

        // check before download
        if (verIdsBuy.length() > 1) {
            verIdsBuy = verIdsBuy.substring(0, verIdsBuy.length() - 1);
            // The tag slug@ids lets the buy listener confirm that the response belongs to this
            // slug and recover the ids for the links request.
            apiClient.buyMultiVersion(slug, verIdsBuy, slug + "@" + verIdsBuy, buySuccessListener, buyErrorListener);
        }
    }

    /**
     * Non-blocking login notice: OK opens LoginActivity and leaves this dialog open, and close
     * simply hides the notice.
     */
    private void showLoginNoticeDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.confirm_dialog_layout, null);
        TextView buttonOk = (TextView) view.findViewById(R.id.ok_button);
        final TextView titleDialog = (TextView) view.findViewById(R.id.title_dialog);
        titleDialog.setText(R.string.login_notice);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //go to Login Activity
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
            }
        });
        TextView buttonCancel = (TextView) view.findViewById(R.id.close_dialog);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonOk.setText(context.getResources().getString(R.string.ok).toUpperCase(Locale.US));
        buttonCancel.setText(context.getResources().getString(R.string.close).toUpperCase(Locale.US));
        titleDialog.setTypeface(regularFont);
        titleDialog.setTextColor(Color.parseColor("#333333"));
        buttonOk.setTypeface(mediumFont);
        buttonOk.setTextColor(context.getResources().getColor(R.color.app_indicator));
        buttonCancel.setTypeface(mediumFont);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Get download links from bought action
     */
    private Response.ErrorListener getErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error, String tag) {
            HttpErrorHandler.handleUnauthorized(error);
            AppVnApplication.showToastResource(R.string.error_occurs, AppVnApplication.MessageType.WARNING);
            if (error.networkResponse != null)
                Log.e("getMultiverErrorListener", "Error status " + error.networkResponse.statusCode);
            else if (error.getMessage() != null)
                Log.e("getMultiverErrorListener", "Error status " + error.getMessage());
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Handles the links response from downloadMultiVersion, using the same slug@ids tag that the
     * buy step produced.
     */
    private Response.Listener<JSONObject> getLinksListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, String tag) {
            String[] verIds = tag.split("@");
            // A response is used only when its tag's slug is the current slug and progress is
            // still visible; once progress is gone the reply is ignored.
            if (slug.equals(verIds[0]) && progressDialog.isShowing()) {
                if (response != null) {
                    try {
                        boolean statusRet = response.getBoolean("status");
                        if (statusRet) {
                            ArrayList<EnqueueDownloadItem> listDownload = new ArrayList<>();
                            JSONObject data = response.getJSONObject("data");
                            JSONArray linkArray = data.getJSONArray("download_link");
                            // Links are paired with downloadItems by position, so the reply is
                            // used only when both counts match; when they differ, no branch below
                            // runs.
                            if (linkArray.length() == downloadItems.size()) {
                                for (int i = 0; i < linkArray.length(); i++) {
                                    // verIds[0] is the slug, passed along with the title, avatar
                                    // and store to build each queued item.
                                    EnqueueDownloadItem item = JsonUtil.buildDownloadItem(linkArray.getJSONObject(i), title, verIds[0], avatar, store);
                                    // A null build leaves that cache entry without a name, file
                                    // name or link, but it is still saved below.
                                    if (item != null) {
                                        listDownload.add(item);
                                        downloadItems.get(i).setName(item.getName());
                                        // The file name is the text after the last slash, so
                                        // ".../files/ep1.mp4" becomes "ep1.mp4".
                                        downloadItems.get(i).setFile_name(item.getLink().substring(item.getLink().lastIndexOf("/")+1));
                                        Log.e(TAG, "getMultiVerSuccessListener-file_name = " + item.getLink().substring(item.getLink().lastIndexOf("/")+1));
                                        downloadItems.get(i).setLink(item.getLink());
                                    }
                                }
                                /**
                                 * save download state after get link successful
                                 */
                                CacheUtil.saveDownloadingCache(context, downloadItems);
                                /**
                                 * finish - start download immediately
                                 */
                                finishDownload(listDownload, downloadItems);
                            }
                        } else {
                            // hide progress dialog
                            if (progressDialog != null && progressDialog.isIndeterminate()) {
                                progressDialog.dismiss();
                            }
                            AppVnApplication.showToast(response.getString("message"), AppVnApplication.MessageType.WARNING);
                            Log.e("getMultiVerSuccessListener", "get response failed" + response.toString());
                        }
                    } catch (JSONException e) {
                        AppVnApplication.showToast(context.getResources().getString(R.string.error_occurs), AppVnApplication.MessageType.ERROR);
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isIndeterminate()) {
                            progressDialog.dismiss();
                        }
                        Log.e("getMultiVerSuccessListener", "get response failed - json exception");
                    }
                } else {
                    AppVnApplication.showToast(context.getResources().getString(R.string.error_occurs), AppVnApplication.MessageType.ERROR);
                    if (progressDialog != null && progressDialog.isIndeterminate()) {
                        progressDialog.dismiss();
                    }
                    Log.e("getMultiVerSuccessListener", "get response failed - json null");
                }
            } else {
                Log.e("", "user canceled dowwnload so do nothing");
            }
        }
    };

    /**
     * Buy version action
     */
    private Response.ErrorListener buyErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error, String tag) {
            HttpErrorHandler.handleUnauthorized(error);
            if (error.networkResponse != null)
                Log.e("buyMultiverErrorListener", "Error status " + error.networkResponse.statusCode);
            else if (error.getMessage() != null)
                Log.e("buyMultiverErrorListener", "Error status " + error.getMessage());
        }
    };

    /**
     * On a successful buy it requests the download links straight away with the same tag, then
     * updates the balances when the response carries a price.
     */
    private Response.Listener<JSONObject> buySuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String tag) {
            String[] verIds = tag.split("@");
            if (slug.equals(verIds[0]) && progressDialog.isShowing()) {
                if (response != null) {
                    try {
                        boolean statusRet = response.getBoolean("status");
                        if (statusRet) {
                            Log.e("buyMultiVerSuccessListener", "getResponse json:" + response.toString());
                            // verIds[1] is the comma id list that requestDownloadLinks put after
                            // the "@".
                            apiClient.downloadMultiVersion(verIds[0], verIds[1], tag, getLinksListener, getErrorListener);
                            // The links request has already been sent at this point, so a missing
                            // balance field ends in the catch branch after the download was
                            // requested.
                            if (response.has("price")) {
                                int moneySpent = response.getInt("price");
                                int new_purple_tym = response.getInt("new_purple_tym");
                                int new_green_tym = response.getInt("new_green_tym");
                                // The spend dialog and broadcast appear only when the charge is
                                // positive; a zero price skips both.
                                if (moneySpent > 0) {
                                    showTymSpentDialog(new_purple_tym, new_green_tym, moneySpent);
                                }
                            }
                        } else {
                            // hide progress dialog
                            if (progressDialog != null && progressDialog.isIndeterminate()) {
                                progressDialog.dismiss();
                            }
                            AppVnApplication.showToast(response.getString("message"), AppVnApplication.MessageType.WARNING);
                            Log.e("buyMultiVerSuccessListener", "get response failed" + response.toString());
                        }
                    } catch (JSONException e) {
                        AppVnApplication.showToast(context.getResources().getString(R.string.error_occurs), AppVnApplication.MessageType.ERROR);
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isIndeterminate()) {
                            progressDialog.dismiss();
                        }
                        Log.e("buyMultiVerSuccessListener", "get response failed - json exception");
                    }
                } else {
                    AppVnApplication.showToast(context.getResources().getString(R.string.error_occurs), AppVnApplication.MessageType.ERROR);
                    if (progressDialog != null && progressDialog.isIndeterminate()) {
                        progressDialog.dismiss();
                    }
                    Log.e("buyMultiVerSuccessListener", "get response failed - json null");
                }
            } else {
                Log.e("", "user canceled dowwnload so do nothing");
            }
        }
    };

    /**
     * Broadcasts the new purple and green balances, with -1 for the third value, and then shows an
     * info dialog that has only one button.
     */
    private void showTymSpentDialog(int purpleTym, int greenTym, int moneySpent) {
        // update tym
        Intent intent = new Intent("_u_d_nt_action");
        intent.putExtra("_new_ptym", purpleTym);
        intent.putExtra("_new_gtym", greenTym);
        intent.putExtra("_new_ytym", -1);
        getContext().sendBroadcast(intent);

        final Dialog dialog = new Dialog(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.confirm_dialog_layout, null);
        TextView buttonOk = (TextView) view.findViewById(R.id.ok_button);
        final TextView titleDialog = (TextView) view.findViewById(R.id.title_dialog);
        // The currency label follows totalPrice from the last download click: green when it was
        // positive, purple otherwise.
        titleDialog.setText(getContext().getResources().getString(R.string.spend_tym_for_buying_item, moneySpent, totalPrice > 0 ?
                getContext().getResources().getString(R.string.green_tym) : getContext().getResources().getString(R.string.purple_tym), title));

        TextView buttonCancel = (TextView) view.findViewById(R.id.close_dialog);
        // The OK button is hidden, so the close button is the only way out.
        buttonOk.setVisibility(View.GONE);
        buttonCancel.setText(R.string.ok);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonOk.setText(context.getResources().getString(R.string.ok).toUpperCase(Locale.US));
        // This later setText replaces the OK label set on buttonCancel above.
        buttonCancel.setText(context.getResources().getString(R.string.close).toUpperCase(Locale.US));
        titleDialog.setTypeface(regularFont);
        titleDialog.setTextColor(Color.parseColor("#333333"));
        buttonOk.setTypeface(mediumFont);
        buttonOk.setTextColor(context.getResources().getColor(R.color.app_indicator));
        buttonCancel.setTypeface(mediumFont);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    protected void onPurchaseStatus(String s) {

    }


    // --------- LOG ---------

    /**
     * Log download state for debug
     */
    private void logDownloadingState(ArrayList<CacheDownloadItemInfo> downloadItems) {
        for (int i = 0; i < downloadItems.size(); i++) {
            CacheDownloadItemInfo item = downloadItems.get(i);
            Log.e(TAG, "checkDownloadingSave-i=" + i + "------------");
            Log.e(TAG, "checkDownloadingSave-i=" + i + "------------name=" + item.getName());
            Log.e(TAG, "checkDownloadingSave-i=" + i + "------------slug=" + item.getSlug());
            Log.e(TAG, "checkDownloadingSave-i=" + i + "------------store=" + item.getStore());
            Log.e(TAG, "checkDownloadingSave-i=" + i + "------------link=" + item.getLink());
            Log.e(TAG, "checkDownloadingSave-i=" + i + "------------");
        }
        // The cast assumes the cache loader returns an ArrayList of CacheDownloadItemInfo.
        ArrayList<CacheDownloadItemInfo> downloadItemsLoaded = (ArrayList<CacheDownloadItemInfo>) CacheUtil.loadDownloadingCache(context);
        for (int i = 0; i < downloadItemsLoaded.size(); i++) {
            CacheDownloadItemInfo item = downloadItemsLoaded.get(i);
            Log.e(TAG, "checkDownloadingSaved-i=" + i + "------------");
            Log.e(TAG, "checkDownloadingSaved-i=" + i + "------------name=" + item.getName());
            Log.e(TAG, "checkDownloadingSaved-i=" + i + "------------slug=" + item.getSlug());
            Log.e(TAG, "checkDownloadingSaved-i=" + i + "------------store=" + item.getStore());
            Log.e(TAG, "checkDownloadingSaved-i=" + i + "------------link=" + item.getLink());
            Log.e(TAG, "checkDownloadingSaved-i=" + i + "------------");
        }
    }

    /**
     * Debug helper that logs the same fields for every entry in the downloaded cache.
     */
    private void logDownloadedState() {
        ArrayList<CacheDownloadItemInfo> downloadedItemsLoaded = (ArrayList<CacheDownloadItemInfo>) CacheUtil.loadDownloadedCache(context);
        for (int i = 0; i < downloadedItemsLoaded.size(); i++) {
            CacheDownloadItemInfo item = downloadedItemsLoaded.get(i);
            Log.e(TAG, "checkDownloadedSave-i=" + i + "------------");
            Log.e(TAG, "checkDownloadedSave-i=" + i + "------------name=" + item.getName());
            Log.e(TAG, "checkDownloadedSave-i=" + i + "------------slug=" + item.getSlug());
            Log.e(TAG, "checkDownloadedSave-i=" + i + "------------store=" + item.getStore());
            Log.e(TAG, "checkDownloadedSave-i=" + i + "------------link=" + item.getLink());
            Log.e(TAG, "checkDownloadedSave-i=" + i + "------------");
        }
    }
}
