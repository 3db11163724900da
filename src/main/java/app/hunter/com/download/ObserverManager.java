/*
 * Runs the app's downloads as a started service. onStartCommand decodes each intent. prepare
 * builds a download, DownloadProvider registers it, and download runs it on a single background
 * thread, one at a time. download copies the HTTP stream to disk and reports progress through
 * broadcasts and the shared tables. Pause, resume and cancel only set flags on the Download under
 * its lock. The transfer thread sees those flags between reads and decides at its end whether to
 * keep, delete or requeue the file. queuedDownloads counts pending work, and the service stops
 * itself when that count reaches zero.
 */
package app.hunter.com.download;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.InstallTask;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.NotificationHelper;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.network.ApiManager;
import app.hunter.com.network.RequestManager;
import app.hunter.com.service.download.ApkDownloadTask;

import com.volley.Response;
import com.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's download service. Actions:
 * <ul>
 * <li>"DOWNLOAD" + Serializable "DDATA" (EnqueueDownloadItem): downloads the item's link into the
 * download folders, one item after the other, with a notification; a finished APK opens the
 * installer when the notification is tapped. While it runs it broadcasts "download_progressing"
 * ("packagename", "title", "progress", "max"), then "download_complete" or
 * "download_fail_or_cancel" ("packagename");</li>
 * <li>"DDATAL_action" + Serializable "DDATAL" (a list of EnqueueDownloadItem): each as "DOWNLOAD";</li>
 * <li>no action + "LIST_ID" (ChapterDialog's "id@name" versions of "SLUG"): their links are asked
 * for, then each is downloaded as "DOWNLOAD";</li>
 * <li>"DOWNLOAD_PAUSE" + long "download_id": stops the running transfer and keeps the partial
 * file (status 193);</li>
 * <li>"DOWNLOAD_RESUME" + long "download_id": queues a paused download again; it continues from
 * the end of the partial file with a Range request;</li>
 * <li>"DOWNLOAD_CANCEL" + long "download_id" (or "package_id" when no id is known): stops the
 * download and deletes its file;</li>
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
	/**
	 * Counts pending downloads and link requests; it is guarded by this service's lock, and the
	 * service stops when it reaches zero.
	 */
	private int queuedDownloads = 0;

	/** Snapshot of DownloadHelper.getActiveDownloads ("packageName@downloadId") for the downloading page. */
	public static ArrayList<String> activeDownloads;
	/** True while a transfer is running. */
	public static volatile boolean executingDownload;
	public static DownloadProvider.DownloadHelper downloadHelper;

	/** Makes downloadHelper ready for the pages that read the downloads. */
	public static void initialize(Context context) {
		if (downloadHelper == null) {
			// DownloadHelper is an inner class, so a throwaway DownloadProvider instance serves as
			// its outer object.
			downloadHelper = new DownloadProvider().new DownloadHelper(context);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downloadExecutor = Executors.newSingleThreadExecutor();
		notifier = new NotificationHelper(this);
		initialize(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		downloadExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent leaves action null, which matches no branch, so only the stop check below
		// runs.
		String action = intent == null ? null : intent.getAction();
		Log.i(TAG, "onStartCommand-action=" + action);

		if ("DOWNLOAD".equals(action)) {
			queue((EnqueueDownloadItem) intent.getSerializableExtra("DDATA"));
		} else if ("DDATAL_action".equals(action)) {
			for (EnqueueDownloadItem item : (ArrayList<EnqueueDownloadItem>) intent.getSerializableExtra("DDATAL")) {
				queue(item);
			}
		} else if (action == null && intent != null && intent.hasExtra("LIST_ID")) {
			requestLinks(intent);
		} else if ("DOWNLOAD_PAUSE".equals(action)) {
			// A missing download_id becomes -1, which DownloadProvider never hands out, so pause
			// and resume get null and return.
			pause(DownloadProvider.get(intent.getLongExtra("download_id", -1)));
		} else if ("DOWNLOAD_RESUME".equals(action)) {
			resume(DownloadProvider.get(intent.getLongExtra("download_id", -1)));
		} else if ("DOWNLOAD_CANCEL".equals(action)) {
			DownloadProvider.Download download = DownloadProvider.get(intent.getLongExtra("download_id", -1));
			// Falls back to the package when the id is unknown; the first download found for that
			// package is cancelled.
			if (download == null && intent.getStringExtra("package_id") != null) {
				download = DownloadProvider.findByPackage(intent.getStringExtra("package_id"));
			}
			cancel(download);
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
			// Stops only when nothing is counted. stopSelf with startId does nothing if a newer
			// start request has arrived since.
			if (queuedDownloads == 0) {
				stopSelf(startId);
			}
		}
		// Not sticky: if the process is killed the service is not restarted with a null intent,
		// and the in-memory queue is lost.
		return START_NOT_STICKY;
	}

	private void queue(EnqueueDownloadItem item) {
		// Items without a link are dropped, and prepare returns null for a link with no usable
		// path.
		if (item != null && !TextUtils.isEmpty(item.getLink())) {
			DownloadProvider.Download download = prepare(item);
			if (download != null) {
				enqueue(DownloadProvider.add(download));
			}
		}
	}

	/**
	 * ChapterDialog's versions ("LIST_ID": "id@name", with "SLUG", "TITLE", "AVATAR"): their links
	 * come from content/download_multi_version, then each is queued as "DOWNLOAD" queues one.
	 */
	private synchronized void requestLinks(Intent intent) {
		final String slug = intent.getStringExtra("SLUG"), title = intent.getStringExtra("TITLE"), avatar = intent.getStringExtra("AVATAR");
		String ids = "";
		for (String version : (ArrayList<String>) intent.getSerializableExtra("LIST_ID")) {
			// Keeps the part of each version before the @, so 12@v1 and 15@v2 give the ids 12,15.
			ids += (ids.isEmpty() ? "" : ",") + version.split("@")[0];
		}
		// Counted before the request so the service does not stop while it waits; both listeners
		// call onDownloadDone to balance this.
		queuedDownloads++;
		ApiManager.getInstance().init(this, "apiKey").downloadMultiVersion(slug, ids, slug, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, String tag) {
				try {
					if (response.getBoolean("status")) {
						JSONArray links = response.getJSONObject("data").getJSONArray("download_link");
						for (int i = 0; i < links.length(); i++) {
							// queue raises the counter for each link before onDownloadDone below
							// releases the request's own count, so the service keeps running.
							queue(JsonUtil.buildDownloadItem(links.getJSONObject(i), title, slug, avatar, ""));
						}
					} else {
						AppVnApplication.showToast(response.getString("message"), AppVnApplication.MessageType.WARNING);
					}
				} catch (JSONException e) {
					Log.e(TAG, "download links: " + e);
				}
				onDownloadDone();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				AppVnApplication.showToastResource(R.string.error_occurs, AppVnApplication.MessageType.WARNING);
				onDownloadDone();
			}
		});
	}

	private synchronized void enqueue(final DownloadProvider.Download download) {
		// Raised here and lowered by onDownloadDone after the task runs, including when download
		// returns early.
		queuedDownloads++;
		synchronized (download) {
			// queued tells resume that the download is still waiting, so it is not submitted
			// twice.
			download.queued = true;
		}
		downloadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				download(download);
				onDownloadDone();
			}
		});
	}

	private synchronized void onDownloadDone() {
		queuedDownloads--;
		// Clamped at zero; stopSelf with no id stops the service regardless of earlier start
		// requests.
		if (queuedDownloads <= 0) {
			queuedDownloads = 0;
			stopSelf();
		}
	}

	/** Stops a running transfer (the thread keeps the partial file), or holds a waiting one. */
	private void pause(DownloadProvider.Download download) {
		if (download == null) {
			return;
		}
		synchronized (download) {
			// A waiting download is held as well: download sees stopRequested when its turn comes
			// and returns without touching the file.
			download.status = DownloadProvider.STATUS_PAUSED;
			download.stopRequested = true;
			download.deleteOnStop = false;
		}
		DownloadProvider.publish(download);
		sendProgress(download);
	}

	/** Queues a paused download again; it goes on from the end of its partial file. */
	private void resume(DownloadProvider.Download download) {
		if (download == null) {
			return;
		}
		synchronized (download) {
			// If the transfer is still running or still queued, clearing the stop flag and setting
			// the running status is enough. A queued download then runs normally, and a stopping
			// one requeues itself at its end.
			if (download.status != DownloadProvider.STATUS_PAUSED || download.running || download.queued) {
				// still stopping or waiting for its turn: it goes on from there
				download.status = DownloadProvider.STATUS_RUNNING;
				download.stopRequested = false;
				return;
			}
			download.status = DownloadProvider.STATUS_RUNNING;
			download.stopRequested = false;
		}
		DownloadProvider.publish(download);
		sendProgress(download);
		enqueue(download);
	}

	/** Stops a download and deletes its file; a running transfer does it when it stops. */
	private void cancel(DownloadProvider.Download download) {
		if (download == null) {
			return;
		}
		synchronized (download) {
			download.stopRequested = true;
			download.deleteOnStop = true;
			// A running transfer deletes the file and removes the download itself once it leaves
			// its copy loop, so nothing is deleted underneath it here.
			if (download.running) {
				return;
			}
		}
		new File(download.path).delete();
		// Removed from DownloadProvider so that a task still queued for it finds get(id) no longer
		// matching and skips the transfer.
		DownloadProvider.remove(download);
		notifier.cancelNotification(download.link.hashCode());
		sendDone(download, "download_fail_or_cancel");
	}

	/**
	 * A Google Play item (GpLinkTask) has no image and carries its MarketDA cookie in the slug; it is
	 * saved as downloadDir/package.apk, where ApkFileUtil looks for it. Everything else goes where
	 * AppUtil.getDownloadPath puts its link (APKs, ebooks, comics, films, OBB files).
	 */
	private DownloadProvider.Download prepare(EnqueueDownloadItem item) {
		DownloadProvider.Download download = new DownloadProvider.Download();
		download.item = item;
		download.link = item.getLink();
		download.cookie = item.cookie;
		try {
			// Example: an item with no image, whose slug abc differs from its package com.x,
			// counts as a Google Play item. It is saved as downloadDir + com.x.apk, and abc is
			// sent as the MarketDA cookie.
			if (TextUtils.isEmpty(item.getImg()) && !TextUtils.isEmpty(item.getSlug())
					&& !item.getSlug().equals(item.packageName)) {
				download.cookie = item.getSlug();
				download.path = StorageUtils.downloadDir + item.packageName + ".apk";
			} else {
				download.path = AppUtil.getDownloadPath(download.link, item.packageName, item.getExtras());
			}
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "bad download path for " + download.link);
			return null;
		}
		File file = new File(download.path);
		// Without a package, the file name becomes the download's key on the pages.
		download.packageName = TextUtils.isEmpty(item.packageName) ? file.getName() : item.packageName;
		download.title = TextUtils.isEmpty(item.getName()) ? download.packageName : item.getName();
		// the folder, as the download path's prefix, tells the page which kind of file it is (comic, ebook, film...)
		download.folder = download.path.substring(0, download.path.lastIndexOf('/') + 1);
		return download;
	}

	private void download(DownloadProvider.Download download) {
		synchronized (download) {
			download.queued = false;
			// queued and running change in one locked block, so pause, resume and cancel see
			// running from here on rather than queued.
			if (download.stopRequested || DownloadProvider.get(download.id) != download) {
				// paused or cancelled while it waited
				return;
			}
			download.running = true;
		}
		String name = download.title;
		// Built from the link, so the completed notification below replaces this ongoing one and
		// cancel can find it by link.
		int notificationId = download.link.hashCode();
		PendingIntent emptyIntent = PendingIntent.getActivity(this, 0, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		notifier.showOngoingNotification(notificationId, name, getString(R.string.downloading),
				getString(R.string.downloading), emptyIntent);
		AppVnApplication.downloadingPackage = download.item.packageName;
		DownloadProvider.onDownloadStarted(download.packageName, download.path);
		executingDownload = true;
		sendBroadcast(new Intent("_ud_dl_list"));

		File file = new File(download.path);
		boolean done = false;
		try {
			file.getParentFile().mkdirs();
			// Bytes already on disk from a paused run become the start of the Range request.
			long start = file.exists() ? file.length() : 0;
			HttpURLConnection connection = (HttpURLConnection) new URL(RequestManager.serverUrl(download.link)).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (!TextUtils.isEmpty(download.cookie)) {
				connection.addRequestProperty("Cookie", "MarketDA=" + download.cookie);
			}
			if (start > 0) {
				// a paused download goes on from the end of its partial file
				connection.addRequestProperty("Range", "bytes=" + start + "-");
			}
			connection.connect();
			// Appends only when the server answers 206 Partial Content. A plain 200 sends the
			// whole file again, so writing starts over from zero.
			boolean append = start > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				start = 0;
			}
			long length = connection.getContentLength();
			download.currentBytes = start;
			// Example: 4000 bytes on disk and a 206 with a content length of 6000 give a total of
			// 10000. An unknown length (-1) leaves the total at -1.
			download.totalBytes = length > 0 ? start + length : -1;
			DownloadProvider.publish(download);

			InputStream input = new BufferedInputStream(connection.getInputStream());
			OutputStream output = new FileOutputStream(file, append);
			byte data[] = new byte[8192];
			int count = 0;
			long lastBroadcast = 0;
			// stopRequested is checked before each read, so a pause or cancel takes effect once
			// the read in progress returns.
			while (!download.stopRequested && (count = input.read(data)) != -1) {
				output.write(data, 0, count);
				download.currentBytes += count;
				// Publishes and broadcasts at most once every 500 ms; bytes written between
				// broadcasts are counted but not reported until the next one.
				if (System.currentTimeMillis() - lastBroadcast > 500) {
					lastBroadcast = System.currentTimeMillis();
					DownloadProvider.publish(download);
					sendProgress(download);
				}
			}
			output.flush();
			output.close();
			input.close();
			connection.disconnect();
			// a pause that comes after the last byte has been read finds the file whole
			done = count == -1;
		} catch (Exception e) {
			e.printStackTrace();
			// An error during a run nobody stopped is a failure, so the partial file will be
			// deleted. An error after a pause keeps the file.
			if (!download.stopRequested) {
				download.deleteOnStop = true;
			}
		}
		if (download.deleteOnStop) {
			// cancelled, even if the last byte came in first
			done = false;
		}
		executingDownload = false;
		AppVnApplication.downloadingPackage = null;
		DownloadProvider.onDownloadFinished(download.packageName);
		notifier.cancelNotification(notificationId);

		// Decided under the lock so that a resume cannot slip in between reading the status and
		// clearing running.
		boolean requeue = false;
		synchronized (download) {
			download.running = false;
			// The status is back to RUNNING only if resume was called while this run was stopping
			// after a pause.
			if (!done && !download.deleteOnStop && download.status == DownloadProvider.STATUS_RUNNING) {
				// resumed while it was stopping
				download.stopRequested = false;
				requeue = true;
			}
		}
		if (requeue) {
			// Requeued from the transfer thread. The new task waits behind this one on the single
			// thread, and the counter is raised before this task's own onDownloadDone.
			enqueue(download);
			return;
		}
		// Paused: the download stays in DownloadProvider with its byte count, so the page still
		// lists it.
		if (!done && !download.deleteOnStop) {
			// paused: the partial file stays for a later Range request
			Log.i(TAG, "download paused: " + download.path);
			DownloadProvider.publish(download);
			sendProgress(download);
			return;
		}
		Log.i(TAG, "download " + (done ? "done: " : "failed or cancelled: ") + download.path);
		if (!done) {
			file.delete();
		}
		DownloadProvider.remove(download);
		sendDone(download, done ? "download_complete" : "download_fail_or_cancel");

		if (done) {
			Intent open = new Intent();
			// Only an APK gets an install intent; any other file gets an empty intent.
			if (download.path.endsWith(".apk")) {
				open = new Intent(Intent.ACTION_VIEW);
				open.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, open,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notifier.showCompletedNotification(notificationId, null, name, file.getName(), name, pendingIntent);
		}
	}

	private void sendProgress(DownloadProvider.Download download) {
		Intent progress = new Intent("download_progressing");
		progress.putExtra("packagename", download.packageName);
		progress.putExtra("title", download.title);
		progress.putExtra("progress", download.currentBytes);
		// max is -1 when the size is unknown.
		progress.putExtra("max", download.totalBytes);
		sendBroadcast(progress);
	}

	private void sendDone(DownloadProvider.Download download, String action) {
		Intent intent = new Intent(action);
		intent.putExtra("packagename", download.packageName);
		intent.putExtra("title", download.title);
		intent.putExtra("path", download.path);
		sendBroadcast(intent);
	}
}
