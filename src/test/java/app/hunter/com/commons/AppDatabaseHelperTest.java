/*
 * Exercises two of AppDatabaseHelper's lists on a database the helper opens for each test. One is
 * the recent-search history, keyed by query and store. The other is the download queue, which
 * drops repeats and hands each entry out once, removing it as it goes.
 */
package app.hunter.com.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.hunter.com.model.EnqueueDownloadItem;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHelperTest {

	private AppDatabaseHelper db;

	@Before
	public void setUp() {
		db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
	}

	@Test
	public void searchHistoryIsKeptOncePerStore() {
		// insertRecentSearch returns true when the pair is already stored, so the first insert
		// gives false and the repeat gives true; the same query under another store counts as new.
		assertFalse(db.insertRecentSearch("chess", "android"));
		assertTrue(db.insertRecentSearch("chess", "android"));
		assertFalse(db.insertRecentSearch("chess", "film"));
		db.insertRecentSearch("it's music", "android");

		// The apostrophe is dropped on storage, so "it's music" reads back as "its music".
		assertEquals(Arrays.asList("chess", "its music"), db.getRecentQueriesByStore("android"));
		// getRecentQueries matches inside the text, so "hes" finds "chess" and not "its music".
		assertEquals(Arrays.asList("chess"), db.getRecentQueries("hes", "android"));
		db.deleteRecentSearch("chess", "android");
		assertEquals(Arrays.asList("its music"), db.getRecentQueriesByStore("android"));
		// Deleting "chess" under "android" leaves the same query stored under "film".
		assertEquals(Arrays.asList("chess"), db.getRecentQueriesByStore("film"));
	}

	/**
	 * The queue keys an item by slug followed by versionName, so "chess" at "1.0" becomes
	 * "chess1.0".
	 */
	private static EnqueueDownloadItem item(String slug, String version) {
		EnqueueDownloadItem item = new EnqueueDownloadItem(slug, slug + " app", "http://img/" + slug, "app",
				"http://dl/" + slug, 0, slug, "7");
		item.versionName = version;
		return item;
	}

	@Test
	public void downloadQueueSkipsRepeatsAndHandsOutEachItemOnce() {
		ArrayList<EnqueueDownloadItem> items = new ArrayList<EnqueueDownloadItem>();
		items.add(item("chess", "1.0"));
		items.add(item("chess", "1.0"));
		items.add(item("notes", "2.1"));
		db.insertEnqueueDownloads(items);
		// Three items went in, but the second "chess1.0" repeated the first and was skipped,
		// leaving two.
		assertEquals(2, db.getEnqueueDownloadCount());
		assertTrue(db.isDownloadingInQueue("chess1.0"));

		EnqueueDownloadItem first = db.getNextEnqueueDownload();
		EnqueueDownloadItem second = db.getNextEnqueueDownload();
		assertEquals("chess1.0", first.getSlug());
		assertEquals("http://dl/chess", first.getLink());
		assertEquals("notes2.1", second.getSlug());
		// Each getNextEnqueueDownload takes its item out of the queue, so the third call finds
		// nothing and the count falls to zero.
		assertNull(db.getNextEnqueueDownload());
		assertEquals(0, db.getEnqueueDownloadCount());
	}
}
