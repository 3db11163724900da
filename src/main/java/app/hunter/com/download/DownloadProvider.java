package app.hunter.com.download;

import android.content.Context;

import java.util.HashMap;

/**
 * What the download service (ObserverManager) is downloading right now, for the management pages:
 * the package of each running download and the file it is being written to.
 */
public class DownloadProvider {

	// package name -> path of the file being written
	private static final HashMap<String, String> runningDownloads = new HashMap<String, String>();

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
				return new HashMap<String, String>(runningDownloads);
			}
		}
	}
}
