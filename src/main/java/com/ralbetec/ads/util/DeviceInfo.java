/*
 * Reads device facts from Build, the display metrics, the package manager, and the telephony and
 * storage services, and converts between dp and px. Each method is independent, queries the system
 * on every call, and keeps no state.
 */
package com.ralbetec.ads.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;

public final class DeviceInfo {

	public static boolean isRooted() {
		// get from build info
		String buildTags = android.os.Build.TAGS;
		// True when Build.TAGS reports a test-keys build; a null TAGS counts as false.
		boolean isRooted = (buildTags != null && buildTags.contains("test-keys"));

		// or check another places
		boolean hasSuperuser;
		try {
			// Tests only whether this one file exists. Any exception during the check counts as
			// not found.
			hasSuperuser = new File("/system/app/Superuser.apk").exists();
		} catch (Exception e1) {
			hasSuperuser = false;
		}
		return hasSuperuser | isRooted;
	}
	
	private static String getImei(Context context) {
		// A missing permission surfaces as a NullPointerException carrying this message, before
		// the telephony service is touched.
		if (!AdsUtils2.hasPermission(context, "READ_PHONE_STATE"))
            throw new NullPointerException("You must add permistion 'android.permission.READ_PHONE_STATE' before get phone imei");
		
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyManager.getDeviceId();
	}
	
	private static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	private static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	public static float dpToPx(float dp, Context context){
		// The scale is densityDpi / 160; at 480 dpi it is 3.0, so 10 dp gives 30 px, and pxToDp
		// reverses it.
		return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}
	
	private static float pxToDp(float px, Context context){
		return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}
	
	private static String getModel() {
		return android.os.Build.MODEL;
	}
	
	private static String getDevice() {
		return android.os.Build.DEVICE;
	}
	
	private static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}
	
	private static String getProduct() {
		return android.os.Build.PRODUCT;
	}
	
	private static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	private static String getPlatform() {
		return "android";
	}
	
	public static String getDeviceDescription() {
	        // Joins manufacturer, model and OS release with single spaces, so "M", "X" and "13"
	        // give "M X 13"; a null field is appended as the text "null".
	        StringBuilder sb = new StringBuilder();
	        sb.append(android.os.Build.MANUFACTURER).append(" ");
	        sb.append(android.os.Build.MODEL).append(" ");
	        sb.append(Build.VERSION.RELEASE);
	        return sb.toString();
	}
	
	private static String getNetworkOperator(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkOperatorName();
	}

	private static boolean hasSmsApp(Context context) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setType("vnd.android-dir/mms-sms");
		return (context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY).size() > 0);
	}

	private static boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

	private static boolean isSdCardMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	
	private static Camera openCamera() {  
	    Camera camera = null;  
	    try {  
	        // Camera.open() returns the first back-facing camera, or null when there is none. An
	        // exception, such as the camera being in use, also yields null, so callers must check
	        // for null and release a camera they get.
	        camera = Camera.open();  
	    } catch (Exception e) {}  
	    return camera;  
	}
}
