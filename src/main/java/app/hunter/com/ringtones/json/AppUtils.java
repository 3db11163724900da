/*
 * Gathers stateless static helpers: an MD5 hex digest, conversions between millisecond durations
 * and text, network and installed-package checks, APK package-name lookup and install launching,
 * path trimming, and editing "@@@"-separated id lists in toggleSuffix. No field ever changes, so
 * the helpers need no call order.
 */
package app.hunter.com.ringtones.json;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.hunter.com.R;
import app.hunter.com.commons.InstallTask;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.regex.Pattern;

public class AppUtils {
	private static final String signKey = "YOUR_SIGN_KEY";

	public static String getSignKey() {
		return signKey;
	}

	public static long getCurrentTime() {
		return new Date().getTime();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network gives false, and a network that is still connecting already counts
		// as available.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	public static final String md5(final String input) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input.getBytes());
			byte[] messageDigest = md.digest();

			StringBuilder builder = new StringBuilder();
			for (byte temp : messageDigest) {
				// Masking with 0xFF maps a negative byte to 0-255, so byte -1 gives "ff" rather
				// than "ffffffff". The padding below turns byte 5 into "05", so a successful
				// digest is 32 lowercase hex characters.
				String dstrCharacter = Integer.toHexString(temp & 0xFF);
				while (dstrCharacter.length() < 2) {
					dstrCharacter = "0" + dstrCharacter;
				}
				builder.append(dstrCharacter);
			}
			result = builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the error is only printed and "" is returned.
			e.printStackTrace();
		}

		return result;
	}

	public static String formatDuration(Context context, int duration) {
		// Integer division truncates, e.g. 2999 ms becomes "2 " plus the localized seconds label.
		return (duration / 1000) +" "+ context.getString(R.string.second_en);


	}
	public static int parseDuration(String inputTime) {
		if(inputTime==null||inputTime.equals("")){
			return 0;
		}
		int outputTimer = 0;
		// Expects one minute digit, one separator character, then seconds. "1:30" gives (1*60 +
		// 30)*1000 = 90000 and "0:45" gives 45000, while "12:30" throws NumberFormatException
		// because ":30" is parsed as the seconds.
		int minutes = Integer.parseInt(String.valueOf(inputTime.charAt(0)));
		if (minutes == 0) {
			outputTimer = Integer.parseInt(inputTime.substring(2)) * 1000;
		} else {
			outputTimer = (minutes * 60 + Integer.parseInt(inputTime.substring(2))) * 1000;
		}

		Log.i("Utils", "durations:"+outputTimer);
		return outputTimer;
	}
	public static void deleteFile(Context context, String path) {
		File file = new File(path);
		file.delete();
	}

	public static String getFileNameWithoutExtension(String filePath) {
		// Keeps the text after the last '/' and cuts exactly five trailing characters, so
		// "/a/tone.abcd" gives "tone". A name part shorter than five characters throws
		// StringIndexOutOfBoundsException.
		return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length() - 5);
	}


	public static boolean isPackageInstalled(String packagename, Context context) {
		boolean found = true;
		PackageManager pm = context.getPackageManager();
		try {
			// Flags value 1 is the GET_ACTIVITIES bit. Unlike isPackageAvailable, this method does
			// not screen out null or empty names first.
			pm.getPackageInfo(packagename, 1);
			Log.v("TRUE_APPSTORE", "TRUE");
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("FASLE_APPSTORE", "FASLE");
			found = false;
		}
		return found;
	}

	public static boolean isPackageAvailable(Context mContext, String packageName) {
		if (packageName == null || packageName.equals("")) {
			return false;
		}
		PackageManager pm = mContext.getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void runFileTask(Context context, File file) {
		String path = file.getAbsolutePath();
		Log.e("Utils", "path: " + path);
		InstallTask task = new InstallTask(context);
		task.execute(path);

	}

	public static String getPathFromUri(String sound) {
		String path = "";

		// Drops the first seven characters and turns each "%20" into a backslash and a space, e.g.
		// "abcdefg/x%20y" gives "/x\ y". Input shorter than seven characters throws.
		path = sound.substring(7, sound.length());
		path = path.replace("%20", "\\ ");
		return path;

	}
	public static String getPackageNameFromApk(Context context, String path){
		Log.e("Utils", "getpakagename: start........................:"+path);
		String packagename = null;
		PackageManager packageManager=context.getPackageManager();
		// A file that can't be parsed as an APK gives null.
		PackageInfo packageArchiveInfo=packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		if(null!=packageArchiveInfo){
			//获取APK的包名
			ApplicationInfo applicationInfo=packageArchiveInfo.applicationInfo;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				applicationInfo.sourceDir = path;
				applicationInfo.publicSourceDir = path;
			}
			packagename=applicationInfo.packageName;
		}
		Log.e("Utils", "getpakagename: end----------------------------");
		return packagename;
	}
	/**
	 * Saving appends "@@@" plus the id; removal matches "@@@"+id literally and removes every
	 * occurrence that is followed by "@@@" or the end, so longer ids sharing a prefix are kept.
	 */
	public static String toggleSuffix(String appKey, String wallpaperID,boolean isSave) {
		String savedApp="";

		if(isSave) {
			savedApp = appKey + "@@@" + wallpaperID;
		}else{
			// Example: removing id 3 from "@@@3@@@31" matches only the first "@@@3" and leaves
			// "@@@31". An id saved twice is stored twice, and one removal clears both.
			savedApp = appKey.replaceAll(Pattern.quote("@@@" + wallpaperID) + "(?=@@@|$)","");
		}
		return savedApp;
	}
}
