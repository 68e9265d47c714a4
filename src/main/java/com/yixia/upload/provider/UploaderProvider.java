package com.yixia.upload.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class UploaderProvider extends ContentProvider {

	/**
	 * Assigned only in onCreate, so it stays null until the provider has been created; insert
	 * builds the returned row URIs from it.
	 */
	public static Uri contentUri;
	/**
	 * Each %s is filled in order by the names that follow, so a new column needs a typed
	 * placeholder and a name at the same position. New columns must also get an upgrade step in
	 * onUpgrade and a higher version in DatabaseHelper.
	 */
	public static final String CREATE_TABLE_SQL = String.format(
			"CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 4, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT, %s INTEGER DEFAULT 0, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0, %s TEXT, %s INTEGER DEFAULT 0, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT, %s INTEGER DEFAULT 0,%s TEXT,%s TEXT,%s TEXT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0 , %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0 ,%s INTEGER DEFAULT 0 ,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0, %s TEXT, %s TEXT,%s TEXT,%s TEXT);",
			"videos", "_id", "_data", "title", "created_time", "updated_time", "percent", "upload_rate", "status", "size", "duration", "upload_id",
			"upload_number", "upload_scid", "upload_server", "thumb", "key", "access_token", "upload_ext1", "upload_ext2", "upload_send_weibo_content", "upload_send_weibo_sina",
			"upload_send_weibo_tencent", "upload_send_weibo_renren", "col_upload_status", "upload_location", "upload_location_text", "col_upload_suid", "col_upload_target_status", "upload_theme", "upload_media_type", "upload_thumb",
			"upload_topic", "upload_complate_show_dialog", "upload_really", "upload_faild_show_dialog", "upload_part_size", "upload_base_storage", "upload_first", "upload_themeId", "upload_theme_title", "upload_theme_topic", "video_upload_status", "image_upload_status",	"imagekey",	"mediakey", "imagetoken", "mediatoken", "ismodify", "sendweibosize", "issendweibo", "upload_send_weibo_qqzone", "upload_send_weibo_momo", "mv", "paster", 
			"filter", "music", "camermusic", "weibo_shade", "voice_changer", "voice_fast", "desc", "OtherJson", "simgid", "marks");

	/**
	 * Built with NO_MATCH, so URIs that fit neither pattern fall into the default branches, which
	 * throw IllegalArgumentException.
	 */
	private static final UriMatcher URI_MATCHER;
	private DatabaseHelper dbHelper;
	private ContentResolver contentResolver;

	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	}

	@Override
	public boolean onCreate() {
		// The authority is the host app's package name, so a URI only matches when its authority
		// equals that name.
		String AUTHORITY = getContext().getPackageName();
		URI_MATCHER.addURI(AUTHORITY, "videos", 10);
		// The # wildcard accepts only a numeric segment, so videos/abc matches neither pattern.
		URI_MATCHER.addURI(AUTHORITY, "videos/#", 11);

		contentUri = Uri.parse("content://" + AUTHORITY + "/videos");

		contentResolver = getContext().getContentResolver();
		dbHelper = new DatabaseHelper(getContext());

		return false;
	}

	// Checks the table's schema in sqlite_master for the column name as a substring
	private static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
		StringBuilder sb = new StringBuilder();
		// LIKE with % on both sides makes this a substring test over the table's whole stored
		// CREATE statement, not an exact column-name match.
		sb.append("name = '").append(tableName).append("' AND sql LIKE '%").append(columnName).append("%'");
		Cursor cursor = null;
		try {
			cursor = db.query("sqlite_master", null, sb.toString(), null, null, null, null);
			if (cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (URI_MATCHER.match(uri)) {
		case 10:
			qb.setTables("videos");
			break;
		case 11:
			qb.setTables("videos");
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		String type;
		switch (URI_MATCHER.match(uri)) {
		case 10:
			// The first type is for the whole table (code 10), the second for a single row (code
			// 11).
			type = "vnd.android.cursor.dir/vnd.yixia.videos";
			break;
		case 11:
			type = "vnd.android.cursor.item/vnd.yixia.video";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// This writes into the caller's ContentValues and replaces any created_time it supplied.
		values.put("created_time", System.currentTimeMillis());
		switch (URI_MATCHER.match(uri)) {
		case 10:
			// "title" is the null-column hack, though values is never empty here because
			// created_time was just added. Only the table URI is accepted; videos/<id> reaches the
			// default branch and throws.
			long id = db.insert("videos", "title", values);
			// SQLiteDatabase.insert returns -1 on failure, which is turned into an SQLException.
			if (id > 0) {
				result = ContentUris.withAppendedId(contentUri, id);
				contentResolver.notifyChange(result, null);
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);

		}
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Cursor c = null;
		try {
			// Matching rows are found through query, so a videos/<id> URI limits the delete to
			// that row and applies any selection as well.
			c = query(uri, new String[] { "_id", "_data" }, selection, selectionArgs, null);
			if (c.moveToFirst()) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// Each row is removed by its _id in its own transaction. A failure after some rows
				// leaves the earlier deletions committed.
				do {
					db.beginTransaction();
					try {
						long id = c.getLong(0);
						db.delete("videos", "_id=" + id, null);
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				} while (c.moveToNext());
			}
			// Observers are notified even when no row matched.
			contentResolver.notifyChange(uri, null);
			// The count is the number of rows the query found, not the total that db.delete
			// reported.
			return c.getCount();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int result = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Both branches stamp updated_time, so any update changes at least that column.
			values.put("updated_time", System.currentTimeMillis());
			switch (URI_MATCHER.match(uri)) {
			case 10:
				result = db.update("videos", values, selection, selectionArgs);
				break;
			case 11:
				StringBuilder sb = new StringBuilder();
				sb.append("_id").append("=").append(uri.getPathSegments().get(1));
				// For videos/7 with selection "status=1" the clause becomes "_id=7 AND
				// (status=1)". With an empty selection it is just "_id=7".
				sb.append(TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
				result = db.update("videos", values, sb.toString(), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			contentResolver.notifyChange(uri, null);
		} catch (SQLiteDiskIOException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * The database is opened lazily by getReadableDatabase or getWritableDatabase, which call
	 * onCreate for a new file and onUpgrade when the stored version is below the one passed here.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// Raising this version is what makes onUpgrade run on existing installs.
			super(context, "uploads.db", null, 23);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// create table
			recreateTable(db);
		}

		/**
		 * Dropping first means every stored row is lost whenever this runs.
		 */
		public void recreateTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS videos");
			db.execSQL(CREATE_TABLE_SQL);
			// create a index for media `_data` colmn.
			db.execSQL("CREATE INDEX index_videos_data ON videos(_data);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The steps are cumulative, so a file at version 12 runs every block from <= 12
			// through <= 22. Inside one try block, a failing ALTER skips the rest of that block.
			// For example, at version 10 the <= 11 block fails at once because upload_first
			// already exists, and its remaining columns were already added by the block above.
			if (oldVersion <= 10) {
				try {
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "upload_part_size"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_base_storage"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "upload_first"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_themeId"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_theme_title"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_theme_topic"));
				} catch (Exception e) {
				}
			}
			if (oldVersion <= 11) {
				try {

					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "upload_first"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_themeId"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_theme_title"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_theme_topic"));
				} catch (Exception e) {
				}
			}
			if (oldVersion <= 12) {
				try {
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_themeId"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_theme_title"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_theme_topic"));
				} catch (Exception e) {
				}
			}
			if (oldVersion <= 13) {
				try {
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_theme_topic"));
				} catch (Exception e) {
				}
			}
			if (oldVersion <= 14) {
				try {
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "video_upload_status"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "image_upload_status"));
				} catch (Exception e) {
				}
			}
			if (oldVersion <= 15) {
				try {
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "imagekey"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "mediakey"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "imagetoken"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "mediatoken"));
				} catch (Exception e) {
				}
			}
			// From version 16 or below the table is rebuilt with the full current schema and its
			// rows are dropped. The ALTERs in the 17 to 19 blocks then hit existing columns, and
			// those errors are swallowed.
			if (oldVersion <= 16) {
				try {
					recreateTable(db);
				} catch (Exception e) {
				}
			}
			if (oldVersion <= 17) {
				try {
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "ismodify"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "sendweibosize"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "issendweibo"));
				} catch (Exception e) {
				}
			}

			if (oldVersion <= 18) {
				try {
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "upload_send_weibo_qqzone"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "upload_send_weibo_momo"));
				} catch (Exception e) {
				}
			}
			if (oldVersion <= 19) {
				try {
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "mv"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "paster"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "filter"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "music"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "camermusic"));
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "weibo_shade"));
				} catch (Exception e) {
				}
			}

			// From here on, columnExists guards each ALTER instead of a try block, so an ALTER
			// failure now propagates out of onUpgrade.
			if (oldVersion <= 20) {
				if (!columnExists(db, "videos", "voice_changer"))
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "voice_changer"));

				if (!columnExists(db, "videos", "voice_fast"))
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "voice_fast"));
			}
			if (oldVersion <= 21) {
				if (!columnExists(db, "videos", "OtherJson"))
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "OtherJson"));
				if (!columnExists(db, "videos", "desc"))
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "desc"));

			}
			if (oldVersion <= 22) {
				if (!columnExists(db, "videos", "simgid")) {
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "simgid"));
				}
				if (!columnExists(db, "videos", "marks")) {
					db.execSQL(String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "marks"));
				}
			}
			// Files older than 10 were already rebuilt by the <= 16 step, and are dropped and
			// rebuilt once more here, so none of their rows survive.
			if (oldVersion < 10) {
				recreateTable(db);
			}
		}
	}

}
