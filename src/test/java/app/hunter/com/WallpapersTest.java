/*
 * Walks the app's wallpaper flow end to end against StandInServer. The test opens Wallpapers from
 * the home list and switches to the Hot tab. It waits for the current page's image to load, then
 * taps it to get the full-view intent. It runs that intent twice in fresh activities: the first
 * downloads the picture and compares the saved bytes with the server's, and the second sets it as
 * the system wallpaper. Each step that depends on loading or network work is polled through
 * StandInServer.await rather than checked at once.
 */
package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.hunter.com.adapter.CachedFragmentAdapter;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.network.RequestManager;
import app.hunter.com.wallpapers.model.DownloadItem;
import iamjiex.com.github.AndroidOverscrollViewPager.OverscrollViewPager;

@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {

	@Test
	public void aHotWallpaperIsDownloadedFromItsFullViewAndSet() throws Exception {
		final Activity home = StandInServer.launchHome();
		click(find(home, "Wallpapers", android.widget.ListView.class));
		// The tab strip only exists once the Wallpapers section has loaded, so the test polls
		// until find stops returning null before clicking it.
		assertTrue(StandInServer.await(() -> find(home, "Hot", com.astuetz.PagerSlidingTabStrip.class) != null));
		click(find(home, "Hot", com.astuetz.PagerSlidingTabStrip.class));

		// The hot list shows the server's wallpapers; a tapped one opens full screen.
		final ViewPager pager = ((OverscrollViewPager) home.findViewById(R.id.pager)).getOverscrollView();
		// The one-element array lets the lambda below hand the found view out, since a lambda may
		// only capture effectively final locals.
		final ImageView[] wall = new ImageView[1];
		// The test waits until the current page's fragment has an ivWall view holding a
		// BitmapDrawable, meaning the picture has loaded, because tapping earlier could act on an
		// empty image.
		assertTrue(StandInServer.await(() -> (wall[0] = (ImageView) ((CachedFragmentAdapter) pager.getAdapter())
				.getFragment(pager.getCurrentItem()).getView().findViewById(R.id.ivWall)) != null
				&& wall[0].getDrawable() instanceof BitmapDrawable));
		wall[0].performClick();
		// Robolectric records the started intent instead of launching it, so the test builds
		// WallpaperFullActivity itself from this intent below.
		Intent full = shadowOf(home).getNextStartedActivity();
		assertEquals(WallpaperFullActivity.class.getName(), full.getComponent().getClassName());
		// The "index" extra points into the application's shared wallpaper list; -1 is only the
		// default when the extra is absent.
		DownloadItem item = AppVnApplication.getWallpapers().get(full.getIntExtra("index", -1));

		Activity view = Robolectric.buildActivity(WallpaperFullActivity.class, full).setup().get();
		view.findViewById(R.id.btnWallDownload).performClick();
		// The expected file name is the description after its last slash, so "a/b/c.jpg" gives
		// "c.jpg"; with no slash, lastIndexOf gives -1 and the whole description is used.
		final File file = new File(StorageUtils.WALLPAPER_DIR, item.getDescription().substring(item.getDescription().lastIndexOf('/') + 1));
		// The success toast carries the absolute path, so a match also proves where the file went;
		// String.valueOf turns a missing toast into "null" so equals cannot throw.
		assertTrue(StandInServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals(
				view.getString(R.string.wall_download_success, file.getAbsolutePath()))));
		// The same bytes are fetched straight from the server through the serverUrl mapping, so
		// the comparison checks the download byte for byte.
		byte[] sent = new URL(RequestManager.serverUrl(item.getDescription())).openStream().readAllBytes();
		assertArrayEquals(sent, Files.readAllBytes(file.toPath()));

		// A fresh full view sets the saved file as the wallpaper.
		Activity again = Robolectric.buildActivity(WallpaperFullActivity.class, full).setup().get();
		again.findViewById(R.id.btnWallSetWallpaper).performClick();
		assertTrue(StandInServer.await(() -> again.getString(R.string.wall_set_wallpaper_success).equals(ShadowToast.getTextOfLatestToast())));
		// Robolectric's shadow WallpaperManager keeps the bitmap it was given, so a non-null
		// system bitmap shows the set call reached it.
		assertNotNull(shadowOf(WallpaperManager.getInstance(again)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}
}
