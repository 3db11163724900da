/*
 * Sends up to three startup requests for a splash screen (server on/off settings, a start-screen
 * banner and an update check) and hands their combined results to a SplashCallback once every
 * enabled request has answered. start() sends each request whose step is enabled and lowers
 * expectedCount for each disabled one. Every success or error listener then adds one to the shared
 * completedCount, and whichever answer brings it level with expectedCount calls onResult. Results
 * are held in the version, onOff and banner fields, so a skipped or failed step leaves its field
 * at its starting value. Besides filling these fields, the listeners write a country code, a
 * dealer flag and on/off settings into application-wide state and preferences.
 */
package app.hunter.com.commons;

import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.model.AppvnVersion;
import app.hunter.com.model.BannerItem;
import app.hunter.com.model.OnOff;
import app.hunter.com.network.ApiManager;

import com.volley.Response;
import com.volley.VolleyError;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashLoader {

    /**
     * onResult gets the three result fields as they stand when the last request answers; version
     * and banner are still null when their step was skipped or produced nothing.
     */
    public interface SplashCallback {
        void onResult(AppvnVersion version, OnOff onOff, BannerItem banner);
        void onFinished();
    }
    /**
     * Starts at the number of requests start() can send (on/off, banners and the version check).
     * start() lowers it by one for each disabled step, so the callback fires once every request
     * actually sent has answered.
     */
    private int expectedCount = 3; // number of requests to wait for before the callback
    /**
     * Shared by all three completion paths: each success or error listener adds exactly one,
     * whatever step it belongs to.
     */
    private int completedCount = 0;
    private ApiManager requestClient;
    private String logTag = "SplashRequestHelper";

    // results
    private AppvnVersion version = null;
    private BannerItem banner = null;
    /**
     * Starts as a default OnOff, which is what the callback receives if the on/off step is
     * disabled, fails or reports status false.
     */
    private OnOff onOff = new OnOff();
    /**
     * Default for the two-argument constructor: all three requests are sent.
     */
    private boolean[] enabledSteps = {true, true, true};

    private SplashCallback callback;

    /**
     * Uses the default enabledSteps, so start() sends all three requests and waits for three
     * answers.
     */
    public SplashLoader(ApiManager requestClient, SplashCallback callback) {
        this.requestClient = requestClient;
        this.callback = callback;
    }

    /**
     * start() reads indices 0 (on/off), 1 (banners) and 2 (version check), so the array needs three
     * elements.
     */
    public SplashLoader(ApiManager requestClient, boolean[] enabledSteps, SplashCallback callback) {
        this.requestClient = requestClient;
        this.callback = callback;
        // Keeps the caller's array reference, so changes the caller makes to it before start()
        // still change which requests are sent.
        this.enabledSteps = enabledSteps;
    }

    /**
     * With enabledSteps {true, false, true}, on/off and version requests are sent and
     * expectedCount drops from 3 to 2; the callback then fires when the second of those two
     * answers arrives, in either order.
     */
    public void start() {
        if (enabledSteps[0]) {
            requestOnOff();
        } else {
            expectedCount--;
        }

        if (enabledSteps[1]) {
            requestBanners();
        } else {
            expectedCount--;
        }

        if (enabledSteps[2]) {
            checkUpdate();
        } else {
            expectedCount--;
        }

        // When every step is disabled, expectedCount is 0 and no listener will ever run. This
        // check is then the only place the callback fires, with version and banner still null and
        // onOff at its default.
        if (completedCount == expectedCount) {
            callback.onResult(version, onOff, banner);
        }
    }

    private void checkUpdate() {
        requestClient.checkUpdate("chkUdTS",
                versionListener,
                versionErrorListener,
                null);
    }

    /**
     * A failed version check still counts as a finished step so the callback is not held back;
     * version stays as it was, normally null.
     */
    private Response.ErrorListener versionErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, String token) {
            Log.w("", "SPLUdErr" + (error != null ? error.toString() : ""));
            HttpErrorHandler.handleUnauthorized(error);
            // Logs the HTTP status when the server answered, otherwise the error message if there
            // is one.
            if (error.networkResponse != null) {
                Log.i(logTag, "CUDError status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.i(logTag, "CUDError status " + error.getMessage());
            }

            onStepComplete();
        }
    };

    private Response.Listener<JSONObject> versionListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String token) {
            // A null response skips all parsing but still completes the step below.
            if (response != null) {
                Log.i("SplashActivity", "CUDOk " + response.toString());

                try {
                    // If status is missing, getBoolean throws, the catch swallows it and version
                    // stays null.
                    boolean status = response.getBoolean("status");
                    String countryCode = "vn";
                    // Normalises the server's country code: "VN" becomes "vn", and any other value
                    // such as "TH" becomes "us". The result is set on the application and saved to
                    // preferences.
                    if (response.has("data")) {
                        JSONObject data = response.getJSONObject("data");
                        countryCode = data.getString("country_code").toLowerCase();
                        if (!countryCode.equalsIgnoreCase("vn")) {
                            countryCode = "us";
                        }
                        AppVnApplication.setCountryCode(countryCode);
                        AppVnApplication.getPreferences().edit().putString("_country_code", countryCode).commit();
                    }
                    // Both branches read the same keys and fill version the same way; the
                    // status-false branch also writes the dealer flag first when more_settings is
                    // present and non-empty, and copies silent_update when data has it.
                    if (!status) {
                        if (response.has("more_settings") && !TextUtils.isEmpty(response.getString("more_settings"))) {
                            JSONObject settings = response.getJSONObject("more_settings");
                            int enable = settings.getInt("dealer");
                            AppVnApplication.getPreferences().edit().putInt("_1_means_enable", enable).commit();
                        }
                        // version is assigned before any key is read, and all setters run after
                        // the reads, so a JSONException on a later key leaves the callback a fresh
                        // AppvnVersion with none of the parsed values.
                        version = new AppvnVersion();
                        JSONObject data = response.getJSONObject("data");
                        JSONObject mess = data.getJSONObject("message");
                        JSONObject moreSetting = response.getJSONObject("more_settings");

                        String _url = data.getString("update_uri");
                        boolean _force_update = data.getBoolean("force_update");
                        String ver = data.getString("version");
                        int build = data.getInt("build");

                        String title = mess.getString("title");
                        String message = mess.getString("message");
                        int dealer = moreSetting.getInt("dealer");

                        AppVnApplication.getPreferences().edit().putInt("_1_means_enable", dealer).commit();

                        if (data.has("silent_update")) {
                            version.silent_update = data.getBoolean("silent_update");
                        }
                        version.setMessage(message);
                        version.setTitle(title);
                        version.setForce_update(_force_update);
                        version.setUpdate_uri(_url);
                        version.setDealer(dealer);
                        version.setVersion(ver);
                        version.setBuild(build);
                        version.setCountry_code(countryCode);
                    } else {
                        // For status true, a missing data, message or more_settings object throws
                        // here and is caught below, leaving version as an empty AppvnVersion.
                        version = new AppvnVersion();
                        JSONObject data = response.getJSONObject("data");
                        JSONObject mess = data.getJSONObject("message");
                        JSONObject moreSetting = response.getJSONObject("more_settings");

                        String _url = data.getString("update_uri");
                        boolean _force_update = data.getBoolean("force_update");
                        String ver = data.getString("version");
                        int build = data.getInt("build");

                        String title = mess.getString("title");
                        String message = mess.getString("message");
                        int dealer = moreSetting.getInt("dealer");

                        AppVnApplication.getPreferences().edit().putInt("_1_means_enable", dealer).commit();

                        version.setMessage(message);
                        version.setTitle(title);
                        version.setForce_update(_force_update);
                        version.setUpdate_uri(_url);
                        version.setDealer(dealer);
                        version.setVersion(ver);
                        version.setBuild(build);
                        version.setCountry_code(countryCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            onStepComplete();
        }
    };

    /**
     * Completion path for the version step; it also logs whether version is still null, which
     * helps tell a parse failure from a successful update check.
     */
    private void onStepComplete() {
        completedCount++;
        Log.i("SPL", "SPL 1 ver null?" + (version == null));
        // Fires only on equality, so the answer that brings the shared count to expectedCount
        // triggers the callback, never an earlier one.
        if (completedCount == expectedCount) {
            Log.i("SPL", "SPL 1 call callback  ver null?" + (version == null));
            callback.onResult(version, onOff, banner);
        }
    }

    private void requestOnOff() {
        requestClient.getServerMessage("gOffT",
                onOffListener,
                onOffErrorListener);
    }

    private Response.ErrorListener onOffErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, String token) {
            // Any on/off failure leaves onOff at its default and the settings on the application
            // unchanged.
            HttpErrorHandler.handleUnauthorized(error);

            if (error.networkResponse != null) {
                Log.i("responseGetOnOffError", "Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.i("responseGetOnOffError", "Error status " + error.getMessage());
            }

            onOnOffComplete();
        }
    };

    private Response.Listener<JSONObject> onOffListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String token) {
            if (response != null) {
                try {
                    // Only status true replaces onOff; status false, a JSONException or a null
                    // response all keep the default.
                    boolean status = response.getBoolean("status");
                    if (status) {
                        Log.i(logTag, "oos:" + response.toString());
                        onOff = JsonUtil.parseOnOff(response);
                        // Publishes the parsed settings application-wide as well as keeping them
                        // for the callback.
                        AppVnApplication.onOffSettings = onOff;
                    } else {
                        Log.i("OOOk", "get response failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("OOOk", "get response failed - json exception");
                }
            } else {
                Log.i("OOOk", "get response failed - json null");
            }
            onOnOffComplete();
        }
    };

    /**
     * Same counting rule as onStepComplete, for the on/off step.
     */
    private void onOnOffComplete() {
        completedCount++;
        if (completedCount == expectedCount) {
            callback.onResult(version, onOff, banner);
        }
    }

    private void requestBanners() {
        // The last argument has the form type@key, which bannerListener splits back into
        // "start_screen" and "start".
        requestClient.getBannersByStore("android", "start_screen", "start", bannerListener, bannerErrorListener, "start_screen@start");
    }

    /**
     * Same counting rule as onStepComplete, for the banner step.
     */
    private void onBannerComplete() {
        completedCount++;
        if (completedCount == expectedCount) {
            callback.onResult(version, onOff, banner);
        }
    }

    /**
     * Parses a version answer given as a raw string. Unlike versionListener, status false only
     * stores the dealer flag and leaves version untouched, and only status true builds a new
     * AppvnVersion. The step is completed even after a JSONException.
     */
    private void parseVersionResponse(String response) {
        try {
            JSONObject versionJSONObject = new JSONObject(response);
            boolean status = versionJSONObject.getBoolean("status");
            String countryCode = "vn";
            if (versionJSONObject.has("data")) {
                JSONObject data = versionJSONObject.getJSONObject("data");
                countryCode = data.getString("country_code").toLowerCase();
                if (!countryCode.equalsIgnoreCase("vn")) {
                    countryCode = "us";
                }
                AppVnApplication.setCountryCode(countryCode);
                AppVnApplication.getPreferences().edit().putString("_country_code", countryCode).commit();
            }
            if (!status) {
                if (versionJSONObject.has("more_settings") && !TextUtils.isEmpty(versionJSONObject.getString("more_settings"))) {
                    JSONObject settings = versionJSONObject.getJSONObject("more_settings");
                    int enable = settings.getInt("dealer");
                    AppVnApplication.getPreferences().edit().putInt("_1_means_enable", enable).commit();
                }
            } else {
                // As in versionListener, version is created before the keys are read, so an
                // exception here leaves it empty rather than null.
                version = new AppvnVersion();
                JSONObject data = versionJSONObject.getJSONObject("data");
                JSONObject mess = data.getJSONObject("message");
                JSONObject moreSetting = versionJSONObject.getJSONObject("more_settings");

                String _url = data.getString("update_uri");
                boolean _force_update = data.getBoolean("force_update");
                String ver = data.getString("version");
                int build = data.getInt("build");

                String title = mess.getString("title");
                String message = mess.getString("message");
                int dealer = moreSetting.getInt("dealer");

                AppVnApplication.getPreferences().edit().putInt("_1_means_enable", dealer).commit();

                version.setMessage(message);
                version.setTitle(title);
                version.setForce_update(_force_update);
                version.setUpdate_uri(_url);
                version.setDealer(dealer);
                version.setVersion(ver);
                version.setBuild(build);
                version.setCountry_code(countryCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        onStepComplete();
    }

    private Response.ErrorListener bannerErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, String token) {
            // A 401 answer resets the saved session data, stores "exp" under the setting key,
            // marks the token invalid and appends a timestamped line to req.txt before the step
            // completes.
            HttpErrorHandler.handleUnauthorized(error);

            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionManager.resetDataFile();
                AppVnApplication.putSetting("168550e975e446ffa0f7fd25aae9b6270527210ba", "exp");
                AppVnApplication.setTokenValid(false);

                // write log
                AppUtil.writeLogFile("req401-" + (new Date()).toGMTString(), "req.txt", true);
            }
            // Logs the HTTP status when the server answered, otherwise the error message if there
            // is one.
            if (error.networkResponse != null) {
                Log.i("AllBannError", "Get Token - Error status " + error.networkResponse.statusCode);
            } else if (error.getMessage() != null) {
                Log.i("AllBannError", "Get Token - Error status " + error.getMessage());
            }

            // Like the other error listeners, a failure still completes the step; banner stays
            // null.
            onBannerComplete();
        }
    };

    private Response.Listener<JSONObject> bannerListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String tag) {
            if (response != null) {
                Log.i(logTag, "ALlBannOk " + response.toString());
                try {
                    boolean status = response.getBoolean("status");
                    // Expects the tag as type@key. With "start_screen@start", bannerType is
                    // "start_screen" and lastKey is "start".
                    String tags[] = tag.split("@");
                    String bannerType = tags[0];
                    String lastKey = tags[1];

                    // The map is created empty for each response, so the parsed item goes in under
                    // the key "start_screen0".
                    Map<String, BannerItem> banners = new HashMap<>();
                    // Status false, or any type other than start_screen, leaves banner unchanged.
                    if (status) {
                        if (bannerType.equalsIgnoreCase("start_screen")) {
                            BannerItem item = JsonUtil.parseBannerItem(response);
                            if (!banners.containsKey("start_screen" + 0)) {
                                banners.put("start_screen" + 0, item);
                            } else {
                                banners.put("start_screen" + 0 + "-" + 1, item);
                            }

                            // storeBanner takes the first banner from this map into the banner
                            // field that the callback receives.
                            if (banners.size() > 0) {
                                storeBanner(new BannerResult(banners, lastKey));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("AllBannOk", "AllBannOk but response is null ");
            }

            onBannerComplete();
        }
    };

    /**
     * Pairs the parsed banners with the key taken from the request tag; storeBanner reads only the
     * map.
     */
    private static class BannerResult {
        private Map<String, BannerItem> banners;
        private String key;

        public String getKey() {
            return key;
        }

        public Map<String, BannerItem> getBanners() {
            return banners;
        }

        public BannerResult(Map<String, BannerItem> banners, String key) {
            this.banners = banners;
            this.key = key;
        }
    }

    // keeps the first banner of the result
    private void storeBanner(BannerResult result) {
        // With the single-entry map that bannerListener builds, the first entry is the parsed
        // item; an empty map leaves banner unchanged.
        Iterator<Map.Entry<String, BannerItem>> it = result.getBanners().entrySet().iterator();

        if (it.hasNext()) {
            banner = it.next().getValue();
        }
    }
}
