/*
 * Downloads an update package into UPDATE_APK_DIR, unless a stored file already has at least the
 * wanted version code. It then asks the ContentActionListener to install the file, or reports a
 * connection error. The wanted version comes from setVersion or, when that is empty, from the
 * build in AppVnApplication.appVersion. Unless the task is silent, progress is shown in a
 * horizontal dialog that cannot be cancelled. onPostExecute calls the callback without a null
 * check, so setCallback has to be called before the task finishes.
 */
package app.hunter.com.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import app.hunter.com.AppVnApplication;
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

public class UpdateDownloadTask extends AsyncTask<String, Integer, Integer> {

	private Context context;
	private ProgressDialog progressDialog;
	private ContentActionListener callback;
	private String savePath = "";
	private boolean silent = false;
	private String version = "";

	public UpdateDownloadTask(Context context) {
		this.context = context;
	}

	public UpdateDownloadTask(Context context, boolean silent) {
		this.context = context;
		this.silent = silent;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setCallback(ContentActionListener callback) {
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(String... params) {
		File saveDir = new File(StorageUtils.UPDATE_APK_DIR);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		// Unlike ApkDownloadTask, no .apk suffix is added to the name.
		savePath = saveDir + File.separator + AppUtil.getFileName(params[0]);
		File saveFile = new File(savePath);

		if (TextUtils.isEmpty(version) && AppVnApplication.appVersion != null) {
			version = "" + AppVnApplication.appVersion.getBuild();
		}
		// The download is skipped when the file exists and its archive version code is at least
		// version. A stored 120 with version "118" is reused, while with no version at all the
		// file is downloaded again.
		if (saveFile.exists() && !TextUtils.isEmpty(version) && AppUtil.getArchiveVersionCode(context, savePath) >= Integer.parseInt(version)) {
			LogUtil.logInfo("DownloadUpdateTask", "Local version is available.");
		} else {
			LogUtil.logInfo("DownloadUpdateTask", "doInBackground-savepath=" + savePath);
			try {
				URL url = new URL(RequestManager.serverUrl(params[0]));
				URLConnection connection = url.openConnection();
				connection.connect();

				// this will be useful so that you can show a typical 0-100%
				// progress bar
				int fileLength = connection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream());
				// The stream opens in overwrite mode, replacing any older file at savePath.
				OutputStream output = new FileOutputStream(savePath);

				byte data[] = new byte[1024];
				long total = 0;
				long total1 = -1;
				int count = 0;
				while ((count = input.read(data)) != -1) {
					// Percent is total*100/fileLength, so 300000 of 600000 bytes publishes 50.
					total += count;
					// publishing the progress....
					publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
					// As in ApkDownloadTask, one log line is written per whole megabyte crossed,
					// starting with 0MB.
					if (total1 != (total / (1000 * 1000))) {
						total1 = total / (1000 * 1000);
						LogUtil.logError("DownloadUpdateTask", "doInBackground-total=" + total1 + "MB");
					}
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Only a failed download returns -1. The reuse path returns 0, so installApk runs
				// on the existing file.
				return -1;
			}
		}

		return 0;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!silent) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(R.string.downloading_update));
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// -1 shows connect_error and calls onNoAction; any other result installs the file at
		// savePath.
		if (result == -1) {
			Toast.makeText(context, R.string.connect_error, Toast.LENGTH_SHORT).show();
			callback.onNoAction();
		} else {
			callback.installApk(savePath);
		}
		if (!silent) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		if (!silent) {
			// The dialog's maximum is 100, which matches the published percent.
			progressDialog.setProgress(progress[0]);
		}
	}
}
