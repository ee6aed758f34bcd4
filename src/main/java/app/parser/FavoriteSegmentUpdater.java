/*
 * Sets segment_register to 1 on favourite rows in the app's SQLite database that match the one key
 * given at construction. The mIndex chosen at construction picks the table: 0 updates
 * fav_song_table by its slc column, and any other value updates fav_artist_table by artist_id.
 * updateSegment ignores both of its arguments and works only from the three fields. It builds a
 * new DatabaseManager on each call to open a writable database.
 */
package app.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.api.SegmentUpdater;
import app.database.DatabaseManager;
import app.media2.AndroidUtil;

public final class FavoriteSegmentUpdater implements SegmentUpdater {

    @Override
    public final void updateSegment(final int versionCode, final Object artistsJsonObj)
    {
        switch (mIndex) {
            case 0: {
                Context context = this.context;
                // Arrays.asList wraps the single String, so the list holds just this key.
                ArrayList<String> ids = new ArrayList<>(Arrays.asList(this.key));
                DatabaseManager manager;
                manager = new DatabaseManager(context);
                if (0 != ids.size()) {
                    // Locking the helper serialises this update with any other code that
                    // synchronises on the same helper object.
                    synchronized (manager.dbHelper) {
                        SQLiteDatabase favoriteDatabase;
                        try {
                            favoriteDatabase = manager.dbHelper.getWritableDatabase();
                        } catch (SQLiteException e) {
                            AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
                            // If the database cannot be opened, the error is logged under
                            // DatabaseManager's name and no row changes; the caller gets no
                            // signal.
                            return;
                        }

                        Iterator iterator = ids.iterator();
                        while (iterator.hasNext()) {
                            String selSongNo = (String) iterator.next();

                            final String[] build = {selSongNo};
                            ContentValues values = new ContentValues();
                            values.put("segment_register", Integer.valueOf(1));
                            // update only changes existing rows, so when no row has this slc
                            // nothing is written or inserted; the key is bound as a ? argument
                            // rather than joined into the SQL.
                            favoriteDatabase.update(
                                    "fav_song_table",
                                    values,
                                    "slc = ?",
                                    build
                            );
                        }
                    }
                }
            } return;

            // Any index other than 0, e.g. 1 or -1, runs the same steps against the artist table.
            default: {
                Context context = this.context;
                ArrayList<String> ids = new ArrayList<>(Arrays.asList(this.key));
                DatabaseManager manager;
                manager = new DatabaseManager(context);
                if (0 != ids.size()) {
                    synchronized (manager.dbHelper) {
                        SQLiteDatabase favoriteDatabase;
                        try {
                            favoriteDatabase = manager.dbHelper.getWritableDatabase();
                        } catch (SQLiteException e) {
                            AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
                            return;
                        }

                        Iterator iterator = ids.iterator();
                        while (iterator.hasNext()) {
                            String artistId = (String) iterator.next();

                            final String[] param = {artistId};
                            ContentValues values = new ContentValues();
                            values.put("segment_register", Integer.valueOf(1));
                            // Matches rows by artist_id; a missing artist row is likewise left
                            // absent.
                            favoriteDatabase.update(
                                    "fav_artist_table",
                                    values,
                                    "artist_id = ?",
                                    param
                            );
                        }
                    }
                }
            } return;
        }

    }


    public final String key;

    public final Context context;
    public final int mIndex;
    public FavoriteSegmentUpdater(Context ctx, int index, String k) {
        mIndex = index;
        context = ctx;
        key = k;
    }
}
