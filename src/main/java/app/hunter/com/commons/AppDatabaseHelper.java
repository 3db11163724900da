/*
 * Keeps the app's local data in one SQLite database: a download-later list, a record of downloaded
 * files, recent searches per store, installed app versions, gift and per-package metadata, a
 * download queue and a table of search suggestions. Most methods open the helper's database, run
 * one query or write, and close it again before returning. A group of them first checks
 * AppVnApplication.databaseDisabled and returns false or an empty list when it is set. Suggestions
 * are bulk-loaded through the shared writeDatabase handle between beginTransaction and
 * endTransaction, and read through a cached readDatabase handle that closeReadDatabase releases.
 * The download queue is filled by insertEnqueueDownload or insertEnqueueDownloads and drained one
 * row at a time by getNextEnqueueDownload, which deletes the row it returns.
 */
package app.hunter.com.commons;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.model.ContentItem;
import app.hunter.com.model.DownloadLaterItem;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.model.GiftSetting;
import app.hunter.com.model.SearchSuggesstion;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * As a SQLiteOpenHelper, the framework calls onCreate the first time Appvn.db is opened and
 * onUpgrade when the file's stored version is lower than DATABASE_VERSION.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes the next open run onUpgrade, which drops and recreates every
	 * table, so all rows stored under the old version are lost.
	 */
	private static final int DATABASE_VERSION = 25;
	private static final String DATABASE_NAME = "Appvn.db";

	// Table Names
	private static final String TABLE_DOWNLOAD_LATER = "Download_Later";
	private static final String TABLE_DOWNLOADED_CONTENT = "Downloaded_Content";
	private static final String TABLE_RECENT_SEARCH = "Recent_Search";
	private static final String TABLE_INSTALLED_APPS = "InstalledApps";
	private static final String TABLE_OS_METADATA = "os_metadata";
	private static final String TABLE_SYSTEM_METADATA = "system_metadata";
	/**
	 * Holds the download queue that the Enqueue methods fill and that getNextEnqueueDownload
	 * drains.
	 */
	private static final String TABLE_DL = "DL";
	private static final String TABLE_SUGGESTION = "SUGESSTION";

	// Download_Later Table Columns names
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_SLUG = "slug";
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_AUTHOR = "author";
	private static final String COLUMN_ICON_URL = "icon_url";
	private static final String COLUMN_PRICE1 = "price1";
	private static final String COLUMN_PRICE2 = "price2";
	private static final String COLUMN_PACKAGE_NAME = "package_name";
	private static final String COLUMN_TYPE = "type";

	// DL table column name
	private static final String COLUMN_DL_ID = "did";
	private static final String COLUMN_DL_SLUG = "dslug";
	private static final String COLUMN_DL_NAME = "dname";
	private static final String COLUMN_DL_IMG = "dimg";
	private static final String COLUMN_DL_TYPE = "dtype";
	private static final String COLUMN_DL_LINK = "dlink";
	private static final String COLUMN_DL_REAL_PKN = "drealPkn";
	private static final String COLUMN_DL_VER_ID = "dverId";
	private static final String COLUMN_DL_EXTRAS = "dextras";

	// suggestion table columns

	private static final String COLUMN_SUGGESTION_ID = "_id";
	private static final String COLUMN_SID = "sid";
	private static final String COLUMN_SUGGESTION_SLUG = "dslug";
	private static final String COLUMN_SUGGESTION_NAME = "dname";
	/**
	 * Filled at insert time from TextNormalizer.stripVietnameseMarks(name), and matched by the
	 * second stage of getSuggestions.
	 */
	private static final String COLUMN_SUGGESTION_NORMALIZED_NAME = "dnname";
	private static final String COLUMN_SUGGESTION_IMG = "dimg";
	private static final String COLUMN_SINDEX = "sindex";
	private static final String COLUMN_SRANKING = "sranking";
	private static final String COLUMN_SBUNDLE = "sbundle";
	// Downloaded_Content Table Columns names

	private static final String COLUMN_VERSION = "version";
	/**
	 * Shares the string "name" with COLUMN_NAME. In Downloaded_Content it holds the file name used
	 * by deleteDownloadedContent.
	 */
	private static final String COLUMN_FILE_NAME = "name";
	private static final String COLUMN_PATH = "path";
	private static final String COLUMN_VERSION_NUMBER = "version_number";

	// Recent Search Table Columns names

	private static final String COLUMN_QUERY = "query";
	private static final String COLUMN_STORE = "store";

	// Metadata Table Columns names

	private static final String COLUMN_PACKAGE_METADATA = "package_metadata";
	private static final String COLUMN_DTG_METADATA = "dtg_metadata";
	private static final String COLUMN_IS_REC_METADATA = "is_rec_metadata";
	private static final String COLUMN_TTR_METADATA = "ttr_metadata";

	// System Table Columns names

	private static final String COLUMN_SYSTEM_STORAGE = "system_storage";
	private static final String COLUMN_SYSTEM_DATA = "system_data";

	// Installed Apps Table Columns names
	private static final String COLUMN_APP_VERSION = "app_version";

	// create table sql query
	private static final String CREATE_DOWNLOAD_LATER_TABLE = "CREATE TABLE "
			+ TABLE_DOWNLOAD_LATER + "(" + COLUMN_ID + " INTEGER PRIMARY KEY,"
			+ COLUMN_SLUG + " TEXT," + COLUMN_NAME + " TEXT," + COLUMN_AUTHOR
			+ " TEXT," + COLUMN_ICON_URL + " TEXT," + COLUMN_PRICE1 + " TEXT,"
			+ COLUMN_PRICE2 + " TEXT," + COLUMN_PACKAGE_NAME + " TEXT,"
			+ COLUMN_TYPE + " TEXT)";

	// Create DL table sql query
	private static final String CREATE_DL_TABLE = "CREATE TABLE " + TABLE_DL
			+ "(" + COLUMN_DL_ID + " INTEGER PRIMARY KEY," + COLUMN_DL_SLUG
			+ " TEXT," + COLUMN_DL_NAME + " TEXT," + COLUMN_DL_TYPE + " TEXT,"
			+ COLUMN_DL_LINK + " TEXT," + COLUMN_DL_REAL_PKN + " TEXT,"
			+ COLUMN_DL_VER_ID + " TEXT," + COLUMN_DL_EXTRAS + " INTEGER,"
			+ COLUMN_DL_IMG + " TEXT)";

	/**
	 * insertSuggestion passes sid as a String. SQLite's INTEGER affinity stores numeric text in
	 * that column as an integer.
	 */
	private static final String CREATE_TABLE_SUGGESTION = "CREATE TABLE "
			+ TABLE_SUGGESTION + "(" + COLUMN_SUGGESTION_ID
			+ " INTEGER PRIMARY KEY," + COLUMN_SID + " INTEGER,"
			+ COLUMN_SUGGESTION_SLUG + " TEXT," + COLUMN_SUGGESTION_NAME
			+ " TEXT," + COLUMN_SUGGESTION_NORMALIZED_NAME + " TEXT,"
			+ COLUMN_SUGGESTION_IMG + " TEXT," + COLUMN_SINDEX + " INTEGER,"
			+ COLUMN_SBUNDLE + " TEXT," + COLUMN_SRANKING + " INTEGER)";
	/**
	 * Column order matters here because getDownloadedContentByType reads by position: 0 id, 1
	 * slug, 2 type, 3 version, 4 version_number, 5 name, 6 path.
	 */
	private static final String CREATE_DOWNLOADED_CONTENT_TABLE = "CREATE TABLE "
			+ TABLE_DOWNLOADED_CONTENT
			+ "("
			+ COLUMN_ID
			+ " INTEGER PRIMARY KEY,"
			+ COLUMN_SLUG
			+ " TEXT,"
			+ COLUMN_TYPE
			+ " TEXT," + COLUMN_VERSION + " TEXT," + COLUMN_VERSION_NUMBER
			+ " INTEGER," + COLUMN_FILE_NAME + " TEXT," + COLUMN_PATH + " TEXT)";
	/**
	 * Has no key or unique constraint, so insertRecentSearch checks for an existing (query, store)
	 * pair itself. Readers take column 0 as the query text.
	 */
	private static final String CREATE_RECENT_SEARCH_TABLE = "CREATE TABLE "
			+ TABLE_RECENT_SEARCH + "(" + COLUMN_QUERY + " TEXT, "
			+ COLUMN_STORE + " TEXT)";

	/**
	 * Has no unique constraint. Lookups match package_name, and isAppInstalled compares it
	 * ignoring case.
	 */
	private static final String CREATE_INSTALLED_APPS_TABLE = "CREATE TABLE "
			+ TABLE_INSTALLED_APPS + "(" + COLUMN_PACKAGE_NAME
			+ " TEXT," + COLUMN_APP_VERSION + " TEXT)";

	/**
	 * The day count and the received flag sit in TEXT columns and are read back with getInt, and
	 * the time to receive with getLong.
	 */
	private static final String CREATE_OS_METADATA_TABLE = "CREATE TABLE "
			+ TABLE_OS_METADATA + "(" + COLUMN_PACKAGE_METADATA + " TEXT,"
			+ COLUMN_SLUG + " TEXT," + COLUMN_NAME + " TEXT," + COLUMN_ICON_URL
			+ " TEXT," + COLUMN_DTG_METADATA + " TEXT," + COLUMN_TTR_METADATA
			+ " TEXT," + COLUMN_IS_REC_METADATA + " TEXT)";

	/**
	 * Holds gift settings: the slug goes in system_data and the received value in system_storage.
	 */
	private static final String CREATE_SYSTEM_METADATA_TABLE = "CREATE TABLE "
			+ TABLE_SYSTEM_METADATA + "(" + COLUMN_SYSTEM_DATA + " TEXT,"
			+ COLUMN_SYSTEM_STORAGE + " TEXT)";

	/**
	 * Reused by each insertSuggestion call and set to null by endTransaction.
	 */
	private ContentValues contentValues;
	/**
	 * Set by beginTransaction and by clearSuggestions. insertSuggestion writes through it, so one
	 * of those must run before any insertSuggestion call.
	 */
	private SQLiteDatabase writeDatabase;
	/**
	 * Kept open across getSuggestions calls. Only closeReadDatabase closes it and clears it.
	 */
	private SQLiteDatabase readDatabase;

	/**
	 * Does not open the file. SQLiteOpenHelper opens it lazily on the first getWritableDatabase or
	 * getReadableDatabase call, and that is when onCreate or onUpgrade runs.
	 */
	public AppDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only for a new database file, and from onUpgrade after all tables are dropped. There
	 * are no foreign keys, so the order of creation does not matter.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("SQLiteDatabase", "creating tables");
		db.execSQL(CREATE_DOWNLOAD_LATER_TABLE);
		db.execSQL(CREATE_DOWNLOADED_CONTENT_TABLE);
		db.execSQL(CREATE_RECENT_SEARCH_TABLE);
		db.execSQL(CREATE_INSTALLED_APPS_TABLE);
		db.execSQL(CREATE_OS_METADATA_TABLE);
		db.execSQL(CREATE_SYSTEM_METADATA_TABLE);
		db.execSQL(CREATE_DL_TABLE);
		db.execSQL(CREATE_TABLE_SUGGESTION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// on upgrade drop old tables
		Log.e("SQLiteDatabase", "do upgrading db");
		// IF EXISTS keeps the upgrade from failing when an older schema lacks one of these tables.
		// Dropping a table also drops its indexes, including iname.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_LATER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADED_CONTENT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_SEARCH);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_INSTALLED_APPS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_OS_METADATA);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SYSTEM_METADATA);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DL);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUGGESTION);

		// create new tables
		onCreate(db);
	}

	/**
	 * Inserts one row per gift with no duplicate check, so a slug already stored gains a second
	 * row. All inserts share one connection but run outside a transaction, so each commits on its
	 * own.
	 */
	public void insertGiftSettings(List<GiftSetting> gifts) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (GiftSetting giftSetting : gifts) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_SYSTEM_DATA, giftSetting.getSlug());
			values.put(COLUMN_SYSTEM_STORAGE, giftSetting.getReceived());
			db.insert(TABLE_SYSTEM_METADATA, null, values);
		}
		db.close();
	}

	/**
	 * Appends a single gift row without checking for an existing slug. getGiftSetting then returns
	 * the last matching row.
	 */
	public void insertGiftSetting(GiftSetting gifts) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_SYSTEM_DATA, gifts.getSlug());
		values.put(COLUMN_SYSTEM_STORAGE, gifts.getReceived());
		db.insert(TABLE_SYSTEM_METADATA, null, values);
		db.close();
	}

	/**
	 * Starts the bulk suggestion load. The expected order is beginTransaction, optionally
	 * clearSuggestions, then insertSuggestion any number of times, then endTransaction.
	 */
	public void beginTransaction() {
		writeDatabase = this.getWritableDatabase();
		writeDatabase.beginTransaction();
	}

	public void endTransaction() {
		if (writeDatabase != null && writeDatabase.isOpen()) {
			// The transaction is marked successful unconditionally, so every insert made since
			// beginTransaction is committed before the handle is closed.
			writeDatabase.setTransactionSuccessful();
			writeDatabase.endTransaction();
			writeDatabase.close();
		}
		// Drops the shared ContentValues once the batch is finished.
		contentValues = null;
	}

	/**
	 * Writes one suggestion row through writeDatabase. The row is committed with the batch only
	 * when endTransaction runs.
	 */
	public void insertSuggestion(String sid, String slug, String name,
			String img, int index, int ranking, String bundleId)
			throws UnsupportedEncodingException {
		contentValues = new ContentValues();
		contentValues.put(COLUMN_SID, sid);
		contentValues.put(COLUMN_SUGGESTION_SLUG, slug);
		contentValues.put(COLUMN_SUGGESTION_NAME, name);
		// The normalized copy lets a key typed without diacritics still match in the second stage
		// of getSuggestions.
		contentValues.put(COLUMN_SUGGESTION_NORMALIZED_NAME,
				TextNormalizer.stripVietnameseMarks(name));
		contentValues.put(COLUMN_SUGGESTION_IMG, img);
		contentValues.put(COLUMN_SINDEX, index);
		contentValues.put(COLUMN_SRANKING, ranking);
		contentValues.put(COLUMN_SBUNDLE, bundleId);
		writeDatabase.insert(TABLE_SUGGESTION, null, contentValues);
	}

	/**
	 * Removes every gift row at once. insertGiftSettings can then reload the full set without
	 * leaving duplicates.
	 */
	public void clearGiftSettings() {
		SQLiteDatabase db = this.getWritableDatabase();
		String DELETE_SYSTEM_METADATA = "DELETE FROM " + TABLE_SYSTEM_METADATA;
		db.execSQL(DELETE_SYSTEM_METADATA);
		db.close();
	}

	/**
	 * Builds index iname on (dname, dnname) to speed the LIKE lookups. There is no IF NOT EXISTS,
	 * so calling this while iname already exists raises an SQLiteException; onUpgrade's DROP TABLE
	 * removes the index with the table.
	 */
	public void createSuggestionIndex() {
		SQLiteDatabase db = this.getWritableDatabase();
		String CREATE_INDEX = "CREATE INDEX iname on " + TABLE_SUGGESTION
				+ "  (" + COLUMN_SUGGESTION_NAME + ", "
				+ COLUMN_SUGGESTION_NORMALIZED_NAME + ")";
		db.execSQL(CREATE_INDEX);
		Log.e("NotificationService", "Created Indexes!");
		db.close();
	}

	/**
	 * Leaves writeDatabase set and open, so insertSuggestion can follow. Because SQLiteOpenHelper
	 * returns its cached database, a call made after beginTransaction deletes inside that same
	 * transaction.
	 */
	public void clearSuggestions() {
		writeDatabase = this.getWritableDatabase();
		writeDatabase.execSQL("delete from " + TABLE_SUGGESTION);
	}

	/**
	 * Clears the field in both branches, so the next getSuggestions call opens a fresh readable
	 * database.
	 */
	public void closeReadDatabase() {
		if (readDatabase != null && readDatabase.isOpen()) {
			readDatabase.close();
			readDatabase = null;
		} else if (readDatabase != null) {
			readDatabase = null;
		}
	}

	// Tries a name prefix match, then a normalized name prefix match, then a
	// name substring match, and finally substring matches on ever shorter
	// suffixes of the key.
	public ArrayList<SearchSuggesstion> getSuggestions(String key, String filter) {

		// While the key starts with a space, every space is removed, not only the leading ones.
		// For example, "  foo bar" becomes "foobar", but "foo bar" keeps its inner space.
		while (!TextUtils.isEmpty(key) && key.startsWith(" ")) {
			key = key.replace(" ", "");
		}
		ArrayList<SearchSuggesstion> list;
		// An empty or all-space key returns an empty list without touching the database.
		if (TextUtils.isEmpty(key)) {
			list = new ArrayList<SearchSuggesstion>();
		} else {
			list = new ArrayList<SearchSuggesstion>();
			// Reuses the cached handle. It reopens only when none is cached or the cached one was
			// closed.
			if (readDatabase == null || !readDatabase.isOpen()) {
				try {
					readDatabase = this.getReadableDatabase();
				} catch (Exception e) {
					// If the database cannot be opened, the caller gets an empty list instead of
					// an exception.
					return list;
				}
			}
			// Stage one is a prefix match on the display name. It uses DISTINCT rows, highest
			// sranking first, and at most 15 results. A key of "ga" becomes LIKE 'ga%', which
			// SQLite compares case-insensitively for ASCII letters.
			Cursor cursor = readDatabase
					.query(true,
							TABLE_SUGGESTION,
							new String[] { COLUMN_SUGGESTION_NAME,
									COLUMN_SUGGESTION_SLUG,
									COLUMN_SBUNDLE, COLUMN_SUGGESTION_IMG,
									COLUMN_SRANKING }, COLUMN_SUGGESTION_NAME + " LIKE ?",
							new String[] { key + "%" }, null,
							null, COLUMN_SRANKING + " DESC ", "15");

			if (cursor.moveToFirst()) {
				do {
					// Columns 0 to 3 are name, slug, bundle and image. sranking is selected only
					// for ordering and is not passed on.
					list.add(new SearchSuggesstion(cursor.getString(0),
							cursor.getString(1), cursor.getString(2),
							cursor.getString(3)));
				} while (cursor.moveToNext());
			} else {
				cursor.close();
				// Stage two runs only when stage one found nothing. It applies the same prefix
				// pattern to the normalized name.
				cursor = readDatabase
						.query(true,
								TABLE_SUGGESTION,
								new String[] { COLUMN_SUGGESTION_NAME,
										COLUMN_SUGGESTION_SLUG,
										COLUMN_SBUNDLE, COLUMN_SUGGESTION_IMG, COLUMN_SRANKING },
								COLUMN_SUGGESTION_NORMALIZED_NAME + " LIKE? ",
								new String[] { key + "%"}, null,
								null, COLUMN_SRANKING + " DESC ", "15");
				if (cursor.moveToFirst()) {
					do {
						list.add(new SearchSuggesstion(cursor
								.getString(0), cursor.getString(1), cursor
								.getString(2), cursor.getString(3)));
					} while (cursor.moveToNext());
				}
				else
				{
				cursor.close();
				// Stage three runs only when both prefix stages found nothing. It matches the key
				// anywhere in the display name.
				cursor = readDatabase
				.query(true,
						TABLE_SUGGESTION,
						new String[] { COLUMN_SUGGESTION_NAME,
								COLUMN_SUGGESTION_SLUG,
								COLUMN_SBUNDLE, COLUMN_SUGGESTION_IMG,
								COLUMN_SRANKING }, COLUMN_SUGGESTION_NAME + " LIKE ?",
						new String[] { "%" + key + "%" }, null,
						null, COLUMN_SRANKING + " DESC ", "15");
				if (cursor.moveToFirst()) {
					do {
						list.add(new SearchSuggesstion(cursor.getString(0),
								cursor.getString(1), cursor.getString(2),
								cursor.getString(3)));
					} while (cursor.moveToNext());
				}
				else if(key.length()<10&& key.length()>3)
				{
					// This last stage is reached only for keys of 4 to 9 characters. It retries
					// the substring search with the key shortened by one leading character per
					// pass.
					String newkey = key;
					list = new ArrayList<SearchSuggesstion>();
					// The bound uses the shrinking newkey, so fewer passes run than the key is
					// long. For "abcdef", the passes try "bcdef", "cdef" and "def", then the check
					// 3 < 2 ends the loop.
					for (int i=0; i < newkey.length()-1; i ++){
						newkey = newkey.substring(1);
						Log.e("DatabaseHelper", "newkey:"+newkey);
					
					// Each previous cursor is closed before the next query. The last one is closed
					// after the stages finish.
					cursor.close();
					cursor = readDatabase.query(true,
							TABLE_SUGGESTION,
							new String[] { COLUMN_SUGGESTION_NAME,
									COLUMN_SUGGESTION_SLUG,
									COLUMN_SBUNDLE, COLUMN_SUGGESTION_IMG,
									COLUMN_SRANKING }, COLUMN_SUGGESTION_NAME + " LIKE ?",
							new String[] { "%" + newkey + "%" }, null,
							null, COLUMN_SRANKING + " DESC ", "15");
					if (cursor.moveToFirst()) {
						do {
							list.add(new SearchSuggesstion(cursor.getString(0),
									cursor.getString(1), cursor.getString(2),
									cursor.getString(3)));
						} while (cursor.moveToNext());
					}
					// Stops at the first, longest suffix that yields any rows, so shorter suffixes
					// are not searched.
					if(list.size()>0)
					{
						break;
					}
					   }
					
				}
				}
			}

			// Closes whichever cursor the last executed stage left open.
			cursor.close();
			Log.e("DatabaseHelper", "getSuggestion " + list.size());
		}

		return list;
	}

	/**
	 * Matches the slug exactly. If several rows match, the last one read wins, and the result is
	 * null when none match. String.valueOf turns a null slug into the text "null", which is then
	 * matched literally.
	 */
	public GiftSetting getGiftSetting(String slug) {

		GiftSetting giftSetting = null;
		String selectQuery = "SELECT * FROM " + TABLE_SYSTEM_METADATA
				+ " WHERE " + COLUMN_SYSTEM_DATA + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(slug) });
		if (cursor.moveToFirst()) {
			do {
				giftSetting = new GiftSetting();
				giftSetting.setReceived(cursor.getInt(cursor
						.getColumnIndex(COLUMN_SYSTEM_STORAGE)));
				giftSetting.setSlug(cursor.getString(cursor
						.getColumnIndex(COLUMN_SYSTEM_DATA)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return giftSetting;
	}

	/**
	 * Inserts only when hasOsMetadata finds no row for this package name, ignoring case. This
	 * keeps package names unique for rows added through this method.
	 */
	public void insertOsMetadata(GiftSetting gSetting) {

		if (!hasOsMetadata(gSetting.getName())) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_PACKAGE_METADATA, gSetting.getName());
			values.put(COLUMN_DTG_METADATA, gSetting.getDays());
			values.put(COLUMN_IS_REC_METADATA, gSetting.getReceived());
			values.put(COLUMN_SLUG, gSetting.getSlug());
			values.put(COLUMN_NAME, gSetting.getAppName());
			values.put(COLUMN_ICON_URL, gSetting.getPicture());
			values.put(COLUMN_TTR_METADATA, gSetting.getTimeToReceive());
			db.insert(TABLE_OS_METADATA, null, values);
			db.close();
		}

	}

	/**
	 * Unlike hasOsMetadata, this uses an exact, case-sensitive SQL match. The returned object
	 * takes its name from the argument, not from the row.
	 */
	public GiftSetting getOsMetadata(String package_name) {
		GiftSetting gSetting = null;
		String selectQuery = "SELECT * FROM " + TABLE_OS_METADATA + " WHERE "
				+ COLUMN_PACKAGE_METADATA + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(package_name) });
		if (cursor.moveToFirst()) {
			do {
				gSetting = new GiftSetting();
				gSetting.setDays(cursor.getInt(cursor
						.getColumnIndex(COLUMN_DTG_METADATA)));
				gSetting.setReceived(cursor.getInt(cursor
						.getColumnIndex(COLUMN_IS_REC_METADATA)));
				gSetting.setName(package_name);
				gSetting.setSlug(cursor.getString(cursor
						.getColumnIndex(COLUMN_SLUG)));
				gSetting.setAppName(cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME)));
				gSetting.setPicture(cursor.getString(cursor
						.getColumnIndex(COLUMN_ICON_URL)));
				gSetting.setTimeToReceive(cursor.getLong(cursor
						.getColumnIndex(COLUMN_TTR_METADATA)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return gSetting;
	}

	/**
	 * Reads the whole table and compares each package name in Java with equalsIgnoreCase. The
	 * first match returns true.
	 */
	public boolean hasOsMetadata(String package_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_OS_METADATA;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				if (cursor
						.getString(
								cursor.getColumnIndex(COLUMN_PACKAGE_METADATA))
						.equalsIgnoreCase(package_name)) {
					return true;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return false;
	}

	/**
	 * Deletes every row whose package name equals the argument exactly.
	 */
	public void deleteOsMetadata(String package_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_OS_METADATA, COLUMN_PACKAGE_METADATA + " = ?",
				new String[] { package_name });
		db.close();
	}

	/**
	 * Rows whose day count is zero are left out. For example, with stored day counts 0 and 7, only
	 * the row with 7 is returned.
	 */
	public List<GiftSetting> getAllOsMetadata() {
		List<GiftSetting> osMetadata = new ArrayList<GiftSetting>();
		String selectQuery = "SELECT * FROM " + TABLE_OS_METADATA + " WHERE "
				+ COLUMN_DTG_METADATA + "!=" + 0;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				GiftSetting gSetting = new GiftSetting();
				gSetting.setDays(cursor.getInt(cursor
						.getColumnIndex(COLUMN_DTG_METADATA)));
				gSetting.setReceived(cursor.getInt(cursor
						.getColumnIndex(COLUMN_IS_REC_METADATA)));
				gSetting.setName(cursor.getString(cursor
						.getColumnIndex(COLUMN_PACKAGE_METADATA)));
				gSetting.setSlug(cursor.getString(cursor
						.getColumnIndex(COLUMN_SLUG)));
				gSetting.setAppName(cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME)));
				gSetting.setPicture(cursor.getString(cursor
						.getColumnIndex(COLUMN_ICON_URL)));
				gSetting.setTimeToReceive(cursor.getLong(cursor
						.getColumnIndex(COLUMN_TTR_METADATA)));
				osMetadata.add(gSetting);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return osMetadata;
	}

	/**
	 * Stores the new received value as text. Returns true when at least one row's package name
	 * matched and was updated.
	 */
	public boolean updateOsMetadataReceived(String package_name, String value) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_REC_METADATA, value);
		int result = db.update(TABLE_OS_METADATA, values,
				COLUMN_PACKAGE_METADATA + "=?", new String[] { package_name });
		if (result == 0) {
			db.close();
			return false;
		} else {
			db.close();
			return true;
		}
	}

	/**
	 * Returns true as soon as the table holds any row, whatever its contents.
	 */
	public boolean hasInstalledApps() {
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_INSTALLED_APPS;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		if (count == 0) {
			db.close();
			return false;
		} else {
			db.close();
			return true;
		}
	}

	/**
	 * Returns true only when at least one row with this exact package name was removed.
	 */
	public boolean deleteInstalledApp(String package_name) {

		// When AppVnApplication.databaseDisabled is set, this and the other guarded methods skip the
		// database and return false or an empty list.
		if (!AppVnApplication.databaseDisabled) {

			SQLiteDatabase db = this.getWritableDatabase();
			int result = db.delete(TABLE_INSTALLED_APPS, COLUMN_PACKAGE_NAME
					+ " = ?", new String[] { package_name });
			db.close();

			return result != 0 ? true : false;
		}
		return false;
	}

	/**
	 * Scans all rows and compares package names ignoring case. When the database is disabled it
	 * reports false, so getDownloadLaterByType marks items as not installed.
	 */
	public boolean isAppInstalled(String package_name) {
		if (!AppVnApplication.databaseDisabled) {
			SQLiteDatabase db = this.getWritableDatabase();
			String selectQuery = "SELECT * FROM " + TABLE_INSTALLED_APPS;
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					if (cursor
							.getString(
									cursor.getColumnIndex(COLUMN_PACKAGE_NAME))
							.equalsIgnoreCase(package_name)) {
						return true;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return false;
		}
		return false;
	}

	/**
	 * Returns true only when an existing row was updated. No row is created for an unknown
	 * package.
	 */
	public boolean updateInstalledAppVersion(String package_name,
			String versionName) {
		if (!AppVnApplication.databaseDisabled) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_APP_VERSION, versionName);
			int result = db.update(TABLE_INSTALLED_APPS, values,
					COLUMN_PACKAGE_NAME + "=?",
					new String[] { String.valueOf(package_name) });
			if (result == 0) {
				db.close();
				return false;
			} else {
				db.close();
				return true;
			}
		}
		return false;
	}

	// Start Search Handling

	public boolean insertRecentSearch(String query, String filter) {
		// Normalizes the query before the duplicate check: leading spaces trigger removal of all
		// spaces, then apostrophes are removed. For example, " it's" is stored as "its", and an
		// all-space query stores nothing.
		if (!AppVnApplication.databaseDisabled) {
			boolean exists = false;
			while (query.startsWith(" ")) {
				query = query.replace(" ", "");
			}
			if (!TextUtils.isEmpty(query)) {
				query = query.replace("'", "");
				String selectQuery = "SELECT * FROM " + TABLE_RECENT_SEARCH
						+ " WHERE " + COLUMN_QUERY + " = ? AND "
						+ COLUMN_STORE + " =?";
				SQLiteDatabase db = this.getWritableDatabase();
				Cursor cursor = db.rawQuery(selectQuery,
						new String[] { query, String.valueOf(filter) });
				// Inserts only when this (query, store) pair is not stored yet, so repeating a
				// search does not grow the table.
				if (cursor.getCount() == 0) {
					ContentValues cv = new ContentValues();
					cv.put(COLUMN_QUERY, query);
					cv.put(COLUMN_STORE, filter);
					db.insert(TABLE_RECENT_SEARCH, null, cv);
				} else {
					exists = true;
				}
				cursor.close();
				db.close();
			}
			// Returns true only when the pair already existed. A new insert, an empty query and a
			// disabled database all give false.
			return exists;
		}
		return false;
	}

	/**
	 * Removes apostrophes the same way insertRecentSearch does, so the match hits the stored form.
	 * Spaces are left as given.
	 */
	public void deleteRecentSearch(String query, String filter) {
		if (AppVnApplication.databaseDisabled) {
			return;
		}
		query = query.replace("'", "");
		SQLiteDatabase db = this.getWritableDatabase();
		int result = db.delete(TABLE_RECENT_SEARCH, COLUMN_QUERY + "=? AND "
				+ COLUMN_STORE + " =?",
				new String[] { query, String.valueOf(filter) });
		Log.e("DeleteSearchKey", result + " row deleted");
		db.close();
	}

	/**
	 * Finds stored queries containing the key, with apostrophes removed, within one store. Column
	 * 0 is the query text, and the other SearchSuggesstion fields are empty strings.
	 */
	public ArrayList<SearchSuggesstion> getRecentSearchSuggestions(String key,
			String filter) {
		if (AppVnApplication.databaseDisabled) {
			return new ArrayList<SearchSuggesstion>();
		}
		ArrayList<SearchSuggesstion> list = new ArrayList<SearchSuggesstion>();

		String searchQuery = "SELECT * FROM " + TABLE_RECENT_SEARCH + " WHERE "
				+ COLUMN_QUERY + " LIKE ? AND " + COLUMN_STORE + " =?";
		Log.e("searchQuery", "SearchQuery:" + searchQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(searchQuery, new String[] {
				"%" + key.replace("'", "") + "%", String.valueOf(filter) });

		if (cursor.moveToFirst()) {
			do {
				String name = cursor.getString(0);
				list.add(new SearchSuggesstion(name, "", "", ""));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Returns every recent query for the store, wrapped as SearchSuggesstion objects with empty
	 * slug, bundle and image.
	 */
	public ArrayList<SearchSuggesstion> getRecentSuggestionsByStore(String filter) {
		if (AppVnApplication.databaseDisabled) {
			return new ArrayList<SearchSuggesstion>();
		}
		ArrayList<SearchSuggesstion> list = new ArrayList<SearchSuggesstion>();
		String searchQuery = "SELECT * FROM " + TABLE_RECENT_SEARCH + " WHERE "
				+ COLUMN_STORE + " =?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(searchQuery,
				new String[] { String.valueOf(filter) });
		if (cursor.moveToFirst()) {
			do {
				String name = cursor.getString(0);
				list.add(new SearchSuggesstion(name, "", "", ""));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Uses the same substring match as getRecentSearchSuggestions but returns the plain query
	 * strings.
	 */
	public ArrayList<String> getRecentQueries(String key, String filter) {
		if (AppVnApplication.databaseDisabled) {
			return new ArrayList<String>();
		}
		ArrayList<String> list = new ArrayList<String>();

		String searchQuery = "SELECT * FROM " + TABLE_RECENT_SEARCH + " WHERE "
				+ COLUMN_QUERY + " LIKE ? AND " + COLUMN_STORE + " =?";
		Log.e("searchQuery", "SearchQuery:" + searchQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(searchQuery, new String[] {
				"%" + key.replace("'", "") + "%", String.valueOf(filter) });

		if (cursor.moveToFirst()) {
			do {
				list.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Returns every recent query string stored for the store, in the order SQLite yields them.
	 */
	public ArrayList<String> getRecentQueriesByStore(String filter) {

		if (AppVnApplication.databaseDisabled) {
			return new ArrayList<String>();
		}

		ArrayList<String> list = new ArrayList<String>();
		String searchQuery = "SELECT * FROM " + TABLE_RECENT_SEARCH + " WHERE "
				+ COLUMN_STORE + "=?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(searchQuery,
				new String[] { String.valueOf(filter) });
		if (cursor.moveToFirst()) {
			do {
				list.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	// End Search Handling

	// Start Download Later Section

	/**
	 * Inserts the item only if no entry with the same slug exists yet.
	 * 
	 * @param downloadLater the item to store
	 * @return true if the item was new and has been inserted
	 */
	public boolean insertDownloadLater(DownloadLaterItem downloadLater) {
		if (!AppVnApplication.databaseDisabled) {
			boolean isNew = false;
			String selectQuery = "SELECT * FROM " + TABLE_DOWNLOAD_LATER
					+ " WHERE " + COLUMN_SLUG + " = ?";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery,
					new String[] { String.valueOf(downloadLater.getSlug()) });
			if (cursor.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_SLUG, downloadLater.getSlug());
				values.put(COLUMN_AUTHOR, downloadLater.getAuthor());
				values.put(COLUMN_NAME, downloadLater.getAppName());
				values.put(COLUMN_ICON_URL, downloadLater.getImageUrl());
				// Prices are stored as text via String.valueOf and read back with getInt in
				// getDownloadLaterByType.
				values.put(COLUMN_PRICE1, String.valueOf(downloadLater
						.getPrice1()));
				values.put(COLUMN_PRICE2, String.valueOf(downloadLater
						.getPrice2()));
				values.put(COLUMN_PACKAGE_NAME, downloadLater.getPackageName());
				values.put(COLUMN_TYPE, downloadLater.getType());
				db.insert(TABLE_DOWNLOAD_LATER, null, values);
				cursor.close();
				db.close();
				isNew = true;
			} else {
				cursor.close();
				db.close();
			}
			return isNew;
		}
		return false;
	}

	/**
	 * Adds a row with no duplicate check, so several versions of one slug can coexist.
	 * getLatestDownloadedContent relies on this to pick the highest version number.
	 */
	public void insertDownloadedContent(ContentItem downloadedContent) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_SLUG, downloadedContent.getSlug());
		values.put(COLUMN_TYPE, downloadedContent.getType());
		values.put(COLUMN_VERSION, downloadedContent.getVersion());
		values.put(COLUMN_FILE_NAME, downloadedContent.getFileName());
		values.put(COLUMN_VERSION_NUMBER, downloadedContent.getVersionNumber());
		values.put(COLUMN_PATH, downloadedContent.getPath());
		db.insert(TABLE_DOWNLOADED_CONTENT, null, values);
		db.close();
	}

	/**
	 * Removes every row with this file name. Returns true if any row was removed.
	 */
	public boolean deleteDownloadedContent(String fileName) {
		SQLiteDatabase db = this.getWritableDatabase();
		int result = db.delete(TABLE_DOWNLOADED_CONTENT, COLUMN_FILE_NAME
				+ " = ?", new String[] { fileName });
		db.close();
		return result != 0 ? true : false;
	}

	/**
	 * Removes the download-later entry by slug. Returns true if a row was removed.
	 */
	public boolean deleteDownloadLater(String slug) {
		SQLiteDatabase db = this.getWritableDatabase();
		int result = db.delete(TABLE_DOWNLOAD_LATER, COLUMN_SLUG + " = ?",
				new String[] { slug });
		db.close();
		return result != 0 ? true : false;
	}

	/**
	 * Returns the saved items of one type, each marked installed or not.
	 */
	public List<DownloadLaterItem> getDownloadLaterByType(String type) {
		List<DownloadLaterItem> list = new ArrayList<DownloadLaterItem>();
		String selectQuery = "SELECT * FROM " + TABLE_DOWNLOAD_LATER
				+ " WHERE " + COLUMN_TYPE + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(type) });
		if (cursor.moveToFirst()) {
			do {
				DownloadLaterItem item = new DownloadLaterItem();
				item.setSlug(cursor.getString(cursor.getColumnIndex(COLUMN_SLUG)));
				item.setAppName(cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME)));
				item.setAuthor(cursor.getString(cursor
						.getColumnIndex(COLUMN_AUTHOR)));
				item.setImageUrl(cursor.getString(cursor
						.getColumnIndex(COLUMN_ICON_URL)));
				item.setPrice1(cursor.getInt(cursor
						.getColumnIndex(COLUMN_PRICE1)));
				item.setPrice2(cursor.getInt(cursor
						.getColumnIndex(COLUMN_PRICE2)));
				item.setPackageName(cursor.getString(cursor
						.getColumnIndex(COLUMN_PACKAGE_NAME)));
				item.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
				String package_name = cursor
						.getString(cursor.getColumnIndex(COLUMN_PACKAGE_NAME));
				// The installed flag is worked out per row by calling isAppInstalled with the
				// row's package name.
				if (isAppInstalled(package_name)) {
					item.setInstalled(true);
				} else {
					item.setInstalled(false);
				}
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	public List<ContentItem> getDownloadedContentByType(String type) {
		List<ContentItem> list = new ArrayList<ContentItem>();
		String selectQuery = "SELECT * FROM " + TABLE_DOWNLOADED_CONTENT
				+ " WHERE " + COLUMN_TYPE + "=?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(type) });
		if (cursor.moveToFirst()) {
			do {
				ContentItem item = new ContentItem();
				// Reads by column position following CREATE_DOWNLOADED_CONTENT_TABLE. Index 4,
				// version_number, is skipped.
				item.setSlug(cursor.getString(1));
				item.setType(cursor.getString(2));
				item.setVersion(cursor.getString(3));
				item.setFileName(cursor.getString(5));
				item.setPath(cursor.getString(6));
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	public List<ContentItem> getLatestDownloadedContent(String type) {
		List<ContentItem> list = new ArrayList<ContentItem>();
		// Groups by slug and keeps the highest version number. For example, rows ("x", 3) and
		// ("x", 5) of the requested type yield one item ("x", 5).
		String selectQuery = "SELECT " + COLUMN_SLUG + ",MAX("
				+ COLUMN_VERSION_NUMBER + ")" + " FROM "
				+ TABLE_DOWNLOADED_CONTENT + " WHERE " + COLUMN_TYPE + "=?"
				+ " GROUP BY " + COLUMN_SLUG;
		System.out.println(selectQuery);
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(type) });
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				// Skips groups whose highest version number reads as 0.
				if (cursor.getInt(1) == 0) {
					cursor.moveToNext();
					continue;
				}
				ContentItem contentItem = new ContentItem();
				contentItem.setSlug(cursor.getString(0));
				contentItem.setVersionNumber(cursor.getInt(1));
				list.add(contentItem);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	// End Download Later Section

	public void closeWritableDatabase() {
		// Closes only when the current thread does not hold the database lock, such as while it is
		// inside a transaction, so an open transaction is not cut off.
		if (!this.getWritableDatabase().isDbLockedByCurrentThread()) {
			this.getWritableDatabase().close();
		}
	}

	
	// Insert new enqueue download to the queue
	public void insertEnqueueDownload(EnqueueDownloadItem downloadItem) {
		// The queue key here is the plain slug, and the real package column also receives the
		// slug. There is no duplicate check, so repeated calls queue the same key again.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_DL_SLUG, downloadItem.getSlug());
		values.put(COLUMN_DL_REAL_PKN, downloadItem.getSlug());
		values.put(COLUMN_DL_VER_ID, downloadItem.versionId);
		values.put(COLUMN_DL_NAME, downloadItem.getName());
		values.put(COLUMN_DL_IMG, downloadItem.getImg());
		values.put(COLUMN_DL_TYPE, downloadItem.getType());
		values.put(COLUMN_DL_LINK, downloadItem.getLink());
		values.put(COLUMN_DL_EXTRAS, downloadItem.getExtras());
		long insertRes = db.insert(TABLE_DL, null, values);
		Log.i("Helper", "addInqueueDownload res: " + insertRes);
		db.close();
	}

	/**
	 * Each item is keyed by slug plus version name. For example, slug "abc" with version name
	 * "1.2" gives key "abc1.2", and items already queued under that key are skipped.
	 */
	public void insertEnqueueDownloads(ArrayList<EnqueueDownloadItem> listItems) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i = 0; i < listItems.size(); i++) {
			EnqueueDownloadItem downloadItem = listItems.get(i);
			if (!hasEnqueueDownload(downloadItem)) {
				ContentValues values = new ContentValues();
				// the queue key is the slug followed by the version name
				values.put(COLUMN_DL_SLUG, 
						(downloadItem.getSlug() + downloadItem.versionName));
				values.put(COLUMN_DL_NAME, downloadItem.getName());
				values.put(COLUMN_DL_REAL_PKN, downloadItem.getSlug());
				values.put(COLUMN_DL_IMG, downloadItem.getImg());
				values.put(COLUMN_DL_VER_ID, downloadItem.versionId);
				values.put(COLUMN_DL_TYPE, downloadItem.getType());
				values.put(COLUMN_DL_LINK, downloadItem.getLink());
				values.put(COLUMN_DL_EXTRAS, downloadItem.getExtras());
				db.insert(TABLE_DL, null, values);
				Log.e("Helper", "addInqueueDownload res: " + downloadItem.getName());
			}
		}
		db.close();
	}

	// Delete a download from the queue
	public boolean deleteEnqueueDownload(String plkn) {
		// Matches the key exactly, so callers must pass the same form that was stored: the plain
		// slug or the slug plus version name.
		SQLiteDatabase db = this.getWritableDatabase();
		int result = db.delete(TABLE_DL, COLUMN_DL_SLUG + " = ?",
				new String[] { plkn });
		Log.e("", "Remove enqueue download with pkg:" + plkn + " - row effect:"
				+ result);
		db.close();
		return result != 0 ? true : false;
	}

	// Delete queued downloads with the given slug and extras flag
	public boolean deleteEnqueueDownloadByExtras(String packageName,
			boolean extras) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Maps the flag to 1 or 0 to match what dextras holds. For example, true removes only rows
		// with this key and dextras 1.
		int extrasValue = (extras) ? 1 : 0;
		int result = db.delete(TABLE_DL,
				COLUMN_DL_SLUG + " = ? " + " and " + COLUMN_DL_EXTRAS + " = "
						+ extrasValue, new String[] { packageName });
		Log.e("", "Remove enqueue download with pkg:" + packageName
				+ " - row effect:" + result);
		db.close();
		return result != 0 ? true : false;
	}

	// Remove all downloads in the queue
	public void deleteAllEnqueueDownloads() {
		SQLiteDatabase db = this.getWritableDatabase();
		// The always-true condition removes every queued row.
		long result = db.delete(TABLE_DL, " 1= 1", null);
		Log.e("", "Remove all enqueue download - rows effect:" + result);
		db.close();
	}

	/**
	 * Looks up the slug plus version name key that insertEnqueueDownloads stores. Returns true
	 * when any row has it.
	 */
	public boolean hasEnqueueDownload(EnqueueDownloadItem downloadItem) {
		String selectQuery = "SELECT * FROM " + TABLE_DL + " WHERE "
				+ COLUMN_DL_SLUG + " = ?";
		SQLiteDatabase readableDatabase = getWritableDatabase();
		Cursor cursor = readableDatabase.rawQuery(selectQuery,
				new String[] { downloadItem.getSlug() + downloadItem.versionName });
		if (cursor.getCount() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public ArrayList<EnqueueDownloadItem> getAllEnqueueDownloads() {
		ArrayList<EnqueueDownloadItem> listDownloadItems = new ArrayList<EnqueueDownloadItem>();
		String selectQuery = "SELECT * FROM " + TABLE_DL;

		// Returns every queued row in the order SQLite yields them, without removing any.
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				EnqueueDownloadItem downloadItem = new EnqueueDownloadItem(
						cursor.getString(cursor.getColumnIndex(COLUMN_DL_SLUG)),
						cursor.getString(cursor.getColumnIndex(COLUMN_DL_NAME)),
						cursor.getString(cursor.getColumnIndex(COLUMN_DL_IMG)),
						cursor.getString(cursor.getColumnIndex(COLUMN_DL_TYPE)),
						cursor.getString(cursor.getColumnIndex(COLUMN_DL_LINK)),
						cursor.getInt(cursor.getColumnIndex(COLUMN_DL_EXTRAS)),
						cursor.getString(cursor
								.getColumnIndex(COLUMN_DL_REAL_PKN)),
						cursor.getString(cursor
								.getColumnIndex(COLUMN_DL_VER_ID)));

				// When an item has no image, its cookie is set to the value returned by getSlug().
				if (TextUtils.isEmpty(downloadItem.getImg())) {
					downloadItem.cookie = downloadItem.getSlug();
					Log.i("Enqueue", "cook:"+downloadItem.cookie);
				}
				listDownloadItems.add(downloadItem);
			} while (cursor.moveToNext());
		}
		cursor.close();
		readableDatabase.close();
		return listDownloadItems;
	}

	public boolean isDownloadingInQueue(String lstSlug) {
		if (AppVnApplication.databaseDisabled) {
			return false;
		}
		boolean isDownloadingInsideQueue = false;
		String selectQuery = "SELECT * FROM " + TABLE_DL + " WHERE "
				+ COLUMN_DL_SLUG + "=?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(lstSlug) });
		if (cursor.getCount() > 0) {
			cursor.close();
			db.close();
			Log.e("", "in queue downloading");
			isDownloadingInsideQueue = true;
		} else {
			cursor.close();
			db.close();
		}
		return isDownloadingInsideQueue;
	}

	// get next enqueue download in the queue -> TO download. Remove the current
	// download after receiving the item
	public EnqueueDownloadItem getNextEnqueueDownload() {
		EnqueueDownloadItem downloadItem = null;
		// There is no ORDER BY, so which row counts as next is left to SQLite.
		String selectQuery = "SELECT * FROM " + TABLE_DL + " LIMIT 1";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// An empty queue returns null.
		if (cursor.getCount() == 0) {
			cursor.close();
			db.close();
			Log.e("DHelper", "has no download in queue");
		} else {
			cursor.moveToFirst();
			downloadItem = new EnqueueDownloadItem(
					cursor.getString(cursor.getColumnIndex(COLUMN_DL_SLUG)),
					cursor.getString(cursor.getColumnIndex(COLUMN_DL_NAME)),
					cursor.getString(cursor.getColumnIndex(COLUMN_DL_IMG)),
					cursor.getString(cursor.getColumnIndex(COLUMN_DL_TYPE)),
					cursor.getString(cursor.getColumnIndex(COLUMN_DL_LINK)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_DL_EXTRAS)),
					cursor.getString(cursor.getColumnIndex(COLUMN_DL_REAL_PKN)), 
					cursor.getString(cursor.getColumnIndex(COLUMN_DL_VER_ID)));
			if (TextUtils.isEmpty(downloadItem.getImg())) {
				downloadItem.cookie = downloadItem.cookie;

			}
			Log.e("", "getItem:" + downloadItem.getName() + ","
					+ downloadItem.getSlug() + "," + downloadItem.getType());
			// First removes only rows with this key and dextras 1. For example, with rows (k, 1)
			// and (k, 0) queued, one call removes (k, 1); once no dextras-1 row remains, the
			// fallback removes every row with key k.
			int result = db.delete(TABLE_DL, COLUMN_DL_SLUG + " = ? "
					+ "and " + COLUMN_DL_EXTRAS + " = 1 " , new String[] { downloadItem.getSlug() });
			if (result == 0) {
				Log.e("DHelper",
						"There is no data remove for current dowwnload so remove apk itself");
				db.delete(TABLE_DL, COLUMN_DL_SLUG + " = ? ",
						new String[] { downloadItem.getSlug() });
			}
			cursor.close();
			db.close();
		}
		return downloadItem;
	}

	public int getEnqueueDownloadCount() {

		// COUNT(*) always yields one row, so this returns 0 for an empty queue.
		String countQuery = "SELECT COUNT (*) FROM " + TABLE_DL;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);

		}
		cursor.close();
		db.close();

		return count;
	}
	// end DL section

}
