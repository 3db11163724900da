// Stand-in for the bundled game SDK's session/settings store (not in the tree): the signed-in session
// and the settings from the SDK's server replies, kept in a private SharedPreferences file.
package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

public class RalbetecPreferencesHelper {

    private static final String PREFS_NAME = "com.ralbetec.gamesdk";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRE_DATE = "expire_date";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_SESSION_DATA = "session_data";

    private static RalbetecPreferencesHelper instance;

    private SharedPreferences prefs;

    public static synchronized RalbetecPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new RalbetecPreferencesHelper();
        }
        return instance;
    }

    public RalbetecPreferencesHelper init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return this;
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void saveSession(RalbetecUserLoginResult result) {
        prefs.edit()
                .putString(KEY_ACCESS_TOKEN, result.accessToken)
                .putString(KEY_REFRESH_TOKEN, result.refreshToken)
                .putString(KEY_EXPIRE_DATE, result.expireDate)
                .putString(KEY_USER_ID, result.userId)
                .putString(KEY_USER_NAME, result.username)
                .apply();
    }

    public void saveSessionData(String sessionData) {
        put(KEY_SESSION_DATA, sessionData);
    }

    public void clearSession() {
        prefs.edit()
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_REFRESH_TOKEN)
                .remove(KEY_EXPIRE_DATE)
                .remove(KEY_USER_ID)
                .remove(KEY_USER_NAME)
                .remove(KEY_SESSION_DATA)
                .apply();
    }

    public String getAccessToken() {
        return get(KEY_ACCESS_TOKEN, "");
    }

    public String getUserName() {
        return get(KEY_USER_NAME, "");
    }

    public String getLanguage() {
        return get("language", "vi");
    }

    public String getLaunchSource() {
        return get("launch_source", "");
    }

    public void setConfig(String config) {
        put("config", config);
    }

    /**
     * The payment config reply, kept with the same key as setConfig.
     */
    public void savePaymentConfig(String config) {
        setConfig(config);
    }

    public void setPaymentUrl(String paymentUrl) {
        put("payment_url", paymentUrl);
    }

    public void setPirateId(String pirateId) {
        put("pirate_id", pirateId);
    }

    public void setSupportPhone(String supportPhone) {
        put("support_phone", supportPhone);
    }

    public String getSupportPhone() {
        return get("support_phone", "");
    }

    public void setPaymentConfigUrl(String paymentConfigUrl) {
        put("payment_config_url", paymentConfigUrl);
    }

    public void setLogEnabled(boolean logEnabled) {
        prefs.edit().putBoolean("log_enabled", logEnabled).apply();
    }

    public void setCountryCode(String countryCode) {
        put("country_code", countryCode);
    }

    public void setGaId(String gaId) {
        put("ga_id", gaId);
    }

    public void setPaymentMethods(String paymentMethods) {
        put("payment_methods", paymentMethods);
    }

    public void setPaymentConfig(String paymentConfig) {
        put("payment_config", paymentConfig);
    }

    public void setLanguages(String languages) {
        put("languages", languages);
    }
}
