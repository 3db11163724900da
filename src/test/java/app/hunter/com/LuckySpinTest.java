/*
 * Logs the demo user in by token and opens LuckySpinActivity from home's Lucky spin row. It waits
 * for the card carousel's adapter, checks the balances and the ticket count, then presses the
 * selected card's spin button. The prize is not fixed, so the result must only start with "You won
 * " and be one of three texts.
 */
package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.hunter.com.spin.LuckySpinActivity;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

@RunWith(RobolectricTestRunner.class)
public class LuckySpinTest {

	@Test
	public void aLoggedInUserSpinsTheFreeBronzeCardAndSeesTheServersPrize() throws Exception {
		Activity home = StandInServer.launchHome();
		// The demo user's token, as LoginActivity stores it.
		AppVnApplication.setAccessToken("demo-token-1001", "");

		View row = find(home, "Lucky spin");
		assertNotNull(row);
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		// The climbed-to row is clicked, and only its recorded intent is used to build the spin
		// screen.
		row.performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(LuckySpinActivity.class.getName(), intent.getComponent().getClassName());

		final Activity spin = Robolectric.buildActivity(LuckySpinActivity.class, intent).setup().get();
		final FancyCoverFlow cards = (FancyCoverFlow) spin.findViewById(R.id.spin_cover_flow);
		// game_status: the demo user's balances and the bronze card's one free ticket.
		assertTrue(StandInServer.await(() -> cards.getAdapter() != null));
		assertNotNull(find(spin, "120 purple TYM, 500 green TYM, 0 yellow TYM"));
		assertNotNull(find(spin, "x1"));

		// The selected card is the bronze one (position 0); its spin button plays and confirms.
		texts(spin);
		// The spin button is looked up inside the selected card's view, not the activity, so the
		// click goes to that card.
		View bronze = cards.getSelectedView();
		bronze.findViewById(R.id.btnSpin).performClick();
		final TextView result = (TextView) spin.findViewById(R.id.tvResult);
		// The result may arrive after the click returns, so the prefix is awaited before the exact
		// text is compared.
		assertTrue(StandInServer.await(() -> result.getText().toString().startsWith("You won ")));
		assertTrue(Arrays.asList("You won 2 yellow TYM!", "You won 5 yellow TYM!", "You won a bronze ticket!")
				.contains(result.getText().toString()));
	}
}
