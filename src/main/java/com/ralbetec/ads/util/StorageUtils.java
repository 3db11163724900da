/*
 * Helpers for external storage: a usability check that it is mounted with at least 10 MB free,
 * plus file tasks under a hidden game data folder, such as creating directories, writing a
 * per-package session file, reading a file as text, decoding a bitmap, formatting byte counts and
 * deleting trees. writeSessionFile writes only when all storage checks pass.
 */
package com.ralbetec.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public final class StorageUtils {
	public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	public static final String gameDataPath = rootPath + ".RalbetecGameSDK/data/";
	public static final String sessionPathFormat = rootPath + "RalbetecSDK/data/%1$s.data/session.sdk";
	public static final String dataFileName = "aks9xasdn0859asd.dat";
	/**
	 * 10 MB in bytes; with less free space hasEnoughSpace reports false.
	 */
	private static final long MIN_FREE_SPACE = 10 * 1024 * 1024;

	private static boolean canUseStorage() {
		return isStorageMounted() && isMediaMounted() && hasEnoughSpace();
	}

	private static boolean isMediaMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private static long getAvailableBytes() {
		String storageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		long availableSpace = 0L;
		try {
			StatFs stat = new StatFs(storageDirectory);
			// Both factors are cast to long before multiplying so large volumes do not overflow
			// int; a StatFs failure leaves the result at 0, which fails the space check.
			availableSpace = (long) stat.getAvailableBlocks()
					* (long) stat.getBlockSize();
		} catch (RuntimeException ex) {
		}
		return availableSpace;
	}

	private static boolean hasEnoughSpace() {
		return getAvailableBytes() >= MIN_FREE_SPACE;
	}

	private static boolean isStorageMounted() {
		String storageState = Environment.getExternalStorageState();
		return storageState.equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isStorageUsable() {
		return isStorageMounted() && hasEnoughSpace() && isMediaMounted();
	}

	private static void ensureDirectory(String dirPath) {
		File dir = new File(gameDataPath + dirPath);
		if (dir.exists() == false || dir.isDirectory() == false) {
			dir.mkdirs();
		}
	}

	private static Bitmap decodeBitmap(String path) {
		Bitmap bitmap = null;
		try {
			FileInputStream fileis = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(fileis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private static String formatSize(long size) {
		// Picks the largest unit with a nonzero whole count: 3,500,000 bytes gives 3.34MB with up
		// to two decimals, 5,000 gives 4KB by integer division, and 500 gives 500B.
		if(size / (1024 * 1024) > 0) { // MB
			DecimalFormat format = new DecimalFormat("#.##");
			return format.format(size / (1024 * 1024.0f)) + "MB";
		} else if(size / 1024 > 0) { // KB
			return "" + (size / 1024) + "KB";
		} else { // bytes
			return size + "B";
		}
	}
	
	private static boolean deleteRecursive(File path) {
		boolean success = true;
		if(path.exists() == false) {
			Log.e(null, "File does not exist.");
			success = false;
		} else {
			if(path.isDirectory()) {
				File[] files = path.listFiles();
				// Children are deleted first because File.delete only removes an empty directory;
				// results are ANDed, so one failure marks the whole call failed while the
				// remaining entries are still tried.
				for(File file : files)
					success &= deleteRecursive(file);
				success &= path.delete();
			}

			// A directory handled above is no longer a file, whether it was deleted or not, so
			// each path is deleted at most once.
			if(path.isFile())
				success &= path.delete();
			if(success == false)
				Log.e(null, "Delete failed;");
		}
		return success;
	}
	
	private static void writeSessionFile(Context context, String fileContent,
			String sessionFileName) {
		if(canUseStorage()) {
			File dir = new File(gameDataPath + context.getPackageName());
			if(!dir.exists())
				dir.mkdirs();
			// The file sits in a folder named after the calling app's package, so each app using
			// this code keeps its own session file.
			File datFile = new File(gameDataPath + context.getPackageName(), sessionFileName);
			FileWriter sessionFileWriter = null;
			try {
				sessionFileWriter = new FileWriter(datFile);
				sessionFileWriter.write(fileContent);
				sessionFileWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static String readStream(InputStream inputStream) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder builder = new StringBuilder();
		String line = "";
		while ((line = reader.readLine()) != null) {
			// readLine strips line endings and they are not re-added, so lines are joined with
			// nothing between them.
			builder.append(line);
		}
		return builder.toString();
	}

	private static String readFileText(String fileName) throws Exception {
		String contents = "";
		File file = new File(fileName);
		// A missing file yields an empty string rather than an exception.
		if (file.exists() == false)
			return "";
		FileInputStream fileis = new FileInputStream(file);
		contents = readStream(fileis);
		fileis.close();
		return contents;
	}

	private static boolean fileExists(String fileName) {
		File fileInput = new File(fileName);
		return fileInput.exists();
	}
}
