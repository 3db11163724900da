/*
 * Checks that a native ad request carries a callback and an ad type, in that order, and throws
 * RuntimeException on the first one missing; a null request is only logged as a warning and
 * passes.
 */
package com.ralbetec.ads.util;

import android.util.Log;

import com.ralbetec.ads.ADNativeRequest;

public final class AdRequestValidator {
	public static final String TAG = "ADRequestValidation";

	private static void validate(ADNativeRequest adRequest) {
		if (adRequest != null) {
			if (adRequest.getCallback() == null) {
				Log.e(TAG, "Callback for ADRequest must not be NULL");
				throw new RuntimeException("Callback for ADRequest must not be NULL");
			}
			
			if (adRequest.adType == null) {
				throw new RuntimeException("Must set adType for ADRequest.");
			}
		} else {
			Log.w(TAG, "Cannot load with ADRequest is null.");
		}
	}

}
