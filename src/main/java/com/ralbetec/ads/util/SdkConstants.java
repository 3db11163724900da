/*
 * Holds the SDK's name, its version string and the service addresses it contacts.
 */
package com.ralbetec.ads.util;

public final class SdkConstants {
	public static final String SDK_NAME = "d_i_n";
	public static final String SDK_VERSION = "1.2a";

	/**
	 * Filled with String.format; the single %s receives the domain that follows "track.".
	 */
	public static final String CHECKIN_URL_FORMAT = "https://track.%s/checkin.php";
	public static final String HOME_URL = "http://hello.adsdk.example";
	public static final String FEEDBACK_URL = "https://track.adsdk.example/feedback.php";
}
