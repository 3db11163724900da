/*
 * Drives one download through ObserverManager by hand and checks how Manage's Downloading tab
 * follows it. The tab is empty at first, shows one paused entry next, and is empty again once the
 * download is resumed and finished. The DOWNLOAD and DOWNLOAD_PAUSE intents go straight to the
 * service's onStartCommand. The new download's id comes from AppVnApplication.downloadingIds. The
 * resume intent that the list's button starts is read back from the shadow application and handed
 * to the same service controller.
 */
package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.hunter.com.download.ObserverManager;
import app.hunter.com.model.EnqueueDownloadItem;

@RunWith(RobolectricTestRunner.class)
public class DownloadingTest {

	/**
	 * True only when the view exists and is shown, so a laid-out but hidden empty notice counts as
	 * absent, which find alone would not tell.
	 */
	private static boolean isShown(Activity activity, String text, int id) {
		TextView view = find(activity, text, id);
		return view != null && view.isShown();
	}

	/**
	 * Each call consumes home's next started activity and builds a new ContentManagementActivity,
	 * so the second call sees whatever state the service has reached by then.
	 */
	private static Activity openManage(Activity home) throws Exception {
		assertTrue(StandInServer.await(() -> find(home, "Manage", 0) != null));
		click(find(home, "Manage", 0));
		Intent manageIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(ContentManagementActivity.class.getName(), manageIntent.getComponent().getClassName());
		return Robolectric.buildActivity(ContentManagementActivity.class, manageIntent).setup().get();
	}

	@Test
	public void manageOpensOnTheDownloadsOfTheServiceWhichPauseAndResume() throws Exception {
		final Activity home = StandInServer.launchHome();

		// Nothing downloads yet: the downloading tab, first of Manage, says so.
		final Activity empty = openManage(home);
		assertNotNull(find(empty, "Downloading", 0));
		assertTrue(StandInServer.await(() -> isShown(empty, "No downloads in progress", R.id.empty_downloading)));

		// A file of the server's /files/ route through the service's DOWNLOAD action, paused at once.
		EnqueueDownloadItem item = new EnqueueDownloadItem("pocket-notes", "Pocket Notes",
				"https://api.store.example/files/img/pocket-notes.png", "apps",
				"https://api.store.example/files/apk/pocket-notes-1.0.apk", 0, "1", "1");
		item.packageName = "com.example.pocketnotes";
		Intent download = new Intent(RuntimeEnvironment.getApplication(), ObserverManager.class);
		download.setAction("DOWNLOAD");
		download.putExtra("DDATA", item);
		// (straight calls, so the pause follows before the transfer has got far)
		ServiceController<ObserverManager> service = Robolectric.buildService(ObserverManager.class, download);
		// create() followed by a direct onStartCommand, with startId 1 here and 2 for the pause,
		// keeps both steps on this thread in that order.
		service.create().get().onStartCommand(download, 0, 1);
		// Ids are kept as strings. The first entry is taken as this download, which holds only if
		// the list was empty when the test began.
		long downloadId = Long.parseLong(AppVnApplication.downloadingIds.get(0));
		Intent pause = new Intent(RuntimeEnvironment.getApplication(), ObserverManager.class);
		pause.setAction("DOWNLOAD_PAUSE");
		pause.putExtra("download_id", downloadId);
		service.get().onStartCommand(pause, 0, 2);

		// Manage again: the paused download is listed.
		final Activity manage = openManage(home);
		assertTrue(StandInServer.await(() -> find(manage, "Pocket Notes", R.id.download_title) != null));
		assertNotNull(find(manage, "PAUSED", R.id.status_text));
		assertNotNull(find(manage, "Downloading (1)", R.id.headerTextView));

		// Its download button resumes it through the service; once done it leaves the list and the
		// file holds what the server sent.
		click(find(manage, "DOWNLOAD", R.id.btn_pause_download));
		Intent resume;
		// Started services pile up in the shadow application, and other starts may come before it.
		// Intents are popped until the resume action appears or none are left, in which case
		// resume is null and the next assertion fails.
		do {
			resume = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (resume != null && !"DOWNLOAD_RESUME".equals(resume.getAction()));
		assertNotNull(resume);
		assertEquals(downloadId, resume.getLongExtra("download_id", -1));
		// The path is read by the id cast to int, before resuming, so that the file's length can
		// be checked once the transfer is over.
		final String path = ObserverManager.downloadHelper.getFilePath((int) downloadId);
		// withIntent puts the resume intent on the controller, and startCommand delivers it with
		// the next startId, 3.
		service.withIntent(resume).startCommand(0, 3);
		assertTrue(StandInServer.await(() -> isShown(manage, "No downloads in progress", R.id.empty_downloading)));
		assertNotNull(find(manage, "Downloading (0)", R.id.headerTextView));
		assertTrue(new File(path).length() > 0);
		assertTrue(AppVnApplication.downloadingIds.isEmpty());
	}
}
