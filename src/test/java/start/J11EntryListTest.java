/*
 * Tests the reservation queue screen against the stub machine's queue. Each test reserves songs on
 * the machine, opens the list either as EntrySongListActivity or from the home's Remocon tab,
 * waits with await until the playing title shows, and compares the machine's queue with the
 * fragment's entries. Queue item 0 is the playing song and the rest are the waiting rows. A move
 * is made either by calling onDrop or by a real touch drag, and the test then waits until the
 * machine's queue holds the new order. leaveMachine runs after every test.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import app.api.AppMode;
import app.api.RoomManager;
import app.ui.EntrySongListFragment;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.EntrySong;
import jp.co.renbezo.spnavi.ui.activity.EntrySongListActivity;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.Machine;
import stubs.server.StubServer;

/** J11: the reservation queue the machine holds, shown and reordered. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J11EntryListTest {

    @Test
    public void machinesQueueShowsAndAMoveReordersIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Machine machine = J06ReserveTest.pairedInNormalMode(context);
        StubServer server = StubServer.get();
        // Four songs are reserved for U0001 in this order, so the queue starts 104801, 104802,
        // 104803, 104804, with 104801 playing.
        for (String code : new String[] {"104801", "104802", "104803", "104804"}) {
            machine.reserve(server.catalogue().find(code), code, null, "U0001", null, 0, "test");
        }

        FragmentActivity screen = Robolectric.buildActivity(EntrySongListActivity.class).setup().get();
        // The activity's first fragment is the list, and its onDrop and entries are used directly.
        EntrySongListFragment list = (EntrySongListFragment) screen.getSupportFragmentManager().getFragments().get(0);
        TextView playing = screen.findViewById(R.id.text_title);
        // The list loads asynchronously, so the test waits until the playing title has text.
        await(() -> playing.getText().length() > 0);
        assertEquals(machine.queue().get(0).title, playing.getText().toString());
        // subList(1, 4) is queue items 1 to 3, the waiting songs that the list shows as rows.
        assertEquals(titles(machine.queue().subList(1, 4)), rows(list));

        // the last waiting song dragged to the top of the waiting list
        list.onDrop(list.songList, 2, 0);
        await(() -> machine.queue().get(1).songCode.equals("104804"));
        assertEquals("[104801, 104804, 104802, 104803]", codes(machine.queue()));
        // The rows are compared only after the Progress fragment has left both the child and the
        // parent manager, so the list reflects the finished move.
        await(() -> list.getChildFragmentManager().findFragmentByTag("Progress") == null
                && list.getFragmentManager().findFragmentByTag("Progress") == null);
        assertEquals(titles(machine.queue().subList(1, 4)), rows(list));
    }

    @Test
    public void sxRoomQueueShowsWhoSingsAndMoves() throws Exception {
        // This test builds its own SX setup and joins as U0002.
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        Machine machine = server.machine();
        J06ReserveTest.joinSxRoom(context, machine, "U0002");
        for (String code : new String[] {"104801", "104802", "104803"}) {
            machine.reserve(server.catalogue().find(code), code, null, "U0002", null, 0, "test");
        }

        FragmentActivity screen = Robolectric.buildActivity(EntrySongListActivity.class).setup().get();
        EntrySongListFragment list = (EntrySongListFragment) screen.getSupportFragmentManager().getFragments().get(0);
        TextView singer = screen.findViewById(R.id.text_username);
        await(() -> singer.getText().length() > 0);
        // The assertion expects user U0002 to be shown as "Guest 2" through the username_prefix
        // format.
        assertEquals(context.getString(R.string.username_prefix, "Guest 2"), singer.getText().toString());
        assertEquals(titles(machine.queue().subList(1, 3)), rows(list));

        // Waiting rows [104802, 104803] with row 1 dropped at 0 become [104803, 104802].
        list.onDrop(list.songList, 1, 0);
        await(() -> machine.queue().get(1).songCode.equals("104803"));
        assertEquals("[104801, 104803, 104802]", codes(machine.queue()));
    }

    /** From the home's Remocon tab: the queue shows the playing and waiting songs; Edit and a drag by the handle move one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void queueOpenedFromTheRemoconTabIsReorderedByADrag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Machine machine = J06ReserveTest.pairedInNormalMode(context);
        StubServer server = StubServer.get();
        for (String code : new String[] {"104801", "104802", "104803", "104804"}) {
            machine.reserve(server.catalogue().find(code), code, null, "U0001", null, 0, "test");
        }

        MainTabActivity home = J10RemoconTest.remoconTab(111);
        J10RemoconTest.tap(home, R.id.btn_entry_list, 0);
        // shown searches the fragment tree for the list, so the lookups below are limited to its
        // view.
        View screen = shown(home.getSupportFragmentManager()).getView(); // the tabs' hidden pages hold rows of the same ids
        TextView playing = screen.findViewById(R.id.text_title);
        await(() -> playing.getText().length() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppStart.show(home, 112);
        assertEquals(machine.queue().get(0).title, playing.getText().toString());
        assertTrue("the playing song is not shown", playing.isShown() && playing.getHeight() > 0);
        View list = screen.findViewById(R.id.list_main);
        // The list must be taller than three rows, so that the screen's layout gives the queue
        // room.
        assertTrue("the queue gets no room: " + list.getHeight(), list.getHeight() > 3 * ((android.view.ViewGroup) list).getChildAt(0).getHeight());
        // Child 2 is the third waiting row, which is queue item 3.
        assertEquals(machine.queue().get(3).title,
                ((TextView) ((android.view.ViewGroup) list).getChildAt(2).findViewById(R.id.text_title)).getText().toString());

        // Edit shows the drag handles on the rows.
        J10RemoconTest.tap(home, screen.findViewById(R.id.btn_edit), 0);
        // the last waiting song's handle dragged up to the first waiting row
        View handle = ((android.view.ViewGroup) list).getChildAt(2).findViewById(R.id.image_sort);
        assertTrue("no drag handle", handle.isShown() && handle.getHeight() > 0);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // dispatchTouchEvent takes coordinates relative to the list, so the list's window position
        // is subtracted from the handle's, and half its size is added to reach the handle's
        // centre.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        // The drop point is 5 px below the top of the first row.
        float top = ((android.view.ViewGroup) list).getChildAt(0).getTop() + 5;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // All events share the down time, and each 10 px step up is followed by 20 ms of idling so
        // that the drag is handled step by step.
        for (float to = y; to > top; to -= 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, top, 0));
        await(() -> machine.queue().get(1).songCode.equals("104804"));
        assertEquals("[104801, 104804, 104802, 104803]", codes(machine.queue()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppStart.show(home, 113);

        // Done, then a pull down on the list starts a reload (the widget wraps the list)
        J10RemoconTest.tap(home, screen.findViewById(R.id.btn_edit), 0);
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = screen.findViewById(R.id.swiperefresh);
        float middle = pull.getWidth() / 2f;
        down = SystemClock.uptimeMillis();
        // The pull starts 10 px below the top and moves down in 20 px steps until 10 px above the
        // bottom before it is released.
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, middle, 10, 0));
        for (int to = 20; to < pull.getHeight() - 10; to += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, middle, to, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, middle, pull.getHeight() - 10, 0));
        assertTrue("the pull down on the list started no reload", pull.isRefreshing());
    }

    /** The queue screen among the fragments shown. */
    private static EntrySongListFragment shown(androidx.fragment.app.FragmentManager manager) {
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            // Depth first: a fragment that is not the list has its children searched, and null
            // means no list was found anywhere.
            EntrySongListFragment found = f instanceof EntrySongListFragment ? (EntrySongListFragment) f : shown(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> titles(List<Machine.Entry> entries) {
        List<String> out = new ArrayList<>();
        for (Machine.Entry e : entries) {
            out.add(e.title);
        }
        return out;
    }

    private static String codes(List<Machine.Entry> entries) {
        List<String> out = new ArrayList<>();
        for (Machine.Entry e : entries) {
            out.add(e.songCode);
        }
        return out.toString();
    }

    /** The waiting songs the list shows. */
    private static List<String> rows(EntrySongListFragment list) {
        List<String> out = new ArrayList<>();
        // entries holds only the waiting songs, which is why callers compare it with queue items
        // from 1 on.
        for (EntrySong e : list.entries) {
            out.add(e.title);
        }
        return out;
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Like awaitKey, this waits up to 15 seconds and does not fail on timeout, so callers
        // assert the outcome afterwards.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    @After
    public void leaveMachine() {
        // The cleanup is delegated to J06ReserveTest through a new instance.
        new J06ReserveTest().leaveMachine();
    }
}
