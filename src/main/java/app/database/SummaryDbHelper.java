package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema of the share-summary database (share_summary_data.db) that SummaryDao reads and writes:
 * the together-play sessions known (summary_id_table), the frame chosen for each
 * (summary_frame_table), the songs sung in each (summary_song_table, one row per session and
 * time) and the photos placed on each summary page (summary_photos_table, one row per session,
 * page and position, with the photo's 3x3 placement matrix). SummaryDao keeps the one helper
 * in instance.
 */
public final class SummaryDbHelper extends SQLiteOpenHelper {
    public static SummaryDbHelper instance;

    public SummaryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS summary_id_table ("
                + "together_id TEXT PRIMARY KEY, "
                + "start_date INTEGER, "
                + "end_date INTEGER, "
                + "song_num INTEGER, "
                + "registered_date INTEGER, "
                + "is_read INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS summary_frame_table ("
                + "together_id TEXT PRIMARY KEY, "
                + "frame_id INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS summary_song_table ("
                + "together_id TEXT NOT NULL, "
                + "sequence_no INTEGER, "
                + "slc TEXT, "
                + "song_name TEXT, "
                + "artist_id INTEGER, "
                + "artist_name TEXT, "
                + "date INTEGER NOT NULL, "
                + "key INTEGER, "
                + "navi_id TEXT, "
                + "nickname TEXT, "
                + "is_displayed INTEGER NOT NULL DEFAULT 1, "
                + "PRIMARY KEY (together_id, date))");
        db.execSQL("CREATE TABLE IF NOT EXISTS summary_photos_table ("
                + "together_id TEXT NOT NULL, "
                + "page_num INTEGER NOT NULL, "
                + "pos_num INTEGER NOT NULL, "
                + "image_id TEXT, "
                + "image_matrix_1 REAL, image_matrix_2 REAL, image_matrix_3 REAL, "
                + "image_matrix_4 REAL, image_matrix_5 REAL, image_matrix_6 REAL, "
                + "image_matrix_7 REAL, image_matrix_8 REAL, image_matrix_9 REAL, "
                + "PRIMARY KEY (together_id, page_num, pos_num))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
