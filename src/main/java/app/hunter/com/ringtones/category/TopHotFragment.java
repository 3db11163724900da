/*
 * Hot tab: requests its pages with getTopHot under tabTag and loads only when the pager calls
 * startLoading. A static current points at the instance whose view exists. It is set in
 * onCreateView and cleared in onDestroyView only if it still points here, so the static
 * refreshPlayingItem reaches the live tab.
 */
package app.hunter.com.ringtones.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.volley.Response;

import org.json.JSONObject;

/**
 * The "hot" tab of the ringtone store. It loads when the pager shows it (startLoading).
 */
public class TopHotFragment extends RingtoneTabFragment {

	/** RingtonePlayer source tag of this tab. */
	public static String tabTag = "TopHotFragment";

	/** The tab whose view is showing, for the player's callback; null when there is none. */
	private static TopHotFragment current;

	public static TopHotFragment getInstance() {
		return new TopHotFragment();
	}

	/**
	 * Called by RingtonePlayer once the playback this tab started has begun.
	 */
	public static void refreshPlayingItem() {
		if (current != null) {
			current.refreshRows();
		}
	}

	/**
	 * Called each time the pager shows this tab; only the first call with nothing listed loads.
	 */
	public void startLoading() {
		loadFirstPage();
	}

	/**
	 * Called when the pager leaves this tab, after the player was stopped.
	 */
	public void clearPlayingState() {
		stopPlayingRow();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Set after super.onCreateView, so the player callback never reaches an instance whose
		// list is not built yet.
		current = this;
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Checked so that a newer instance whose view was created before this one was destroyed
		// keeps its place.
		if (current == this) {
			current = null;
		}
	}

	@Override
	protected void requestPage(int page, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
		// page is the number RingtoneTabFragment tracks; the two zeros are passed as they stand.
		ringtoneApi.getTopHot(0, 0, page, successListener, errorListener, tabTag);
	}

	@Override
	protected String getSourceTag() {
		return tabTag;
	}

	@Override
	protected String getListSource() {
		return "hot";
	}
}
