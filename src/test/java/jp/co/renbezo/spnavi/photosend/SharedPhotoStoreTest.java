/*
 * Calls PhotoSendActivity's companion helpers with a built but unstarted activity and checks the
 * files left in share_photo under its files directory. One test shares a file from outside the app
 * and one whose path resolves into the app's own data; the other fills the folder with 102 files
 * of stepped ages and trims it.
 */
package jp.co.renbezo.spnavi.photosend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Images shared into the app (J15): which files are taken, how they are named, and the newest-100 limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPhotoStoreTest {

    /**
     * A folder outside the app's files directory, created and removed around each test, which
     * supplies the outside file.
     */
    @Rule
    public TemporaryFolder elsewhere = new TemporaryFolder();

    /**
     * get() on the controller only constructs the activity, with no lifecycle calls; its files
     * directory is all the helpers need.
     */
    private final PhotoSendActivity activity = Robolectric.buildActivity(PhotoSendActivity.class).get();
    /**
     * The folder the helpers write to and trim; it may not exist before a test, so it is listed
     * only after a save or mkdirs.
     */
    private final File store = new File(activity.getFilesDir(), "share_photo");

    @Test
    public void aSharedFileIsCopiedUnlessItLiesInTheAppsOwnData() throws Exception {
        // The bytes need not form a real image; the saved file's extension follows the MIME type
        // passed in, here image/png.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G'};
        File outside = elsewhere.newFile("shared.bin");
        Files.write(outside.toPath(), image);
        PhotoSendActivity.Companion.saveSharedImage(activity, Uri.fromFile(outside), "image/png");
        File[] saved = store.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertArrayEquals(image, Files.readAllBytes(saved[0].toPath()));

        File own = new File(activity.getFilesDir(), "private.bin");
        Files.write(own.toPath(), image);
        // The path goes into share_photo and back up to private.bin in the files directory, so
        // although image/jpeg is given, nothing is copied and the store still holds one file.
        PhotoSendActivity.Companion.saveSharedImage(activity, Uri.fromFile(new File(store, "../private.bin")), "image/jpeg");
        assertEquals(1, store.listFiles().length);
    }

    @Test
    public void onlyTheNewestHundredSharedPhotosAreKept() throws Exception {
        store.mkdirs();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 102; i++) {
            File f = new File(store, "p" + i + ".jpg");
            new FileOutputStream(f).close();
            // File i is i minutes older than p0, so p0 is the newest and p100 and p101 are the two
            // oldest.
            f.setLastModified(now - i * 60_000L);
        }
        // Trimming keeps the 100 newest by modification time, so p0 through p99 remain and the two
        // oldest are deleted.
        PhotoSendActivity.Companion.trimSharedPhotos(activity);
        assertEquals(100, store.listFiles().length);
        assertTrue(new File(store, "p99.jpg").exists());
        assertFalse(new File(store, "p100.jpg").exists());
        assertFalse(new File(store, "p101.jpg").exists());
    }
}
