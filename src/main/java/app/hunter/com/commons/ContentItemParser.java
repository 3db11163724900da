/*
 * Turns a server favorites response into ContentItemInfo entries by reading its "data" array and
 * appending to the caller's list, which is also the return value. An empty or "all" store takes
 * every entry; any other store keeps only entries whose favorite_store matches it.
 */
package app.hunter.com.commons;

import android.text.TextUtils;

import app.hunter.com.model.ContentItemInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentItemParser {
	public static ArrayList<ContentItemInfo> parseFavoriteItems(String store, JSONObject response, ArrayList<ContentItemInfo> apps) {
		ContentItemInfo item = null;
		JSONObject json = null;
		JSONArray a = null;
		
		try {
			a = response.getJSONArray("data");
			if (TextUtils.isEmpty(store) || store.equals("all")) {
				for (int i = 0; i < a.length(); i++) {
					json = a.getJSONObject(i);
					item = new ContentItemInfo();
					String cateName = JsonUtil.getStringOrEmpty(json, "favorite_store");
					// An entry with no favorite_store, or "apps" in any case, is typed "apps";
					// other stores are lower-cased, so "Games" becomes "games".
					if (cateName.equalsIgnoreCase("apps") || cateName.equals("")) {
						item.setType("apps");
					} else {
						item.setType(cateName.toLowerCase(Locale.US));
					}
					item.setTitle(JsonUtil.getStringOrEmpty(json, "app_name"));
					item.setApplicationId(JsonUtil.getStringOrEmpty(json, "favorite_id"));
					item.setAvatar(JsonUtil.getStringOrEmpty(json, "app_image"));
					
					apps.add(item);
				}
			} else {
				for (int i = 0; i < a.length(); i++) {
					json = a.getJSONObject(i);
					item = new ContentItemInfo();
					String cateName = JsonUtil.getStringOrEmpty(json, "favorite_store");
					
					// Matching ignores case: store "games" keeps an entry saved as "GAMES", typed
					// "games". An entry with an empty favorite_store is dropped in this branch.
					if (cateName.equalsIgnoreCase(store)) {
						item.setType(cateName.toLowerCase(Locale.US));
					
						item.setTitle(JsonUtil.getStringOrEmpty(json, "app_name"));
						item.setApplicationId(JsonUtil.getStringOrEmpty(json, "favorite_id"));
						item.setAvatar(JsonUtil.getStringOrEmpty(json, "app_image"));
					
						apps.add(item);
					}
				}
			}
		} catch (JSONException e) {
			// A missing "data" array or a bad entry stops parsing here; entries added before it
			// stay in the list.
			e.printStackTrace();
		}
		
		return apps;
	}
}
