/*
 * Maps a file path to a MediaStore content URI. It queries the external Files collection for rows
 * whose DATA equals the path, newest DATE_ADDED first, and builds a URI from the first row's _ID.
 * With no match, it inserts a new row for the path and returns the URI from that insert.
 */
package app.hunter.com.commons;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaUriUtil {

	public static Uri getMediaUri(String path, Context context) {
		final ContentResolver resolver = context.getContentResolver();
		final Cursor cursor = resolver.query(
				MediaStore.Files.getContentUri("external"),
				new String[] { MediaStore.Files.FileColumns._ID },
				MediaStore.Files.FileColumns.DATA + " = ?",
				new String[] { path }, MediaStore.Files.FileColumns.DATE_ADDED
						+ " desc");
		cursor.moveToFirst();

		Uri uri = null;

		// On an empty cursor, moveToFirst leaves it after the last row, so no match leads to an
		// insert.
		if (cursor.isAfterLast()) {
			cursor.close();
			ContentValues values = new ContentValues();
			values.put(MediaStore.Files.FileColumns.DATA, path);
			uri = resolver.insert(MediaStore.Files.getContentUri("external"),
					values);
		} else {
			final int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			// For example, id 42 appends the segment 42 to the Files collection URI.
			uri = MediaStore.Files.getContentUri("external").buildUpon()
					.appendPath(Integer.toString(id)).build();
			cursor.close();
		}
		return uri;
	}
}
