package app.hunter.com.wallpapers.utils;

import android.content.Context;

import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.DeviceIdUtil;
import app.hunter.com.ringtones.json.AppUtils;

/**
 * Request signing helpers of the wallpaper and promote APIs; each one is the app-wide helper of
 * the same job.
 */
public class CommonUtils {

	public static String md5(String s) {
		return AppUtil.md5(s);
	}

	/**
	 * The installation id, used when no IMEI based id is available.
	 */
	public static String getDeviceId4(Context context) {
		return DeviceIdUtil.getDeviceId3(context);
	}

	/**
	 * The key put in front of the hashed request values, the same one the promote-types request
	 * signs with.
	 */
	public static String getSecretKey() {
		return AppUtils.getSignKey();
	}
}
