package app.hunter.com;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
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
public class FilmsStoreTest {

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

	/** The titles of the rows of the store's top lists. */
	private static List<String> topListTitles(Activity activity) {
		List<String> titles = new ArrayList<String>();
		for (TextView view : texts(activity)) {
			if (view.getId() == R.id.top_content_title) {
				titles.add(view.getText().toString());
			}
		}
		return titles;
	}

	@Test
	public void choosingFilmsInTheMenuShowsTheServersFilms() throws Exception {
		final Activity home = StandInServer.launchHome();
		View entry = find(home, "Films", android.widget.ListView.class);
		assertNotNull(entry);
		while (!entry.hasOnClickListeners()) {
			entry = (View) entry.getParent();
		}
		entry.performClick();

		// The films store opens on its newest list, filled from the server's films; the default
		// session has the kids lock on, so the server leaves out its film marked mature.
		assertTrue(StandInServer.await(() -> topListTitles(home).contains("Harbour Lights")));
		assertFalse(topListTitles(home).contains("Night Shift"));
	}
}
