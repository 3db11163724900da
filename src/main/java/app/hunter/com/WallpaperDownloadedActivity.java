/*
 * Lists the files of the wallpaper folder once in onCreate, shows them through ImageGridAdapter in
 * two columns and opens WallFullImageDownloaded with the tapped path. The paths list is built
 * before the adapter and is read again by the click listener, so grid positions and paths stay
 * aligned.
 */
package app.hunter.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.hunter.com.adapter.DownloadedWallpaperItem;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.wallpapers.adapters.ImageGridAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * All the downloaded wallpapers (the files of StorageUtils.WALLPAPER_DIR, in the Downloaded page's
 * order), opened by the "view more" link of the wallpaper block; a tap shows one full screen.
 */
public class WallpaperDownloadedActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		final ArrayList<String> paths = new ArrayList<String>();
		// listFiles returns null when the folder is missing or unreadable, and the grid is then
		// empty.
		File[] files = new File(StorageUtils.WALLPAPER_DIR).listFiles();
		if (files != null) {
			// The array is walked backwards. listFiles guarantees no particular order, so the grid
			// shows whatever order the file system returns, reversed.
			for (int i = files.length - 1; i >= 0; i--) {
				paths.add(files[i].getAbsolutePath());
			}
		}
		GridView gridView = new GridView(this);
		gridView.setNumColumns(2);
		gridView.setAdapter(new ImageGridAdapter(this, paths));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WallpaperDownloadedActivity.this, WallFullImageDownloaded.class);
				intent.putExtra(DownloadedWallpaperItem.IMAGE_PATH, paths.get(position));
				startActivity(intent);
			}
		});
		// The folder is read only here, so files saved while this screen is open appear only when
		// it is opened again.
		setContentView(gridView);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
