/*
 * Opens the films store from home's menu list and checks three things. The newest list is filled
 * from the server. The kids lock keeps a mature film out. The price button starts
 * ItemBrokerActivity with the film's id. The store is hosted by home, so every lookup stays on
 * that activity.
 */
package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
		assertTrue(StandInServer.await(() -> titles(home, R.id.text_name).contains("Harbour Lights")));
		// Checked only after Harbour Lights has appeared, so the list has loaded and the missing
		// film is really filtered out rather than not yet loaded.
		assertFalse(titles(home, R.id.text_name).contains("Night Shift"));

		// A film's price button shows its price and opens the film.
		View price = ((View) find(home, "Harbour Lights", R.id.text_name).getParent().getParent()).findViewById(R.id.btn_tym);
		assertEquals("15", ((TextView) price).getText().toString());
		price.performClick();
		Intent film = shadowOf(home).getNextStartedActivity();
		assertEquals(ItemBrokerActivity.class.getName(), film.getComponent().getClassName());
		assertEquals("harbour-lights", film.getStringExtra("application_id"));
	}
}
