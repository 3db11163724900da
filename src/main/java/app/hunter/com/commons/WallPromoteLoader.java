/*
 * Fetches wallpaper promotion data and reports it to a PromoteListener for one promote slot and
 * content type. load sends the request, and both listeners feed handleResponse. On a true status
 * it writes the raw response to the wallpaper home cache file, parses it with
 * JsonUtil.parseWallpaperPromotes and calls onResult, while a network error leads to onError with
 * an empty message.
 */
package app.hunter.com.commons;

import android.util.Log;

import app.hunter.com.display.MenuSection;
import app.hunter.com.model.PromoteItem;
import app.hunter.com.network.ApiManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WallPromoteLoader {

    private static String logTag = "HomePromoteWallProcess";
    /**
     * Returned unchanged with every result so the listener can match it to its slot.
     */
    private int promoteSlot;
    private ApiManager requestManager;
    private boolean forceReload = false;
    private MenuSection.SubType contentType;
    /**
     * Not cleared between responses; a false status or JSON error passes on the list from the last
     * successful parse, or null if there was none.
     */
    private List<PromoteItem> promoteItems = null;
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
            // Logs the HTTP status when the server answered, otherwise the message if there is
            // one; onError follows in both cases.
            if (error.networkResponse != null) {
                Log.i("getWallPromoteErr", "Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.i("getWallPromoteErr", "Error status "
                        + error.getMessage());
            }
            // A null response routes handleResponse to its onError branch.
            handleResponse(null,true);


        }

    };


    public WallPromoteLoader(int promoteSlot,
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

        // The request code and the empty extra argument are passed as is; the reply comes back
        // through the listeners above.
        requestManager.promoteCategories("GPWPHPT", successListener, errorListener, "");

    }

    private void handleResponse(JSONObject response, boolean checkCache) {
        if (response != null) {
            try {
                // A missing status, or one that cannot be read as a boolean, throws JSONException,
                // which skips the cache write and the parse but still reaches onResult.
                if (response.getBoolean("status")) {
                    Log.d(logTag, "getWallPromoteSuccess");
                    if (checkCache) {
                        // Written before parsing, so the cache holds the raw text even if parsing
                        // fails.
                        CacheUtil.writeCacheFile(response.toString(),
                                StoreNavigation.homeWithTab(MenuSection.SubType.WALLPAPER), "");
                    }

                    promoteItems = JsonUtil.parseWallpaperPromotes(response);
                } else {
                    Log.d("getWallPromoteSuccess", "get response failed"
                            + response.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("getWallPromoteSuccess",
                        "get response failed - json exception");
            }

            // Reached for every non-null response, successful or not, with the current
            // promoteItems.
            resultCallback.onResult(promoteItems, promoteSlot, contentType);
        } else {
            resultCallback.onError("", promoteSlot, contentType);
        }
    }

}
