/*
 * Wraps org.json parsing and field reads so that malformed text, a missing key, an out-of-range
 * index or a wrong type never throws JSONException. Each helper instead logs the message through
 * Logger.warn and returns null, false, 0 or a default the caller supplies. Callers must therefore
 * null-check object results, and they cannot tell a stored default from a failure. A null object
 * or array argument is not guarded and still throws NullPointerException.
 */
package com.ralbetec.ads.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private static JSONObject parseObject(String json) {
        JSONObject jsonObject = null;
        try {
            // Malformed text leaves this null, and the method returns it.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
        }
        return jsonObject;
    }

    private static JSONArray parseArray(String json) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
        }
        return jsonArray;
    }

    public static String getString(JSONObject object, String jsonObjectName, String defaultValue) {
        try {
            // org.json coerces non-string values, so a stored number 5 comes back as "5" rather
            // than as the default.
            return object.getString(jsonObjectName);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
            return defaultValue;
        }
    }

    private static String getString(JSONArray array, int index, String defaultValue) {
        try {
            return array.getString(index);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
            return defaultValue;
        }
    }

    public static boolean getBoolean(JSONObject object, String jsonObjectName) {
        try {
            // Accepts a boolean, or the strings "true" and "false" in any case; anything else,
            // such as 1, is logged and gives false.
            return object.getBoolean(jsonObjectName);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
            return false;
        }
    }

    private static boolean getBoolean(JSONArray array, int index, boolean defaultValue) {
        try {
            return array.getBoolean(index);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
            return defaultValue;
        }
    }

    public static int getInt(JSONObject object, String jsonObjectName) {
        try {
            // A number is narrowed, so 3.7 gives 3, and a numeric string such as "42" is parsed; a
            // missing or non-numeric value gives 0.
            return object.getInt(jsonObjectName);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
            return 0;
        }
    }

    private static int getInt(JSONArray array, int index, int defaultValue) {
        try {
            // An index outside 0..length()-1 throws JSONException in org.json, so it also returns
            // defaultValue.
            return array.getInt(index);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
            return defaultValue;
        }
    }

    private static long getLong(JSONObject object, String jsonObjectName, long defaultValue) {
        try {
            return object.getLong(jsonObjectName);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
            return defaultValue;
        }
    }

    private static long getLong(JSONArray array, int index, long defaultValue) {
        try {
            return array.getLong(index);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
            return defaultValue;
        }
    }

    private static double getDouble(JSONObject object, String jsonObjectName, double defaultValue) {
        try {
            return object.getDouble(jsonObjectName);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
            return defaultValue;
        }
    }

    private static double getDouble(JSONArray array, int index, double defaultValue) {
        try {
            return array.getDouble(index);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
            return defaultValue;
        }
    }

    private static JSONObject getJsonObject(JSONObject object, String jsonObjectName) {
        try {
            return object.getJSONObject(jsonObjectName);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
            return null;
        }
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        try {
            return array.getJSONObject(index);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
            return null;
        }
    }

    /**
     * Returns null when the key is absent or holds something other than an array, such as a single
     * object where a list was expected.
     */
    public static JSONArray getJsonArray(JSONObject object, String jsonObjectName) {
        try {
            return object.getJSONArray(jsonObjectName);
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
            return null;
        }
    }
}
