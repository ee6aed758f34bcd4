/*
 * Writes search logs through AppLogger and reads them back through LogStore the way the upload
 * reads them. It checks the JSON each row builds, then clears one table. Each test nulls the
 * LogDatabaseHelper singleton first and closes it afterwards, so the only rows seen are the ones
 * this test wrote.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import app.stamp.AppLogger;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Usage logs written by the app's calls, read back as the upload reads them, then cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogRowsTest {

    private Context context;

    @Before
    public void freshLogDatabase() {
        LogDatabaseHelper.instance = null;
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeLogDatabase() {
        LogDatabaseHelper.instance.close();
        LogDatabaseHelper.instance = null;
    }

    @Test
    public void searchLogsAreReadBackWithTheirUploadDataUntilCleared() throws Exception {
        // The first two arguments come back as search_type 2 and search_count 14.
        AppLogger.logSongSearch(2, 14, context, "20240101120000", "sakura");
        AppLogger.logMovieSearch(context, "clip", "JS-F1", "S0001");
        LogStore store = new LogStore(context);

        List<?> searches = store.loadSongSearchLogs();
        assertEquals(1, searches.size());
        SearchCountLog search = (SearchCountLog) searches.get(0);
        // buildData turns the stored row into the fields the upload sends.
        JSONObject data = search.buildData();
        assertEquals("sakura", data.getString("search_word"));
        assertEquals("20240101120000", data.getString("search_time"));
        assertEquals(2, data.getInt("search_type"));
        assertEquals(14, data.getInt("search_count"));
        // The app id and version travel on the row beside its data fields.
        assertEquals("0000200", search.appId);
        assertEquals("1.0.0", search.appVersion);

        List<?> movies = store.loadMovieSearchLogs();
        JSONObject movie = ((BaseLog) movies.get(0)).buildData();
        assertEquals("clip", movie.getString("search_word"));
        assertEquals("JS-F1", movie.getString("machine_type"));
        assertEquals("S0001", movie.getString("serial_no"));

        // Clearing song_search_log leaves the movie search rows in place.
        store.clearTable("song_search_log");
        assertEquals(0, store.loadSongSearchLogs().size());
        assertEquals(1, store.loadMovieSearchLogs().size());
    }
}
