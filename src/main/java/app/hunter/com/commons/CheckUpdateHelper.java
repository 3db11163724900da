/*
 * Asks the server, through ApiManager.checkUpdate, whether a newer client build exists and reports
 * the outcome to an UpdateCallback. checkForUpdate starts the request and passes in the two
 * listener fields, and Volley then calls one of them. The success listener saves the country code
 * and the dealer flag in AppVnApplication preferences. It builds an AppvnVersion when an update is
 * reported and then calls onVersionChecked. A parsing failure, a null response or a network error
 * ends in onCheckFailed instead.
 */
package app.hunter.com.commons;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.model.AppvnVersion;
import app.hunter.com.network.ApiManager;

import com.volley.Response;
import com.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateHelper {
    private static String TAG = "CheckClientUpdateHelper";

    /**
     * Holds the last version built from a response whose status was true. It stays null until
     * then, and it is what onVersionChecked receives on the no-update path.
     */
    private AppvnVersion version;
    /**
     * Calls HttpErrorHandler.handleUnauthorized before building the message, then always reports
     * through onCheckFailed. A 404 response, for example, yields the string "404".
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, String tag) {
            String errorMsg = "";
            Log.e(TAG, "xxx-checkForUpdate-checkUpdateErrorListener");
            HttpErrorHandler.handleUnauthorized(error);

            // The status code from error.networkResponse is preferred over the message. If neither is present,
            // the callback receives an empty string.
            if (error.networkResponse != null) {
                errorMsg = error.networkResponse.statusCode + "";
                Log.e(TAG, "Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                errorMsg = error.getMessage();
                Log.e(TAG, "Error status " + error.getMessage());
            }

            callback.onCheckFailed(errorMsg);
        }
    };
    private Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String tag) {

            if (response != null) {
                Log.e(TAG, "xxx-checkUpdateSuccessListener:" + response.toString());

                try {
                    boolean status = response.getBoolean("status");
                    if (response.has("data")) {
                        JSONObject dataJson = response.getJSONObject("data");
                        //add country_code
                        String country_code = dataJson.getString("country_code");
                        // Any code other than "vn", in any letter case, is stored as "us", so "VN"
                        // becomes "vn" and "JP" becomes "us". The value goes both to
                        // AppVnApplication and to the "_country_code" preference, which commit()
                        // writes synchronously.
                        country_code = country_code.toLowerCase();
                        if (!country_code.equalsIgnoreCase("vn")) {
                            country_code = "us";
                        }
                        AppVnApplication.setCountryCode(country_code);
                        AppVnApplication.getPrefs().edit().putString("_country_code", country_code).commit();
                    }

                    // No update: "more_settings" is optional here and is skipped when absent or
                    // empty. The callback gets the raw response text along with the version field,
                    // which may be null.
                    if (!status) { //no update
                        if (response.has("more_settings") && !TextUtils.isEmpty(response.getString("more_settings"))) {
                            JSONObject moreSetting = response.getJSONObject("more_settings");

                            int is_allow_showdealer = moreSetting.getInt("dealer");
                            AppVnApplication.getPrefs().edit().putInt("_1_means_enable", is_allow_showdealer).commit();
                        }
                        callback.onVersionChecked(version, response.toString());
                        return;
                    }
                    //has update
                    version = new AppvnVersion();
                    // Update path: "data", its "message" object and "more_settings" are all
                    // required here. A missing key throws JSONException before the callback, which
                    // leaves version as a fresh object with no fields set.
                    JSONObject dataObject = response.getJSONObject("data");
                    JSONObject messageObject = dataObject.getJSONObject("message");
                    JSONObject moreSettingRS = response.getJSONObject("more_settings");


                    String update_uri = dataObject.getString("update_uri");
                    boolean force_update = dataObject.getBoolean("force_update");
                    String version1 = dataObject.getString("version");
                    int build = dataObject.getInt("build");
                    String title = messageObject.getString("title");
                    String message = messageObject.getString("message");
                    int is_allow_showdealer = moreSettingRS.getInt("dealer");

                    // The "dealer" value is saved under "_1_means_enable" on both the update and
                    // no-update paths before the callback runs.
                    AppVnApplication.getPrefs().edit().putInt("_1_means_enable", is_allow_showdealer).commit();


                    version.setMessage(message);
                    version.setTitle(title);
                    version.setForce_update(force_update);
                    version.setUpdate_uri(update_uri);
                    version.setDealer(is_allow_showdealer);
                    version.setVersion(version1);
                    version.setBuild(build);

                    callback.onVersionChecked(version, response.toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onCheckFailed("");
                }
            } else {
                callback.onCheckFailed("");
            }
        }
    };
    private ApiManager repository;

    /**
     * Each listener invocation ends in one call on this callback, either onVersionChecked or
     * onCheckFailed.
     */
    private UpdateCallback callback;

    public CheckUpdateHelper(Context ctx, ApiManager repository, UpdateCallback callback) {
        this.repository = repository;

        this.callback = callback;
    }

    /**
     * Uses TAG both as the first and the last argument. The method can be called repeatedly, and
     * each response replaces the shared version field only when an update is reported.
     */
    public void checkForUpdate() {
        String tag = TAG;
        repository.checkUpdate(tag, successListener, errorListener, tag);
    }

    /**
     * settingJsonStr is the whole response body as text, not only the settings part. errorMsg is
     * an HTTP status code, a Volley message, or empty.
     */
    public interface UpdateCallback {
        void onVersionChecked(AppvnVersion version, String settingJsonStr);

        void onCheckFailed(String errorMsg);
    }
}
