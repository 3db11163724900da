/*
 * Fetches the user's profile and then the list of cards from the gift API, and tells a
 * ResultCallback whether the user's points are enough for at least one available card option.
 * fetchUserInfo starts a two-step chain. The user-info listener stores the raw profile, caches the
 * point balance and then requests the card groups. The card listener parses each card and its
 * options into Card and CardOption objects and hands them to notifyChargeableCard. setCallback
 * must be called before fetchUserInfo, because each failure branch and the final check call
 * callback.onResult.
 */
package com.drarovik;

import android.content.Context;

import com.evrira.a.GiftApiClient;
import com.evrira.etity.Card;
import com.evrira.etity.CardOption;
import com.evrira.storage.AppLog;
import com.evrira.storage.JsonUtils;
import com.evrira.storage.OfferStorage;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeCardManager {

    private Context context;
    /**
     * Point balance from the last successful user-info response, or 0 before one arrives;
     * notifyChargeableCard compares it against each option's point_convert.
     */
    private int points;

    private GiftApiClient apiClient;
    private OfferStorage offerStore;
    private ResultCallback callback;

    /**
     * The context is kept so notifyChargeableCard can resolve its message string resource.
     */
    public ChargeCardManager(Context context) {
        this.context = context;
        offerStore = new OfferStorage(context);
        apiClient = GiftApiClient.getInstance().init(context);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void clearOffers(){
        offerStore.clear();
    }

    /**
     * The result comes back later through the callback, never as a return value; the card request
     * only follows a successful user-info response.
     */
    public void fetchUserInfo(){
        apiClient.getUserInfo(userInfoListener,userInfoErrorListener);
    }

    private Response.Listener<JSONObject> userInfoListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject json) {
            AppLog.info("get user info success");
            AppLog.debug(json.toString());
            // A response counts as success only when status is true and code is 0; a missing
            // status defaults to false, while a missing code defaults to 0.
            boolean status = JsonUtils.getBoolean(json, "status", false);
            int code = JsonUtils.getInt(json, "code", 0);
            if (status && code == 0) {
                JSONObject data = JsonUtils.getObject(json, "data");
                // The raw data object is stored as the user's profile before the card request is
                // made.
                offerStore.setUserInfo(data.toString());
                // A missing "point" key gives a balance of 0, and 0 can never be strictly greater
                // than a non-negative conversion cost.
                points = JsonUtils.getInt(data, "point", 0);
                // The card request is issued only after points has been set, so the later
                // comparison uses this response's balance.
                apiClient.getCardGroups(cardListener, cardErrorListener);
            } else {
                callback.onResult(false, "Get user info: " +JsonUtils.getString(json, "message", "unkown error"));
            }
        }
    };

    private Response.ErrorListener userInfoErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            AppLog.info("get user info error");
            error.printStackTrace();
            // On a network failure the card request is never made and the Volley error message is
            // passed on.
            callback.onResult(false,"Get user info: " + error.getMessage());
        }
    };

    private Response.Listener<JSONObject> cardListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject json) {
            AppLog.info("get card success");
            AppLog.debug(json.toString());
            // Holds one Card per element of "data", in the order the server sent them.
            ArrayList<Card> cardGroups = new ArrayList<Card>();
            boolean status = JsonUtils.getBoolean(json, "status", false);
            int code = JsonUtils.getInt(json, "code", 0);
            if (status && code == 0) {
                JSONArray data = JsonUtils.getArray(json, "data");
                int cardSize = data.length();
                for (int i = 0; i < cardSize; i++) {
                    JSONObject card = JsonUtils.getObjectAt(data, i);
                    Card mCard = new Card();
                    mCard.setId(JsonUtils.getInt(card, "id", 0));
                    mCard.setName(JsonUtils.getString(card, "name", ""));
                    mCard.setLogo(JsonUtils.getString(card, "logo", ""));

                    ArrayList<CardOption> cardDetails = new ArrayList<CardOption>();
                    JSONArray arrGroups = JsonUtils.getArray(card, "groups");
                    int cardGroupSize = arrGroups.length();
                    // A card without groups still gets an empty option list, so
                    // notifyChargeableCard can loop over it without a null check.
                    if (cardGroupSize > 0) {
                        for (int j = 0; j < cardGroupSize; j++) {
                            JSONObject group = JsonUtils.getObjectAt(arrGroups, j);
                            CardOption detail = new CardOption();
                            detail.setId(JsonUtils.getInt(group, "id", 0));
                            detail.setStatus(JsonUtils.getInt(group, "status", 0));
                            detail.setPointConvert(JsonUtils.getInt(group, "point_convert", 0));
                            detail.setName(JsonUtils.getString(group, "name", ""));
                            detail.setLogo(JsonUtils.getString(group, "logo", ""));
                            detail.setDescription(JsonUtils.getString(group, "description", ""));
                            detail.setAlert(JsonUtils.getInt(group, "alert", 0));
                            // A missing "available" key defaults to false, which keeps that option
                            // from ever being chosen.
                            detail.setAvailable(JsonUtils.getBoolean(group, "available", false));
                            cardDetails.add(detail);
                        }
                    }
                    mCard.setGroups(cardDetails);
                    cardGroups.add(mCard);
                }

                // A non-empty list can still contain no affordable option; notifyChargeableCard
                // handles that case.
                if (!cardGroups.isEmpty()) {
                    notifyChargeableCard(cardGroups);
                } else {
                    callback.onResult(false, "Get card: no card");
                }
            } else {
                callback.onResult(false, "Get card: " + JsonUtils.getString(json, "message", "unknow error"));
            }
        }
    };

    private Response.ErrorListener cardErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            AppLog.info("get card error");
            error.printStackTrace();
            callback.onResult(false, "Get card: "+error.getMessage());
        }
    };

    /**
     * Walks the cards in list order and each card's options in order, and picks the first option
     * that is available and whose cost is strictly below the balance. For example, with 100 points
     * and options costing 100 then 50, the first fails because 100 > 100 is false, so the 50-point
     * option is picked.
     */
    private void notifyChargeableCard(ArrayList<Card> data) {
        int cardGroupSize = data.size();
        String message = "";
        boolean checked = false;
        // The label lets the inner loop exit both loops as soon as a match is found.
        out:
        for (int i = 0; i < cardGroupSize; i++) {
            Card card = data.get(i);
            ArrayList<CardOption> cardDetails = card.getGroups();
            int cardDetailSize = cardDetails.size();
            for (int j = 0; j < cardDetailSize; j++) {
                if (points > cardDetails.get(j).getPointConvert() && cardDetails.get(j).isAvailable()) {
                    // The format string gets the option name first and the card name second.
                    message = String.format(context.getString(R.string.msg_charge_card), cardDetails.get(j).getName(), card.getName());
                    checked = true;
                    break out;
                }
            }
        }
        if (checked) {
            callback.onResult(true, message);
        } else {
            // Reached when no option qualified, including the case where every option is
            // unavailable.
            callback.onResult(false,"Not enought coin to charge");
        }
    }
}
