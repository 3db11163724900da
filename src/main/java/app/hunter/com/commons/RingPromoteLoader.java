/*
 * Fetches ringtone promotion groups from the server and reports them to a PromoteListener for one
 * promote slot and content type. load sends the request, and the success and error listeners both
 * feed handleResponse. On a true status it writes the raw response to the ringtone home cache
 * file, parses it with parseRingItems and calls onResult. A network error leads to onError
 * instead. Each PromoteItem built here carries a list of RingPromoteItem entries with image, name
 * and singer.
 */
package app.hunter.com.commons;

import android.util.Log;

import app.hunter.com.display.MenuSection;
import app.hunter.com.model.PromoteItem;
import app.hunter.com.model.RingPromoteItem;
import app.hunter.com.network.ApiManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingPromoteLoader {

    private static String logTag = "HomePromoteRingProcess";
    /**
     * Passed back unchanged in every listener call so the receiver can tell which slot a result
     * belongs to.
     */
    private int promoteSlot;
    private ApiManager requestManager;
    private boolean forceReload = false;
    private MenuSection.SubType contentType;
    /**
     * Last parsed list; it is not cleared, so a later false status or JSON error reports whatever
     * the previous successful parse left here, or null if there was none.
     */
    private List<PromoteItem> promoteItems = null;
    /**
     * Receives one onResult or onError for each response or error delivered to the listeners.
     */
    private HomePromoteHelper.PromoteListener resultCallback;

    /*
     * Success Listener
     */

    private com.volley.Response.Listener<JSONObject> successListener = new com.volley.Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, String contentType) {
            handleResponse(response, true);
        }

    };

    /*
     * Error Listener
     */
    private com.volley.Response.ErrorListener errorListener = new com.volley.Response.ErrorListener() {

        @Override
        public void onErrorResponse(com.volley.VolleyError error, String contentType) {
            // networkResponse is present when the server replied with an HTTP status; otherwise
            // only the error message, if any, is logged.
            if (error.networkResponse != null) {
                Log.d(logTag, "RingtonePrmote Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.d(logTag, "RingtonePromote Error status "
                        + error.getMessage());
            }
            // A null response sends the flow to onError with an empty message.
            handleResponse(null,true);


        }
    };

    public RingPromoteLoader(int promoteSlot,
                             MenuSection.SubType contentType, ApiManager requestManager,
                             HomePromoteHelper.PromoteListener resultCallback, boolean forceReload) {

        this.promoteSlot = promoteSlot;
        this.contentType = contentType;
        this.requestManager = requestManager;
        this.resultCallback = resultCallback;
        this.forceReload = forceReload;

    }

    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    public void load() {
        // The request code and the empty extra argument are passed as is; the result arrives
        // asynchronously through the two listeners above.
        requestManager.promoteTypes("GPRHPT", successListener, errorListener, "");
    }

    private void handleResponse(JSONObject response, boolean checkCache) {
        if (response != null) {
            try {
                // getBoolean throws JSONException when "status" is missing or cannot be read as a
                // boolean, which skips caching and parsing but still reaches onResult below.
                if (response.getBoolean("status")) {
                    Log.d(logTag, "RingtonesPromoteOk");
                    LogUtil.logInfo(logTag, response.toString());
                    if (checkCache) {
                        // The raw response text is cached before parsing, so the cache is written
                        // even if parseRingItems stops partway.
                        CacheUtil.writeCacheFile(response.toString(),
                                StoreNavigation.homeWithTab(MenuSection.SubType.RINGTONE), "");
                    }

                    promoteItems = parseRingItems(response);

                } else {
                    Log.d(logTag, "RingtonePromote Ok get response failed"
                            + response.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(logTag,
                        "RingtonePromote get response failed - json exception");
            }

            // Called for every non-null response, whatever its status, with the current
            // promoteItems.
            resultCallback.onResult(promoteItems, promoteSlot, contentType);
        } else {
            resultCallback.onError("", promoteSlot, contentType);
        }
    }

    private List<PromoteItem> parseRingItems(
            JSONObject jsonObject) {

        // Local list that shadows the field; handleResponse assigns the returned list to the
        // field.
        List<PromoteItem> promoteItems = new ArrayList<PromoteItem>();
        JSONObject attachedJson;
        try {
            // A JSONException here or in any later entry ends the loop; entries completed before
            // the failure are still returned, and the one being built is dropped.
            JSONArray dataArr = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArr.length(); i++) {
                attachedJson = dataArr.getJSONObject(i);
                PromoteItem item = new PromoteItem();
                List<RingPromoteItem> ringPromoteItems = new ArrayList<RingPromoteItem>();

                item.title = attachedJson.getString("name");
                // The same "id" value is read twice: as an int for cateID and as a string for
                // applicationId.
                item.cateID = attachedJson.getInt("id");
                item.short_description = attachedJson.getString("description");
                item.applicationId = attachedJson.getString("id");
                // Fixed values for every ringtone group: marked as bought, price_2 zero and type
                // "ring".
                item.bought = 1;

                item.price_2 = 0;
                item.type = "ring";
                JSONArray ringItemList = attachedJson.getJSONArray("item");
                for (int j = 0; j < ringItemList.length(); j++) {
                    RingPromoteItem ringItem = new RingPromoteItem();
                    // Each element of "item" needs image, name and singer, otherwise the whole
                    // parse stops here.
                    ringItem.avatar= ringItemList.getJSONObject(j).getString("image");
                    ringItem.title = ringItemList.getJSONObject(j).getString("name");
                    ringItem.singer= ringItemList.getJSONObject(j).getString("singer");
                    ringPromoteItems.add(ringItem);
                }
                item.ringItemsInfo = ringPromoteItems;

                promoteItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



        return promoteItems;
    }
}
