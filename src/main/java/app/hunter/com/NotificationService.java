/*
 * Runs the update check and the attached-app purchase in the background, with runningRequests
 * counting the network calls still awaited. onStartCommand picks the work from the intent action;
 * every call is preceded by requestStarted and every answer, success or error, ends in
 * requestFinished, which stops the service when the count reaches zero. When an action sends
 * nothing, onStartCommand stops that start at once. The purchase chains two calls, buy then
 * download link, and the link ends as a DOWNLOAD intent to ObserverManager.
 */
package app.hunter.com;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.NotificationHelper;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.model.ApplicationInfo;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.network.ApiManager;

import com.volley.Response;
import com.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background work started by the receivers and the detail screens, one action per start:
 * <ul>
 * <li>"_check_installed_app": sends the installed apps to the server's update check and keeps the
 * answer as the cached update info (the one UpdateManagementFragment and HomePromoteFragment2 read);</li>
 * <li>{@link AppConstants#SHOW_NOTI_UDAA_KEY}: the same check, then the "updates available"
 * notification for the apps that have one;</li>
 * <li>"_buy_attach_app" (extras slug, title, avatar): buys the app attached to a downloaded app,
 * asks for its download link and hands it to the download service.</li>
 * </ul>
 * The service stops itself when the last request it sent has been answered.
 */
public class NotificationService extends Service {
	private static final String TAG = "NotificationService";

	private ApiManager apiManager;
	/**
	 * Calls sent and not yet answered; the service stops when it drops back to zero.
	 */
	private int runningRequests = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or action matches no branch below, so that start is simply stopped.
		String action = intent == null ? null : intent.getAction();
		Log.i(TAG, "onStartCommand-action=" + action);

		if ("_check_installed_app".equals(action)) {
			checkInstalledApps(false);
		} else if (AppConstants.SHOW_NOTI_UDAA_KEY.equals(action)) {
			checkInstalledApps(true);
		} else if ("_buy_attach_app".equals(action)) {
			String slug = intent.getStringExtra("slug");
			if (!TextUtils.isEmpty(slug)) {
				buyAttachApp(slug, intent.getStringExtra("title"), intent.getStringExtra("avatar"));
			}
		}

		if (runningRequests == 0) {
			// stopSelf(startId) stops only if no newer start has arrived, so a later command is
			// not cut short.
			stopSelf(startId);
		}
		// Not restarted after the process is killed; calls still in flight then are dropped.
		return START_NOT_STICKY;
	}

	private ApiManager getApiManager() {
		if (apiManager == null) {
			// Built on first use with the application context and reused by every later call.
			apiManager = ApiManager.getInstance().init(getApplicationContext(), "apiKey");
		}
		return apiManager;
	}

	private void requestStarted() {
		runningRequests++;
	}

	private void requestFinished() {
		runningRequests--;
		// Clamped to zero so an extra finish can never leave the count negative.
		if (runningRequests <= 0) {
			runningRequests = 0;
			stopSelf();
		}
	}

	/**
	 * The installed, non-system apps as the update check wants them:
	 * {"<package>":"<versionName>|<versionCode>",...}. Empty when there are none.
	 */
	private String collectInstalledAppsJson() {
		PackageManager pm = getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		JSONObject json = new JSONObject();
		try {
			for (PackageInfo info : packages) {
				// Skips entries without application info, system apps and this app itself.
				if (info.applicationInfo == null
						|| (info.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0
						|| info.packageName.equals(getPackageName())) {
					continue;
				}
				// An app with versionName "1.2" and versionCode 12 is put as "1.2|12" under its
				// package name.
				json.put(info.packageName, info.versionName + "|" + info.versionCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty string rather than "{}" lets checkInstalledApps detect that there is nothing to
		// send.
		return json.length() == 0 ? "" : json.toString();
	}

	private void checkInstalledApps(final boolean notify) {
		String installedApps = collectInstalledAppsJson();
		if (TextUtils.isEmpty(installedApps)) {
			Log.i(TAG, "no installed apps to check");
			return;
		}

		Response.Listener<JSONObject> updateListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, String tag) {
				try {
					if (response != null && response.getBoolean("status")) {
						// The whole answer is cached before the updatable count is taken.
						AppVnApplication.setSysUpdateInfo(response.toString());
						AppVnApplication.updatableAppCount = JsonUtil.countUpdatableApps();
						Log.i(TAG, "updatable apps: " + AppVnApplication.updatableAppCount);
						if (notify) {
							showUpdateNotification(response);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Outside the try, so an answer that fails to parse still counts down and lets the
				// service stop.
				requestFinished();
			}
		};

		// Counted before sending, so the count covers the call until one of its listeners runs.
		requestStarted();
		getApiManager().checkUpdates("CCUDNS", 0, 300, "android", "apps", installedApps, updateListener,
				errorListener, "");
	}

	private void showUpdateNotification(JSONObject response) {
		ArrayList<ApplicationInfo> apps = JsonUtil.parseInstalledApps(this, response);
		ArrayList<String> iconPaths = new ArrayList<String>();
		for (ApplicationInfo app : apps) {
			iconPaths.add(app.getAvatar());
		}
		// The notification is shown only when at least one updatable app was parsed.
		if (iconPaths.size() > 0) {
			new NotificationHelper(this).showUpdateSummary(this, iconPaths);
		}
	}

	private void buyAttachApp(final String slug, final String title, final String avatar) {
		final Response.Listener<JSONObject> downloadListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, String tag) {
				try {
					if (response != null && response.getBoolean("status")) {
						JSONObject data = response.getJSONObject("data");
						String link = data.getString("download");

						Intent intent = new Intent(NotificationService.this, ObserverManager.class);
						intent.setAction("DOWNLOAD");
						Bundle bundle = new Bundle();
						bundle.putSerializable("DDATA", new EnqueueDownloadItem(slug, title, avatar, "app",
								link.replace(" ", "%20"), 0, slug, "0"));
						intent.putExtras(bundle);
						startService(intent);
						Log.i(TAG, "attached app sent to download: " + slug);
					} else {
						Log.i(TAG, "no download link for attached app " + slug);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				requestFinished();
			}
		};

		Response.Listener<JSONObject> buyListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, String tag) {
				try {
					if (response != null && response.getBoolean("status")) {
						// Counted before the buy answer's own finish below: buy sent gives 1, here
						// 2, the finish below 1, the download answer 0 and the service stops.
						requestStarted();
						getApiManager().requestDownload("DAANS", "", slug, 0L, AppVnApplication.hasNetworkFlag(),
								"direct", false, downloadListener, errorListener, slug);
					} else {
						Log.i(TAG, "buying attached app failed: "
								+ (response == null ? "" : JsonUtil.getStringOrEmpty(response, "message")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs for every buy answer, successful or not, ending the buy call's share of the
				// count.
				requestFinished();
			}
		};

		requestStarted();
		getApiManager().buyContent("BAANS", slug, 0, buyListener, errorListener, slug);
	}

	/**
	 * Shared by all three calls; each failed call counts one down, so a failure still lets the
	 * service stop.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String tag) {
			Log.e(TAG, "request failed: " + (error == null ? "" : error.getMessage()));
			requestFinished();
		}
	};
}
