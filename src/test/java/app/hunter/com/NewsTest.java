package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void theAppsNewsPageShowsTheChannelsVideosAndThePagesPosts() throws Exception {
		final Activity home = StandInServer.launchHome();
		TextView appsEntry = find(home, "Apps", android.widget.ListView.class);
		assertNotNull(appsEntry);
		click(appsEntry);

		// The apps store's last page is the news page; it opens on the channel's videos.
		assertTrue(StandInServer.await(() -> find(home, "News feed", com.astuetz.PagerSlidingTabStrip.class) != null));
		click(find(home, "News feed", com.astuetz.PagerSlidingTabStrip.class));

		// The server's uploads playlist: every video of the channel, newest first.
		assertTrue(StandInServer.await(() -> titles(home, R.id.video_title).size() == 4));
		List<String> titles = titles(home, R.id.video_title);
		assertEquals("[Android App] Pixel Notes 1.4.2 review", titles.get(0));
		assertEquals("[Android Game] Sky Hopper 2 trailer", titles.get(1));
		assertEquals("[Game] Brick Rally gameplay", titles.get(2));
		assertEquals("[Android App] Torch Plus in 60 seconds", titles.get(3));

		// Its news feed tab shows the posts of the store's page feed.
		click(home.findViewById(R.id.tab_newsfeed));
		assertTrue(StandInServer.await(
				() -> find(home, "Watch the Sky Hopper 2 trailer", com.etsy.android.grid.StaggeredGridView.class) != null));
		assertNotNull(find(home, "Weekend sale: Brick Rally is free until Sunday", com.etsy.android.grid.StaggeredGridView.class));
	}
}
