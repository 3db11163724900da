/*
 * Static readers that turn loose server JSON into typed values without throwing: each checks for a
 * null source, a null key, a missing key and JSON null first, then converts what it finds. The
 * many names with other spellings are aliases that delegate to getObject, getArray or
 * toJsonObject.
 */
package com.evrira.storage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-tolerant JSON readers: a null source, a missing key or a value of another type gives the
 * default. Objects default to null; arrays default to an empty array, so callers can read length()
 * straight away.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key))
            return defValue;
        Object value = json.opt(key);
        // Booleans are returned as they are; numbers count as true when their int value is
        // nonzero, so 2 gives true and 0.4 gives false.
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return ((Number) value).intValue() != 0;
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Only true, false, 1 and 0 are understood, the words in any case; a string such as
            // "yes" gives defValue.
            if ("true".equalsIgnoreCase(text) || "1".equals(text))
                return true;
            if ("false".equalsIgnoreCase(text) || "0".equals(text))
                return false;
        }
        return defValue;
    }

    public static int getInt(JSONObject json, String key, int defValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key))
            return defValue;
        Object value = json.opt(key);
        // Numbers are truncated toward zero: 2.9 gives 2 and -2.9 gives -2.
        if (value instanceof Number)
            return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                // Parsed as a double first so "12.7" gives 12 rather than defValue; a value too
                // big for an int is clamped to Integer.MAX_VALUE by the cast.
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static String getString(JSONObject json, String key, String defValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key))
            return defValue;
        Object value = json.opt(key);
        // Any non-null value becomes text: a number 5 gives "5" and a nested object its JSON text.
        return value == null ? defValue : value.toString();
    }

    public static JSONObject getObject(JSONObject json, String key) {
        if (json == null || key == null)
            return null;
        // Null when the key is missing or holds something other than an object.
        return json.optJSONObject(key);
    }

    public static JSONObject getObject(JSONArray array, int index) {
        if (array == null)
            return null;
        return array.optJSONObject(index);
    }

    /** Same as getObject(JSONArray, int). */
    public static JSONObject getObjectAt(JSONArray array, int index) {
        return getObject(array, index);
    }

    /** Same as getObject(JSONObject, String). */
    public static JSONObject getJsonObject(JSONObject json, String key) {
        return getObject(json, key);
    }

    /** Same as getObject(JSONArray, int). */
    public static JSONObject getJsonObject(JSONArray array, int index) {
        return getObject(array, index);
    }

    /** Same as toJsonObject. */
    public static JSONObject getJsonObject(String text) {
        return toJsonObject(text);
    }

    /** Same as getObject(JSONObject, String). */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        return getObject(json, key);
    }

    /** Same as getObject(JSONArray, int). */
    public static JSONObject getJSONObject(JSONArray array, int index) {
        return getObject(array, index);
    }

    /** Parses a JSON object; null when the text is null or not an object. */
    public static JSONObject toJsonObject(String text) {
        if (text == null)
            return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray getArray(JSONObject json, String key) {
        if (json == null || key == null)
            return new JSONArray();
        JSONArray array = json.optJSONArray(key);
        // Same for a key that holds something other than an array.
        return array == null ? new JSONArray() : array;
    }

    /** Same as getArray. */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        return getArray(json, key);
    }

    /** Same as getArray. */
    public static JSONArray getJSONArray(JSONObject json, String key) {
        return getArray(json, key);
    }

    /** Parses a JSON array; an empty array when the text is null or not an array. */
    public static JSONArray parseArray(String text) {
        if (text == null)
            return new JSONArray();
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
