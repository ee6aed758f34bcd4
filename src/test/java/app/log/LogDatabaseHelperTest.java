/*
 * Checks the schema LogDatabaseHelper builds. A new database file gets all 23 log tables, and
 * createTableSql returns null for an unknown or null name. onUpgrade from 7 to 8 adds just two
 * tables to the ones already there.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogDatabaseHelperTest {

    /**
     * Reads table names from sqlite_master, so the counts below cover only the tables matching the
     * pattern.
     */
    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name like '%_log'", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // With limit 0 the query returns no rows, but the cursor still carries the column names,
        // which is all getColumnIndex needs.
        try (Cursor c = db.rawQuery("select * from " + table + " limit 0", null)) {
            return c.getColumnIndex(column) >= 0;
        }
    }

    @Test
    public void freshDatabaseHasEveryLogTableAndUnknownNamesHaveNoSql() {
        SQLiteDatabase db = new LogDatabaseHelper(RuntimeEnvironment.getApplication(), "local_log.db", null, 8)
                .getWritableDatabase();
        assertEquals(23, tables(db).size());
        assertTrue(hasColumn(db, "campaign_log", "campaign_id"));
        assertNull(LogDatabaseHelper.createTableSql("no_such_log"));
        assertNull(LogDatabaseHelper.createTableSql(null));
    }

    @Test
    public void upgradeFromSevenAddsOnlyTheSongSearchTables() {
        // An in-memory database seeded with three tables as at version 7. onUpgrade is called on
        // it directly, so the helper opens no file.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        for (String sql : new String[] {"app_launch_log", "debug_log", "movie_control_log"}) {
            db.execSQL(LogDatabaseHelper.createTableSql(sql));
        }
        new LogDatabaseHelper(RuntimeEnvironment.getApplication(), null, null, 8).onUpgrade(db, 7, 8);
        // The three seeded tables plus the two added make five.
        assertEquals(5, tables(db).size());
        assertTrue(tables(db).contains("song_search_result_action_log"));
        db.close();
    }
}
