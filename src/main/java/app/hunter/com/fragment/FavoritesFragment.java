/*
 * Shows the signed-in user's favorites, one section per content category, and sends changes back
 * to the server. loadFavorites makes a new list and adapter and starts one FavoritesLoadTask per
 * category. Each task reads that category's favorites through FavoriteUtil in the background and,
 * on the main thread, appends a FavoritesListItem if there are any. When a section reports a new
 * favorites settings string through actionListener, the string is written to the server, and
 * successListener or errorListener close the loading indicator and show a toast. A delete
 * broadcast triggers a full reload, and nothing loads without a login token.
 */
package app.hunter.com.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ContentManagementActivity;
import app.hunter.com.R;
import app.hunter.com.adapter.AdapterItem;
import app.hunter.com.adapter.FavoritesListItem;
import app.hunter.com.adapter.MultiTypeAdapter;
import app.hunter.com.listeners.ActionListener;
import app.hunter.com.listeners.CountListener;
import app.hunter.com.commons.FavoriteUtil;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.network.ApiManager;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.model.FavoriteItem;
import app.hunter.com.model.FavoritedItemsAStore;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesFragment extends BaseFragment2 {
    /**
     * Five categories, with one task each; unlike the downloads screen, there is no ringtone
     * section.
     */
    private String[] categories = {"Apps", "Ebooks", "Comics", "Films", "Wallpapers"};
    private ListView listView;
    private ProgressBar progressBar;
    private TextView retryButton, noticeView;
    /**
     * Set in the constructor and replaced by each loadFavorites call. Tasks append to whatever
     * list this field holds when they finish.
     */
    private ArrayList<AdapterItem> items;
    // Local data
    private Typeface regularTypeface, mediumTypeface, lightTypeface;
    private ActionListener dataListener;
    private MultiTypeAdapter adapter;
    /**
     * Given to each section item. Its callback receives the new favorites settings string and a
     * size, and only the string is sent to the server.
     */
    private CountListener actionListener;
    private ApiManager apiClient = null;

    // Local flag
    boolean hasItems = false;
    private boolean loaded = false;

    private DeleteFavoritesReceiver deleteReceiver;
    public FavoritesFragment() {
        // Required empty public constructor
        super();
        items = new ArrayList<>();
    }

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (apiClient == null) {
            // Created once per fragment instance, with a fixed key string passed to init.
            apiClient = ApiManager.getInstance().init(getActivity(), "apiKey");
        }
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        dataListener = new ActionListener() {
            @Override
            public void onAction() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        actionListener = new CountListener() {
            @Override
            public void onCountChanged(String newFavSettings, int size) {
                if (getActivity() instanceof ContentManagementActivity) {
                    ((ContentManagementActivity) getActivity()).showLoading();
                } else if (getActivity() instanceof ContentManagementActivity) {
                    ((ContentManagementActivity) getActivity()).showLoading();
                }

                // The new settings string replaces the server's "favsettings" value. The reply
                // goes to successListener or errorListener below, which hide the loading
                // indicator.
                apiClient.updateSettingValue("favsettings", newFavSettings, successListener, errorListener, "");
            }
        };
        deleteReceiver = new DeleteFavoritesReceiver();
        // Registered in onCreate and removed in onDestroy.
        getActivity().registerReceiver(deleteReceiver, new IntentFilter("delete_favorited_complete"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorite_allstore, null);
        listView = (ListView) rootView.findViewById(R.id.list_favorited);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        retryButton = (TextView) rootView.findViewById(R.id.btn_retry);
        noticeView = (TextView) rootView.findViewById(R.id.notice);

        // Retry hides itself and starts a fresh load of all categories.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryButton.setVisibility(View.GONE);

                loadFavorites();

            }
        });

        // Without a login token, the notice replaces the list. loadFavorites also refuses to run
        // in that case, so the progress bar is hidden here.
        if(!AppVnApplication.hasLoggedInToken()) {
            noticeView.setText(getResources().getString(R.string.must_login));
            noticeView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    protected void initialize() {

    }

    /** The first time, after the user's favorites are loaded from the server when they aren't yet. */
    public void loadIfNeeded() {
        // loaded is set before loading starts, so repeated calls while settings are still being
        // fetched start nothing more.
        if (!loaded) {
            loaded = true;
            // If the user is logged in but the favorite settings are not yet known to exist, they
            // are fetched first and loadFavorites runs from the callback; otherwise loading starts
            // at once.
            if (AppVnApplication.hasLoggedInToken()
                    && AppVnApplication.favoriteState != AppVnApplication.ExistenceState.EXISTS) {
                FavoriteUtil.loadSettings(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        loadFavorites();
                    }
                });
            } else {
                loadFavorites();
            }
        }
    }

    private void loadFavorites() {
        if (AppVnApplication.hasLoggedInToken() && getActivity() != null && !getActivity().isFinishing()) {
            // Every call builds a fresh list and adapter, so a reload starts from an empty screen
            // instead of clearing the old list.
            items = new ArrayList<>();
            adapter = new MultiTypeAdapter(getActivity(), items);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            for (int i = 0; i < categories.length; i++) {
                new FavoritesLoadTask().execute(categories[i]);
            }
        }
    }
    @Override
    protected void onActivityReady() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(deleteReceiver);
    }

    private class DeleteFavoritesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("delete_favorited_complete")) {
                loadFavorites();
            }
        }
    }

    private class FavoritesLoadTask extends AsyncTask<String, Void, Void> {
        private String category;
        private FavoritedItemsAStore store;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            this.category = params[0];
            store = new FavoritedItemsAStore();
            store.setTile(category);
            fillStore(category);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showResult(aVoid);
        }

        protected void showResult(Void v) {
            if (getActivity() == null || (getActivity() != null && getActivity().isFinishing()))
                return;
            // A category with no favorites adds no section; the notice then depends on whether any
            // section exists so far.
            if (store.getCount() > 0) {
                FavoritesListItem item = new FavoritesListItem(getActivity(), category, store, mediumTypeface, regularTypeface, lightTypeface,
                        dataListener, actionListener);
                items.add(item);
                hasItems = true;
            }

            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            if (!hasItems) {
                //no favoried items
                noticeView.setText(getResources().getString(R.string.favorite_empty));
                noticeView.setVisibility(View.VISIBLE);
            } else {
                noticeView.setVisibility(View.GONE);
            }
        }

        /**
         * Converts each ContentItemInfo of the category into a FavoriteItem holding its id, title,
         * avatar and type. The local items list here shadows the fragment's items field.
         */
        private void fillStore(String category) {
            ArrayList<String> favorites = new ArrayList<>();
            ArrayList<ContentItemInfo> infos = FavoriteUtil.getFavoriteItems(category);
            ArrayList<FavoriteItem> items = new ArrayList<>();

            for (int i = 0; i < infos.size(); i++) {
                ContentItemInfo info = infos.get(i);
                items.add(new FavoriteItem(info.getApplicationId(), info.getTitle(), info.getAvatar(), info.getType()));
            }
            store.setListItems(items);
        }
    }

    /**
     * Called when the settings update fails. Unauthorized errors go to HttpErrorHandler first;
     * then the loading indicator is hidden, a failure toast is shown, and the HTTP status is
     * logged, or the error message when there is no response.
     */
    com.volley.Response.ErrorListener errorListener = new com.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(com.volley.VolleyError error, String type) {
            HttpErrorHandler.handleUnauthorized(error);
            if (getActivity() instanceof ContentManagementActivity) {
                ((ContentManagementActivity) getActivity()).hideLoading();
            } else if (getActivity() instanceof ContentManagementActivity) {
                ((ContentManagementActivity) getActivity()).showLoading();
            }
            AppVnApplication.showToastResource(R.string.favorite_add_fail, AppVnApplication.MessageType.INFO);
            if (error.networkResponse != null) {
                Log.e("updateUserSettingsErrorListener", "Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.e("updateUserSettingsErrorListener", "Error status " + error.getMessage());
            }
        }
    };

    /**
     * Called with the server's reply to the settings update. A true "status" means the change was
     * saved, while false, a missing or non-boolean status, or a null reply all show the
     * removal-failed toast.
     */
    com.volley.Response.Listener<JSONObject> successListener = new com.volley.Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String type) {
            if (getActivity() instanceof ContentManagementActivity) {
                ((ContentManagementActivity) getActivity()).hideLoading();
            } else if (getActivity() instanceof ContentManagementActivity) {
                ((ContentManagementActivity) getActivity()).showLoading();
            }
            if (response != null) {
                try {
                    if (response.getBoolean("status")) {
                        AppVnApplication.showToastResource(R.string.favorite_removed, AppVnApplication.MessageType.INFO);

                    } else {
                        AppVnApplication.showToastResource(R.string.favorite_remove_fail, AppVnApplication.MessageType.INFO);
                        Log.e("updateUserSettingsSuccessListener", "get response failed" + response.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppVnApplication.showToastResource(R.string.favorite_remove_fail, AppVnApplication.MessageType.INFO);
                    Log.e("updateUserSettingsSuccessListener", "get response failed - json exception");
                }
            } else {
                AppVnApplication.showToastResource(R.string.favorite_remove_fail, AppVnApplication.MessageType.INFO);
                Log.e("updateUserSettingsSuccessListener", "get response failed - json null");
            }
        }
    };



}
