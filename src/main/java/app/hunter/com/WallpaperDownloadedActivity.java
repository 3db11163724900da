package app.hunter.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import app.hunter.com.adapter.DownloadedWallpaperItem;
import app.hunter.com.commons.StorageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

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
		File[] files = new File(StorageUtils.WALLPAPER_DIR).listFiles();
		if (files != null) {
			for (int i = files.length - 1; i >= 0; i--) {
				paths.add(files[i].getAbsolutePath());
			}
		}
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(getContext());
					imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				ImageLoader.getInstance().displayImage("file:/" + getItem(position), imageView);
				return imageView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WallpaperDownloadedActivity.this, WallFullImageDownloaded.class);
				intent.putExtra(DownloadedWallpaperItem.IMAGE_PATH, paths.get(position));
				startActivity(intent);
			}
		});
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
