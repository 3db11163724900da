/*
 * Downloads the file named by the first execute argument into local storage with an .apk suffix,
 * and reports percent progress and the outcome to a DownloadCallback. The Integer result carries
 * the outcome from the worker to onPostExecute: 0 means done, -1 failure and -2 cancelled by the
 * user. When the task is not silent and has an Activity, a progress dialog is shown. Cancelling
 * that dialog sets the cancelled flag, which the copy loop checks before writing each chunk.
 */
package app.hunter.com.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.LogUtil;
import app.hunter.com.commons.StorageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloadTask extends AsyncTask<String, Integer, Integer> {

	private Activity activity;
	private Context context;
	private ProgressDialog progressDialog;
	private DownloadCallback listener;
	private String message;
	private String title;

	private String savePath = "";
	private boolean silent = false;
	/**
	 * Set on the UI thread by the dialog's cancel listener and read by the worker loop in
	 * doInBackground.
	 */
	private boolean cancelled;

	public ApkDownloadTask(Activity activity, DownloadCallback listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public ApkDownloadTask(Activity activity, DownloadCallback listener, String message) {
		this.activity = activity;
		this.listener = listener;
		this.message = message;
	}

	public ApkDownloadTask(Context context, DownloadCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setListener(DownloadCallback listener) {
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Silent runs save to APPS_DOWNLOAD_DIR and show no dialog or toast; other runs save to
		// UPDATE_APK_DIR.
		File saveDir = new File(silent ? StorageUtils.APPS_DOWNLOAD_DIR
				: StorageUtils.UPDATE_APK_DIR);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		savePath = saveDir + File.separator + AppUtil.getFileName(params[0]);

		// Only the two casings .apk and .APK are recognised. A name ending in game becomes
		// game.apk, while Game.Apk becomes Game.Apk.apk.
		if (!savePath.endsWith(".apk") && !savePath.endsWith(".APK")) {
			savePath += ".apk";
		}

		File saveFile = new File(savePath);
		LogUtil.logError("DownloadHelper", "doInBackground-savepath=" + savePath);
		try {
			// The URL is passed through RequestManager.serverUrl first, so the host actually
			// contacted can differ from params[0].
			URL url = new URL(RequestManager.serverUrl(params[0]));
			URLConnection connection = url.openConnection();
			connection.connect();

			// this will be useful so that you can show a typical 0-100% progress bar
			int fileLength = connection.getContentLength();

			// download the file
			InputStream input = new BufferedInputStream(url.openStream());
			// The append flag is false, so an existing file with the same name is overwritten from
			// the start.
			OutputStream output = new FileOutputStream(savePath, false);

			byte data[] = new byte[1024];
			long total = 0;
			long total1=-1;
			int count = 0;
			while ((count = input.read(data)) != -1) {
				// A cancel is noticed only between 1024-byte reads. onCancelled is called on the
				// worker thread, and returning -2 keeps onComplete from running later.
				if (cancelled) {
					if (listener != null) {
						listener.onCancelled();
					}
					try {
						output.close();
						input.close();
					}catch (Exception ex)
					{ex.printStackTrace();}
					return -2;
				}
				// Percent is total*100/fileLength after adding the chunk, so 512000 of 1024000
				// bytes publishes 50.
				total += count;
				// publishing the progress....
				publishProgress((int) (total * 100 / fileLength));
				output.write(data, 0, count);
				// total1 holds the last whole megabyte (10^6 bytes) logged. It starts at -1 so the
				// first chunk logs 0MB, and after that one line is logged per megabyte crossed.
				if (total1 != (total / (1000 * 1000)))
				{
					total1 = total / (1000 * 1000);
					LogUtil.logInfo("DownloadHelper", "doInBackground-total="+total1+"MB");
				}
			}

			// flushing output
			output.flush();

			// closing streams
			output.close();
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while connecting, reading or writing becomes -1.
			return -1;
		}
		return 0;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created even in silent mode, but it is only set up and shown when not
		// silent and an Activity was given. A task built with only a Context therefore never shows
		// it.
		progressDialog = new ProgressDialog(activity == null ? context : activity);
		if (!silent && activity != null) {
			progressDialog.setMessage(TextUtils.isEmpty(message) ? activity.getResources()
					.getString(R.string.downloading_update) : message);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelled = true;
				}
			});
			progressDialog.setIndeterminate(false);
			progressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// For -1 a toast is shown unless silent, then onError is called. For 0 onComplete receives
		// the saved path. For -2 onCancelled has already been called from the worker.
		if (result == -1) {
			if (!silent) {
				Toast.makeText(activity == null ? context : activity, R.string.error_occurs,
						Toast.LENGTH_SHORT).show();
			}
			if (listener != null) {
				listener.onError();
			}
		} else {
			if (result != -2 && listener != null) {
				listener.onComplete(savePath);
			}
		}
		// Dismissal is skipped while the Activity is finishing, so the dialog is not touched after
		// its window is going away.
		if (!silent && progressDialog != null && progressDialog.isShowing() && activity != null
				&& !activity.isFinishing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		final int currentPercent = progress[0];
		if (listener != null) {
			listener.onProgress(currentPercent);
		}
		if (!silent && progressDialog != null && progressDialog.isShowing() && activity != null
				&& !activity.isFinishing()) {
			// Progress appears as formatted message text, because this dialog is never switched to
			// a horizontal bar.
			String mes = String.format(activity.getString(R.string.download_store_percent), currentPercent);
			progressDialog.setMessage(mes);
		}
	}
}
