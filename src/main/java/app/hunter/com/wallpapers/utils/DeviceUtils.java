/*
 * Small device queries: screen height in pixels, a phone or tablet label from the screen size
 * class, and a root check passed on to RootChecker.
 */
package app.hunter.com.wallpapers.utils;

import android.content.Context;
import android.content.res.Configuration;

import app.hunter.com.commons.RootChecker;

public class DeviceUtils {

	/**
	 * Height of the display in pixels, in the current orientation.
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * "tablet" for large and extra large screens, "phone" for the others; banner requests send it
	 * as the device os.
	 */
	public static String getDeviceType(Context context) {
		int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		// The mask keeps only the size class. LARGE and XLARGE are at or above LARGE; UNDEFINED,
		// SMALL and NORMAL give "phone".
		if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return "tablet";
		}
		return "phone";
	}

	public static boolean isRooted() {
		return new RootChecker().isDeviceRooted();
	}
}
