/*
 * Keeps the user's favorites as one JSON string held by AppVnApplication through getFavoriteId and
 * setFavoriteId, and edits that string. Each store in storeTypes maps to an array of items with
 * favorite_store, favorite_id, app_name and app_image, and "data":"new" marks the current format.
 * Adds, removes and lookups parse the string, change the array of one lower-cased store and write
 * the whole string back, so each call sees the changes made before it. loadSettings fills the
 * string from the server and converts the old list format through syncFavorites and addFavorite.
 */
package app.hunter.com.commons;

import android.content.Context;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.model.FavoriteItem;
import app.hunter.com.network.ApiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.volley.Response;
import com.volley.VolleyError;

public class FavoriteUtil {
	private static final String logTag = "FavoriteUtil";
	/**
	 * These are the keys of the stored favorites object and the walk order for "all" in
	 * getFavoriteItems. A store not listed here has no array, so containsFavorite returns false
	 * for it and addFavorite leaves the string unchanged.
	 */
	public static String[] storeTypes = new String[] { "apps", "games", "comics", "ebooks", "films", "ringtones", "wallpapers" };
	/**
	 * This value is put under dataKey to mark the current format. loadSettings stores the server
	 * settings as they are only when dataKey holds this marker.
	 */
	public static String newMarker = "new";
	public static String dataKey = "data";
	
	/**
	 * Loads the logged-in user's favorites (user/settings_detail, "favsettings") into the
	 * application as the ringtone lists do, creating empty ones when the server has none yet
	 * (error_code 3, 45 or 1); then runs done, whatever the answer.
	 */
	public static void loadSettings(final Context context, final Runnable done) {
		// One ApiManager serves both the settings read and a possible create call.
		final ApiManager api = ApiManager.getInstance().init(context, "apiKey");
		// Both requests share this listener, so a network failure in either ends with NOT_RESPONSE
		// and runs done.
		final Response.ErrorListener failed = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				HttpErrorHandler.handleUnauthorized(error);
				AppVnApplication.favoriteState = AppVnApplication.ExistenceState.NOT_RESPONSE;
				done.run();
			}
		};
		api.getSettingsDetail(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, String tag) {
				try {
					int err = response.getInt("error_code");
					// These codes mean the user has no settings yet, so an empty favorites object
					// is created on the server.
					if (err == 3 || err == 45 || err == 1) {
						AppVnApplication.favoriteState = AppVnApplication.ExistenceState.NOT_EXISTS;
						final String empty = buildEmptyFavoriteJson(context);
						api.createSettings(empty, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject created, String tag) {
								// Only a confirmed create (error_code 0) stores the empty object
								// locally; otherwise the state stays NOT_EXISTS.
								if (created.optInt("error_code", -1) == 0) {
									AppVnApplication.setFavoriteId(empty);
									AppVnApplication.favoriteState = AppVnApplication.ExistenceState.EXISTS;
								}
								done.run();
							}
						}, failed);
						// Returning here keeps done from running before the create call answers;
						// the create listeners run it instead.
						return;
					} else if (err == 0) {
						JSONObject settings = response.getJSONObject("data").getJSONObject("settings");
						// In the current format the settings object itself is the favorites JSON.
						if (newMarker.equals(settings.optString(dataKey))) {
							AppVnApplication.setFavoriteId(settings.toString());
						} else { // old format
							// The empty object must be stored before syncing, because addFavorite
							// parses the stored string and needs each store's array. syncFavorites
							// then reads the old list from the settings' "data" array.
							AppVnApplication.setFavoriteId(buildEmptyFavoriteJson(context));
							syncFavorites(settings);
						}
						AppVnApplication.favoriteState = AppVnApplication.ExistenceState.EXISTS;
					} else {
						AppVnApplication.favoriteState = AppVnApplication.ExistenceState.NOT_RESPONSE;
					}
				} catch (JSONException e) {
					// A missing error_code, data or settings object lands here and is reported as
					// NOT_RESPONSE; done still runs below.
					e.printStackTrace();
					AppVnApplication.favoriteState = AppVnApplication.ExistenceState.NOT_RESPONSE;
				}
				done.run();
			}
		}, failed);
	}

	public static String[] getStoreTypes() {
		return storeTypes;
	}
	
	/**
	 * Gives {"apps":[],"games":[],...,"wallpapers":[],"data":"new"}, with one empty array per
	 * store type. Returns null when storeTypes is empty or a put fails.
	 */
	public static String buildEmptyFavoriteJson(Context context) {
		JSONObject obj = new JSONObject();
		String[] types = FavoriteUtil.getStoreTypes();
		
		if (types.length > 0) {
			try {
				for (int i = 0; i < types.length; i++) {
					obj.put(types[i], new JSONArray());
				}
				// mark the favorite object as newly created
				obj.put(dataKey, newMarker);
				
				return obj.toString();
			} catch (JSONException err) {
				err.printStackTrace();
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * Calling accumulate on a fresh object sets each key to the plain value. The store is
	 * lower-cased, so "Games" is saved as "games".
	 */
	public static JSONObject buildFavoriteItem(String store, String id, String name, String imgUrl) {
		store = store.toLowerCase(Locale.US);
		JSONObject item = new JSONObject();
		
		try {
			item.accumulate("favorite_store", store);
			item.accumulate("favorite_id", id);
			item.accumulate("app_name", name);
			item.accumulate("app_image", imgUrl);
		} catch (JSONException err) {
			err.printStackTrace();
		}
		
		return item;
	}
	
	public static boolean containsFavorite(String store, String id) {
		// Looks for the id in the stored string's array for the lower-cased store, comparing
		// favorite_id exactly. An unparsable string or a store with no array ends in the catch and
		// returns false.
		store = store.toLowerCase(Locale.US);
		String favorite = AppVnApplication.getFavoriteId();
		
		JSONArray a;
		int count = 0;
		if (favorite.equals("") || favorite == null) {
			return false;
		}
		
		try {
			JSONObject obj = new JSONObject(favorite);
			a = obj.getJSONArray(store);
			if (a ==  null || a.length() <= 0) {
				return false;
			}
			
			count = a.length();
			for (int i = 0; i < count; i++) {
				if (id.equals(a.getJSONObject(i).getString("favorite_id"))) {
					return true;
				}
			}
		} catch (JSONException err) {
			err.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Returns "favorite_item_exists" if the id is already under that store. Otherwise it appends a
	 * new item, saves the whole object and returns the new stored string, or the unchanged string
	 * when the store has no array.
	 */
	public static String addFavorite(String store, String id, String name, String imgUrl) {
		String resMsg = "";
		store = store.toLowerCase(Locale.US);
		String favorite = AppVnApplication.getFavoriteId();
		
		if (containsFavorite(store, id)) {
			resMsg = "favorite_item_exists";
		} else {
			try {
				JSONObject obj = new JSONObject(favorite);
				JSONArray a = obj.getJSONArray(store);
				a.put(buildFavoriteItem(store, id, name, imgUrl));
				obj.remove(store);
				obj.put(store, a);	
				AppVnApplication.setFavoriteId(obj.toString());
			} catch (JSONException err) {
				err.printStackTrace();
			}
			resMsg = AppVnApplication.getFavoriteId();
		}
		
		return resMsg;
	}
	
	/**
	 * Only the parse starts from the favorite argument; the duplicate check and the returned
	 * string go through the stored favorites in AppVnApplication, as in addFavorite.
	 */
	public static String addFavoriteToJson(String favorite, String store, String id, String name, String imgUrl) {
		String resMsg = "";
		store = store.toLowerCase(Locale.US);
		
		if (containsFavorite(store, id)) {
			resMsg = "favorite_item_exists";
		} else {
			try {
				JSONObject obj = new JSONObject(favorite);
				JSONArray a = obj.getJSONArray(store);
				a.put(buildFavoriteItem(store, id, name, imgUrl));
				obj.remove(store);
				obj.put(store, a);	
				AppVnApplication.setFavoriteId(obj.toString());
			} catch (JSONException err) {
				err.printStackTrace();
			}
			resMsg = AppVnApplication.getFavoriteId();
		}
		
		return resMsg;
	}
	
	/**
	 * Drops every item in the store that has this id and saves the object. When containsFavorite
	 * finds no such id, it returns "favorite_item_exists" and changes nothing.
	 */
	public static String removeFavorite(String store, String id, String name, String imgUrl) {
		String resMsg = "";
		store = store.toLowerCase(Locale.US);
		String favorite = AppVnApplication.getFavoriteId();
		
		if (!containsFavorite(store, id)) {
			resMsg = "favorite_item_exists";
		} else {
			try {
				JSONObject obj = new JSONObject(favorite);
				JSONArray a = obj.getJSONArray(store);
				JSONArray aa = new JSONArray();
				int count = 0;
				JSONObject item = null;
				
				if (a ==  null || a.length() <= 0) {
					// keep the original value
				} else {
					count = a.length();
					// only build a new array without the removed item
					for (int i = count - 1; i >= 0; i--) {
						item = a.getJSONObject(i);
						if (id.equals(item.getString("favorite_id"))) {
						} else {
							aa.put(item);
						}
					}
					
					obj.remove(store);
					obj.put(store, aa);
					AppVnApplication.setFavoriteId(obj.toString());
				}
				
				AppVnApplication.setFavoriteId(obj.toString());
			} catch (JSONException err) {
				err.printStackTrace();
			}
			resMsg = AppVnApplication.getFavoriteId();
		}
		return resMsg;
	}
	
	/**
	 * Each removeFavorite call re-reads and saves the stored string, so later removals see earlier
	 * ones. Each pass also reverses the store's kept items: [A, B, C, D] minus B, then minus C,
	 * ends as [A, D].
	 */
	public static String removeFavorites(String store, List<FavoriteItem> items) {
		store = store.toLowerCase(Locale.US);
		FavoriteItem cate = null;
		
		for (int i = 0; i < items.size(); i++) {
			cate = items.get(i);
			FavoriteUtil.removeFavorite(store, cate.getfId(), cate.getfName(), cate.getfIcon());
		}
		
		return AppVnApplication.getFavoriteId();
	}
	
	/**
	 * Builds ContentItemInfo entries from the stored string. "all" walks storeTypes in their fixed
	 * order and skips empty arrays; any other value reads only that store's array.
	 */
	public static ArrayList<ContentItemInfo> getFavoriteItems(String store) {
		store = store.toLowerCase(Locale.US);
		Log.e(logTag, "xxx-getListItemFrFavoriteList-store=" + store);
		ArrayList<ContentItemInfo> apps = new ArrayList<ContentItemInfo>();
		JSONArray a = null;
		ContentItemInfo item = null;
		
		JSONObject obj;
		try {
			obj = new JSONObject(AppVnApplication.getFavoriteId());
			
			if (store.equalsIgnoreCase("all")) {
				for (int i = 0; i < FavoriteUtil.storeTypes.length; i++) {
					// A store key missing from the object throws and ends the walk; entries
					// gathered before it are still returned.
					a = obj.getJSONArray(FavoriteUtil.storeTypes[i]);
					if (a ==  null || a.length() <= 0) {
						continue;
					}

					int count = a.length();
					JSONObject json = null;
					for (int j = 0; j < count; j++) {
						json = a.getJSONObject(j);
						item = new ContentItemInfo();
						// The type comes from each item's own favorite_store, not from the array
						// it sits in.
						String cateName = JsonUtil.getStringOrEmpty(json, "favorite_store");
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
				}
			} else {
				a = obj.getJSONArray(store);
		    	for (int j = 0; j < a.length(); j++) {
		    		JSONObject json = a.getJSONObject(j);
		    		item = new ContentItemInfo();
					String cateName = JsonUtil.getStringOrEmpty(json, "favorite_store");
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
			}
		} catch (JSONException err) {
			err.printStackTrace();
		}
		
    	return apps;
	}
	
	/**
	 * Moves an old-format list into the stored favorites. Every entry of the response's "data"
	 * array is added through addFavorite, whatever its store.
	 */
	public static void syncFavorites(JSONObject response) {
		ArrayList<ContentItemInfo> apps = ContentItemParser.parseFavoriteItems("", response, new ArrayList<ContentItemInfo>());
		if (apps.size() > 0) {
			ContentItemInfo app;
			String type;
			for (int i = 0; i < apps.size(); i++) {
				app = apps.get(i);
				
				// The parser has already lower-cased the types; a type not in this chain, for
				// example "music", falls back to "apps".
				type = "apps";
				if (app.getType().equals("apps")) {
					type = "apps";
				} else if (app.getType().equalsIgnoreCase("Comics")) {
					type = "comics";
				} else if (app.getType().equalsIgnoreCase("ebooks")) {
					type = "ebooks";
				} else if (app.getType().equalsIgnoreCase("ringtones")) {
					type = "ringtones";
				} else if (app.getType().equalsIgnoreCase("wallpapers")) {
					type = "wallpapers";
				} else if (app.getType().equalsIgnoreCase("games")) {
					type = "games";
				} else if (app.getType().equalsIgnoreCase("films")) {
					type = "films";
				}
				
				// addFavorite skips any entry whose store and id are already stored.
				addFavorite(type, app.getApplicationId(), app.getTitle(), app.getAvatar());
			}
		}
	}
}
