package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** The video post's row: its message less the video link. */
	private static final String VIDEO_POST = "Watch the Sky Hopper 2 trailer ";

	/** Opens the apps store's last page, the news page; it opens on the channel's tab. */
	private static Activity openNews() throws Exception {
		final Activity home = StandInServer.launchHome();
		TextView appsEntry = find(home, "Apps", ListView.class);
		assertNotNull(appsEntry);
		click(appsEntry);
		assertTrue(StandInServer.await(() -> find(home, "News feed", com.astuetz.PagerSlidingTabStrip.class) != null));
		click(find(home, "News feed", com.astuetz.PagerSlidingTabStrip.class));
		return home;
	}

	@Test
	public void theAppsNewsPageShowsTheChannelsVideosAndThePagesPosts() throws Exception {
		final Activity home = openNews();

		// The channel's playlists head the list, then its uploads playlist: every video of the
		// channel, newest first (three fit on the screen, the last shows once scrolled to).
		// Seen from its top: the list keeps a selected row in view, and the playlists may come last.
		assertTrue(StandInServer.await(() -> {
			ListView list = (ListView) home.findViewById(R.id.list_youtube_tag);
			if (list != null) {
				list.setSelection(0);
			}
			return titles(home, R.id.playlist_title).size() == 2;
		}));
		assertEquals(Arrays.asList("App reviews", "Game trailers"), titles(home, R.id.playlist_title));
		assertTrue(StandInServer.await(() -> titles(home, R.id.video_title).size() == 3));
		assertEquals(Arrays.asList("[Android App] Pixel Notes 1.4.2 review", "[Android Game] Sky Hopper 2 trailer",
				"[Game] Brick Rally gameplay"), titles(home, R.id.video_title));
		ListView videos = (ListView) home.findViewById(R.id.list_youtube_tag);
		videos.setSelection(videos.getCount() - 1);
		assertTrue(StandInServer.await(() -> titles(home, R.id.video_title).contains("[Android App] Torch Plus in 60 seconds")));

		// Its news feed tab shows the posts of the store's page feed.
		click(home.findViewById(R.id.tab_newsfeed));
		assertTrue(StandInServer.await(
				() -> find(home, VIDEO_POST, com.etsy.android.grid.StaggeredGridView.class) != null));
		assertNotNull(find(home, "Weekend sale: Brick Rally is free until Sunday", com.etsy.android.grid.StaggeredGridView.class));
	}

	@Test
	public void retryAfterAFailedLoadFetchesTheChannelsPlaylistsAgain() throws Exception {
		final Activity home = StandInServer.launchHome();
		click(find(home, "Apps", ListView.class));
		assertTrue(StandInServer.await(() -> find(home, "News feed", com.astuetz.PagerSlidingTabStrip.class) != null));
		String server = System.getProperty("store.server");
		System.setProperty("store.server", "http://127.0.0.1:1");
		try {
			click(find(home, "News feed", com.astuetz.PagerSlidingTabStrip.class));
			assertTrue(StandInServer.await(() -> home.findViewById(R.id.btn_retry) != null && home.findViewById(R.id.btn_retry).isShown()));
		} finally {
			// (the setting is shared by the tests of this JVM)
			System.setProperty("store.server", server);
		}
		click(home.findViewById(R.id.btn_retry));
		assertTrue(StandInServer.await(() -> find(home, "Game trailers", R.id.playlist_title) != null));
		assertFalse(home.findViewById(R.id.btn_retry).isShown());
	}

	@Test
	public void aPlaylistOfTheChannelOpensWithItsVideos() throws Exception {
		final Activity home = openNews();
		assertTrue(StandInServer.await(() -> find(home, "Game trailers", R.id.playlist_title) != null));
		click(find(home, "Game trailers", R.id.playlist_title));
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(YoutubePlaylistItems.class.getName(), open.getComponent().getClassName());

		final Activity playlist = Robolectric.buildActivity(YoutubePlaylistItems.class, open).setup().get();
		assertTrue(StandInServer.await(() -> titles(playlist, R.id.video_title).size() == 2));
		assertEquals(Arrays.asList("[Android Game] Sky Hopper 2 trailer", "[Game] Brick Rally gameplay"),
				titles(playlist, R.id.video_title));
	}

	@Test
	public void aVideoPostOpensItsVideoAndACommentAsksForText() throws Exception {
		final Activity home = openNews();
		click(home.findViewById(R.id.tab_newsfeed));
		assertTrue(StandInServer.await(() -> find(home, VIDEO_POST) != null));
		click(find(home, VIDEO_POST));
		Intent video = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.youtube.com/watch?v=vid-sky-2&id=com.example.skyhopper2", video.getDataString());

		// Another post opens its details, where a comment is checked for text first; then
		// Facebook sign-in (a stand-in) answers cancelled, so the user is asked to log in.
		click(find(home, "Weekend sale: Brick Rally is free until Sunday"));
		final Activity post = Robolectric.buildActivity(NewsFeedDetailsActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		click(post.findViewById(R.id.newsfeed_comment_send));
		assertEquals(post.getString(R.string.comment_require), ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.newsfeed_comment_input)).setText("Nice!");
		click(post.findViewById(R.id.newsfeed_comment_send));
		assertEquals(post.getString(R.string.login_notice_tocomment), ShadowToast.getTextOfLatestToast());
	}
}
