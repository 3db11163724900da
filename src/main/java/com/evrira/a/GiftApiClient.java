/*
 * Sends the offer wall's requests through one lazily created singleton. Each public method puts
 * its own form fields in a fresh map and hands it to post, or hands a partner URL to get. post
 * adds the stored session fields from OfferStorage, and add applies a single timeout with no
 * retries and no caching before queueing on the shared RequestManager queue. Replies are parsed as
 * JSON objects and go to the caller's listener; network failures and bodies that are not JSON go
 * to the error listener. init must run before any call, since the storage and the queue are
 * created there.
 */
package com.evrira.a;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evrira.storage.AppLog;
import com.evrira.storage.OfferStorage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Client of the offer wall server. Every call answers with the envelope
 * {status, code, message, data}; the listeners read it. Calls to the offer wall server are form
 * POSTs that carry the stored access token, login type and social token. Partner calls go to the
 * partner's own URLs (GET) and answer with the same envelope.
 */
public class GiftApiClient {

    private static final String API_URL = "https://api.offerwall.example/api/";

    private static final String LOGIN = API_URL + "user/login";
    private static final String USER_INFO = API_URL + "user/info";
    private static final String HISTORY = API_URL + "user/history";
    private static final String CAMPAIGNS = API_URL + "campaign/list";
    private static final String CAMPAIGN_REPORT = API_URL + "campaign/report";
    private static final String CAMPAIGN_CHECK = API_URL + "campaign/check";
    private static final String CAMPAIGN_MODE = API_URL + "campaign/mode";
    private static final String CAMPAIGN_BONUS = API_URL + "campaign/bonus";
    private static final String QUESTION_ANSWER = API_URL + "question/answer";
    private static final String CARD_GROUPS = API_URL + "shop/cards";
    private static final String CARD_PURCHASE = API_URL + "shop/purchase";

    /**
     * Each request gets 15 seconds and, with zero retries, fails on the first timeout.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Created on first use and kept for the process. getInstance is synchronized so that two
     * threads cannot create two instances.
     */
    private static GiftApiClient instance;

    /**
     * Null until init runs. post reads it for every offer wall call, so a call before init fails
     * with a NullPointerException.
     */
    private OfferStorage storage;

    private GiftApiClient() {
    }

    public static synchronized GiftApiClient getInstance() {
        if (instance == null)
            instance = new GiftApiClient();
        return instance;
    }

    /**
     * Sets up the request queue and the stored login; safe to call from every screen.
     */
    public GiftApiClient init(Context context) {
        RequestManager.init(context);
        // Created only once. The application context is preferred so that the storage does not
        // hold on to a screen.
        if (storage == null)
            storage = new OfferStorage(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return this;
    }

    public void login(int loginType, String socialToken, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("login_type", String.valueOf(loginType));
        // A null token becomes an empty string. Because the map already has login_type and
        // social_token, post keeps these values instead of the stored ones.
        params.put("social_token", socialToken == null ? "" : socialToken);
        post(LOGIN, params, listener, errorListener);
    }

    public void getUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // This call has no fields of its own; post fills in the session fields.
        post(USER_INFO, new HashMap<String, String>(), listener, errorListener);
    }

    public void getCampaigns(int page, int pageSize, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // The page size is sent as "limit".
        params.put("limit", String.valueOf(pageSize));
        post(CAMPAIGNS, params, listener, errorListener);
    }

    /** Reports an offer event: "view", "click" or "installed". */
    public void reportMode(String action, int campaignId, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        // campaign_id is sent as a decimal string, and the action word is sent unchanged.
        params.put("campaign_id", String.valueOf(campaignId));
        post(CAMPAIGN_REPORT, params, listener, errorListener);
    }

    /** Same as reportMode; used with "installed" for offers found already installed. */
    public void reportInstall(String action, int campaignId, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        reportMode(action, campaignId, listener, errorListener);
    }

    /** Reports a finished step ("Install", "Open", "Keep") of an offer. */
    public void reportAction(String modeName, int id, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        // Step reports go to campaign/mode under "mode" and "id", not the campaign_id used by the
        // other campaign calls.
        params.put("mode", modeName);
        params.put("id", String.valueOf(id));
        post(CAMPAIGN_MODE, params, listener, errorListener);
    }

    /** Asks whether the campaign still takes installs (data.warning, data.remain_install). */
    public void checkCampaign(int campaignId, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("campaign_id", String.valueOf(campaignId));
        post(CAMPAIGN_CHECK, params, listener, errorListener);
    }

    /** Partner campaign: asks the partner's bonus URL to grant the bonus once all steps are done. */
    public void checkCampaign(String partnerBonusUrl, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        get(partnerBonusUrl, listener, errorListener);
    }

    /** Claims the coins of a finished offer (data.bonus_point, data.campaign). */
    public void addBonus(int campaignId, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("campaign_id", String.valueOf(campaignId));
        post(CAMPAIGN_BONUS, params, listener, errorListener);
    }

    /** Same as addBonus; used by the background check once all steps are done. */
    public void addPoint(int campaignId, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        addBonus(campaignId, listener, errorListener);
    }

    /** Partner offer: claims the bonus through the partner's bonus URL. */
    public void addPartnerBonus(String partnerBonusUrl, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        get(partnerBonusUrl, listener, errorListener);
    }

    /** Partner offer: reports the install click to the partner's tracking URL. */
    public void reportPartnerClick(String partnerTrackingUrl, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        get(partnerTrackingUrl, listener, errorListener);
    }

    public void answerQuestion(String questionId, String answer, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("question_id", questionId);
        params.put("answer", answer);
        post(QUESTION_ANSWER, params, listener, errorListener);
    }

    public void getCardGroups(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post(CARD_GROUPS, new HashMap<String, String>(), listener, errorListener);
    }

    /** Buys one card value (cardId) of a card group (groupId) with the user's coins. */
    public void purchaseCard(int cardId, int groupId, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        // Both ids are sent as decimal strings. For example, card 12 of group 3 sends card_id=12
        // and group_id=3.
        params.put("card_id", String.valueOf(cardId));
        params.put("group_id", String.valueOf(groupId));
        post(CARD_PURCHASE, params, listener, errorListener);
    }

    public void getHistory(int page, int pageSize, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(pageSize));
        post(HISTORY, params, listener, errorListener);
    }

    private void post(String url, Map<String, String> params, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        // post changes the caller's map. The stored access token and user id always overwrite any
        // value under the same key.
        params.put("access_token", storage.getAccessToken());
        // login_type keeps a value the caller already put (only login does this) and otherwise
        // takes the stored one. social_token likewise keeps the caller's value.
        params.put("login_type", params.containsKey("login_type") ? params.get("login_type")
                : String.valueOf(storage.getLoginType()));
        if (!params.containsKey("social_token"))
            params.put("social_token", storage.getSocialToken());
        params.put("user_id", String.valueOf(storage.getUserId()));
        AppLog.debug("POST " + url);
        add(new EnvelopeRequest(Request.Method.POST, url, params, listener, errorListener));
    }

    private void get(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        AppLog.debug("GET " + url);
        // A GET sends no form fields, so params is null and getParams returns null. The partner
        // URL has to carry everything itself.
        add(new EnvelopeRequest(Request.Method.GET, url, null, listener, errorListener));
    }

    private void add(EnvelopeRequest request) {
        // With 0 retries, a slow reply fails once TIMEOUT_MS passes instead of being resent, so a
        // POST such as a purchase or bonus claim is not repeated by the retry logic.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off so that every call reaches the server, and balances and history are never
        // served from the cache.
        request.setShouldCache(false);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Form request whose reply body is parsed as a JSON object.
     */
    private static class EnvelopeRequest extends Request<JSONObject> {

        /**
         * The form fields from post, or null for a GET.
         */
        private final Map<String, String> params;
        private final Response.Listener<JSONObject> listener;

        EnvelopeRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener,
                Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.params = params;
            this.listener = listener;
        }

        /**
         * Volley form-encodes this map into the POST body. For a GET it is not used.
         */
        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the Content-Type header, falling back to UTF-8 when none
                // is given.
                String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                // Any JSON object counts as a success here, whatever its status or code. Reading
                // the envelope is left to the listener.
                return Response.success(new JSONObject(body), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException e) {
                // A body that is not a JSON object becomes a ParseError for the error listener.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            // With a null listener the reply is dropped without notice.
            if (listener != null)
                listener.onResponse(response);
        }
    }
}
