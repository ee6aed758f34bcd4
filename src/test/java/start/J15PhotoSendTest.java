/*
 * Tests sending photos to the machine that StubServer keeps. A share intent lands in the photosend
 * share activity, which keeps the image under files/share_photo and asks whether to send it; the
 * slideshow's folders, the editor and its send overlay then upload it, and the send history offers
 * a resend. Other tests check shares without images, the radial stamp selector and rebuilding
 * screens after a rotation. pair stores the machine in the app's static repositories, which
 * tearDown clears. galleryPicture serves a magenta PNG for a content uri, and pixel checks in
 * framed and on the sent thumbnail look for that colour. top, inTab, row and cell idle the paused
 * looper and wait for loaders before they return views or fragments.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import app.dialog2.AppDialogFragment;
import app.api.PairingManager;
import app.ui.MoriageMenuFragment;
import app.ui.PhotoHistoryFragment;
import app.ui.SlideshowPhotoSelectFragment;
import app.ui.PhotoSendFragment;
import app.ui.PhotoTopFragment;
import app.ui.SharePhotoFragment;
import app.zenbelix.PhotoCategoryFragment;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.ui.activity.PhotoHistoryActivity;
import jp.co.renbezo.spnavi.architecture.data.repository.AccountType;
import jp.co.renbezo.spnavi.architecture.data.repository.ConnectionState;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineDetail;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.ui.custom.RadialTextListView;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.Machine;
import stubs.server.StubServer;

/** J15: an image another app shares is sent, through the slideshow's shared photos, to the machine's screen; the send history shows it again. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J15PhotoSendTest {

    /** The pairing this test stored outlives it in the app's static repositories: release it. */
    @After
    public void tearDown() {
        SpnaviApplication.repositories.getAuthRepository().clearPairing(null);
    }

    /** Another app's gallery: the type of its images (their bytes are registered with the resolver). */
    public static final class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every uri reports image/png, and query returns null, so the app can read an image only
         * through the stream registered with the resolver.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void sharedImageReachesTheMachine() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        // The machine is paired before the share, so the send later has somewhere to go.
        pair(server.machine());
        Uri image = galleryPicture(context, "1");

        // another app shares an image: the app keeps it and asks whether to send it
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, image);
        FragmentActivity shared = Robolectric.buildActivity(jp.co.renbezo.spnavi.photosend.PhotoSendActivity.class, share)
                .setup().get();
        ShadowLooper.idleMainLooper();
        // list() returns null when the folder does not exist, which counts as zero kept files.
        String[] kept = new File(context.getFilesDir(), "share_photo").list();
        assertEquals(1, kept == null ? 0 : kept.length);
        AppDialogFragment ask = (AppDialogFragment) shared.getSupportFragmentManager().findFragmentByTag("SimpleDialog");
        assertNotNull("the send question is shown", ask);
        ((ViewGroup) ask.getDialog().findViewById(R.id.layout_buttons)).getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(shared).getNextStartedActivity();
        assertTrue("the share screen closes", shared.isFinishing());
        // The next screen is the ui.activity PhotoSendActivity, a different class from the
        // photosend share activity with the same simple name.
        assertEquals(jp.co.renbezo.spnavi.ui.activity.PhotoSendActivity.class.getName(), next.getComponent().getClassName());

        // the slideshow's folders: the shared photos, one picked, done, then send
        FragmentActivity photo = Robolectric.buildActivity(jp.co.renbezo.spnavi.ui.activity.PhotoSendActivity.class, next)
                .setup().get();
        // Row 1 of the category list opens the shared photos, and row 3 opens All images further
        // down.
        click(row(top(photo, PhotoCategoryFragment.class), R.id.list_main, 1));
        click(row(top(photo, SharePhotoFragment.class), R.id.grid_images, 0));
        click(top(photo, SharePhotoFragment.class).getView().findViewById(R.id.btn_done));
        PhotoSendFragment editor = top(photo, PhotoSendFragment.class);
        editor.getView().findViewById(R.id.btn_send).performClick();
        assertNotNull("the send screen is shown", editor.sendOverlay);
        // Robolectric animates no window's root view (its parent is no View): the overlay's slide-in is skipped
        editor.sendOverlay.clearAnimation();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(editor.sendOverlay.findViewById(R.id.btn_photo_send));

        // Each pass idles 200 ms of looper time and sleeps 50 ms, for up to 15 s, until the
        // machine records an upload.
        long end = System.currentTimeMillis() + 15000;
        while (server.machine().uploads().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        List<Machine.Upload> uploads = server.machine().uploads();
        assertFalse("the machine got no photo; requests " + server.requests(), uploads.isEmpty());
        // The first upload carried exactly one file, named 0001.jpg, and it was not empty.
        assertEquals("[0001.jpg]", uploads.get(0).files.toString());
        assertTrue(uploads.get(0).bytes > 0);

        // the send history lists it; sending it again asks the machine to show it
        FragmentActivity history = Robolectric.buildActivity(PhotoHistoryActivity.class).setup().get();
        PhotoHistoryFragment sent = top(history, PhotoHistoryFragment.class);
        end = System.currentTimeMillis() + 5000;
        // The history adapter is filled asynchronously, so the test waits up to 5 s for its first
        // row.
        while (sent.adapter.getCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(1, sent.adapter.getCount());
        ListView rows = sent.getView().findViewById(R.id.list_main);
        // getView with a null convertView builds row 0, and its send button is clicked.
        click(sent.adapter.getView(0, null, rows).findViewById(R.id.btn_send));
        end = System.currentTimeMillis() + 15000;
        while (server.machine().uploads().size() < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        uploads = server.machine().uploads();
        assertEquals("a show request; requests " + server.requests(), 2, uploads.size());
        // The second upload is a command naming the file already sent, with mode 2, not a new
        // file.
        assertTrue(uploads.get(1).command, uploads.get(1).command.contains("\"mode\":2") && uploads.get(1).command.contains("0001.jpg"));
        // Every request the app made was handled by the server.
        assertTrue("unhandled " + server.unhandled(), server.unhandled().isEmpty());
    }

    /** An image share that holds no image (neither a stream nor a text) keeps nothing and asks nothing. */
    @Test
    public void imageShareWithoutAnImageKeepsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        FragmentActivity shared = Robolectric.buildActivity(jp.co.renbezo.spnavi.photosend.PhotoSendActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/png")).setup().get();
        ShadowLooper.idleMainLooper();
        // With neither a stream nor a text, the share folder is not even created, and no question
        // dialog is added.
        assertFalse(new File(context.getFilesDir(), "share_photo").exists());
        assertNull(shared.getSupportFragmentManager().findFragmentByTag("SimpleDialog"));
    }

    /** From the home's party menu: Photo opens the camera, Slideshow the folders; the photo sent is the picture, not black. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoTopOpensItsScreensAndThePictureIsSent() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        pair(server.machine());
        // Grants every permission the app's manifest requests, as read from its package info.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Registers that test's Pictures provider as the media store and adds its two gallery
        // photos, which All images lists below.
        Robolectric.setupContentProvider(J20ShareSummaryTest.Pictures.class, android.provider.MediaStore.AUTHORITY);
        J20ShareSummaryTest.galleryPhoto(RuntimeEnvironment.getApplication(), 1);
        J20ShareSummaryTest.galleryPhoto(RuntimeEnvironment.getApplication(), 2);
        // another app shared two pictures; the user answers Cancel: they wait in the slideshow's shared photos
        for (String id : new String[] {"2", "3"}) {
            Thread.sleep(5);
            FragmentActivity shared = Robolectric.buildActivity(jp.co.renbezo.spnavi.photosend.PhotoSendActivity.class,
                    new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, galleryPicture(context, id))).setup().get();
            ShadowLooper.idleMainLooper();
            AppDialogFragment ask = (AppDialogFragment) shared.getSupportFragmentManager().findFragmentByTag("SimpleDialog");
            ((ViewGroup) ask.getDialog().findViewById(R.id.layout_buttons)).getChildAt(0).performClick();
        }

        // home, party menu, Photo: the photo top
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        // The party tab is found by its view tag "Moriage" in the tab layout.
        home.tabLayout.findViewWithTag("Moriage").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(inTab(home, "Moriage", MoriageMenuFragment.class).getView().findViewById(R.id.btn_photo));
        PhotoTopFragment top = inTab(home, "Moriage", PhotoTopFragment.class);
        View photoTop = top.getView();
        // the default stamps download on the photo top: then the completion message, no error
        for (int i = 0; i < 100 && top.getChildFragmentManager().findFragmentByTag("Success") == null; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertNull("an error dialog shows", top.getChildFragmentManager().findFragmentByTag("RequestError"));
        AppDialogFragment done = (AppDialogFragment) top.getChildFragmentManager().findFragmentByTag("Success");
        assertNotNull("the download's completion message; requests " + server.requests(), done);
        click(((ViewGroup) done.getDialog().findViewById(R.id.layout_buttons)).getChildAt(0));
        AppStart.show(home, 151);
        // Earlier started activities are cleared, so each awaitStarted below returns the intent
        // from its own tap.
        Shadows.shadowOf(home).clearNextStartedActivities();
        photoTop.findViewById(R.id.btn_photo).performClick();
        Intent camera = Jobs.awaitStarted(home, 5);
        assertNotNull("Photo opens nothing", camera);
        // The camera intent carries KEY_LAUNCH_MODE 1 and the slideshow intent 2. The default of 0
        // would mean the extra is missing.
        assertEquals(1, camera.getIntExtra("KEY_LAUNCH_MODE", 0));
        photoTop.findViewById(R.id.btn_slideshow).performClick();
        Intent slideshow = Jobs.awaitStarted(home, 5);
        assertNotNull("Slideshow opens nothing", slideshow);
        assertEquals(2, slideshow.getIntExtra("KEY_LAUNCH_MODE", 0));

        FragmentActivity cameraScreen = Robolectric.buildActivity(jp.co.renbezo.spnavi.ui.activity.PhotoSendActivity.class, camera)
                .setup().visible().get();
        // The editor built from the camera intent reports screenMode 0.
        assertEquals("the camera", 0, top(cameraScreen, PhotoSendFragment.class).screenMode);
        AppStart.show(cameraScreen, 152);
        cameraScreen.finish();

        // the slideshow's folders: shared photos, both pictures, Done, Send, "Photo send"
        FragmentActivity photo = Robolectric.buildActivity(jp.co.renbezo.spnavi.ui.activity.PhotoSendActivity.class, slideshow)
                .setup().visible().get();
        AppStart.show(photo, 153);
        // All images: each of the two photos picked shows inside an orange frame, with its number
        click(row(top(photo, PhotoCategoryFragment.class), R.id.list_main, 3));
        GridView grid = top(photo, SlideshowPhotoSelectFragment.class).imageGrid;
        // The grid is filled by a loader, so the test waits until it has at least the two photos.
        for (int i = 0; i < 100 && grid.getCount() < 2; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("All images lacks the two photos", grid.getCount() >= 2);
        for (int i = 0; i < 2; i++) {
            // Picks the first two cells in order, passing each cell as the clicked view.
            grid.performItemClick(cell(grid, i), i, grid.getItemIdAtPosition(i));
        }
        for (int i = 0; i < 2; i++) {
            View cell = cell(grid, i);
            assertTrue("picked cell " + i + " has no orange frame", framed(photo, cell));
            // The number label comes from the cell's holder tag and must read 1 and 2, in pick
            // order.
            android.widget.TextView number = ((app.ui.PhotoSelectCellHolder) cell.getTag()).title;
            assertTrue("picked cell " + i + " shows no number", number.isShown() && number.getText().toString().equals(String.valueOf(i + 1)));
        }
        AppStart.show(photo, 158);
        // Back returns from All images to the folder list.
        photo.getOnBackPressedDispatcher().onBackPressed();
        click(row(top(photo, PhotoCategoryFragment.class), R.id.list_main, 1));
        // Both shared photos are picked, and Done passes them to the editor.
        click(row(top(photo, SharePhotoFragment.class), R.id.grid_images, 0));
        click(row(top(photo, SharePhotoFragment.class), R.id.grid_images, 1));
        AppStart.show(photo, 154);
        click(top(photo, SharePhotoFragment.class).getView().findViewById(R.id.btn_done));
        PhotoSendFragment editor = top(photo, PhotoSendFragment.class);
        AppStart.show(photo, 155);
        // the strip shows both pictures; only the one being edited is framed, and the frame follows a tap
        assertTrue("the first tile is not framed alone", framed(photo, editor.selectImageList, 0) && !framed(photo, editor.selectImageList, 1));
        // Tapping tile 1 must move the single frame to it.
        editor.selectImageList.performItemClick(editor.selectImageList.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("the tapped tile is not framed alone", framed(photo, editor.selectImageList, 1) && !framed(photo, editor.selectImageList, 0));
        editor.getView().findViewById(R.id.btn_check).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.getView().findViewById(R.id.btn_stamp).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppStart.show(photo, 157);
        editor.getView().findViewById(R.id.btn_send).performClick();
        editor.sendOverlay.clearAnimation();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(editor.sendOverlay.findViewById(R.id.btn_photo_send));
        long end = System.currentTimeMillis() + 15000;
        while (server.machine().uploads().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertFalse("the machine got no photo; requests " + server.requests(), server.machine().uploads().isEmpty());
        // the picture sent (its send-history thumbnail) shows the shared image at its centre
        // the app's photo store is made once, in the files folder of the install that first sends
        File[] sent = SpnaviApplication.repositories.getRepositoryBundle().thumbnailSpec.folder.listFiles();
        java.util.Arrays.sort(sent, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        Bitmap thumb = android.graphics.BitmapFactory.decodeFile(sent[0].getPath());
        // The centre pixel must be magenta-like: red and blue above 180, green below 90. A black
        // image fails all three.
        int centre = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
        assertTrue("the photo sent is not the picture: #" + Integer.toHexString(centre),
                Color.red(centre) > 180 && Color.blue(centre) > 180 && Color.green(centre) < 90);

        // the photo top's send history lists the send with its thumbnail and its button
        Shadows.shadowOf(home).clearNextStartedActivities();
        photoTop.findViewById(R.id.btn_history).performClick();
        Intent historyIntent = Jobs.awaitStarted(home, 5);
        assertEquals(PhotoHistoryActivity.class.getName(), historyIntent.getComponent().getClassName());
        FragmentActivity history = Robolectric.buildActivity(PhotoHistoryActivity.class, historyIntent).setup().visible().get();
        PhotoHistoryFragment list = top(history, PhotoHistoryFragment.class);
        end = System.currentTimeMillis() + 5000;
        while (list.adapter.getCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppStart.show(history, 156);
        // The first history row's image strip must have been laid out with a height and at least
        // one thumbnail.
        RecyclerView thumbnails = ((ListView) list.getView().findViewById(R.id.list_main)).getChildAt(0).findViewById(R.id.list_image);
        assertTrue("the send's thumbnails get no room", thumbnails.getHeight() > 0 && thumbnails.getChildCount() > 0);
    }

    /** Whether that strip tile, as the screen draws it, has an orange border; its picture shows in its middle. */
    private static boolean framed(Activity screen, ListView strip, int position) throws Exception {
        // position indexes the strip's attached children, and the tile checked is the first child
        // of that item view.
        return framed(screen, ((ViewGroup) strip.getChildAt(position)).getChildAt(0));
    }

    /** Whether that tile, as the screen draws it, has an orange border; its magenta picture shows in its middle. */
    private static boolean framed(Activity screen, View tile) throws Exception {
        View root = screen.getWindow().getDecorView();
        // A bitmap the size of the window, so window coordinates from getLocationInWindow index it
        // directly.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        int[] at = new int[2];
        int middle = 0;
        // The picture loads in the background: draw again until it shows, for up to 5 s.
        for (int tries = 0; tries < 50; tries++) {
            // The window is redrawn on each try, because the picture appears only after it loads.
            root.draw(new android.graphics.Canvas(shot));
            tile.getLocationInWindow(at);
            middle = shot.getPixel(at[0] + tile.getWidth() / 2, at[1] + tile.getHeight() / 2);
            // Same magenta test as for the sent thumbnail: red and blue above 180, green below 90.
            if (Color.red(middle) > 180 && Color.blue(middle) > 180 && Color.green(middle) < 90) {
                break;
            }
            // Each failed try idles 50 ms of looper time and sleeps 50 ms, so 50 tries give about
            // 5 s.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("a tile hides its picture: #" + Integer.toHexString(middle),
                Color.red(middle) > 180 && Color.blue(middle) > 180 && Color.green(middle) < 90);
        // The pixel one in from the tile's left edge, at mid-height, is where a border is drawn.
        int edge = shot.getPixel(at[0] + 1, at[1] + tile.getHeight() / 2);
        // Orange means red above 200, green between 100 and 190, and blue below 60. E.g.
        // (255,165,0) passes, while magenta (255,0,255) fails on green and blue.
        return Color.red(edge) > 200 && Color.green(edge) > 100 && Color.green(edge) < 190 && Color.blue(edge) < 60;
    }

    /** That grid's cell, scrolled into sight. */
    private static View cell(GridView grid, int position) {
        // setSelection scrolls the position into view, and the idle lets the grid lay its children
        // out again.
        grid.setSelection(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Grid children are indexed from the first visible position, so the position is shifted by
        // it.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** A magenta picture in another app's gallery, which that app can share. */
    private static Uri galleryPicture(Context context, String id) {
        // Each call builds a Gallery provider for the authority "gallery.example", so its uris
        // resolve to a type.
        Robolectric.buildContentProvider(Gallery.class).create("gallery.example");
        Uri image = Uri.parse("content://gallery.example/images/" + id);
        // A 64×48 bitmap filled with magenta, the colour the pixel checks look for.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Opening this uri through the resolver then yields the PNG bytes.
        Shadows.shadowOf(context.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        return image;
    }

    /** The screen pushed last in the home's tab of that tag, as the tab shows it. */
    static <T extends Fragment> T inTab(FragmentActivity home, String tab, Class<T> type) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        T found = null;
        // The last matching fragment in the tab's child manager wins, as the one pushed last.
        for (Fragment f : home.getSupportFragmentManager().findFragmentByTag(tab).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        assertNotNull(type.getSimpleName() + " is not shown in " + tab, found);
        return found;
    }

    /** The app holds the stand-in machine as paired (an X1, reached on its own API). */
    static void pair(Machine machine) {
        // The detail is built from the server's machine: its serial, its fqdn twice, its session
        // id and the first eight characters of openNo, marked Connected with AccountType VIP.
        SpnaviApplication.repositories.getAuthRepository().storeMachine(new MachineDetail("Z", machine.serial, machine.fqdn,
                machine.fqdn, machine.sessionId, null, machine.openNo.substring(0, 8), ConnectionState.Connected, false,
                AccountType.VIP, "1", new String[0], machine.commanderVersion));
        // The session is also flagged as paired, besides the stored machine.
        PairingManager.Session.setPaired(true);
    }

    static <T extends Fragment> T top(FragmentActivity activity, Class<T> type) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        T found = null;
        // As in inTab, the last matching fragment wins, here among the activity's own fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        assertNotNull(type.getSimpleName() + " is not shown", found);
        return found;
    }

    static View row(Fragment screen, int listId, int position) throws InterruptedException {
        RecyclerView list = screen.getView().findViewById(listId);
        RecyclerView.ViewHolder holder = null;
        // the rows come from loaders on other threads: wait for them
        for (int i = 0; i < 100 && holder == null; i++) {
            // The first pass looks without waiting, and later passes idle 200 ms of looper time
            // and sleep 50 ms.
            if (i > 0) {
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            // A RecyclerView binds holders only in layout, so the test lays it out at a fixed
            // 1080×1920 before and after scrolling, and the holder for the position can then be
            // found.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row " + position + " in " + screen.getClass().getSimpleName(), holder);
        return holder.itemView;
    }

    static void click(View view) {
        // One second of looper time runs the work the click posted, such as fragment transactions.
        view.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void stampSelectorTellsAnyListenerOnRelease() {
        RadialTextListView selector = new RadialTextListView(RuntimeEnvironment.getApplication(), null);
        selector.setItems(java.util.Arrays.asList("a", "b"));
        int[] told = {-1};
        selector.setOnItemChangeListener(position -> told[0] = position);
        // A press and release at (0,0) must tell the listener item 0.
        selector.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        selector.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("the listener is told the item on release", 0, told[0]);
    }

    /** The slideshow's shared photos (none yet, so with their help) are open when the phone is turned: the folders are made again, not stopped. */
    @Test
    public void sharedPhotosAreMadeAgainAfterARotation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        ActivityController<jp.co.renbezo.spnavi.ui.activity.PhotoSendActivity> photo = Robolectric.buildActivity(
                jp.co.renbezo.spnavi.ui.activity.PhotoSendActivity.class, new Intent().putExtra("KEY_LAUNCH_MODE", 2)).setup().visible();
        // Opens the shared photos, which are empty here, so the rotation happens on that screen.
        click(row(top(photo.get(), PhotoCategoryFragment.class), R.id.list_main, 1));
        top(photo.get(), SharePhotoFragment.class);
        photo.recreate();
        // After recreate, the folder list is shown again.
        top(photo.get(), PhotoCategoryFragment.class);
    }

    /** The stamp selector keeps its item inside its list: the editor with no stamp group yet asks for item 1 of the history alone. */
    @Test
    public void stampSelectorKeepsItsItemInsideItsList() {
        RadialTextListView selector = new RadialTextListView(RuntimeEnvironment.getApplication(), null);
        int[] told = {-1};
        selector.setOnItemChangeListener(position -> told[0] = position);
        selector.setItems(new String[] {"history"});
        // Asking for item 1 of a one-item list gives item 0, the last item, and the centre text
        // view at index 3 shows it.
        selector.setCurrentItem(1);
        assertEquals("the listener is told the last item", 0, told[0]);
        assertEquals("the centre shows the last item", "history", selector.textViews.get(3).getText().toString());
        selector.setItems(new String[] {"history", "a", "b"});
        selector.setCurrentItem(2);
        // Shrinking from three items with item 2 current moves the current item to 1, the new last
        // one.
        selector.setItems(new String[] {"history", "a"});
        assertEquals("a shorter array keeps the last item", 1, selector.getCurrentItem());
        selector.setItems(new String[] {"history", "a", "b"});
        selector.setCurrentItem(2);
        // The List overload of setItems must move the current item the same way as the array
        // overload.
        selector.setItems(java.util.Arrays.asList("history", "a"));
        assertEquals("a shorter list keeps the last item", 1, selector.getCurrentItem());
    }

    /** A send-multiple share without its stream list keeps nothing and closes the screen. */
    @Test
    public void multipleShareWithoutAListCloses() {
        FragmentActivity shared = Robolectric.buildActivity(jp.co.renbezo.spnavi.photosend.PhotoSendActivity.class,
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")).setup().get();
        assertTrue("the screen closes", shared.isFinishing());
        // The toast text is compared exactly as the app shows it.
        assertEquals("画像を共有してください。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
