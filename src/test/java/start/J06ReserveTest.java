/*
 * Reserves songs through the app's song detail and checks the paired machine's queue on the stub
 * server: in Normal mode over a direct pairing, and in SX mode through the relay for a chosen room
 * user. Back from a detail and favourite toggling in both modes are covered too. Helpers build the
 * state each test needs: pairedInNormalMode resets the server, user and room and then pairs
 * through pairWithMachinesQr, and joinSxRoom runs the two room requests and selects a user.
 * openDetail and detailFromHome open a detail and wait until it names the song. The main looper is
 * paused, so every wait loop alternates idleMainLooper with a short real sleep to let network
 * threads finish. The @After method puts back the room, Normal mode and an unpaired state, which
 * these tests change.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import java.util.List;
import java.util.concurrent.TimeUnit;
import app.api.AppMode;
import app.api.PairingManager;
import app.api.RoomManager;
import app.tasks.MediaTask;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.ui.activity.SongActivity;
import jp.co.renbezo.spnavi.ui.custom.MarqueeTextView;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Machine;
import stubs.server.StubServer;
import trackers.MovieViewModel;

/** J6: a song's detail opened by its number, reserved with a key to the paired machine. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J06ReserveTest {

    @Test
    public void songReservedWithItsKeyJoinsTheMachinesQueue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The pairing is in place before the detail opens, so Reserve sends to this machine.
        Machine machine = pairedInNormalMode(context);
        StubServer server = StubServer.get();

        // 104802 is the song number passed as slc. openDetail returns only once the detail shows
        // this title.
        FragmentActivity song = openDetail(context, 104802, "Midnight Train Home");
        ((SeekBar) song.findViewById(R.id.seek_key_setting)).setProgress(8); // key +2
        // The key bar was set to progress 8, and the queue is expected to hold key 2. The SX test
        // below expects progress 3 to arrive as -3.
        song.findViewById(R.id.btn_reserve).performClick();

        // The confirmation toast marks the end of the reservation. The loop runs for at most 15
        // real seconds, advancing the paused looper 200 ms per pass and sleeping 50 ms so
        // background requests can progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && ShadowToast.getLatestToast() == null) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        List<Machine.Entry> queue = machine.queue();
        // The message carries both the queue and the server's request log, so a failure shows what
        // reached the server.
        assertEquals("queue " + queue + "; requests " + server.requests(), 1, queue.size());
        assertEquals("104802", queue.get(0).songCode);
        assertEquals(2, queue.get(0).key);
        // The toast is checked after the queue, so a toast shown for a failed reservation still
        // fails the test here.
        assertEquals("Song reserved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sxRoomReservationGoesThroughTheRelayForTheChosenUser() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        // The user state is set after the server reset and before the room is joined.
        Jobs.returningUser(context);
        Machine machine = server.machine();
        // "U0002" is one of the room's users. The queue entry is expected to carry that id and to
        // be tagged as sent through the relay.
        joinSxRoom(context, machine, "U0002");

        FragmentActivity song = openDetail(context, 104803, "Paper Moon Parade");
        ((SeekBar) song.findViewById(R.id.seek_key_setting)).setProgress(3); // key -3
        song.findViewById(R.id.btn_reserve).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && ShadowToast.getLatestToast() == null) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        List<Machine.Entry> queue = machine.queue();
        assertEquals("queue " + queue + "; requests " + server.requests(), 1, queue.size());
        assertEquals("104803", queue.get(0).songCode);
        assertEquals(-3, queue.get(0).key);
        assertEquals("U0002", queue.get(0).userId);
        // The via value separates a reservation sent through the relay from a direct one.
        assertEquals("relay", queue.get(0).via);
    }

    /** From a search result, as a user goes: Reserve with the key bar untouched sends the key as it comes (0); Back leaves the detail. */
    @Test
    public void detailFromSearchResultReservesUntouchedKeyAndBackLeaves() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Machine machine = pairedInNormalMode(context);
        StubServer server = StubServer.get();
        // Searching "midnight" and tapping the first song opens the detail inside the home rather
        // than as a separate activity, so Reserve and Back are handled by home.
        MainTabActivity home = detailFromHome("midnight", "Midnight Train Home");
        View reserve = home.findViewById(R.id.btn_reserve);
        // Reserve must be both shown and enabled; a click on a disabled view would do nothing, and
        // the wait below would only time out.
        assertTrue("Reserve shown", reserve.isShown() && reserve.isEnabled());
        reserve.performClick();
        long end = System.currentTimeMillis() + 15000;
        // This wait ends when the machine's queue has an entry, not when a toast appears.
        while (System.currentTimeMillis() < end && machine.queue().isEmpty()) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        List<Machine.Entry> queue = machine.queue();
        assertEquals("queue " + queue + "; requests " + server.requests(), 1, queue.size());
        assertEquals("104802", queue.get(0).songCode);
        // The key bar was never touched, so the default key 0 is what reaches the machine.
        assertEquals(0, queue.get(0).key);

        // Both halves of a key press are dispatched, in the order a hardware Back key delivers
        // them.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Half a second of looper time lets the step that closes the detail run before the checks.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Either outcome counts: the detail's Reserve button gone from the hierarchy, or still
        // attached but hidden.
        assertTrue("Back left the detail", home.findViewById(R.id.btn_reserve) == null || !home.findViewById(R.id.btn_reserve).isShown());
        assertTrue("back on the results", home.findViewById(R.id.list_main).isShown());
    }

    /** "Favourite song" on a detail (Normal, then SX): the box is ticked when the detail opens again, and a second tap removes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favouriteSongTickedWhenTheDetailOpensAgainAndASecondTapRemovesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StubServer.start().reset();
        Jobs.returningUser(context);
        // Normal runs first, then SX. Each pass ends by removing the favourite again, so the SX
        // pass starts from an empty store and its tick can only come from its own tap.
        for (AppMode mode : new AppMode[] {AppMode.Normal, AppMode.SX}) {
            // The mode is set before the detail is built, so the detail is inflated for that mode.
            RoomManager.instance.setMode(context, mode, true);
            // One tap on the first detail registers the favourite. A second, new activity is then
            // built, so the tick has to come from stored state and not from the first screen's
            // view.
            openDetail(context, 104806, "Static Heart").findViewById(R.id.btn_favorite_song).performClick();
            FragmentActivity again = openDetail(context, 104806, "Static Heart");
            View box = again.findViewById(R.id.btn_favorite_song);
            box.jumpDrawablesToCurrentState(); // the tick drawn at once (no animation frames here)
            // AppStart.show is called with 601 plus the mode's ordinal, so each mode gets its own
            // number.
            AppStart.show(again, 601 + mode.ordinal());
            // the title bar's favourite button carries its word beside the star, the photo button (Normal) its word on its tile
            float dp = context.getResources().getDisplayMetrics().density;
            // Widths are in pixels, so the dp minimums are scaled by the display density; at
            // density 2, 48 dp needs at least 96 px.
            assertTrue(mode + ": favourite button wide enough for its word", again.findViewById(R.id.btn_register_favorite).getWidth() >= 48 * dp);
            View photo = again.findViewById(R.id.btn_photo);
            // A missing photo button passes, as only the Normal detail is expected to have one.
            assertTrue(mode + ": photo button wide enough for its word", photo == null || photo.getWidth() >= 40 * dp);
            assertTrue(mode + ": ticked", ((android.widget.Checkable) box).isChecked());
            box.performClick();
            // isChecked is read right after the click with no looper idling, so the tick is
            // expected to change within the click itself.
            assertEquals(mode + ": unticked", false, ((android.widget.Checkable) box).isChecked());
            // Unticking must also remove the entry from FavoriteStore. The count of zero is what
            // lets the next mode's pass start clean.
            assertEquals(mode + ": removed", 0, app.database.FavoriteStore.getFavoriteSongs(context).size());
        }
        // from the home in SX mode the favourite button sits at the title bar's left, its word whole
        MainTabActivity home = detailFromHome("static", "Static Heart");
        AppStart.show(home, 603);
        android.widget.TextView favourite = home.titleLeft.findViewById(R.id.btn_register_favorite);
        assertEquals(1, favourite.getLineCount());
        // The text's unwrapped width must fit inside the view's width minus its padding. With a
        // single line, a larger desired width would mean the word is cut.
        assertTrue("SX: favourite cut", android.text.Layout.getDesiredWidth(favourite.getText(), favourite.getPaint())
                <= favourite.getWidth() - favourite.getTotalPaddingLeft() - favourite.getTotalPaddingRight());
    }

    /** Leaves the room and the machine, back in Normal mode, as the app's disconnect does, for the tests that follow. */
    @After
    public void leaveMachine() {
        // @After runs after every test, passing or failing, so the next test never inherits SX
        // mode, a room or a pairing.
        Context context = RuntimeEnvironment.getApplication();
        RoomManager.instance.reset();
        RoomManager.instance.setMode(context, AppMode.Normal, true);
        // Clears the pairing with the same null argument that pairWithMachinesQr uses before
        // pairing.
        SpnaviApplication.repositories.getAuthRepository().clearPairing(null);
    }

    /** The home, a word searched on its Search tab and the first song of the results tapped: the home showing that song's detail. */
    static MainTabActivity detailFromHome(String search, String title) throws InterruptedException {
        // Unlike openDetail, this builds the whole home and reaches the detail through the search
        // tab's UI.
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        Jobs.awaitStarted(home, 3);
        android.widget.EditText word = home.findViewById(R.id.edit_search_word);
        word.setText(search);
        // Only the Enter key-down is dispatched, and the method relies on it starting the search.
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView results = null;
        // Makes up to 60 passes and stops once the list exists and has items. list_main is looked
        // up again on each pass because the results page may replace the view.
        for (int i = 0; i < 60 && (results == null || results.getCount() == 0); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            results = home.findViewById(R.id.list_main);
        }
        int row = 0;
        // Rows that are not songs are skipped, and the first Song position is the one tapped.
        while (!(results.getItemAtPosition(row) instanceof model.Song)) {
            row++;
        }
        // The child view, the position and the adapter's id are passed, so the item listener sees
        // the same arguments as for a real tap.
        results.performItemClick(results.getChildAt(row - results.getFirstVisiblePosition()), row, results.getItemIdAtPosition(row));
        MarqueeTextView name = null;
        // Waits until the detail's primary title text equals the requested title. contentEquals
        // compares the CharSequence as it is, without converting it to a String.
        for (int i = 0; i < 60 && (name == null || !title.contentEquals(name.primaryText.getText())); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            name = home.findViewById(R.id.text_song);
        }
        return home;
    }

    /** Opens the song's detail by its number and waits until it shows the song. */
    static FragmentActivity openDetail(Context context, int slc, String title) throws InterruptedException {
        // The detail is built from the intent SongActivity.createSlcIntent makes, the same way the
        // app would start it.
        FragmentActivity song = Robolectric.buildActivity(SongActivity.class, SongActivity.createSlcIntent(context, slc, 1))
                .setup().visible().get();
        long end = System.currentTimeMillis() + 15000;
        // Polls for up to 15 real seconds and returns as soon as the title matches.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            MarqueeTextView name = song.findViewById(R.id.text_song);
            if (name != null && title.contentEquals(name.primaryText.getText())) {
                return song;
            }
            Thread.sleep(50);
        }
        // On timeout, the server's request log goes into the error so the requests the detail made
        // can be seen.
        throw new AssertionError("the song detail never showed " + title + ": " + StubServer.get().requests());
    }

    /** Joins the machine's SX room with its one-time pass (as PairingConnectingFragment's QRPairing and GetUserList steps) as this user. */
    static void joinSxRoom(Context context, Machine machine, String userId) throws Exception {
        // One form map serves both requests. clear() between them keeps the first request's fields
        // out of the second.
        java.util.HashMap<String, String> form = new java.util.HashMap<>();
        form.put("api_ver", "1");
        form.put("onetime_pass", machine.oneTimePass);
        form.put("uuid", app.media2.AndroidUtil.getOrCreateUuid(context));
        // The first request goes out with port 0 and no extra headers. The answer's data is the
        // JSON text that parseRoom reads.
        app.di.ApiResult answer = app.parser.NaviApi.sendRequest(context, null, 0,
                "https://pairing.example/stable/Navi/QRPairing", app.parser.NaviApi.encodeParams(form), null, 30000);
        RoomManager room = RoomManager.instance;
        // parseRoom has to run first: it fills roomId and port, which the GetUserList request
        // below uses.
        room.parseRoom(new org.json.JSONObject((String) answer.data));
        form.clear();
        form.put("cmd", "GetUserList");
        form.put("api_ver", "1");
        form.put("uuid", app.media2.AndroidUtil.getOrCreateUuid(context));
        form.put("room_id", room.roomId);
        // The second request goes to the room's port and carries the API's request headers.
        answer = app.parser.NaviApi.sendRequest(context, null, room.port, "https://pairing.example/stable/Navi/RequestCommand",
                app.parser.NaviApi.encodeParams(form), app.parser.NaviApi.getRequestHeaders(), 30000);
        room.parseUserList(new org.json.JSONObject((String) answer.data));
        // selectUser picks from the user list parsed on the line above, so the two calls must stay
        // in this order.
        room.selectUser(userId);
        room.setMode(context, AppMode.SX, true);
        // The session flag is set last, once the room, user and mode are in place.
        PairingManager.Session.setPaired(true);
    }

    /** A returning user in Normal mode, paired with the reset stand-in machine through its QR code. */
    static Machine pairedInNormalMode(Context context) {
        StubServer server = StubServer.start();
        // The reset comes before the user setup and the pairing, so the machine starts with an
        // empty queue and no pairings.
        server.reset();
        Jobs.returningUser(context);
        Machine machine = server.machine();
        // RoomManager is reset and set to Normal before pairing, so no SX room left by another
        // test routes the pairing.
        RoomManager.instance.reset();
        RoomManager.instance.setMode(context, AppMode.Normal, true);
        pairWithMachinesQr(machine);
        return machine;
    }

    /** Pairs as the machine's QR code does (PairingConnectingFragment: MediaTask kind 0, then paired). */
    static void pairWithMachinesQr(Machine machine) {
        SpnaviApplication.repositories.getAuthRepository().clearPairing(null); // a pairing left by an earlier test
        MutableLiveData<Object> paired = new MutableLiveData<>();
        // MediaTask is run on the test thread with run() rather than started. Anything it posts
        // goes through a Handler on the main looper.
        new MediaTask(new MovieViewModel(SpnaviApplication.repositories), paired, machine.fqdn, machine.sessionId,
                new Handler(Looper.getMainLooper())).run();
        // The main looper is paused, so it has to be drained for those posted results to be
        // delivered.
        ShadowLooper.idleMainLooper();
        // Success is judged on the server side: the machine must record the pairing, and the
        // LiveData value is shown on failure.
        assertTrue("pairing failed: " + paired.getValue(), machine.isPaired());
        // The app-side session flag is set directly, after the machine has confirmed the pairing.
        PairingManager.Session.setPaired(true);
    }
}
