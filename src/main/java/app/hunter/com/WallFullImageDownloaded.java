package app.hunter.com;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import app.hunter.com.adapter.DownloadedWallpaperItem;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One downloaded wallpaper full screen; the file path comes in the extra
 * DownloadedWallpaperItem.IMAGE_PATH.
 */
public class WallFullImageDownloaded extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);
		String path = getIntent().getStringExtra(DownloadedWallpaperItem.IMAGE_PATH);
		if (path != null) {
			ImageLoader.getInstance().displayImage("file://" + path, imageView);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up simply finishes this screen, returning to whatever opened it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
