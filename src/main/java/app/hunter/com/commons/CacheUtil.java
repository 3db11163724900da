/*
 * Stores app state in several on-disk caches. Java-serialized lists and maps go to app-private
 * files: the downloading and downloaded lists, promote items, promote collections, promote type
 * sizes, and one file per name for content info. Icon names are kept in a JSON map file, script
 * caches are text files whose first line is an access key, and request durations are plain-text
 * number files. Loaders catch I/O and deserialization errors and log or print them instead of
 * rethrowing. The download-list loaders return an empty list on failure, while the promote and
 * content loaders return null. The access key lives in the shared field AppVnApplication.deviceId,
 * which is lazily filled by isCurrentAccessKey or getAccessKey and is checked against the first
 * line of each script cache.
 */
package app.hunter.com.commons;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.display.MenuSection;
import app.hunter.com.model.CacheDownloadItemInfo;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.model.PromoteCollectionItem;
import app.hunter.com.model.PromoteItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheUtil {

	public static final String TAG = "CacheUtil";
	/**
	 * Names passed to openFileOutput/openFileInput, so these files sit in the app's private
	 * storage, not on external storage.
	 */
	private static final String PROMOTE_CACHE_FILE = "hpr";
	private static final String PROMOTE_COLLECTION_CACHE_FILE = "hprci";
	private static final String PROMOTE_TYPE_SIZE_FILE = "hpts";

	/**
	 * Computed once when the class is initialized; the trailing slash lets the constants below be
	 * built by plain concatenation.
	 */
	public static final String SD_ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/";
	public static final String APPVN_DOWNLOAD_DIR = SD_ROOT_PATH
			+ "Appvn/Download/";
	/**
	 * Text file that appendDownloadLink only ever appends to.
	 */
	public static final String DOWNLINKS_FILE = APPVN_DOWNLOAD_DIR
			+ "dlinks.txt";

	/**
	 * Replaces the whole "downloading_cache" file with the given list, because MODE_PRIVATE
	 * truncates it. Errors are only printed, so the caller cannot tell whether the save succeeded.
	 */
	public static void saveDownloadingCache(Context context,
			ArrayList<CacheDownloadItemInfo> mCachedArrayList) {
		ObjectOutputStream oos = null;

		try {
			FileOutputStream fos = context.openFileOutput(
					"downloading_cache", Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(mCachedArrayList);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts from an empty ArrayList that is returned unchanged if the file is missing, corrupt or
	 * unreadable. This lets moveToDownloaded cast the result to ArrayList and iterate it without a
	 * null check. When the file was written by saveDownloadingCache, the read object is that
	 * ArrayList.
	 */
	@SuppressWarnings("unchecked")
	public static List<CacheDownloadItemInfo> loadDownloadingCache(
			Context context) {

		List<CacheDownloadItemInfo> mCacheDownloadItemInfo = new ArrayList<CacheDownloadItemInfo>();
		ObjectInputStream ois = null;
		try {
			FileInputStream fis = context
					.openFileInput("downloading_cache");
			ois = new ObjectInputStream(fis);
			mCacheDownloadItemInfo = (List<CacheDownloadItemInfo>) ois
					.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return mCacheDownloadItemInfo;
	}

	/**
	 * Mirror of loadDownloadingCache for the "downloaded_cache" file, with the same empty-list
	 * fallback.
	 */
	public static List<CacheDownloadItemInfo> loadDownloadedCache(Context context) {

		List<CacheDownloadItemInfo> mCacheDownloadItemInfo = new ArrayList<CacheDownloadItemInfo>();
		ObjectInputStream ois = null;
		try {
			FileInputStream fis = context.openFileInput("downloaded_cache");
			ois = new ObjectInputStream(fis);
			mCacheDownloadItemInfo = (List<CacheDownloadItemInfo>) ois
					.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return mCacheDownloadItemInfo;
	}

	/**
	 * Overwrites "downloaded_cache" with the whole list; the counterpart of loadDownloadedCache.
	 */
	public static void saveDownloadedCache(Context context,
			ArrayList<CacheDownloadItemInfo> mCachedArrayList) {
		ObjectOutputStream oos = null;

		try {
			FileOutputStream fos = context.openFileOutput("downloaded_cache",
					Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(mCachedArrayList);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads both lists, moves the first downloading entry whose file name equals packagename to
	 * the end of the downloaded list, then saves both lists. If nothing matches, both files are
	 * still rewritten with their unchanged contents. A null packagename throws, because equals is
	 * called on it.
	 */
	public static void moveToDownloaded(Context context, String packagename) {
		ArrayList<CacheDownloadItemInfo> mDownloadedAppsCached = (ArrayList<CacheDownloadItemInfo>) CacheUtil
				.loadDownloadedCache(context);
		ArrayList<CacheDownloadItemInfo> mDownloadingAppsCached = (ArrayList<CacheDownloadItemInfo>) CacheUtil
				.loadDownloadingCache(context);
		for (int i = 0; i < mDownloadingAppsCached.size(); i++) {
			if (packagename.equals(mDownloadingAppsCached.get(i)
					.getFile_name())) {
				mDownloadedAppsCached.add(mDownloadingAppsCached.get(i));
				// The loop breaks right after this, because remove shifts later entries down and
				// continuing would skip one.
				mDownloadingAppsCached.remove(i);
				break;
			}
		}
		CacheUtil.saveDownloadingCache(context, mDownloadingAppsCached);
		CacheUtil.saveDownloadedCache(context, mDownloadedAppsCached);
		// reloads the downloaded cache; the result is not used
		((ArrayList<CacheDownloadItemInfo>) CacheUtil
				.loadDownloadedCache(context)).size();
	}

	/**
	 * Counts an entry as present only when store, slug and position all match. Store and slug are
	 * compared with equals called on the argument's values, so those must be non-null. The
	 * downloaded file is re-read from disk on each call.
	 */
	public static boolean isInDownloaded(Context context, CacheDownloadItemInfo cacheDownloadItemInfo) {
		boolean valid = false;
		ArrayList<CacheDownloadItemInfo> mDownloadedAppsCached = (ArrayList<CacheDownloadItemInfo>) CacheUtil
				.loadDownloadedCache(context);
		for (int i = 0; i < mDownloadedAppsCached.size(); i++) {
			if( cacheDownloadItemInfo.getStore().equals(mDownloadedAppsCached.get(i).getStore()) && 
					cacheDownloadItemInfo.getSlug().equals(mDownloadedAppsCached.get(i).getSlug()) && 
					cacheDownloadItemInfo.getPosition() == mDownloadedAppsCached.get(i).getPosition()){
				valid = true;
				break;
			}
		}
		return valid;
	}

	/**
	 * An index equal to or past the end is ignored, and nothing is saved in that case. A negative
	 * index passes the check and then makes ArrayList.remove throw IndexOutOfBoundsException.
	 */
	public static void removeDownloadedAt(int index, Context context) {
		ArrayList<CacheDownloadItemInfo> mDownloadedAppsCached = (ArrayList<CacheDownloadItemInfo>) CacheUtil
				.loadDownloadedCache(context);

		if (mDownloadedAppsCached.size() > index) {
			mDownloadedAppsCached.remove(index);
			CacheUtil.saveDownloadedCache(context, mDownloadedAppsCached);
		}
	}

	/**
	 * Checks only the in-memory collection held by the application object; nothing is read from
	 * disk.
	 */
	public static boolean isListed(String packagename) {
		return AppVnApplication.getClickedDownloadApps().contains(packagename);
	}

	/**
	 * Appends one line of the form good + ": " + url. For example, good "abc" and url "u" give the
	 * line "abc: u". If the file cannot be opened, for example because its directory does not
	 * exist, the message is printed and nothing is written.
	 */
	public static void appendDownloadLink(String good, String url) {
		try
		{
			FileOutputStream fos = new FileOutputStream(DOWNLINKS_FILE, true);
			PrintWriter pw = new PrintWriter(fos);
			pw.println(good + ": " + url);
			pw.close();
		}
		catch (FileNotFoundException e) 
		{
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Prefix for the duration files used by saveCacheDuration and loadCacheDuration.
	 */
	private static final String CACHE_DIR_PREFIX = StorageUtils.CACHE_DIR;

	/**
	 * Records the icon-map entry before starting the download. Because of this, the map can name
	 * an image that does not exist yet, which is why getCachedImagePath checks that the file
	 * exists. The image is named good + ".jpg", matching the name getCachedImagePath rebuilds.
	 */
	public static void downloadImage(Context context, String good, String url,
			String key) {
		String imageName = good + ".jpg";
		putCacheEntry(good, key);
		CacheIconDownloader down = new CacheIconDownloader(context, imageName);
		down.execute(new String[] {url});
	}
	
	public static void putCacheEntry(String good, String key){
		// Takes the text after the last '/'. For example, key "a/b/c" gives "c". A key with no '/'
		// is used whole, because lastIndexOf returns -1 and substring(0) is the full key.
		String gameId = key.substring(
				key.lastIndexOf("/") + 1);
		BufferedReader keysBufferedReader = null;
		JSONObject jsonObj = new JSONObject();
		String keysFileContent;
		try {
			// If the map file does not exist, FileReader throws FileNotFoundException, which the
			// IOException handler catches. Nothing is written in that case, so this method never
			// creates the file.
			keysBufferedReader = new BufferedReader(
					new FileReader(
						StorageUtils.FILE_CHECK_FILE));
			// Each non-empty line replaces jsonObj, so only the last non-empty line of the file
			// counts as the map.
			while ((keysFileContent = keysBufferedReader
					.readLine()) != null) {
				if (!TextUtils
						.isEmpty(keysFileContent))
					jsonObj = new JSONObject(
							keysFileContent);
			}
			// An existing gameId is never overwritten, so the first name recorded for an id wins.
			// When the id is new, the file is rewritten as a single JSON line.
			if (!jsonObj.has(gameId)) {
				jsonObj.put(gameId, good);
				// write back

				FileOutputStream fos = new FileOutputStream(
						StorageUtils.FILE_CHECK_FILE, false);
				PrintWriter pw = new PrintWriter(fos);
				pw.println(jsonObj.toString());
				pw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (keysBufferedReader != null) {
				try {
					keysBufferedReader
							.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 
	 * @param gameId
	 *            slug se tra ve ten file va tu do lay dc local =>
	 *            getCachedImagePath
	 */
	public static String getCacheEntry(String gameId) {
		// Returns "" when the id is absent or the file cannot be read. Each line is parsed as its
		// own JSON object and the scan stops at the first one holding gameId. A blank or malformed
		// line throws JSONException, which ends the scan early with "" unless a match was already
		// found.
		BufferedReader keysBufferedReader = null;
		String value = "";
		try {
			String keysFileContent;
			keysBufferedReader = new BufferedReader(new FileReader(
					StorageUtils.FILE_CHECK_FILE));
			while ((keysFileContent = keysBufferedReader.readLine()) != null) {
				JSONObject jsonObj = new JSONObject(keysFileContent);
				if (jsonObj.has(gameId)) {
					value = jsonObj.getString(gameId);
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (keysBufferedReader != null) {
				try {
					keysBufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return value;
	}

	/**
	 * Returns an absolute path only when the map has a name for gameId and a regular file exists
	 * for it; otherwise it returns "". For example, if gameId "c" maps to "abc", the path checked
	 * is CACHE_ICON_DIR + "abc.jpg".
	 */
	public static String getCachedImagePath(String gameId) {
		String path = "";
		String fileName = CacheUtil.getCacheEntry(gameId);
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(StorageUtils.CACHE_ICON_DIR + fileName
					+ ".jpg");
			if (file.exists() && !file.isDirectory()) {
				path = file.getAbsolutePath();
			}
		}
		return path;
	}

	
	public static String generateAccessKey() {
		return "@access-" + System.currentTimeMillis();
	}

	/**
	 * If no key exists yet, one is created and false is returned. The first check after the field
	 * is empty therefore fails for any key, which makes readCacheFile reject cache files written
	 * under an earlier key. After that, the check is an exact string match, and a null key gives
	 * false.
	 */
	public static boolean isCurrentAccessKey(String key) {

		if (TextUtils.isEmpty(AppVnApplication.deviceId)) {
			AppVnApplication.deviceId = generateAccessKey();
			return false;
		}
		if (AppVnApplication.deviceId.equals(key)) {
			return true;
		}
		return false;
	}

	/**
	 * Fills the shared key the same way isCurrentAccessKey does, so both methods agree on one
	 * value per process once it is set.
	 */
	public static String getAccessKey() {
		if (TextUtils.isEmpty(AppVnApplication.deviceId)) {
			AppVnApplication.deviceId = generateAccessKey();
		}
		return AppVnApplication.deviceId;
	}


	/**
	 * Writes the access key as the first line, followed by content with no trailing newline,
	 * replacing any earlier file. If the script path is empty, nothing is written.
	 */
	public static void writeCacheFile(String content, MenuSection menuSection, String slug) {
		String path = MenuSection.getScriptPath(menuSection,slug);
		if (!TextUtils.isEmpty(path)) {
			try {
				FileOutputStream fos = new FileOutputStream(path,
						false);
				PrintWriter pw = new PrintWriter(fos);
				pw.println(getAccessKey());
				pw.write(content);
				pw.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the path is empty, the file is missing, the key check fails, or the
	 * remaining text is not valid JSON. Otherwise, the lines after the first are joined without
	 * line breaks and parsed as one JSON object.
	 */
	public static JSONObject readCacheFile(boolean checkAccesskey, MenuSection menuSection, String slug) {
		JSONObject obj = null;
		String content = null;
		String path = MenuSection.getScriptPath(menuSection,slug);
		if (!TextUtils.isEmpty(path)) {
			BufferedReader fis = null;
			try {
				int count = 0;
				String line = "";

				fis = new BufferedReader(new FileReader(path));
				StringBuilder sb = new StringBuilder();
				try {

					while ((line = fis.readLine()) != null) {
						// count only marks the first line, which holds the key and is never added
						// to the content.
						if (count == 0) {
							String key = line;
							if (checkAccesskey) {
								if (isCurrentAccessKey(key) == false) {
									TraceLog.verbose("getCache-NOT_OK-key="
											+ key
											+ " || currentKey="
											+ AppVnApplication.deviceId);
									// Breaking here leaves sb empty, so content becomes "" and the
									// method returns null instead of stale data.
									break;
								} else {
									TraceLog.verbose("getCache-OK-key=" + key);
									count++;
									continue;
								}
							} else {
								TraceLog.verbose("getCache-OK-key=" + key);
								count++;
								continue;
							}
						}
						sb.append(line);
					}
					content = sb.toString();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						fis.close();
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(content)) {
			try {
				obj = new JSONObject(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * The file path is the prefix, originURL and reqStr joined with no separator. Any '/' in them
	 * names subdirectories, which must already exist or the write fails and is only logged. The
	 * duration is stored as decimal text, so 300 is written as "300".
	 */
	public static void saveCacheDuration(String originURL, String reqStr,
			long duration) {
		File inputCacheDurationFile = new File(CACHE_DIR_PREFIX + originURL
				+ reqStr);
		try {
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(
					inputCacheDurationFile.getAbsolutePath(), false));

			bufferedWriter.write(String.valueOf(duration));
			bufferedWriter.close();
			Log.i("Util", "DCache" + duration);
		} catch (Exception e) {
			Log.i("Exception", "Exception write cache duration:" + e.toString());
		}
	}

	/**
	 * @return the stored cache duration, or 0 if it is missing, unreadable or below 5
	 */
	public static int loadCacheDuration(String originURL, String reqStr) {
		int duration = 0;
		File inputCacheDurationFile = new File(CACHE_DIR_PREFIX + originURL
				+ reqStr);
		if (inputCacheDurationFile.exists()) {
			InputStream is = null;
			InputStreamReader stream = null;
			BufferedReader reader = null;
			try {
				is = new FileInputStream(
						inputCacheDurationFile.getAbsolutePath());
				stream = new InputStreamReader(is);
				reader = new BufferedReader(stream, 512);
				// Only the first line is read.
				String inputCacheDuration = reader.readLine();
				if (inputCacheDuration != null) {
					try {
						// The value is parsed as an int even though saveCacheDuration writes a
						// long. A stored "3000000000" therefore fails to parse, and 0 is returned.
						// A value of 4 or a negative value also becomes 0.
						duration = Integer.parseInt(inputCacheDuration);
						if (duration < 5) {
							duration = 0;
						}
					} catch (Exception e) {
						Log.i("Util", "cannot read line:" + inputCacheDuration);
					}
				}
			} catch (Exception e) {
				Log.e("Util", "NCache ERROR " + e.getMessage());
			} finally {
				try {
					// Closing stream also closes is, so the later closes act on already-closed
					// streams. Any exception from them is ignored.
					if (stream != null)
						stream.close();
					if (is != null)
						is.close();
					if (reader != null)
						reader.close();
				} catch (Exception e) {

				}
			}
		} else {
			Log.i("Util", "NCache");
		}
		Log.i("Util", "DurationCache:" + duration);
		return duration;
	}

	/**
	 * Caching promote items
	 */
	public static void savePromoteItems(Context context, ArrayList<PromoteItem> promoteItems){
		// Overwrites the promote cache file with the whole list; failures are only logged.
		ObjectOutputStream oos = null;
		try {
			FileOutputStream fos = context.openFileOutput(
					PROMOTE_CACHE_FILE, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(promoteItems);
			Log.i(TAG, "cached hpr");
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFound hpr error");
		} catch (IOException e) {
			Log.e(TAG, "IOException hpr error");
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					Log.e(TAG, "IOException hpr error");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns null, not an empty list, when the file is missing or unreadable, so callers must
	 * null-check the result.
	 */
	public static ArrayList<PromoteItem> loadPromoteItems(Context context){

		ArrayList<PromoteItem> cachedItemInfo = null;
		ObjectInputStream ois = null;
		try {
			FileInputStream fis = context.openFileInput(PROMOTE_CACHE_FILE);
			ois = new ObjectInputStream(fis);
			cachedItemInfo = (ArrayList<PromoteItem>) ois.readObject();
		} catch (FileNotFoundException e) {
			Log.i(TAG, "ItemInfo hpr not available");
		} catch (StreamCorruptedException e) {
			Log.i(TAG, "ItemInfo hpr StreamCorruptedException");
		} catch (IOException e) {
			Log.i(TAG, "ItemInfo hpr IOException");
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "ItemInfo hpr ClassNotFoundException");
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(cachedItemInfo != null){
			Log.i(TAG, "got hpr cachedItemInfo");
		} else {
			Log.i(TAG, "ItemInfo hpr not available!");
		}
		return cachedItemInfo;
	}
	
	/**
	 * Saving content item info
	 */
	public static void saveContentItemInfo(Context context, String pName, ContentItemInfo appCache) {
		// Each pName gets its own private file. openFileOutput throws IllegalArgumentException for
		// a name containing a path separator, and that exception is not caught here.
		ObjectOutputStream oos = null;
		try {
			FileOutputStream fos = context.openFileOutput(
					pName, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(appCache);
			Log.i(TAG, "cachedItemInfo");
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFound error");
		} catch (IOException e) {
			Log.e(TAG, "IOException error");
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					Log.e(TAG, "IOException error");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Also catches any other Exception, such as a ClassCastException when the stored object is not
	 * a ContentItemInfo, and returns null in that case too.
	 */
	public static ContentItemInfo loadContentItemInfo(Context context, String pName){

		ContentItemInfo cachedItemInfo = null;
		Log.i(TAG, pName+"");
		ObjectInputStream ois = null;
		try {
			FileInputStream fis = context.openFileInput(pName);
			ois = new ObjectInputStream(fis);
			cachedItemInfo = (ContentItemInfo) ois.readObject();
		} catch (FileNotFoundException e) {
			Log.i(TAG, "ItemInfo not available");
		} catch (StreamCorruptedException e) {
			Log.i(TAG, "ItemInfo StreamCorruptedException");
		} catch (IOException e) {
			Log.i(TAG, "ItemInfo IOException");
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "ItemInfo ClassNotFoundException");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(cachedItemInfo != null){
			Log.i(TAG, "got cachedItemInfo");
		} else {
			Log.i(TAG, "ItemInfo not available!");
		}
		return cachedItemInfo;
	}

	/**
	 * Overwrites the collections file with the whole list; failures are only logged.
	 */
	public static void savePromoteCollections(Context context, ArrayList<PromoteCollectionItem> promoteItems){
		ObjectOutputStream oos = null;
		try {
			FileOutputStream fos = context.openFileOutput(
					PROMOTE_COLLECTION_CACHE_FILE, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(promoteItems);
			Log.i(TAG, "cached hpr coll");
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFound hpr coll error");
		} catch (IOException e) {
			Log.e(TAG, "IOException hpr coll error");
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					Log.e(TAG, "IOException hpr coll error");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns null on any read failure, like loadPromoteItems.
	 */
	public static ArrayList<PromoteCollectionItem> loadPromoteCollections(Context context){

		ArrayList<PromoteCollectionItem> cachedItemInfo = null;
		ObjectInputStream ois = null;
		try {
			FileInputStream fis = context.openFileInput(PROMOTE_COLLECTION_CACHE_FILE);
			ois = new ObjectInputStream(fis);
			cachedItemInfo = (ArrayList<PromoteCollectionItem>) ois.readObject();
		} catch (FileNotFoundException e) {
			Log.i(TAG, "ItemInfo hpr coll not available");
		} catch (StreamCorruptedException e) {
			Log.i(TAG, "ItemInfo hpr coll StreamCorruptedException");
		} catch (IOException e) {
			Log.i(TAG, "ItemInfo hpr coll IOException");
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "ItemInfo hpr coll ClassNotFoundException");
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(cachedItemInfo != null){
			Log.i(TAG, "got hpr coll cachedItemInfo");
		} else {
			Log.i(TAG, "ItemInfo hpr coll not available!");
		}
		return cachedItemInfo;
	}

	/**
	 * Logs at warning level on success as well as on failure.
	 */
	public static void savePromoteTypeSizes(Context context, HashMap<String, Integer> promoteTypeSizes){
		ObjectOutputStream oos = null;
		try {
			FileOutputStream fos = context.openFileOutput(
					PROMOTE_TYPE_SIZE_FILE, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(promoteTypeSizes);
			Log.w(TAG, "Hpr type size");
		} catch (FileNotFoundException e) {
			Log.w(TAG, "FileNotFound Hpr type size error");
		} catch (IOException e) {
			Log.w(TAG, "IOException Hpr type size error");
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					Log.w(TAG, "IOException Hpr type size error");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns null when the map file is missing or unreadable; an empty stored map comes back as
	 * an empty map.
	 */
	public static HashMap<String, Integer> loadPromoteTypeSizes(Context context){

		HashMap<String, Integer> cachedItemInfo = null;
		ObjectInputStream ois = null;
		try {
			FileInputStream fis = context.openFileInput(PROMOTE_TYPE_SIZE_FILE);
			ois = new ObjectInputStream(fis);
			cachedItemInfo = (HashMap<String, Integer>) ois.readObject();
		} catch (FileNotFoundException e) {
			Log.i(TAG, "Hpr type size not available");
		} catch (StreamCorruptedException e) {
			Log.i(TAG, "Hpr type size StreamCorruptedException");
		} catch (IOException e) {
			Log.i(TAG, "Hpr type size IOException");
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "Hpr type size ClassNotFoundException");
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(cachedItemInfo != null){
			Log.i(TAG, "got Hpr type size");
		} else {
			Log.i(TAG, "Hpr type size not available!");
		}
		return cachedItemInfo;
	}
	
}
