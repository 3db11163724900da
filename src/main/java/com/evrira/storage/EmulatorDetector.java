/*
 * Answers one question, whether the app runs on an emulator, by checking Build properties first
 * and then looking for the paths in QEMU_FILES; any single match is enough. The result is worked
 * out fresh on each call, nothing is cached.
 */
package com.evrira.storage;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the app runs on an emulator, from the usual signs: build properties of the SDK,
 * Genymotion and other emulator images, and the files the QEMU-based emulator puts on the device.
 */
public final class EmulatorDetector {

    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd"
    };

    private EmulatorDetector() {
    }

    public static boolean isEmulator() {
        // The Build checks are plain string tests, so they run before the file lookups, which
        // touch the file system.
        return hasEmulatorBuild() || hasEmulatorFiles();
    }

    private static boolean hasEmulatorBuild() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String manufacturer = lower(Build.MANUFACTURER);
        String brand = lower(Build.BRAND);
        String device = lower(Build.DEVICE);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);

        // Any one test is enough, except that a generic brand counts only together with a device
        // name that also starts with generic.
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("vbox")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || manufacturer.contains("genymotion")
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || product.equals("google_sdk")
                || product.equals("sdk")
                || product.startsWith("sdk_")
                || product.contains("vbox86p")
                || product.contains("emulator")
                || product.contains("simulator")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || hardware.contains("vbox86");
    }

    private static boolean hasEmulatorFiles() {
        for (String path : QEMU_FILES) {
            if (new File(path).exists())
                return true;
        }
        return false;
    }

    /**
     * Build fields can be null, so null becomes "" and every test then reads false for it instead
     * of throwing.
     */
    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase();
    }
}
