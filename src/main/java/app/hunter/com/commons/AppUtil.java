/*
 * Collects stateless static helpers for the rest of the app, and none of them shares fields with
 * another. The helpers query the device and installed packages through PackageManager,
 * TelephonyManager and ConnectivityManager. They format and parse timestamps, sizes and durations,
 * and read and write small config and version files under StorageUtils paths. They build intents
 * that install, uninstall, launch or inspect apps. getDownloadPath and configureDownload turn a
 * link into a destination file and pass it through resolveInside, which throws
 * IllegalArgumentException when the name would escape its base folder. getUpdateVersion and
 * getDownloadedApkPath scan UPDATE_APK_DIR and rank each file with getArchiveVersionCode.
 */
package app.hunter.com.commons;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.MimeTypeMap;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.download.DownloadDatabase;
import app.hunter.com.model.AppvnVersion;
import app.hunter.com.model.BuyItem;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.model.PromoteItem;
import app.hunter.com.view.AlertHelper;
import app.hunter.com.wallpapers.utils.DeviceUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AppUtil {

	/**
	 * Scales dp by the screen density and adds 0.5 before the int cast, so positive results round
	 * to the nearest pixel: 10 dp at density 1.5 gives 15.5, then 15, and at 2.625 gives 26.75,
	 * then 26.
	 */
	public static int dipToPx(Context context, int dp) {

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return (int) (dp * displayMetrics.density + 0.5f);
	}

	/**
	 * A null context returns "unknown" without touching any service. Otherwise the telephony
	 * device id is tried first, and any exception from that call is printed and leaves result
	 * null. The final value, whatever its source, is logged at error level before it is returned.
	 */
	public static String getImeiOrInstallationId(Context context) {
		String result = null;
		if (context == null) {
			result = "unknown";
		} else {
			try {
				result = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The literal text "null" is treated the same as a missing id, and both fall back to
			// DeviceIdUtil.getInstallationId.
			if (result == null || result.equals("null")) {
				result = DeviceIdUtil.getInstallationId(context);
			}
			Log.e("Util", "xxx-getDeviceId-deviceId=" + result);
		}
		return result;
	}

	/**
	 * Only existence matters, because the PackageInfo is discarded. NameNotFoundException maps to
	 * false and any other exception propagates. isAppInstalled runs the same check.
	 */
	public static boolean isPackageInstalled(Context context,
											 String package_name) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(package_name,
					PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * The "Unknown" default survives only when the lookup throws NullPointerException. Whatever
	 * the service itself returns, empty text included, is passed through unchanged.
	 */
	public static String getNetworkOperatorName2(Context context) {
		String result = "Unknown";
		try {
			result = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @param context
	 * @return The version code of the package available to the context.
	 */
	public static int getVersionCode(Context context) {
		// NameNotFoundException for the app's own package is rethrown unchecked, so callers get a
		// RuntimeException rather than a fallback number; getVersionName and getVersionCodeString
		// do the same.
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pInfo.versionCode;
		} catch (NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Reads the manifest of an APK file on disk without installing it. Both an unparsable file
	 * (getPackageArchiveInfo returns null) and any exception give -1. getUpdateVersion and
	 * getDownloadedApkPath compare that value against real version codes, so an unreadable file
	 * loses every comparison against a version of 0 or more.
	 */
	public static int getArchiveVersionCode(Context context, String apkPath) {
		int apkversionCode;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
			if (packageInfo != null) {
				apkversionCode = packageInfo.versionCode;
			} else {
				apkversionCode = -1;
			}
		} catch (Exception e) {
			apkversionCode = -1;
			e.printStackTrace();
		}
		return apkversionCode;
	}

	/**
	 * Precondition: apkPath must be an archive that getPackageArchiveInfo can parse, because info
	 * is dereferenced without a null check. getUpdateVersion calls this only for a file that
	 * getArchiveVersionCode has already ranked above the installed build.
	 */
	public static String getArchiveVersionName(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		return info.versionName;
	}

	/**
	 * As with getNetworkOperatorName2, the "unknown" default holds only when the lookup throws
	 * NullPointerException, and a null number from the service is returned as null.
	 */
	public static String getLine1Number2(Context context) {
		String result = "unknown";
		try {
			result = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * getLaunchIntentForPackage gives null for a package with no launch entry, and that case
	 * returns silently. FLAG_ACTIVITY_NEW_TASK is needed because the context need not be an
	 * Activity, and setFlags replaces any flags the launch intent carried.
	 */
	public static void launchApp(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			Intent intent = pm.getLaunchIntentForPackage(packageName);
			if (intent == null) {
				return;
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns exactly four sizes in order, for android.part1.json through android.part4.json under
	 * CONFIG_ROOT_DIR. File.length() is 0 for a missing file, so an absent part reads as size 0
	 * rather than failing.
	 */
	public static ArrayList<Integer> getPartFileSizes() {
		ArrayList<Integer> fileSizeList = new ArrayList<Integer>(4);
		for (int i = 0; i <= 3; i++) {
			File partFile = new File(StorageUtils.CONFIG_ROOT_DIR + "android.part" + (i + 1) + ".json");
			int fileSize = (int) partFile.length();
			fileSizeList.add(fileSize);
		}
		return fileSizeList;
	}

	/**
	 * Reads android.part4.json into one string, joining lines with no separator, parses it as a
	 * JSON object and returns its "version" number. A missing file, bad JSON or a missing or
	 * non-numeric key is logged and gives -1.
	 */
	public static int getSuggestionVersionFromFile() {
		int ver = -1;
		StringBuilder stringBuilder = new StringBuilder();
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		try {
			inputStream = new FileInputStream(StorageUtils.CONFIG_ROOT_DIR + "android.part4.json");
			inputStreamReader = new InputStreamReader(inputStream);

			// Only the read buffer shrinks on devices flagged low on RAM; the text that is read is
			// the same.
			int bufferSize = AppVnApplication.isLowRam ? 2 * 1024 : 4 * 1024;
			bufferedReader = new BufferedReader(inputStreamReader, bufferSize);

			String receiveString = "";

			while ((receiveString = bufferedReader.readLine()) != null) {
				stringBuilder.append(receiveString);
			}

			JSONObject object = new JSONObject(stringBuilder.toString());
			ver = object.getInt("version");

			Log.e("Util", "getSuggestionVerFromFile with version:" + ver);
		} catch (Exception error) {
			Log.e("Util", "getSuggestionVerFromFile ERROR " + error.getMessage());
		} finally {
			// Closing the reader also closes the stream beneath it, so the later close calls act
			// on already closed streams. Close errors are swallowed so they cannot replace the
			// version already computed.
			try {
				if (inputStreamReader != null)
					inputStreamReader.close();
				if (inputStream != null)
					inputStream.close();
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (Exception ex) {
			}
		}
		return ver;
	}

	/**
	 * Walks APPS_DOWNLOAD_DIR and strips the ".download" suffix from finished files, so
	 * app.apk.download becomes app.apk. A file is renamed only if it parses as an APK. A null
	 * PackageInfo throws NullPointerException on the next line, which logs the problem and skips
	 * the file, and the file keeps its suffix.
	 */
	public static void renameDownloadedApks(PackageManager pm) {
		PackageInfo pi;
		File folder = new File(StorageUtils.APPS_DOWNLOAD_DIR);
		if (folder.exists() && folder.isDirectory()) {
			File[] files = folder.listFiles();
			int size = files == null ? 0 : files.length;
			if (size > 0) {
				for (File f : files) {
					if (f.getAbsolutePath().endsWith("download")) {
						try {
							pi = pm.getPackageArchiveInfo(f.getAbsolutePath(), 0);
							pi.applicationInfo.sourceDir = f.getAbsolutePath();
							pi.applicationInfo.publicSourceDir = f.getAbsolutePath();
						} catch (NullPointerException e) {
							Log.e("GetDownloadedFilesAsync", "GetDownloadedFilesAsync cannot read apk info");
							continue;
						}
						// indexOf finds the first ".download" in the full path, so the new name is
						// everything before it.
						File newFile = new File(f.getAbsolutePath().substring(0, f.getAbsolutePath().indexOf(".download")));
						f.renameTo(newFile);
					}
				}
			}
		}

	}

	/**
	 * package_name is appended without any encoding.
	 */
	public static String getMarketUrl(String package_name) {
		return "market://details?id=" + package_name;
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pInfo.versionName;
		} catch (NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public static String getVersionCodeString(Context context) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pInfo.versionCode + "";
		} catch (NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public static boolean isNewerVersion(Context context, String package_name,
										 String version) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					package_name, 0);
			boolean newer = false;
			// A missing versionName on the installed package counts the same as an empty version
			// argument.
			if (TextUtils.isEmpty(pInfo.versionName) || TextUtils.isEmpty(version)) {
				newer = false;
			} else {
				// Dot-separated parts are compared numerically where they parse, so "1.10" is
				// higher than "1.9". The result is true only when the given version sorts strictly
				// after the installed versionName. An empty value on either side gives false, and
				// a package that is not installed throws a RuntimeException.
				if (SessionManager.compareVersionNames(pInfo.versionName, version) > 0) {
					newer = true;
				} else if (SessionManager.compareVersionNames(pInfo.versionName, version) == 0) {
					newer = false;
				}
			}
			return newer;
		} catch (NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public static InputStream getKeystoreStream(Context context) {
		// Opens the raw resource anew on each call, and the caller owns the returned stream and
		// must close it.
		return context.getResources().openRawResource(R.raw.asvnkeystore);
	}

	/**
	 * Takes Unix seconds as decimal text and multiplies by 1000 for Date, then formats in the
	 * default time zone and locale. Empty text gives "". Null input throws NullPointerException at
	 * the first equals, and non-numeric text throws NumberFormatException. formatDateTimeDash and
	 * formatDateTimeSlash differ only in their patterns.
	 */
	public static String formatTimestamp(String timestamp) {
		String date_formated = "";
		if (!timestamp.equals("") && !timestamp.equals(null)) {
			long ts = Long.valueOf(timestamp).longValue() * 1000;
			Date date = new Date(ts);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			date_formated = dateFormat.format(date);
		}
		return date_formated;

	}

	/**
	 * Splits seconds into hours, minutes and seconds with integer division and pads each part to
	 * two digits, so 3725 gives 01:02:05. Hours have no cap, so 90000 gives 25:00:00.
	 */
	public static String formatDuration(int seconds) {
		String duration = ((seconds / 3600) >= 10) ? "" + (seconds / 3600) : "0"
				+ (seconds / 3600);
		duration += ":" + ((((seconds % 3600) / 60) >= 10) ? "" + (seconds % 3600) / 60 : "0" + (seconds % 3600) / 60);
		duration += ":" + ((((seconds % 3600) % 60) >= 10) ? "" + (seconds % 3600) % 60 : "0" + (seconds % 3600) % 60);
		return duration;
	}

	/**
	 * Same input rules as formatTimestamp, with time first and dashes between the date fields.
	 */
	public static String formatDateTimeDash(String timestamp) {
		String date_formated = "";
		if (!timestamp.equals("") && !timestamp.equals(null)) {
			long ts = Long.valueOf(timestamp).longValue() * 1000;
			Date date = new Date(ts);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"HH:mm dd-MM-yyyy");
			date_formated = dateFormat.format(date);
		}
		return date_formated;
	}

	/**
	 * Same input rules as formatTimestamp, with time first and slashes between the date fields.
	 */
	public static String formatDateTimeSlash(String timestamp) {
		String date_formated = "";
		if (!timestamp.equals("") && !timestamp.equals(null)) {
			long ts = Long.valueOf(timestamp).longValue() * 1000;
			Date date = new Date(ts);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"HH:mm dd/MM/yyyy");
			date_formated = dateFormat.format(date);
		}
		return date_formated;

	}

	/**
	 * The date is read as midnight in the default time zone and returned in seconds. Unparseable
	 * text gives 0, which cannot be told apart from the epoch itself.
	 */
	public static long parseDateToSeconds(String dateInput) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long noOfSecondsFromEpoch = 0;
		try {
			noOfSecondsFromEpoch = sdf.parse(dateInput).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return noOfSecondsFromEpoch;
	}

	/**
	 * Keeps the part after the last '/' and drops its last five characters, which fits
	 * five-character suffixes such as ".json": "/a/b/part1.json" gives "part1". Input with no
	 * slash starts at index 0. A tail shorter than five characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getNameWithoutExtension(String input) {
		String result = "";
		int startIndex = input.lastIndexOf("/");

		result = input.substring(startIndex + 1, input.length() - 5);
		return result;
	}

	public static String formatTime12h(long seconds) {
		String date_formated = "";
		// Input is in seconds like the other formatters. "hh:mm a" prints a 12-hour clock with the
		// locale's AM/PM marker.
		long ts = seconds * 1000;
		Date date = new Date(ts);
		SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
		date_formated = dateFormat.format(date);
		return date_formated;
	}

	public static String formatDayDate(long seconds) {
		String date_formated = "";
		long ts = seconds * 1000;
		Date date = new Date(ts);
		// "EEE, dd MMM" prints the short weekday, day and short month in the default locale and
		// time zone, with no year.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM");
		date_formated = dateFormat.format(date);
		return date_formated;
	}

	public static long parseIsoDateTime(String dateInput) {
		// The Z letter expects a numeric offset such as +0700 after the seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		long secondsFromEpoch = 0;
		try {
			// Text that cannot be parsed returns 0.
			secondsFromEpoch = sdf.parse(dateInput).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return secondsFromEpoch;
	}

	/**
	 * Unlike the other parsers here, the result is in milliseconds, not seconds. Text that does
	 * not parse gives 0.
	 */
	public static long parseDateTime(String dateInput) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		long millisecondsFromEpoch = 0;
		try {
			millisecondsFromEpoch = sdf.parse(dateInput).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millisecondsFromEpoch;
	}

	/**
	 * Reads the DATA column of the first row. Precondition: the resolver must return a cursor with
	 * at least one row, because neither a null cursor nor an empty result is checked.
	 */
	public static String getPathFromUri(Context context, Uri contentUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	/**
	 * get max sample size of resized image
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image

		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee a final image with both dimensions larger than or equal
			// to the requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			// Any ratio above 2 becomes 4, so the result is 0, 1, 2 or 4. A 4000-wide, 3000-high
			// image requested at 1000x1000 gives ratios 3 and 4, then a minimum of 3, then 4. A
			// side under half its target rounds to a ratio of 0.
			if (inSampleSize > 2) {
				inSampleSize = 4;
			}
		}

		return inSampleSize;
	}

	/**
	 * extract url from string and put in arraylist
	 */
	public static ArrayList<String> extractUrls(String text) {
		ArrayList<String> containedUrls = new ArrayList<String>();
		Pattern pattern = Pattern.compile("\\(?\\b(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]");
		Matcher urlMatcher = pattern.matcher(text);

		while (urlMatcher.find()) {
			String substr_url = urlMatcher.group();
			if (substr_url.startsWith("(") && substr_url.endsWith(")")) {
				substr_url = substr_url.substring(1, substr_url.length() - 1);
			}
			containedUrls.add(substr_url);
		}

		return containedUrls;
	}

	/**
	 * Hashes the string's bytes in the platform default charset and writes each byte as two
	 * lowercase hex digits. Masking with 0xFF stops negative bytes from sign-extending, so byte -1
	 * gives "ff" and 10 gives "0a".
	 */
	public static String md5(String s) {
		if (s == null)
			return null;
		String digest = "";
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			digester.update(s.getBytes());
			byte[] hash = digester.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : hash) {
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			digest = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// without MD5 the input itself is returned
			digest = s;
		} catch (Exception e) {
			try {
				MessageDigest digester = MessageDigest.getInstance("MD5");
				digester.update(s.getBytes());
				byte[] hash = digester.digest();
				StringBuilder hexString = new StringBuilder();
				for (byte aMessageDigest : hash) {
					String h = Integer.toHexString(0xFF & aMessageDigest);
					while (h.length() < 2)
						h = "0" + h;
					hexString.append(h);
				}
				digest = hexString.toString();
			} catch (NoSuchAlgorithmException ex) {
				ex.printStackTrace();
			}
		}
		return digest;
	}

	/**
	 * Chooses KB, MB or GB by range and keeps one digit after the point by cutting the string,
	 * with no rounding. 1536 gives "1.5KB" and 1048577 gives "1.0MB". Upper bounds are inclusive,
	 * so exactly 1048576 bytes prints as "1024.0KB".
	 */
	public static String formatFileSize(double size) {
		String strFileSize = "0MB";
		if ((size <= 1024 * 1024)) {
			strFileSize = String.valueOf((size / 1024));
			if (!strFileSize.contains(".")) {
			}
			strFileSize = strFileSize.substring(0, strFileSize.indexOf(".") + 2) + "KB";
		} else if ((size > 1024 * 1024) && (size <= 1024 * 1024 * 1024)) {
			strFileSize = String.valueOf((size / (1024 * 1024)));
			if (!strFileSize.contains(".")) {
			}
			strFileSize = strFileSize.substring(0, strFileSize.indexOf(".") + 2) + "MB";
		} else if (size > (1024 * 1024 * 1024)) {
			strFileSize = String.valueOf((size / (1024 * 1024 * 1024)));
			if (!strFileSize.contains(".")) {
			}
			strFileSize = strFileSize.substring(0, strFileSize.indexOf(".") + 2) + "GB";
		}
		return strFileSize;
	}

	public static void installApk(Context context, String apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkFile)),
				"application/vnd.android.package-archive");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
		}
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static Intent getInstallIntent(Context context, String apkLink) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkLink)),
				"application/vnd.android.package-archive");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
		}
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Runs "pm install -r", where -r replaces an existing install, as a child process. Returns
	 * stderr, a newline, then stdout, decoded with the platform charset. The exit code is not
	 * read, so callers judge the outcome from the text alone. Any exception leaves "", and the
	 * process is destroyed in finally.
	 */
	public static String runPmInstall(String apkPath) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		String[] args = {"pm", "install", "-r", apkPath};
		ProcessBuilder processBuilder = new ProcessBuilder(args);

		InputStream in = null;
		InputStream err = null;
		String str = "";
		Process process = null;
		try {
			process = processBuilder.start();
			err = process.getErrorStream();
			int c;

			// Stderr is read to its end before stdout is opened.
			while ((c = err.read()) != -1) {
				baos.write(c);
			}

			baos.write('\n');
			in = process.getInputStream();

			while ((c = in.read()) != -1) {
				baos.write(c);
			}

			byte[] result = baos.toByteArray();
			str = new String(result);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (err != null) {
					err.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}

		}
		return str;
	}

	/**
	 * Checks three fixed package names. The first two are exclusive through else-if, but the third
	 * is tested on its own, so two dialogs can open one over the other. The positive button starts
	 * the uninstall prompt for that package, and the negative button finishes the activity.
	 */
	public static void showUninstallOldDialog(final Activity activiry) {
		if (AppUtil.isAppInstalled(activiry, "com.asvn2013.vn")) {
			new AlertHelper(activiry).showTwoButtonDialog(R.string.uninstall_old, R.string.ok, R.string.close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int i) {
					switch (i) {
						case DialogInterface.BUTTON_POSITIVE:
							AppUtil.uninstallPackage(activiry, "com.asvn2013.vn");
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							activiry.finish();
							break;
					}
				}
			});
		} else if (AppUtil.isAppInstalled(activiry, "appvn.com.mobi")) {
			new AlertHelper(activiry).showTwoButtonDialog(R.string.uninstall_old, R.string.ok, R.string.close, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface di, int id) {
					switch (id) {
						case DialogInterface.BUTTON_POSITIVE:
							AppUtil.uninstallPackage(activiry, "appvn.com.mobi");
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							activiry.finish();
							break;

					}
				}
			});
		}

		if (AppUtil.isAppInstalled(activiry, "com.appvn")) {
			new AlertHelper(activiry).showTwoButtonDialog(R.string.uninstall_old, R.string.ok, R.string.close, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface di, int id) {
					switch (id) {
						case DialogInterface.BUTTON_POSITIVE:
							AppUtil.uninstallPackage(activiry, "com.appvn");
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							activiry.finish();
							break;

					}
				}
			});
		}
	}

	/**
	 * Writes to a Logs folder at the root of external storage and creates it first. If mkdirs
	 * fails, nothing is written. appended chooses between appending and overwriting, and any
	 * exception is printed to standard output only.
	 */
	public static void writeLogFile(String logContent, String fileName, boolean appended) {
		File dir;
		String dirString = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Logs";

		// create directory
		dir = new File(dirString);

		try {
			boolean success = true;
			if (!dir.exists()) {
				success = dir.mkdirs();
			}

			if (success) {
				// open filestream
				String pathString = dirString + "/" + fileName;
				BufferedWriter bufferedWriter = new BufferedWriter(
						new FileWriter(pathString, appended));

				bufferedWriter.write(logContent);
				bufferedWriter.close();
			}
		} catch (Exception e) {
			System.out.println("Exception " + e.toString());
		}
	}

	/**
	 * Does nothing when external storage is not ready. The ciphertext replaces the file's earlier
	 * contents. No folder is created, so a missing folderName directory ends in a printed
	 * FileNotFoundException.
	 */
	public static void saveEncryptedFile(String value, String folderName, String filename) {
		if (StorageUtils.isExternalStorageReady()) {
			File encryptedFile = new File(StorageUtils.RALBETEC_SDK_DATA_DIR + folderName + "/" + filename);
			FileOutputStream fOut = null;
			try {
				byte[] toEncrypt = value.getBytes();
				// encrypted before the file is opened, so a failed encryption leaves the file as it was
				byte[] dataEncrypted = AppUtil.encryptAes(generateAesKey("KEY_SEED_PLACEHOLDER"), toEncrypt);
				fOut = new FileOutputStream(encryptedFile);
				BufferedOutputStream bos = new BufferedOutputStream(fOut);
				bos.write(dataEncrypted);
				bos.flush();
				bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a 128-bit AES key by seeding a SHA1PRNG generator with the UTF-8 bytes of input and
	 * drawing the key from KeyGenerator. decryptAes can read the file back only with the same
	 * bytes, which holds as long as that generator's output is fixed by the seed set before first
	 * use.
	 */
	private static byte[] generateAesKey(String input) throws Exception {
		byte[] keyStart = input.getBytes("UTF-8");

		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		// This asks for the "Crypto" provider by name. Where that provider is absent, getInstance
		// throws, the caller's catch prints the error, and the file is left as it was.
		SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		secureRandom.setSeed(keyStart);
		keyGenerator.init(128, secureRandom);
		SecretKey secretKey = keyGenerator.generateKey();
		return secretKey.getEncoded();
	}

	public static byte[] encryptAes(byte[] raw, byte[] clear) throws Exception {
		// Cipher.getInstance("AES") takes the provider's default mode and padding. decryptAes asks
		// for the same transformation, so the pair agrees on one provider. raw must be 16, 24 or
		// 32 bytes.
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	public static byte[] decryptAes(byte[] raw, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encrypted);
	}

	/**
	 * Writes logContent as is, with no newline added. readVersionFromFile parses the file line by
	 * line as ints, so the content should be decimal digits.
	 */
	public static void writeVersionToFile(String logContent, boolean appended) {
		String path = StorageUtils.SGV_CONFIG_FILE;
		try {
			BufferedWriter bufferedWriter = new BufferedWriter(
					new FileWriter(path, appended));

			bufferedWriter.write(logContent);
			bufferedWriter.close();
		} catch (Exception e) {
			System.out.println("Exception " + e.toString());
		}

	}

	/**
	 * Each line overwrites version, so the last line wins: "3\n5" reads 5. A missing file or any
	 * non-integer line gives -1, and an empty file gives 0.
	 */
	public static int readVersionFromFile() {
		int version = 0;
		try {
			BufferedReader input = new BufferedReader(new FileReader(StorageUtils.SGV_CONFIG_FILE));
			String line = null;
			while ((line = input.readLine()) != null) {
				version = Integer.parseInt(line);
			}
			input.close();
		} catch (Exception e) {
			version = -1;
		}
		Log.e("VersionSGFromFile", "" + version);
		return version;
	}

	/**
	 * Check if app is installed
	 *
	 * @return true if installed
	 */
	public static boolean isAppInstalled(Context context, String package_name) {
		PackageManager pm = context.getPackageManager();
		boolean isValid = false;
		try {
			// GET_ACTIVITIES only widens the returned info, and the info is discarded; only
			// whether the lookup throws decides the result.
			pm.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
			isValid = true;
		} catch (PackageManager.NameNotFoundException e) {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * uninstall package from phone
	 */
	public static void uninstallPackage(Context context, String package_name) {
		// ACTION_DELETE on a package: URI opens the system uninstall prompt, so removal waits for
		// the user to confirm it.
		Uri uri = Uri.parse("package:" + package_name);
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openAppSettings(Context context, String package_name) {
		Uri uri = Uri.parse("package:" + package_name);
		// Opens the system app-details screen for the package, with NEW_TASK so that a
		// non-Activity context also works.
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Copies the installed package's publicSourceDir file to BACKUPS_DIR + newApkName and returns
	 * that name. An unknown package returns "error". An IOException during the copy is handled in
	 * copyFile, and the name is still returned.
	 */
	public static String exportApk(Context context, String package_name, String newApkName) {
		String tmpnewApkName = newApkName;
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(package_name, 0);
			String appFile = appInfo.publicSourceDir;
			copyFile(appFile, StorageUtils.BACKUPS_DIR + tmpnewApkName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			tmpnewApkName = "error";
		}
		return tmpnewApkName;
	}

	/**
	 * Returns everything after the last '/', or the whole string when it has none. "a/b/c.apk"
	 * gives "c.apk", and a trailing slash gives "".
	 */
	public static String getFileName(String fullPath) {
		String fullPathString = fullPath;
		int startIndex = fullPathString.lastIndexOf("/");
		return fullPathString.substring(startIndex + 1, fullPathString.length());
	}

	/**
	 * Copies in 1 KB chunks until read returns -1 at end of stream.
	 */
	private static void copyFile(String oldPath, String newPath) {
		try {
			File oldfile = new File(oldPath);
			File newfile = new File(newPath);

			InputStream fosfrom = new FileInputStream(oldfile);
			OutputStream fosto = new FileOutputStream(newfile);
			byte[] bt = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			fosfrom.close();
			fosto.close();
			System.out.println("File copied.");

		} catch (FileNotFoundException ex) {
			System.out.println(ex.getMessage() + " in the specified directory.");
			System.exit(0);
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Returns the ConnectivityManager TYPE_* constant of the active network, or -1 when no network
	 * is active.
	 */
	public static int getActiveNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null ? activeNetwork.getType() : -1;
	}

	public static String stripFilePrefix(String path) {
		String result = "";
		int start_pos = 7;
		result = path.substring(start_pos, path.length());
		result = result.replace("%20", "\\ ");
		return result;
	}

	/**
	 * Takes the MIME type from the file extension and assumes application/epub+zip when the map
	 * has none. Returns true when at least one activity resolves a VIEW intent for that file and
	 * type.
	 */
	public static boolean canHandleEpub(Context context, String localResource) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Log.e("", "path " + localResource);
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(localResource)).toString());
		Log.e("", "extension " + extension);
		String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				extension);
		Log.e("", "mimetype " + mimetype);
		if (mimetype == null) {
			mimetype = "application/epub+zip";
		}

		intent.setDataAndType(Uri.fromFile(new File(localResource)), mimetype);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		if (list.size() > 0)
			return true;
		return false;
	}

	/**
	 * Same steps as canHandleEpub, with application/x-acv as the fallback type.
	 */
	public static boolean canHandleComic(Context context, String localResource) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Log.e("", "path " + localResource);
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(localResource)).toString());
		Log.e("", "extension " + extension);
		String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				extension);
		Log.e("", "mimetype " + mimetype);
		if (mimetype == null) {
			mimetype = "application/x-acv";
		}

		intent.setDataAndType(Uri.fromFile(new File(localResource)), mimetype);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		if (list.size() > 0)
			return true;
		return false;
	}

	/**
	 * Checks one fixed package name, and only whether the lookup throws matters.
	 */
	public static boolean isComicReaderInstalled(Context context) {
		boolean installed = false;
		PackageManager mPackageManager = context.getPackageManager();
		try {
			ApplicationInfo mApplicationInfo = mPackageManager.getApplicationInfo(
					"mobi.ComicReaderPlatform", 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return installed;
	}

	/**
	 * The match ignores case, and any other text maps to TOP_HOT. A null command throws
	 * NullPointerException.
	 */
	public static AppConstants.TopListType getTopListType(String command) {
		if (command.equalsIgnoreCase("TOP_DOWNLOAD"))
			return AppConstants.TopListType.TOP_DOWNLOAD;
		if (command.equalsIgnoreCase("TOP_NEW"))
			return AppConstants.TopListType.TOP_NEW;
		else
			return AppConstants.TopListType.TOP_HOT;
	}

	/**
	 * The file name comes from the link's last path segment. resolveInside throws
	 * IllegalArgumentException if that name leaves the download folder: a link ending in "/.."
	 * gives "..", which resolves to the parent and is refused.
	 */
	public static void configureDownload(DownloadDatabase.DownloadRequest rq, String link, String title) {
		rq.setDestinationDir(StorageUtils.APPS_DOWNLOAD_DIR.toLowerCase(Locale.US));
		Uri uri = Uri.fromFile(new File(resolveInside(StorageUtils.APPS_DOWNLOAD_DIR, getFileName(link))));
		rq.setDestinationUri(uri);
	}

	/**
	 * Parses the first line of /proc/meminfo in the form "Name: number kB". It cuts at " kB",
	 * removes spaces, takes the number after the colon and divides by 1024, so "MemTotal:  3906624
	 * kB" gives 3815. Any failure leaves 1.
	 */
	public static int getMemoryMb() {

		RandomAccessFile reader = null;
		String load = "";
		int totalRam = 1;//MB
		try {
			reader = new RandomAccessFile("/proc/meminfo", "r");
			load = reader.readLine();
			Log.e("Util", "meminfo:" + load);
			String[] items = load.split(" kB");
			String value = items[0];
			value = value.replaceAll(" ", "");
			Log.e("Util", "meminfo:" + value);
			long sizeKb = Long.parseLong(value.split(":")[1]);
			Log.e("Util", "meminfo:" + sizeKb);
			totalRam = (int) (sizeKb / 1024);
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return totalRam;
	}

	/**
	 * Expects at least six comma-separated fields with the third a long. Fewer fields throw
	 * ArrayIndexOutOfBoundsException, a non-numeric third throws NumberFormatException, and no
	 * field may itself contain a comma.
	 */
	public static BuyItem parseBuyItem(String infos) {
		BuyItem upgradeBuyItem = null;
		String[] rq = infos.split(",");
		upgradeBuyItem = new BuyItem(rq[0], rq[1], Long.parseLong(rq[2]), rq[3], rq[4], rq[5]);

		return upgradeBuyItem;
	}

	/**
	 * Empty or unparseable end_time counts as expired. Otherwise the end is read as yyyy-MM-dd
	 * HH:mm in the default time zone and compared with the current time, and an end equal to now
	 * is not yet expired. The formatted now string is only printed.
	 */
	public static boolean isExpired(String end_time) {
		if (!end_time.equals("")) {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = new Date();
			String now = dateFormat.format(date);
			System.out.println("now=" + now);
			System.out.println("end=" + end_time);
			try {
				Date endTimeDate = dateFormat.parse(end_time);
				return endTimeDate.before(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A network that is still connecting already counts as connected here.
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	public static boolean isKeyguardLocked(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// True while the lock screen restricts input.
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * Draws count characters uniformly from 36 symbols, the digits and lowercase letters, with
	 * java.util.Random. Zero gives "", and a negative count throws NegativeArraySizeException.
	 */
	public static String randomAlphanumeric(int count) {
		char[] ALPHANUMERIC = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
		final Random random = new Random();
		final char[] result = new char[count];
		for (int i = 0; i < result.length; i++) {
			result[i] = ALPHANUMERIC[random.nextInt(ALPHANUMERIC.length)];
		}
		return new String(result);
	}

	/**
	 * Only text that parses as an int counts. "2147483648" and "1.5" give false, and so does null,
	 * because parseInt throws NumberFormatException for it.
	 */
	public static boolean isNumeric(String str) {
		try {
			Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * Converts bytes to megabytes with two decimals in the default locale: 1572864 gives "1.50",
	 * or "1,50" where the locale uses a decimal comma.
	 */
	public static String formatMegabytes(float sizeByte) {
		float size = sizeByte;
		float megaByte = size / 1024;
		megaByte = megaByte / 1024;

		return String.format("%.2f", megaByte);
	}

	/**
	 * Maps five names, ignoring case, to 4 through 8 and everything else to 2. getCategoryName
	 * uses its own numbering, 3 through 7 with "apps" as the default, so one function does not
	 * undo the other.
	 */
	public static int getCategoryId(String shortCat) {
		if (shortCat.equalsIgnoreCase("ebooks"))
			return 4;
		if (shortCat.equalsIgnoreCase("comics"))
			return 5;
		if (shortCat.equalsIgnoreCase("films"))
			return 6;
		if (shortCat.equalsIgnoreCase("ringtones"))
			return 7;
		if (shortCat.equalsIgnoreCase("wallpapers"))
			return 8;
		return 2;
	}

	/**
	 * Only 3 through 7 have names; every other number, 2 included, gives "apps".
	 */
	public static String getCategoryName(int cat_number) {
		switch (cat_number) {
			case 3:
				return "ebooks";
			case 4:
				return "comics";
			case 5:
				return "films";
			case 6:
				return "ringtones";
			case 7:
				return "wallpapers";
			default:
				return "apps";
		}
	}

	/**
	 * Only ebooks, comics and films have their own titles, and every other name, ringtones and
	 * wallpapers included, gets the app title.
	 */
	public static int getCategoryTitleRes(String shortCat) {
		if (shortCat.equalsIgnoreCase("ebooks"))
			return R.string.tag_title_ebook;
		if (shortCat.equalsIgnoreCase("comics"))
			return R.string.tag_title_comic;
		if (shortCat.equalsIgnoreCase("films"))
			return R.string.tag_title_film;
		else
			return R.string.tag_title_app;
	}

	/**
	 * Adds the days in the default calendar, so a negative count moves back. It then formats to
	 * whole seconds and parses back, which drops the milliseconds, and returns Unix seconds.
	 */
	public static long getDateAfterDaysTimestamp(int numberOfDays) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.DATE, numberOfDays);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String currentTime = sdf.format(c.getTime());
		long secondsFromEpoch = 0;
		try {
			secondsFromEpoch = sdf.parse(currentTime).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return secondsFromEpoch;
	}

	/**
	 * Chooses a base folder by how the link ends. epub goes to EBOOK_DIR, zip to COMIC_DIR, and
	 * mp4 to the folder stored under the "mv_r" preference, with MOVIES_DIR as its default.
	 * Anything else goes to APPS_DOWNLOAD_DIR. The result is that folder plus the link's file
	 * name.
	 */
	public static String getDownloadPath(String downloadLink, String bundleName, int appId) {
		String downloadPath = StorageUtils.APPS_DOWNLOAD_DIR;

		if (downloadLink.endsWith("epub")) {
			downloadPath = StorageUtils.EBOOK_DIR;
		} else if (downloadLink.endsWith("zip")) {
			if (appId == 1) {
				downloadPath = StorageUtils.MISC_DIR;
			} else {
				downloadPath = StorageUtils.COMIC_DIR;
			}
			downloadPath = StorageUtils.COMIC_DIR;
		} else if (downloadLink.endsWith("mp4")) {
			downloadPath = AppVnApplication.getPrefs().getString("mv_r", StorageUtils.MOVIES_DIR);
		}

		// obb links ignore the base chosen above and go to OBB_DIR/bundleName/, and resolveInside
		// checks the bundleName part along with the file name.
		if (downloadLink.endsWith("obb")) {
			downloadPath = resolveInside(StorageUtils.OBB_DIR, bundleName + "/" + getFileName(downloadLink));
		} else {
			downloadPath = resolveInside(downloadPath, getFileName(downloadLink));
		}
		Log.e("Util", "getPathFromLink:" + downloadPath);
		return downloadPath;

	}

	/**
	 * Returns the plain join baseDir + child, not its canonical form, after checking that the
	 * canonical target lies strictly inside baseDir. The join adds no separator, so baseDir should
	 * end with one. With a trailing separator, "/dl/" + "../dl2" resolves to "/dl2" and fails the
	 * "/dl/" prefix test. The length test refuses a child that resolves to the base itself. An
	 * IOException from canonicalization also becomes IllegalArgumentException.
	 */
	private static String resolveInside(String baseDir, String child) {
		String path = baseDir + child;
		try {
			String basePath = new File(baseDir).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			String prefix = (baseDir.isEmpty() || baseDir.endsWith(File.separator)) ? basePath + File.separator : basePath;
			if (!targetPath.startsWith(prefix) || targetPath.length() <= prefix.length()) {
				throw new IllegalArgumentException("Invalid download path: " + child);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid download path: " + child, e);
		}
		return path;
	}

	public static boolean isOtherPackage(Context context) {
		boolean isOther = true;
		String packageName = context.getPackageName();
		// True for every package name except app.hunter.com.
		if (packageName.equals("app.hunter.com")) {
			isOther = false;
		}
		return isOther;
	}

	/**
	 * Copies fields one to one into a new PromoteItem, with getSize going to sizeDouble;
	 * toContentItemInfo goes the other way.
	 */
	public static PromoteItem toPromoteItem(ContentItemInfo rawItem) {
		PromoteItem promoteItem = new PromoteItem();
		promoteItem.root_link = rawItem.getRootLink();
		promoteItem.type = rawItem.getType();
		promoteItem.version = rawItem.getVersion();
		promoteItem.author = rawItem.getAuthor();
		promoteItem.title = rawItem.getTitle();
		promoteItem.giftbox = rawItem.getGiftbox();
		promoteItem.applicationId = rawItem.getApplicationId();
		promoteItem.bought = rawItem.getBought();
		promoteItem.short_description = rawItem.getShortDescription();
		promoteItem.avatar = rawItem.getAvatar();
		promoteItem.sizeDouble = rawItem.getSize();
		promoteItem.packageName = rawItem.getPackageName();
		promoteItem.attach_application_slug = rawItem.getAttachApplicationSlug();
		promoteItem.price = rawItem.getPrice();
		promoteItem.price_2 = rawItem.getPrice2();
		promoteItem.short_description = rawItem.getShortDescription();
		return promoteItem;

	}

	/**
	 * short_description becomes the description. Installed state is not copied but worked out from
	 * isPackageInstalled on the package name, which is the only use of context.
	 */
	public static ContentItemInfo toContentItemInfo(Context context, PromoteItem promoteItem) {
		ContentItemInfo rawItem = new ContentItemInfo();
		rawItem.setRootLink(promoteItem.root_link);
		rawItem.setType(promoteItem.type);
		rawItem.setVersion(promoteItem.version);
		rawItem.setAuthor(promoteItem.author);
		rawItem.setTitle(promoteItem.title);
		rawItem.setGiftbox(promoteItem.giftbox);
		rawItem.setApplicationId(promoteItem.applicationId);
		rawItem.setBought(promoteItem.bought);
		rawItem.setDescription(promoteItem.short_description);
		rawItem.setAvatar(promoteItem.avatar);
		rawItem.setSize(promoteItem.sizeDouble);
		rawItem.setPackageName(promoteItem.packageName);
		rawItem.setAttachApplicationSlug(promoteItem.attach_application_slug);
		rawItem.setPrice(promoteItem.price);
		rawItem.setPrice2(promoteItem.price_2);
		rawItem.setDescription(promoteItem.short_description);
		if (isPackageInstalled(context, rawItem.getPackageName())) {
			rawItem.setInstalled(true);
		} else {
			rawItem.setInstalled(false);
		}
		return rawItem;

	}

	/**
	 * Linear search with equals on each element. A null v matches nothing, while a null element or
	 * array throws NullPointerException.
	 */
	public static boolean contains(final String[] array, final String v) {
		boolean result = false;

		for (String s : array) {
			if (s.equals(v)) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Load number of grid columns from resources
	 *
	 * @param context Context of activity
	 * @return number of columns
	 */
	public static int getTopColumnsCount(Context context) {
		// The value comes from resources, so it can change with configuration qualifiers such as
		// screen size or orientation.
		return context.getResources().getInteger(R.integer.top_columns_count_default);
	}

	/**
	 * File.delete removes a directory only when it is empty, so the folder remains while it still
	 * holds files; the boolean result is not checked.
	 */
	public static void deleteApkDir() {
		File folder = new File(StorageUtils.UPDATE_APK_DIR);
		if (folder.exists() && folder.isDirectory()) {
			folder.delete();
		}
	}

	/**
	 * Returns the first file in listFiles order whose archive version is at least versionCode, or
	 * "" when none qualifies. That order is not specified, so among several qualifying files any
	 * one may be picked. When the path is not an existing directory, mkdir is tried and "" is
	 * returned.
	 */
	public static String getDownloadedApkPath(Context context, int versionCode) {
		int verlocal = -1;
		String apk_path = "";
		File folder = new File(StorageUtils.UPDATE_APK_DIR);
		if (folder.exists() && folder.isDirectory()) {
			File[] files = folder.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					verlocal = getArchiveVersionCode(context, f.getAbsolutePath());
					Log.e("", "verlocal:" + verlocal);
					if (verlocal >= versionCode) {
						apk_path = f.getAbsolutePath();
						break;
					}
				}
			}
		} else {
			folder.mkdir();
		}
		return apk_path;
	}

	/**
	 * Returns info for the first file in UPDATE_APK_DIR whose archive version is strictly above
	 * the installed build. It returns null when none qualifies, when the folder is missing (mkdir
	 * is then tried), or on any exception. The archive version code is read a second time for
	 * setBuild. The title is app_name, the message is empty and force_update is false.
	 */
	public static AppvnVersion getUpdateVersion(Context context) {
		try {
			int verlocal = getVersionCode(context);
			File folder = new File(StorageUtils.UPDATE_APK_DIR);
			if (folder.exists() && folder.isDirectory()) {
				File[] files = folder.listFiles();
				if (files != null && files.length > 0) {
					for (File f : files) {
						int versionCode = getArchiveVersionCode(context, f.getAbsolutePath());
						if (versionCode > verlocal) {
							AppvnVersion versionInfo = new AppvnVersion();
							versionInfo.setBuild(getArchiveVersionCode(context, f.getAbsolutePath()));
							versionInfo.setTitle(context.getString(R.string.app_name));
							versionInfo.setVersion(getArchiveVersionName(context, f.getAbsolutePath()));
							versionInfo.setMessage("");
							versionInfo.setForce_update(false);
							return versionInfo;
						}
					}

				}
			} else {
				folder.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int computeAvailableHeight(Context context, int height) {
		int screenHeight = DeviceUtils.getScreenHeight(context);
		int statusBarHeight = getStatusBarHeight(context);

		// With height 1920, screen height 1800 and status bar 72, the result is 1920 - 1800 + 72 =
		// 192.
		return height - screenHeight + statusBarHeight;
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks up the platform's own status_bar_height dimen by name. getIdentifier returns 0
		// when it is absent, which leaves the result 0.
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static int getRandomPort() {
		final int PORT_MIN = 3000;
		final int PORT_MAX = 10000;

		Random r = new Random();
		// nextInt's bound is exclusive, so results run from 3000 to 9999.
		return PORT_MIN + r.nextInt(PORT_MAX - PORT_MIN);
	}

	/**
	 * Uses rejection sampling: it draws from 0 to page*20+19 and retries until the value falls
	 * between page*20+1 and page*20+10, which gives a uniform pick among those ten. For page 2 the
	 * draws span 0 to 59 and only 41 to 50 are kept, so about 2*(page+1) draws are expected. A
	 * negative page makes nextInt throw.
	 */
	public static int getRandomIndexForPage(int page) {
		Random r = new Random();
		final int LOAD_ITEM_PER_PAGE = 20;
		int index = 1;
		final int INDEX_MIN = page * 20 + 1;
		final int INDEX_MAX = page * 20 + 10;
		do {
			index = r.nextInt(page * LOAD_ITEM_PER_PAGE + LOAD_ITEM_PER_PAGE);
		} while (false == (index >= INDEX_MIN && index <= INDEX_MAX));
		Log.i("Util", "Random index :" + index + " at page:" + page);
		return index;
	}

	/**
	 * Lists receivers for the install-referrer broadcast action and returns the class name of the
	 * first one in packageName. It returns "" when none matches. An empty packageName also gives
	 * "", because every entry is skipped.
	 */
	public static String getInstallReferrerReceiverName(Context context, String packageName) {
		String name = "";
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> broadcastReceivers = pm.queryBroadcastReceivers(new Intent("com.android.vending.INSTALL_REFERRER"), 0);
		for (ResolveInfo receiverInfo : broadcastReceivers) {
			ActivityInfo activityInfo = receiverInfo.activityInfo;
			if (activityInfo == null || android.text.TextUtils.isEmpty(packageName)) {
				continue;
			}
			if (activityInfo.packageName.equals(packageName)) {
				name = activityInfo.name;
				break;
			}
		}

		Log.i("Util", "installation receiver name:" + name);
		return name;
	}

	/**
	 * Reads the global accessibility switch, and a missing setting leaves 0. When the switch is 1,
	 * the code splits the enabled-services list on ':' and returns true only when it contains this
	 * app's service in package/class form, compared without case.
	 */
	public static boolean isAccessibilityEnabled(Context context) {
		int accessibilityEnabled = 0;

		try {
			accessibilityEnabled = Settings.Secure.getInt(
					context.getApplicationContext().getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
			Log.i("Util", "accessibilityEnabled = " + accessibilityEnabled);
		} catch (Settings.SettingNotFoundException e) {
			Log.i("Util",
					"Error finding setting, default accessibility to not found: "
							+ e.getMessage());
		}

		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
				':');

		if (accessibilityEnabled == 1) {
			Log.i("Util", "***ACCESSIBILITY IS ENABLED*** -----------------");
			String settingValue = Settings.Secure.getString(context
							.getApplicationContext().getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				mStringColonSplitter.setString(settingValue);
				while (mStringColonSplitter.hasNext()) {
					String accessibilityService = mStringColonSplitter.next();

					Log.i("Util",
							"-------------- > accessibilityService :: "
									+ accessibilityService);
					if (accessibilityService.equalsIgnoreCase("app.hunter.com/app.hunter.com.util.MyAccessibilityService")) {
						Log.i("Util",
								"We've found the correct setting - accessibility is switched on!");
						return true;
					}
				}
			}
		} else {
			Log.i("Util", "***ACCESSIBILITY IS DISABLED***");
		}

		return false;
	}

	/**
	 * Starts the intent through AppVnApplication.getInstance(). A null intent only logs a warning,
	 * and any exception from startActivity is printed and swallowed.
	 */
	public static void startIntentSafely(String unusedPackageName, Intent intent) {
		if (intent != null) {
			try {
				AppVnApplication.getInstance().startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			Log.w("Util", "cannot get intent for sGP");
		}
	}
}
