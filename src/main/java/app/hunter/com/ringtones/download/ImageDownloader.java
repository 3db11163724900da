package app.hunter.com.ringtones.download;

import android.content.Context;
import android.util.Log;

import app.hunter.com.network.ApkDownloadTask;
import app.hunter.com.network.DownloadCallback;
import app.hunter.com.ringtones.json.AppUtils;
import app.hunter.com.wallpapers.utils.DeviceUtils;

import java.io.File;

/**
 * Despite the name, downloads the APK of a banner's app: silently, in the background, into
 * StorageUtils.APPS_DOWNLOAD_DIR (ApkDownloadTask), and then installs it, through the root
 * installer on a rooted device - what the banner does itself when the APK is already there.
 */
public class ImageDownloader extends ApkDownloadTask {
	private static final String TAG = "ImageDownloader";

	/**
	 * @param requestId the caller's number for this download, in the log lines
	 */
	public ImageDownloader(final Context context, final int requestId) {
		super(context, null);
		setSilent(true);
		setListener(new DownloadCallback() {
			@Override
			public void onProgress(int percent) {
			}

			@Override
			public void onError() {
				Log.e(TAG, requestId + ": download failed");
			}

			@Override
			public void onComplete(String apkFile) {
				Log.i(TAG, requestId + ": downloaded " + apkFile);
				File file = new File(apkFile);
				if (DeviceUtils.isRooted()) {
					AppUtils.runFileTask(context, file);
				} else {
					AppUtils.installApk(context, file);
				}
			}

			@Override
			public void onCancelled() {
			}
		});
	}
}
