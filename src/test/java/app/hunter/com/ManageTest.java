package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageTest {

	@Test
	public void manageFromTheMenuListsTheInstalledAppsAndAsksForALoginForFavourites() throws Exception {
		final Activity home = StandInServer.launchHome();
		assertTrue(StandInServer.await(() -> find(home, "Manage", 0) != null));

		View entry = find(home, "Manage", 0);
		while (!entry.hasOnClickListeners()) {
			entry = (View) entry.getParent();
		}
		entry.performClick();
		Intent manageIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(ContentManagementActivity.class.getName(), manageIntent.getComponent().getClassName());

		final Activity manage = Robolectric.buildActivity(ContentManagementActivity.class, manageIntent).setup().get();
		// The installed-apps tab (Manage opens on the downloading tab); Robolectric's package
		// manager holds this app, so its row shows, under the header that counts the apps.
		View installed = find(manage, "Installed", 0);
		while (!installed.hasOnClickListeners()) {
			installed = (View) installed.getParent();
		}
		installed.performClick();
		assertTrue(StandInServer.await(() -> find(manage, "App Hunter", R.id.manage_name) != null));
		assertNotNull(find(manage, "Total apps", R.id.manage_header_name));

		// The favourites tab; nobody has logged in, so it asks for a login.
		View tab = find(manage, "Favourites", 0);
		while (!tab.hasOnClickListeners()) {
			tab = (View) tab.getParent();
		}
		tab.performClick();
		assertTrue(StandInServer.await(() -> find(manage, "You must log in to use this feature.", R.id.notice) != null));
	}
}
