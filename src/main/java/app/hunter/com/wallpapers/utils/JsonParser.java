/*
 * Turns wallpaper server JSON into model lists. Each parser reads the "data" array element by
 * element and builds one model per element, with string fields defaulting to empty. Banners are
 * handed on to the ringtone module's parser.
 */
package app.hunter.com.wallpapers.utils;

import android.util.Log;

import app.hunter.com.commons.JsonUtil;
import app.hunter.com.ringtones.json.JsonUtils;
import app.hunter.com.wallpapers.model.DownloadItem;
import app.hunter.com.wallpapers.model.Tag;
import app.hunter.com.wallpapers.model.WallpaperInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsers of the wallpaper server answers (http://api.wallpaper.example/w/content/...). Each list
 * parser appends to the list it is given and returns that same list; a missing "data" adds nothing.
 */
public class JsonParser {

	private static final String TAG = "JsonParser";

	/**
	 * The value of the key as a string, "" when it is missing.
	 */
	public static String getStringOrEmpty(JSONObject json, String key) {
		return JsonUtil.getStringOrEmpty(json, key);
	}

	/**
	 * Wallpapers of top_newest / top_hot / top_download: data [{id, name, image, thumb, preview,
	 * category_id}]. The lists show getVersion() (thumb) and the full-screen viewer loads
	 * getDescription() (image); the other fields follow JsonUtil.parseWallpaperPromotes.
	 */
	public static ArrayList<DownloadItem> parseWallpaperList(JSONObject json, ArrayList<DownloadItem> wallpapers) {
		try {
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws on a non-object element. The loop then stops, but items
				// already appended stay in the list, so a page may come back partial.
				JSONObject item = array.getJSONObject(i);
				String image = getStringOrEmpty(item, "image");
				// optInt gives 0 for a missing or non-numeric id or category_id. The image URL
				// fills two constructor slots, and three slots always get empty strings.
				wallpapers.add(new DownloadItem(
						item.optInt("id"),
						getStringOrEmpty(item, "name"),
						image,
						getStringOrEmpty(item, "thumb"),
						getStringOrEmpty(item, "preview"),
						"",
						item.optInt("category_id"),
						"",
						image,
						""));
			}
		} catch (JSONException e) {
			// Errors are only logged. The caller gets the same list back either way and cannot
			// tell a failed parse from an empty answer.
			Log.e(TAG, "parseWallpaperList: " + e.getMessage());
		}
		return wallpapers;
	}

	/**
	 * Category banners (ads answer with type "category"): data [{id, name, image}]; the image URL
	 * is kept as the Tag's slug.
	 */
	public static ArrayList<Tag> parseCategoryList(JSONObject json, ArrayList<Tag> categories) {
		try {
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// The same failure rule as the wallpaper list applies: a bad element ends the loop
				// but keeps the categories already added.
				categories.add(new Tag(item.optInt("id"), getStringOrEmpty(item, "name"),
						getStringOrEmpty(item, "image")));
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseCategoryList: " + e.getMessage());
		}
		return categories;
	}

	/**
	 * Banners (ads answer of any other type); the same banner objects the ringtone screens read.
	 */
	public static ArrayList<WallpaperInfo> parseAppList(JSONObject json, ArrayList<WallpaperInfo> banners) {
		return JsonUtils.parseWallpapers(json, banners);
	}
}
