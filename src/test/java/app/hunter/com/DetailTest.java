package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	@Test
	public void aTappedAppOpensItsDetailWithTheServersTitleAndDescription() throws Exception {
		final Activity home = StandInServer.launchHome();
		assertTrue(StandInServer.await(() -> find(home, "Torch Plus") != null));
		View row = find(home, "Torch Plus");
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		Intent brokerIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(ItemBrokerActivity.class.getName(), brokerIntent.getComponent().getClassName());

		// The broker fetches content/detail and forwards the item to the detail screen.
		final Activity broker = Robolectric.buildActivity(ItemBrokerActivity.class, brokerIntent).setup().get();
		final Intent[] next = new Intent[1];
		assertTrue(StandInServer.await(() -> next[0] != null || (next[0] = shadowOf(broker).getNextStartedActivity()) != null));
		assertEquals(DetailActivity.class.getName(), next[0].getComponent().getClassName());

		final Activity detail = Robolectric.buildActivity(DetailActivity.class, next[0]).setup().get();
		assertTrue(StandInServer.await(() -> detail.findViewById(R.id.details_name) != null));
		assertEquals("Torch Plus", ((TextView) detail.findViewById(R.id.details_name)).getText().toString());
		assertEquals("Brightside", ((TextView) detail.findViewById(R.id.details_author)).getText().toString());
		// The card shows the short description; "read more" opens the whole one.
		assertEquals("The flashlight, with a strobe.", ((TextView) detail.findViewById(R.id.description)).getText().toString());

		detail.findViewById(R.id.description_more).performClick();
		Intent extrasIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(DetailExtrasActivity.class.getName(), extrasIntent.getComponent().getClassName());
		Activity extras = Robolectric.buildActivity(DetailExtrasActivity.class, extrasIntent).setup().get();
		assertNotNull(find(extras, "Torch Plus turns on the camera light, with strobe and SOS modes."));
	}
}
