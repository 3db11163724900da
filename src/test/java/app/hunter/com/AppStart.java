/*
 * Drives a full app launch under Robolectric with native graphics and records the result. start
 * builds the package's launch activity, follows the first activity it starts, lets the screen
 * settle, then prints the visible texts and saves screenshots. save lays the window out at a fixed
 * 480×800 and encodes it as PNG, and printTexts walks the visible view tree depth first.
 */
package app.hunter.com;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): starts the stand-in server unless -Dstore.server is given, launches the
 * launcher activity as Android's launcher does, runs the main looper until the home screen shows,
 * prints the activity and its visible texts and saves target/home.png and, with the drawer menu
 * open, target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Any non-empty store.server value skips starting the server here.
		if (System.getProperty("store.server", "").isEmpty()) {
			StandInServer.start();
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		final Activity splash = activity;
		final Intent[] next = new Intent[1];
		// The first popped intent is kept in next[0], and the short circuit stops later polls from
		// popping again and losing it.
		StandInServer.await(() -> next[0] != null || (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		// If the first activity starts nothing in time, it is the one printed and saved below.
		if (next[0] != null) {
			activity = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
					.asSubclass(Activity.class), next[0]).setup().get();
			// An always-false condition makes await run to its limit, giving the home screen's
			// requests time to finish.
			StandInServer.await(() -> false, 3000);
			save(activity, "target/home.png");
			// Opens the drawer so that the picture shows the menu.
			DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
			if (drawer != null) {
				drawer.openDrawer(GravityCompat.START, false);
				StandInServer.await(() -> false, 500);
			}
		}
		System.out.println("Activity: " + activity.getClass().getName());
		printTexts(activity.getWindow().getDecorView());
		save(activity, "target/launch.png");
	}

	private static void save(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out at an exact size is needed before draw, since the window has no
		// size of its own here.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File(path);
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Saved " + out.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Views that are not VISIBLE are skipped along with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are not printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
