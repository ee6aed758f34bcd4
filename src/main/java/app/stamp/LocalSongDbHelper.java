/*
 * Opens a SQLite database through SQLiteOpenHelper and makes sure it holds the local_mysong table:
 * an integer _id key, an integer local_songid, and text columns for slc, song and artist names and
 * kana, key, arrange and registration date.
 */
package app.stamp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.media2.AndroidUtil;

public final class LocalSongDbHelper extends SQLiteOpenHelper {
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists local_mysong (_id integer primary key,local_songid integer, slc text,songname text,artistname text,songkana text,artistkana text,key text,arrange text,regdate text);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String simpleName = LocalSongDbHelper.class.getSimpleName();
        AndroidUtil.logVerbose(simpleName, "onUpgrade()");
        // Calling onCreate here keeps existing rows, since the statement skips a table that
        // already exists.
        onCreate(db);
    }

    public LocalSongDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

}
