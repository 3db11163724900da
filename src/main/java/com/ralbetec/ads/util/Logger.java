/*
 * Writes log lines at each level through android.util.Log, under the fixed tag or, in the Context
 * overloads, under the simple class name of the given context. Every method replaces a null or
 * empty message with a fixed placeholder, so no line is logged blank.
 */
package com.ralbetec.ads.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public final class Logger {

	private static final String TAG = "ADS_SDK";
	/**
	 * Gates every method except debug(String); it starts true.
	 */
	private static boolean enabled = true;
	private static boolean debugEnabled = false;

	public static void debug(String message) {
		// Gated by debugEnabled rather than enabled, and debugEnabled starts false, so this writes
		// nothing until that flag is turned on.
		if (debugEnabled) {
			message = TextUtils.isEmpty(message) ? "Message for log is NULL" : message;
			Log.d(TAG, message);
		}
	}

	private static void debug(Context context, String message) {
		if (enabled) {
			message = TextUtils.isEmpty(message) ? "Message for log is NULL" : message;
			// getClass() returns the runtime class, so an Activity subclass logs under its own
			// name. A null context throws NullPointerException, but only while logging is enabled.
			Log.d(context.getClass().getSimpleName(), message);
		}
	}

	private static void error(String message) {
		if (enabled) {
			message = TextUtils.isEmpty(message) ? "Message for log is NULL" : message;
			Log.e(TAG, message);
		}
	}

	private static void error(Context context, String message) {
		if (enabled) {
			message = TextUtils.isEmpty(message) ? "Message for log is NULL" : message;
			Log.e(context.getClass().getSimpleName(), message);
		}
	}

	public static void info(String message) {
		if (enabled) {
			message = TextUtils.isEmpty(message) ? "Message for log is NULL" : message;
			Log.i(TAG, message);
		}
	}

	private static void info(Context context, String message) {
		if (enabled) {
			message = TextUtils.isEmpty(message) ? "Message for log is NULL" : message;
			Log.i(context.getClass().getSimpleName(), message);
		}
	}

	private static void wtf(String message) {
		if (enabled) {
			message = TextUtils.isEmpty(message) ? "Message for log is NULL" : message;
			// Log.wtf reports a condition that should never happen; depending on system settings
			// it can end the process.
			Log.wtf(TAG, message);
		}
	}

	private static void wtf(Context context, String message) {
		if (enabled) {
			message = TextUtils.isEmpty(message) ? "Message for log is NULL" : message;
			Log.wtf(context.getClass().getSimpleName(), message);
		}
	}

	private static void verbose(String message) {
		if (enabled) {
			message = TextUtils.isEmpty(message) ? "Message for log is NULL" : message;
			Log.v(TAG, message);
		}
	}

	private static void verbose(Context context, String message) {
		if (enabled) {
			message = TextUtils.isEmpty(message) ? "Message for log is NULL" : message;
			Log.v(context.getClass().getSimpleName(), message);
		}
	}

	public static void warn(String message) {
		if (enabled) {
			message = TextUtils.isEmpty(message) ? "Message for log is NULL" : message;
			Log.w(TAG, message);
		}
	}

	private static void warn(Context context, String message) {
		if (enabled) {
			message = TextUtils.isEmpty(message) ? "Message for log is NULL" : message;
			Log.w(context.getClass().getSimpleName(), message);
		}
	}

}
