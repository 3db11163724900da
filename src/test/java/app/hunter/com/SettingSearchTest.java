package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.hunter.com.commons.SessionManager;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.model.DataInfo;

@RunWith(RobolectricTestRunner.class)
public class SettingSearchTest {

	/** Taps the row of the home menu with this title and returns the screen it opens. */
	private static Intent tapMenu(Activity home, String title) {
		// This is the same climb to a clickable ancestor as Screen.click, but the intent the tap
		// started is returned.
		View row = find(home, title);
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	private static CheckBoxPreference loadImages(Activity settings) {
		// The preferences live in the fragment placed in R.id.content.
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
				.findFragmentById(R.id.content);
		return (CheckBoxPreference) fragment.findPreference("checkbox_load_image");
	}

	@Test
	public void loadImagesSettingIsKept() throws Exception {
		Activity home = StandInServer.launchHome();
		Intent open = tapMenu(home, "Settings");
		assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
		Activity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		// Comparing against the starting state lets the test pass whichever way the box starts.
		boolean before = loadImages(settings).isChecked();

		// Tap the "Load images" row of the preference list.
		TextView title = find(settings, "Load images");
		ListView list = (ListView) settings.findViewById(android.R.id.list);
		int position = list.getPositionForView(title);
		// The child index is shifted by the first visible position, and the id comes from the
		// adapter as a real tap would supply it.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		assertEquals(!before, loadImages(settings).isChecked());
		// The stored value is read with the old state as its default, so an unsaved change fails
		// the check.
		assertEquals(!before, AppVnApplication.getPrefs().getBoolean("__load_images", before));
		assertEquals(!before, AppVnApplication.loadImages);
		settings.finish();

		// A fresh activity must show the stored value, not one held by the old screen.
		Activity again = Robolectric.buildActivity(SettingActivity.class, tapMenu(home, "Settings"))
				.setup().get();
		assertEquals(!before, loadImages(again).isChecked());
	}

	/** Taps the row of the preference list with this title. */
	private static void tapRow(Activity settings, String title) {
		ListView list = (ListView) settings.findViewById(android.R.id.list);
		int position = 0;
		// Titles are compared item by item through the adapter. Every item must be a Preference,
		// and the title must exist or getItem runs past the end.
		while (!title.contentEquals(((Preference) list.getAdapter().getItem(position)).getTitle())) {
			position++;
		}
		// Selecting scrolls the row into view, and the layout in texts then creates its child, so
		// getChildAt returns it.
		list.setSelection(position);
		texts(settings);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	/** Picks a language as its list dialog does: "0" Vietnamese, "1" English. */
	private static void pickLanguage(Activity settings, String value) {
		Preference language = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content))
				.findPreference("listLanguages");
		// Calling the listener skips the list dialog, and the preference does not store its own
		// new value. Only the listener's effects are tested.
		language.getOnPreferenceChangeListener().onPreferenceChange(language, value);
	}

	@Test
	public void languageAndLoadImagesAreBothKeptAndTheDownloadModeAppliesAtOnce() throws Exception {
		Activity home = StandInServer.launchHome();
		Activity settings = Robolectric.buildActivity(SettingActivity.class, tapMenu(home, "Settings")).setup().get();
		boolean images = loadImages(settings).isChecked();
		pickLanguage(settings, "0");
		tapRow(settings, "Load images");
		DataInfo saved = SessionManager.loadDataInfo();
		// Value "0" is saved as the language code "vi".
		assertEquals("vi", saved.getLang());
		assertEquals(!images, saved.isLoadImage());
		// Back as it was, in the other order.
		tapRow(settings, "Load images");
		pickLanguage(settings, "1");
		saved = SessionManager.loadDataInfo();
		assertEquals("en", saved.getLang());
		assertEquals(images, saved.isLoadImage());

		boolean oneAtATime = AppVnApplication.enqueueDisabled;
		tapRow(settings, "Download one at a time");
		// The switch may apply after the tap returns. The wait's result is ignored because the
		// assertion below reports the failure.
		StandInServer.await(() -> AppVnApplication.enqueueDisabled != oneAtATime);
		assertEquals(!oneAtATime, AppVnApplication.enqueueDisabled);
		// The stored flag is read with the old value as its default, so only a saved change
		// passes.
		assertEquals(!oneAtATime, AppVnApplication.getPrefs().getBoolean("__enqueue_download", oneAtATime));

		// The film folder row opens its dialog with the folder and the change button.
		tapRow(settings, "Film folder");
		Dialog folder = ShadowDialog.getLatestDialog();
		assertNotNull(find(folder, "Change folder"));
		// The dialog's field shows the stored "mv_r" folder, or MOVIES_DIR when none is stored.
		assertEquals(AppVnApplication.getPrefs().getString("mv_r", StorageUtils.MOVIES_DIR),
				((EditText) folder.findViewById(android.R.id.edit)).getText().toString());
	}

	@Test
	public void automaticInstallAsksForTheAccessibilityServiceOnceAndIsCheckedWhenItIsOn() throws Exception {
		Activity settings = Robolectric.buildActivity(SettingActivity.class,
				tapMenu(StandInServer.launchHome(), "Settings")).setup().get();
		tapRow(settings, "Automatic install");
		Intent accessibility = shadowOf(settings).getNextStartedActivity();
		assertEquals("android.settings.ACCESSIBILITY_SETTINGS", accessibility.getAction());
		// A second read returning null shows the tap started only one screen.
		assertEquals(null, shadowOf(settings).getNextStartedActivity());

		// The user switches the app's service on and comes back.
		android.content.ContentResolver resolver = settings.getContentResolver();
		// These two secure settings are what the system holds once the user enables the app's
		// accessibility service; the service is named as "package/class".
		android.provider.Settings.Secure.putInt(resolver, android.provider.Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		android.provider.Settings.Secure.putString(resolver, android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"app.hunter.com/app.hunter.com.util.MyAccessibilityService");
		// Coming back with RESULT_CANCELED still makes the screen check the settings again, and it
		// finds the service on.
		shadowOf(settings).receiveResult(accessibility, Activity.RESULT_CANCELED, null);
		assertTrue(((CheckBoxPreference) ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content))
				.findPreference("checkbox_auto_install_nonroot")).isChecked());
	}

	@Test
	public void aNewLanguageReloadsHomeInIt() throws Exception {
		final Activity home = StandInServer.launchHome();
		assertTrue(StandInServer.await(() -> find(home, "Torch Plus") != null));
		Intent open = tapMenu(home, "Settings");
		Activity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		pickLanguage(settings, "0");
		settings.onBackPressed();
		// The result the back press set on settings is handed to home by hand, as Robolectric does
		// not pass it on.
		shadowOf(home).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		// A new home in Vietnamese, with the server's rows.
		assertTrue(home.isFinishing());
		final Activity reloaded = Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		assertEquals("vi", reloaded.getResources().getConfiguration().locale.getLanguage());
		assertTrue(StandInServer.await(() -> find(reloaded, "Torch Plus") != null));
		// English is picked again once the check is done.
		pickLanguage(settings, "1");
	}

	@Test
	public void searchShowsTheServersMatchingApp() throws Exception {
		Activity home = StandInServer.launchHome();
		shadowOf(home).clickMenuItem(R.id.menu_search);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchAllStoreActivity.class.getName(), open.getComponent().getClassName());
		final Activity search = Robolectric.buildActivity(SearchAllStoreActivity.class, open).setup().get();
		// The server's hot keywords: its most downloaded titles.
		assertTrue(StandInServer.await(() -> find(search, "Torch Plus") != null));

		((TextView) search.findViewById(R.id.text_search)).setText("pixel");
		search.findViewById(R.id.btn_search).performClick();
		Intent results = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchAllStoreResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("pixel", results.getStringExtra("searhc_query"));

		final Activity result = Robolectric.buildActivity(SearchAllStoreResultActivity.class, results)
				.setup().get();
		assertTrue(StandInServer.await(() -> find(result, "Pixel Notes") != null));
		assertNotNull(find(result, "Apps"));
		// The hot keywords do not carry over, so only matches for "pixel" are listed.
		assertFalse(find(result, "Torch Plus") != null);

		// An ebook found shows in the ebooks' block, whose price button opens its chapters.
		((TextView) search.findViewById(R.id.text_search)).setText("river");
		// The same search screen is reused for a second query, and its next started intent gives
		// the new results.
		search.findViewById(R.id.btn_search).performClick();
		final Activity river = Robolectric.buildActivity(SearchAllStoreResultActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		assertTrue(StandInServer.await(() -> find(river, "River Tales") != null));
		assertNotNull(find(river, "Ebooks"));
		// The ebook's price button reads "Free"; tapping it opens a dialog titled with the book.
		click(find(river, "Free"));
		assertTrue(StandInServer.await(() -> find(ShadowDialog.getLatestDialog(), "River Tales") != null));
	}
}
