package app.hunter.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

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

	private static TextView find(Activity activity, String text) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		List<TextView> texts = new ArrayList<TextView>();
		collect(root, texts);
		for (TextView view : texts) {
			if (text.contentEquals(view.getText())) {
				return view;
			}
		}
		return null;
	}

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
	}
}
