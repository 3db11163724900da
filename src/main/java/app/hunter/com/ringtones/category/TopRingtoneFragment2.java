package app.hunter.com.ringtones.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.volley.Response;

import org.json.JSONObject;

/**
 * The "top download" tab of the ringtone store. It loads when the pager shows it (loadInitial).
 */
public class TopRingtoneFragment2 extends RingtoneTabFragment {

	/** RingtonePlayer source tag of this tab. */
	public static String SOURCE_TAG = "TopRingtoneFragment2";

	/** The tab whose view is showing, for the player's callback; null when there is none. */
	private static TopRingtoneFragment2 current;

	public static TopRingtoneFragment2 getInstance() {
		return new TopRingtoneFragment2();
	}

	/**
	 * Called by RingtonePlayer once the playback this tab started has begun.
	 */
	public static void refreshCurrentItem() {
		if (current != null) {
			current.refreshRows();
		}
	}

	/**
	 * Called each time the pager shows this tab; only the first call with nothing listed loads.
	 */
	public void loadInitial() {
		loadFirstPage();
	}

	/**
	 * Called when the pager leaves this tab, after the player was stopped.
	 */
	public void resetPlayingState() {
		stopPlayingRow();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		current = this;
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (current == this) {
			current = null;
		}
	}

	@Override
	protected void requestPage(int page, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
		ringtoneApi.getTopDownload(0, 0, page, successListener, errorListener, SOURCE_TAG);
	}

	@Override
	protected String getSourceTag() {
		return SOURCE_TAG;
	}

	@Override
	protected String getListSource() {
		return "download";
	}
}
