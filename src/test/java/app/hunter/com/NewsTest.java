package app.hunter.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private static void collect(View view, List<TextView> texts) {
		if (view instanceof TextView) {
			texts.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static List<TextView> texts(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		List<TextView> texts = new ArrayList<TextView>();
		collect(root, texts);
		return texts;
	}

	/** The first view showing text that lies inside a view of the given class, or null. */
	private static TextView find(Activity activity, String text, Class<?> inside) {
		for (TextView view : texts(activity)) {
			if (text.contentEquals(view.getText())) {
				for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
					if (inside.isInstance(v)) {
						return view;
					}
				}
			}
		}
		return null;
	}

	/** The titles of the rows of the video list, in order. */
	private static List<String> videoTitles(Activity activity) {
		List<String> titles = new ArrayList<String>();
		for (TextView view : texts(activity)) {
			if (view.getId() == R.id.video_title) {
				titles.add(view.getText().toString());
			}
		}
		return titles;
	}

	private static void click(View view) {
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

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
		assertTrue(StandInServer.await(() -> videoTitles(home).size() == 4));
		List<String> titles = videoTitles(home);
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
