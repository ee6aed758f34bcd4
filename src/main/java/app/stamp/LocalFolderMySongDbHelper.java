/*
 * Opens a SQLite database through SQLiteOpenHelper and makes sure it holds the local_folder_mysong
 * table, which links a folder_id to a local_songid with a registration date. All three columns are
 * text, unlike the integer folder_id of local_folder.
 */
package app.stamp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.media2.AndroidUtil;

public final class LocalFolderMySongDbHelper extends SQLiteOpenHelper {
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists local_folder_mysong (_id integer primary key,folder_id text,local_songid text,regdate text);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String simpleName = LocalFolderMySongDbHelper.class.getSimpleName();
        AndroidUtil.logVerbose(simpleName, "onUpgrade()");
        // An upgrade only reruns onCreate, so an existing table keeps its old schema and rows.
        onCreate(db);
    }

    public LocalFolderMySongDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

}
