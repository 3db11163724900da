/*
 * Supplies device identifiers with an empty-string fallback instead of null: a per-installation id
 * kept in a file and cached in memory, plus the Android ID, the build serial and the telephony
 * device id.
 */
package app.hunter.com.commons;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdUtil {

    private static final String installationFileName = "INSTALLATION";
    private static String cachedId = null;

    /**
     * Synchronized, so concurrent first calls create and read the file only once; later calls
     * return the cached value, and IO failures are rethrown as RuntimeException.
     */
    public synchronized static String getInstallationId(Context context) {
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(), DeviceIdUtil.installationFileName);
            try {
                if (!installation.exists()) writeInstallationId(context, installation);
                cachedId = readFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        if (cachedId == null)
            cachedId = "";
        Log.e("getDeviceId", "getDeviceId for tablet:" + cachedId);
        return cachedId;
    }

    private static String readFile(File aFile) throws IOException {
        RandomAccessFile f = new RandomAccessFile(aFile, "r");
        // Reads the whole file into one byte array sized from its length and decodes it in the
        // default charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationId(Context context, File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String ss = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The stored id is ANDROID_ID, a hyphen and a random UUID; string concatenation writes a
        // null ANDROID_ID as the text null.
        ss += "-" + UUID.randomUUID().toString();
        out.write(ss.getBytes());
        out.close();
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    public static String getSerial() {
        String serial = Build.SERIAL;
        if (serial == null) {
            return "";
        }
        return serial;
    }

    public static String getImei(Context context) {
        // "unknown" is returned only for a null context; a NullPointerException while reaching the
        // telephony service, or a null id, gives an empty string.
        String deviceId = "unknown";
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
            } catch (NullPointerException e) {
                deviceId = null;
                e.printStackTrace();
            }
            if (deviceId == null) {
                deviceId = "";
            }
        }
        return deviceId;
    }
}
