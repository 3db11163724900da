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
public class StoreTest {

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

	/** The titles of the rows of the apps store's top lists, in order. */
	private static List<String> topListTitles(Activity activity) {
		List<String> titles = new ArrayList<String>();
		for (TextView view : texts(activity)) {
			if (view.getId() == R.id.top_content_title) {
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
	public void choosingAppsInTheMenuShowsTheServersHotApps() throws Exception {
		final Activity home = StandInServer.launchHome();
		TextView appsEntry = find(home, "Apps", android.widget.ListView.class);
		assertNotNull(appsEntry);
		click(appsEntry);

		// The apps store opens on its home page; its tab strip offers the hot list.
		assertTrue(StandInServer.await(() -> find(home, "Hot", com.astuetz.PagerSlidingTabStrip.class) != null));
		click(find(home, "Hot", com.astuetz.PagerSlidingTabStrip.class));

		// The server's apps and games, hot ones first, then by downloads.
		assertTrue(StandInServer.await(() -> topListTitles(home).contains("Brick Rally")));
		List<String> titles = topListTitles(home);
		assertEquals("Torch Plus", titles.get(0));
		assertEquals("Sky Hopper 2", titles.get(1));
	}
}
