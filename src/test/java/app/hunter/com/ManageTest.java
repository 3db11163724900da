package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.hunter.com.commons.StorageUtils;
import app.hunter.com.download.ObserverManager;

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
		// The header row opens nothing; the app's row opens its detail.
		ListView apps = (ListView) manage.findViewById(R.id.downloaded_files_list);
		apps.performItemClick(apps.getChildAt(0), 0, 0);
		assertNull(shadowOf(manage).getNextStartedActivity());
		apps.performItemClick(apps.getChildAt(1), 1, 1);
		assertEquals("app.hunter.com", shadowOf(manage).getNextStartedActivity().getStringExtra("package_id"));

		// The favourites tab; nobody has logged in, so it asks for a login.
		View tab = find(manage, "Favourites", 0);
		while (!tab.hasOnClickListeners()) {
			tab = (View) tab.getParent();
		}
		tab.performClick();
		assertTrue(StandInServer.await(() -> find(manage, "You must log in to use this feature.", R.id.notice) != null));
	}

	private static Activity openManage(Activity home, int tab) throws Exception {
		assertTrue(StandInServer.await(() -> find(home, "Manage", 0) != null));
		click(find(home, "Manage", 0));
		Intent manageIntent = shadowOf(home).getNextStartedActivity();
		Activity manage = Robolectric.buildActivity(ContentManagementActivity.class, manageIntent).setup().get();
		((ViewPager) manage.findViewById(R.id.management_pager)).setCurrentItem(tab);
		return manage;
	}

	@Test
	public void anOlderInstalledAppIsUpdatedThenListedAsDownloadedAndDeleted() throws Exception {
		// Pixel Notes 1.0 (code 1000) is installed; the store has 1.4.2 (code 1402).
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.pixelnotes";
		installed.versionName = "1.0";
		installed.versionCode = 1000;
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		installed.applicationInfo.nonLocalizedLabel = "Pixel Notes";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		final Activity home = StandInServer.launchHome();
		StandInServer.emptyFolder(StorageUtils.APPS_DOWNLOAD_DIR);

		// The updates tab lists it; its update button downloads the new version through the service.
		final Activity updates = openManage(home, 2);
		assertTrue(StandInServer.await(() -> find(updates, "Pixel Notes", R.id.installed_app_name) != null));
		assertNotNull(find(updates, "Update all", R.id.tv_update_all));
		updates.findViewById(R.id.btn_update_app).performClick();
		assertTrue(StandInServer.await(() -> downloadStarted() != null));
		Robolectric.buildService(ObserverManager.class, downloadStarted()).create().startCommand(0, 1);
		final File apk = new File(StorageUtils.APPS_DOWNLOAD_DIR, "pixel-notes-1.4.2.apk");
		assertTrue(StandInServer.await(() -> apk.exists() && AppVnApplication.downloadingIds.isEmpty()));
		// The server's package carries the app's package and new version.
		PackageInfo archive = RuntimeEnvironment.getApplication().getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
		assertEquals("com.example.pixelnotes", archive.packageName);
		assertEquals(1402, archive.versionCode);

		// Downloaded lists it; its menu deletes the file.
		final Activity downloaded = openManage(home, 1);
		assertTrue(StandInServer.await(() -> find(downloaded, "Apps(1)", 0) != null));
		click(downloaded.findViewById(R.id.btn_quick_menu));
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
		assertTrue(StandInServer.await(() -> !apk.exists()
				&& getString(R.string.deleted_file_success).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aFavouriteAddedOnTheDetailIsListedInManage() throws Exception {
		final Activity home = StandInServer.launchHome();
		AppVnApplication.setAccessToken("lan-token-1002", "");
		AppVnApplication.getInstance().sendLgBroadcast();
		assertTrue(StandInServer.await(() -> find(home, "Torch Plus") != null));
		click(find(home, "Torch Plus"));
		final Activity broker = Robolectric.buildActivity(ItemBrokerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final Intent[] next = new Intent[1];
		assertTrue(StandInServer.await(() -> next[0] != null || (next[0] = shadowOf(broker).getNextStartedActivity()) != null));
		Activity detail = Robolectric.buildActivity(DetailActivity.class, next[0]).setup().get();
		// The user's favourites load from the server (created empty the first time), then take the item.
		shadowOf(detail).clickMenuItem(R.id.menu_favorite);
		assertTrue(StandInServer.await(() -> getString(R.string.favorite_added).equals(ShadowToast.getTextOfLatestToast())));

		final Activity favourites = openManage(home, 4);
		assertTrue(StandInServer.await(() -> find(favourites, "Torch Plus") != null));

		// Its removal, confirmed; the user leaves before the server answers, and the answer is still told.
		click(((View) find(favourites, "Torch Plus").getParent()).findViewById(R.id.btn_quick_menu));
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.detele_favorite));
		assertTrue(StandInServer.await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog(), "OK") != null));
		click(find(ShadowDialog.getLatestDialog(), "OK"));
		android.support.v4.app.FragmentManager fragments = ((android.support.v4.app.FragmentActivity) favourites).getSupportFragmentManager();
		for (android.support.v4.app.Fragment page : fragments.getFragments()) {
			if (page instanceof app.hunter.com.fragment.FavoritesFragment) {
				fragments.beginTransaction().remove(page).commitNow();
			}
		}
		assertTrue(StandInServer.await(() -> getString(R.string.favorite_removed).equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The last "DOWNLOAD" the app handed the download service, or null. */
	private static Intent downloadStarted() {
		Intent last = null;
		for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if ("DOWNLOAD".equals(started.getAction())) {
				last = started;
			}
		}
		return last;
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
