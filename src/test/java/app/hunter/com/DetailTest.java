/*
 * Robolectric tests of item detail screens and what they lead to against StandInServer. They cover
 * descriptions, screenshots, sharing, version comparison, free and paid downloads, film episodes
 * and posting a comment. openDetail and openedDetail follow a tap through ItemBrokerActivity to
 * DetailActivity. logIn sets a token and waits for the home screen's user info and unread
 * broadcast. runDownloads runs ObserverManager on the service intent the app started and compares
 * the saved file with what the server sends. Download tests depend on that order: tap, wait for a
 * started service, then runDownloads.
 */
package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.hunter.com.download.ObserverManager;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.network.RequestManager;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/** Taps the row showing title, then follows ItemBrokerActivity to the detail screen it opens. */
	static Activity openDetail(Activity from, String title) throws Exception {
		// Waits for the title first, since rows load asynchronously and a missing view cannot be
		// clicked.
		assertTrue(StandInServer.await(() -> find(from, title) != null));
		click(find(from, title));
		return openedDetail(from, title);
	}

	/** The item screen that a tap on that item, already made, opens from this screen. */
	static Activity openedDetail(Activity from, String title) throws Exception {
		// Pops the last started activity, which must be the broker.
		Intent brokerIntent = shadowOf(from).getNextStartedActivity();
		assertEquals(ItemBrokerActivity.class.getName(), brokerIntent.getComponent().getClassName());
		// The broker fetches content/detail and forwards the item to the detail screen.
		final Activity broker = Robolectric.buildActivity(ItemBrokerActivity.class, brokerIntent).setup().get();
		final Intent[] next = new Intent[1];
		// Polls for the broker's started activity, keeping the first one found.
		assertTrue(StandInServer.await(() -> next[0] != null || (next[0] = shadowOf(broker).getNextStartedActivity()) != null));
		assertEquals(DetailActivity.class.getName(), next[0].getComponent().getClassName());
		final Activity detail = Robolectric.buildActivity(DetailActivity.class, next[0]).setup().get();
		// The detail layout may fill in after setup, so the title view is awaited before it is
		// read.
		assertTrue(StandInServer.await(() -> detail.findViewById(R.id.details_name) != null));
		assertEquals(title, ((TextView) detail.findViewById(R.id.details_name)).getText().toString());
		return detail;
	}

	/** Opens a store from the drawer menu; its first list shows. */
	private static void openStore(Activity home, String store) {
		// The store is looked up in the drawer menu's ListView.
		click(find(home, store, android.widget.ListView.class));
	}

	/**
	 * Logs the user with this (data.json) token in, as LoginActivity's broadcast tells the home screen,
	 * and waits until the home screen has the user's info and has told the dashboard the unread count.
	 */
	static void logIn(String token) throws Exception {
		// A one-element array lets the receiver, an inner class, set a flag that the lambda below
		// reads.
		final boolean[] unreadTold = new boolean[1];
		// Registered before the login broadcast, so the unread broadcast cannot be missed.
		RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, Intent intent) {
				unreadTold[0] = true;
			}
		}, new android.content.IntentFilter("user_inbox_unread"));
		AppVnApplication.setAccessToken(token, "");
		AppVnApplication.getInstance().sendLgBroadcast();
		assertTrue(StandInServer.await(() -> AppVnApplication.getUserInfo() != null && unreadTold[0]));
	}

	/** Runs the download service on what the app handed it, until that file is whole; returns it. */
	private static File runDownloads(String action) throws Exception {
		Intent start;
		// Skips started services whose action differs; if none matches, start ends up null and the
		// assertion fails.
		do {
			start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (start != null && !action.equals(start.getAction()));
		assertNotNull(start);
		// DOWNLOAD carries one item under DDATA, and other actions carry a list under DDATAL whose
		// first item is used.
		EnqueueDownloadItem item = action.equals("DOWNLOAD") ? (EnqueueDownloadItem) start.getSerializableExtra("DDATA")
				: ((java.util.ArrayList<EnqueueDownloadItem>) start.getSerializableExtra("DDATAL")).get(0);
		// Builds the download service and delivers the app's start intent, with flags 0 and start
		// id 1.
		Robolectric.buildService(ObserverManager.class, start).create().startCommand(0, 1);
		final File file = new File(app.hunter.com.commons.AppUtil.getDownloadPath(item.getLink(), item.packageName, 0));
		// Done only when the file exists and no download ids remain in progress.
		assertTrue(StandInServer.await(() -> file.exists() && AppVnApplication.downloadingIds.isEmpty()));
		// The file holds what the server sends for that link.
		byte[] sent = new URL(RequestManager.serverUrl(item.getLink())).openStream().readAllBytes();
		assertArrayEquals(sent, Files.readAllBytes(file.toPath()));
		return file;
	}

	@Test
	public void aTappedAppOpensItsDetailWithTheServersTitleAndDescription() throws Exception {
		final Activity home = StandInServer.launchHome();
		final Activity detail = openDetail(home, "Torch Plus");
		assertEquals("Brightside", ((TextView) detail.findViewById(R.id.details_author)).getText().toString());
		// The card shows the short description; "read more" opens the whole one.
		assertEquals("The flashlight, with a strobe.", ((TextView) detail.findViewById(R.id.description)).getText().toString());

		detail.findViewById(R.id.description_more).performClick();
		Intent extrasIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(DetailExtrasActivity.class.getName(), extrasIntent.getComponent().getClassName());
		Activity extras = Robolectric.buildActivity(DetailExtrasActivity.class, extrasIntent).setup().get();
		assertNotNull(find(extras, "Torch Plus turns on the camera light, with strobe and SOS modes."));

		// A tapped screenshot shows the item's three full screen; the menu shares the item.
		findScreenshot(detail.getWindow().getDecorView()).performClick();
		android.support.v4.view.ViewPager full = (android.support.v4.view.ViewPager)
				((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, full.getAdapter().getCount());
		shadowOf(detail).clickMenuItem(R.id.menu_share);
		StandInServer.await(() -> false, 100);
		// The share sheet is found by its fragment tag, share.
		assertNotNull(((android.support.v7.app.AppCompatActivity) detail).getSupportFragmentManager().findFragmentByTag("share"));
	}

	/**
	 * Depth-first search that returns the first screenshot view, or null if the tree has none.
	 */
	private static View findScreenshot(View view) {
		if (view instanceof app.hunter.com.view.ScreenShotUniversalImageView) {
			return view;
		}
		// The loop condition also tests for ViewGroup, so a leaf view runs zero iterations.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			View found = findScreenshot(((android.view.ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void anInstalledAppNewerThanTheStoresVersionIsOpenedNotUpdated() throws Exception {
		// Torch Plus 3.09 is installed; the store has 3.1, which is older part by part.
		android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
		installed.packageName = "com.example.torchplus";
		installed.versionName = "3.09";
		installed.applicationInfo = new android.content.pm.ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		// Registers the installed package with the shadow package manager before the detail screen
		// opens.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		Activity detail = openDetail(StandInServer.launchHome(), "Torch Plus");
		// The button shows the open label in upper case with the US locale.
		assertEquals(detail.getString(R.string.open).toUpperCase(java.util.Locale.US),
				((TextView) detail.findViewById(R.id.btn_download)).getText().toString());
	}

	@Test
	public void aGuestDownloadsAFreeAppFromTheDetailsButton() throws Exception {
		final Activity home = StandInServer.launchHome();
		Activity detail = openDetail(home, "Torch Plus");
		detail.findViewById(R.id.btn_download).performClick();
		// The app asks a guest to log in; closing that goes on with the download.
		assertTrue(StandInServer.await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog(), "CLOSE") != null));
		click(find(ShadowDialog.getLatestDialog(), "CLOSE"));
		// Polls until a service has been started, without consuming it.
		assertTrue(StandInServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
		// runDownloads then pops that service and checks the saved file's name.
		assertTrue(runDownloads("DOWNLOAD").getName().startsWith("torch-plus"));
	}

	@Test
	public void aPaidGameIsRefusedWithoutEnoughTymAndAnAppBoughtWithIt() throws Exception {
		final Activity home = StandInServer.launchHome();
		// lan has 20 green TYM: Pocket Chess costs 30.
		logIn("lan-token-1002");
		Activity chess = openDetail(home, "Pocket Chess");
		chess.findViewById(R.id.btn_download).performClick();
		// String.valueOf turns a missing toast into "null", so startsWith cannot throw.
		assertTrue(StandInServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Not enough green TYM")));
		// No download service was started for the refused purchase.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

		// Word Garden costs 10: bought, then downloaded.
		Activity garden = openDetail(home, "Word Garden");
		garden.findViewById(R.id.btn_download).performClick();
		assertTrue(StandInServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
		assertTrue(runDownloads("DOWNLOAD").getName().startsWith("word-garden"));
	}

	@Test
	public void aFilmsPaidEpisodeIsBoughtAndDownloadedFromTheChapterDialog() throws Exception {
		final Activity home = StandInServer.launchHome();
		logIn("lan-token-1002");
		openStore(home, "Films");
		Activity detail = openDetail(home, "Harbour Lights");
		detail.findViewById(R.id.btn_download).performClick();

		// The episode chooser lists the film's versions; episode 2 costs 5 green TYM.
		final Dialog chapters = ShadowDialog.getLatestDialog();
		assertTrue(StandInServer.await(() -> find(chapters, "Episode 2") != null));
		click(find(chapters, "Episode 2"));
		// Starts the download of the selected episode, which opens a confirmation dialog.
		chapters.findViewById(R.id.download_to_device).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) confirm.findViewById(R.id.title_dialog)).getText().toString().contains("Harbour Lights"));
		confirm.findViewById(R.id.ok_button).performClick();
		assertTrue(StandInServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
		// Episode downloads use the list action, and the saved file is an MP4.
		assertTrue(runDownloads("DDATAL_action").getName().endsWith(".mp4"));

		// The play button's episode chooser: the picked episode plays.
		detail.findViewById(R.id.playFilms).performClick();
		final Dialog[] episodes = new Dialog[1];
		// Reassigned on every poll, because the episode chooser appears after the tap.
		assertTrue(StandInServer.await(() -> (episodes[0] = ShadowDialog.getLatestDialog()).findViewById(R.id.watch_film) != null
				&& find(episodes[0], "Episode 1") != null));
		click(find(episodes[0], "Episode 1"));
		click(episodes[0].findViewById(R.id.watch_film));
		final Intent[] play = new Intent[1];
		assertTrue(StandInServer.await(() -> play[0] != null || (play[0] = shadowOf(detail).getNextStartedActivity()) != null));
		assertEquals(app.hunter.com.films.watchvideo.VideoActivity.class.getName(), play[0].getComponent().getClassName());
		// The player receives the picked episode's name as its chapter.
		assertEquals("Episode 1", play[0].getStringExtra("chapter"));
	}

	@Test
	public void aCommentPostedOnAnEbookShowsInAllReviews() throws Exception {
		final Activity home = StandInServer.launchHome();
		logIn("lan-token-1002");
		openStore(home, "Ebooks");
		Activity detail = openDetail(home, "River Tales");

		((RatingBar) detail.findViewById(R.id.rate_rating_bar)).setRating(4);
		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.edit_comment)).setText("Lovely stories.");
		comment.findViewById(R.id.ok_button).performClick();
		assertTrue(StandInServer.await(() -> getString(R.string.comment_sent).equals(ShadowToast.getTextOfLatestToast())));

		detail.findViewById(R.id.reviews_all).performClick();
		Intent reviews = shadowOf(detail).getNextStartedActivity();
		final Activity all = Robolectric.buildActivity(DetailExtrasActivity.class, reviews).setup().get();
		// Waits because the reviews screen loads its comments from the server.
		assertTrue(StandInServer.await(() -> find(all, "Lovely stories.") != null));
	}

	/**
	 * Reads a string resource from the application, not from any one activity.
	 */
	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
