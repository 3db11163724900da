/*
 * Fragment that fetches the ringtone types once through ringtoneApi and parses them into a list
 * the ArrayAdapter shares. A tap opens RingtoneInCatActivity with the tapped type's id and name.
 * Three flags order the work: loadWanted records that loading was asked for, loading blocks a
 * second request while one is on its way, and loaded blocks every request after a successful
 * parse. loadCategories may run before onCreateView; the request then waits until the view exists.
 * An answer that arrives after onDestroyView only clears loading.
 */
package app.hunter.com.ringtones.category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.RingtoneInCatActivity;
import app.hunter.com.ringtones.BaseFragment2;

import com.volley.Response;
import com.volley.VolleyError;

/**
 * The categories page of the ringtone store: the ringtone types from content/types in a grid; a
 * tap opens the type's ringtones in RingtoneInCatActivity. The pager asks for the types every
 * time the page is selected, so they are fetched once; a request asked for before the view
 * exists is sent when it is created.
 */
public class RingtoneCategoryFragment extends BaseFragment2 {

	private static final String TAG = "RingtoneCategoryFragment";

	/** One ringtone type: id, name and the number of ringtones in it. */
	private static class RingtoneType {
		int id;
		String name;
		int total;
	}

	/**
	 * Backing list of the adapter, owned by the fragment, so rows survive a rebuilt view and the
	 * new adapter sees them at once.
	 */
	private final List<RingtoneType> types = new ArrayList<RingtoneType>();
	private ArrayAdapter<RingtoneType> adapter;
	private ProgressBar progressBar;
	private View rootView;

	private boolean loadWanted;
	private boolean loading;
	private boolean loaded;

	public static RingtoneCategoryFragment getInstance() {
		return new RingtoneCategoryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ringtone_category, container, false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.ringtone_category_progress);
		GridView grid = (GridView) rootView.findViewById(R.id.ringtone_category_grid);
		// Given the text view id, ArrayAdapter first fills the name cell with the item's toString.
		// The override below overwrites that with the real name and fills in the total.
		adapter = new ArrayAdapter<RingtoneType>(getActivity(), R.layout.item_ringtone_category,
				R.id.ringtone_category_name, types) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View cell = super.getView(position, convertView, parent);
				RingtoneType type = getItem(position);
				((TextView) cell.findViewById(R.id.ringtone_category_name)).setText(type.name);
				((TextView) cell.findViewById(R.id.ringtone_category_total)).setText(
						getString(R.string.store_ringtone_total, type.total));
				return cell;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes types directly; this matches the adapter because both use the
				// same list.
				RingtoneType type = types.get(position);
				Intent intent = new Intent(getActivity(), RingtoneInCatActivity.class);
				Bundle extras = new Bundle();
				extras.putInt("catID", type.id);
				extras.putString("catName", type.name);
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
		// Sends a request that was asked for while there was no view, for example when the pager
		// selected this page before creating it.
		if (loadWanted) {
			fetch();
		}
		return rootView;
	}

	/** Fetches the types the first time it is asked for; later calls do nothing. */
	public void loadCategories() {
		loadWanted = true;
		// Until both the view and ringtoneApi exist, only loadWanted is recorded.
		if (rootView != null && ringtoneApi != null) {
			fetch();
		}
	}

	private void fetch() {
		// Example: the pager selects the page three times. The first call sends, the second finds
		// loading true, and after a success the third finds loaded true; each of the last two
		// returns.
		if (loading || loaded) {
			return;
		}
		loading = true;
		progressBar.setVisibility(View.VISIBLE);
		ringtoneApi.getContentTypes(typesListener, typesErrorListener, TAG);
	}

	private final Response.Listener<JSONObject> typesListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String tag) {
			// Cleared before the view check, so a later loadCategories can ask again even if this
			// answer came after the view was gone and loaded stayed false.
			loading = false;
			if (rootView == null) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			try {
				// A false status leaves loaded unset, so the next selection asks again and the old
				// rows stay in place.
				if (response.getBoolean("status")) {
					JSONArray data = response.getJSONArray("data");
					// Cleared only after the data array was found. A row missing id or name then
					// throws partway, leaving the rows parsed so far and loaded false.
					types.clear();
					for (int i = 0; i < data.length(); i++) {
						JSONObject row = data.getJSONObject(i);
						RingtoneType type = new RingtoneType();
						type.id = row.getInt("id");
						type.name = row.getString("name");
						// optInt gives 0 when total is absent, while a missing id or name throws
						// instead.
						type.total = row.optInt("total");
						types.add(type);
					}
					loaded = true;
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				Log.e(TAG, "bad ringtone types", e);
			}
		}
	};

	private final Response.ErrorListener typesErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String tag) {
			// Clearing loading lets the next selection of the page try again.
			loading = false;
			Log.e(TAG, "ringtone types failed: " + error.getMessage());
			if (rootView != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Marks the view as gone, so late answers skip the old progress bar and adapter.
		rootView = null;
		super.onDestroyView();
	}
}
