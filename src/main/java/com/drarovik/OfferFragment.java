/*
 * Shows a paged list of offer apps fetched from the server, leaving out apps already on the device
 * and reporting each of those as installed. The first page is requested when the activity is
 * created. Pull-to-refresh resets the page to 1, clears the list and asks again. The scroll
 * listener asks for the next page through onLoadMore. page and hasMore are shared by these paths
 * and changed by the campaign success callback, which parses the JSON into OfferApp objects and
 * appends them to offerApps for the adapter. onResume filters the same list again, so apps
 * installed meanwhile drop out.
 */
package com.drarovik;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrira.etity.ModeQuestion;
import com.evrira.etity.OfferApp;
import com.evrira.etity.OfferMode;
import com.evrira.storage.AppLog;
import com.evrira.storage.AppUtils;
import com.evrira.storage.JsonUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovik.adapter.OfferAdapter;
import com.drarovik.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferFragment extends ListEmptyFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        EndlessScrollListener.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener
{
    /**
     * The success callback treats a reply of exactly this many items as a sign that another page
     * may exist.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * 1-based page number sent with each campaign request; it is advanced only after a full page
     * arrives.
     */
    private int page = 1;
    /**
     * Gate for onLoadMore: it starts false, so no load-more request is sent before the first full
     * page has been received.
     */
    private boolean hasMore;
    private TextView faqButton, pendingButton;
    private ProgressBar progressBar;
    private PullToRefreshListView offerListView;
    private OfferAdapter offerAdapter;
    /**
     * Handed to the adapter at creation; the fragment changes this list in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<OfferApp> offerApps;

    public static OfferFragment newInstance()
    {
        return new OfferFragment();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent view group, which is what the lint suppression above covers.
        View view = inflater.inflate(R.layout.fragment_evrira_offer, null);

        progressBar = (ProgressBar) view.findViewById(R.id.offer_loading);
        progressBar.setVisibility(View.VISIBLE);

        faqButton = (TextView) view.findViewById(R.id.offer_txtFAQ);
        faqButton.setOnClickListener(this);
        pendingButton = (TextView) view.findViewById(R.id.offer_txtPending);
        pendingButton.setOnClickListener(this);
        offerListView = (PullToRefreshListView) view.findViewById(R.id.offer_listview);
        offerListView.setOnItemClickListener(this);
        // Each time the last row becomes visible with a new item count, the scroll listener calls
        // back into onLoadMore.
        offerListView.setOnScrollListener(new EndlessScrollListener(this));
        offerListView.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Paging and the list start fresh before the first request, because the success callback
        // both reads page and appends to offerApps.
        page = 1;
        offerApps = new ArrayList<OfferApp>();
        offerAdapter = new OfferAdapter(getActivity(), offerApps);
        offerListView.setAdapter(offerAdapter);

        // request server
        apiClient.getCampaigns(page, PAGE_SIZE, campaignSuccessListener, campaignErrorListener);

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Check xem có app nào đã cài chưa, nếu đã cài thì remove khỏi offerData
        ArrayList<OfferApp> apps = new ArrayList<OfferApp>();
        // Rebuilds the list from apps still not installed, and sends an install report for each
        // one that is. Refilling offerApps in place, not assigning a new list, keeps the object
        // the adapter was given.
        for (int i = 0, j = offerApps.size(); i < j; i++)
        {
            if (AppUtils.isAppInstalled(getActivity(), offerApps.get(i).getPackageName()) == false)
            {
                apps.add(offerApps.get(i));
            }
            else
            {
                // request installed
                apiClient.reportInstall("installed", offerApps.get(i).getId(), reportSuccessListener,
                        reportErrorListener);
            }
        }
        offerApps.clear();
        offerApps.addAll(apps);
        offerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        // Both header texts share this listener, and the view's identity picks the screen to open;
        // any other view does nothing.
        if (v == pendingButton)
        {
            Intent intent = new Intent(getActivity(), EvriraPendingAppActivity.class);
            startActivity(intent);
        }
        else
        {
            if (v == faqButton)
            {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "FAQ");
                intent.putExtra("url", "http://api.offerwall.example/page/index/1");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position is used directly as an index into offerApps.
        OfferApp offerApp = offerApps.get(position);

        // The analytics event is only sent when the host is a live EvriraHomeActivty. Otherwise
        // the cast would fail.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof EvriraHomeActivty)
            ((EvriraHomeActivty) getActivity()).sendEvent("OfferWall", "Click_Open_For_Detail", offerApp.getPackageName());

        // The detail screen receives the chosen OfferApp as the APP extra and true as FROM.
        Intent intent = new Intent(getActivity(), EvriraDetailActivity.class);
        intent.putExtra("FROM", true);
        intent.putExtra("APP", offerApp);
        startActivity(intent);
    }

    @Override
    public void onLoadMore()
    {
        // Clearing hasMore before the request keeps repeated scroll callbacks from sending the
        // same page twice. The success callback sets it again only if that page was full. After an
        // error it stays false, so paging stops until a refresh.
        if (hasMore)
        {
            hasMore = false;
            apiClient.getCampaigns(page, PAGE_SIZE, campaignSuccessListener, campaignErrorListener);
        }
    }

    @Override
    public void onRefresh(PullToRefreshListView listview)
    {
        hideEmptyMessage();

        // reset paging
        page = 1;
        // Clearing hasMore keeps a scroll during the reload from asking for a later page before
        // page 1 comes back.
        hasMore = false;
        // The list is cleared before the request, and the adapter is told at once.
        offerApps.clear();
        offerAdapter.notifyDataSetChanged();
        apiClient.getCampaigns(page, PAGE_SIZE, campaignSuccessListener, campaignErrorListener);
    }

    /**
     * Handles every campaign reply, first page or later. status true with code 0 appends parsed
     * offers. status false with code 5 starts a new login. Code 3 means no offers, and anything
     * else shows the server-error text.
     */
    private Response.Listener<JSONObject> campaignSuccessListener = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response)
        {
            AppLog.info("get campaign success");
            AppLog.debug(response.toString());

            // A reply that arrives after the host is gone or finishing is dropped without touching
            // any views.
            if (getActivity() == null || getActivity().isFinishing())
                return;

            progressBar.setVisibility(View.GONE);
            offerListView.onRefreshComplete();

            if (getActivity() == null)
            {
                showEmptyMessage(offerListView, getString(R.string.msg_server_error));
                return;
            }

            boolean status = JsonUtils.getBoolean(response, "status", false);
            int code = JsonUtils.getInt(response, "code", 0);

            if (status && code == 0)
            {
                // success
                JSONArray data = JsonUtils.getJSONArray(response, "data");
                int dataLength = data.length();

                // calculate page
                if (dataLength == PAGE_SIZE)
                {
                    // still has more data
                    page++;
                    hasMore = true;
                }
                else
                {
                    hasMore = false;
                }

                // Each field is read with an explicit fallback value passed to JsonUtils: 0, false
                // or an empty string.
                for (int i = 0; i < dataLength; i++)
                {
                    JSONObject offerObject = JsonUtils.getJSONObject(data, i);

                    OfferApp app = new OfferApp();

                    app.setId(JsonUtils.getInt(offerObject, "id", 0));
                    app.setName(JsonUtils.getString(offerObject, "app_name", ""));
                    app.setIcon(JsonUtils.getString(offerObject, "app_icon", ""));
                    app.setUrl(JsonUtils.getString(offerObject, "url_app", ""));
                    app.setBonusPoint(JsonUtils.getInt(offerObject, "bonus_point", 0));
                    app.setPackageName(JsonUtils.getString(offerObject, "package_name", ""));
                    app.setDescription(JsonUtils.getString(offerObject, "description", ""));
                    app.setCampaignDescription(JsonUtils.getString(offerObject, "campaign_description", ""));
                    // Any nonzero is_partner counts as a partner, so both 1 and 2 give true.
                    app.setIsPartner(JsonUtils.getInt(offerObject, "is_partner", 0) == 0 ? false : true);
                    app.setPartnerName(JsonUtils.getString(offerObject, "partner", ""));
                    app.setPartnerClickUrl(JsonUtils.getString(offerObject, "partner_click_url", ""));
                    app.setPartnerTrackingUrl(JsonUtils.getString(offerObject, "partner_tracking_url", ""));
                    app.setPartnerBonusUrl(JsonUtils.getString(offerObject, "partner_bonus_url", ""));

                    ArrayList<OfferMode> modes = new ArrayList<OfferMode>();
                    JSONArray modeArray = JsonUtils.getJSONArray(offerObject, "modes");

                    int modeLength = modeArray.length();
                    for (int j = 0; j < modeLength; j++)
                    {
                        JSONObject modeObject = JsonUtils.getJSONObject(modeArray, j);

                        OfferMode mode = new OfferMode();

                        mode.setId(JsonUtils.getInt(modeObject, "id", 0));
                        mode.setModeId(JsonUtils.getInt(modeObject, "mode_id", 0));
                        mode.setCampaignId(JsonUtils.getInt(modeObject, "campaign_id", 0));
                        mode.setName(JsonUtils.getString(modeObject, "name", ""));
                        mode.setConditionValue(JsonUtils.getInt(modeObject, "condition_value", 0));

                        List<ModeQuestion> questions = new ArrayList<ModeQuestion>();
                        // Each mode's data array becomes its question list. Question ids are kept
                        // as strings, with "0" as the fallback.
                        JSONArray dataArray = JsonUtils.getJSONArray(modeObject, "data");
                        int dataArrayLength = dataArray.length();
                        if (dataArrayLength > 0)
                        {
                            for (int k = 0; k < dataArrayLength; k++)
                            {
                                JSONObject dataObject = JsonUtils.getJSONObject(dataArray, k);
                                ModeQuestion question = new ModeQuestion();

                                question.setId(JsonUtils.getString(dataObject, "id", "0"));
                                question.setQuestion(JsonUtils.getString(dataObject, "question", ""));

                                questions.add(question);
                            }
                        }

                        mode.setQuestions(questions);
                        modes.add(mode);
                    }

                    app.setModes(modes);

                    // Installed apps are not listed; the server is told about each one instead,
                    // the same rule onResume applies.
                    if (AppUtils.isAppInstalled(getActivity(), app.getPackageName()) == false)
                    {
                        offerApps.add(app);
                    }
                    else
                    {
                        // request installed
                        apiClient.reportInstall("installed", app.getId(), reportSuccessListener, reportErrorListener);
                    }
                }

                // The empty message appears only when nothing is listed at all, so a later page
                // that adds no rows leaves the earlier rows on screen.
                if (offerApps.isEmpty() == false)
                {
                    offerAdapter.notifyDataSetChanged();
                }
                else
                {
                    showEmptyMessage(offerListView, getString(R.string.msg_no_offer_app));
                }
            }
            else if (status == false && code == 5)
            {
                // relogin
                if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof EvriraHomeActivty)
                    ((EvriraHomeActivty) getActivity()).startLoginOnce();
                // The reloading text is shown whatever the host is, while the login itself is
                // started only by an EvriraHomeActivty host.
                showEmptyMessage(offerListView, "Reloading..");
            }
            else if (status == false && code == 3)
            {
                showEmptyMessage(offerListView, getString(R.string.msg_no_offer_app));
            }
            else
            {
                showEmptyMessage(offerListView, getString(R.string.msg_server_error));
            }
        }
    };
    /**
     * On a network or HTTP error the spinner is hidden and the refresh indicator is completed.
     */
    private Response.ErrorListener campaignErrorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            AppLog.info("get campaign error");
            error.printStackTrace();

            if (getActivity() == null || getActivity().isFinishing())
                return;

            progressBar.setVisibility(View.GONE);
            offerListView.onRefreshComplete();
            showEmptyMessage(offerListView, getString(R.string.msg_server_error));
        }
    };

    /**
     * Install reports only log their outcome; nothing in the list waits for them or changes on
     * failure.
     */
    private Response.Listener<JSONObject> reportSuccessListener = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response)
        {
            AppLog.info("request report installed success");
            AppLog.debug(response.toString());
        }
    };
    private Response.ErrorListener reportErrorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            AppLog.info("request report installed error");
            error.printStackTrace();
        }
    };
}
