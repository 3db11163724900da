package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import com.drarovik.CheckModeService;
import com.drarovik.EvriraDetailActivity;
import com.drarovik.EvriraHomeActivty;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

	/** Taps the offer with this name in the wall's list and opens its screen. */
	private static Activity openOffer(Activity wall, String name) throws Exception {
		// The offers arrive from the server on the main looper, so the row may not exist yet; find
		// also lays the screen out, so the list has child views to look through.
		assertTrue(StandInServer.await(() -> find(wall, name) != null));
		ListView list = (ListView) wall.findViewById(R.id.offer_listview);
		int position = list.getPositionForView(find(wall, name));
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible one: a row at position 3 with position 1 first on screen is child 2. The
		// position doubles as the row id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		// getNextStartedActivity takes the intent off the queue, so a later call sees only later
		// starts.
		Intent open = shadowOf(wall).getNextStartedActivity();
		assertEquals(EvriraDetailActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(EvriraDetailActivity.class, open).setup().get();
	}

	/** The user installs the app from the Play Store. */
	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// The installer name set here is what records the app as coming from the Play Store.
		RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(packageName, "com.android.vending");
	}

	private static String coins(Activity wall) {
		// The balance is compared as the text the toolbar shows, not as a number.
		return ((TextView) wall.findViewById(R.id.toolbar_txtCoin)).getText().toString();
	}

	@Test
	public void anOffersStepsEarnItsCoinsAndAPartnerOffersBonusComesThroughThePartner() throws Exception {
		final Activity home = StandInServer.launchHome();
		DetailTest.logIn("lan-token-1002");
		click(find(home, "Shop", R.id.store_name));
		final Activity wall = Robolectric.buildActivity(EvriraHomeActivty.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		// This user starts at "0"; the wait covers the balance loading after the screen is set up.
		assertTrue(StandInServer.await(() -> "0".equals(coins(wall))));

		// A plain offer: step 1 reports the click and opens the app's store page.
		Activity chess = openOffer(wall, "Pocket Chess");
		click(find(chess, "Step 1: Install the app"));
		assertTrue(StandInServer.await(() -> {
			// peek leaves the intent queued, so the poll can repeat without consuming it.
			Intent market = shadowOf(chess).peekNextStartedActivity();
			return market != null && "market://details?id=com.example.pocketchess".equals(market.getDataString());
		}));
		// A partner offer shows its help; step 1 reports the click to the partner, which sends the
		// user to its page.
		Activity tuner = openOffer(wall, "Tune Pocket");
		ListView steps = (ListView) tuner.findViewById(R.id.detail_app_lvMode);
		// Laying the detail screen out gives the steps list its row views; until then getChildAt
		// returns null.
		texts(tuner);
		// The help icon used is the one on the list's second visible row.
		steps.getChildAt(1).findViewById(R.id.item_mode_imgHelp).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		click(find(tuner, "Step 1: Install the app"));
		assertTrue(StandInServer.await(() -> {
			Intent partner = shadowOf(tuner).peekNextStartedActivity();
			return partner != null && "https://www.tunely.example/get/tune-pocket".equals(partner.getDataString());
		}));

		// Both apps are installed from the Play Store and Pocket Chess is open; the service started
		// with the wall checks the steps each second.
		install("com.example.pocketchess");
		install("com.example.tunepocket");
		UsageStatsManager usage = (UsageStatsManager) wall.getSystemService(Context.USAGE_STATS_SERVICE);
		// One usage entry for Pocket Chess spans the last 60000 ms, which is one minute, up to
		// now.
		shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
				.setPackageName("com.example.pocketchess").setFirstTimeStamp(System.currentTimeMillis() - 60000)
				.setLastTimeStamp(System.currentTimeMillis()).setLastTimeUsed(System.currentTimeMillis()).build());
		boolean started = false;
		for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			// The or-assignment keeps the flag true once any started service is CheckModeService.
			started |= CheckModeService.class.getName().equals(service.getComponent().getClassName());
		}
		assertTrue(started);
		// The service is built and started with flags 0 and start id 1, so its checks run under
		// the test's looper.
		Robolectric.buildService(CheckModeService.class).create().startCommand(0, 1);
		// Install at once, open for 1 minute, keep for 2 (Tune Pocket: 1), then the coins.
		for (int second = 0; second < 150; second++) {
			// Each pass moves the main looper's clock one second. The 20 ms of real sleep lets
			// work on other threads keep up. 150 passes give 150 s of looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(20);
		}
		ShadowNotificationManager notifications = shadowOf((NotificationManager) wall.getSystemService(Context.NOTIFICATION_SERVICE));
		// There must be exactly two notifications, one per offer.
		assertTrue(StandInServer.await(() -> notifications.size() == 2));
		List<String> messages = new ArrayList<String>();
		for (Notification n : notifications.getAllNotifications()) {
			messages.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		// The list of messages is the failure text, so a mismatch shows every message that was
		// received.
		assertTrue(messages.toString(), messages.contains("You got 300 coins from Pocket Chess!"));
		assertTrue(messages.toString(), messages.contains("+200 coins from Tunely for Tune Pocket"));
		// The wall, opened again, shows both bonuses.
		final Activity again = Robolectric.buildActivity(EvriraHomeActivty.class, wall.getIntent()).setup().get();
		assertTrue(StandInServer.await(() -> "500".equals(coins(again))));
	}
}
