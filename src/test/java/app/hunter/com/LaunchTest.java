/*
 * Starts StandInServer, resolves the package's launch intent and follows SplashActivity to
 * HomeActivity. It then reads the MainTab of every menu entry. The tabs must include home, apps
 * and films and leave out comics, once AppVnApplication.onOffSettings has been filled.
 */
package app.hunter.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.hunter.com.display.MainTab;
import app.hunter.com.model.MenuListItem;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherReachesHomeWhichOffersOnlyTheStoresTheServerSwitchesOn() throws Exception {
		StandInServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("app.hunter.com");
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// A one-slot array lets the lambda keep the intent it found. Once the slot is set, the
		// short-circuit stops later tries from popping another started activity, which would
		// return null.
		final Intent[] next = new Intent[1];
		assertTrue(StandInServer.await(() -> next[0] != null
				|| (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
		assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
		ListAdapter menu = ((ListView) home.findViewById(R.id.menu_list)).getAdapter();
		List<MainTab> tabs = new ArrayList<MainTab>();
		for (int i = 0; i < menu.getCount(); i++) {
			// Every adapter item is cast to MenuListItem, so any other item type in the menu fails
			// here.
			tabs.add(((MenuListItem) menu.getItem(i)).getMenuTag());
		}
		assertNotNull(AppVnApplication.onOffSettings);
		// The stand-in server's data switches the comic store off and the others on.
		assertTrue(tabs.toString(), tabs.contains(MainTab.HOME));
		assertTrue(tabs.toString(), tabs.contains(MainTab.APPS));
		assertTrue(tabs.toString(), tabs.contains(MainTab.FILMS));
		assertFalse(tabs.toString(), tabs.contains(MainTab.COMICS));
	}
}
