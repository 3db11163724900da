/*
 * Holds the shared "ctrack" tag string as a compile-time constant.
 */
package com.ralbetec.ads.net;

public final class TrackConstants {

	public static final String trackTag = "ctrack";
}
