package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.hunter.com.commons.StorageUtils;
import app.hunter.com.network.RequestManager;

@RunWith(RobolectricTestRunner.class)
public class RingtonesTest {

	/** Opens the ringtone store from the menu, on its list of the newest ringtones. */
	private static void openNewRingtones(Activity home) throws Exception {
		// Limiting the search to a ListView picks the menu entry and not another view showing the
		// same word.
		click(find(home, "Ringtones", android.widget.ListView.class));
		// The tab strip appears only once the store page has loaded.
		assertTrue(StandInServer.await(() -> find(home, "New", com.astuetz.PagerSlidingTabStrip.class) != null));
		click(find(home, "New", com.astuetz.PagerSlidingTabStrip.class));
	}

	/** The download (or set) button of the row showing this ringtone. */
	private static View downloadButton(Activity screen, String name) {
		View row = find(screen, name);
		// The climb stops at the first ancestor whose subtree holds ivDownload. The text must sit
		// inside such a row, or the climb runs off the view tree.
		while (row.findViewById(R.id.ivDownload) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(R.id.ivDownload);
	}

	/** Taps the download button of the row showing this ringtone; once saved, returns its file. */
	private static File download(Activity screen, String name, String singer) throws Exception {
		assertTrue(StandInServer.await(() -> find(screen, name) != null));
		downloadButton(screen, name).performClick();
		// String.valueOf turns "no toast yet" into the text "null", so the comparison never throws
		// while waiting.
		assertTrue(StandInServer.await(() -> (name + " saved to your ringtones").equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		// The saved name joins the title and singer, for example "Morning Bell_Studio Nine.mp3".
		return new File(StorageUtils.RINGTONE_DIR, name + "_" + singer + ".mp3");
	}

	@Test
	public void aDownloadedRingtoneIsSetAsThePhonesRingtone() throws Exception {
		final Activity home = StandInServer.launchHome();
		openNewRingtones(home);
		File file = download(home, "Morning Bell", "Studio Nine");
		// The same file is fetched straight from the server so its bytes can be compared with the
		// saved copy.
		byte[] sent = new URL(RequestManager.serverUrl("https://api.store.example/files/ring/morning-bell.mp3")).openStream().readAllBytes();
		assertArrayEquals(sent, Files.readAllBytes(file.toPath()));

		// Its button now offers to set it as the ringtone.
		downloadButton(home, "Morning Bell").performClick();
		// The confirmation dialog may open after a delay, so the wait checks both that a dialog
		// exists and that it shows "OK".
		assertTrue(StandInServer.await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog(), "OK") != null));
		click(find(ShadowDialog.getLatestDialog(), "OK"));
		assertEquals(home.getString(R.string.set_ringtone_success), ShadowToast.getTextOfLatestToast());
		// Reading back the system's default ringtone address proves the saved file itself was set.
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_RINGTONE);
		assertArrayEquals(sent, home.getContentResolver().openInputStream(ringtone).readAllBytes());
	}

	@Test
	public void aDownloadedRingtoneIsListedOnManagesDownloadedTab() throws Exception {
		final Activity home = StandInServer.launchHome();
		openNewRingtones(home);
		download(home, "Soft Rain", "Studio Nine");

		// Id 0 matches any view whose text is "Manage" in any case.
		click(find(home, "Manage", 0));
		Intent manageIntent = shadowOf(home).getNextStartedActivity();
		// setup runs the activity through create, start and resume, so its pager and tabs exist.
		final Activity manage = Robolectric.buildActivity(ContentManagementActivity.class, manageIntent).setup().get();
		((ViewPager) manage.findViewById(R.id.management_pager)).setCurrentItem(1);
		// The media store does not know the new file yet: it is listed under its file name.
		assertTrue(StandInServer.await(() -> find(manage, "Soft Rain_Studio Nine.mp3") != null));
	}

	@Test
	public void theRingtoneStoresSearchListsTheMatchingRingtones() throws Exception {
		final Activity home = StandInServer.launchHome();
		openNewRingtones(home);
		// The search item is clicked on home, which starts the search screen rather than showing
		// it in place.
		shadowOf(home).clickMenuItem(R.id.menu_search);
		final Activity search = Robolectric.buildActivity(SearchAllStoreActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		((TextView) search.findViewById(R.id.text_search)).setText("rain");
		search.findViewById(R.id.btn_search).performClick();
		Intent results = shadowOf(search).getNextStartedActivity();
		assertEquals(RingtoneSearchResultActivity.class.getName(), results.getComponent().getClassName());
		// The query travels under the extra key "searhc_query".
		assertEquals("rain", results.getStringExtra("searhc_query"));

		final Activity result = Robolectric.buildActivity(RingtoneSearchResultActivity.class, results).setup().get();
		assertTrue(StandInServer.await(() -> find(result, "Soft Rain") != null));
		// Morning Bell does not match "rain" and must be left out of the results.
		assertNull(find(result, "Morning Bell"));
	}
}
