/*
 * Loads a page of history entries from the server and shows them in a pull-to-refresh list, or a
 * message when there are none or the call fails. onCreateView binds the views. onActivityCreated
 * creates the backing list and adapter and sends the first request, and onRefresh empties the list
 * and sends it again. Both requests end in the same two Volley listeners. These turn each JSON
 * entry into a HistoryItem by its action code, append it to historyList, and then drop stored
 * offers whose campaign appears with action 2.
 */
package com.drarovik;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evrira.etity.HistoryItem;
import com.evrira.etity.OfferApp;
import com.evrira.storage.AppLog;
import com.evrira.storage.JsonUtils;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.drarovik.adapter.HistoryAdapter;
import com.drarovik.view.PullToRefreshListView;
import com.drarovik.view.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends ListEmptyFragment implements OnRefreshListener {
	/**
	 * Sent as the page size of every getHistory call.
	 */
	private static final int PAGE_SIZE = 100;

	private HistoryAdapter adapter;
	private PullToRefreshListView listView;
	private ProgressBar loadingBar;
	private ArrayList<HistoryItem> historyList;

	/**
	 * Page number passed to every getHistory call; it starts at 1.
	 */
	private int page = 1;

	public static HistoryFragment newInstance() {
		return new HistoryFragment();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params on the layout's root element are not
		// applied.
		View root = inflater.inflate(R.layout.fragment_evrira_profile, null);
		loadingBar = (ProgressBar) root.findViewById(R.id.user_history_loading);
		// Stays visible until the first response or error hides it.
		loadingBar.setVisibility(View.VISIBLE);
		listView = (PullToRefreshListView) root
				.findViewById(R.id.user_history_lvHistory);
		// A pull gesture calls onRefresh below.
		listView.setOnRefreshListener(this);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// historyList is shared by the adapter and both listeners and must exist before any
		// response arrives. onCreateView has already set listView by now, so the adapter can be
		// attached.
		historyList = new ArrayList<HistoryItem>();
		adapter = new HistoryAdapter(getActivity(), historyList);
		listView.setAdapter(adapter);
		// apiClient is inherited; the result arrives in historySuccessListener or
		// historyErrorListener.
		apiClient.getHistory(page, PAGE_SIZE, historySuccessListener,
				historyErrorListener);
	}

	@Override
	public void onRefresh(PullToRefreshListView view) {
		hideEmptyMessage();
		// Old rows are cleared before the request is sent. If the request fails, the list stays
		// empty.
		historyList.clear();
		adapter.notifyDataSetChanged();
		apiClient.getHistory(page, PAGE_SIZE, historySuccessListener,
				historyErrorListener);
	}

	/**
	 * The status flag and code choose the branch. True with code 0 lists the entries. False with 3
	 * shows a no-history message, and false with 5 starts login. Any other pair shows a server
	 * error, using the server's message when it sends one.
	 */
	private Listener<JSONObject> historySuccessListener = new Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			AppLog.info("get user history success");
			AppLog.debug(response.toString());
			// prevent leaked if activity is destroyed
			if (getActivity() == null
					|| (getActivity() != null && getActivity().isFinishing()))
				return;
			// Done before the status check, so every branch leaves the list out of its loading and
			// refreshing state.
			loadingBar.setVisibility(View.GONE);
			listView.onRefreshComplete();
			boolean status = JsonUtils.getBoolean(response, "status", false);
			int code = JsonUtils.getInt(response, "code", 0);
			if (status && code == 0) {
				// success. Display history
				JSONArray webHistories = JsonUtils.getJsonArray(response,
						"data");
				int size = webHistories.length();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						JSONObject webData = JsonUtils.getJsonObject(
								webHistories, i);
						// Example: {"action":2,"campaign_id":7,"point":50,...} gives an item with
						// id 7, action 2 and 50 points. An action outside 1 to 10 keeps only id,
						// timestamp and action.
						HistoryItem item = new HistoryItem();
						item.setCampaignId(JsonUtils.getInt(webData,
								"campaign_id", 0));
						item.setTimestamp(JsonUtils.getInt(webData, "timestamp",
								0));
						item.setAction(JsonUtils.getInt(webData, "action", 0));
						// the fields sent by the server depend on the action type
						switch (item.getAction()) {
						case 1:
							item.setName(JsonUtils.getString(webData,
									"campaign_name", ""));
							item.setIconUrl(JsonUtils.getString(webData,
									"app_icon", ""));
							break;
						case 2:
							item.setName(JsonUtils.getString(webData,
									"campaign_name", ""));
							item.setIconUrl(JsonUtils.getString(webData,
									"app_icon", ""));
							item.setPoint(JsonUtils.getInt(webData, "point", 0));
							break;
						case 3:
							item.setName(JsonUtils.getString(webData,
									"group_name", ""));
							item.setExtra(JsonUtils.getString(webData,
									"carrier_name", ""));
							item.setPoint(JsonUtils.getInt(webData, "point_pay",
									0));
							break;
						case 4:
							item.setName(JsonUtils.getString(webData,
									"display_name", ""));
							item.setPoint(JsonUtils.getInt(webData, "point", 0));
							break;
						case 5:
							item.setName(JsonUtils.getString(webData,
									"offerwall_name", ""));
							item.setIconUrl(JsonUtils.getString(webData,
									"offerwall_logo", ""));
							item.setPoint(JsonUtils.getInt(webData, "point", 0));
							break;
						case 6:
							item.setName(JsonUtils.getString(webData,
									"app_name", ""));
							item.setIconUrl(JsonUtils.getString(webData,
									"app_icon", ""));
							item.setPoint(JsonUtils.getInt(webData, "point", 0));
							break;
						case 7:
							item.setName(JsonUtils.getString(webData,
									"campaign_name", ""));
							item.setExtra(JsonUtils.getString(webData,
									"campaign_type", ""));
							item.setIconUrl(JsonUtils.getString(webData,
									"thumbnail", ""));
							item.setPoint(JsonUtils.getInt(webData, "point", 0));
							break;
						case 8:
							item.setName(JsonUtils.getString(webData,
									"campaign_name", ""));
							item.setIconUrl(JsonUtils.getString(webData,
									"app_icon", ""));
							break;
						case 9:
							item.setPoint(JsonUtils.getInt(webData, "point", 0));
							break;
						case 10:
							item.setName(JsonUtils.getString(webData,
									"campaign_name", ""));
							item.setIconUrl(JsonUtils.getString(webData,
									"app_icon", ""));
							item.setPoint(JsonUtils.getInt(webData, "point", 0));
							break;
						} // end switch
						// Items are appended; the list is emptied only in onRefresh, so each
						// response adds to the rows already held.
						historyList.add(item);
					} // end for
				} // end if

				// Checks the whole list, not only this response, so rows kept from earlier still
				// prevent the empty message.
				if (historyList.size() > 0) {

					// mark offer that in history is done
					markOffersDone(historyList);

					adapter.notifyDataSetChanged();
				} else {
					showEmptyMessage(listView,
							getString(R.string.msg_no_history));
				}
			} else if (!status && code == 3) {
				String msg = getString(R.string.msg_no_history);
				// The server's message replaces the default text when present; if reading it
				// throws, the default stays.
				if (response.has("message")) {
					try {
						msg = response.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				showEmptyMessage(listView, msg);
			} else if (!status && code == 5) {
				// Login is started only when the host is EvriraHomeActivty. The placeholder text
				// is shown in either case.
				EvriraHomeActivty homeActivity = null;
				if (getActivity() != null && !getActivity().isFinishing()
						&& getActivity() instanceof EvriraHomeActivty) {
					homeActivity = (EvriraHomeActivty) getActivity();
					homeActivity.startLoginOnce();
				}
				showEmptyMessage(listView, "Reloading..");
			} else {
				String msg = getString(R.string.msg_server_error);
				// As in the code 3 branch, a message from the server wins over the default error
				// text.
				if (response.has("message")) {
					try {
						msg = response.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				showEmptyMessage(listView, msg);
			}
		} // end onResponse
	};

	/**
	 * Volley calls this for network or HTTP failures. The list keeps the rows it holds, and a
	 * server-error message is shown.
	 */
	private ErrorListener historyErrorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			AppLog.info("get user info error");
			error.printStackTrace();
			// prevent leaked if activity is destroyed
			if (getActivity() == null
					|| (getActivity() != null && getActivity().isFinishing()))
				return;
			loadingBar.setVisibility(View.GONE);
			// Like the success path, this ends the refresh state.
			listView.onRefreshComplete();
			showEmptyMessage(listView, getString(R.string.msg_server_error));
		}
	};

	/**
	 * Compares every history item with every offer in the inherited offerStore. An offer is passed
	 * to removeOffer when its campaign id matches an item whose action is 2. Example: items (id 7,
	 * action 2) and (id 9, action 1) with stored offers 7 and 9 call removeOffer only for offer 7.
	 */
	private void markOffersDone(ArrayList<HistoryItem> historyList) {
		ArrayList<OfferApp> downloadList = offerStore.getOffers();
		int sizeOfPending = downloadList.size();
		int sizeOfDone = historyList.size();
		for (int history = 0; history < sizeOfDone; history++) {
			for (int pending = 0; pending < sizeOfPending; pending++) {
				if (historyList.get(history).getCampaignId() == downloadList
						.get(pending).getCampaignId()
						&& historyList.get(history).getAction() == 2) {
					offerStore.removeOffer(downloadList.get(pending));
				}
			}
		}
	}
}
