/*
 * Drives the session summary end to end under Robolectric, with the main looper paused and the
 * stub server answering the app. The first test builds a session at the stub machine and fetches
 * its id from the summary history. It then opens the summary screen, polls until its song list
 * fills, and checks the songs, the layout, the pixels of the drawn preview and the ACTION_SEND
 * intent that Share starts. The second test reaches the same screen through a push and the notice
 * list, and puts a gallery photo from the Pictures provider into a preview slot. It then samples
 * pixels of the shared and saved images. The ink, light and magenta helpers judge pixels, and idle
 * advances the looper and sleeps briefly so other threads can progress.
 */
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

    /** Each test's app has its own data folder; FileProvider keeps the folders of the first one it served in a static. */
    @org.junit.Before
    public void forgetSharedFolders() throws Exception {
        // Reflection reaches FileProvider's private static cache, and get(null) reads it because
        // the field is static. Clearing it makes the next shared file resolve against the current
        // test's app folders rather than a previous test's.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * NATIVE graphics mode is needed because the preview card is drawn into a real bitmap whose
     * pixels are read at the end.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void summaryShowsTheSessionsSongsAndIsShared() throws Exception {
        StubServer server = StubServer.start();
        // The reset right after start is what lets the history hold exactly the one session
        // asserted below.
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        // last night at the machine: this phone paired, two songs were sung
        Machine machine = server.machine();
        // Pairing uses this phone's own UUID, so the history fetched for this app lists the
        // session.
        machine.pairWithSession("navis", AndroidUtil.getOrCreateUuid(app), null);
        machine.reserve(server.catalogue().find("104801"), "104801", null, "N01", "Aki", 0, "navis");
        // The second reservation is made by Ren; its nickname is checked later on list item 1.
        machine.reserve(server.catalogue().find("104803"), "104803", null, "N02", "Ren", 2, "navis");

        // the mailbox lists the sessions the service knows for this phone and opens one
        TogetherIdList sessions = (TogetherIdList) NaviApi.fetchSummaryHistory(app).payload;
        assertEquals(1, sessions.ids.size());
        // This session id goes into the screen's intent and is expected at the end of the shared
        // link text.
        String id = sessions.ids.get(0).togetherId;
        FragmentActivity screen = Robolectric.buildActivity(ShareSummaryActivity.class,
                ShareSummaryActivity.createIntent(app, id)).setup().get();
        ShareSummaryFragment summary = null;
        // Polls for up to 15 s. Each round idles the looper, picks up the summary fragment once it
        // is attached, and stops once its adapter holds both songs. On a timeout the loop falls
        // through, and the assertions below report the server's requests.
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
        // The request log in the message shows what the app asked the server when the song count
        // is wrong.
        assertEquals("songs shown; requests " + server.requests(), 2, summary.songListAdapter.getCount());
        assertEquals("Summer Harbor Lights", ((SongItem) summary.songListAdapter.getItem(0)).title);
        assertEquals("Paper Moon Parade", ((SongItem) summary.songListAdapter.getItem(1)).title);
        assertEquals("Ren", ((SongItem) summary.songListAdapter.getItem(1)).nickname);
        // Both songs fit on one preview page, so the total page count reads 1.
        assertEquals("1", summary.totalPageText.getText().toString());

        summary.headerView.findViewById(R.id.btn_share).performClick();
        // The share is expected to start an activity within the wait; a null result fails with
        // "nothing was shared".
        Intent share = Jobs.awaitStarted(screen, 15);
        assertNotNull("nothing was shared", share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the session link, whose last parameter is id=<session id>; the
        // message prints the whole text.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + id));
        // The image is attached as a stream URI, which is served through FileProvider.
        assertNotNull("the image goes with it", share.getParcelableExtra(Intent.EXTRA_STREAM));

        // the screen as shown: the guide shown on the first visit closes from the title bar's help; the list has the room
        AppStart.show(screen, 201);
        ((android.view.View) screen.findViewById(R.id.btn_help).getParent()).performClick();
        // Two seconds of looper time let the guide's closing finish before the next capture.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppStart.show(screen, 202);
        android.widget.ListView list = summary.getView().findViewById(R.id.sharesummary_song_list);
        // The list must be taller than half the window; with an 800 px decor view it needs more
        // than 400 px.
        assertTrue("the list gets no room", list.getHeight() > screen.getWindow().getDecorView().getHeight() / 2);
        // getGlobalVisibleRect returns true only if some part of the button is visible on screen.
        assertTrue("Share is not on screen", summary.headerView.findViewById(R.id.btn_share).getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals("the guide is closed", android.view.View.GONE, summary.getView().findViewById(R.id.layout_help).getVisibility());
        assertEquals(screen.getString(R.string.sharesummary_edit_image),
                ((android.widget.TextView) screen.findViewById(R.id.text_screen_title)).getText().toString());

        // the preview page: the songs' texts on the frame's light page, the frame at its edge
        android.view.View card = ((android.view.ViewGroup) summary.previewPager.getChildAt(0)).getChildAt(0);
        // The card is the first child of the pager's first page. It is captured as a square of its
        // width, and positions are written on a 960 by 960 page and scaled to that width.
        int side = card.getWidth();
        Bitmap shot = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        int text = 0;
        // The card is redrawn for up to 10 s until text shows, as the song texts may appear only
        // after later looper work. eraseColor(0) makes each round start transparent, so pixels
        // left from an earlier draw are not counted.
        for (long end = System.currentTimeMillis() + 10000; text == 0 && System.currentTimeMillis() < end; ) {
            idle();
            shot.eraseColor(0);
            card.draw(new Canvas(shot));
            // The title box scales from the 960 page: with a 480 px card it runs x 30 to 200 and y
            // 15 to 29.
            text = ink(shot, side * 60 / 960, side * 30 / 960, side * 400 / 960, side * 58 / 960);
        }
        assertTrue("the first song's title is not drawn", text > 0);
        // The sample at (700, 750) of the 960 page lies below the photo slot.
        assertTrue("the page below the slot is not light", light(shot.getPixel(side * 700 / 960, side * 750 / 960)));
        int slot = shot.getPixel(side / 2, side / 2); // the empty photo slot shows as a grey shape
        // Grey means red equals blue with red between 150 and 200: (170, 170, 170) passes, while
        // magenta or white fails.
        assertTrue("no empty slot shown", Color.red(slot) > 150 && Color.red(slot) < 200 && Color.red(slot) == Color.blue(slot));
        // The bitmap was cleared to transparent, so a fully opaque pixel near the left edge (x 10
        // of 960) shows that the frame was drawn there.
        assertEquals("no frame at the edge", 255, Color.alpha(shot.getPixel(side * 10 / 960, side / 2)));
    }

    /**
     * This test reaches the summary through a push and the notice list, then checks that the
     * gallery photo shows in slot 2 of the preview, the shared JPEG and the saved picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void memoryThePushAnnouncesOpensFromTheMailboxAndSharesWithAPhotoInItsSlot() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Application phone = RuntimeEnvironment.getApplication();
        Jobs.returningUser(phone);
        // Every permission the app lists is granted, so no permission request interrupts the photo
        // chooser or the save.
        Shadows.shadowOf(phone).grantPermissions(app.api.AppPrefs.getPermissions());
        // The Pictures provider is registered at the MediaStore authority, so resolver calls to
        // MediaStore URIs reach it. It has to be in place before galleryPhoto inserts through the
        // resolver.
        Robolectric.setupContentProvider(Pictures.class, android.provider.MediaStore.AUTHORITY);
        galleryPhoto(phone, 1);
        // tonight at the machine: the phone pairs by the machine's QR link, then reserves two songs
        Machine machine = server.machine();
        J08PairingTest.pairByLink(machine);
        reserve(phone, machine, 104802, "Midnight Train Home");
        reserve(phone, machine, 104803, "Paper Moon Parade");

        // the service shares the evening: its push names the memory, and the app logs out of the machine
        String id = ((TogetherIdList) NaviApi.fetchSummaryHistory(phone).payload).ids.get(0).togetherId;
        // The service is created and its onMessageReceived is called directly, with data in the
        // form the app reads: func, title, body, and a JSON param carrying together_id.
        Robolectric.buildService(jp.co.renbezo.spnavi.fcm.FcmMessagingService.class).create().get().onMessageReceived(
                new com.google.firebase.messaging.RemoteMessage.Builder("spnavi@fcm.googleapis.com")
                        .addData("func", "TogetherHistory").addData("title", "Tonight").addData("body", "Your songs")
                        .addData("param", "{\"together_id\":\"" + id + "\"}").build());
        assertTrue("the push ends the pairing", machine.pairings().isEmpty());

        // home, Mail, Notices: the memory is listed; tapping it opens its summary with those songs
        FragmentActivity home = Robolectric.buildActivity(jp.co.renbezo.spnavi.ui.activity.MainTabActivity.class)
                .setup().visible().get();
        // The intent the home starts on launch is drained and not checked.
        Jobs.awaitStarted(home, 3);
        home.findViewById(R.id.btn_close).performClick(); // the first-run hint over the home
        // The Mail tab is opened first and idled, then its Notices list is shown.
        home.findViewById(R.id.btn_mail).performClick();
        idle();
        home.findViewById(R.id.btn_notice).performClick();
        android.widget.ListView list = home.findViewById(R.id.list_notice);
        int memory = -1;
        // memory keeps the index of the last list item that is a MemoryInfoAdapter and stays -1
        // until one appears, which ends the polling.
        for (long end = System.currentTimeMillis() + 15000; memory < 0 && System.currentTimeMillis() < end; ) {
            idle();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                memory = list.getAdapter().getItem(i) instanceof app.ui.MemoryInfoAdapter ? i : memory;
            }
        }
        assertTrue("no memory listed; requests " + server.requests(), memory >= 0);
        // The click gets a freshly built view for the memory row. The activity it starts is then
        // taken from the home's shadow.
        list.performItemClick(list.getAdapter().getView(memory, null, list), memory, memory);
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ShareSummaryActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity screen = AppStart.build(ShareSummaryActivity.class, open).get();
        ShareSummaryFragment summary = null;
        // Polling stops once the fragment shows at least two songs. If that takes more than 15 s,
        // the assertions below fail with the request log.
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

        // Simple with 2 photos; tapping the second photo slot (lower right) opens the photo chooser
        summary.headerView.findViewById(R.id.btn_simple).performClick();
        summary.headerView.findViewById(R.id.btn_photo2).performClick();
        idle();
        android.view.View card = ((android.view.ViewGroup) summary.previewPager.getChildAt(0)).getChildAt(0);
        // The slot's point (710, 600) on the 960 page scales to the card: a 480 by 480 card gives
        // (355, 300). A down at 0 ms and an up at 50 ms make a tap there.
        float x = card.getWidth() * 710 / 960f, y = card.getHeight() * 600 / 960f;
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Row 0 of the album list is expected to be "All images".
        android.view.View allRow = J15PhotoSendTest.row(J15PhotoSendTest.top(screen, app.zenbelix.PhotoCategoryFragment.class),
                R.id.list_main, 0);
        AppStart.show(screen, 205);
        assertEquals("first album row", "All images", ((android.widget.TextView) allRow.findViewById(R.id.text_title)).getText().toString());
        J15PhotoSendTest.click(allRow);
        app.ui.SharePhotoSelectFragment album = J15PhotoSendTest.top(screen, app.ui.SharePhotoSelectFragment.class);
        assertEquals("album screen title", "All images", String.valueOf(screen.getTitle()));
        // The grid fills from the Pictures provider, so the test waits up to 10 s for a first
        // entry.
        for (long end = System.currentTimeMillis() + 10000; album.gridView.getCount() == 0 && System.currentTimeMillis() < end; ) {
            idle();
        }
        // Exactly one entry is expected: the photo galleryPhoto inserted with id 1.
        assertEquals("All images lists the phone's photo", 1, album.gridView.getCount());
        // The item click needs no row view; position 0 picks the only photo.
        album.gridView.performItemClick(null, 0, 0);
        idle();
        AppStart.show(screen, 203);
        app.ui.SharePhotoEditorFragment trim = J15PhotoSendTest.top(screen, app.ui.SharePhotoEditorFragment.class);
        // The trimming view must be square, matching the square photo slot.
        assertEquals("the photo is not trimmed in a square", trim.photoView.getWidth(), trim.photoView.getHeight());
        J15PhotoSendTest.click(trim.getView().findViewById(R.id.btn_ok));

        // the photo shows in that slot on the preview, the page stays light beside it
        summary = J15PhotoSendTest.top(screen, ShareSummaryFragment.class);
        // Each round redraws the current card and scales it to 960 by 960 without filtering. This
        // lets samples use 960-page positions with unblended colours, and the loop stops once
        // (710, 600) is magenta.
        Bitmap shot = null;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && (shot == null || !magenta(shot.getPixel(710, 600))); ) {
            idle();
            card = ((android.view.ViewGroup) summary.previewPager.getChildAt(0)).getChildAt(0);
            shot = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
            card.draw(new Canvas(shot));
            shot = Bitmap.createScaledBitmap(shot, 960, 960, false);
        }
        AppStart.show(screen, 204);
        assertTrue("no photo in the slot of the preview", magenta(shot.getPixel(710, 600)));
        assertTrue("the page beside the photo is not light", light(shot.getPixel(480, 400)));

        // Share: the shared JPEG is the light page with the songs readable on it and the photo in its slot
        Shadows.shadowOf(screen).clearNextStartedActivities(); // the home opened the news on its own
        summary.headerView.findViewById(R.id.btn_share).performClick();
        Intent share = Jobs.awaitStarted(screen, 15);
        assertNotNull("nothing was shared", share);
        // The shared stream URI is read through the resolver, which serves the file the share
        // attached.
        Bitmap jpeg = android.graphics.BitmapFactory.decodeStream(
                phone.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)));
        // The target/screens folder must already exist, or opening the output stream throws
        // FileNotFoundException.
        try (java.io.FileOutputStream look = new java.io.FileOutputStream("target/screens/205-shared.png")) {
            jpeg.compress(Bitmap.CompressFormat.PNG, 100, look); // the shared image, to look at
        }
        // The shared image is sampled at 960-page positions directly, so it is expected at that
        // size.
        assertTrue("the page is not light", light(jpeg.getPixel(480, 400)) && light(jpeg.getPixel(300, 690)));
        int title = ink(jpeg, 490, 45, 900, 90);
        int around = (900 - 490) * 45;
        // The box from x 490 to 900 and y 45 to 90 has 410 × 45 = 18450 pixels. Readable text
        // needs more than 50 dark pixels but fewer than 9225, so the box is neither blank nor a
        // dark block.
        assertTrue("the first title is not readable on the light page: " + title + " of " + around, title > 50 && title < around / 2);
        assertTrue("no photo in its slot", magenta(jpeg.getPixel(710, 600)));

        // Save, "Save this image": the page is in the phone's pictures, as the gallery finds it
        summary.headerView.findViewById(R.id.btn_save).performClick();
        idle();
        // The save choices are a child DialogFragment tagged SAVE_IMAGE; the test taps row 0 of
        // its list.
        android.widget.ListView choices = ((androidx.fragment.app.DialogFragment) summary.getChildFragmentManager()
                .findFragmentByTag("SAVE_IMAGE")).getDialog().findViewById(R.id.list_main);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        // Saving happens in the background, so the test waits up to 10 s for the "Image saved."
        // toast.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && !"Image saved.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); ) {
            idle();
        }
        assertEquals("Image saved.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The query goes to the Pictures provider, which hands the where clause to SQLite; a saved
        // row's display name starts with my_memory_.
        android.database.Cursor saved = phone.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_display_name like 'my_memory_%'", null, null);
        assertTrue("the memory is not in the phone's pictures", saved.moveToFirst());
        // The saved picture is read back through the provider's openFile by its row id.
        jpeg = android.graphics.BitmapFactory.decodeStream(phone.getContentResolver().openInputStream(
                android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getLong(0))));
        assertTrue("the saved page has not its photo", magenta(jpeg.getPixel(710, 600)));
    }

    /** The phone's pictures (MediaStore images): a table answering queries as the gallery does, each image in a file. */
    public static final class Pictures extends android.content.ContentProvider {
        /**
         * Rows live in an in-memory SQLite database. Each image's bytes live in a file under
         * filesDir/Pictures named after the row id.
         */
        private android.database.sqlite.SQLiteDatabase table;

        @Override
        public boolean onCreate() {
            table = android.database.sqlite.SQLiteDatabase.create(null);
            // Only _id is typed, so each other column takes any value a caller puts in.
            table.execSQL("create table images (_id integer primary key, _data, _display_name, mime_type, relative_path,"
                    + " orientation, bucket_id, bucket_display_name, date_added, date_modified, datetaken)");
            return true;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // The returned URI ends with the new row id; galleryPhoto sets _ID to 1, so its photo
            // is at EXTERNAL_CONTENT_URI/1.
            return android.content.ContentUris.withAppendedId(uri, table.insert("images", null, values));
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
            // The URI is not used, so any URI under the authority queries the same table; there is
            // no grouping or having.
            return table.query("images", columns, where, args, null, null, order);
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            // The file is named by the URI's id, the same path galleryPhoto writes. This means a
            // saved image can be written here after its insert and read back later.
            java.io.File file = new java.io.File(getContext().getFilesDir(), "Pictures/" + android.content.ContentUris.parseId(uri));
            file.getParentFile().mkdirs();
            // parseMode turns the mode string, such as "r" or "w", into the descriptor flags.
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Every URI is reported as a PNG, whatever its contents.
            return "image/png";
        }

        @Override
        public int delete(android.net.Uri uri, String where, String[] args) {
            // Only the id in the URI selects the row; the where clause and args passed in are not
            // used.
            return table.delete("images", "_id = ?", new String[]{String.valueOf(android.content.ContentUris.parseId(uri))});
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }

    /** A magenta photo taken tonight in the phone's gallery (MediaStore, {@link Pictures}), in its album "Camera". */
    static void galleryPhoto(Application phone, long id) throws java.io.IOException {
        // The path matches the one Pictures.openFile builds for the same id.
        java.io.File file = new java.io.File(phone.getFilesDir(), "Pictures/" + id);
        file.getParentFile().mkdirs();
        // A plain magenta photo makes its place in later images easy to find with magenta().
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        android.content.ContentValues v = new android.content.ContentValues();
        // _ID is set so the row id, the URI id and the file name all equal id.
        v.put(android.provider.MediaStore.Images.Media._ID, id);
        v.put(android.provider.MediaStore.Images.Media.DATA, file.getPath());
        v.put(android.provider.MediaStore.Images.Media.ORIENTATION, 0);
        // The bucket id and name form the "Camera" album that the chooser lists.
        v.put(android.provider.MediaStore.Images.Media.BUCKET_ID, 1L);
        v.put(android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        v.put(android.provider.MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        phone.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Pixels of text (opaque, not the light page) in the box from (x0, y0) to (x1, y1). */
    private static int ink(Bitmap b, int x0, int y0, int x1, int y1) {
        // The box is half-open: x1 and y1 are excluded, so (490, 45, 900, 90) checks 410 × 45
        // pixels.
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                int c = b.getPixel(x, y);
                n += Color.alpha(c) == 255 && !light(c) ? 1 : 0;
            }
        }
        return n;
    }

    private static boolean light(int c) {
        // A pixel is light only when opaque with all channels above 200: (230, 230, 230) is light,
        // (170, 170, 170) is not.
        return Color.alpha(c) == 255 && Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200;
    }

    private static boolean magenta(int c) {
        // Alpha is not checked, and the wide bounds leave room for JPEG and scaling changes; pure
        // (255, 0, 255) passes.
        return Color.red(c) > 200 && Color.green(c) < 80 && Color.blue(c) > 200;
    }

    /** Reserves a song from its detail screen to the paired machine. */
    private static void reserve(Application phone, Machine machine, int slc, String title) throws Exception {
        // The queue size before the tap lets the wait below and the assertion look for exactly one
        // new entry.
        int queued = machine.queue().size();
        FragmentActivity song = J06ReserveTest.openDetail(phone, slc, title);
        song.findViewById(R.id.btn_reserve).performClick();
        for (long end = System.currentTimeMillis() + 15000; machine.queue().size() == queued && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals("reserved " + title + "; requests " + StubServer.get().requests(), queued + 1, machine.queue().size());
    }

    private static void idle() throws InterruptedException {
        // Runs the main-looper work due in the next 200 ms of the paused clock. Sleeping 50 ms of
        // real time then lets the server and other background threads progress.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }
}
