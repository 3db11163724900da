/*
 * Holds one compile-time flag, enabled, fixed at true.
 */
package com.ralbetec.ads;

public final class SdkFlags {

	public static final boolean enabled = true;

}
