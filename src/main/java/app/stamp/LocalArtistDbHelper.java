/*
 * Opens a SQLite database through SQLiteOpenHelper and makes sure it holds the local_myartist
 * table: an integer _id key plus text columns for artist id, name, kana and registration date.
 */
package app.stamp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.media2.AndroidUtil;

public final class LocalArtistDbHelper extends SQLiteOpenHelper {
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists local_myartist (_id integer primary key,artistid text,artistname text,artistkana text,regdate text);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String simpleName = LocalArtistDbHelper.class.getSimpleName();
        AndroidUtil.logVerbose(simpleName, "onUpgrade()");
        // Because the create statement uses if not exists, an upgrade keeps an existing table and
        // its rows and adds no columns.
        onCreate(db);
    }

    public LocalArtistDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

}
