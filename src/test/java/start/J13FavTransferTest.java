/*
 * Robolectric tests run FavDataTransferActivity against StubServer. Backup stores its auth key in
 * SharedPreferences and on the server, and restoring with that key, after the favourite is
 * deleted, brings it back with its key. A malformed key opens no restore dialog; a well-formed one
 * with no backup shows an Error dialog and makes no file request. A third test checks that the
 * backup button on the favourite-songs screen starts the transfer activity. Each helper step idles
 * the paused main looper 200 ms and sleeps 50 ms, and waits poll for up to 15 s.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.database.DatedSong;
import app.database.FavoriteStore;
import app.database.SongRecord;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.FavDataTransferActivity;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J13: favourites backed up to the service under an auth key, and restored with that key. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J13FavTransferTest {

    @Test
    public void backupGetsAKeyAndRestoringWithItBringsTheFavouritesBack() throws Exception {
        // Resetting clears the server's stored backups and recorded requests, so the checks see
        // only this test.
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        FavoriteStore.saveSong(context, new SongRecord("104801", "Summer Harbor Lights", "SUMMER HARBOR LIGHTS",
                "SUMMER HARBOR LIGHTS", "Blue Lantern", "BLUE LANTERN", "BLUE LANTERN", 2, "1"), new Date(), "3001");

        // backup: "Back up", "Accept", OK in the confirmation
        FragmentActivity backup = Robolectric.buildActivity(FavDataTransferActivity.class).setup().get();
        click(backup, R.id.btn_backup);
        click(backup, R.id.btn_accept);
        // Button index 1 in the confirmation's layout_buttons is the confirming one, while the
        // Error dialog's single OK is at index 0.
        press(backup, "backup", 1);
        String key = null;
        // The backup's key is read from SharedPreferences on each pass, until one is stored or 15
        // s pass.
        for (long end = System.currentTimeMillis() + 15000; key == null && System.currentTimeMillis() < end; ) {
            idle();
            key = context.getSharedPreferences("KyoValues", 0).getString("FAVORITE_DATA_BACKUP_KEY", null);
        }
        assertNotNull("the backup got no key; requests " + server.requests(), key);
        assertTrue("the stand-in keeps the backup under the key", server.data().backups().containsKey(key));

        // the other phone: no favourites, restores with the key
        FavoriteStore.deleteSong(context, "104801");
        // Confirms the favourite is gone, so finding it later proves the restore brought it back.
        assertNull(favourite(context, "104801"));
        FragmentActivity restore = Robolectric.buildActivity(FavDataTransferActivity.class).setup().get();
        click(restore, R.id.btn_restore);
        ((EditText) restore.findViewById(R.id.edittext_favdata_auth_key)).setText(key);
        click(restore, R.id.btn_download);
        press(restore, "restore", 1);
        DatedSong song = null;
        for (long end = System.currentTimeMillis() + 15000; song == null && System.currentTimeMillis() < end; ) {
            idle();
            song = favourite(context, "104801");
        }
        assertNotNull("the favourite is restored; requests " + server.requests(), song);
        // Key 2 is the value the favourite was saved with, so the restore keeps the key as well as
        // the entry.
        assertEquals(2, song.key);
    }

    @Test
    public void aMalformedKeyIsRefusedAndAnUnknownOneRestoresNothing() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        FavoriteStore.saveSong(context, new SongRecord("104802", "Midnight Train Home", "MIDNIGHT TRAIN HOME",
                "MIDNIGHT TRAIN HOME", "Blue Lantern", "BLUE LANTERN", "BLUE LANTERN", 0, "1"), new Date(), "3001");
        FragmentActivity restore = Robolectric.buildActivity(FavDataTransferActivity.class).setup().get();
        click(restore, R.id.btn_restore);
        EditText key = restore.findViewById(R.id.edittext_favdata_auth_key);

        // Eight characters, but one is a hyphen, so this key fails the letters-and-digits rule and
        // no restore dialog opens.
        key.setText("1234-678");
        click(restore, R.id.btn_download);
        assertNull("a key of other than 8 letters and digits is not asked for", dialog(restore, "restore"));

        key.setText("00000000");
        click(restore, R.id.btn_download);
        press(restore, "restore", 1);
        for (long end = System.currentTimeMillis() + 15000; dialog(restore, "Error") == null
                && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertNotNull("the unknown key is reported; requests " + server.requests(), dialog(restore, "Error"));
        // No request to the favourite file path for this key is recorded, so the error comes
        // before any file download.
        assertTrue(server.requests("/api/favorite/file/00000000").isEmpty());
        // The favourite already stored is left as it was.
        assertNotNull("the favourites stay", favourite(context, "104802"));

        // OK on the error goes back to the key input
        press(restore, "Error", 0);
        idle();
        // The null check comes first, so a missing input fails the assertion rather than throwing.
        assertTrue("the key input shows again", restore.findViewById(R.id.edittext_favdata_auth_key) != null
                && restore.findViewById(R.id.edittext_favdata_auth_key).isShown());
    }

    /** On the search tab's favourite songs, the backup button at the bottom opens the transfer screen. */
    @Test
    public void theFavouritesBackupButtonOpensTheTransferScreen() throws Exception {
        StubServer.start().reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        Jobs.awaitStarted(home, 3);
        home.findViewById(R.id.btn_fav_song).performClick();
        Jobs.awaitStarted(home, 2);
        View backup = home.findViewById(R.id.btn_backup);
        // isShown and a non-zero height together mean the button is laid out and visible, not just
        // present.
        assertTrue("the backup button is shown", backup.isShown() && backup.getHeight() > 0);
        backup.performClick();
        // awaitStarted returns the Intent the activity started, whose component names the opened
        // screen.
        Intent started = Jobs.awaitStarted(home, 2);
        assertNotNull("the backup button opens nothing", started);
        assertEquals(FavDataTransferActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * A linear scan of the stored favourites by code, or null if absent.
     */
    private static DatedSong favourite(Context context, String slc) {
        for (DatedSong song : FavoriteStore.getFavoriteSongs(context)) {
            if (song.slc.equals(slc)) {
                return song;
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }

    /**
     * Idles before and after the click; the failure message names the view's resource entry.
     */
    private static void click(Activity activity, int id) throws InterruptedException {
        idle();
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), activity.findViewById(id));
        activity.findViewById(id).performClick();
        idle();
    }

    /** Presses the button of the given index in the dialog shown under the tag by a screen of the activity. */
    private static void press(FragmentActivity activity, String tag, int which) throws InterruptedException {
        idle();
        DialogFragment dialog = dialog(activity, tag);
        assertNotNull("no dialog " + tag, dialog);
        // Buttons are taken by index from the dialog's layout_buttons container.
        ViewGroup buttons = dialog.getDialog().findViewById(R.id.layout_buttons);
        buttons.getChildAt(which).performClick();
        idle();
    }

    /** The dialog a screen of the activity shows under the tag, or null. */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Looks under the tag in each top-level fragment's child manager only, and returns the
        // first DialogFragment found, or null, which lets tests check that no dialog is open.
        for (Fragment screen : activity.getSupportFragmentManager().getFragments()) {
            Fragment dialog = screen.getChildFragmentManager().findFragmentByTag(tag);
            if (dialog instanceof DialogFragment) {
                return (DialogFragment) dialog;
            }
        }
        return null;
    }
}
