/*
 * New tab: fetches getTopNewest pages under tagName and asks for its first page from onCreateView
 * itself, once the view fields exist. Like the hot tab, it keeps a static current pointing at the
 * instance with a live view, so refreshPlayingState can redraw that tab's rows.
 */
package app.hunter.com.ringtones.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.volley.Response;

import org.json.JSONObject;

/**
 * The "new" tab of the ringtone store: the newest ringtones of every category. It loads as soon
 * as its view exists; the pager asks nothing of it when it is shown.
 */
public class TopRingtoneFragment extends RingtoneTabFragment {

	/** RingtonePlayer source tag of this tab. */
	public static String tagName = "TopRingtoneFragment";

	/** The tab whose view is showing, for the player's callback; null when there is none. */
	private static TopRingtoneFragment current;

	public static TopRingtoneFragment getInstance() {
		return new TopRingtoneFragment();
	}

	/**
	 * Called by RingtonePlayer once the playback this tab started has begun.
	 */
	public static void refreshPlayingState() {
		if (current != null) {
			current.refreshRows();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		current = this;
		// Called after super.onCreateView, so the list view is already set. On a rebuilt view that
		// still holds rows, it returns without a request.
		loadFirstPage();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (current == this) {
			// Cleared only if no newer instance has taken over since.
			current = null;
		}
	}

	@Override
	protected void requestPage(int page, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
		// type 0 and singer 0: all categories, all singers
		ringtoneApi.getTopNewest(0, 0, page, successListener, errorListener, tagName);
	}

	@Override
	protected String getSourceTag() {
		return tagName;
	}

	@Override
	protected String getListSource() {
		return "new";
	}
}
