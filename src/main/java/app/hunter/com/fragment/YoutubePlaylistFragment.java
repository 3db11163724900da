/*
 * Fills one load-more list with two kinds of content: header rows built from the channel's
 * playlists and, below them, pages of videos from one fixed playlist id. Once the view exists,
 * both requests are posted together, and only once. Playlist results add header views, while each
 * video page is appended to the shared item list and stores the token for the next page. The list
 * asks for more through onLoadMore, which ends without a request when no token is left. The item
 * list, playlists and token outlive the view, so a rebuilt view shows what was already loaded, and
 * both request tags are cancelled in onDestroy.
 */
package app.hunter.com.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.adapter.YoutubeChannelAdapter;
import app.hunter.com.adapter.YoutubeVideosAdapter;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.model.YoutubePlaylistInfo;
import app.hunter.com.model.YoutubePlaylistItem;
import app.hunter.com.network.ApiManager;
import app.hunter.com.view.LoadMoreListView;

import com.volley.Response;
import com.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The store channel's playlists, then the paged list of the videos in a single fixed playlist (the
 * channel's uploads), loaded page by page as the list reaches its end.
 */
public class YoutubePlaylistFragment extends BaseFragment2 implements LoadMoreListView.OnLoadMoreListener {

    public static final String LOG_TAG = "YoutubeVideoFragment";
    public static final String CHANNEL_REQUEST_TAG =
            "YoutubeChannelFragment_requestTag";
    private static final String ITEMS_REQUEST_TAG =
            "YoutubePlaylistItems_requestTag";
    private static final String PLAYLIST_ID =
            "UUmBNVrpcb6-VQEMLgYiwi2g";
    /**
     * Number of videos asked for per page.
     */
    private static final int PAGE_SIZE = 20;
    private LoadMoreListView listView;
    private TextView retryView;
    private ProgressBar progressBar;
    private ApiManager requestManager;
    private String[] CATEGORIES = new String[]{
            "[Android App]",
            "[Android Game]",
            "[Game]",
            "[Other]"
    };
    private YoutubeVideosAdapter adapter;
    private ArrayList<YoutubePlaylistInfo> playlists = new ArrayList<>();
    /**
     * Empty at the start, which requests the first page; after each reply it holds the server's
     * token, or is empty when the reply has none, which ends paging.
     */
    private String nextPageToken = "";
    private ArrayList<YoutubePlaylistItem> items = new ArrayList<>();

    public static YoutubePlaylistFragment newInstance() {
        return new YoutubePlaylistFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video, null);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scheduleInitialLoad();
    }

    @Override
    protected void initialize() {
        // Runs from BaseFragment2.onCreate, before the view is built, so the client exists by the
        // time the first load is posted.
        requestManager = ApiManager.getInstance().init(getActivity(), "apiKey");
    }

    @Override
    protected void onActivityReady() {

    }

    @Override
    public void onLoadMore() {
        // No token means the last page has been read, so loading just ends. The token is also
        // empty before the first reply, so an early load-more does nothing.
        if (TextUtils.isEmpty(nextPageToken)) {
            listView.onLoadMoreComplete();
        } else {
            loadItems();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancelling both tags keeps replies from reaching listeners that use the views of a
        // destroyed fragment.
        requestManager.cancelRequest(ITEMS_REQUEST_TAG);
        requestManager.cancelRequest(CHANNEL_REQUEST_TAG);
        super.onDestroy();
    }


    private void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading);
        retryView = (TextView) rootView.findViewById(R.id.btn_retry);
        listView = (LoadMoreListView) rootView.findViewById(R.id.list_youtube_tag);
        // Retry runs both loads again; loadItems asks for the page at the current token, so once
        // earlier pages have loaded it fetches the next one, not the first.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPlaylists();
                loadItems();
            }
        });
        // A view made again for this fragment gets the playlists already loaded.
        YoutubeChannelAdapter channelAdapter = new YoutubeChannelAdapter(getActivity(), playlists);
        for (int i = 0; i < channelAdapter.getCount(); i++) {
            listView.addHeaderView(channelAdapter.getView(i, null, listView));
        }
        // The adapter wraps the field list itself, so items appended later appear after
        // notifyDataSetChanged.
        adapter = new YoutubeVideosAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
    }

    private Response.Listener<JSONObject> itemsSuccessListener =
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject json, String callingMethod) {
                    if (json != null) {
                        // Read first, so an empty or missing token is stored even when the page
                        // has no items.
                        nextPageToken = JsonUtil.getStringOrEmpty(json, "nextPageToken");
                        Log.i(LOG_TAG, "getItemsInListSuccess-nextPageToken=" + nextPageToken);
                        Log.i(LOG_TAG, "getItemsInListSuccess-json=" + json.toString());
                        ArrayList<YoutubePlaylistItem> moreItems =
                                JsonUtil.parseYoutubePlaylistItems(json);
                        // A null or empty parse adds nothing.
                        if (moreItems != null && moreItems.size() > 0) {
                            items.addAll(moreItems);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Completion is signalled on every reply, null or not, so the list can ask
                    // again.
                    listView.onLoadMoreComplete();
                }
            };
    private Response.ErrorListener itemsErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error, String callingMethod) {
            HttpErrorHandler.handleUnauthorized(error);
            if (error.networkResponse != null) {
                Log.e(LOG_TAG, "getItemsInListError status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.e(LOG_TAG, "getItemsInListError status " + error.getMessage());
            }
            // The token is unchanged on error, so the next load-more asks for the same page again.
            listView.onLoadMoreComplete();
        }
    };

    /**
     * Keeps onViewCreated from posting the loads a second time when the view is rebuilt.
     */
    private boolean initialLoadScheduled = false;

    public void scheduleInitialLoad() {
        // The 10 ms post runs both loads from the thread's message queue after onViewCreated has
        // returned.
        if (!initialLoadScheduled) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPlaylists();
                    loadItems();
                }
            }, 10);
            initialLoadScheduled = true;
        }
    }

    private void loadItems() {
        requestManager.fetchPlaylist(ITEMS_REQUEST_TAG, PLAYLIST_ID,
                nextPageToken, PAGE_SIZE, itemsSuccessListener,
                itemsErrorListener, "");
    }

    private void loadPlaylists() {
        // Only the playlist load drives the progress bar and the retry control; video pages report
        // through the list alone.
        progressBar.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        requestManager.fetchFromUrl(CHANNEL_REQUEST_TAG, "getYoutubePlaylists",
                playlistsSuccessListener, playlistsErrorListener);
    }

    private Response.Listener<JSONObject> playlistsSuccessListener =
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject json, String callingMethod) {
                    // A reply after the activity is gone or finishing is ignored; a null body
                    // leaves the progress bar showing.
                    if (getActivity() == null || (getActivity() != null
                            && getActivity().isFinishing())) {
                        return;
                    }
                    if (json != null) {
                        onPlaylistsLoaded(json, true);
                    }
                }
            };
    private Response.ErrorListener playlistsErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error, String callingMethod) {
            // A failed playlist load hides the progress bar and shows retry; the video list is
            // left as it is.
            progressBar.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            HttpErrorHandler.handleUnauthorized(error);
            if (error.networkResponse != null) {
                Log.e(LOG_TAG, "getYoutubePlaylistsErrorError status "
                        + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.e(LOG_TAG, "getYoutubePlaylistsErrorError status "
                        + error.getMessage());
            }
        }
    };

    /**
     * Replaces the playlist field with the parsed list and adds one header row per playlist, after
     * any headers already on the list.
     */
    private void onPlaylistsLoaded(JSONObject json, boolean fromLocalCache) {
        if (getActivity() == null || (getActivity() != null
                && getActivity().isFinishing())) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        Log.i(LOG_TAG, "getYoutubePlaylistsSuccess-json=" + json.toString());
        playlists = JsonUtil.parseYoutubePlaylists(json);
        Log.i(LOG_TAG, "getYoutubePlaylistsSuccess-size=" + playlists.size());
        // The channel's playlists head the list of its videos; a tap opens YoutubePlaylistItems.
        YoutubeChannelAdapter channelAdapter = new YoutubeChannelAdapter(getActivity(), playlists);
        for (int i = 0; i < channelAdapter.getCount(); i++) {
            listView.addHeaderView(channelAdapter.getView(i, null, listView));
        }
    }

}
