package app.hunter.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.hunter.com.commons.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class DownloadedTest {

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
			if (text.equalsIgnoreCase(view.getText().toString())) {
				return view;
			}
		}
		return null;
	}

	@Test
	public void theDownloadedTabListsTheFilesOfTheDownloadFolders() throws Exception {
		// A downloaded app (an archive the package manager can read: the build's resource apk) and
		// a downloaded ebook, where the app keeps them.
		new File(StorageUtils.APPS_DOWNLOAD_DIR).mkdirs();
		Files.copy(new File("target/app.ap_").toPath(), new File(StorageUtils.APPS_DOWNLOAD_DIR, "pocket-notes.apk").toPath());
		new File(StorageUtils.EBOOK_DIR).mkdirs();
		FileOutputStream out = new FileOutputStream(new File(StorageUtils.EBOOK_DIR, "Sea Stories.epub"));
		out.write("epub".getBytes("UTF-8"));
		out.close();

		final Activity home = StandInServer.launchHome();
		assertTrue(StandInServer.await(() -> find(home, "Manage") != null));
		View entry = find(home, "Manage");
		while (!entry.hasOnClickListeners()) {
			entry = (View) entry.getParent();
		}
		entry.performClick();
		Intent manageIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(ContentManagementActivity.class.getName(), manageIntent.getComponent().getClassName());
		final Activity manage = Robolectric.buildActivity(ContentManagementActivity.class, manageIntent).setup().get();

		// The second tab, Downloaded: one block per store with files, titled with the count.
		assertTrue(find(manage, "Downloaded") != null);
		((ViewPager) manage.findViewById(R.id.management_pager)).setCurrentItem(1);
		assertTrue(StandInServer.await(() -> find(manage, "Sea Stories.epub") != null));
		assertTrue(find(manage, "Ebooks(1)") != null);
		assertTrue(StandInServer.await(() -> find(manage, "Apps(1)") != null));
	}
}
