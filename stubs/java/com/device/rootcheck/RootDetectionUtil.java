// Stand-in for a root detection helper (com.device.rootcheck, not served): reports a device as
// rooted when it was built with test keys, has an su binary in one of the usual places, has a
// known root manager app file, or can find su on its PATH.
package com.device.rootcheck;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public final class RootDetectionUtil {

    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/su/bin/su",
            "/system/su",
            "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup",
            "/system/xbin/mu",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/vendor/bin/su",
            "/cache/su",
            "/data/su",
            "/dev/su"
    };

    private static final String[] ROOT_APP_FILES = {
            "/system/app/Superuser.apk",
            "/system/app/SuperSU.apk",
            "/system/app/SuperSU",
            "/system/etc/init.d/99SuperSUDaemon",
            "/system/xbin/daemonsu"
    };

    private RootDetectionUtil() {
    }

    public static boolean checkRoot() {
        return hasTestKeys() || anyFileExists(SU_PATHS) || anyFileExists(ROOT_APP_FILES)
                || suOnPath();
    }

    private static boolean hasTestKeys() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    private static boolean anyFileExists(String[] paths) {
        for (String path : paths) {
            try {
                if (new File(path).exists()) {
                    return true;
                }
            } catch (SecurityException e) {
                // Not readable: counts as absent.
            }
        }
        return false;
    }

    /** Asks the shell where su is; any answer means there is one on the PATH. */
    private static boolean suOnPath() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/bin/which", "su"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line = reader.readLine();
                return line != null && line.trim().length() > 0;
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
