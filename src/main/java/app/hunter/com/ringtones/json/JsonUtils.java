/*
 * Converts a JSON object's "data" array into wallpaper or ringtone model objects appended to a
 * list the caller supplies. Each field is read through two lenient getters that substitute
 * defaults instead of throwing. Both parse methods return the same list they receive.
 */
package app.hunter.com.ringtones.json;

import java.util.ArrayList;

import app.hunter.com.ringtones.model.RingtoneItem;
import app.hunter.com.wallpapers.model.WallpaperInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static String getString(JSONObject object, String key) {
		// A missing key, or a value that getString rejects, yields "" rather than an exception.
		String value = "";
		if (object.has(key)) {
			try {
				value = object.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	public static int getInt(JSONObject object, String key) {
		// Absent or non-integer values yield -1, so a stored -1 can't be told apart from a missing
		// field.
		int value = -1;
		if (object.has(key)) {
			try {
				value = object.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	public static ArrayList<WallpaperInfo> parseWallpapers(JSONObject jsonObject, ArrayList<WallpaperInfo> wallpaperInfos) {
		// A missing "data" array or a non-object element ends parsing. Entries added before the
		// failure stay in the list, later ones are dropped, and the list is still returned.
		try {

			JSONArray array = jsonObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject wallpaperObject = array.getJSONObject(i);

				String store = getString(wallpaperObject, "store");
				String link = getString(wallpaperObject, "link");
				String image = getString(wallpaperObject, "image");
				String type = getString(wallpaperObject, "type");
				String url = getString(wallpaperObject, "url");
				int id = getInt(wallpaperObject, "id");
				String page = getString(wallpaperObject, "page");
				String name = getString(wallpaperObject, "name");
				int publish = getInt(wallpaperObject, "publish");
				int autoInstall = getInt(wallpaperObject, "auto_install");

				WallpaperInfo wallpaperInfo = new WallpaperInfo(store, link, image, type, url, id, page, name, publish, autoInstall);
				// Appends rather than replacing, so repeated calls with the same list accumulate
				// entries.
				wallpaperInfos.add(wallpaperInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wallpaperInfos;

	}

	public static ArrayList<RingtoneItem> parseRingtones(JSONObject jsonObject, ArrayList<RingtoneItem> ringtoneItems) {
		try {
			JSONArray array = jsonObject.getJSONArray("data");

			for (int i = 0; i < array.length(); i++) {
				JSONObject ringtoneObject = array.getJSONObject(i);
				String image = getString(ringtoneObject, "image");
				String singer = getString(ringtoneObject, "singer");

				String rootLink = getString(ringtoneObject, "root_link");
				int typeId = getInt(ringtoneObject, "type_id");

				int singerId = getInt(ringtoneObject, "singer_id");
				// Here id is read as a string, while parseWallpapers reads its id with getInt.
				String id = getString(ringtoneObject, "id");

				String duration = getString(ringtoneObject, "duration");
				String lyric = getString(ringtoneObject, "lyric");

				String name = getString(ringtoneObject, "name");
				int publish = getInt(ringtoneObject, "publish");

				String createdTime = getString(ringtoneObject, "created_time");
				String href = getString(ringtoneObject, "href");

				String hrefHigh = getString(ringtoneObject, "href_high");

				RingtoneItem ringtoneItem = new RingtoneItem(image, singer, rootLink, typeId, singerId, id, duration, lyric, name, publish, createdTime, href, hrefHigh);
				ringtoneItems.add(ringtoneItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ringtoneItems;

	}
}
