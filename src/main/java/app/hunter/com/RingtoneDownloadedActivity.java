/*
 * Lists the audio files in StorageUtils.RINGTONE_DIR and plays a tapped one in an outside player.
 * onCreate builds two parallel lists, paths and names, walking the folder listing backward, and
 * shows names in a plain ListView built in code. The click handler uses the row position to pick
 * the file from paths. The up button only finishes the screen.
 */
package app.hunter.com;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.hunter.com.commons.StorageUtils;
import app.hunter.com.ringtones.json.AudioUtils;
import app.hunter.com.ringtones.model.RingtoneItem;

import java.io.File;
import java.util.ArrayList;

/**
 * All the downloaded ringtones (the files of StorageUtils.RINGTONE_DIR, newest listing first, as
 * on the Downloaded page), opened by the "more" link of the ringtone block; a tap plays one with
 * the device's audio player.
 */
public class RingtoneDownloadedActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Same index as names, so a row position picks its file; final because the click listener
		// reads it.
		final ArrayList<String> paths = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		File[] files = new File(StorageUtils.RINGTONE_DIR).listFiles();
		// listFiles returns null when the folder is missing or unreadable; the list is then empty.
		if (files != null) {
			AudioUtils audioUtils = new AudioUtils(this);
			// Walks backward, so a listing of a, b, c shows c, b, a.
			for (int i = files.length - 1; i >= 0; i--) {
				String path = files[i].getAbsolutePath();
				RingtoneItem ring = audioUtils.getMusicByPath(path);
				paths.add(path);
				// The stored owner name when the audio lookup finds one, otherwise the file name.
				names.add(ring != null && ring.getOwnerName() != null ? ring.getOwnerName() : files[i].getName());
			}
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(paths.get(position))), "audio/*");
				try {
					startActivity(intent);
				} catch (Exception e) {
					AppVnApplication.showToast(getString(R.string.dled_no_player), AppVnApplication.MessageType.ERROR);
				}
			}
		});
		setContentView(listView);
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
