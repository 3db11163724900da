package app.hunter.com.films.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.volley.Response;
import com.volley.VolleyError;

import org.json.JSONObject;

import java.util.ArrayList;

import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.films.model.Version;
import app.hunter.com.films.util.JsonUtil;
import app.hunter.com.network.ApiManager;

/**
 * Lets the user pick the episode of a film to watch (DetailFragment's play button): loads the
 * film's versions (content/detail) and reports the one tapped to the listener as its version id
 * and name, then closes.
 */
public class FilmChooserDialog extends Dialog {

    private static final String TAG = "FilmChooserDialog";

    public interface OnVersionSelectedListener {
        void onVersionSelected(int position, String chapter);
    }

    private final String title;
    private final String slug;
    private final String avatar;
    private final String store;
    private final boolean download;
    private OnVersionSelectedListener listener;

    private final ArrayList<Version> versions = new ArrayList<>();
    private ArrayAdapter<String> namesAdapter;
    private ProgressBar loadingBar;

    /**
     * @param download true when the pick is for a download rather than for watching (only the
     *                 dialog's title differs).
     */
    public FilmChooserDialog(Activity activity, String title, String slug, String avatar, String store, boolean download) {
        super(activity);
        this.title = title;
        this.slug = slug;
        this.avatar = avatar;
        this.store = store;
        this.download = download;
    }

    public void setOnVersionSelectedListener(OnVersionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(18);
        root.addView(titleView);

        loadingBar = new ProgressBar(getContext());
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(loadingBar, barParams);

        ListView list = new ListView(getContext());
        namesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(namesAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Version version = versions.get(position);
                if (listener != null) {
                    listener.onVersionSelected(Integer.parseInt(version.getId()), version.getName());
                }
                dismiss();
            }
        });
        root.addView(list);
        setContentView(root);

        Log.i(TAG, "versions of " + slug + " (" + store + (download ? ", download)" : ")"));
        ApiManager.getInstance().init(getContext(), "apiKey").getContentDetailSimple(slug, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, String extra) {
                loadingBar.setVisibility(View.GONE);
                versions.clear();
                JsonUtil.parseVersions(response, versions);
                namesAdapter.clear();
                for (Version version : versions) {
                    namesAdapter.add(version.getName());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String extra) {
                loadingBar.setVisibility(View.GONE);
                HttpErrorHandler.handleUnauthorized(error);
                Log.e(TAG, "versions: " + error.getMessage());
            }
        });
    }
}
