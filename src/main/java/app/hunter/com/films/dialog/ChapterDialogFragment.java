/*
 * Shows a dialog that lists the versions of one content item in a grid and lets a logged-in,
 * activated user pick one, whose id and name go to a listener. build reads the arguments and
 * styles the views by store type. It then fills an adapter with the versions list and starts a
 * request chain: the content detail response is parsed into that list, then a second request marks
 * which listed versions were bought. The watch button checks the login token and account status
 * before calling the listener. When those checks fail, it opens a login or activation prompt
 * instead. Analytics screen, event and activity start/stop calls run alongside.
 */
package app.hunter.com.films.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.LoginActivity;
import app.hunter.com.R;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.network.ApiManager;
import app.hunter.com.films.adapter.VersionListAdapter;
import app.hunter.com.films.model.Version;
import app.hunter.com.films.util.JsonUtil;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.volley.Response;
import com.volley.VolleyError;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterDialogFragment extends SimpleDialogFragment {
    /**
     * Used as the fragment manager tag in show2 and as the log tag in the bought-versions
     * listener.
     */
    public static String TAG = "feedback";
    public static String KEY_NAME = "name";
    public static String KEY_SLUG = "slug";
    public static String KEY_STORE = "store";
    /**
     * The "substore" default is overwritten by readArguments when arguments are set, and becomes
     * null if the arguments lack KEY_STORE.
     */
    private String filmName, storeType = "substore", slug;
    private GridView chapterGrid;
    private VersionListAdapter chapterAdapter;
    private TextView nameText, watchFilmButton;
    /**
     * parseVersions appends to this list and returns the same object, so reassigning it in the
     * response listener keeps the field pointing at the list given to the adapter in build.
     */
    private ArrayList<Version> versions = new ArrayList<Version>();
    private ProgressDialog progressDialog;
    private ApiManager apiClient;
    private ProgressBar loadingBar;
    /**
     * Tag sent with the bought-versions request.
     */
    private static String requestTag = "DialogChapterFragment_requestTag";
    /**
     * Comma-separated bought ids with a trailing comma, for example "5,7,". Each successful bought
     * response appends to it, and the result goes to the adapter's setDownloadedIds.
     */
    private String boughtVersionIds = "";
    /**
     * Reset to false each time the activation dialog opens. The first OK press sends the email
     * request and sets it, so a second press closes the dialog.
     */
    private boolean activationEmailSent;

    /**
     * Receives the chosen version's id, parsed to an int, and its name when the watch button
     * passes all checks.
     */
    public static interface OnVersionSelectedListener {
        void onVersionSelected(int id, String name);
    }

    private OnVersionSelectedListener listener;

    public void setListener(OnVersionSelectedListener listener) {
        this.listener = listener;
    }

    public ChapterDialogFragment() {
    }

    /**
     * Shows the dialog without setting arguments, so readArguments in build keeps the field
     * defaults.
     */
    public static void show2(FragmentActivity activity) {
        ChapterDialogFragment dialogChapterFragment = new ChapterDialogFragment();
        dialogChapterFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    private AppEventsLogger eventLogger;

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // The tracker may be null, so the screen hit is sent only when one exists.
        if (AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().setScreenName("Dialog Episode Download Film");
            AppVnApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
        // Has to run before the views are styled, because storeType picks the backgrounds and slug
        // and storeType are passed to the adapter and the detail request.
        readArguments();
        Log.e("DialogChapter", "store:" + storeType);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_chapter, null);
        // The same client serves loadVersions and loadBoughtVersions.
        apiClient = ApiManager.getInstance().init(getActivity(), "apiKey");
        chapterGrid = (GridView) view.findViewById(R.id.gridChapter);
        nameText = (TextView) view.findViewById(R.id.text_name);
        watchFilmButton = (TextView) view.findViewById(R.id.watch_film);
        LinearLayout layoutDownload = (LinearLayout) view.findViewById(R.id.layout_download);
        // Any other store type, including the "substore" default, keeps the backgrounds from the
        // layout.
        if (storeType.equalsIgnoreCase("films")) {
            nameText.setBackgroundResource(R.drawable.add_selector_film);
            watchFilmButton.setBackgroundResource(R.drawable.btn_add_selector_film);
            layoutDownload.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.app_indicator_film));
        } else if (storeType.equalsIgnoreCase("comics")) {
            nameText.setBackgroundResource(R.drawable.add_selector_comic);
            watchFilmButton.setBackgroundResource(R.drawable.btn_add_selector_comic);
            layoutDownload.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.app_indicator_comic));
        } else if (storeType.equalsIgnoreCase("ebooks")) {
            nameText.setBackgroundResource(R.drawable.add_selector_ebook);
            watchFilmButton.setBackgroundResource(R.drawable.btn_add_selector_ebook);
            layoutDownload.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.app_indicator_ebook));
        }
        loadingBar = (ProgressBar) view.findViewById(R.id.loading);
        nameText.setText(filmName);

        chapterAdapter = new VersionListAdapter(getActivity(),
                R.layout.item_chapter, versions, storeType, slug);
        chapterGrid.setAdapter(chapterAdapter);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getResources()
                .getString(R.string.loading));
        // Runs after the adapter is set, because the response handler calls notifyDataSetChanged
        // on chapterAdapter.
        loadVersions();
        bindWatchClick();
        // Created after the click binding, so the click handler creates the logger itself if it is
        // still null when pressed.
        eventLogger = AppEventsLogger.newLogger(getActivity());
        builder.setView(view);
        return builder;
    }

    private void bindWatchClick() {
        watchFilmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppVnApplication.getTracker() != null)
                    AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("WatchFilmTracker")
                            .setAction("Click Watch")
                            .setLabel(storeType + " - " + filmName)
                            .build());
                if (eventLogger != null) {
                    eventLogger.logEvent("Android-click-watch-film");
                } else {
                    eventLogger = AppEventsLogger.newLogger(getActivity());
                    if (eventLogger != null)
                        eventLogger.logEvent("Android-click-watch-film");
                }
                // Checks run in order. With no token, the login prompt opens. With a token but
                // null user info, nothing happens. With status "unactive", the activation prompt
                // opens. Otherwise a grid selection is required.
                if (!AppVnApplication.hasLoggedInToken()) {
                    showLoginDialog();
                } else if (AppVnApplication.getUserInfo() != null) {
                    if (AppVnApplication.getUserInfo().status.equals("unactive")) {
                        showActivationDialog();
                    } else {
                        // A selectedPosition of -1 is treated as no selection and shows a toast.
                        // Integer.parseInt throws NumberFormatException if the version id is not a
                        // whole number.
                        if (listener != null && chapterAdapter.selectedPosition != -1) {
                            listener.onVersionSelected(
                                    Integer.parseInt(versions.get(chapterAdapter.selectedPosition).getId())
                                    , versions.get(chapterAdapter.selectedPosition).getName());
                            // The fragment closes only after the listener has received the
                            // selection.
                            dismiss();
                        } else {
                            AppVnApplication.showToastResource(R.string.select_item_to_download,
                                    AppVnApplication.ToastType.INFO);
                        }
                    }
                }
            }
        });
    }

    private void showActivationDialog() {
        activationEmailSent = false;
        final Dialog dialog = new Dialog(getActivity());
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.confirm_dialog_layout, null);
        final TextView titleText = (TextView) contentView.findViewById(R.id.title_dialog);
        titleText.setText(getActivity().getResources()
                .getString(R.string.notice_active_account));
        TextView ok = (TextView) contentView.findViewById(R.id.ok_button);
        ok.setText(getActivity().getResources().getString(R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press asks the server to send the activation email and changes the
                // title to a confirmation; later presses in the same dialog only dismiss it.
                if (!activationEmailSent) {
                    ApiManager.getInstance().init(ChapterDialogFragment.this.getActivity(), "apiKey").trackClick(
                            "https://api.appstore.example/user/get_active_email?access_token=" + AppVnApplication.getAccessToken()
                                    + "&lang=" + AppVnApplication.language);
                    activationEmailSent = true;
                    // If user info is null, the confirmation shows a fixed placeholder text in
                    // place of the email.
                    titleText.setText(ChapterDialogFragment.this.getActivity().getResources()
                            .getString(R.string.notice_send_active_account, AppVnApplication.getUserInfo() != null ? AppVnApplication.getUserInfo().getEmail() : "Email Address"));
                } else {
                    dialog.dismiss();
                }
            }
        });
        TextView closeDialog = (TextView) contentView.findViewById(R.id.close_dialog);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // requestFeature must come before setContentView, because the window throws once content
        // has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void loadVersions() {
        // Requests the content detail for slug; the result goes to the success or error listener
        // built below.
        apiClient.getContentDetailSimple(slug, createVersionsListener(), createVersionsErrorListener());
    }

    private Response.Listener<JSONObject> createVersionsListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, String url) {
                Log.d("VERSION_LIST", response.toString());
                // Parsed entries are appended, so the list grows again if this response arrives
                // more than once.
                versions = JsonUtil.parseVersions(response, versions);
                loadingBar.setVisibility(View.GONE);
                // A single version is pre-checked; with zero or several, none is checked.
                if (versions.size() == 1) {
                    versions.get(0).setCheck(true);
                }
                // The bought check needs the parsed ids, so it starts only after parsing.
                loadBoughtVersions();
                chapterAdapter.notifyDataSetChanged();
            }
        };
    }

    private Response.ErrorListener createVersionsErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String url) {
                error.printStackTrace();
                HttpErrorHandler.handleUnauthorized(error);
                // On failure the spinner is hidden and a generic error toast appears; the grid
                // stays empty.
                loadingBar.setVisibility(View.GONE);
                AppVnApplication.showToast("Error", AppVnApplication.ToastType.ERROR);
            }
        };
    }


    private void showLoginDialog() {
        final Dialog dialog = new Dialog(getActivity());
        // Not cancelable, and set again below, so the user must press OK or close; both buttons
        // also dismiss this fragment.
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.confirm_dialog_layout, null);
        TextView ok = (TextView) contentView.findViewById(R.id.ok_button);
        TextView title = (TextView) contentView.findViewById(R.id.title_dialog);
        title.setText(R.string.must_login);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Opens LoginActivity and then closes both the prompt and this fragment, so the
                // user comes back to a fresh dialog.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                dismiss();
            }
        });
        TextView closeDialog = (TextView) contentView.findViewById(R.id.close_dialog);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dismiss();
            }
        });
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(contentView);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    protected void onMessage(String message) {
    }

    /**
     * Joins ids with a trailing comma, for example ids 3 and 8 give "3,8,"; an empty list gives an
     * empty string.
     */
    private String joinVersionIds(ArrayList<Version> versions){
        String vsList = "";
        for (int i = 0; i < versions.size(); i++) {
            vsList += versions.get(i).getId() + ",";
        }
        return vsList;
    }

    private void loadBoughtVersions() {
        String contentVersions = joinVersionIds(versions);
        // Sends the joined ids and an empty third argument.
        apiClient.checkMultiVersionBought(requestTag, contentVersions, "",
                createBoughtListener(),
                createBoughtErrorListener());
    }

    private Response.Listener<JSONObject> createBoughtListener(){
         return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, String url) {
                Log.d(TAG, "getMutilVerBoughtSuccess");
                try {
                    // Only a true status updates the adapter. A false status leaves it unchanged,
                    // and a missing key throws JSONException, which is caught below.
                    if (response.getBoolean("status")) {
                        JSONObject jSONObject = response.getJSONObject("data");
                        JSONArray versionsArr = jSONObject.getJSONArray("versions");
                        if (versionsArr != null && versionsArr.length() > 0) {
                            // Each returned id is appended with a comma, for example ["4","9"]
                            // adds "4,9," to any earlier value.
                            for (int i = 0; i < versionsArr.length(); i++) {
                                String version = versionsArr.getString(i);
                                boughtVersionIds += version + ",";
                            }
                        }
                        Log.d(TAG, "getMutilVerBoughtSuccess-versions=" + boughtVersionIds);
                        chapterAdapter.setDownloadedIds(boughtVersionIds);
                        chapterAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener createBoughtErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String url) {
                error.printStackTrace();
                HttpErrorHandler.handleUnauthorized(error);
                // Like the detail error handler, this hides the spinner and shows the generic
                // error toast.
                loadingBar.setVisibility(View.GONE);
                AppVnApplication.showToast("Error", AppVnApplication.ToastType.ERROR);
            }
        };
    }

    /**
     * If getArguments() is null, the fields keep their defaults. Missing keys leave the fields
     * null, and a null storeType makes build throw on equalsIgnoreCase.
     */
    private void readArguments() {
        if (getArguments() == null) return;
        filmName = getArguments().getString(KEY_NAME);
        storeType = getArguments().getString(KEY_STORE);
        slug = getArguments().getString(KEY_SLUG);
    }

    @Override
    public void onStart() {
        // Reports the host activity's start and stop to analytics in step with this fragment's own
        // lifecycle.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
        super.onStop();
    }
}
