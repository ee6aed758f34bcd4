/*
 * Robolectric tests drive the home MainTabActivity through the favourite-songs screens: making
 * folders and filling them, sorting, picking several rows to reserve, and checking History and
 * Favourite artists. Before each test, StubServer is started and two favourite songs are stored
 * through FavoriteStore; the reservation tests also reset the StubServer machine and pair with it
 * before opening any screen. Tests act through clicks and item clicks on the shared list_main
 * ListView. They wait with Jobs.awaitStarted, or by idling the paused main looper until a toast or
 * queue entry appears. Checks then read FavoriteStore, the adapter's items, or the texts the
 * laid-out rows show.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.api.AppMode;
import app.api.RoomManager;
import app.database.FavoriteStore;
import app.database.SongGroup;
import app.database.SongRecord;
import app.push.MessengerIpcClient;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import org.junit.After;
import org.junit.Before;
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

/** J12: favourite songs in folders, from the search tab's "favourite songs" screen. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J12FavouritesTest {

    /**
     * The Robolectric application, set before each test and used to read and write FavoriteStore
     * directly, beside the UI.
     */
    private Context context;

    /**
     * The dates of 1000 and 2000 ms make Iron Horizon the newer favourite, which the newest-first
     * assertions depend on; the integer before "1" in each SongRecord is the stored key (0 and 2),
     * later shown as "±0" and "+2" and sent to the machine's queue.
     */
    @Before
    public void favourites() {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        // favourite songs as the song detail's favourite button stores them
        FavoriteStore.saveSong(context, new SongRecord("104804", "Cherry Rain", "CHERRY RAIN", "CHERRY RAIN", "Hana Kisaragi",
                "HANA KISARAGI", "HANA KISARAGI", 0, "1"), new Date(1000), "3002");
        FavoriteStore.saveSong(context, new SongRecord("104805", "Iron Horizon", "IRON HORIZON", "IRON HORIZON", "Steel Sparrow",
                "STEEL SPARROW", "STEEL SPARROW", 2, "1"), new Date(2000), "3003");
    }

    /**
     * Creates the folder "Party" from the list's first row, opens it, adds one song with the
     * picker and checks both the folder's list and what FavoriteStore holds for it.
     */
    @Test
    public void songAddedToANewFolderShowsInIt() throws Exception {
        MainTabActivity home = home();
        home.findViewById(R.id.btn_fav_song).performClick();
        Jobs.awaitStarted(home, 2);
        // the "new folder" row, then the name in the dialog
        list(home).performItemClick(null, 0, 0);
        Jobs.awaitStarted(home, 2);
        View dialog = dialog(home);
        ((EditText) find(dialog, EditText.class, null)).setText("Party");
        find(dialog, Button.class, "Create").performClick();
        Jobs.awaitStarted(home, 2);
        // Reads the stored folders rather than the list, so the check proves Create stored exactly
        // one folder named as typed.
        List<SongGroup> folders = FavoriteStore.getFolders(context);
        assertEquals(1, folders.size());
        assertEquals("Party", folders.get(0).name);

        // rows: new-folder header, local favourites, then the folder
        list(home).performItemClick(null, 2, 0);
        Jobs.awaitStarted(home, 2);
        home.findViewById(R.id.btn_add_music).performClick();
        Jobs.awaitStarted(home, 2);
        list(home).performItemClick(null, 1, 0); // Iron Horizon (the picker lists newest first)
        home.findViewById(R.id.btn_done).performClick();
        Jobs.awaitStarted(home, 2);
        // names() gives the songName of each SongRecord item, so this means the folder's adapter
        // holds exactly that one song.
        assertEquals("[Iron Horizon]", names(list(home).getAdapter()));
        // "104805" is the code given to Iron Horizon in the setup, so the stored folder entry, not
        // only the display, points at the picked song.
        assertEquals("104805", FavoriteStore.getSongsInFolder(context, folders.get(0).id).get(0).slc);
    }

    /** The local favourites list orders by title, artist or date with the sort buttons. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favouriteSongsSortByTitleArtistAndDate() throws Exception {
        MainTabActivity home = home();
        home.findViewById(R.id.btn_fav_song).performClick();
        Jobs.awaitStarted(home, 2);
        // Row 0 of the favourite-songs list is the new-folder row, so row 1 opens the local
        // favourites.
        list(home).performItemClick(null, 1, 0);
        Jobs.awaitStarted(home, 2);
        assertEquals("newest first", "[Iron Horizon, Cherry Rain]", names(list(home).getAdapter()));
        home.findViewById(R.id.btn_song_sort).performClick();
        Jobs.awaitStarted(home, 1);
        // Title sort mixes section header items into the adapter; names() renders those
        // non-SongRecord items with String.valueOf, so "C" and "I" come before their songs.
        assertEquals("[C, Cherry Rain, I, Iron Horizon]", names(list(home).getAdapter()));
        home.findViewById(R.id.btn_artist_sort).performClick();
        Jobs.awaitStarted(home, 1);
        // sections H(ana Kisaragi) and S(teel Sparrow)
        assertEquals("[H, Cherry Rain, S, Iron Horizon]", names(list(home).getAdapter()));
        // Date sort goes back to the same newest-first order seen when the list first opened.
        home.findViewById(R.id.btn_regdate_sort).performClick();
        Jobs.awaitStarted(home, 1);
        AppStart.show(home, 1206);
        assertEquals("[Iron Horizon, Cherry Rain]", names(list(home).getAdapter()));
    }

    /** Reserve several on All songs: the tapped rows show 1 and 2 in the order tapped, the other row the plus mark. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reserveSeveralNumbersThePickedSongs() throws Exception {
        // Dated 3000 ms, this song is the newest, so the newest-first list runs Static Heart, Iron
        // Horizon, Cherry Rain at rows 0 to 2.
        FavoriteStore.saveSong(context, new SongRecord("104806", "Static Heart", "STATIC HEART", "STATIC HEART", "Steel Sparrow",
                "STEEL SPARROW", "STEEL SPARROW", 0, "1"), new Date(3000), "3003");
        MainTabActivity home = home();
        reserveSeveralOnAllSongs(home);
        // Cherry Rain is tapped before Static Heart, so it gets pick number 1 and Static Heart 2;
        // passing the row's real item id lets the click handler see the same id a user's tap would
        // give.
        list(home).performItemClick(null, 2, list(home).getItemIdAtPosition(2)); // Cherry Rain
        list(home).performItemClick(null, 0, list(home).getItemIdAtPosition(0)); // Static Heart
        Jobs.awaitStarted(home, 1);
        AppStart.show(home, 1212);
        // each row: pick number (picked rows only), title, artist, type "1", key
        assertEquals("[2 / Static Heart / Steel Sparrow / 1 / \u00b10, Iron Horizon / Steel Sparrow / 1 / +2, 1 / Cherry Rain / Hana Kisaragi / 1 / \u00b10]",
                shown(list(home)));
        assertEquals("plus mark", View.VISIBLE, shownRow(list(home), "Iron Horizon").findViewById(R.id.icon_state).getVisibility());
    }

    /** "All reserve" on the local favourites, one song chosen and confirmed, reaches the paired machine's queue. */
    @Test
    public void favouriteSongReservedJoinsTheMachinesQueue() throws Exception {
        // With only the two setup songs, Iron Horizon is row 0 and Cherry Rain, code 104804, is
        // row 1.
        Machine machine = reserveRowsInNormalMode(1); // Cherry Rain
        List<Machine.Entry> queue = machine.queue();
        // The message carries the server's recorded requests, so a failure shows what the app
        // actually sent.
        assertEquals("queue " + queue + "; requests " + StubServer.get().requests(), 1, queue.size());
        assertEquals("104804", queue.get(0).songCode);
    }

    /** Pairs in Normal mode, picks the given rows under "All reserve", confirms, and waits for the result toast. */
    private Machine reserveRowsInNormalMode(int... rows) throws Exception {
        // Resetting the machine and RoomManager before choosing Normal mode and pairing leaves the
        // queue holding only what this call reserves.
        Machine machine = StubServer.get().machine();
        machine.reset();
        RoomManager.instance.reset();
        RoomManager.instance.setMode(context, AppMode.Normal, true);
        J06ReserveTest.pairWithMachinesQr(machine);
        MainTabActivity home = home();
        reserveSeveralOnAllSongs(home);
        // Rows are picked in argument order, which sets their pick numbers, each click passing
        // that row's item id.
        for (int row : rows) {
            list(home).performItemClick(null, row, list(home).getItemIdAtPosition(row));
        }
        home.findViewById(R.id.btn_reserve).performClick();
        Jobs.awaitStarted(home, 1);
        find(dialog(home), Button.class, context.getString(R.string.ok)).performClick();
        // Waits up to 15 s of wall time, idling the paused looper 200 ms and sleeping 50 ms per
        // pass, until any toast appears; on timeout it returns anyway and leaves the checks to the
        // caller.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && ShadowToast.getLatestToast() == null) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return machine;
    }

    /** Normal mode: "All reserve" with a song kept as an SX favourite (number with "sx") picked too still reserves Cherry Rain. */
    @Test
    public void anSxFavouritePickedInNormalModeDoesNotStopTheReservation() throws Exception {
        // Dated 3000 ms, this "sx" entry is the newest, so row 0 is it, row 1 Iron Horizon and row
        // 2 Cherry Rain.
        FavoriteStore.saveSong(context, new SongRecord("104806sx", "Static Heart", "STATIC HEART", "STATIC HEART", "Steel Sparrow",
                "STEEL SPARROW", "STEEL SPARROW", 0, "1"), new Date(3000), "3003");
        Machine machine = reserveRowsInNormalMode(0, 2); // Static Heart (sx), Cherry Rain
        List<String> codes = new ArrayList<>();
        for (Machine.Entry e : machine.queue()) {
            codes.add(e.songCode);
        }
        // contains rather than a size check, so the test holds whether or not the sx entry is
        // queued as well.
        assertTrue("queue " + codes + "; requests " + StubServer.get().requests(), codes.contains("104804"));
    }

    /** The detail's favourite-song and favourite-artist buttons store them: local favourites and Favourite artists list them. */
    @Test
    public void songAndArtistMadeFavouritesOnTheDetailShowInTheirLists() throws Exception {
        androidx.fragment.app.FragmentActivity song = J06ReserveTest.openDetail(context, 104806, "Static Heart");
        song.findViewById(R.id.btn_favorite_song).performClick();
        song.findViewById(R.id.btn_favorite_artist).performClick();
        // Runs the work the two clicks posted, so the registered toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.toast_registered), ShadowToast.getTextOfLatestToast());

        MainTabActivity home = home();
        home.findViewById(R.id.btn_fav_song).performClick();
        Jobs.awaitStarted(home, 2);
        // The folder list must show the all-songs row text, whose string the app takes from
        // R.string.all_song.
        assertTrue(shown(list(home)), shown(list(home)).contains(context.getString(R.string.all_song)));
        list(home).performItemClick(null, 1, 0);
        Jobs.awaitStarted(home, 2);
        // The song favourited on the detail shows first, before the setup songs dated 1000 and
        // 2000 ms.
        assertEquals("[Static Heart, Iron Horizon, Cherry Rain]", names(list(home).getAdapter()));
        assertRow(shown(list(home)), "Static Heart", "Steel Sparrow");

        // A new home activity starts from the home screen again, not from the favourite-songs
        // screen left open above.
        home = home();
        home.findViewById(R.id.btn_fav_artist).performClick();
        Jobs.awaitStarted(home, 2);
        org.junit.Assert.assertTrue(shown(list(home)), shown(list(home)).contains("Steel Sparrow"));
    }

    /** Artists made favourites on their songs' details, Favourite artists sorted by name: in kana order under their first kana. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favouriteArtistsByNameAreInKanaOrderUnderTheirHeaders() throws Exception {
        // songs and titles pair by index; each detail opened gets its artist favourited, and the
        // looper is idled before the next one opens.
        int[] songs = {104809, 104805, 104807, 104823};
        String[] titles = {"Neon Runner", "Iron Horizon", "Northern Snow Song", "Moonlit Ballad"};
        for (int i = 0; i < songs.length; i++) {
            J06ReserveTest.openDetail(context, songs[i], titles[i]).findViewById(R.id.btn_favorite_artist).performClick();
            ShadowLooper.idleMainLooper();
        }
        MainTabActivity home = home();
        home.findViewById(R.id.btn_fav_artist).performClick();
        Jobs.awaitStarted(home, 2);
        home.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK)); // closes the first visit's help
        Jobs.awaitStarted(home, 1);
        home.findViewById(R.id.btn_artist_sort).performClick();
        Jobs.awaitStarted(home, 1);
        AppStart.show(home, 1209);
        // shown() lists the laid-out rows, so the string checks header rows and artists in screen
        // order together.
        assertEquals("[A, Aya Shirane, P, Pixel Avenue, S, Sayuri Minato, Steel Sparrow]", shown(list(home)));
    }

    /** A reserve from the detail and one from a folder both go into History, each with its artist; each row opens the song's detail with its key. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reservesFromTheDetailAndAFolderShowInHistory() throws Exception {
        // Same reset and pairing as in reserveRowsInNormalMode, so the queue count below counts
        // only these two reserves.
        Machine machine = StubServer.get().machine();
        machine.reset();
        RoomManager.instance.reset();
        RoomManager.instance.setMode(context, AppMode.Normal, true);
        J06ReserveTest.pairWithMachinesQr(machine);
        androidx.fragment.app.FragmentActivity song = J06ReserveTest.openDetail(context, 104806, "Static Heart");
        ((android.widget.SeekBar) song.findViewById(R.id.seek_key_setting)).setProgress(9); // key +3
        song.findViewById(R.id.btn_reserve).performClick();
        // awaitToast clears the last toast first, so only the reserve's own toast ends the wait.
        awaitToast();

        // a folder with Iron Horizon, reserved with "All reserve"
        reserveFromANewFolder();
        awaitToast();
        // Two entries: one from the detail's reserve, one from the folder's All reserve.
        assertEquals("queue " + machine.queue(), 2, machine.queue().size());

        MainTabActivity home = home();
        home.findViewById(R.id.btn_local_history).performClick();
        Jobs.awaitStarted(home, 2);
        String history = shown(list(home));
        assertRow(history, "Static Heart", "Steel Sparrow");
        assertRow(history, "Iron Horizon", "Steel Sparrow");
        // Static Heart was reserved at key +3 from its seek bar, Iron Horizon with its stored key
        // of 2.
        historyRowOpensTheDetail("Static Heart", 3, 1207);
        historyRowOpensTheDetail("Iron Horizon", 2, 1217);
    }

    /** In an SX room (joined by its QR code), a reserve from the local favourites and one from a folder go into History, each with its artist. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sxReservesFromLocalFavouritesAndAFolderShowInHistory() throws Exception {
        Machine machine = StubServer.get().machine();
        machine.reset();
        // Joins the room without the Normal-mode setup used in the other reservation tests.
        J06ReserveTest.joinSxRoom(context, machine, "U0002");
        MainTabActivity home = home();
        reserveSeveralOnAllSongs(home);
        // Only the two setup songs are stored here, so row 1 is Cherry Rain.
        list(home).performItemClick(null, 1, list(home).getItemIdAtPosition(1)); // Cherry Rain
        home.findViewById(R.id.btn_reserve).performClick();
        Jobs.awaitStarted(home, 1);
        find(dialog(home), Button.class, context.getString(R.string.ok)).performClick();
        // Waits on the machine's queue instead of a toast, at most 15 s, idling the looper each
        // pass.
        for (long end = System.currentTimeMillis() + 15000; machine.queue().isEmpty() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        Jobs.awaitStarted(home, 1);

        home = reserveFromANewFolder();
        // The second wait ends once the folder's reserve makes the queue two entries long.
        for (long end = System.currentTimeMillis() + 15000; machine.queue().size() < 2 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        Jobs.awaitStarted(home, 1);
        assertEquals("queue " + machine.queue() + "; requests " + StubServer.get().requests(), 2, machine.queue().size());
        assertEquals("relay", machine.queue().get(1).via);
        // 2 is Iron Horizon's key as stored in the setup, carried over from the folder row.
        assertEquals("the folder song's stored key", 2, machine.queue().get(1).key);

        home = home();
        home.findViewById(R.id.btn_local_history).performClick();
        Jobs.awaitStarted(home, 2);
        String history = shown(list(home));
        assertRow(history, "Cherry Rain", "Hana Kisaragi");
        assertRow(history, "Iron Horizon", "Steel Sparrow");
        historyRowOpensTheDetail("Iron Horizon", 2, 1208);
    }

    /** From the home's History (visited before: no help page), the song's row opens its detail, with its title and the key it was reserved with. */
    private static void historyRowOpensTheDetail(String title, int key, int png) throws Exception {
        MainTabActivity home = home();
        home.findViewById(R.id.btn_local_history).performClick();
        Jobs.awaitStarted(home, 2);
        AppStart.show(home, png);
        View row = shownRow(list(home), title);
        // The position comes from the row view itself, so the click hits the laid-out row whatever
        // rows come before it.
        list(home).performItemClick(row, list(home).getPositionForView(row), 0);
        jp.co.renbezo.spnavi.ui.custom.MarqueeTextView name = null;
        // name starts null, so the body runs before the first read; each pass idles and then
        // re-reads text_song, until it shows the title or 15 s pass.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && (name == null || !title.contentEquals(name.primaryText.getText())); name = home.findViewById(R.id.text_song)) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        AppStart.show(home, png + 100);
        // String.valueOf turns a missing name into "null", so a timeout fails this assertion
        // instead of throwing a NullPointerException.
        assertEquals(title, String.valueOf(name == null ? null : name.primaryText.getText()));
        // The seek bar's progress is the key plus 6: key 3 gives 9, as set on the detail, and key
        // 2 gives 8.
        assertEquals(title + "'s key", key + 6, ((android.widget.SeekBar) home.findViewById(R.id.seek_key_setting)).getProgress());
    }

    private static void awaitToast() throws InterruptedException {
        // Clearing first means only a toast shown after this call ends the wait.
        ShadowToast.reset();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && ShadowToast.getLatestToast() == null) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // One more idle after the toast lets work posted alongside it run before the caller
        // checks.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** A row of the shown list holds the song and its artist. */
    private static void assertRow(String rows, String song, String artist) {
        // shown() joins rows with List.toString, so splitting on ", " gives the rows back; both
        // texts must be in the same row.
        for (String row : rows.split(", ")) {
            if (row.contains(song) && row.contains(artist)) {
                return;
            }
        }
        throw new AssertionError("no row of " + song + " by " + artist + " in " + rows);
    }

    /** From the home: Favourite songs, a new folder "Party" with Iron Horizon added, All reserve, that song, Reserve and OK. */
    private MainTabActivity reserveFromANewFolder() throws Exception {
        MainTabActivity home = home();
        home.findViewById(R.id.btn_fav_song).performClick();
        Jobs.awaitStarted(home, 2);
        // Row 0 is the new-folder row; the folder made here is then expected at row 2, after the
        // local favourites row.
        list(home).performItemClick(null, 0, 0);
        Jobs.awaitStarted(home, 2);
        ((EditText) find(dialog(home), EditText.class, null)).setText("Party");
        find(dialog(home), Button.class, "Create").performClick();
        Jobs.awaitStarted(home, 2);
        list(home).performItemClick(null, 2, 0);
        Jobs.awaitStarted(home, 2);
        home.findViewById(R.id.btn_add_music).performClick();
        Jobs.awaitStarted(home, 2);
        list(home).performItemClick(null, 1, 0); // Iron Horizon
        home.findViewById(R.id.btn_done).performClick();
        Jobs.awaitStarted(home, 2);
        home.findViewById(R.id.btn_all_reserve).performClick();
        // The folder holds only Iron Horizon, so row 0 is that song.
        list(home).performItemClick(null, 0, list(home).getItemIdAtPosition(0));
        home.findViewById(R.id.btn_reserve).performClick();
        Jobs.awaitStarted(home, 1);
        // Does not wait after OK; callers wait on a toast or on the queue with the returned
        // activity.
        find(dialog(home), Button.class, context.getString(R.string.ok)).performClick();
        return home;
    }

    /** The texts each row that the list lays out on the screen shows, " / " between the texts of one row. */
    static String shown(ListView list) {
        List<String> rows = new ArrayList<>();
        // Only the ListView's child views are read, so rows the list has not laid out on screen
        // are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            rows.add(String.join(" / ", texts));
        }
        return rows.toString();
    }

    /** The row laid out on the screen that shows this text. */
    static View shownRow(ListView list, String text) {
        // List.contains compares whole texts, so the text must equal one TextView's text exactly;
        // the first such row is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + shown(list));
    }

    private static void texts(View v, List<String> out) {
        // An invisible or zero-height view is skipped with all its descendants, so hidden labels
        // never count as shown.
        if (v.getVisibility() != View.VISIBLE || v.getHeight() == 0) {
            return;
        }
        // Empty TextViews add nothing; texts are collected depth first, in the layout's child
        // order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** In a folder, Edit -> "Delete/sort": the first song, dragged by its handle below the second, is stored there when editing is done. */
    @Test
    public void aFolderSongIsMovedByItsHandle() throws Exception {
        // The folder and its two songs go straight into FavoriteStore, without the UI.
        long folder = FavoriteStore.insertFolder(context, "Party");
        FavoriteStore.insertSongInFolder(folder, context, "104804");
        FavoriteStore.insertSongInFolder(folder, context, "104805");
        // Records the stored order first, so the check expects the first two entries swapped,
        // whatever order the store returns.
        List<String> before = new ArrayList<>();
        for (SongRecord song : FavoriteStore.getSongsInFolder(context, folder)) {
            before.add(song.slc);
        }
        MainTabActivity home = home();
        home.findViewById(R.id.btn_fav_song).performClick();
        Jobs.awaitStarted(home, 2);
        View row = shownRow(list(home), "Party");
        list(home).performItemClick(row, list(home).getPositionForView(row), 0);
        Jobs.awaitStarted(home, 2);
        home.findViewById(R.id.btn_edit).performClick();
        Jobs.awaitStarted(home, 1);
        // The Edit choices are the first ListView in the open dialog's view tree.
        ListView choices = (ListView) find(dialog(home), ListView.class, null);
        View sort = shownRow(choices, context.getString(R.string.deletesort));
        choices.performItemClick(sort, choices.getPositionForView(sort), 0);
        Jobs.awaitStarted(home, 1);
        // Drags the first laid-out row below the second by its handle.
        J25StampTest.dragBelowTheNext(list(home), list(home).getChildAt(0));
        // The same Edit button, pressed again, ends editing and stores the new order.
        home.findViewById(R.id.btn_edit).performClick(); // Done
        Jobs.awaitStarted(home, 1);
        List<String> after = new ArrayList<>();
        for (SongRecord song : FavoriteStore.getSongsInFolder(context, folder)) {
            after.add(song.slc);
        }
        // Swapped order: the stored list [a, b] must now read [b, a].
        assertEquals(java.util.Arrays.asList(before.get(1), before.get(0)), after);
    }

    @After
    public void leaveMachine() {
        // Uses a fresh J06ReserveTest instance only to run its leaveMachine after each test.
        new J06ReserveTest().leaveMachine();
    }

    /** Opens Favourite songs, then All songs, and starts Reserve several there. */
    private static void reserveSeveralOnAllSongs(MainTabActivity home) throws InterruptedException {
        // Favourite songs, then row 1 for All songs; no wait after the All reserve click, since
        // callers tap rows right after it.
        home.findViewById(R.id.btn_fav_song).performClick();
        Jobs.awaitStarted(home, 2);
        list(home).performItemClick(null, 1, 0);
        Jobs.awaitStarted(home, 2);
        home.findViewById(R.id.btn_all_reserve).performClick();
    }

    private static MainTabActivity home() throws Exception {
        // Each call builds a new activity, so screens left open on an earlier one are not carried
        // over.
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        Jobs.awaitStarted(home, 3);
        home.pairingOverlay.findViewById(R.id.btn_close).performClick(); // the first-run tip, as a user closes it
        return home;
    }

    private static ListView list(MainTabActivity home) {
        return home.findViewById(R.id.list_main);
    }

    private static String names(ListAdapter a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            // Section headers and other non-SongRecord items appear through String.valueOf.
            out.add(o instanceof SongRecord ? ((SongRecord) o).songName : String.valueOf(o));
        }
        return out.toString();
    }

    private static View dialog(MainTabActivity home) {
        // Searches all fragments, nested ones too, for the first DialogFragment with a live
        // Dialog, and returns its decor view so find() can reach its fields and buttons.
        for (Fragment f : fragments(home.getSupportFragmentManager())) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog open");
    }

    private static List<Fragment> fragments(FragmentManager fm) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            out.add(f);
            // Only fragments that are added get their child managers visited; each parent is
            // listed before its children.
            if (f.isAdded()) {
                out.addAll(fragments(f.getChildFragmentManager()));
            }
        }
        return out;
    }

    private static View find(View v, Class<?> type, String text) {
        // A non-null text requires the view to be a TextView, such as a Button or EditText; the
        // first match depth first, the view itself before its children, is returned, or null if
        // none.
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
