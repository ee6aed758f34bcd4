/*
 * Stores history rows and user rows in a local SQLite database through SQLiteOpenHelper. That
 * class calls onCreate for a new database file and onUpgrade when the stored version is below the
 * version given to the constructor, which passes all four arguments straight to it.
 */
package app.stamp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.media2.AndroidUtil;

public final class HistoryDatabaseHelper extends SQLiteOpenHelper {
    @Override
    public final void onCreate(SQLiteDatabase db) {
        String databaseTableString = "create table history_table (_id integer primary key,history_table_username text,history_table_slc text,history_table_songname text,history_table_artistname text,history_table_date text,history_table_key text,history_table_arrangetype text);";

        db.execSQL(databaseTableString);

        databaseTableString = "create table user_table (_id integer primary key,user_table_username text,user_table_history_update text);";
        db.execSQL(databaseTableString);

    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AndroidUtil.logVerbose(HistoryDatabaseHelper.class.getSimpleName(), "onUpgrade()");

        // Only the step from version 1 to 2 is handled; any other pair of versions leaves both
        // tables as they are.
        if (oldVersion == 1 && newVersion == 2) {
            // Renaming comes first so the new schema can take the table name while the old rows
            // stay readable.
            db.execSQL("ALTER TABLE history_table RENAME TO history_table_temp");
            String databaseTableString = "create table history_table (_id integer primary key,history_table_username text,history_table_slc text,history_table_songname text,history_table_artistname text,history_table_date text,history_table_key text,history_table_arrangetype text);";
            db.execSQL(databaseTableString);
            // Copies the old rows over; the arrange type starts out empty.
            db.execSQL("INSERT INTO history_table  (history_table_username, history_table_slc, history_table_songname, history_table_artistname, history_table_date, history_table_key, history_table_arrangetype) SELECT history_table_username, history_table_slc, history_table_songname, history_table_artistname,history_table_date, history_table_key, '' from history_table_temp");
            // The old table is dropped only after the copy. The copy leaves out _id, so SQLite
            // gives each copied row a new id.
            db.execSQL("DROP TABLE history_table_temp");

        }
    }

    public HistoryDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
