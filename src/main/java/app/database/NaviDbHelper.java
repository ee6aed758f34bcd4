/*
 * SQLite helper that creates two tables on first open: link_table, which ties a music path to a
 * navigation group, and navi_grp_table, which holds one song and artist name per group.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NaviDbHelper extends SQLiteOpenHelper {

	public static NaviDbHelper instance;

	public NaviDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		String[] array = new String[] { "link_table", "navi_grp_table" };
		// Both create statements run under the helper's lock, in array order.
		synchronized (this) {
			int i = 0;
			while (i < array.length) {
				String tableName = array[i];
				String sql = null;
				if (tableName != null) {
					// The unique pair lets one path belong to many groups, but only once to each.
					if (tableName.equals("link_table")) sql = "create table link_table (_id integer primary key autoincrement,music_path text not null,navi_grp_id text not null,update_date integer not null, unique(music_path, navi_grp_id))";
					if (tableName.equals("navi_grp_table")) sql = "create table navi_grp_table (_id integer primary key autoincrement,navi_grp_id text unique not null,song_name text not null,song_kana text not null,artist_name text not null,artist_kana text not null)";
				}
				db.execSQL(sql);
				i += 1;
			}
		}
	}

	/**
	 * Version changes leave the existing tables as they are.
	 */
	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {}

}
