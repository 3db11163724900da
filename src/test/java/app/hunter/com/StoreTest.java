package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

		// The server's apps and games, hot ones first, then by downloads.
		assertTrue(StandInServer.await(() -> titles(home, R.id.top_content_title).contains("Brick Rally")));
		List<String> titles = titles(home, R.id.top_content_title);
		assertEquals("Torch Plus", titles.get(0));
		assertEquals("Sky Hopper 2", titles.get(1));
	}

	@Test
	public void choosingGamesInTheMenuShowsTheNewestGamesOfTheServersGamesCategory() throws Exception {
		final Activity home = StandInServer.launchHome();
		click(find(home, "Games", android.widget.ListView.class));

		// The games store opens on its newest list, of the parent category 5 ("Games"): the games
		// of the categories under it, newest first.
		assertTrue(StandInServer.await(() -> titles(home, R.id.appTitle).size() >= 3));
		assertEquals(Arrays.asList("Sky Hopper 2", "Pocket Chess", "Brick Rally"), titles(home, R.id.appTitle).subList(0, 3));
	}
}
