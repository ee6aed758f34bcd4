/*
 * Database helper that reuses the NaviDbHelper table schema; its own static slot lets SxMusicDb
 * keep one shared instance.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class MusicLibDbHelper extends NaviDbHelper {

	public static MusicLibDbHelper instance2;

	public MusicLibDbHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
		super(context, name, factory, version);
	}

}
