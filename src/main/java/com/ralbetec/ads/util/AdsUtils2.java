package com.ralbetec.ads.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.ralbetec.ads.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A collection of miscellaneous static utility methods.
 */
public final class AdsUtils2 {
	/**
	 * Shared root on external storage; per-app files go under storageRoot/<package>, while the
	 * device id file sits directly under storageRoot.
	 */
	private static final String storageRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/.ralbetec/RalbetecAd";
	public static final String authorTag = "Sample: devuser[at]Sample";

	/**
	 * Fallback counter for setUniqueId on older platforms; starts at 1 because 0 is not used as a
	 * generated view id.
	 */
	private static final AtomicInteger nextViewId = new AtomicInteger(1);

	/**
	 * Check if network connected
	 * 
	 * @return boolean
	 */
	@SuppressWarnings("unused")
	private static boolean isNetworkConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (conn.getActiveNetworkInfo() != null && conn
				.getActiveNetworkInfo().isConnected());
	}

	/**
	 * get networkType
	 * 
	 * @return int: networkType
	 */
	public static int getNetworkType(Context context) {
		// Stays -1 when there is no active network.
		int networkType = -1;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = conn.getActiveNetworkInfo();
		if (ni != null) {
			switch (ni.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				networkType = ConnectivityManager.TYPE_WIFI;
				break;
			case ConnectivityManager.TYPE_MOBILE:
				networkType = ConnectivityManager.TYPE_MOBILE;
				break;
			// Every non-Wi-Fi type, such as Ethernet or Bluetooth, is reported as TYPE_MOBILE.
			default:
				networkType = ConnectivityManager.TYPE_MOBILE;
				break;
			}
		}
		return networkType;
	}
	
	/**
	 * Checks whether the app has the specified permission.
	 * 
	 * @param context
	 * @param permissionName Permission to check, the "android.permission." prefix is not required.
	 * @return true if the app has been granted that permission.
	 */
	public static boolean hasPermission(Context context, String permissionName) {
		// The prefix is always prepended, so callers pass only the short name, e.g. "INTERNET".
		return context.checkCallingOrSelfPermission("android.permission." + permissionName) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Checks if the specified package is installed.
	 * 
	 * @param context
	 * @param packageName
	 * @return true if the package is installed
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {

		boolean installed = false;
		PackageManager pkgMan = context.getPackageManager();
		try {
			pkgMan.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;

		} catch (PackageManager.NameNotFoundException e) {
			installed = false;

		}
		return installed;
	}

	/**
	 * md5.
	 * 
	 * @param value
	 * @return MD5 hash value of a string
	 */
	@SuppressWarnings("unused")
	private static String md5(String value) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			md.update(value.getBytes());
			byte[] digest = md.digest(); // digest value

			StringBuffer hexString = new StringBuffer();
			// convert digest value to a hex string
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending; the loop then pads
				// single digits, e.g. 0x0a gives "0a".
				String hex = Integer.toHexString(0xFF & digest[i]);
				while (hex.length() < 2)
					hex = "0" + hex;
				hexString.append(hex);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String getAppPackageName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package should always resolve, so failure is treated as unrecoverable.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private static int getAppVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * getApiKey.
	 * 
	 * @param context
	 * @return String
	 */
	public static String getApiKey(Context context) {
		String key = null;
		try {
			Bundle bundle = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// The key comes from the manifest meta-data entry "com.ralbetec.apiKey"; a missing entry
			// is a hard failure instead of a null return.
			key = bundle.getString("com.ralbetec.apiKey");
			if (key == null) {
				throw new RuntimeException(
						"Adsota API key not set. Please set it");
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Adsota API key not set. Please set it");
		}
		return key;
	}

	/**
	 * convert from DP to pixels.
	 * 
	 * @param dp
	 * @param context
	 * @return float
	 */
	public static float dpToPx(float dp, Context context) {
		// densityDpi / 160 is the scale against the mdpi baseline, e.g. 480 dpi gives 3.0, so 10
		// dp becomes 30 px.
		return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}

	/**
	 * convert from pixels to DP.
	 * 
	 * @param pixel
	 * @param context
	 * @return float
	 */
	@SuppressWarnings("unused")
	private static float pxToDp(float pixel, Context context) {
		return pixel / (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}

	public static boolean isLargeScreen(Context context) {
		// Screen size values are ordered, so ">= LARGE" also accepts xlarge screens.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * get Orientation.
	 * 
	 * @param context
	 * @return int
	 */
	public static int getOrientation(Context context) {
		// if device orientation is landscape return 1
		// else return 0 for portrait
		return ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 1 : 0);
	}

	/**
	 * Checks if the file is cached.
	 * 
	 * @param fileName Name of the file inside the app directory.
	 * @return true if the file has been cached, false otherwise.
	 */
	public static boolean isFileCached(Context context, String fileName) {
		StringBuffer sb = new StringBuffer();
		sb.append(storageRoot + "/");
		sb.append(getAppPackageName(context) + "/");

		// This path must match getAppDir: storageRoot/<package>/<fileName>.
		return new File(sb.toString().concat(fileName)).exists();
	}

	public static File getAppDir(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(storageRoot + "/");
		sb.append(getAppPackageName(context));

		File dir = new File(sb.toString());
		if (!dir.exists()) {
			// Missing parent directories are created too; the result of mkdirs is not checked, so
			// the returned directory may still not exist.
			dir.mkdirs();
		}
		return dir;
	}

	private static InputStream openKeyStore(Context context) {
		return context.getResources().openRawResource(R.raw.asvnkeystore);
	}

	/**
	 * Method readFile.
	 * 
	 * @param file
	 * @return String
	 */
	private static String readFile(File file) {
		StringBuilder data = new StringBuilder();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			String s;
			// readLine strips line endings, so each line gets a '\n' appended, including the last.
			while ((s = br.readLine()) != null) {
				data.append(s);
				data.append('\n');
			}
		} catch (IOException e) {
		}
		return data.toString();
	}

	/**
	 * Generates a random alphanumeric string.
	 * @param len
	 * @return the random string
	 */
	public static String randomString(int len) {
		String DATA = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		Random rng = new Random();
		// len 0 gives an empty string; a negative len makes the StringBuilder constructor throw.
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			sb.append(DATA.charAt(rng.nextInt(DATA.length())));
		}

		return sb.toString();
	}

	/**
	 * sign.
	 * 
	 * @param text
	 * @param privateKey
	 * @return String
	 */
	public static String sign(String text, PrivateKey privateKey) {
		String res = "";
		byte[] signature = null;

		// A null key is logged and yields an empty string instead of throwing.
		if (privateKey == null) {
			Log.e("UTIL", "Util:privateKey is NULL");
			res = "";
		} else {
			try {
				Signature signatureAlgorithm = Signature
						.getInstance("SHA256withRSA");
				signatureAlgorithm.initSign(privateKey);
				signatureAlgorithm.update(text.getBytes());
				signature = signatureAlgorithm.sign();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (SignatureException e) {
				e.printStackTrace();
			}
			// NO_WRAP keeps the Base64 signature on one line with no trailing newline.
			if (signature != null)
				res = new String(Base64.encode(signature, Base64.NO_WRAP));
		}

		return res;
	}

	/**
	 * Generates a random id followed by a three-digit suffix computed from
	 * some of its characters.
	 * 
	 * @return String: the generated id
	 */
	public static String generateId() {
		String rndString = randomString(20);
		// Every character of DATA lies between '0' (48) and 'z' (122), so the value is always
		// between 48+48+48-122 = 22 and 122+122+122-48 = 318, giving a three-digit suffix.
		// Example: chars a, b, f, g at indices 0, 1, 5, 6 give 97+98+103-102 = 196, so the id ends
		// in "196".
		int aValue = rndString.charAt(0) + rndString.charAt(1)
				+ rndString.charAt(6) - rndString.charAt(5);
		if (aValue < 0)
			rndString += "000";
		else if (aValue >= 0 && aValue < 10)
			rndString += "00" + aValue;
		else if (aValue >= 10 && aValue < 100)
			rndString += "0" + aValue;
		else
			rndString += aValue;

		return rndString;
	}

	/**
	 * checkStoredId
	 * 
	 * @param context
	 * @return boolean: true if the id file exists, false otherwise.
	 */
	public static boolean hasStoredId(Context context) {
		// The file name depends only on authorTag and ANDROID_ID, so it is independent of the
		// calling app's package.
		return new File(storageRoot.concat("/").concat(getDeviceHash(context)))
				.exists();
	}

	/**
	 * Writes the id into the device's id file.
	 * 
	 * @param context
	 * @param reId
	 * @return the id file
	 */
	public static File writeStoredId(Context context, String reId) {
		File f = new File(storageRoot.concat("/").concat(
				getDeviceHash(context)));
		try {
			f.createNewFile();
			// The file is overwritten, not appended; on an IOException the file is still returned.
			FileWriter writer = new FileWriter(f);
			writer.write(reId);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}
	
	/**
	 * Reads the stored id from the device's id file.
	 * @param context
	 * @return String: the stored id
	 */
	@SuppressWarnings("unused")
	private static String readStoredId(Context context) {
		return readFile(new File(storageRoot.concat("/").concat(
				getDeviceHash(context))));
	}
	
	/**
	 * Hash device as its unique Id
	 * 
	 * @param context
	 * @return String: a hash string of the device
	 */
	private static String getDeviceHash(Context context) {
		String uniqueId = "";
		String deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// Hex is formatted by adding 0x100 and dropping the first digit, so each byte becomes
			// exactly two digits, e.g. 0x0a becomes "10a" and then "0a".
			byte[] hashArray = digest.digest(authorTag.getBytes("UTF-8"));

			// convert the byte to hex format
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < hashArray.length; i++) {
				sb.append(Integer.toString((hashArray[i] & 0xff) + 0x100, 16)
						.substring(1));
			}
			// The first 32 hex chars (16 bytes) of the SHA-256 form prefix P; the input to the
			// next hash is P + P + ANDROID_ID + P.
			uniqueId = sb.toString().substring(0, 32);
			uniqueId = uniqueId.concat(uniqueId.concat(deviceId).concat(
					uniqueId));

			digest = MessageDigest.getInstance("SHA-1");
			hashArray = digest.digest(uniqueId.getBytes("UTF-8"));

			// convert the byte to hex format
			sb = new StringBuffer();
			for (int i = 0; i < hashArray.length; i++) {
				sb.append(Integer.toString((hashArray[i] & 0xff) + 0x100, 16)
						.substring(1));
			}

			// The final value is a 40-character SHA-1 hex string.
			uniqueId = sb.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return uniqueId;
	}
	
	//----------------------------------------------------------- Android compatible functions
	
	/**
	 * Sets a generated id in a view.
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
    public static void setUniqueId(View view) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			while (true) {
			    final int result = nextViewId.get();
			    int newValue = result + 1;
			    // The value stays at or below 0x00FFFFFF so generated ids do not clash with
			    // resource ids, which use higher bits; it wraps to 1 because 0 is not a valid
			    // generated id.
			    if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
			    // The compare-and-set loop retries if another thread advanced the counter first,
			    // so two views never receive the same value concurrently.
			    if (nextViewId.compareAndSet(result, newValue)) {
			    	view.setId(result);
			    	break;
			    }
			}
		} else {
			view.setId(View.generateViewId());
		}
    }
	
	/**
	 * Sets the background of a view.
	 */
	@SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			view.setBackground(drawable);
		else
			view.setBackgroundDrawable(drawable);
	}
	
	
	/**
	 * Fetches the Google Ad Id and stores it in the preferences.
	 * 
	 * @param context
	 */
	public static void fetchAdvertisingId(final Context context) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... arg0) {
				// The advertising-id lookup blocks, so it runs off the main thread.
				return fetchAdIdInBackground();
			}
			
			@Override
			protected void onPostExecute(String adId) {
				// Runs on the main thread after the background work finishes.
				onAdIdReady(adId);
			}
			
			private String fetchAdIdInBackground() {
				String adId = null;
				boolean isPlayServiceAvailable = false;
				try {
					// Reflection avoids a compile-time dependency on Google Play services.
					Class<?> infoClass = Class
							.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
					Class<?> adClientClass = Class
							.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");

					isPlayServiceAvailable = infoClass != null
							&& adClientClass != null;

					Method getAdInfoMethod = adClientClass.getMethod(
							"getAdvertisingIdInfo", Context.class);

					Method getIdMethod = infoClass.getMethod("getId");
					Object adInfoObject = getAdInfoMethod
							.invoke(null, context);

					adId = (String) getIdMethod.invoke(infoClass
							.cast(adInfoObject));
				} catch (Exception e) {
					Log.w("Adsota",
							"There is no Google Play service lib in application. Loaded:"
									+ isPlayServiceAvailable + ",message:"
									+ e.getMessage());

					// the Play services classes could not be loaded, so the
					// SDK is not configured correctly
					if (!isPlayServiceAvailable) {
						throw new RuntimeException(
								"Insufficient configuration for Adsota. Read more "
										+ "setting up Google Analytics at https://docs.example/android-sdk .");
					}
				}
				return adId;
			}
			
			private void onAdIdReady(String adId) {
				// A null id leaves the stored preference unchanged.
				if (adId != null) {
					AdPreferences.getInstance().initialize(context).setGgAdsId(adId);
				}
			}
			
		}.execute();

	}
}
