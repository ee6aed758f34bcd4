/*
 * Creates and upgrades the SQLite schema for a stamp history table that stores a file path and a
 * last-use date per row. onCreate builds the table on first open. onUpgrade only deletes rows
 * whose path matches a fixed prefix and never changes columns.
 */
package app.stamp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.media2.AndroidUtil;

public final class StampHistoryDbHelper extends SQLiteOpenHelper {
    public StampHistoryDbHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("create table stamp_history_table (_id integer primary key autoincrement,filepath text not null, lastusedate text not null)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        AndroidUtil.logVerbose(StampHistoryDbHelper.class.getSimpleName(), "onUpgrade");

        // Only the 1→3 and 2→3 upgrades remove rows. Every other version pair keeps the data as it
        // is.
        if (oldVersion == 1 && newVersion == 3) {
            sQLiteDatabase.delete("stamp_history_table", "filepath like 'camp_macross/%'", null);
        } else if (oldVersion == 2 && newVersion == 3) {
            sQLiteDatabase.delete("stamp_history_table", "filepath like 'camp_takanotsume/%'", null);
        }
    }
}
