/*
 * Hosts the app's settings screen: the activity puts one preference fragment in its content area,
 * and the fragment loads its preferences and saves every change to shared preferences, and some
 * changes also to a JSON settings string. Two flows need both objects. Picking a film folder goes
 * from the activity's confirm dialogs, through an optional SD-card access request, to a directory
 * chooser; the chosen path then comes back through onActivityResult to the fragment's folder
 * callback. Turning on non-root auto install opens system accessibility settings, and the result
 * comes back through the activity to the fragment's auto-install callback. The two static language
 * fields let onBackPressed report a language change to the caller.
 */
package app.hunter.com;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.hunter.com.listeners.IndexListener;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.ExternalStorageUtil;
import app.hunter.com.network.ApiManager;
import app.hunter.com.receiver.UpdateBageDownloadReceiver;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseBackActivity {
	/**
	 * Used by the fragment when it opens accessibility settings through the activity, so
	 * onActivityResult can send that return to the auto-install callback.
	 */
	public static final int ACCESSIBILITY_REQUEST_CODE = 20;
	private static final int DIRECTORY_REQUEST_CODE = 20000;

	/**
	 * Language index as loaded when the fragment was created; onBackPressed compares it with
	 * languageIndex to detect a change made on this screen.
	 */
	public static int savedLanguage;
	/**
	 * 0 for Vietnamese, 1 for English. Being static, it keeps its last value across instances when
	 * the stored settings have no "lang" key.
	 */
	public static int languageIndex = 1;

	/**
	 * Taken from the fragment in onCreate and used later to send activity results back to it.
	 */
	private SettingsFragment.FilmFolderListener filmFolderListener;
	private SettingsFragment.AutoInstallListener autoInstallListener;
	/**
	 * The two dialog ids let each listener act only on the positive click of its own dialog.
	 */
	private int changeFolderDialogId = 2221;
	private int sdcardDialogId = 2222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		if (AppVnApplication.getTracker() != null) {
			AppVnApplication.getTracker().setScreenName("Setting Screen");
			AppVnApplication.getTracker().send(
					new HitBuilders.ScreenViewBuilder().build());
		}

		setupToolbar(R.id.toolbar, -1);
		// After a configuration change the fragment manager has already restored the fragment, so
		// a new one is added only on a first launch; this keeps two fragments from stacking in
		// R.id.content.
		SettingsFragment df = (SettingsFragment) getFragmentManager().findFragmentById(R.id.content);
		if (df == null) {
			df = new SettingsFragment();
			getFragmentManager().beginTransaction().add(R.id.content, df)
					.commit();
		}
		// The callbacks are field initializers in the fragment, so they exist as soon as the
		// fragment is constructed, even before its onCreate runs.
		this.filmFolderListener = df.getFilmFolderCallback();
		this.autoInstallListener = df.getAutoInstallCallback();
	}

	/**
	 * Checks run in this order: a FAT volume must exist, then the API level must be KitKat or
	 * newer. Only then is the user asked to confirm the folder change.
	 */
	public void onClickChangePathFilm(View view) {
		Log.i("SettingActivity", "onClickChangePathFilm");
		if (!StorageUtils.hasFatVolume()) {
			Toast.makeText(this, R.string.sdcard_not_available,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Toast.makeText(this, R.string.change_movie_path_compatibility,
					Toast.LENGTH_SHORT).show();
			return;
		}
		showChangeFolderDialog();
	}

	private void chooseFilmFolder() {
		// Opens the chooser when any persisted URI permission exists or StorageUtils.isKitkat() is
		// true. Otherwise the user is first guided to grant SD-card access.
		if (hasSdcardPermission() || StorageUtils.isKitkat()) {
			final Intent chooserIntent = new Intent(this,
					DirectoryChooserActivity.class);

			// The served dirchooser (3.x) takes the folder name and the start folder as one config.
			chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, DirectoryChooserConfig.builder()
					.newDirectoryName(getString(R.string.downloaded_film_folder))
					.initialDirectory(AppVnApplication.getPrefs().getString("mv_r", StorageUtils.MOVIES_DIR))
					.build());

			// The result comes back in onActivityResult under DIRECTORY_REQUEST_CODE.
			startActivityForResult(chooserIntent, DIRECTORY_REQUEST_CODE);
		} else {
			showSdcardDialog();
		}
	}

	/**
	 * Starts the access request without a request code, so nothing here reacts when it returns;
	 * the user must tap change folder again.
	 */
	private void requestSdcardAccess() {
		Intent request = new Intent(this, RequestSDCActivity.class);
		startActivity(request);
	}

	private void showChangeFolderDialog() {
		ISimpleDialogListener lis = new ISimpleDialogListener() {

			@Override
			public void onPositiveButtonClicked(int code, Object extra) {
				// Only a positive click on the change-folder dialog moves on to the folder
				// chooser; neutral and negative clicks do nothing.
				if (code == changeFolderDialogId) {
					chooseFilmFolder();
				}
			}

			@Override
			public void onNeutralButtonClicked(int code, Object extra) {
			}

			@Override
			public void onNegativeButtonClicked(int code, Object extra) {
			}
		};
		String message = getString(R.string.notice_change_folder_movie);
		String ok = getString(R.string.continue_btn).toUpperCase(Locale.US);
		String cancel = getString(R.string.cancel).toUpperCase(Locale.US);

		ConfirmDialogs.showConfirmWithReturnValue(this, getSupportFragmentManager(), message, ok, cancel,
				changeFolderDialogId, "", lis);

	}

	private void showSdcardDialog() {
		ISimpleDialogListener lis = new ISimpleDialogListener() {

			@Override
			public void onPositiveButtonClicked(int code, Object extra) {
				// Only a positive click on this dialog starts the SD-card access request.
				if (code == sdcardDialogId) {
					requestSdcardAccess();
				}
			}

			@Override
			public void onNeutralButtonClicked(int code, Object extra) {
			}

			@Override
			public void onNegativeButtonClicked(int code, Object extra) {
			}
		};
		String message = getString(R.string.guild_select_sdcard);
		String ok = getString(R.string.continue_btn).toUpperCase(Locale.US);
		String cancel = getString(R.string.cancel).toUpperCase(Locale.US);
		ConfirmDialogs.showConfirmWithReturnValue(this, getSupportFragmentManager(), message, ok, cancel,
				sdcardDialogId, "", lis);

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private boolean hasSdcardPermission() {
		boolean hasPermission = false;
		List<UriPermission> uriPers = getContentResolver().getPersistedUriPermissions();
		if (uriPers.size() > 0) {
			Log.i("", "Permission  Read Write SDCard for Android > 5.0 Successfully!");
			hasPermission = true;
		}
		return hasPermission;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DIRECTORY_REQUEST_CODE) {
			// Only a real selection is forwarded to the fragment; a cancelled chooser is just
			// logged.
			if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
				Log.i("SettingActivity",
						String.format("Return from DirChooser with result %d",
								resultCode));
				if (this.filmFolderListener != null) {
					// The selected directory path from the chooser's result extra goes to the
					// fragment, which works out and creates the movies folder.
					this.filmFolderListener.onFilmFolderChanged(data
							.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
				}
			} else {
				Log.i("SettingActivity", "nothing selected");
			}
		} else if (requestCode == ACCESSIBILITY_REQUEST_CODE) {
			if (this.autoInstallListener != null) {
				this.autoInstallListener.onAutoInstallChanged();
			}
		}
	}

	@Override
	protected void loadTitle() {
		title = getString(R.string.setting);
	}

	@Override
	public void onBackPressed() {
		// When the language differs from the one loaded at startup, the screen finishes with
		// RESULT_OK and a change_language extra so the caller can reload.
		if (savedLanguage != languageIndex) {
			Intent intent = new Intent();
			intent.putExtra("change_language", true);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * Binds each preference in R.xml.preferences to its stored value and writes changes back as
	 * the user makes them.
	 */
	public static class SettingsFragment extends PreferenceFragment {

		private CheckBoxPreference allowPushPref;
		private CheckBoxPreference updateNotifyPref;
		private ListPreference languagePref;
		private EditTextPreference filmPathPref;
		private boolean rootAvailable;
		private CheckBoxPreference autoInstallPref;
		private CheckBoxPreference autoInstallNonRootPref;
		private CheckBoxPreference loadImagePref;
		private CheckBoxPreference enqueueDownloadPref;
		/**
		 * In-memory copy of the string from SessionManager. Each language or image change rebuilds
		 * it from the saved data, so later edits start from the latest values.
		 */
		private JSONObject settingsJson;
		private String pendingFolder = "";
		private UpdateBageDownloadReceiver downloadBadgeReceiver = null;
		private IndexListener apkInstaller;
		private String currentFilmFolder;
		/**
		 * The current folder must differ from the chosen value. The new path is the chosen
		 * volume's root plus "/Appvn/Download/movies/"; if getRootPath gave "/storage/X", it
		 * becomes "/storage/X/Appvn/Download/movies/". The preference, the "mv_r" key and
		 * currentFilmFolder are updated only if that directory can be ensured.
		 */
		private FilmFolderListener filmFolderCallback = new FilmFolderListener() {
			@TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
			public void onFilmFolderChanged(String value) {
				Log.e("SettingsFragment", "onChangeFilmFolder:" + value);
				if (filmPathPref != null) {
					if (!currentFilmFolder.equals(value)) {
						String rootDir = StorageUtils.getRootPath(value);
						String newMovieDir = rootDir + "/Appvn/Download/movies/";
						File newloc = new File(newMovieDir);
						if (ExternalStorageUtil.ensureDirectory(newloc)) {
							filmPathPref.setText(newMovieDir);
							AppVnApplication.getPrefs().edit()
									.putString("mv_r", newMovieDir).commit();
							AppVnApplication.showToastResource(
									R.string.downloaded_film_folder_changed,
									AppVnApplication.ToastType.INFO);
							currentFilmFolder = newMovieDir;
							filmPathPref.getDialog().dismiss();
						} else {
							AppVnApplication.showToastResource(
									R.string.downloaded_film_folder_change_failed,
									AppVnApplication.ToastType.WARNING);
						}

					}
				}
			}
		};
		/**
		 * Runs after the user returns from accessibility settings. If the service is now on,
		 * non-root install is checked and root install unchecked in both the UI and the prefs; if
		 * it is off, nothing changes.
		 */
		private AutoInstallListener autoInstallCallback = new AutoInstallListener() {
			@Override
			public void onAutoInstallChanged() {
				if ((autoInstallPref == null) || (autoInstallNonRootPref == null)) {
					return;
				}

				if (AppUtil.isAccessibilityEnabled(getActivity())) {
					autoInstallPref.setChecked(false);
					autoInstallNonRootPref.setChecked(true);
					AppVnApplication.getPrefs().edit()
							.putBoolean("__settings_auto_install", false).commit();
					AppVnApplication.getPrefs().edit()
							.putBoolean("__settings_auto_install_non_root", true)
							.commit();
				}
			}
		};

		public static final String KEY_DELETE_APK = "_delete_apk";
		public static final String KEY_DEFAULT_STORE = "_def_store";
		public static final int DEFAULT_REQUEST_CODE = 99;

		public AutoInstallListener getAutoInstallCallback() {
			return autoInstallCallback;
		}

		public FilmFolderListener getFilmFolderCallback() {
			return filmFolderCallback;
		}


		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences);

			allowPushPref = (CheckBoxPreference) findPreference("checkbox_allow_push");
			updateNotifyPref = (CheckBoxPreference) findPreference("checkbox_update_notify");
			languagePref = (ListPreference) findPreference("listLanguages");
			loadImagePref = (CheckBoxPreference) findPreference("checkbox_load_image");
			autoInstallPref = (CheckBoxPreference) findPreference("checkbox_auto_install");
			autoInstallNonRootPref = (CheckBoxPreference) findPreference("checkbox_auto_install_nonroot");
			enqueueDownloadPref = (CheckBoxPreference) findPreference("checkbox_enqueue_download");
			filmPathPref = (EditTextPreference) findPreference("downloadedFilmPath");

			// "mv_r" holds the movie folder, with StorageUtils.MOVIES_DIR as the default; the same
			// key is read as the chooser's start folder.
			currentFilmFolder = AppVnApplication.getPrefs().getString("mv_r", StorageUtils.MOVIES_DIR);
			filmPathPref.setText(currentFilmFolder);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& StorageUtils.isExternalStorageReady()) {
				filmPathPref.setShouldDisableView(false);
			} else {
				Log.i("", "Not support Read Write SDCard for Android < 5.0 & >= 4.0");
				filmPathPref.setShouldDisableView(true);
			}

			rootAvailable = AppVnApplication.hasNetworkFlag();
			// A string that is not valid JSON, or a null load, leaves an empty object. Then
			// "lang", "loadimage" and "lock" are missing, and later reads of them throw
			// JSONException.
			try {
				settingsJson = new JSONObject(SessionManager.loadDataString());
			} catch (JSONException e) {
				settingsJson = new JSONObject();
				e.printStackTrace();
			} catch (NullPointerException e) {
				settingsJson = new JSONObject();
			}

			allowPushPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object value) {
					// Stored as the string "1" or "0", not as a boolean.
					final String v = String.valueOf(value).equals("true") ? "1" : "0";
					AppVnApplication.getPrefs().edit()
							.putString("__allow_push", v).commit();
					// The server is told too; registerDevice posts and retries, so not on the main thread.
					final Context context = getActivity().getApplicationContext();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								ApiManager.getInstance().registerDevice("", v, 0, context);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}
					}).start();
					return true;
				}
			});

			updateNotifyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object value) {
					// Stores the checkbox's new value as a boolean under "_allow_update".
					AppVnApplication.getPrefs().edit().putBoolean("_allow_update", Boolean.valueOf(value.toString())).commit();
					return true;
				}
			});

			try {
				// If "lang" is missing, languageIndex keeps its earlier value; any value other
				// than "vi" counts as English.
				languageIndex = settingsJson.getString("lang").equals("vi") ? 0 : 1;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			savedLanguage = languageIndex;
			languagePref.setValue(String.valueOf(savedLanguage));

			// A value of "1" picks English and any other value picks Vietnamese. The code sets
			// AppVnApplication.language and saves the JSON settings, keeping the stored
			// "loadimage" and "lock". It then applies the new locale to the application and to the
			// activity's base context resources. If either boolean key is missing, the save is
			// skipped but the locale still changes.
			languagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object value) {
					String v;
					if (value.toString().equals("1")) {
						v = "en";
						languageIndex = 1;
						Log.e("language_set", "will be english");
					} else {
						v = "vi";
						languageIndex = 0;
						Log.e("language_set", "will be vietnamese");
					}
					languagePref.setValue(String.valueOf(languageIndex));
					AppVnApplication.language = v;
					Locale locale;

					if (languageIndex == 0) {
						locale = new Locale("vi");
					} else if (languageIndex == 1) {
						locale = new Locale("en");
					} else {
						String lang = getResources().getString(R.string.default_locale);
						locale = new Locale(lang);
					}

					try {
						String data = JsonUtil.updateJsonParams(settingsJson.toString(), null, null, null, settingsJson.getBoolean("loadimage"), settingsJson.getBoolean("lock"), v);
						SessionManager.saveData(data);
						settingsJson = new JSONObject(data);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					Configuration config = new Configuration();
					config.locale = locale;
					AppVnApplication.setConfiguration(config);

					getActivity().getBaseContext().getResources().updateConfiguration(config,
							getActivity().getBaseContext().getResources().getDisplayMetrics());
					languagePref.setSummary(getResources().getString(R.string.language_auto_detect));

					return true;
				}
			});

			// Shows the in-memory loadImages flag, not the "__load_images" pref written below.
			if (AppVnApplication.loadImages) {
				loadImagePref.setChecked(true);
			} else {
				loadImagePref.setChecked(false);
			}
			loadImagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preferenceScreen, Object newValue) {
					// Writes the pref and the static flag first, so they change even when the JSON
					// save below fails because "lock" or "lang" is missing.
					AppVnApplication.getPrefs().edit().putBoolean("__load_images", Boolean.valueOf(newValue.toString())).commit();

					AppVnApplication.loadImages = Boolean.valueOf(newValue.toString());

					try {
						String data = JsonUtil.updateJsonParams(settingsJson.toString(), null, null, null, Boolean.valueOf(newValue.toString()), settingsJson.getBoolean("lock"), settingsJson.getString("lang"));
						SessionManager.saveData(data);
						settingsJson = new JSONObject(data);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					return true;
				}
			});
			// Root auto install can be changed only when hasNetworkFlag() is true; otherwise the
			// checkbox is disabled and gets no listener.
			if (!rootAvailable) {
				autoInstallPref.setEnabled(false);
			} else {
				autoInstallPref.setEnabled(true);
				this.autoInstallPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preferenceScreen, Object newValue) {
						Log.i("Setting", "autoInstall(root):" + newValue);
						// The two install prefs are always written as opposites here: checking
						// root sets non-root false, and unchecking root sets non-root true.
						final boolean value = Boolean.valueOf(newValue + "");

						if (value) {
							if (autoInstallNonRootPref != null) {
								autoInstallNonRootPref.setChecked(false);
							}
						}
						AppVnApplication.getPrefs().edit().putBoolean("__settings_auto_install", value).commit();
						AppVnApplication.getPrefs().edit().putBoolean("__settings_auto_install_non_root", !value).commit();
						// Starts su and destroys the process at once. An IOException, as when su
						// cannot be run, returns quietly and does not undo the prefs written
						// above.
						checkRootAccess(); //request root access
						return true;
					}
				});
			}
			// Enabling requires the accessibility service. Without it, settings are opened and
			// false is returned, so the checkbox stays unchecked until autoInstallCallback checks
			// it on return. The root checkbox is already unchecked at that point, but its pref is
			// not changed.
			this.autoInstallNonRootPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preferenceScreen, Object newValue) {
					Log.i("Setting", "autoInstall(NON_Root):" + newValue);
					final boolean value = Boolean.valueOf(newValue + "");
					if (value) {
						if (autoInstallPref != null) {
							autoInstallPref.setChecked(false);
						}
						if (!AppUtil.isAccessibilityEnabled(getActivity())) {
							Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
							getActivity().startActivityForResult(intent, ACCESSIBILITY_REQUEST_CODE);
							return false;
						}
						AppVnApplication.getPrefs().edit().putBoolean("__settings_auto_install", !Boolean.valueOf(newValue + "")).commit();
						AppVnApplication.getPrefs().edit().putBoolean("__settings_auto_install_non_root", value).commit();
					} else {
						AppVnApplication.getPrefs().edit().putBoolean("__settings_auto_install_non_root", value).commit();
					}
					return true;
				}
			});


			// Restores the saved mode. If both prefs are true, non-root wins, because it is
			// applied second.
			if (AppVnApplication.getPrefs().getBoolean("__settings_auto_install", false)) {
				this.autoInstallNonRootPref.setChecked(false);
				autoInstallPref.setChecked(true);
			}
			if (AppVnApplication.getPrefs().getBoolean("__settings_auto_install_non_root", false)) {
				this.autoInstallNonRootPref.setChecked(true);
				autoInstallPref.setChecked(false);
			}

			enqueueDownloadPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preferenceScreen, Object newValue) {
					// The stored value and the broadcast extra are the inverse of the checkbox:
					// checked stores false in "__enqueue_download" and sends false as "_dl_mode".
					final boolean dlMode = !Boolean.valueOf(newValue.toString());
					AppVnApplication.getPrefs().edit()
							.putBoolean("__enqueue_download", dlMode).commit();
					// Listeners registered for "_change_dl_mode_action" get the new mode without
					// re-reading prefs.
					final Intent i = new Intent("_change_dl_mode_action");
					i.putExtra("_dl_mode", !Boolean.valueOf(newValue.toString()));
					getActivity().sendBroadcast(i);
					return true;
				}
			});

		}


		protected void checkRootAccess() {
			Process process;
			try {
				process = Runtime.getRuntime().exec("su");
			} catch (IOException e) {
				return;
			}
			if (process != null) {
				process.destroy();
			}
		}

		/**
		 * Called by the activity after it gets a result under ACCESSIBILITY_REQUEST_CODE.
		 */
		public interface AutoInstallListener {
			public void onAutoInstallChanged();
		}

		/**
		 * Receives the directory path the user selected in the chooser.
		 */
		public interface FilmFolderListener {
			public void onFilmFolderChanged(String value);
		}

	}


}
