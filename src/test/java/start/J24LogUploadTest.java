/*
 * Tests of usage log upload: rows written through AppLogger to the local log database must reach
 * the stub server's log host through LogWorker and then be deleted locally. One test fakes a
 * validated network, stops home so the worker is scheduled, and polls both the host and the table.
 * Another builds the database with an older schema and checks that a row can still be written
 * after upgrade, and the last runs the worker directly with the server stopped and expects the
 * rows to stay. rows counts a table through LogStore's helper.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import app.api.AppMode;
import app.log.LogDatabaseHelper;
import app.log.LogStore;
import app.stamp.AppLogger;
import androidx.work.Data;
import androidx.work.WorkerParameters;
import java.util.Collections;
import java.util.UUID;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.architecture.work.LogWorker;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import stubs.server.StubServer;

/** J24: usage rows the app stores are uploaded by LogWorker, which the app schedules when home goes away. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J24LogUploadTest {

    @Test
    public void storedRowsAreUploadedWhenHomeStopsAndRemovedLocally() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        // the phone is online (LogWorker waits for a connected, validated network)
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);

        // At least one row rather than exactly one, since the table is not emptied before this
        // test.
        AppLogger.logPairing(context, 1, "MAX", "T24SERIAL", AppMode.Normal);
        assertTrue(rows(context, "pairing_log") >= 1);

        ActivityController<MainTabActivity> home = Robolectric.buildActivity(MainTabActivity.class).setup();
        // Pausing and then stopping home is what schedules the upload in this test.
        home.pause().stop();

        long end = System.currentTimeMillis() + 20000;
        // the worker removes the rows once the log host has answered, so both are waited for
        while (System.currentTimeMillis() < end && !(uploaded(server) && rows(context, "pairing_log") == 0)) {
            // Runs due main-looper tasks and gives the worker's own threads real time, up to 20
            // seconds in all.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // The message lists what the log host received and the requests made, to show where the
        // upload stopped.
        assertTrue("the pairing row reached the log host: " + server.logRows() + "; requests " + server.requests(),
                uploaded(server));
        assertEquals("the uploaded rows are removed from the phone", 0, rows(context, "pairing_log"));
    }

    @Test
    public void rowsAreStoredAfterUpgradingAVersion2LogDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the log database as version 2 of the app left it: its 13 tables had no apl_id, song_rsv_log no score
        java.io.File file = context.getDatabasePath("local_log.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String table : new String[] {"app_launch_log", "interact_log", "app_store_log", "song_rsv_log",
                "photo_send_log", "photo_cancel_log", "campaign_log", "photo_twitter_log", "photo_search_log",
                "pairing_log", "photo_cheki_log", "remocon_log", "use_trend_word_log"}) {
            // Each table is created from the helper's current SQL with the apl_id and score column
            // text removed; where a table lacks that text, replace leaves it as it is.
            old.execSQL(LogDatabaseHelper.createTableSql(table).replace("apl_id text not null,", "")
                    .replace("score integer not null,", ""));
        }
        // Version 2 makes the helper see an older database and upgrade it on its next open.
        old.setVersion(2);
        old.close();
        // Clearing the static helper makes the next log call open the prepared file instead of an
        // already open instance.
        LogDatabaseHelper.instance = null;
        try {
            AppLogger.logPairing(context, 1, "MAX", "T24OLD", AppMode.Normal);
            assertEquals(1, rows(context, "pairing_log"));
        } finally {
            // The helper is closed and cleared in finally so later tests do not reuse this
            // database.
            LogDatabaseHelper.instance.close();
            LogDatabaseHelper.instance = null;
        }
    }

    @Test
    public void storedRowsStayWhenTheLogHostCannotBeReached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppLogger.logPairing(context, 1, "MAX", "T24KEEP", AppMode.Normal);
        // The count before the failed upload, compared afterwards.
        int stored = rows(context, "pairing_log");
        // With the server stopped the log host cannot be reached; it is restarted in finally so
        // later tests have it.
        StubServer.stop();
        try {
            // The worker is built by hand and doWork runs on the test thread; the Runnable::run
            // executor runs its tasks inline.
            new LogWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                    new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();
        } finally {
            StubServer.start();
        }
        assertEquals("the rows stay for the next upload", stored, rows(context, "pairing_log"));
    }

    private static boolean uploaded(StubServer server) {
        for (Map<String, String> row : server.logRows()) {
            // String.valueOf turns a missing data field into "null" instead of throwing.
            if (String.valueOf(row.get("data")).contains("T24SERIAL")) {
                return true;
            }
        }
        return false;
    }

    private static int rows(Context context, String table) {
        // Queries every row of the table and counts them; the cursor is closed when the block
        // ends.
        try (Cursor c = new LogStore(context).helper.getReadableDatabase().query(table, null, null, null, null, null, null)) {
            return c.getCount();
        }
    }
}
