/*
 * Keeps the in-memory state of the download service in two static maps: running transfers by
 * package, and all downloads by id. Every change is mirrored into the shared tables of
 * AppVnApplication. ObserverManager registers a download with add, calls publish as its progress
 * or status changes, and calls remove when it ends; pages read through DownloadHelper. Each map is
 * locked while it is used, and the shared tables are written under the downloads lock.
 */
package app.hunter.com.download;

import android.content.Context;

import app.hunter.com.AppVnApplication;
import app.hunter.com.model.EnqueueDownloadItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the download service (ObserverManager) is downloading right now, for the management pages:
 * the package of each running download and the file it is being written to, and every download
 * the service holds (running, waiting or paused) under its download id.
 *
 * The downloads are also published in AppVnApplication the way the downloading page reads them:
 * downloadDataByPackage / downloadDataById ("current@total@downloadId@status@title@icon@folder"),
 * downloadingPackages / downloadingIds (in the same order) and downloadProgress
 * ("current@total@downloadId@status").
 */
public class DownloadProvider {

	/** Status of a download that is running or waiting for its turn. */
	public static final int STATUS_RUNNING = 192;
	/** Status of a download paused by the user. */
	public static final int STATUS_PAUSED = 193;

	// package name -> path of the file being written
	private static final HashMap<String, String> runningDownloads = new HashMap<String, String>();

	// download id -> download
	private static final HashMap<Integer, Download> downloads = new HashMap<Integer, Download>();
	/**
	 * The last id handed out. Ids start at 1 and only grow, so -1, the default when an intent has
	 * no id, never matches a download.
	 */
	private static int lastDownloadId = 0;

	/**
	 * One download of the service. The transfer thread stops when stopRequested is set; deleteOnStop
	 * tells it the download was cancelled rather than paused.
	 */
	static class Download {
		int id;
		EnqueueDownloadItem item;
		// the key of the download in the page's tables: the item's package, or its file name
		String packageName;
		String title;
		String link;
		String path;
		String cookie;
		String folder;
		long currentBytes;
		// -1 while the size is unknown, as Android's DownloadManager reports it
		long totalBytes = -1;
		int status = STATUS_RUNNING;
		/**
		 * Volatile because the service's command thread sets these flags while the transfer thread
		 * reads them in its copy loop.
		 */
		volatile boolean stopRequested;
		volatile boolean deleteOnStop;
		/**
		 * running and queued are read and written only while holding the download's own lock, by
		 * pause, resume, cancel and the transfer thread.
		 */
		boolean running;
		boolean queued;
	}

	static void onDownloadStarted(String packageName, String path) {
		synchronized (runningDownloads) {
			runningDownloads.put(packageName, path);
		}
	}

	static void onDownloadFinished(String packageName) {
		synchronized (runningDownloads) {
			runningDownloads.remove(packageName);
		}
	}

	/** Registers a new download and lists it on the downloading page. */
	static Download add(Download download) {
		synchronized (downloads) {
			// The pre-increment under the lock gives each download a distinct id; the first id is
			// 1.
			download.id = ++lastDownloadId;
			downloads.put(download.id, download);
		}
		publish(download);
		return download;
	}

	static Download get(long downloadId) {
		synchronized (downloads) {
			// The id is narrowed to int because intents carry it as a long; an unknown id gives
			// null.
			return downloads.get((int) downloadId);
		}
	}

	/** The download of a package (the first one found), or null. */
	static Download findByPackage(String packageName) {
		synchronized (downloads) {
			for (Download download : downloads.values()) {
				if (download.packageName.equals(packageName)) {
					return download;
				}
			}
		}
		return null;
	}

	/** Writes a download's state into the page's tables. */
	static void publish(Download download) {
		String id = String.valueOf(download.id);
		// Example: 500 bytes of an unknown size, for id 3 while running, gives 500@-1@3@192. The
		// data string adds the title, image and folder after that.
		String progress = download.currentBytes + "@" + download.totalBytes + "@" + id + "@" + download.status;
		String data = progress + "@" + download.title + "@" + download.item.getImg() + "@" + download.folder;
		synchronized (downloads) {
			AppVnApplication.downloadProgress.put(download.packageName, progress);
			AppVnApplication.downloadDataByPackage.put(download.packageName, data);
			AppVnApplication.downloadDataById.put(id, data);
			// An id and its package are appended together only on the first publish, so the two
			// lists stay index-aligned and later publishes only refresh the strings.
			if (!AppVnApplication.downloadingIds.contains(id)) {
				AppVnApplication.downloadingIds.add(id);
				AppVnApplication.downloadingPackages.add(download.packageName);
			}
		}
	}

	/** Forgets a finished, failed or cancelled download. */
	static void remove(Download download) {
		String id = String.valueOf(download.id);
		synchronized (downloads) {
			downloads.remove(download.id);
			// Removing at the id's index takes the same position out of both lists, which keeps
			// them aligned.
			int index = AppVnApplication.downloadingIds.indexOf(id);
			if (index >= 0) {
				AppVnApplication.downloadingIds.remove(index);
				AppVnApplication.downloadingPackages.remove(index);
			}
			AppVnApplication.downloadDataById.remove(id);
			// The download is already out of the map here, so the package entries are cleared only
			// when no other download under that package remains.
			if (findByPackage(download.packageName) == null) {
				AppVnApplication.downloadDataByPackage.remove(download.packageName);
				AppVnApplication.downloadProgress.remove(download.packageName);
			}
		}
	}

	/**
	 * Reads the running downloads for a page.
	 */
	public class DownloadHelper {

		public DownloadHelper(Context context) {
		}

		/**
		 * A copy of the running downloads: package name -> path of the file being written.
		 */
		public HashMap<String, String> getDownloadTable() {
			synchronized (runningDownloads) {
				// Returns a copy, so callers can iterate it without holding the lock while the
				// transfer thread adds and removes entries.
				return new HashMap<String, String>(runningDownloads);
			}
		}

		/**
		 * The downloads the service holds, as "packageName@downloadId".
		 */
		public ArrayList<String> getActiveDownloads() {
			ArrayList<String> active = new ArrayList<String>();
			synchronized (downloads) {
				for (Download download : downloads.values()) {
					active.add(download.packageName + "@" + download.id);
				}
			}
			return active;
		}

		/**
		 * Records the size a progress broadcast reported for a download.
		 */
		public void updateDownloadProgress(int downloadId, int totalBytes) {
			Download download = get(downloadId);
			// A size of zero or less is ignored, so a known total is never replaced by an unknown
			// one.
			if (download != null && totalBytes > 0) {
				download.totalBytes = totalBytes;
				publish(download);
			}
		}

		/**
		 * The file a download is written to, or null when there is no such download.
		 */
		public String getFilePath(int downloadId) {
			Download download = get(downloadId);
			return download == null ? null : download.path;
		}

		/**
		 * The files of all downloads not finished yet (running, waiting or paused).
		 */
		public ArrayList<String> getDownloadingPaths() {
			ArrayList<String> paths = new ArrayList<String>();
			synchronized (downloads) {
				for (Download download : downloads.values()) {
					paths.add(download.path);
				}
			}
			return paths;
		}
	}
}
