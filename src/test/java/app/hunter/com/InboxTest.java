/*
 * Logs gia in with setAccessToken and sendLgBroadcast, then checks home's unread notice, the
 * inbox, reading an unread message and deleting a read one. Reading is judged by
 * unreadMessageCount reaching zero and home hiding its inbox button. Deletion is judged by the row
 * vanishing from the open inbox and from a freshly built InboxActivity, which shows the server
 * kept the change.
 */
package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

	/**
	 * Returns only after the welcome message is listed, so callers can look up rows at once.
	 */
	private static Activity openInbox(Activity home) throws Exception {
		click(home.findViewById(R.id.user_inbox));
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(InboxActivity.class.getName(), open.getComponent().getClassName());
		final Activity inbox = Robolectric.buildActivity(InboxActivity.class, open).setup().get();
		assertTrue(StandInServer.await(() -> find(inbox, "Welcome to the store") != null));
		return inbox;
	}

	@Test
	public void theUnreadNoticeOpensTheInboxWhereAMessageIsReadAndOneDeleted() throws Exception {
		final Activity home = StandInServer.launchHome();
		// gia has one unread message and one read.
		AppVnApplication.setAccessToken("gia-token-1003", "");
		AppVnApplication.getInstance().sendLgBroadcast();
		assertTrue(StandInServer.await(() -> find(home, "You have 1 unread messages") != null));

		final Activity inbox = openInbox(home);
		final ListView list = (ListView) inbox.findViewById(R.id.inbox_list);
		TextView unread = find(inbox, "Your gift is waiting");
		// performItemClick needs the row's position and id as the adapter reports them, so both
		// are derived from the row view, as a real tap would send them.
		int position = list.getPositionForView(unread);
		list.performItemClick(unread, position, list.getItemIdAtPosition(position));
		assertTrue(StandInServer.await(() -> AppVnApplication.unreadMessageCount == 0));
		assertTrue(StandInServer.await(() -> home.findViewById(R.id.user_inbox).getVisibility() == View.GONE));

		// A long press offers to delete; the server drops it, so the inbox opened again lacks it.
		View welcome = find(inbox, "Welcome to the store");
		position = list.getPositionForView(welcome);
		// ListView has no long-press helper, so its long-click listener is called directly with
		// the same arguments.
		list.getOnItemLongClickListener().onItemLongClick(list, welcome, position, list.getItemIdAtPosition(position));
		// The dialog may not exist yet, so it is checked for null before being searched for the
		// button.
		assertTrue(StandInServer.await(() -> ShadowDialog.getLatestDialog() != null
				&& find(ShadowDialog.getLatestDialog(), "DELETE") != null));
		click(find(ShadowDialog.getLatestDialog(), "DELETE"));
		assertTrue(StandInServer.await(() -> find(inbox, "Welcome to the store") == null));
		assertNotNull(find(inbox, "Your gift is waiting"));

		// Built with no intent, so nothing carries over from the first inbox and its rows come
		// from a new load.
		Activity again = Robolectric.buildActivity(InboxActivity.class).setup().get();
		assertTrue(StandInServer.await(() -> find(again, "Your gift is waiting") != null));
		assertEquals(null, find(again, "Welcome to the store"));
	}
}
