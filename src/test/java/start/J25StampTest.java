/*
 * Three Robolectric tests drive the stamp screens of PhotoStampActivity against the stub server:
 * listing and downloading a stamp group, reordering two downloaded groups, and reporting a
 * campaign notice that cannot be read. Each test starts and resets the server, then marks the user
 * as returning so the activity opens without the tutorial or terms. The looper is paused, so
 * network results only reach the screens while the tests idle the main looper; every wait polls a
 * condition under a 15-second deadline. Results are read back through the static StampDatabase
 * queries, and the tests that null StampDatabase.dbHelper do so both before and after, so the next
 * test also gets an empty stamp store.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import app.api.GroupItem;
import app.stamp.StampDatabase;
import app.ui.StampDetailsFragment;
import app.ui.StampListFragment;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.PhotoStampActivity;
import jp.co.renbezo.spnavi.ui.custom.DragListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J25: the stamp list shows the stamp server's running stamps; a stamp group downloaded is stored for the photo screens. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J25StampTest {

    /**
     * Lists the groups, opens the first row's details, downloads it and checks the stored group,
     * the server's download record and the image files written for it.
     */
    @Test
    public void stampListAndDownload() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);

        // "Add stamp" with a list update: the server's groups, newest first, the one that ended left out
        FragmentActivity screen = Robolectric.buildActivity(PhotoStampActivity.class,
                PhotoStampActivity.createIntent(context, true)).setup().get();
        StampListFragment list = J15PhotoSendTest.top(screen, StampListFragment.class);
        // The list fills from a network reply handled on the main looper, so each pass runs 200 ms
        // of looper time and then sleeps 50 ms for the worker threads; when 15 s pass, the loop
        // ends and the assertion below reports the empty list.
        long end = System.currentTimeMillis() + 15000;
        while (list.adapter.getCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.adapter.getCount(); i++) {
            titles.add(list.adapter.getItem(i).title);
        }
        assertEquals(Arrays.asList("Cherry Frames", "Party Pack"), titles);

        // its details, then download
        ListView rows = list.getView().findViewById(R.id.list_main);
        ListAdapter adapter = rows.getAdapter();
        // Row 0 is "Cherry Frames" per the assertion above, which is why the group id checked
        // below is 1002.
        rows.performItemClick(adapter.getView(0, null, rows), 0, 0);
        StampDetailsFragment details = J15PhotoSendTest.top(screen, StampDetailsFragment.class);
        details.downloadButton.performClick();
        // The instance is discarded; only its construction matters before the static findStamp
        // calls below.
        new StampDatabase(context);
        end = System.currentTimeMillis() + 15000;
        GroupItem stored = null;
        // A group that is found but has a status other than 1 counts as not yet downloaded, so
        // polling continues.
        while ((stored == null || stored.status != 1) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            stored = StampDatabase.findStamp("1002");
        }
        // The message lists the requests the server received, to show how far the download got.
        assertNotNull("the downloaded group is not stored; requests " + server.requests(), stored);
        assertEquals(1, stored.status);
        assertEquals(Arrays.asList("1002"), server.stamps().downloads());
        // list() gives null when the folder is missing, and the sort then throws, so the test also
        // fails in that case.
        String[] files = new File(context.getFilesDir(), "stampdata/1002").list();
        // File.list gives names in no set order, so they are sorted before comparing.
        Arrays.sort(files);
        assertEquals(Arrays.asList("01.png", "02.png"), Arrays.asList(files));
    }

    /** Both groups downloaded from the list; in the stamp settings' order screen the top one, dragged by its handle below the other, is stored below it. */
    @Test
    public void aDownloadedStampIsMovedInTheOrderScreen() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        StampDatabase.dbHelper = null; // a new install's stamp store

        // visible() is needed here, unlike the first test, because the drag helper asserts that
        // the row's handle is shown.
        FragmentActivity screen = Robolectric.buildActivity(PhotoStampActivity.class,
                PhotoStampActivity.createIntent(context, true)).setup().visible().get();
        StampListFragment list = J15PhotoSendTest.top(screen, StampListFragment.class);
        await(() -> list.adapter.getCount() == 2);
        // Each pair holds a row title and the group id it is stored under.
        for (String[] group : new String[][] {{"Party Pack", "1001"}, {"Cherry Frames", "1002"}}) {
            ListView rows = list.getView().findViewById(R.id.list_main);
            View row = J12FavouritesTest.shownRow(rows, group[0]);
            // The position comes from the row view, since the tests do not rely on a fixed row
            // order.
            rows.performItemClick(row, rows.getPositionForView(row), 0);
            J15PhotoSendTest.top(screen, StampDetailsFragment.class).downloadButton.performClick();
            await(() -> StampDatabase.findStamp(group[1]) != null && StampDatabase.findStamp(group[1]).status == 1);
            // Back returns from the details to the list; idling lets that transaction finish
            // before the list is searched again.
            screen.onBackPressed();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        // the home menu's stamp settings (KEY_MODE 1): its entries, then the order screen
        Intent settings = new Intent(context, PhotoStampActivity.class).putExtra("KEY_MODE", 1);
        screen = Robolectric.buildActivity(PhotoStampActivity.class, settings).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView edit = screen.findViewById(R.id.text_stamp_edit);
        // The edit entry shows the stampdelete text, and clicking it opens the order screen.
        assertEquals(context.getString(R.string.stampdelete), edit.getText().toString());
        assertEquals(context.getString(R.string.stamphistory),
                ((TextView) screen.findViewById(R.id.text_stamp_history)).getText().toString());
        edit.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DragListView rows = screen.findViewById(R.id.list_main);
        // The titles as stored before the drag; the row to move is found by the first title, not
        // by its position on screen.
        List<String> before = stored(context);
        assertEquals(2, before.size());
        View top = J12FavouritesTest.shownRow(rows, before.get(0));
        dragBelowTheNext(rows, top);
        screen.onBackPressed(); // leaving the order screen stores the order
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The two titles have swapped, which shows the drag was stored and not only shown.
        assertEquals(Arrays.asList(before.get(1), before.get(0)), stored(context));
        StampDatabase.dbHelper = null; // the next test starts as a new install too
    }

    /** Drags the row by its handle (image_sort) down past the row below it, as a finger does. */
    static void dragBelowTheNext(ListView rows, View row) {
        View handle = row.findViewById(R.id.image_sort);
        assertTrue("the row shows its handle", handle != null && handle.isShown());
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        rows.getLocationInWindow(origin);
        // Touch points are relative to the list, so the list's window offset is subtracted and
        // half the handle's size is added; for a handle at window y 300, a list at y 200 and a 48
        // px handle, y = 300 - 200 + 24 = 124.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves of a quarter row each, 20 ms apart, end 1.5 rows below the start, past the
        // next row's middle; idling between moves lets the list handle each step.
        for (int step = 1; step <= 6; step++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x,
                    y + step * row.getHeight() / 4f, 0));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Lifting at 1.5 rows down, where the last move ended, drops the row there.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 1.5f * row.getHeight(), 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static List<String> stored(Context context) {
        List<String> titles = new ArrayList<>();
        new StampDatabase(context);
        // Rows come back by viewnum, highest first, which the last test reads as the order the
        // order screen stores.
        for (Object item : StampDatabase.queryStamps("1 or status = 0", "viewnum desc")) {
            titles.add(((GroupItem) item).title);
        }
        return titles;
    }

    /**
     * Same polling as the first test; after the deadline the final check fails the test instead of
     * letting it go on.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The campaign notice checked after a download cannot be read: the details screen says so. */
    @Test
    public void aCampaignNoticeThatCannotBeReadIsReported() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        // A campaign config of "{}" for group 1002 is what the app is expected to fail to read
        // after the download.
        server.data().putConfig("StampDownloadCampaign1002", "{}");
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        StampDatabase.dbHelper = null; // a new install's stamp store
        FragmentActivity screen = Robolectric.buildActivity(PhotoStampActivity.class,
                PhotoStampActivity.createIntent(context, true)).setup().visible().get();
        StampListFragment list = J15PhotoSendTest.top(screen, StampListFragment.class);
        await(() -> list.adapter.getCount() == 2);
        ListView rows = list.getView().findViewById(R.id.list_main);
        View row = J12FavouritesTest.shownRow(rows, "Cherry Frames");
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        StampDetailsFragment details = J15PhotoSendTest.top(screen, StampDetailsFragment.class);
        details.downloadButton.performClick();
        // Success is the error dialog appearing as a child fragment of the details screen; waiting
        // times out otherwise.
        await(() -> details.getChildFragmentManager().findFragmentByTag("ErrorDialog") != null);
        StampDatabase.dbHelper = null; // the next test starts as a new install too
    }
}
