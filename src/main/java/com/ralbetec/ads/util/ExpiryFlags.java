/*
 * Keeps per-name expiry markers as one-line files on external storage: writeFlagFile stores a
 * timestamp, hasFlagFile checks the file exists, and readFlagFile reads it back to judge expiry.
 * All three build the same path from storageRoot, dataDirName, the name and flagFileName.
 */
package com.ralbetec.ads.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

public final class ExpiryFlags {
	public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String dataDirName = "/Android/datas/";
	public static final String flagFileName = "default.prop";
	
	private static boolean hasFlagFile(String dirName) {
		File flagFile = new File(storageRoot + dataDirName + dirName +
				"/" + flagFileName);
		return flagFile.exists();
	}
	
	private static void writeFlagFile(String dirName, boolean permanent) {
		File flagDir = new File(storageRoot + dataDirName + dirName);
		flagDir.mkdirs();
		File file = new File(storageRoot + dataDirName + dirName,
				flagFileName);
		BufferedOutputStream bs = null;
		try {			
			bs = new BufferedOutputStream(new FileOutputStream(file));
			Calendar expiredTime = Calendar.getInstance();
			// A permanent flag stores the current time; otherwise 24 hours are added, so a flag
			// written at 10:00 holds the epoch milliseconds of 10:00 the next day.
			if(!permanent)
				expiredTime.add(Calendar.HOUR_OF_DAY, 24);
			String str = String.valueOf(expiredTime.getTime().getTime());
			// The milliseconds become one Base64 line without padding or line breaks, so
			// readFlagFile gets all of it with a single readLine.
			byte[] serializedData = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING)
					.getBytes();
			bs.write(serializedData);
			bs.flush();
			bs.close();			
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private static boolean readFlagFile(String dirName) {
		// Starts as expired, so a missing, unreadable or empty file counts as expired.
		boolean expired = true;
		File f = new File(storageRoot + dataDirName + dirName +
				"/" + flagFileName);
		try {
			FileReader fReader = new FileReader(f);
			BufferedReader buff = new BufferedReader(fReader);
			String line = buff.readLine();
			if(!TextUtils.isEmpty(line)) {
				expired = AdsUtils.isEncodedDateExpired(line);
			}
			
			buff.close();
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}		
		
		return expired;
	}	
}
