/*
 * Persists the SDK's string and flag settings in a single process-wide store, reached through
 * getInstance(). initialize(Context) must run before any getter or setter, because prefs and
 * editor start null and every accessor dereferences them. All setters share one editor and call
 * commit(), so each write is flushed synchronously before the method returns.
 */
package com.ralbetec.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {

    private static final String KEY_PID = "com.ralbetec.ads.pid";
    private static final String KEY_LANG = "com.ralbetec.ads.lang";
    private static final String KEY_IS_CALLED = "com.ralbetec.ads.iscalled";
    private static final String KEY_GG_ADS_ID = "com.ralbetec.ads.ggAdsId";
    private static final String KEY_SESSION_ID = "com.ralbetec.ads.sessionId";

    /**
     * Created lazily by getInstance(), with the null check repeated under the class lock so that
     * concurrent first calls build only one instance.
     */
    private static AdPreferences instance;

    private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

    public static AdPreferences getInstance() {
        if (instance == null) {
            synchronized (AdPreferences.class) {
                if (instance == null) {
                    instance = new AdPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * Repeated calls keep the first store and editor, so a later Context is ignored; returning
     * this allows chaining such as getInstance().initialize(ctx).getPid().
     */
    public final AdPreferences initialize(Context context) {
        if (prefs == null) {
            prefs = new SharedPreferencesStore(context);
        }
        if (editor == null) {
            // Created once from prefs and then reused by every setter.
            editor = prefs.edit();
        }
        return this;
    }

    public final String getPid() {
        // Returns an empty string when no pid has been stored.
        return prefs.getString(KEY_PID, "");
    }

    public final void setPid(String pid) {
        editor.putString(KEY_PID, pid).commit();
    }

    private String getLang() {
        // Falls back to "en" when no language has been stored.
        return prefs.getString(KEY_LANG, "en");
    }

    private void setLang(String lang) {
        editor.putString(KEY_LANG, lang).commit();
    }

    private synchronized boolean isCalled() {
        return prefs.getBoolean(KEY_IS_CALLED, false);
    }


    private synchronized void setCalled(boolean isCalled) {
        editor.putBoolean(KEY_IS_CALLED, isCalled).commit();
    }

    public final String getGgAdsId() {
        return prefs.getString(KEY_GG_ADS_ID, "");
    }

    public final void setGgAdsId(String googleAdsId) {
        editor.putString(KEY_GG_ADS_ID, googleAdsId).commit();
    }

    private String getSessionId() {
        return prefs.getString(KEY_SESSION_ID, "");
    }

    private void setSessionId(String sessionId) {
        editor.putString(KEY_SESSION_ID, sessionId).commit();
    }
   
}
