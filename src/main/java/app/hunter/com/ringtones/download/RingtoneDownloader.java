package app.hunter.com.ringtones.download;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.network.RequestManager;
import app.hunter.com.ringtones.model.RingtoneItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a ringtone in the background into StorageUtils.RINGTONE_DIR as
 * name_singer plus the extension of the URL (just name when the singer is empty), the file the
 * list rows look for before offering to set it as the ringtone. When it ends it broadcasts
 * "download_ringtone_complete" or "download_ringtone_fail_or_cancel" with the extra "name" holding
 * name_singer, the same key the rows put in their downloading list.
 */
public class RingtoneDownloader extends AsyncTask<String, Integer, Boolean> {
	private static final String TAG = "RingtoneDownloader";

	private FragmentActivity activity;
	private RingtoneItem ringtone;
	private int position;
	private String name;
	private File target;

	public RingtoneDownloader(FragmentActivity activity, RingtoneItem ringtone, int position) {
		this.activity = activity;
		this.ringtone = ringtone;
		this.position = position;
		String sufix = "_" + ringtone.getArtist();
		if (sufix.equals("_")) {
			sufix = "";
		}
		this.name = ringtone.getOwnerName() + sufix;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String url = params[0];
		File root = new File(StorageUtils.RINGTONE_DIR);
		if (!root.exists()) {
			root.mkdirs();
		}
		target = new File(root, name + url.substring(url.lastIndexOf(".")));
		Log.i(TAG, "download " + url + " -> " + target + ", position " + position);
		InputStream input = null;
		OutputStream output = null;
		try {
			URLConnection connection = new URL(RequestManager.serverUrl(url)).openConnection();
			connection.connect();
			input = new BufferedInputStream(connection.getInputStream());
			output = new FileOutputStream(target, false);
			byte data[] = new byte[4096];
			int count;
			while ((count = input.read(data)) != -1) {
				if (isCancelled()) {
					break;
				}
				output.write(data, 0, count);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return !isCancelled();
	}

	@Override
	protected void onPostExecute(Boolean done) {
		if (done) {
			// Into the media store, so the ringtone lists read its title and it can be set.
			MediaScannerConnection.scanFile(activity.getApplicationContext(),
					new String[] { target.getAbsolutePath() }, null, null);
			AppVnApplication.showToast(activity.getString(R.string.ring_download_done, ringtone.getOwnerName()),
					AppVnApplication.ToastType.INFO);
			sendResult("download_ringtone_complete");
		} else {
			onFailedOrCancelled();
			AppVnApplication.showToast(activity.getString(R.string.ring_download_fail, ringtone.getOwnerName()),
					AppVnApplication.ToastType.WARNING);
		}
	}

	@Override
	protected void onCancelled() {
		onFailedOrCancelled();
	}

	/**
	 * A part file left behind would count as downloaded, so it is removed first.
	 */
	private void onFailedOrCancelled() {
		if (target != null && target.exists()) {
			target.delete();
		}
		sendResult("download_ringtone_fail_or_cancel");
	}

	private void sendResult(String action) {
		Intent intent = new Intent(action);
		intent.putExtra("name", name);
		activity.sendBroadcast(intent);
	}
}
