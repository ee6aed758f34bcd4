/*
 * Defines the SQLite schema for downloaded stamp records: SQLiteOpenHelper calls onCreate once,
 * when the database file is first created, to build stamp_download_table. On a version increase,
 * onUpgrade only logs, so the table and its rows stay as they were.
 */
package app.stamp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.media2.AndroidUtil;

public final class StampDownloadDatabaseHelper extends SQLiteOpenHelper {
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Every column except _id is not null, so each insert must supply a value for all of them;
        // SQLite autoincrement ids are not reused after rows are deleted.
        db.execSQL("create table stamp_download_table (_id integer primary key autoincrement,"
                + "groupid text not null, " +
                "title text not null," +
                "shorttitle text not null," +
                "text text not null," +
                "defaultstampflg integer not null," +
                "enterprise text not null," +
                "availabledv integer not null," +
                "startdate text not null," +
                "enddate text not null," +
                "imagepic text not null," +
                "stampsize text not null," +
                "stampthumbnail text not null," +
                "resourcedv integer not null," +
                "copyright text not null," +
                "updatedate text not null," +
                "getdate text not null," +
                "viewnum integer not null," +
                "status integer not null)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AndroidUtil.logVerbose(StampDownloadDatabaseHelper.class.getSimpleName(), "onUpgrade");
    }

    /**
     * The database name, cursor factory and version are passed straight to SQLiteOpenHelper; a
     * null factory selects the default cursor.
     */
    public StampDownloadDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory matchColumn, int version) {
        super(context, name, matchColumn, version);
    }
}
