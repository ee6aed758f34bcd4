/*
 * Opens a database with one table that maps each original file path to that file's hash and an
 * enc_file_path. The table is created on first open, and onUpgrade does nothing.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class VelreRaDbHelper extends SQLiteOpenHelper {
	public static VelreRaDbHelper instance = null;

	public VelreRaDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String[] tableNames = { "video_transfer_file_table" };
		synchronized (this) {
			for (String tableName : tableNames)
				db.execSQL(getCreateTableSql(tableName));
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String getCreateTableSql(String tableName) {
		if (tableName == null) {
			return null;
		}

		// org_file_path is unique, so SQLite rejects a second row for the same original file.
		// Every column is not null.
		if (tableName.equals("video_transfer_file_table")) {
			return "create table video_transfer_file_table (_id integer primary key autoincrement,org_file_path text unique not null,org_file_hash text not null,enc_file_path text not null)";
		}

		return null;
	}
}
