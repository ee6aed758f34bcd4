/*
 * Stores song rows and user rows in a local SQLite database through SQLiteOpenHelper. That class
 * runs onCreate once for a new file and onUpgrade when the constructor's version is higher than
 * the stored one. The schema made by onCreate matches the one rebuilt by the upgrade path.
 */
package app.stamp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.media2.AndroidUtil;

public final class SongDatabaseHelper extends SQLiteOpenHelper {
    @Override
    public final void onCreate(SQLiteDatabase db) {
        String tableCreationCommand = "create table song_table (_id integer primary key,song_table_username text,song_table_slc text,song_table_songname text,song_table_artistname text,song_table_songkana text,song_table_artistkana text,song_table_key text,song_table_arrangetype text);";

        db.execSQL(tableCreationCommand);

        // This user_table has an update column for songs, and the upgrade below never touches it.
        tableCreationCommand = "create table user_table (_id integer primary key,user_table_username text,user_table_song_update text);";
        db.execSQL(tableCreationCommand);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AndroidUtil.logVerbose(SongDatabaseHelper.class.getSimpleName(), "onUpgrade");
        // Any other version pair falls through with no change to either table.
        if (oldVersion == 1 && newVersion == 2) {
            // The rename keeps the old rows readable under a temporary name while song_table is
            // created again with the arrange type column.
            db.execSQL("ALTER TABLE song_table RENAME TO song_table_temp");
            String tableCreationCommand = "create table song_table (_id integer primary key,song_table_username text,song_table_slc text,song_table_songname text,song_table_artistname text,song_table_songkana text,song_table_artistkana text,song_table_key text,song_table_arrangetype text);";
            db.execSQL(tableCreationCommand);
            // Copies the old rows over; the arrange type starts out empty.
            db.execSQL("INSERT INTO song_table  (song_table_username, song_table_slc, song_table_songname, song_table_artistname, song_table_songkana, song_table_artistkana, song_table_key, song_table_arrangetype) SELECT song_table_username, song_table_slc, song_table_songname, song_table_artistname,song_table_songkana, song_table_artistkana, song_table_key, '' from song_table_temp");
            // Dropped last, after the copy; the copy omits _id, so each row gets a new id from
            // SQLite.
            db.execSQL("DROP TABLE song_table_temp");

        }
    }

    public SongDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
