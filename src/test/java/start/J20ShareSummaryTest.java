package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.api.SongItem;
import app.api.TogetherIdList;
import app.media2.AndroidUtil;
import app.parser.NaviApi;
import app.ui.ShareSummaryFragment;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.ShareSummaryActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.Machine;
import stubs.server.StubServer;

/** J20: the summary of a session sung at the machine is shown and shared as an image with its link. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J20ShareSummaryTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void summaryShowsTheSessionsSongsAndIsShared() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        // last night at the machine: this phone paired, two songs were sung
        Machine machine = server.machine();
        machine.pairWithSession("navis", AndroidUtil.getOrCreateUuid(app), null);
        machine.reserve(server.catalogue().find("104801"), "104801", null, "N01", "Aki", 0, "navis");
        machine.reserve(server.catalogue().find("104803"), "104803", null, "N02", "Ren", 2, "navis");

        // the mailbox lists the sessions the service knows for this phone and opens one
        TogetherIdList sessions = (TogetherIdList) NaviApi.fetchSummaryHistory(app).payload;
        assertEquals(1, sessions.ids.size());
        String id = sessions.ids.get(0).togetherId;
        FragmentActivity screen = Robolectric.buildActivity(ShareSummaryActivity.class,
                ShareSummaryActivity.createIntent(app, id)).setup().get();
        ShareSummaryFragment summary = null;
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            idle();
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof ShareSummaryFragment) {
                    summary = (ShareSummaryFragment) f;
                }
            }
            if (summary != null && summary.songListAdapter.getCount() == 2) {
                break;
            }
        }
        assertNotNull("no summary screen", summary);
        assertEquals("songs shown; requests " + server.requests(), 2, summary.songListAdapter.getCount());
        assertEquals("Summer Harbor Lights", ((SongItem) summary.songListAdapter.getItem(0)).title);
        assertEquals("Paper Moon Parade", ((SongItem) summary.songListAdapter.getItem(1)).title);
        assertEquals("Ren", ((SongItem) summary.songListAdapter.getItem(1)).nickname);
        assertEquals("1", summary.totalPageText.getText().toString());

        summary.headerView.findViewById(R.id.btn_share).performClick();
        Intent share = Jobs.awaitStarted(screen, 15);
        assertNotNull("nothing was shared", share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + id));
        assertNotNull("the image goes with it", share.getParcelableExtra(Intent.EXTRA_STREAM));

        // the screen as shown: the guide shown on the first visit closes from the title bar's help; the list has the room
        AppStart.show(screen, 201);
        ((android.view.View) screen.findViewById(R.id.btn_help).getParent()).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppStart.show(screen, 202);
        android.widget.ListView list = summary.getView().findViewById(R.id.sharesummary_song_list);
        assertTrue("the list gets no room", list.getHeight() > screen.getWindow().getDecorView().getHeight() / 2);
        assertTrue("Share is not on screen", summary.headerView.findViewById(R.id.btn_share).getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals("the guide is closed", android.view.View.GONE, summary.getView().findViewById(R.id.layout_help).getVisibility());
        assertEquals(screen.getString(R.string.sharesummary_edit_image),
                ((android.widget.TextView) screen.findViewById(R.id.text_screen_title)).getText().toString());

        // the preview page: the songs' texts show through the frame's see-through middle, the frame at its edge
        android.view.View card = ((android.view.ViewGroup) summary.previewPager.getChildAt(0)).getChildAt(0);
        int side = card.getWidth();
        Bitmap shot = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        int text = 0;
        for (long end = System.currentTimeMillis() + 10000; text == 0 && System.currentTimeMillis() < end; ) {
            idle();
            shot.eraseColor(0);
            card.draw(new Canvas(shot));
            for (int x = side * 60 / 960; x < side * 400 / 960; x++) {
                for (int y = side * 30 / 960; y < side * 58 / 960; y++) {
                    text += Color.alpha(shot.getPixel(x, y)) > 0 ? 1 : 0;
                }
            }
        }
        assertTrue("the first song's title is not drawn", text > 0);
        assertEquals("the middle is covered", 0, Color.alpha(shot.getPixel(side / 2, side / 2)));
        assertEquals("no frame at the edge", 255, Color.alpha(shot.getPixel(side * 10 / 960, side / 2)));
    }

    @Test
    public void qrLinkPairingAndTwoReservationsMakeAMemoryTheMailboxOpens() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Application phone = RuntimeEnvironment.getApplication();
        Jobs.returningUser(phone);
        Shadows.shadowOf(phone).grantPermissions(app.api.AppPrefs.getPermissions());
        // tonight at the machine: the phone pairs by the machine's QR link, then reserves two songs
        Machine machine = server.machine();
        J08PairingTest.pairByLink(machine);
        reserve(phone, machine, 104802, "Midnight Train Home");
        reserve(phone, machine, 104803, "Paper Moon Parade");

        // the mailbox's notices list the memory; tapping it opens its summary with those songs
        FragmentActivity mailbox = Robolectric.buildActivity(jp.co.renbezo.spnavi.ui.activity.MailBoxActivity.class,
                new Intent(phone, jp.co.renbezo.spnavi.ui.activity.MailBoxActivity.class)).setup().get();
        app.ui.MailboxFragment box = J15PhotoSendTest.top(mailbox, app.ui.MailboxFragment.class);
        android.widget.ListView list = box.getView().findViewById(R.id.list_notice);
        int memory = -1;
        for (long end = System.currentTimeMillis() + 15000; memory < 0 && System.currentTimeMillis() < end; ) {
            idle();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                memory = list.getAdapter().getItem(i) instanceof app.ui.MemoryInfoAdapter ? i : memory;
            }
        }
        assertTrue("no memory listed; requests " + server.requests(), memory >= 0);
        list.performItemClick(list.getAdapter().getView(memory, null, list), memory, memory);
        Intent open = Shadows.shadowOf(mailbox).getNextStartedActivity();
        assertEquals(ShareSummaryActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity screen = Robolectric.buildActivity(ShareSummaryActivity.class, open).setup().get();
        ShareSummaryFragment summary = null;
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && (summary == null || summary.songListAdapter.getCount() < 2); ) {
            idle();
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                summary = f instanceof ShareSummaryFragment ? (ShareSummaryFragment) f : summary;
            }
        }
        assertNotNull("no summary screen", summary);
        assertEquals("songs shown; requests " + server.requests(), 2, summary.songListAdapter.getCount());
        assertEquals("Midnight Train Home", ((SongItem) summary.songListAdapter.getItem(0)).title);
        assertEquals("Paper Moon Parade", ((SongItem) summary.songListAdapter.getItem(1)).title);
    }

    /** Reserves a song from its detail screen to the paired machine. */
    private static void reserve(Application phone, Machine machine, int slc, String title) throws Exception {
        int queued = machine.queue().size();
        FragmentActivity song = J06ReserveTest.openDetail(phone, slc, title);
        song.findViewById(R.id.btn_reserve).performClick();
        for (long end = System.currentTimeMillis() + 15000; machine.queue().size() == queued && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals("reserved " + title + "; requests " + StubServer.get().requests(), queued + 1, machine.queue().size());
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }
}
