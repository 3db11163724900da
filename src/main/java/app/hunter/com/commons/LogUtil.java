/*
 * Wraps Log.e, Log.i and Log.d so messages are written only when AppVnApplication's instance
 * reports isSutestUser true. A null or empty tag becomes "Util", which is what the message-only
 * overloads rely on by passing null.
 */
package app.hunter.com.commons;

import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;

public class LogUtil {

	public static void logError(String message) {
		logError(null, message);
	}

	public static void logError(String tag, String message) {
		if (TextUtils.isEmpty(tag)) {
			tag = "Util";
		}
		if (AppVnApplication.getInstance().isSutestUser()) {
			Log.e(tag, message);
		}
	}

	public static void logInfo(String message) {
		logInfo(null, message);
	}

	public static void logInfo(String tag, String message) {
		if (TextUtils.isEmpty(tag)) {
			tag = "Util";
		}
		if (AppVnApplication.getInstance().isSutestUser()) {
			Log.i(tag, message);
		}
	}

	public static void logDebug(String message) {
		logDebug(null, message);
	}

	public static void logDebug(String tag, String message) {
		if (TextUtils.isEmpty(tag)) {
			tag = "Util";
		}
		if (AppVnApplication.getInstance().isSutestUser()) {
			Log.d(tag, message);
		}
	}
}
