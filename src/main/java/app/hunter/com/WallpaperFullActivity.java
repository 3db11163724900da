/*
 * Reads the start index and tab, attaches WallPagerAdapter at that index and keeps the action bar
 * title in step with the shown page. Both buttons go through saveCurrent, which allows one
 * SaveTask at a time. The task downloads the current wallpaper's image into the wallpaper folder
 * through a .part file. Back on the main thread, it reports a fresh download and then either sets
 * the file as the wallpaper or shows its path. saveTask doubles as the busy flag and is cleared in
 * onPostExecute and in onDestroy.
 */
package app.hunter.com;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import app.hunter.com.commons.StorageUtils;
import app.hunter.com.network.RequestManager;
import app.hunter.com.wallpapers.adapters.WallPagerAdapter;
import app.hunter.com.wallpapers.api.ApiClient;
import app.hunter.com.wallpapers.model.DownloadItem;
import app.hunter.com.wallpapers.utils.CommonUtils;

import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Full-screen wallpaper viewer. The callers put the list in AppVnApplication.setWallpapers and
 * the thumbnail they showed in setPreviewBitmap, and pass "index" (the wallpaper to open) and
 * "tab" (the screen it was opened from). The wallpapers are paged with WallPagerAdapter; the
 * shown one can be saved to the wallpaper download folder or set as the home screen wallpaper.
 */
public class WallpaperFullActivity extends BaseBackActivity implements View.OnClickListener {

	private static final String TAG = "WallpaperFullActivity";

	/**
	 * Defaults to the first wallpaper when the extra is missing.
	 */
	private int index = 0;
	/**
	 * Becomes null when there are extras but no tab; it is used only in the log and the screen
	 * name.
	 */
	private String tab = "";

	private ViewPager viewPager;
	private WallPagerAdapter pagerAdapter;
	private Button downloadButton;
	private Button setWallpaperButton;
	private ProgressBar savingProgress;

	private ApiClient api;
	private SaveTask saveTask;

	@Override
	protected void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			index = extras.getInt("index", 0);
			tab = extras.getString("tab");
		}
		Log.d(TAG, "index=" + index + ", tab=" + tab);
	}

	@Override
	protected void initServices() {
		RequestManager.init(this);
		api = ApiClient.getInstance().init(this, "apiKey");
	}

	@Override
	protected void loadTitle() {
		// Empty when index falls outside the stored list.
		title = getTitleAt(index);
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_wallpaper_full);

		viewPager = (ViewPager) findViewById(R.id.vpWallFull);
		downloadButton = (Button) findViewById(R.id.btnWallDownload);
		setWallpaperButton = (Button) findViewById(R.id.btnWallSetWallpaper);
		savingProgress = (ProgressBar) findViewById(R.id.prbWallSaving);

		pagerAdapter = new WallPagerAdapter(this);
		// Set before the adapter is attached, so the opened page shows the preview at once.
		pagerAdapter.setCurrentPosition(index);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(index);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (actionBar != null) {
					actionBar.setTitle(getTitleAt(position));
				}
			}
		});

		downloadButton.setOnClickListener(this);
		setWallpaperButton.setOnClickListener(this);

		// With an empty list there is nothing to save, so both buttons are disabled from the
		// start.
		if (pagerAdapter.getCount() == 0) {
			downloadButton.setEnabled(false);
			setWallpaperButton.setEnabled(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Screen views are sent only when the application has a tracker.
		if (AppVnApplication.getTracker() != null) {
			AppVnApplication.getTracker().setScreenName("Wallpaper full screen - " + tab);
			AppVnApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	private String getTitleAt(int position) {
		ArrayList<DownloadItem> wallpapers = AppVnApplication.getWallpapers();
		// A null list, an out-of-range position or an empty title all give an empty string. For
		// example, position 5 in a list of 3 gives an empty title.
		DownloadItem item = wallpapers != null && position >= 0 && position < wallpapers.size()
				? wallpapers.get(position) : null;
		return item != null && !TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "";
	}

	/**
	 * The address of the full image: the description the pager loads, else the image field of the
	 * home promote items (JsonUtil.parseWallpaperPromotes leaves the description empty).
	 */
	private static String getImageUrl(DownloadItem item) {
		if (!TextUtils.isEmpty(item.getDescription())) {
			return item.getDescription();
		}
		return item.getIconUrl();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnWallDownload:
			saveCurrent(false);
			break;
		case R.id.btnWallSetWallpaper:
			saveCurrent(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the shown wallpaper in the wallpaper download folder (a file already there is reused)
	 * and, when asked, sets it as the wallpaper.
	 */
	private void saveCurrent(boolean setAsWallpaper) {
		// A running save ignores new taps; the buttons are also disabled while it runs.
		if (saveTask != null) {
			return;
		}
		// The item is taken at the pager's current page, not at index, so the page the user swiped
		// to is the one saved.
		DownloadItem item = pagerAdapter.getWallpaper(viewPager.getCurrentItem());
		if (item == null || TextUtils.isEmpty(getImageUrl(item))) {
			AppVnApplication.showToast(getString(R.string.wall_no_image), AppVnApplication.ToastType.WARNING);
			return;
		}
		saveTask = new SaveTask(item, setAsWallpaper);
		saveTask.execute(getImageUrl(item));
	}

	/**
	 * Takes the part after the last slash and drops any query. For example, .../a/b.jpg?x=1 gives
	 * b.jpg, while an address ending in / falls back to wallpaper_ plus the item id plus .jpg.
	 */
	private static String getFileName(DownloadItem item, String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		if (TextUtils.isEmpty(name)) {
			name = "wallpaper_" + item.getId() + ".jpg";
		}
		return name;
	}

	/**
	 * Downloads the image into StorageUtils.WALLPAPER_DIR; the result is the file path, or null
	 * on failure.
	 */
	private class SaveTask extends AsyncTask<String, Void, String> {
		private DownloadItem item;
		private boolean setAsWallpaper;
		/**
		 * Set only when this run fetched the file, so a reused file is not reported as a new
		 * download.
		 */
		private boolean downloaded = false;

		SaveTask(DownloadItem item, boolean setAsWallpaper) {
			this.item = item;
			this.setAsWallpaper = setAsWallpaper;
		}

		@Override
		protected void onPreExecute() {
			savingProgress.setVisibility(View.VISIBLE);
			downloadButton.setEnabled(false);
			setWallpaperButton.setEnabled(false);
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			File dir = new File(StorageUtils.WALLPAPER_DIR);
			if (!dir.exists()) {
				// If the folder cannot be made, opening the .part file fails below and the task
				// returns null.
				dir.mkdirs();
			}
			File file = new File(dir, getFileName(item, url));
			// An existing non-empty file with the same name is reused without contacting the
			// server; an empty one is downloaded again.
			if (file.exists() && file.length() > 0) {
				return file.getAbsolutePath();
			}
			// Bytes go to a .part file first and are renamed only once complete, so the final name
			// never points at a half-written image.
			File partFile = new File(dir, file.getName() + ".part");
			HttpURLConnection connection = null;
			InputStream input = null;
			OutputStream output = null;
			try {
				connection = (HttpURLConnection) new URL(RequestManager.serverUrl(url)).openConnection();
				// Allows 15 seconds to connect and 30 seconds between reads.
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				// Any status other than 200 ends the task with null.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.e(TAG, "download " + url + ": HTTP " + connection.getResponseCode());
					return null;
				}
				input = connection.getInputStream();
				output = new FileOutputStream(partFile);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = input.read(buffer)) != -1) {
					output.write(buffer, 0, count);
				}
				// Closed before the rename so all bytes reach the file; output is then set to null
				// so finally does not close it a second time.
				output.close();
				output = null;
				// A failed rename returns null, and finally removes the .part file.
				if (!partFile.renameTo(file)) {
					return null;
				}
				downloaded = true;
				return file.getAbsolutePath();
			} catch (Exception e) {
				Log.e(TAG, "download " + url + ": " + e.getMessage());
				return null;
			} finally {
				try {
					if (output != null) output.close();
					if (input != null) input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (connection != null) connection.disconnect();
				// After a successful rename the .part file no longer exists, so this only removes
				// leftovers from failures.
				if (partFile.exists()) partFile.delete();
			}
		}

		@Override
		protected void onPostExecute(String path) {
			// Cleared first, so a new save is allowed even when the screen is finishing.
			saveTask = null;
			// A closing screen gets no toast and no wallpaper change, although a downloaded file
			// stays in the folder.
			if (isFinishing()) {
				return;
			}
			savingProgress.setVisibility(View.GONE);
			downloadButton.setEnabled(true);
			setWallpaperButton.setEnabled(true);
			if (path == null) {
				AppVnApplication.showToast(getString(R.string.wall_download_fail), AppVnApplication.ToastType.ERROR);
				return;
			}
			if (downloaded) {
				// Only a fresh download is reported to the server through sendDownloadClick.
				CommonUtils.sendDownloadClick(WallpaperFullActivity.this, item, api);
			}
			if (setAsWallpaper) {
				CommonUtils.setWallpaperFromFile(WallpaperFullActivity.this, path);
			} else {
				AppVnApplication.showToast(getString(R.string.wall_download_success, path), AppVnApplication.ToastType.INFO);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (saveTask != null) {
			// cancel(false) lets a running download finish. AsyncTask then skips onPostExecute for
			// a cancelled task, which is why saveTask is cleared here.
			saveTask.cancel(false);
			saveTask = null;
		}
		super.onDestroy();
	}
}
