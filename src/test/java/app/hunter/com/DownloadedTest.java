package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import app.hunter.com.commons.StorageUtils;
import app.hunter.com.model.DownloadedItem;

@RunWith(RobolectricTestRunner.class)
public class DownloadedTest {

	@Test
	public void theDownloadedTabListsTheFilesOfTheDownloadFolders() throws Exception {
		// A downloaded app (an archive the package manager can read: the build's resource apk) and
		// a downloaded ebook, where the app keeps them.
		// (the folders are shared by the tests of this JVM: others leave their downloads there)
		StandInServer.emptyFolder(StorageUtils.APPS_DOWNLOAD_DIR);
		Files.copy(new File("target/app.ap_").toPath(), new File(StorageUtils.APPS_DOWNLOAD_DIR, "pocket-notes.apk").toPath());
		StandInServer.emptyFolder(StorageUtils.EBOOK_DIR);
		for (String book : new String[] {"Sea Stories.epub", "River Tales.epub", "Hill Songs.epub"}) {
			FileOutputStream out = new FileOutputStream(new File(StorageUtils.EBOOK_DIR, book));
			out.write("epub".getBytes("UTF-8"));
			out.close();
		}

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

		// The second tab, Downloaded: one block per store with files, titled with the count.
		assertTrue(find(manage, "Downloaded", 0) != null);
		((ViewPager) manage.findViewById(R.id.management_pager)).setCurrentItem(1);
		assertTrue(StandInServer.await(() -> find(manage, "Sea Stories.epub", 0) != null));
		assertTrue(find(manage, "Ebooks(3)", 0) != null);
		assertTrue(StandInServer.await(() -> find(manage, "Apps(1)", 0) != null));

		// The ebooks' full list: a checked row keeps its check when the row above it is deleted.
		click(((View) find(manage, "Ebooks(3)", 0).getParent()).findViewById(R.id.tag_more));
		final Activity ebooks = Robolectric.buildActivity(DownloadedAStoreActivity.class,
				shadowOf(manage).getNextStartedActivity()).setup().get();
		ListView list = (ListView) ebooks.findViewById(R.id.downloaded_files_list);
		String second = ((DownloadedItem) list.getItemAtPosition(1)).getName();
		click(list.getChildAt(1).findViewById(R.id.cb_select_file));
		click(list.getChildAt(0).findViewById(R.id.btn_quick_menu));
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
		assertTrue(StandInServer.await(() -> list.getCount() == 2 && list.getChildCount() == 2));
		assertEquals(second, ((DownloadedItem) list.getItemAtPosition(0)).getName());
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_select_file)).isChecked());
		assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.cb_select_file)).isChecked());
	}
}
