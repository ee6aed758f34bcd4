package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the push notification database: general notifications and new-song notices.
 */
public class GeneralPushDbHelper extends SQLiteOpenHelper {

	public static GeneralPushDbHelper instance;

	public GeneralPushDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		// push_id is unique, so a second insert of the same notice is ignored and the DAO updates
		// the row instead. Dates are stored in ms; is_already_read is 0 or 1.
		synchronized (this) {
			db.execSQL("create table push_notification_table (_id integer primary key autoincrement,push_id text unique not null,title text,body text,func text,function text,data text,start_date integer not null,end_date integer not null,receive_date integer not null,is_already_read integer not null)");
			db.execSQL("create table push_new_song_table (_id integer primary key autoincrement,push_id text unique not null,title text,body text,func text,slc text,artist_id text,song_name text,artist_name text,start_date integer not null,end_date integer not null,receive_date integer not null,is_already_read integer not null)");
		}
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {}

}
