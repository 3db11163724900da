/*
 * Installs an APK through a root shell on a background thread and reports the outcome. execute
 * takes the APK path and an optional display name. onPreExecute creates the notification helper,
 * and installApk shows an ongoing notification unless silent. installApk then runs pm install -r
 * via su and collects its output, and onPostExecute passes that output to onInstallResult. Output
 * equal to "success" in any case sends an analytics event, cancels the notification, calls the
 * listener and, unless silent, shows a completed notification. Any other output sends a failure
 * event, falls back to AppUtil.installApk when not silent, then calls onFailure.
 */
package app.hunter.com.commons;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;

import com.google.android.gms.analytics.HitBuilders;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class InstallTask extends AsyncTask<String, String, String> {

	private InstallCallback listener;
	/**
	 * Created in onPreExecute, so installApk and onInstallResult expect the task to be started
	 * through execute; a direct non-silent call would dereference null.
	 */
	private NotificationHelper notifier;
	private Context context;
	private int notificationId;
	private String appName = "";
	private String apkPath = "";
	private boolean silent = false;
	public boolean running = false;

	public InstallTask(Context context) {
		super();
		this.context = context;
	}

	public InstallTask(Context context, boolean silent) {
		super();
		this.context = context;
		this.silent = silent;
	}

	public void setListener(InstallCallback listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		notifier = new NotificationHelper(this.context);
	}

	@Override
	protected String doInBackground(String... params) {
		return installApk(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onInstallResult(result);
	}

	protected String installApk(String... params) {
		if (!silent) {
			if(params.length > 1){
				appName = params[1];
			}
			// The notification id comes from the path length; for example, "/sdcard/a.apk" gives
			// 13. The same id later cancels or replaces the notification.
			notificationId = params[0].length();
			Intent intent = new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notifier.showOngoingNotification(
					notificationId,
					appName,
					context.getResources()
							.getString(R.string.installing),
					context.getResources().getString(
							R.string.installing)
							+ " " + appName, pendingIntent);
		}
		Process process;
		String cmd, result = "";

		try {
			// If exec fails, for example because su is absent, or the wait is interrupted, result
			// keeps whatever was read so far, often empty, which onInstallResult treats as
			// failure.
			process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(
					process.getOutputStream());
			// Kept in a field so the failure path can hand the same path to the fallback
			// installer.
			apkPath = params[0];
			Log.e(appName, apkPath);
			// quote the path so the root shell treats it as a single argument
			cmd = "pm install -r '" + apkPath.replace("'", "'\\''") + "'\n";
			os.writeBytes(cmd);
			// Ends the root shell after pm, so its output stream closes and the read loop below
			// can finish.
			os.writeBytes("exit\n");
			os.flush();

			DataInputStream dataInput = new DataInputStream(
					process.getInputStream());

			String aLine;

			// Lines are joined with no separator, so success requires pm to print only the single
			// line Success.
			while ((aLine = dataInput.readLine()) != null) {
				result += aLine;
			}

			process.waitFor();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void onInstallResult(String result) {
		super.onPostExecute(result);
		Log.i("IBT", result + "");
		boolean isSuccess = false;
		if (result.equalsIgnoreCase("success")
				&& !TextUtils.isEmpty(result)) {
			isSuccess = true;
		}
		if (isSuccess) {
			if (AppVnApplication.getTracker() != null) {
				AppVnApplication.getTracker().send(
						new HitBuilders.EventBuilder()
								.setCategory("AutoInstallationCampaign")
								.setAction("Install_success").setLabel(appName)
								.build());
			}

			notifier.cancelNotification(notificationId);
			if (listener != null) {
				listener.onSuccess();
			}
			if (!silent) {
				Intent intent = new Intent();
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notifier.showCompletedNotification(
						notificationId,
						null,
						appName,
						context.getResources().getString(
								R.string.install_success)
								+ " " + result,
						context.getResources().getString(
								R.string.install_success)
								+ " " + result, pendingIntent);
			}
		} else {
			if (AppVnApplication.getTracker() != null) {
				AppVnApplication.getTracker().send(
						new HitBuilders.EventBuilder()
								.setCategory("AutoInstallationCampaign")
								.setAction("Install_failed").setLabel(appName)
								.build());
			}
			// On a failed root install outside silent mode, the path is handed to
			// AppUtil.installApk instead.
			if (!silent) {
				AppUtil.installApk(context, apkPath);
			}
			if (listener != null) {
				listener.onFailure();
			}
		}
	}
}
