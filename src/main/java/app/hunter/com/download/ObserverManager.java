package app.hunter.com.download;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.InstallTask;
import app.hunter.com.commons.NotificationHelper;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.network.RequestManager;
import app.hunter.com.service.download.ApkDownloadTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's download service. Actions:
 * <ul>
 * <li>"DOWNLOAD" + Serializable "DDATA" (EnqueueDownloadItem): downloads the item's link into the
 * download folders, one item after the other, with a notification; a finished APK opens the
 * installer when the notification is tapped;</li>
 * <li>"ggplcommand" + "url", "pkn", "install", "mda": downloads a Google Play APK through
 * service/download/ApkDownloadTask;</li>
 * <li>"igpfcomand" + "path": installs the APK at path through the root shell (InstallTask).</li>
 * </ul>
 */
public class ObserverManager extends Service {
	private static final String TAG = "ObserverManager";

	// a single thread, so queued downloads run one at a time in the order they were sent
	private ExecutorService downloadExecutor;
	private NotificationHelper notifier;
	private int queuedDownloads = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downloadExecutor = Executors.newSingleThreadExecutor();
		notifier = new NotificationHelper(this);
	}

	@Override
	public void onDestroy() {
		downloadExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		Log.i(TAG, "onStartCommand-action=" + action);

		if ("DOWNLOAD".equals(action)) {
			EnqueueDownloadItem item = (EnqueueDownloadItem) intent.getSerializableExtra("DDATA");
			if (item != null && !TextUtils.isEmpty(item.getLink())) {
				enqueue(item);
			}
		} else if ("ggplcommand".equals(action)) {
			// same argument order as ApkDownloadTask: url, install flag, MarketDA cookie, package
			ApkDownloadTask task = new ApkDownloadTask();
			AppVnApplication.pendingApkDownload = task;
			task.execute(intent.getStringExtra("url"), intent.getStringExtra("install"),
					intent.getStringExtra("mda"), intent.getStringExtra("pkn"));
		} else if ("igpfcomand".equals(action)) {
			String path = intent.getStringExtra("path");
			if (!TextUtils.isEmpty(path)) {
				new InstallTask(this).execute(path);
			}
		}

		synchronized (this) {
			if (queuedDownloads == 0) {
				stopSelf(startId);
			}
		}
		return START_NOT_STICKY;
	}

	private synchronized void enqueue(final EnqueueDownloadItem item) {
		queuedDownloads++;
		downloadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				download(item);
				onDownloadDone();
			}
		});
	}

	private synchronized void onDownloadDone() {
		queuedDownloads--;
		if (queuedDownloads <= 0) {
			queuedDownloads = 0;
			stopSelf();
		}
	}

	/**
	 * A Google Play item (GpLinkTask) has no image and carries its MarketDA cookie in the slug; it is
	 * saved as downloadDir/package.apk, where ApkFileUtil looks for it. Everything else goes where
	 * AppUtil.getDownloadPath puts its link (APKs, ebooks, comics, films, OBB files).
	 */
	private void download(EnqueueDownloadItem item) {
		String link = item.getLink();
		String name = TextUtils.isEmpty(item.getName()) ? item.packageName : item.getName();
		String cookie = item.cookie;
		String path;
		try {
			if (TextUtils.isEmpty(item.getImg()) && !TextUtils.isEmpty(item.getSlug())
					&& !item.getSlug().equals(item.packageName)) {
				cookie = item.getSlug();
				path = StorageUtils.downloadDir + item.packageName + ".apk";
			} else {
				path = AppUtil.getDownloadPath(link, item.packageName, item.getExtras());
			}
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "bad download path for " + link);
			return;
		}

		int notificationId = link.hashCode();
		PendingIntent emptyIntent = PendingIntent.getActivity(this, 0, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		notifier.showOngoingNotification(notificationId, name, getString(R.string.downloading),
				getString(R.string.downloading), emptyIntent);
		AppVnApplication.downloadingPackage = item.packageName;
		DownloadProvider.onDownloadStarted(item.packageName, path);

		File file = new File(path);
		boolean done = false;
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(RequestManager.serverUrl(link)).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (!TextUtils.isEmpty(cookie)) {
				connection.addRequestProperty("Cookie", "MarketDA=" + cookie);
			}
			connection.connect();

			InputStream input = new BufferedInputStream(connection.getInputStream());
			OutputStream output = new FileOutputStream(file, false);
			byte data[] = new byte[8192];
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
			connection.disconnect();
			done = true;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		}
		AppVnApplication.downloadingPackage = null;
		DownloadProvider.onDownloadFinished(item.packageName);
		notifier.cancelNotification(notificationId);
		Log.i(TAG, "download " + (done ? "done: " : "failed: ") + path);

		if (done) {
			Intent open = new Intent();
			if (path.endsWith(".apk")) {
				open = new Intent(Intent.ACTION_VIEW);
				open.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, open,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notifier.showCompletedNotification(notificationId, null, name, file.getName(), name, pendingIntent);
		}
	}
}
