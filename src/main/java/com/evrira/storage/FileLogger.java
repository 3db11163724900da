/*
 * Appends one text line per write call to a file on external storage, creating the folder when
 * needed; failures are logged through AppLog and never thrown.
 */
package com.evrira.storage;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends lines to Market/GiftCode/OfferWall_Shop.txt on the external storage, so the user keeps
 * a copy of the card codes bought in the shop.
 */
public final class FileLogger {

    private static final String DIR = "Market/GiftCode";
    private static final String FILE_NAME = "OfferWall_Shop.txt";

    private FileLogger() {
    }

    public static void write(String text) {
        File dir = new File(Environment.getExternalStorageDirectory(), DIR);
        // Goes on only if the folder exists or mkdirs just created it; otherwise the text is
        // dropped after logging.
        if (!dir.exists() && !dir.mkdirs()) {
            AppLog.info("cannot create " + dir.getAbsolutePath());
            return;
        }
        FileWriter writer = null;
        try {
            // true opens in append mode, so earlier codes are kept.
            writer = new FileWriter(new File(dir, FILE_NAME), true);
            writer.write(text);
            writer.write("\n");
        } catch (IOException e) {
            AppLog.info("cannot write gift code log: " + e.getMessage());
        } finally {
            // Closes the writer even after a failed write; a failure in close itself is dropped.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
