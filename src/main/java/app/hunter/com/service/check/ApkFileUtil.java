package app.hunter.com.service.check;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ApkFileUtil {

    public static final long ONE_DAY_MILLIS = 86400000L;
    public static final int INTERVAL_DAYS = 1;
    public static final boolean DEBUG_ENABLED = false;
    /**
     * This is resolved once, when the class loads, from the external storage root at that moment.
     */
    public static final String dataDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";

    // True when the APK with the given name is not present in the app's external files folder.
    public static boolean isApkMissing(String uniqueName) {
        boolean missing = false;
        if (!new File(dataDirectory + "app.hunter.com/files/" + uniqueName + ".apk").exists()) {
            Log.i("Util", "GAF - doesnot exist!");

            missing = true;
        }

        return missing;
    }


}
