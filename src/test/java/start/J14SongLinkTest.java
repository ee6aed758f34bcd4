/*
 * Tests that audio tracks in a fake media store get linked to catalogue songs by the linking
 * service, that they show in the music library's tabs, and that favourites picked on the add
 * screen are saved into a folder. PhoneMedia is registered under the MediaStore authority, and the
 * track and playlist helpers fill it through the app's content resolver. The library screen starts
 * SongLinkService, but the test runs it by hand and then polls the link table until rows appear or
 * 15 s pass. The looper is paused, so queued work runs only when the tests idle it, and they also
 * sleep while loaders on other threads fill lists. shownList and collect find the list on the top
 * screen, and tap and songPosition pick rows from it.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;
import app.database.FavoriteStore;
import app.database.IdentifiedSong;
import app.database.PushMusicDao;
import app.database.SongRecord;
import app.database.SongSnapshot;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.service.SongLinkService;
import jp.co.renbezo.spnavi.ui.activity.AddLocalMusicActivity;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.ui.activity.SongActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J14: the music files on the phone are matched to catalogue songs by the music-link host and linked. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J14SongLinkTest {

    /** The phone's media store: keeps the rows inserted and answers each query their distinct projections; a playlists uri keeps its own rows. */
    public static final class PhoneMedia extends ContentProvider {
        /**
         * Every inserted row in insertion order; the row at index r belongs to the place stored at
         * index r of places.
         */
        private final List<ContentValues> rows = new ArrayList<>();
        /**
         * The key of each row: the full uri for a playlists path, empty otherwise. This keeps
         * media rows, playlist rows and each playlist's member rows apart.
         */
        private final List<String> places = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values are copied, so a caller that reuses its ContentValues can't change a
            // stored row.
            rows.add(new ContentValues(values));
            places.add(place(uri));
            // The returned uri ends with the count of rows across all places, e.g. the third
            // insert gives …/3. It is not the _ID put in the values.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the columns asked for; selection, args and sort order are
            // ignored.
            MatrixCursor c = new MatrixCursor(projection);
            List<List<Object>> answered = new ArrayList<>(); // an artist or album asked for shows once
            for (int r = 0; r < rows.size(); r++) {
                ContentValues row = rows.get(r);
                // Rows are filtered only by place, e.g. a query on the media uri sees only tracks,
                // and the members uri of playlist 7 sees only that playlist's members.
                if (!places.get(r).equals(place(uri))) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column the row never had gives null in that cell.
                    values[i] = row.get(projection[i]);
                }
                // Arrays.asList lists compare element by element, so rows with equal projected
                // values show once. E.g. tracks 01 and 02 both have album 1 "Album", so a query
                // for ALBUM_ID and ALBUM answers one row.
                if (!answered.contains(java.util.Arrays.asList(values))) {
                    answered.add(java.util.Arrays.asList(values));
                    c.addRow(values);
                }
            }
            return c;
        }

        private static String place(Uri uri) {
            // The Playlists uri and the members uri of each playlist are distinct strings and so
            // key their own rows, while media and any other uri share the empty key.
            return uri.getPath().contains("/playlists") ? uri.toString() : "";
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPhoneTrackOfACatalogueSongIsLinkedToIt() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        // Granting the audio read permission lets the app query the media store without asking the
        // user.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        // From here on, the app's queries on MediaStore uris reach PhoneMedia, which is empty
        // until the track helpers insert rows.
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        // The first title is a catalogue song with a "(Live)" suffix, and the linked song name
        // expected below has no suffix. The second track is expected to match nothing.
        track(app, "/sdcard/Music/01.mp3", "Summer Harbor Lights (Live)", "BLUE LANTERN", 1);
        track(app, "/sdcard/Music/02.mp3", "A Song Nobody Sings", "Nobody", 2);

        // search tab -> music library: the library screen starts the linking service
        Intent library = new Intent(app, SongActivity.class).putExtra("KEY_MODE", 16);
        // setup runs create, start and resume, so the screen has already asked for the service by
        // this point.
        Robolectric.buildActivity(SongActivity.class, library).setup();
        // Robolectric records the intent passed to startService but does not run the service, so
        // the test checks the intent and builds the service from it.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull("the library screen started no service", started);
        assertEquals(SongLinkService.class.getName(), started.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 runs the service's work on the started intent.
        Robolectric.buildService(SongLinkService.class, started).create().startCommand(0, 1);

        PushMusicDao links = new PushMusicDao(app, 1);
        List<SongSnapshot> linked = links.getSongsForMusicPath("/sdcard/Music/01.mp3");
        // Linking finishes off the main thread. The test polls every 100 ms for up to 15 s, and if
        // no link appears, the assertion below shows the requests the server got.
        for (long end = System.currentTimeMillis() + 15000; linked.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            linked = links.getSongsForMusicPath("/sdcard/Music/01.mp3");
        }
        assertEquals("links of the catalogue track; requests " + server.requests(), 1, linked.size());
        assertEquals("900101", linked.get(0).navigationGroupId);
        assertEquals("Summer Harbor Lights", linked.get(0).songName);
        List<SongSnapshot> other = links.getSongsForMusicPath("/sdcard/Music/02.mp3");
        // An unmatched track counts as unlinked whether it has no row or a row whose group id is
        // "-1".
        assertTrue("the unknown track links no song: " + other, other.isEmpty() || "-1".equals(other.get(0).navigationGroupId));
    }

    @Test
    public void favouritesPickedOnTheAddScreenGoIntoTheFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The record's slc, 104802, is the value the add screen's rows are matched on below.
        FavoriteStore.saveSong(app, new SongRecord("104802", "Midnight Train Home", "MIDNIGHT TRAIN HOME",
                "MIDNIGHT TRAIN HOME", "Blue Lantern", "BLUE LANTERN", "BLUE LANTERN", 0, "1"), new Date(), "3001");
        // The new folder's id is passed to the add screen and later used to read back what it
        // holds.
        long folder = FavoriteStore.insertFolder(app, "Night drive");

        Intent add = new Intent(app, AddLocalMusicActivity.class).putExtra("KEY_FOLDER_ID", folder);
        Activity screen = Robolectric.buildActivity(AddLocalMusicActivity.class, add).setup().get();
        // With the looper paused, the screen's posted work, including filling its list, runs only
        // here.
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.list_main);
        for (int i = 0; i < list.getCount(); i++) {
            // Only the row whose slc is 104802 is checked, and every other row is unchecked. Every
            // row is cast to SongRecord.
            list.setItemChecked(i, "104802".equals(((SongRecord) list.getItemAtPosition(i)).slc));
        }
        screen.findViewById(R.id.btn_done).performClick();

        // Done is expected to save the checked rows and finish the screen.
        assertTrue("the add screen closes", screen.isFinishing());
        List<IdentifiedSong> inFolder = FavoriteStore.getSongsInFolder(app, folder);
        assertEquals(1, inFolder.size());
        assertEquals("104802", inFolder.get(0).slc);
    }

    /** From the home's music library: Songs lists the tracks (a linked one in the available colour), Albums theirs in their artists' kana order, Artists theirs. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLibraryTabsListThePhonesTracks() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        track(app, "/sdcard/Music/01.mp3", "Summer Harbor Lights (Live)", "BLUE LANTERN", 1);
        // Tracks 01 and 02 share album 1 "Album" and artist BLUE LANTERN. Tracks 03 and 04 have
        // albums 3 and 2 with their own artists.
        track(app, "/sdcard/Music/02.mp3", "A Song Nobody Sings", "BLUE LANTERN", 2);
        track(app, "/sdcard/Music/03.mp3", "Neon Lights", "PIXEL AVENUE", 1, 3L, "Night City");
        track(app, "/sdcard/Music/04.mp3", "Kumo Days", "CAFE KUMO", 1, 2L, "Clouds");
        // Playlist 7 is added at time 100 and holds Neon Lights. Playlist 8 is added at time 200
        // and holds A Song Nobody Sings. The listing below expects name order, so Afterhours comes
        // before Night Drive.
        playlist(app, 7L, "Night Drive", 100L, "/sdcard/Music/03.mp3", "Neon Lights", "PIXEL AVENUE");
        playlist(app, 8L, "Afterhours", 200L, "/sdcard/Music/02.mp3", "A Song Nobody Sings", "BLUE LANTERN");

        // Each tab is checked on a fresh home from library(), so earlier taps leave no screens
        // pushed.
        MainTabActivity home = library();
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull("the library screen started no service", started);
        Robolectric.buildService(SongLinkService.class, started).create().startCommand(0, 1);
        PushMusicDao links = new PushMusicDao(app, 1);
        // The Songs tab is opened only after track 01 has a link, so its row can show the linked
        // colour.
        for (long end = System.currentTimeMillis() + 15000; links.getSongsForMusicPath("/sdcard/Music/01.mp3").isEmpty()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }

        home.findViewById(R.id.text_song).performClick();
        Jobs.awaitStarted(home, 2);
        ListView songs = shownList(home);
        String shown = J12FavouritesTest.shown(songs);
        assertTrue(shown, shown.contains("A Song Nobody Sings / BLUE LANTERN") && shown.contains("Summer Harbor Lights (Live) / BLUE LANTERN"));
        // The expected colour is read from resources, so the check follows the colour resource's
        // value.
        int linked = app.getResources().getColor(R.color.color_stringgray);
        // getView with a null convertView builds a fresh row for the song's position, and its
        // title's text colour is compared.
        assertEquals("the linked track shows as available", linked, ((android.widget.TextView) songs.getAdapter()
                .getView(songPosition(songs, "Summer Harbor Lights (Live)"), null, songs).findViewById(R.id.text_title)).getCurrentTextColor());

        home = library();
        home.findViewById(R.id.text_album).performClick();
        Jobs.awaitStarted(home, 2);
        AppStart.show(home, 1401);
        // Section letters come before each artist's albums. Album 1 shows once, though two tracks
        // carry it, because PhoneMedia drops duplicate rows.
        assertEquals("albums in their artists' kana order", "[B, Album / BLUE LANTERN, C, Clouds / CAFE KUMO, P, Night City / PIXEL AVENUE]",
                J12FavouritesTest.shown(shownList(home)));
        // The first album row is BLUE LANTERN's "Album", which holds tracks 01 and 02.
        tap(home, app.database.AlbumItem.class);
        shown = J12FavouritesTest.shown(shownList(home));
        assertTrue("the album's tracks: " + shown, shown.contains("Summer Harbor Lights (Live)") && shown.contains("A Song Nobody Sings"));

        home = library();
        home.findViewById(R.id.text_artist).performClick();
        Jobs.awaitStarted(home, 2);
        assertTrue(J12FavouritesTest.shown(shownList(home)), J12FavouritesTest.shown(shownList(home)).contains("BLUE LANTERN"));
        // This taps the first PlaylistItem row of the artist list, BLUE LANTERN's, whose tracks
        // are 01 and 02.
        tap(home, app.database.PlaylistItem.class);
        shown = J12FavouritesTest.shown(shownList(home));
        assertTrue("the artist's tracks: " + shown, shown.contains("Summer Harbor Lights (Live)") && shown.contains("A Song Nobody Sings"));

        home = library();
        home.findViewById(R.id.text_playlist).performClick();
        Jobs.awaitStarted(home, 2);
        AppStart.show(home, 1402);
        assertEquals("playlists by name", "[Afterhours, Night Drive]", J12FavouritesTest.shown(shownList(home)));
        // The first playlist row is Afterhours, whose only member is track 02.
        tap(home, app.database.Playlist.class);
        AppStart.show(home, 1403);
        shown = J12FavouritesTest.shown(shownList(home));
        assertTrue("the playlist's track: " + shown, shown.contains("A Song Nobody Sings") && !shown.contains("Neon Lights"));
        tap(home, app.database.SongWithDetails.class); // no karaoke song: the request is offered
        android.app.Dialog ask = null;
        // The for loop's update step sleeps 100 ms. Each pass idles the looper, and a latest
        // dialog without text_message is skipped as not being the request dialog.
        for (long end = System.currentTimeMillis() + 15000; ask == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            ShadowLooper.idleMainLooper();
            ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ask = ask != null && ask.findViewById(R.id.text_message) != null ? ask : null;
        }
        assertNotNull("no request dialog", ask);
        assertEquals("Not in the karaoke catalogue", ((TextView) ask.findViewById(R.id.text_title)).getText().toString());
        assertEquals("A Song Nobody Sings isn't in the karaoke catalogue. Request it?",
                ((TextView) ask.findViewById(R.id.text_message)).getText().toString());
        // The view tagged 1 in the dialog's window is the button the next assertion treats as OK.
        ask.getWindow().getDecorView().findViewWithTag(1).performClick();
        // One second of looper time lets the opened requests screen attach its views.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ArrayList<android.view.View> requests = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case.
        home.getWindow().getDecorView().findViewsWithText(requests, "Song requests", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue("OK opens Song requests", !requests.isEmpty());
    }

    /** The home's search tab, "search from music library" tapped. */
    private static MainTabActivity library() throws Exception {
        // visible() attaches the window, so isShown() in collect and the clicks below act on
        // laid-out views.
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        Jobs.awaitStarted(home, 3);
        home.pairingOverlay.findViewById(R.id.btn_close).performClick(); // the first-run tip, as a user closes it
        home.findViewById(R.id.btn_music_lib).performClick();
        Jobs.awaitStarted(home, 1);
        return home;
    }

    /** Taps the shown list's first row of this type. */
    private static void tap(Activity activity, Class<?> type) throws InterruptedException {
        ListView list = shownList(activity);
        for (int i = 0; i < list.getCount(); i++) {
            if (type.isInstance(list.getItemAtPosition(i))) {
                // With a null view, performItemClick still calls the list's item click listener
                // with this position and id.
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                // Waits for whatever the tap opens before the caller reads the next list.
                Jobs.awaitStarted(activity, 2);
                return;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " row");
    }

    /**
     * Returns the position of the first SongRecord row with exactly this title, skipping header
     * and other rows, and fails the test if there is none.
     */
    private static int songPosition(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof SongRecord && title.equals(((SongRecord) list.getItemAtPosition(i)).title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The list of the screen on top (the one shown), once its loader (on another thread) has filled it. */
    private static ListView shownList(Activity activity) throws InterruptedException {
        List<android.view.View> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lists);
        // Up to 100 passes, each idling 200 ms of looper time and sleeping 50 ms. The loop stops
        // once the last list found has rows.
        for (int i = 0; i < 100 && (lists.isEmpty() || ((ListView) lists.get(lists.size() - 1)).getCount() == 0); i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            lists.clear();
            collect(activity.getWindow().getDecorView(), lists);
        }
        assertTrue("no list shown", !lists.isEmpty());
        // Depth-first order puts the top screen's list last, so the last one found is taken.
        return (ListView) lists.get(lists.size() - 1);
    }

    private static void collect(android.view.View v, List<android.view.View> out) {
        // Only visible list_main lists count, so lists of screens hidden underneath are left out.
        if (v instanceof ListView && v.getId() == R.id.list_main && v.isShown()) {
            out.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void track(Application app, String path, String title, String artist, int no) {
        // Tracks without an album given go into album 1, named "Album".
        track(app, path, title, artist, no, 1L, "Album");
    }

    /** A playlist added at that time holding this one track. */
    private static void playlist(Application app, long id, String name, long added, String path, String title, String artist) {
        ContentValues p = new ContentValues();
        p.put(MediaStore.Audio.Playlists._ID, id);
        p.put(MediaStore.Audio.Playlists.NAME, name);
        p.put(MediaStore.Audio.Playlists.DATE_ADDED, added);
        // The playlist row is keyed by the Playlists uri, so a query on that uri lists every
        // playlist.
        app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, p);
        ContentValues t = new ContentValues();
        t.put(MediaStore.Audio.Playlists.Members.DATA, path);
        t.put(MediaStore.Audio.Playlists.Members.TITLE, title);
        t.put(MediaStore.Audio.Playlists.Members.ARTIST, artist);
        t.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, 1);
        // The member row goes under this playlist's own members uri, so its tracks are kept apart
        // from other playlists and from the media rows.
        app.getContentResolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), t);
    }

    /** A track of this album, whose artist has the album's id. */
    private static void track(Application app, String path, String title, String artist, int no, long album, String albumName) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.DATA, path);
        v.put(MediaStore.Audio.Media.TITLE, title);
        // The artist id is set to the album id, so tracks 01 and 02 share artist id 1, as well as
        // album id 1.
        v.put(MediaStore.Audio.Media.ARTIST_ID, album);
        v.put(MediaStore.Audio.Media.ARTIST, artist);
        v.put(MediaStore.Audio.Media.ALBUM_ID, album);
        v.put(MediaStore.Audio.Media.ALBUM, albumName);
        v.put(MediaStore.Audio.Media.TRACK, no);
        // Every track lasts 240000 ms.
        v.put(MediaStore.Audio.Media.DURATION, 240000);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** A playlist's songs are open when the phone is turned: the library is made again, not stopped. */
    @Test
    public void thePlaylistScreensAreMadeAgainAfterARotation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        // Only a playlist is stored, with no media rows.
        playlist(app, 8L, "Afterhours", 200L, "/sdcard/Music/02.mp3", "A Song Nobody Sings", "BLUE LANTERN");
        ActivityController<SongActivity> screen = Robolectric.buildActivity(SongActivity.class,
                new Intent(app, SongActivity.class).putExtra("KEY_MODE", 16)).setup().visible();
        screen.get().findViewById(R.id.text_playlist).performClick();
        Jobs.awaitStarted(screen.get(), 2);
        // Opens Afterhours, the only playlist row, before the rotation.
        tap(screen.get(), app.database.Playlist.class);
        // recreate destroys the activity and builds it again as a configuration change does. The
        // new instance must still show the library's playlist tab.
        screen.recreate();
        assertNotNull("the library is not shown", screen.get().findViewById(R.id.text_playlist));
    }
}
