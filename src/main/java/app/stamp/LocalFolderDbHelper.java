/*
 * Opens a SQLite database through SQLiteOpenHelper and makes sure it holds the local_folder table,
 * which maps an integer folder_id to a text folder_name under an integer _id key.
 */
package app.stamp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.media2.AndroidUtil;

public final class LocalFolderDbHelper extends SQLiteOpenHelper {
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists local_folder (_id integer primary key,folder_id integer,folder_name text);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String simpleName = LocalFolderDbHelper.class.getSimpleName();
        AndroidUtil.logVerbose(simpleName, "onUpgrade()");
        // The create statement uses if not exists, so on upgrade an existing table keeps its rows
        // and columns.
        onCreate(db);
    }

    public LocalFolderDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

}
