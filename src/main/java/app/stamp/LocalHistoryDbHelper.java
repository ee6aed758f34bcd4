/*
 * Opens a SQLite database through SQLiteOpenHelper and makes sure it holds the local_history
 * table, with an integer _id key and text columns slc, songname, artistname, arrange, date and
 * key.
 */
package app.stamp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.media2.AndroidUtil;

public final class LocalHistoryDbHelper extends SQLiteOpenHelper {
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists local_history (_id integer primary key,slc text,songname text,artistname text,arrange text,date text,key text);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String simpleName = LocalHistoryDbHelper.class.getSimpleName();
        AndroidUtil.logVerbose(simpleName, "onUpgrade()");
        // Because of if not exists, an upgrade changes nothing when the table already exists; only
        // a missing table is created.
        onCreate(db);
    }

    public LocalHistoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

}
