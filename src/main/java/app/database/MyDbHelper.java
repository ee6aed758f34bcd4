/*
 * Opens a database for the user's own songs, artists, history and monthly and per-play scores,
 * creating all five tables on first open. onUpgrade does nothing, so a version bump leaves the
 * existing tables as they are.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MyDbHelper extends SQLiteOpenHelper {
	public static MyDbHelper instance = null;

	public MyDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// The names are looked up in getCreateTableSql, and each must match one of its cases.
		String[] tableNames = { "my_song_table", "my_artist_table",
				"my_history_table", "my_score_month_table", "my_score_table" };
		synchronized (this) {
			for (String tableName : tableNames)
				db.execSQL(getCreateTableSql(tableName));
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns null for a null name or an unknown name. Unique constraints make SQLite reject
	 * duplicates of slc in my_song_table, artist_id in my_artist_table, year_month in
	 * my_score_month_table and play_date in my_score_table. my_score_table rows carry a year_month
	 * value, which ties them to a monthly row.
	 */
	public static String getCreateTableSql(String tableName) {
		if (tableName == null) {
			return null;
		}

		if (tableName.equals("my_song_table")) {
			return "create table my_song_table (_id integer primary key autoincrement,slc text unique not null,song_name text not null,song_kana text not null,artist_id integer not null,artist_name text not null,artist_kana text not null,reg_date integer not null,key integer not null,arrange_type text not null)";
		}

		if (tableName.equals("my_artist_table")) {
			return "create table my_artist_table (_id integer primary key autoincrement,artist_id integer unique not null,artist_name text not null,artist_kana text not null,new_flg integer not null,reg_date integer not null)";
		}

		if (tableName.equals("my_history_table")) {
			return "create table my_history_table (_id integer primary key autoincrement,slc text not null,song_name text not null,song_kana text not null,artist_id integer not null,artist_name text not null,artist_kana text not null,date integer not null,key integer not null,arrange_type text not null,avatar_url text not null,nickname text not null)";
		}

		if (tableName.equals("my_score_month_table")) {
			return "create table my_score_month_table (_id integer primary key autoincrement,year_month text unique not null,play_count integer not null,prev_year_month text not null)";
		}

		if (tableName.equals("my_score_table")) {
			return "create table my_score_table (_id integer primary key autoincrement,year_month text not null,play_date integer unique not null,rank integer not null,rank_pref integer not null,pref_code integer not null,pref_name text not null,slc text not null,song_name text not null,song_kana text not null,artist_id integer not null,artist_name text not null,artist_kana text not null,key integer not null,score text not null,commander text not null,participant_num integer not null)";
		}

		return null;
	}
}
