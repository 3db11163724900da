/*
 * Static helpers for an Android app: date formatting and comparison, version-name comparison,
 * parsing of '@'-separated store strings, ad-provider fallback ordering, and persistence of an
 * encrypted config file. The config file at StorageUtils.SYS_CONFIG_FILE is written by
 * writeDefaultData and saveData as hex text of AES-encrypted JSON. loadDataInfo and loadDataString
 * read it back with the same key and IV. Many methods read or write shared static state on
 * AppVnApplication, such as language, socialToken, loginType, prefs, descriptionFiles and
 * loadingDownloadedFiles. startLoadingDownloadedFiles runs a background scan that fills
 * descriptionFiles, and getNextUnloadedApp depends on that map being filled.
 */
package app.hunter.com.commons;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.display.MainTab;
import app.hunter.com.model.DataInfo;
import app.hunter.com.model.DescriptionDownloadedFile;

import com.ralbetec.facebook.AccessToken;
import com.ralbetec.facebook.GraphRequest;
import com.ralbetec.facebook.GraphResponse;
import com.ralbetec.facebook.HttpMethod;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description :util class
 */
public class SessionManager {

    /**
     * Returns an empty string for 0; any other millisecond value is formatted as day/month/year in
     * the device's default time zone.
     */
    public static String formatDate(long date) {

        if (date == 0L) {
            return "";
        }
        SimpleDateFormat sdf;

        Date d = new Date(Long.valueOf(date));

        // A new formatter is built on each call because SimpleDateFormat is not thread-safe, so
        // one shared instance could corrupt results across threads.
        sdf = new SimpleDateFormat("dd/MM/yyyy");

        return sdf.format(d);
    }

    /**
     * Formats today and parses it back, so both sides are midnight of their day and the time of
     * day is dropped; a date equal to today therefore returns false. A null or unparseable oldDate
     * is caught and also yields false. The default lenient parsing rolls over out-of-range fields,
     * so day 32 becomes the first of the next month.
     */
    public static boolean isDateBeforeToday(String oldDate) {
        boolean isBefore = false;

        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String today = sdf.format(new Date());
        Log.e("today", today);
        try {
            Log.e("theDay", sdf.parse(oldDate).toString() + " boolean : " + sdf.parse(oldDate).before(sdf.parse(today)));

            isBefore = sdf.parse(oldDate).before(sdf.parse(today));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBefore;
    }

    /**
     * Callers use this before touching an activity's UI; a null reference counts as dead just like
     * a finishing one.
     */
    public static boolean isActivityDead(Activity activity) {
        return (activity == null) || activity.isFinishing();
    }

    public static String currentDateTime() {
        //time format : "dd/MM/yyyy HH:mm:ss"
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        return sdf.format(new Date());
    }

    /**
     * Milliseconds since the epoch, written as a decimal string.
     */
    public static String currentTimeString(){
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The file name is joined to the external storage root with "/", so it may name a
     * subdirectory, but that directory must already exist. The writer opens in append mode, so
     * repeated calls add to the end. Any failure, such as a missing permission or directory, is
     * printed and swallowed, and the caller is never told.
     */
    public static void appendToFile(String content, String fileName) {
        String pathToSDcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        String filepath = pathToSDcard + "/" + fileName;

        String contentStr = content;
        try {

            BufferedWriter out = new BufferedWriter(new FileWriter(filepath, true));
            out.write(contentStr);
            out.close();
        } catch (Exception e) {
            System.out.println("Exception " + e.toString());
        }
    }

    public static boolean validateApkFile(File fApp, PackageManager mPackageManager) {
        boolean validateApk = true;
        String appAbsPath = fApp.getAbsolutePath();
        AppUtil.writeLogFile("file size before delete " + fApp.length() + " readable:" + fApp.canRead() + " can execute:" + fApp.canExecute(), "deletedInvalidFile.txt", true);

        PackageInfo mPackageInfo = mPackageManager.getPackageArchiveInfo(appAbsPath, 0);
        try {

            Log.e("minSDK", "MinSDK:" + mPackageInfo.applicationInfo.targetSdkVersion);

            // Pointing sourceDir and publicSourceDir at the archive is what lets the
            // ApplicationInfo load its resources, such as icon and label, from an uninstalled APK.
            mPackageInfo.applicationInfo.sourceDir = appAbsPath;
            mPackageInfo.applicationInfo.publicSourceDir = appAbsPath;
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            Log.e("Delete", "Delete incomplete file");

            if (fApp.length() == 0) {
                fApp.delete();
            }

            validateApk = false;

        }

        return validateApk;
    }

    public static boolean isRootDirExists() {
        return new File(StorageUtils.CONFIG_DIR).exists();
    }

    public static boolean isDataFileExists() {
        return new File(StorageUtils.SYS_CONFIG_FILE).exists();
    }

    /**
     * mkdirs also creates missing parent directories. It returns false when the directory already
     * exists, so a "fail" log does not mean the directory is missing.
     */
    public static void createRootDir() {
        String myDirectory = StorageUtils.CONFIG_DIR;
        File myNewDirectory = new File(myDirectory);
        if (myNewDirectory.mkdirs()) {
            Log.e("CreateRoot", "success");
        } else {
            Log.e("CreateRoot", "fail");
        }
    }

    public static DataInfo loadDataInfo() {

        BufferedReader input = null;
        DataInfo result = null;

        try {

            input = new BufferedReader(new FileReader(StorageUtils.SYS_CONFIG_FILE));

            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = input.readLine()) != null) {
                buffer.append(line);
            }

            String data = buffer.toString();

            // The key and IV must match those used in writeDefaultData and saveData, or decryption
            // of the file fails.
            AesCipher ac = new AesCipher("YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
            String datadecr = new String(ac.decrypt(data));
            JSONObject jdata = new JSONObject(datadecr);

            // The token value is itself ciphertext nested inside the already decrypted JSON, so it
            // goes through the same cipher again.
            String tokenEncr = jdata.getString("token");

            String token = new String(ac.decrypt(tokenEncr));

            // Removes every space in the decrypted token, including any space in its middle, not
            // only at the ends.
            token = token.replace(" ", "");

            result = new DataInfo(token, jdata.getString("exp"), jdata.getInt("gameid"), jdata.getInt("appid"));

            result.setLoadImage(jdata.getBoolean("loadimage"));

            if (jdata.has("social_token")) {
                // social_token and login_type are optional. When one is absent, its setter is not
                // called and DataInfo keeps whatever default it has.
                result.setSocialToken(jdata.getString("social_token").replace(" ", ""));
            } else {
                Log.i("", "hasNoSocialToK");
            }

            if (jdata.has("login_type")) {
                result.setLogin_type(jdata.getInt("login_type"));
            } else {
                Log.i("", "hasNoSocialType");
            }

            result.setLock(jdata.getBoolean("lock"));

            result.setLang(jdata.getString("lang"));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * @description : load the decrypted content of the config file
     * @return the decrypted data, or null if it could not be read
     */
    public static String loadDataString() {
        // Same read and decrypt steps as loadDataInfo, but the decrypted text is returned without
        // being parsed, so malformed JSON still comes back as a string.
        BufferedReader input = null;
        String result = null;
        try {
            input = new BufferedReader(new FileReader(StorageUtils.SYS_CONFIG_FILE));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = input.readLine()) != null) {
                buffer.append(line);
            }

            String data = buffer.toString();

            AesCipher ac = new AesCipher("YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
            String datadecr = new String(ac.decrypt(data));

            result = datadecr;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /* save security infomation */
    public static void resetDataFile() {

        // Overwrites the config file with the default login data and resets the in-memory social
        // token and login type along with it.
        writeDefaultData();
    }

    /**
     * Builds the default login JSON through JsonUtil, using a fixed encrypted uid, the current
     * AppVnApplication.language and login type 3. It then encrypts the whole JSON again and
     * overwrites the config file. The static socialToken and loginType are set to match, so memory
     * and file agree even if the write fails. All failures are printed and swallowed.
     */
    public static void writeDefaultData() {
        try {
            AesCipher ac = new AesCipher("YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
            // The uid is encrypted and hex-encoded before it is placed in the JSON, so the value
            // stored in the file is encrypted twice.
            String uidEncr = AesCipher.toHex(ac.encrypt("168550e975e446ffa0f7fd25aae9b6270527210ba"));
            String response = JsonUtil.buildLoginParams(uidEncr, "2014", "254", "64", true, true, AppVnApplication.language, "", 3);

            AppVnApplication.socialToken = "";

            AppVnApplication.loginType = 3;

            // The hex encoding of the full ciphertext is the single-line text that loadDataInfo
            // and loadDataString read back and decrypt.
            String encrd = AesCipher.toHex(ac.encrypt(response));

            Log.e("encr", "encrd def = " + encrd);

            BufferedWriter fw = null;

            try {
                File file = new File(StorageUtils.SYS_CONFIG_FILE);

                // Passing false truncates the file, so each save replaces the previous config
                // instead of appending to it.
                fw = new BufferedWriter(new FileWriter(file, false));
                fw.write(encrd);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (fw != null) {
                    try {
                        fw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts the given text and replaces the config file with it. loadDataInfo can only use the
     * result if data is JSON with the keys it requires. Failures are printed and swallowed.
     */
    public static void saveData(String data) {
        try {

            AesCipher ac = new AesCipher("YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");

            String encrd = AesCipher.toHex(ac.encrypt(data));

            Log.e("encr", "encrd = " + encrd);

            BufferedWriter fw = null;

            try {
                File file = new File(StorageUtils.SYS_CONFIG_FILE);

                fw = new BufferedWriter(new FileWriter(file, false));
                fw.write(encrd);

                Log.e("CommonUtil", "Save data to disk done!");

            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (fw != null) {
                    try {
                        fw.close();
                    } catch (Exception e) {
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when the new name is higher, -1 when it is lower, and 0 for equal names or any
     * null. Both names are lowercased and cut at the first "mod". Dot-separated parts are then
     * compared as integers from the left, and the first difference decides. For example, "1.2.3"
     * against "1.3" gives parts [1,2,3] and [1,3]: the first parts match and 3 > 2, so it returns
     * 1.
     */
    public static int compareVersionNames(String versionNameOld, String versionnameNew) {
        if (versionNameOld == null || versionnameNew == null) {
            return 0;
        }

        int r = 0;

        String versionName = versionNameOld.toLowerCase(Locale.US);
        String newVersionName = versionnameNew.toLowerCase(Locale.US);

        if (versionName.contains("mod")) {
            Log.e("isNewVersion", "versionName contains mod:" + versionName);

            // Keeps only the text before "mod", so "1.2mod" becomes "1.2", while "1.2-mod" becomes
            // "1.2-" and its last part is no longer an integer.
            versionName = versionName.substring(0, versionName.indexOf("mod"));

            Log.e("isNewVersion", "versionName after substring:" + versionName);
        }
        if (newVersionName.contains("mod")) {
            Log.e("isNewVersion", "newVersionName contains mod:" + newVersionName);

            newVersionName = newVersionName.substring(0, newVersionName.indexOf("mod"));

            Log.e("isNewVersion", "newVersionName after substring:" + newVersionName);
        }

        String sVersionName[] = versionName.split("\\.");
        String sNewVersionName[] = newVersionName.split("\\.");

        // Compare x part
        int minPart = sVersionName.length > sNewVersionName.length ? sNewVersionName.length : sVersionName.length;
        int c = 0;
        for (int i = 0; i < minPart; i++) {
            if (isInteger(sNewVersionName[i]) && isInteger(sVersionName[i])) {
                if (Integer.parseInt(sNewVersionName[i]) > Integer.parseInt(sVersionName[i])) {
                    return 1;
                } else if (Integer.parseInt(sNewVersionName[i]) < Integer.parseInt(sVersionName[i])) {
                    return -1;
                } else {
                    c++;
                    continue;
                }
            } else {
                break;
            }
        }

        // All parts were equal numbers: compare from the start
        if (c == minPart) {
            c = 0;
        }

        // Compare the remaining suffix
        if (c + 1 < minPart) {
            r = newVersionName.substring(c).compareTo(versionName.substring(c));
        }

        return r;
    }

    /**
     * Uses the same normalization as compareVersionNames. When the normalized names are equal,
     * ignoring case, only the version codes decide. For example, "1.2mod" with code 5 against
     * "1.2" with code 7 returns 1. When the names differ, the codes are ignored and the name
     * comparison above is repeated as written.
     */
    public static int compareVersionsWithCode(String versionNameOld, int verCodeOld, String versionnameNew, int newVerCode) {
        if (versionNameOld == null || versionnameNew == null) {
            return 0;
        }

        int r = 0;

        String versionName = versionNameOld.toLowerCase(Locale.US);
        String newVersionName = versionnameNew.toLowerCase(Locale.US);

        if (versionName.contains("mod")) {
            Log.e("isNewVersion", "versionName contains mod:" + versionName);

            versionName = versionName.substring(0, versionName.indexOf("mod"));

            Log.e("isNewVersion", "versionName after substring:" + versionName);
        }
        if (newVersionName.contains("mod")) {
            Log.e("isNewVersion", "newVersionName contains mod:" + newVersionName);

            newVersionName = newVersionName.substring(0, newVersionName.indexOf("mod"));

            Log.e("isNewVersion", "newVersionName after substring:" + newVersionName);
        }

        if (versionName.equalsIgnoreCase(newVersionName)) {

            if (newVerCode > verCodeOld) {
                return 1;
            } else if (newVerCode == verCodeOld) {
                return 0;
            } else {
                return -1;
            }

        } else {
            String sVersionName[] = versionName.split("\\.");
            String sNewVersionName[] = newVersionName.split("\\.");

            // Compare x part
            int minPart = sVersionName.length > sNewVersionName.length ? sNewVersionName.length : sVersionName.length;
            int c = 0;
            for (int i = 0; i < minPart; i++) {
                if (isInteger(sNewVersionName[i]) && isInteger(sVersionName[i])) {
                    if (Integer.parseInt(sNewVersionName[i]) > Integer.parseInt(sVersionName[i])) {
                        return 1;
                    } else if (Integer.parseInt(sNewVersionName[i]) < Integer.parseInt(sVersionName[i])) {
                        return -1;
                    } else {
                        c++;
                        continue;
                    }
                } else {
                    break;
                }
            }

            // All parts were equal numbers: compare from the start
            if (c == minPart) {
                c = 0;
            }

            // Compare the remaining suffix
            if (c + 1 < minPart) {
                r = newVersionName.substring(c).compareTo(versionName.substring(c));
            }

            return r;
        }

    }

    /**
     * True for exactly what Integer.parseInt accepts, including a leading sign such as "-3" or
     * "+3". False for null, the empty string, decimals and values outside int range such as
     * "99999999999".
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    // Store info has the form "name@packageName@link"
    public static String parseStoreName(String storeInfo) {
        String result = null;
        if (TextUtils.isEmpty(storeInfo)) {
            Log.i("parseStoreName", "null value");
        } else {
            // split drops trailing empty strings, so a string made only of '@' characters, such as
            // "@@", gives zero parts. "@pkg" gives ["", "pkg"] and returns an empty name.
            String parts[] = storeInfo.split("@");
            if (parts.length == 0) {
                Log.i("parseStoreName", "length = 0");
            } else {
                result = parts[0];
            }
        }
        return result;
    }

    /**
     * Returns the third '@'-separated field. "a@b@" loses its empty trailing field in split and
     * returns null. For "a@b@c@d", only "c" is returned.
     */
    public static String parseStoreLink(String storeInfo) {
        String result = null;
        if (TextUtils.isEmpty(storeInfo)) {
            Log.i("parseStoreLink", "null value");
        } else {
            String parts[] = storeInfo.split("@");
            if (parts.length < 3) {
                Log.i("parseStoreLink", "length < 3 so return null");
            } else {
                result = parts[2];
            }
        }
        return result;
    }

    /**
     * Returns the second '@'-separated field, so "a@b" yields "b". Null is returned when no second
     * field exists.
     */
    public static String parseStorePackageName(String storeInfo) {
        String result = null;
        if (TextUtils.isEmpty(storeInfo)) {
            Log.i("parseStorePackageName", "null value");
        } else {
            String parts[] = storeInfo.split("@");
            if (parts.length < 2) {
                Log.i("parseStorePackageName", "length = 0 or < 2 so return null");
            } else {
                result = parts[1];
            }
        }
        return result;
    }

    /**
     * Gives GAMES through SHOP the indexes 1 to 7; every other constant maps to 0. Passing null
     * throws NullPointerException, because a switch on a null enum does.
     */
    public static int getTabIndex(MainTab tab) {
        int index;
        switch (tab) {
            case GAMES:
                index = 1;
                break;
            case EBOOKS:
                index = 2;
                break;
            case COMICS:
                index = 3;
                break;
            case FILMS:
                index = 4;
                break;
            case WALLPAPERS:
                index = 5;
                break;
            case RINGTONES:
                index = 6;
                break;
            case SHOP:
                index = 7;
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }

    /**
     * Returns 0, 1 or 2 with equal chance; a new Random is created on each call.
     */
    public static int pickRandomIndex() {
        Random rand = new Random();
        int rd = rand.nextInt(3);// pick randomly between 0,1,2

        Log.i("Util", "rd:" + rd);

        return rd;
    }

    /**
     * For each of the three providers, returns the names of the other two. The configured
     * mediation provider comes first when it is one of them; otherwise a fixed default order is
     * used. For example, MOPUB with mediationName "facebook" gives facebook first, then the
     * remaining name. The list is empty when mediationName is "none" in any case, or for any other
     * enum value. mediationName must be non-null, since equalsIgnoreCase is called on it.
     */
    public static ArrayList<String> getNetworkOrder(AppConstants.AdProvider network) {
        ArrayList<String> adnetworks = new ArrayList<>();

        if (!AppVnApplication.mediationName.equalsIgnoreCase("none")) {
            if (network == AppConstants.AdProvider.FACEBOOK) {
                if (AppVnApplication.mediationName.equalsIgnoreCase("mopub")) {
                    adnetworks.add("mopub");
                    adnetworks.add("heyzap");
                } else {
                    adnetworks.add("heyzap");
                    adnetworks.add("mopub");
                }
            } else if (network == AppConstants.AdProvider.MOPUB) {
                if (AppVnApplication.mediationName.equalsIgnoreCase("facebook")) {
                    adnetworks.add("facebook");
                    adnetworks.add("heyzap");
                } else {
                    adnetworks.add("heyzap");
                    adnetworks.add("facebook");
                }
            } else if (network == AppConstants.AdProvider.HEYZAP) {
                if (AppVnApplication.mediationName.equalsIgnoreCase("mopub")) {
                    adnetworks.add("mopub");
                    adnetworks.add("facebook");
                } else {
                    adnetworks.add("facebook");
                    adnetworks.add("mopub");
                }
            }
        }
        return adnetworks;
    }

    /**
     * Returns true when the availability check succeeds. It also returns true when the check fails
     * but the Play services package is installed in any state, for example outdated or disabled.
     * Returns false only when that package is not installed at all.
     */
    public static boolean hasPlayServices(Context c) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(c) != ConnectionResult.SUCCESS) {
            try {
                PackageInfo info = c.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                Log.i("PSV", "PSV:" + info.versionName);

                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Sends an asynchronous GET for the page's posts using the current access token. The response
     * is only logged, so callers get no data back.
     */
    public static void requestFacebookPosts() {
        /* make the API call */
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/YOUR_PAGE_ID/posts/", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Log.i("Util", response.toString());
            }
        });

        request.executeAsync();
    }

    /**
     * Parse date string to Unix second time with the given format
     *
     * @param format the format used to parse the date string
     * @param date the date string
     * @return unix time at seconds precision, or the current time if parsing fails
     */
    public static long parseToUnixSeconds(SimpleDateFormat format, String date) {
        // The fallback of the current time is computed before parsing, so a null or unparseable
        // date returns now. Integer division drops the milliseconds, so 1500 ms becomes 1 second.
        // The formatter's own time zone applies to the parse.
        long mills = System.currentTimeMillis() / 1000;
        try {
            mills = format.parse(date).getTime();
            mills = mills / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mills;
    }

    /**
     * All three preference conditions must hold. With no saved preferences this returns false,
     * because the first flag defaults to false.
     */
    public static boolean isGpsDownloadEnabled() {
        return AppVnApplication.getPrefs().getBoolean("dlc_gps_avl", false)
                && AppVnApplication.getPrefs().getBoolean("dlc_f_n_dl_m", true)
                && !AppVnApplication.getPrefs().getBoolean("dlc_i_gs_u", false);
    }

    public static boolean isInGplList(String packageName) {
        String gplList = AppVnApplication.getPrefs().getString("gpldlist", "");
        // Wrapping the name in commas makes only whole entries match. For example, in ",a.b,c.d,"
        // the name "a.b" matches but "a" does not. The stored list therefore needs leading and
        // trailing commas, or its first and last entries never match.
        packageName = "," + packageName + ",";

        if (gplList.contains(packageName)) {
            return true;
        }

        return false;
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Returns the first package from the comma-separated preference list that has a scanned APK in
     * descriptionFiles and is not installed. Returns "" otherwise. Until DownloadedFilesTask has
     * filled descriptionFiles, the size check returns "".
     */
    public static String getNextUnloadedApp(Context context) {
        String gplList = AppVnApplication.getPrefs().getString("allappsldlist", "");

        if (TextUtils.isEmpty(gplList) || AppVnApplication.descriptionFiles.size() == 0) {

            Log.i("Util", "apps is empty or des size = 0. " + AppVnApplication.descriptionFiles.size());

            return "";
        }

        String apps[] = gplList.split(",");
        if (apps.length > 0) {
            for (int i = 0; i < apps.length; i++) {
                if (AppVnApplication.descriptionFiles.containsKey(apps[i]) && !AppUtil.isPackageInstalled(context, apps[i])) {
                    return apps[i];
                }
            }
        }
        return "";
    }

    /**
     * Scans the app download directory on a background thread and builds a package-name-to-file
     * map. It holds the activity only through a weak reference, so a running scan does not keep a
     * closed activity alive. The loadingDownloadedFiles flag is set before the scan and cleared
     * after it, which lets startLoadingDownloadedFiles skip starting a second scan.
     */
    private static class DownloadedFilesTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<Activity> activityRef;
        /**
         * Keyed by package name, so two APKs of the same package leave only the one listed later.
         */
        private HashMap<String, DescriptionDownloadedFile> downloadedFiles = new HashMap<String, DescriptionDownloadedFile>();

        public DownloadedFilesTask(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs inside execute() on the calling thread, so the flag is already
            // true when execute returns.
            AppVnApplication.loadingDownloadedFiles = true;

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getDownloadedFilesInfo();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            resetLoadingFlag();
        }

        /**
         * Starts from a fresh map on every run. listFiles returns null when the directory is
         * missing or unreadable, and the early return then leaves the previous descriptionFiles
         * unchanged.
         */
        protected void getDownloadedFilesInfo() {
            downloadedFiles = new HashMap<String, DescriptionDownloadedFile>();

            File svDirectory = new File(StorageUtils.APPS_DOWNLOAD_DIR);
            File[] files = svDirectory.listFiles();
            if (files == null) {
                return;
            }
            // get available files
            for (int count = 0; count < svDirectory.listFiles().length && count < files.length; count++) {
                File f = files[count];

                // Files without a ".apk" or ".APK" ending are skipped; so is every remaining file
                // once the activity has been collected.
                if ((!f.getAbsolutePath().endsWith(".apk") && !f.getAbsolutePath().endsWith(".APK"))
                        || activityRef.get() == null) {
                    Log.w("CommonUtil", "Cannot get files info");
                } else if (f.getAbsolutePath().endsWith(".apk") || f.getAbsolutePath().endsWith(".APK")) {
                    // if it's apk file
                    PackageManager mPackageManager = activityRef.get().getPackageManager();
                    // Returning here ends the whole scan, and the entries published so far remain
                    // in descriptionFiles.
                    if (mPackageManager == null || svDirectory == null) {
                        return;
                    }

                    try {
                        DescriptionDownloadedFile mAppInforSDCard = new DescriptionDownloadedFile();
                        String appAbsPath = f.getAbsolutePath();
                        PackageInfo mPackageInfo = mPackageManager.getPackageArchiveInfo(appAbsPath, 0);
                        Drawable icon = null;
                        String fileTitle = null;
                        String packageName = null;

                        try {
                            mPackageInfo.applicationInfo.sourceDir = appAbsPath;
                            mPackageInfo.applicationInfo.publicSourceDir = appAbsPath;

                        } catch (NullPointerException npe) {

                            npe.printStackTrace();

                            Log.e("GetDownloadedFilesAsync", "GetDownloadedFilesAsync cannot read apk info");

                            continue;
                        }

                        // Get package info
                        icon = mPackageInfo.applicationInfo.loadIcon(mPackageManager);
                        fileTitle = (String) mPackageInfo.applicationInfo.loadLabel(mPackageManager);
                        packageName = mPackageInfo.packageName;

                        mAppInforSDCard.fileTitle = fileTitle;
                        mAppInforSDCard.filePath = appAbsPath;
                        mAppInforSDCard.fileImage = icon;

                        downloadedFiles.put(packageName, mAppInforSDCard);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (downloadedFiles != null) {
                        // The map is published after each APK, not once at the end, so readers on
                        // other threads can see a partly built map while the scan runs.
                        AppVnApplication.descriptionFiles = downloadedFiles;
                    }
                }
            }
        }

        protected void resetLoadingFlag() {
            AppVnApplication.loadingDownloadedFiles = false;
        }
    }

    /**
     * Starts a scan only when none is marked in progress. Called on the UI thread, two calls can't
     * both start one, because onPreExecute sets the flag before execute returns.
     */
    public static void startLoadingDownloadedFiles(Activity activity) {
        if (!AppVnApplication.loadingDownloadedFiles) {
            new DownloadedFilesTask(activity).execute();
        }
    }
}
