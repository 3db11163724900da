/*
 * Gets lasting access to a storage folder tree the user picks in the system document-tree picker
 * and records it in the app preferences. onCreate opens the picker once; onActivityResult takes a
 * persistable read and write grant, saves the tree URI string and sets RESULT_OK, and the activity
 * finishes whatever the answer.
 */
package app.hunter.com;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * Opened by SettingActivity when the SD card is not writable yet: asks the system folder picker
 * for the card's tree, keeps the grant and stores the tree URI under "t_uri_key", where
 * ExternalStorageUtil looks for it, then closes.
 */
public class RequestSDCActivity extends Activity {
	private static final int TREE_REQUEST_CODE = 42;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a fresh start opens the picker; a recreated activity, for example after rotation,
		// waits for the pending result instead of opening a second one.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), TREE_REQUEST_CODE);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TREE_REQUEST_CODE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			Uri treeUri = data.getData();
			// Taken as persistable so the grant still holds after the app or device restarts.
			getContentResolver().takePersistableUriPermission(treeUri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// commit writes synchronously, so the URI is stored before the caller gets RESULT_OK.
			AppVnApplication.getPrefs().edit().putString("t_uri_key", treeUri.toString()).commit();
			setResult(RESULT_OK);
		}
		// Finishes on cancel too; the result is then left at the default RESULT_CANCELED.
		finish();
	}
}
