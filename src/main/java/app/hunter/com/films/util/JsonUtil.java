/*
 * Static helpers that read values and lists out of org.json objects. The two getters return a
 * fallback when a key is absent or its value cannot be read as the requested type. Each list
 * parser reads a "data" array, or "data" then "versions" for versions, and builds one model per
 * element. It appends each model to the caller's list and returns that same list, so earlier
 * contents are kept.
 */
package app.hunter.com.films.util;

import android.util.Log;

import app.hunter.com.films.model.Banner;
import app.hunter.com.films.model.SubItem;
import app.hunter.com.films.model.Version;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Returns "" both when the key is absent and when getString throws; callers cannot tell these
     * cases apart.
     */
    public static String getStringOrEmpty(JSONObject json, String key) {
        if(json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns -1 when the key is absent or getInt cannot convert the value, so a stored -1 looks
     * the same as a missing key.
     */
    public static int getIntOrDefault(JSONObject json, String key) {
        if(json.has(key)) {
            try {
                return json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static  ArrayList<Banner> parseBanners(JSONObject response, ArrayList<Banner> banners) {
        try {
            // A missing key or wrong type anywhere stops the loop at that element. Banners added
            // before it stay in the list, which is returned as is.
            JSONArray jsonArray = response.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Banner banner = new Banner();
                banner.setImage(jsonObject.getString("images"));
                banner.setName(jsonObject.getString("name"));
                banner.setSlug(jsonObject.getString("slug"));
                banner.setUrl(jsonObject.getString("url"));
                // app_store is assigned as a field directly, with no setter.
                banner.app_store = jsonObject.getString("app_store");
                banners.add(banner);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return banners;
    }

    public static ArrayList<SubItem> parseSubItems(JSONObject response, ArrayList<SubItem> items) {

        try {
            JSONArray jsonArray = response.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SubItem item = new SubItem();
                item.setTitle(jsonObject.getString("title"));
                // Every key is required. One missing or non-numeric value ends parsing, and the
                // items added so far are kept.
                item.setTotal_rate(jsonObject.getInt("total_rate"));
                item.setSum_rate(jsonObject.getInt("sum_rate"));
                item.setAuthor(jsonObject.getString("author"));
                item.setVersion(jsonObject.getString("version"));
                item.setApplication_id(jsonObject.getString("application_id"));
                item.setAvatar(jsonObject.getString("avatar"));
                item.setPrice(jsonObject.getInt("price"));
                item.setPrice2(jsonObject.getInt("price_2"));

                items.add(item);
            }
        } catch (JSONException e) {
            // Logs the whole response to show which payload failed to parse.
            Log.e(JsonUtil.class.getSimpleName(), response.toString());
            e.printStackTrace();
        }

        return  items;
    }

    public static  ArrayList<Version> parseVersions(JSONObject response, ArrayList<Version> versions) {
        try {
            // Versions sit one level deeper than banners and items: under "data", then "versions".
            JSONArray jsonArray = response.getJSONObject("data").getJSONArray("versions");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Version version = new Version();
                // All eight keys are required for each version; a failure keeps the versions
                // parsed before it.
                version.setChange_log(jsonObject.getString("change_log"));
                version.setId(jsonObject.getString("id"));
                version.setName(jsonObject.getString("name"));
                version.setPrice(jsonObject.getInt("price"));
                version.setPrice_2(jsonObject.getInt("price_2"));
                version.setPublished(jsonObject.getInt("published"));
                version.setSize(jsonObject.getInt("size"));
                version.setUpdate_free(jsonObject.getInt("update_free"));

                versions.add(version);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return versions;
    }
}
