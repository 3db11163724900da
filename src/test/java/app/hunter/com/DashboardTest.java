package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.model.EnqueueDownloadItem;

import com.drarovik.EvriraHomeActivty;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Test
	public void homeShowsTheServersRowsAndATappedItemOpensItsDetail() throws Exception {
		final Activity home = StandInServer.launchHome();
		// The server's hot apps and films rows; its comic store is switched off, so it sends no
		// comics row and none shows.
		assertTrue(StandInServer.await(() -> find(home, "Torch Plus") != null));
		assertNotNull(find(home, "Harbour Lights"));
		assertFalse(find(home, "Paper Robot") != null);

		View row = find(home, "Torch Plus");
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ItemBrokerActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("com.example.torchplus", detail.getStringExtra("package_id"));

		// The network goes: the label over the dashboard says so.
		assertFalse(home.findViewById(R.id.connectivity_invisible).isShown());
		NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
		// (the app's relay of the system's broadcast, as ConnectivityChangedReceiver sends it)
		home.sendBroadcast(new Intent("app.hunter.com.net.conn.CONNECTIVITY_CHANGE").putExtra("networkInfo", lost));
		assertTrue(StandInServer.await(() -> home.findViewById(R.id.connectivity_invisible).isShown()));
	}

	@Test
	public void aStoreBoxSwitchesTheStoreAfterTheHomeScreenIsMadeAgain() throws Exception {
		// (as when the device turns: the dashboard outlives the activity)
		StandInServer.start();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		assertTrue(StandInServer.await(() -> titles(controller.get(), R.id.store_name).contains("Games")));
		controller.recreate();
		final HomeActivity home = controller.get();
		assertTrue(StandInServer.await(() -> titles(home, R.id.store_name).contains("Games")));
		click(find(home, "Games", R.id.store_name));
		assertTrue(StandInServer.await(() -> "Games".equals(String.valueOf(home.getSupportActionBar().getTitle()))));
	}

	@Test
	public void homeShowsTheServersCollectionsAndViewMoreOpensOneListingItsContentsWithSizes() throws Exception {
		final Activity home = StandInServer.launchHome();
		// Group 178's collections with contents follow the other rows.
		assertTrue(StandInServer.await(() -> find(home, "Think it through") != null));
		View row = (View) find(home, "Start here").getParent();
		// The row previews three of its four apps, all shown.
		assertEquals(3, ((android.widget.GridView) row.findViewById(R.id.listCollectionContent)).getChildCount());
		// A preview opens its item: the collections hold apps and games.
		android.widget.GridView think = (android.widget.GridView) ((View) find(home, "Think it through").getParent())
				.findViewById(R.id.listCollectionContent);
		think.performItemClick(think.getChildAt(1), 1, 1);
		DetailTest.openedDetail(home, "Word Garden");
		click(row.findViewById(R.id.seeMoreCollection));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("9001", intent.getStringExtra("collection_id"));

		final Activity collection = Robolectric.buildActivity(CollectionDetails.class, intent).setup().get();
		// Its four apps, three to a row; an app's download button hands it to the download service.
		assertTrue(StandInServer.await(() -> titles(collection, R.id.name_app_one).size() == 2));
		assertEquals(Arrays.asList("Pixel Notes ", "Word Garden "), titles(collection, R.id.name_app_one));
		assertEquals("Tune Pocket ", titles(collection, R.id.name_app_three).get(0));
		// The summary comes from the collection's contents, as the server counts them.
		assertNotNull(find(collection, "4 apps · 11.3MB · 65870 downloads"));
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			// (the services the start ran)
		}
		click(((View) find(collection, "Pixel Notes ").getParent()).findViewById(R.id.author_app_one));
		assertTrue(StandInServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.example.pixelnotes", ((EnqueueDownloadItem) download.getSerializableExtra("DDATA")).packageName);
	}

	@Test
	public void theServersNewerVersionShowsTheUpdateCardWhoseDownloadHandsTheApkToTheInstaller() throws Exception {
		final Activity home = StandInServer.launchHome();
		// The server offers 4.3 (build 143) to this build 142.
		assertTrue(StandInServer.await(() -> find(home, "4.3") != null));
		assertTrue(home.findViewById(R.id.home_promote_update_appvn).isShown());

		click(home.findViewById(R.id.tv_download));
		final Intent[] install = new Intent[1];
		assertTrue(StandInServer.await(() -> install[0] != null || (install[0] = shadowOf(home).getNextStartedActivity()) != null));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The server's package of this app, version 4.3.
		android.content.pm.PackageInfo apk = home.getPackageManager().getPackageArchiveInfo(install[0].getData().getPath(), 0);
		assertEquals("app.hunter.com", apk.packageName);
		assertEquals("4.3", apk.versionName);
	}

	@Test
	public void theShopTileOpensTheOfferWallBehindTheLoginCheckAndNoComicsTileShows() throws Exception {
		HttpErrorHandler.resetSession();
		final Activity home = StandInServer.launchHome();
		assertTrue(StandInServer.await(() -> titles(home, R.id.store_name).contains("Shop")));
		// Comics are switched off: no tile, as no menu row.
		assertFalse(titles(home, R.id.store_name).contains("Comics"));

		// A guest is asked to log in, as by "Daily offers".
		click(find(home, "Shop", R.id.store_name));
		assertTrue(StandInServer.await(() -> ShadowDialog.getLatestDialog() != null
				&& find(ShadowDialog.getLatestDialog(), "Please log in to continue.") != null));
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		DetailTest.logIn("lan-token-1002");
		click(find(home, "Shop", R.id.store_name));
		assertEquals(EvriraHomeActivty.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
