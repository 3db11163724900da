package app.hunter.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageTest {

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

	/** A text view with that text in any case (tab titles may be in capitals), and that id unless 0. */
	private static TextView find(Activity activity, String text, int id) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		List<TextView> texts = new ArrayList<TextView>();
		collect(root, texts);
		for (TextView view : texts) {
			if (text.equalsIgnoreCase(view.getText().toString()) && (id == 0 || view.getId() == id)) {
				return view;
			}
		}
		return null;
	}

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
