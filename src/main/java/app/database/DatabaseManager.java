/*
 * Opens the shared favourites database and answers reads on it: a general table query that returns
 * a cursor, and row counts per table. A count can be limited to one folder. The constructor
 * creates the process-wide helper on first use, and every later instance reuses it. Each read
 * opens the database on demand, and a failure to open is logged rather than thrown. A query then
 * yields null and a count yields 0.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.media2.AndroidUtil;

/**
 * Access to the favourites database (favourite songs, folders, songs in folders, artists and the
 * reservation history), through the one FavoriteDbHelper shared by the app. Callers lock dbHelper
 * while they write.
 */
public final class DatabaseManager {
    public static final String DATABASE_NAME = "Favorite.db";
    public static final int DATABASE_VERSION = 3;

    public final FavoriteDbHelper dbHelper;
    /** The same helper, for callers that name it so. */
    public final FavoriteDbHelper helper;

    public DatabaseManager(Context context) {
        // Locking on the helper class lets only the first constructor call create the helper, even
        // when threads race; later calls ignore their context.
        synchronized (FavoriteDbHelper.class) {
            if (FavoriteDbHelper.instance == null) {
                // The application context keeps the long-lived helper from holding on to an
                // activity.
                FavoriteDbHelper.instance = new FavoriteDbHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
            }
            dbHelper = FavoriteDbHelper.instance;
        }
        helper = dbHelper;
    }

    /** A query on a table (or join); null when the database cannot be opened. */
    public Cursor query2(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy) {
        SQLiteDatabase db;
        try {
            // An open failure is logged and returns null, so callers must handle a null cursor.
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
            return null;
        }
        // The having clause is always null. The caller owns the returned cursor and must close it.
        return db.query(table, columns, selection, selectionArgs, groupBy, null, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy) {
        return query2(table, columns, selection, selectionArgs, groupBy, orderBy);
    }

    public int countSongs() {
        return count("fav_song_table", null, null);
    }

    public int countFolders() {
        return count("fav_song_folder_table", null, null);
    }

    public int countSongsInFolder(long folderId) {
        return count("fav_song_in_folder_table", "folder_id = ?", new String[]{String.valueOf(folderId)});
    }

    public int countArtists() {
        return count("fav_artist_table", null, null);
    }

    public int countReserveHistory() {
        return count("reserve_history_table", null, null);
    }

    public int getSongCount() {
        return countSongs();
    }

    public int getFolderCount() {
        return countFolders();
    }

    public int getArtistCount() {
        return countArtists();
    }

    public int getHistoryCount() {
        return countReserveHistory();
    }

    private int count(String table, String selection, String[] args) {
        try {
            // A null selection counts every row. Any open or count failure logs and yields 0,
            // which looks the same as an empty table.
            return (int) DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), table, selection, args);
        } catch (SQLiteException e) {
            AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
            return 0;
        }
    }
}
