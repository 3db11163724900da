package app.hunter.com;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import app.hunter.com.adapter.DownloadedItemAdapter;
import app.hunter.com.listeners.RefreshListener;
import app.hunter.com.commons.CacheUtil;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.model.DownloadedItem;

import java.io.File;
import java.util.ArrayList;

/**
 * All the downloaded files of one store (extra "store": the category shown on the Downloaded
 * page, "Apps", "Ebooks", "Comics" or "Films"), opened by the "more" link of its block. The files
 * are read from the same directories as the Downloaded page; deleting one tells that page to
 * reload (delete_downloaded_complete, sent by the adapter).
 */
public class DownloadedAStoreActivity extends ActionBarActivity {

	private String store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloaded_fragment_layout);
		store = getIntent().getStringExtra("store");
		if (store == null) {
			store = "Apps";
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(store);
		}
		findViewById(R.id.progress).setVisibility(View.GONE);
		ListView listView = (ListView) findViewById(R.id.downloaded_files_list);
		listView.setVisibility(View.VISIBLE);
		DownloadedItemAdapter adapter = new DownloadedItemAdapter(this, 0, loadItems(), store);
		// A row's box marks its file; nothing on this screen acts on the marks.
		adapter.setCheckListener(new RefreshListener() {
			@Override
			public void onRefresh() {
			}
		});
		listView.setAdapter(adapter);
	}

	/** The files of the store's directory, as the Downloaded page lists them. */
	private ArrayList<DownloadedItem> loadItems() {
		ArrayList<DownloadedItem> items = new ArrayList<DownloadedItem>();
		String dirPath = StorageUtils.APPS_DOWNLOAD_DIR;
		String type = "DAPP";
		if (store.equalsIgnoreCase("films")) {
			dirPath = AppVnApplication.getPrefs().getString("mv_r", StorageUtils.MOVIES_DIR);
			type = "DFILM";
		} else if (store.equalsIgnoreCase("comics")) {
			dirPath = StorageUtils.COMIC_DIR;
			type = "DCOMIC";
		} else if (store.equalsIgnoreCase("ebooks")) {
			dirPath = StorageUtils.EBOOK_DIR;
			type = "DEBOOK";
		}
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return items;
		}
		PackageManager packageManager = getPackageManager();
		for (File file : files) {
			String path = file.getAbsolutePath();
			DownloadedItem item = new DownloadedItem();
			item.setPath(path);
			item.setSize(file.length());
			item.setType(type);
			if (type.equals("DAPP")) {
				if (!(path.endsWith(".apk") || path.endsWith(".APK"))) {
					continue;
				}
				// an archive the package manager cannot read is left out, as on the Downloaded page
				PackageInfo info = packageManager.getPackageArchiveInfo(path, 0);
				if (info == null || info.applicationInfo == null) {
					continue;
				}
				info.applicationInfo.sourceDir = path;
				info.applicationInfo.publicSourceDir = path;
				item.setName(String.valueOf(info.applicationInfo.loadLabel(packageManager)));
				item.setIconDrawable(info.applicationInfo.loadIcon(packageManager));
			} else {
				String name = path.substring(path.lastIndexOf("/") + 1);
				item.setName(name);
				item.iconPath = CacheUtil.getCachedImagePath(name);
			}
			items.add(item);
		}
		return items;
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
