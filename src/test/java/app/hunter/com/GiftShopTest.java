/*
 * Logs gia in, opens Brick Rally's detail and follows its gift button to ShopItemActivity. There
 * one item is bought twice: the first purchase succeeds and the second is refused for lack of
 * yellow TYM. Success is judged by the shown count, the toast, the clipboard and the balance in
 * AppVnApplication's user info.
 */
package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftShopTest {

	@Test
	public void aGiftIsExchangedForYellowTymThenRefusedWithoutThem() throws Exception {
		final Activity home = StandInServer.launchHome();
		// gia has 15 yellow TYM; the golden paddle of Brick Rally's gift box costs 10.
		DetailTest.logIn("gia-token-1003");
		Activity detail = DetailTest.openDetail(home, "Brick Rally");
		detail.findViewById(R.id.giftapp).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShopItemActivity.class.getName(), open.getComponent().getClassName());
		final Activity shop = Robolectric.buildActivity(ShopItemActivity.class, open).setup().get();
		// The leading space is part of the awaited text. " 3" marks the shop as loaded, and after
		// one purchase " 2" is awaited in its place.
		assertTrue(StandInServer.await(() -> find(shop, " 3") != null));

		shop.findViewById(R.id.shop_item).performClick();
		assertTrue(StandInServer.await(() -> find(shop, " 2") != null));
		assertEquals("Golden paddle: your code BR-PADDLE-7Q2K is copied.", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) shop.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("BR-PADDLE-7Q2K", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// 15 yellow TYM less the paddle's 10 leaves 5.
		assertEquals(5, AppVnApplication.getUserInfo().getYellowTym());

		// 5 left: the next one is refused and nothing is handed out.
		shop.findViewById(R.id.shop_item).performClick();
		// 5 is below the cost of 10, so the latest toast becomes the refusal and the clipboard is
		// left as it was.
		assertEquals("You do not have enough TYM for Golden paddle.", ShadowToast.getTextOfLatestToast());
	}
}
