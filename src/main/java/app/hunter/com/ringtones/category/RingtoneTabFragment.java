/*
 * Abstract paged-list fragment: subclasses supply requestPage, getSourceTag and getListSource, and
 * call loadFirstPage when they want data. Rows live in the fragment, while the view, list and
 * adapter are rebuilt on each onCreateView. Each request captures viewGeneration, and its answer
 * is dropped if that view was destroyed meanwhile. page advances only on success, and loading
 * prevents overlapping requests. Row actions come back through ResponseListener. Play actions send
 * the link to the shared RingtonePlayer with this tab's source tag and the adapter's player
 * listener; stop actions stop the player.
 */
package app.hunter.com.ringtones.category;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.hunter.com.R;
import app.hunter.com.listeners.ReceiverListener;
import app.hunter.com.ringtones.BaseFragment2;
import app.hunter.com.ringtones.RingtonePlayer;
import app.hunter.com.ringtones.adapter.RingtoneListAdapter;
import app.hunter.com.ringtones.json.AppUtils;
import app.hunter.com.ringtones.json.JsonUtils;
import app.hunter.com.ringtones.listeners.ResponseListener;
import app.hunter.com.ringtones.model.RingtoneItem;
import app.hunter.com.view.LoadMoreListView;

import com.volley.Response;
import com.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One tab of the ringtone store (newest, hot, top download): a paged list of ringtones from one
 * RingtoneApi list, shown with RingtoneListAdapter and previewed through the shared RingtonePlayer.
 * The subclasses only name their list, their player source tag and when they load.
 */
public abstract class RingtoneTabFragment extends BaseFragment2 implements
		ResponseListener, LoadMoreListView.OnLoadMoreListener, View.OnClickListener {

	private static final String TAG = "RingtoneTabFragment";

	protected LoadMoreListView ringtoneListView;
	protected RingtoneListAdapter ringtoneAdapter;
	private LinearLayout loadingLayout;
	private LinearLayout retryLayout;

	/**
	 * Kept by the fragment, not the view, so the rows survive the view being destroyed and
	 * created again by the pager.
	 */
	private ArrayList<RingtoneItem> ringtones = new ArrayList<RingtoneItem>();
	/**
	 * Next page to request, starting at 1. It is not reset when the view is rebuilt, so a new view
	 * continues where the list left off.
	 */
	private int page = 1;
	/**
	 * True from loadPage until the current view's request is answered or the view is destroyed.
	 */
	private boolean loading = false;
	/** Counts destroyed views, so an answer asked for by an earlier view can be told apart. */
	private int viewGeneration = 0;
	/**
	 * Set when the first page is asked for; a request asked for before onCreate (the pager can
	 * select a page before its fragment is created) is sent from onCreateView.
	 */
	private boolean loadWanted = false;
	/** Names of the rings whose download was started here, in AppUtils.toggleSuffix form. */
	private String downloadedNames = "";

	/**
	 * May be null; download starts are then only shown in the rows, not reported.
	 */
	private ReceiverListener receiverListener;

	/**
	 * Asks the server for one page of this tab's list.
	 */
	protected abstract void requestPage(int page, Response.Listener<JSONObject> successListener,
			Response.ErrorListener errorListener);

	/** The tag this tab gives RingtonePlayer, so the player can call it back once playback starts. */
	protected abstract String getSourceTag();

	/** The list name used in the adapter's analytics labels. */
	protected abstract String getListSource();

	public void setReceiverListener(ReceiverListener listener) {
		this.receiverListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ringtone_tab, container, false);
		ringtoneListView = (LoadMoreListView) view.findViewById(R.id.lvRingtone);
		loadingLayout = (LinearLayout) view.findViewById(R.id.prbLoadMain);
		retryLayout = (LinearLayout) view.findViewById(R.id.layout_retry);
		((Button) view.findViewById(R.id.btnRetry)).setOnClickListener(this);

		// activity, imageLoader and displayOptions come from BaseFragment2. The adapter gets the
		// fragment-owned list, so each rebuilt view shows the same rows.
		ringtoneAdapter = new RingtoneListAdapter(activity, ringtones, imageLoader,
				displayOptions, this);
		ringtoneAdapter.setListSource(getListSource());
		ringtoneAdapter.setItemListener(new RingtoneListAdapter.ItemSelectionListener() {
			@Override
			public void onItemChosen(String selectedItem) {
				// A download was started: its icon turns to the downloading state.
				downloadedNames = AppUtils.toggleSuffix(downloadedNames, selectedItem, true);
				// Pushes the updated names so the icons redraw; the second argument is always
				// empty here.
				ringtoneAdapter.updateSetKeys(downloadedNames, "");
				if (receiverListener != null) {
					receiverListener.onStringReceived(selectedItem);
				}
			}
		});
		// Restores the icon states for downloads started before the view was rebuilt.
		ringtoneAdapter.updateSetKeys(downloadedNames, "");
		ringtoneListView.setAdapter(ringtoneAdapter);
		ringtoneListView.setOnLoadMoreListener(this);

		// Rows kept from an earlier view just hide the spinner with no request. With no rows, a
		// request asked for earlier is sent now.
		if (ringtones.size() > 0) {
			loadingLayout.setVisibility(View.GONE);
		} else if (loadWanted) {
			loadFirstPage();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ringtoneListView = null;
		ringtoneAdapter = null;
		loadingLayout = null;
		retryLayout = null;
		// An answer still on its way is dropped; the next request starts again from this page.
		loading = false;
		// Example: a request is sent under generation 2, then the view is destroyed and the value
		// becomes 3. The answer compares 2 with 3 and is dropped.
		viewGeneration++;
	}

	/**
	 * Loads the first page unless rows are already listed or a request is on its way, so it can be
	 * called every time the tab is shown.
	 */
	protected void loadFirstPage() {
		loadWanted = true;
		// ringtoneListView doubles as the view-exists check; without a view, only loadWanted is
		// recorded for onCreateView to act on.
		if (ringtoneListView == null || loading || ringtones.size() > 0) {
			return;
		}
		// Retry clicks come through here too, so the retry panel is hidden before the spinner
		// shows.
		retryLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadPage();
	}

	private void loadPage() {
		loading = true;
		// Captured so the callbacks can tell whether the view that asked is still the current one.
		final int generation = viewGeneration;
		requestPage(page, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, String tag) {
				// A stale answer returns without touching loading, since onDestroyView already
				// cleared it.
				if (generation != viewGeneration) return;
				onRingtonesLoaded(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				Log.e(TAG, getSourceTag() + " load error: " + error);
				// Logged before the stale check, so every failure is recorded even if nothing on
				// screen changes.
				if (generation != viewGeneration || ringtoneListView == null) return;
				loading = false;
				ringtoneListView.onLoadMoreComplete();
				// A failed later page leaves the rows already shown in place.
				if (ringtones.size() == 0) {
					loadingLayout.setVisibility(View.GONE);
					retryLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * page only advances here, so a failed request asks for the same page again next time.
	 */
	private void onRingtonesLoaded(JSONObject response) {
		if (ringtoneListView == null) return;
		loading = false;
		// Rows go into the fragment-owned list the adapter already holds, so notifyDataSetChanged
		// is enough to show them.
		JsonUtils.parseRingtones(response, ringtones);
		// Example: page 1 succeeds and page becomes 2, so the next onLoadMore asks for page 2.
		page++;
		ringtoneAdapter.notifyDataSetChanged();
		ringtoneListView.onLoadMoreComplete();
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore() {
		// With a request on its way or an empty list, the footer closes at once. The first page
		// must come from loadFirstPage, which shows the full-page spinner instead.
		if (loading || ringtones.size() == 0) {
			ringtoneListView.onLoadMoreComplete();
			return;
		}
		loadPage();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnRetry) {
			// Routed through loadFirstPage, so a retry does nothing while a request is on its way
			// or rows are already listed.
			loadFirstPage();
		}
	}

	/**
	 * Redraws the rows, so the row being played shows the player's state.
	 */
	protected void refreshRows() {
		if (ringtoneAdapter != null) {
			ringtoneAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called after the player was stopped because the tab was left: the selected row goes back to
	 * idle and no longer follows the player.
	 */
	protected void stopPlayingRow() {
		if (ringtoneAdapter != null) {
			// The listener is told playback stopped before the selection is cleared with -1, so
			// the row drops its playing state.
			ringtoneAdapter.getPlayerListener().onStop();
			ringtoneAdapter.setSelectedPosition(-1);
			ringtoneAdapter.notifyDataSetChanged();
		}
	}

	private void play(String url) {
		RingtonePlayer player = RingtonePlayer.getInstance(activity);
		// The player is shared by every tab: it reports to the tab that started it.
		player.setSource(getSourceTag());
		// Set before play, so the start-of-playback callback reaches this tab's adapter and not
		// that of the tab that played last.
		player.setPlayerCallback(ringtoneAdapter.getPlayerListener());
		player.play(url);
	}

	// play pressed on a row
	@Override
	public void onSuccess(int position, int prePosition, String link) {
		Log.i(TAG, getSourceTag() + " play " + position + ": " + link);
		play(link);
	}

	// play again from the back side of a row
	@Override
	public void onFailure(int position, String link) {
		play(link);
	}

	// a row was turned over: the previous one stops
	@Override
	public void onProgress(int position, int prePosition) {
		// All three stop callbacks use the static stopPlaying, which needs neither an instance nor
		// a source tag.
		RingtonePlayer.stopPlaying();
	}

	// press stop
	@Override
	public void onStatus(int position, String link) {
		RingtonePlayer.stopPlaying();
	}

	// press return
	@Override
	public void onCount(int position) {
		RingtonePlayer.stopPlaying();
	}
}
