/*
 * Opens the favourites database. It creates the song, folder, song-in-folder, artist and
 * reservation history tables on first open, and migrates schema versions 1 and 2 to version 3. The
 * static instance field is a slot for one shared helper, and this class itself never assigns it.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FavoriteDbHelper extends SQLiteOpenHelper {
	public static FavoriteDbHelper instance = null;

	public FavoriteDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Each name must match a case in getCreateTableSql exactly, or no create statement is
		// found for it.
		String[] tableNames = { "fav_song_table", "fav_song_folder_table",
				"fav_song_in_folder_table", "fav_artist_table",
				"reserve_history_table" };
		synchronized (this) {
			for (String tableName : tableNames)
				db.execSQL(getCreateTableSql(tableName));
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the 1→3 and 2→3 pairs are handled, and any other version change leaves the tables
		// untouched. From version 1, the code adds the artist_id and segment_register columns
		// before normalising slc.
		if ((oldVersion == 1) && (newVersion == 3)) {
			db.execSQL("ALTER TABLE fav_song_table ADD COLUMN artist_id TEXT DEFAULT ''");

			db.execSQL("ALTER TABLE fav_song_table ADD COLUMN segment_register INTEGER DEFAULT 0");

			db.execSQL("ALTER TABLE fav_artist_table ADD COLUMN segment_register INTEGER DEFAULT 0");

			// Lowercasing slc makes stored keys match lowercase lookups, for example 'ABC12'
			// becomes 'abc12'. The 2→3 path runs only this step, without the column additions.
			db.execSQL("UPDATE fav_song_table set slc = lower(slc)");

			db.execSQL("UPDATE reserve_history_table set slc = lower(slc)");
		} else if ((oldVersion == 2) && (newVersion == 3)) {
			db.execSQL("UPDATE fav_song_table set slc = lower(slc)");

			db.execSQL("UPDATE reserve_history_table set slc = lower(slc)");
		}
	}

	/**
	 * Returns null for a null name or an unknown name. The fav_song_table and fav_artist_table
	 * statements already include the artist_id and segment_register columns that onUpgrade adds,
	 * so fresh installs and upgraded databases end up with the same columns.
	 */
	public static String getCreateTableSql(String tableName) {
		if (tableName == null) {
			return null;
		}

		if (tableName.equals("fav_song_table")) {
			return "create table fav_song_table (_id integer primary key autoincrement,slc text unique not null,song_name text not null,song_kana_search text not null,song_kana_sort text not null,artist_id text not null,artist_name text not null,artist_kana_search text not null,artist_kana_sort text not null,reg_date integer not null,key integer not null,arrange_type text not null,segment_register integer default 0)";
		}

		if (tableName.equals("fav_song_folder_table")) {
			return "create table fav_song_folder_table (_id integer primary key autoincrement,folder_name text not null)";
		}

		if (tableName.equals("fav_song_in_folder_table")) {
			return "create table fav_song_in_folder_table (_id integer primary key autoincrement,folder_id integer not null,slc text not null)";
		}

		if (tableName.equals("fav_artist_table")) {
			return "create table fav_artist_table (_id integer primary key autoincrement,artist_id integer unique not null,artist_name text not null,artist_kana_search text not null,artist_kana_sort text not null,reg_date integer not null,segment_register integer default 0)";
		}

		if (tableName.equals("reserve_history_table")) {
			return "create table reserve_history_table (_id integer primary key autoincrement,slc text not null,song_name text not null,song_kana_search text not null,song_kana_sort text not null,artist_name text not null,artist_kana_search text not null,artist_kana_sort text not null,reserve_date integer not null,key integer not null,arrange_type text not null)";
		}

		return null;
	}
}
