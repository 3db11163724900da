/*
 * Static helpers for the wallpaper screens. Hashing, device ids and the signing key are passed on
 * to the app-wide utilities. The view and download counters build a JSON image payload, sign it
 * with an md5 over key, device id, payload and the ratio text, and send it through ApiClient with
 * shared listeners that only log. It also sets an image file as the wallpaper, with a toast for
 * either outcome, and deletes files.
 */
package app.hunter.com.wallpapers.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.DeviceIdUtil;
import app.hunter.com.ringtones.json.AppUtils;
import app.hunter.com.wallpapers.api.ApiClient;
import app.hunter.com.wallpapers.model.DownloadItem;

import com.volley.Response;
import com.volley.VolleyError;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request signing helpers of the wallpaper and promote APIs; each one is the app-wide helper of
 * the same job.
 */
public class CommonUtils {

	private static final String TAG = "CommonUtils";

	public static String md5(String s) {
		return AppUtil.md5(s);
	}

	/**
	 * The installation id, used when no IMEI based id is available.
	 */
	public static String getInstallationId(Context context) {
		return DeviceIdUtil.getInstallationId(context);
	}

	/**
	 * The key put in front of the hashed request values, the same one the promote-types request
	 * signs with.
	 */
	public static String getSecretKey() {
		return AppUtils.getSignKey();
	}

	/**
	 * Counts a view of the wallpaper on the server (w/content/view); the answer is only logged.
	 */
	public static void sendViewClick(Context context, DownloadItem wallpaper, ApiClient apiClient) {
		// The payload string is built once, so the value sent and the value hashed are exactly the
		// same characters.
		String image = buildImagePayload(wallpaper);
		apiClient.getView(String.valueOf(wallpaper.getId()), image, buildImageHash(context, image),
				statisticListener, statisticErrorListener);
	}

	/**
	 * Counts a download of the wallpaper on the server (w/content/download); the answer is only
	 * logged.
	 */
	public static void sendDownloadClick(Context context, DownloadItem wallpaper, ApiClient apiClient) {
		String image = buildImagePayload(wallpaper);
		apiClient.getDownload(String.valueOf(wallpaper.getId()), image, buildImageHash(context, image),
				statisticListener, statisticErrorListener);
	}

	/**
	 * The "image" value of the view and download requests: the wallpaper's id, name and category.
	 */
	private static String buildImagePayload(DownloadItem wallpaper) {
		JSONObject image = new JSONObject();
		// A failure here is only printed. Whatever keys were put before it are still sent.
		try {
			image.put("image_id", wallpaper.getId());
			image.put("image_name", wallpaper.getTitle());
			image.put("category_id", wallpaper.getVersionCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return image.toString();
	}

	/**
	 * Signed like the other wallpaper requests: md5(key + device id + value + ratio), with the
	 * device id ApiClient sends.
	 */
	private static String buildImageHash(Context context, String image) {
		// An empty result, meaning no IMEI-based id, falls back to the installation id.
		String deviceId = AppUtil.getImeiOrInstallationId(context);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getInstallationId(context);
		}
		// The concatenation order is fixed: key, device id, payload, then the text "1:1". Changing
		// or reordering any part changes the md5.
		return md5(getSecretKey() + deviceId + image + "1:1");
	}

	/**
	 * Shared by both counters. The response only goes to the log, so nothing on screen depends on
	 * the call succeeding.
	 */
	private static Response.Listener<JSONObject> statisticListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String tag) {
			Log.i(TAG, "statistic ok: " + response);
		}
	};

	private static Response.ErrorListener statisticErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String tag) {
			Log.i(TAG, "statistic error: " + error.getMessage());
		}
	};

	/**
	 * Makes the image file the home screen wallpaper and tells the user how it went.
	 */
	public static void setWallpaperFromFile(Context context, String path) {
		try {
			// decodeFile gives null rather than throwing for a missing or undecodable file.
			// Turning that into an IOException routes it to the same failure toast.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap == null) {
				throw new IOException("cannot decode " + path);
			}
			WallpaperManager.getInstance(context).setBitmap(bitmap);
			AppVnApplication.showToast(context.getString(R.string.wall_set_wallpaper_success), AppVnApplication.ToastType.INFO);
		} catch (Exception e) {
			// Any exception, including a SecurityException from setBitmap, ends in the failure
			// toast instead of reaching the caller.
			Log.e(TAG, "setWallpaperFromFile: " + e.getMessage());
			AppVnApplication.showToast(context.getString(R.string.wall_set_wallpaper_fail), AppVnApplication.ToastType.ERROR);
		}
	}

	public static void deleteFile(Context context, String path) {
		AppUtils.deleteFile(context, path);
	}
}
