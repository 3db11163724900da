package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.hunter.com.model.EnqueueDownloadItem;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	@Test
	public void choosingAppsInTheMenuShowsTheServersHotApps() throws Exception {
		final Activity home = StandInServer.launchHome();
		TextView appsEntry = find(home, "Apps", android.widget.ListView.class);
		assertNotNull(appsEntry);
		click(appsEntry);

		// The apps store opens on its home page; its tab strip offers the hot list.
		assertTrue(StandInServer.await(() -> find(home, "Hot", com.astuetz.PagerSlidingTabStrip.class) != null));
		click(find(home, "Hot", com.astuetz.PagerSlidingTabStrip.class));

		// The server's apps and games, hot ones first, then by downloads, with their sizes.
		assertTrue(StandInServer.await(() -> titles(home, R.id.appTitle).contains("Sky Hopper 2")));
		List<String> titles = titles(home, R.id.appTitle);
		assertEquals("Torch Plus", titles.get(0));
		assertEquals("Sky Hopper 2", titles.get(1));
		assertEquals("Size: 1024.0KB", titles(home, R.id.appSize).get(0));
		// A guest's download button asks to log in.
		View torch = (View) find(home, "Torch Plus", R.id.appTitle).getParent().getParent();
		// Its count of ratings beside them.
		assertEquals("(5)", ((TextView) torch.findViewById(R.id.rateNum)).getText().toString());
		click(torch.findViewById(R.id.downloadAppBtn));
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The newest, as a grid; a logged-in user's download button hands the app to the download service.
		click(find(home, "Top new", com.astuetz.PagerSlidingTabStrip.class));
		assertTrue(StandInServer.await(() -> titles(home, R.id.related_name).contains("Brick Rally")));
		assertEquals("Sky Hopper 2", titles(home, R.id.related_name).get(0));
		AppVnApplication.setAccessToken("lan-token-1002", "");
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			// (the services the start ran)
		}
		click(((View) find(home, "Brick Rally", R.id.related_name).getParent()).findViewById(R.id.downloadAppBtn));
		assertTrue(StandInServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("DOWNLOAD", download.getAction());
		assertEquals("com.example.brickrally", ((EnqueueDownloadItem) download.getSerializableExtra("DDATA")).packageName);
	}

	@Test
	public void choosingGamesInTheMenuShowsTheNewestGamesOfTheServersGamesCategory() throws Exception {
		final Activity home = StandInServer.launchHome();
		click(find(home, "Games", android.widget.ListView.class));

		// The games store opens on its newest list, of the parent category 5 ("Games"): the games
		// of the categories under it, newest first.
		assertTrue(StandInServer.await(() -> titles(home, R.id.appTitle).size() >= 3));
		assertEquals(Arrays.asList("Sky Hopper 2", "Pocket Chess", "Brick Rally"), titles(home, R.id.appTitle).subList(0, 3));
		// Its top banner, the list's first row, is no game: a tap on it opens nothing.
		android.widget.ListView games = (android.widget.ListView) home.findViewById(R.id.list_content);
		games.performItemClick(games.getChildAt(0), 0, 0);
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
