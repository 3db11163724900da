package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilmsStoreTest {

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
		assertTrue(StandInServer.await(() -> titles(home, R.id.top_content_title).contains("Harbour Lights")));
		assertFalse(titles(home, R.id.top_content_title).contains("Night Shift"));
	}
}
