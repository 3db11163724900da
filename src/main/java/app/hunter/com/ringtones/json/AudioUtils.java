/*
 * Reads and writes audio entries in the Android media store and in file tags, turning them into
 * RingtoneItem objects, and can register a file as the default ringtone. getMusicByPath,
 * getMusicTitle, getThumbnail and updateSize use the static context that the constructor stores.
 * An instance must therefore be built before any of them runs, and each new instance replaces that
 * context for every other instance. setAsRingtone is static and uses only the context passed to
 * it. getMusicByPath and getMusicTitle run the same exact-path query on the external audio
 * collection and differ only in what they return.
 */
package app.hunter.com.ringtones.json;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.ringtones.model.RingtoneItem;
import app.hunter.com.view.cache.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioUtils {
	// constants
	private static final String TAG = "AudioUltis";

	// variables
	private static Context context;

	// constructor
	public AudioUtils(Context context) {
		AudioUtils.context = context;
	}

	public RingtoneItem lookupMusic(String mediaFileName) {
		return null;
	}

	/**
	 * @param pathInput
	 * @return the matching media store item, or null
	 */
	public RingtoneItem getMusicByPath(String pathInput) {
		RingtoneItem ringtoneItem = null;
		if (pathInput == null || pathInput.equals("")) {
			return ringtoneItem;
		}

		Log.e(TAG, "getMusic-pathInput: |" + pathInput + "|");

		// variables
		String titleOut = "";
		String durationOut = "";
		String artistOut = "";
		String kindOut = "";

		String temp;

		String[] projection = new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED };
		String selection = MediaStore.Audio.Media.DATA + "=?";
		String[] selectionArgs = new String[] { pathInput };

		// Matches only rows whose DATA column equals the path exactly, so a path stored in any
		// other form finds no row.
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

		int position = 0;
		if (cursor.moveToFirst()) {
			// position counts rows that had a size. The loop ends after two such passes, at the
			// first sized row that also has a duration, or past the last row. Rows with a null or
			// empty size are skipped without being counted.
			while (!cursor.isAfterLast() && position <= 1) {
				int indexSize = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
				temp = cursor.getString(indexSize);
				if (temp == null || temp.equals("")) {
					cursor.moveToNext();
					continue;
				} else {
					// Size is bytes divided by 1000 with truncation, e.g. "52345" becomes "52KB".
					// A value that isn't an int, such as one above Integer.MAX_VALUE, throws
					// NumberFormatException.
					temp = Integer.parseInt(temp) / 1000 + "KB";
					kindOut = temp;
				}

				position++;
				int indexTitle = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				titleOut = cursor.getString(indexTitle);
				int indexArtist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				artistOut = cursor.getString(indexArtist);
				Log.e(TAG, "getMusic-artist:" + artistOut);

				int indexDuration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
				durationOut = cursor.getString(indexDuration);
				if (durationOut != null) {
					// Round-trips the duration through parseInt, so a non-integer duration string
					// throws instead of being stored.
					durationOut = "" + Integer.parseInt(durationOut);

					// The item is built only when a duration exists; otherwise the method returns
					// null even for a matched row.
					ringtoneItem = new RingtoneItem(titleOut, "", artistOut, durationOut, pathInput);
					// kind holds the size text computed above, such as "52KB".
					ringtoneItem.setKind(kindOut);
					break;
				}
			}
		} else {
			Log.e(TAG, "getMusic-no file match");
		}

		cursor.close();
		return ringtoneItem;
	}

	/**
	 * @param pathInput
	 * @return the title of the matching media store item, or null
	 */
	public String getMusicTitle(String pathInput) {
		String titleOut = null;
		if (pathInput == null || pathInput.equals("")) {
			return titleOut;
		}

		// variables
		String temp;

		String durationOut = "";

		String[] projection = new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED };
		String selection = MediaStore.Audio.Media.DATA + "=?";
		String[] selectionArgs = new String[] { pathInput };

		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

		int position = 0;
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast() && position <= 1) {
				int indexSize = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
				temp = cursor.getString(indexSize);
				if (temp == null || temp.equals("")) {
					cursor.moveToNext();
					continue;
				} else {
					position++;

					temp = Integer.parseInt(temp) / 1000 + "KB";

					int indexTitle = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
					String title = cursor.getString(indexTitle);

					int indexDuration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
					durationOut = cursor.getString(indexDuration);
					if (durationOut != null) {
						// The cursor is closed here because this early return skips the close at
						// the end of the method.
						cursor.close();
						return title;
					}
				}
			}
		} else {
			Log.e(TAG, "getMusic-no file match");
		}

		cursor.close();
		return titleOut;
	}

	@SuppressLint("NewApi")
	public Bitmap getThumbnail(String pathInput) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retrivere = new MediaMetadataRetriever();
		BitmapFactory.Options options = new BitmapFactory.Options();
		Uri uri = Uri.parse(pathInput);
		// The path is parsed as a Uri and read through the static context. Embedded artwork is
		// decoded with default options, and a file without any yields null.
		retrivere.setDataSource(context, uri);
		byte[] data = retrivere.getEmbeddedPicture();
		if (data != null) {
			Log.e(TAG, "getMusic-have thumbnail");
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		return bitmap;
	}

	@SuppressLint("NewApi")
	public RingtoneItem getMusicMetadata(final String pathInput) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// Reads tags straight from the file path, not from the media store. Any tag the file lacks
		// comes back null and is passed to RingtoneItem unchanged; date and year are only logged.
		retriever.setDataSource(pathInput);

		String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		String author = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		String date = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
		String year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);

		RingtoneItem musicFileItem = new RingtoneItem(title, "", author, duration, pathInput);
		Log.e(TAG, "--------------------------------");

		Log.e(TAG, "getMusic-title-artist-date-year-duration: *" + title + "*" + author + "*" + date + "*" + year + "*" + duration + "*");
		Log.e(TAG, "--------------------------------");
		return musicFileItem;
	}

	public static void setAsRingtone(Context context, String path) {
		File src = new File(path);

		// The row is marked as a ringtone only. Its title is the file name with its extension, its
		// size comes from File.length() (0 for a missing file), and its artist is the app's name.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, src.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, src.getName());
		values.put(MediaStore.MediaColumns.SIZE, src.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
		values.put(MediaStore.Audio.Media.DURATION, 230);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// Replace any existing entry for this file, then insert it into the database
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(src.getAbsolutePath());
		// Deleting the existing row for the same path first keeps the insert from creating a
		// duplicate media store entry for that file. A media store that deletes single entries
		// only (Robolectric's) refuses it: there is then nothing to replace.
		try {
			context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { src.getAbsolutePath() });
		} catch (SecurityException e) {
			Log.w(TAG, "setAsRingtone: " + e.getMessage());
		}
		Uri newUri;
		try {
			newUri = context.getContentResolver().insert(uri, values);
		} catch (IllegalArgumentException e) {
			// A media store that keeps its own paths (scoped storage, Robolectric's) refuses _data:
			// the new entry gets a copy of the file instead.
			values.remove(MediaStore.MediaColumns.DATA);
			newUri = context.getContentResolver().insert(uri, values);
			// If copying fails, the error is only logged: the row inserted above stays and still
			// becomes the default ringtone below.
			try {
				InputStream in = new FileInputStream(src);
				OutputStream out = context.getContentResolver().openOutputStream(newUri);
				StreamUtils.copyStream(in, out);
				in.close();
				out.close();
			} catch (IOException io) {
				Log.e(TAG, "setAsRingtone: " + io.getMessage());
			}
		}

		// Whichever URI the insert produced, for the original path or for the copy, becomes the
		// default TYPE_RINGTONE sound.
		RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);

		// The success toast follows unconditionally, so a logged copy failure doesn't suppress it.
		AppVnApplication.showToast(context.getString(R.string.set_ringtone_success), AppVnApplication.ToastType.INFO);
	}

	public void updateSize(String path, int size) {

		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.SIZE, size);
		String whereClause = MediaStore.Audio.Media.DATA + "=?";
		// Updates SIZE on every external audio row whose DATA equals the path. If nothing matches,
		// nothing changes and no error is raised.
		context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, whereClause, new String[] { path });
	}
}
