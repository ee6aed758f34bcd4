/*
 * Exercises FavoriteStore against a fresh database in each test: folders and their song lists,
 * saved favourites, the reservation history, and the kana search and section keys. Each test nulls
 * the FavoriteDbHelper singleton first, so a new helper is built, and closes and nulls it
 * afterwards. Folder contents are read back through getFolders and matched by folder id.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import app.api.IdLabel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoriteStoreTest {

    private Context context;

    @Before
    public void freshDatabase() {
        FavoriteDbHelper.instance = null;
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeDatabase() {
        if (FavoriteDbHelper.instance != null) {
            FavoriteDbHelper.instance.close();
            FavoriteDbHelper.instance = null;
        }
    }

    /**
     * Every field except the code and the song name is fixed, so the tests can check that the
     * artist data comes back.
     */
    private static SongRecord song(String slc, String name) {
        return new SongRecord(slc, name, "kana", "kana", "Artist", "artist", "artist", 2, "0");
    }

    /**
     * Returns null when no folder has the id, which differs from the empty list of an existing
     * folder with no songs.
     */
    private static List<String> songsOf(Context context, long folderId) {
        for (SongGroup group : FavoriteStore.getFolders(context)) {
            if (group.id == folderId) {
                return group.songs;
            }
        }
        return null;
    }

    @Test
    public void atMostAHundredFoldersAndEachListsItsOwnSongs() {
        long first = FavoriteStore.insertFolder(context, "Folder 0");
        for (int i = 1; i < 100; i++) {
            assertNotEquals(-1L, FavoriteStore.insertFolder(context, "Folder " + i));
        }
        // The hundred-and-first folder is refused with -1 rather than an exception.
        assertEquals(-1L, FavoriteStore.insertFolder(context, "Folder 100"));
        assertEquals(100, FavoriteStore.getFolders(context).size());
        FavoriteStore.insertSongInFolder(first, context, "100001");
        FavoriteStore.insertSongInFolder(first, context, "100002");
        assertEquals(Arrays.asList("100001", "100002"), songsOf(context, first));
        // Relies on the second folder getting the id one above the first.
        assertEquals(Collections.emptyList(), songsOf(context, first + 1));
        assertEquals("Folder 0", FavoriteStore.getFolderName(context, first));
    }

    @Test
    public void aFolderHoldsAtMostAHundredSongs() {
        long folder = FavoriteStore.insertFolder(context, "Mine");
        for (int i = 0; i < 101; i++) {
            // Only the first 100 of these 101 inserts are kept.
            FavoriteStore.insertSongInFolder(folder, context, String.valueOf(200000 + i));
        }
        assertEquals(100, songsOf(context, folder).size());
        ArrayList<String> tooMany = new ArrayList<>();
        for (int i = 0; i < 101; i++) {
            tooMany.add(String.valueOf(300000 + i));
        }
        // A replacement list of 101 songs is refused as a whole: the folder still starts with
        // 200000.
        FavoriteStore.replaceSongsInFolder(context, folder, tooMany);
        assertEquals("200000", songsOf(context, folder).get(0));
        // A shorter replacement is kept in the order given, not sorted: 300001 stays before
        // 300000.
        FavoriteStore.replaceSongsInFolder(context, folder, new ArrayList<>(Arrays.asList("300001", "300000")));
        assertEquals(Arrays.asList("300001", "300000"), songsOf(context, folder));
    }

    @Test
    public void savingAgainUpdatesTheSongAndDeletingClearsItFromFolders() {
        assertTrue(FavoriteStore.saveSong(context, song("100001", "Old name"), new Date(1000L), "7"));
        // Saving the same code again replaces the name but keeps the first date, 1000 ms.
        assertTrue(FavoriteStore.saveSong(context, song("100001", "New name"), new Date(2000L), "7"));
        ArrayList<DatedSong> favourites = FavoriteStore.getFavoriteSongs(context);
        assertEquals(1, favourites.size());
        assertEquals("New name", favourites.get(0).songName);
        assertEquals("Artist", favourites.get(0).artistName);
        assertEquals(1000L, favourites.get(0).date.getTime());
        long folder = FavoriteStore.insertFolder(context, "Mine");
        FavoriteStore.insertSongInFolder(folder, context, "100001");
        // The folder holds song codes, so the updated name shows here as well.
        assertEquals("New name", FavoriteStore.getSongsInFolder(context, folder).get(0).songName);
        assertTrue(FavoriteStore.deleteSong(context, "100001"));
        assertEquals(0, FavoriteStore.getFavoriteSongs(context).size());
        // Deleting the favourite also removes it from the folder.
        assertEquals(Collections.emptyList(), songsOf(context, folder));
    }

    @Test
    public void reserveHistoryKeepsTheLatest999() {
        // The dates rise by one millisecond per entry, which makes 400000 the oldest of the 1000
        // and the one dropped to keep 999.
        for (int i = 0; i < 1000; i++) {
            assertTrue(FavoriteStore.addReserveHistoryAt(context, song(String.valueOf(400000 + i), "Song " + i),
                    new Date(1_000_000L + i)));
        }
        ArrayList<ReserveHistorySong> history = FavoriteStore.getReserveHistory(context);
        assertEquals(999, history.size());
        for (ReserveHistorySong entry : history) {
            assertNotEquals("400000", entry.slc);
        }
        assertEquals("Artist", history.get(0).artistName);
    }

    @Test
    public void searchKeysFoldKanaWidthAndCaseIntoClasses() {
        // Each character becomes a class digit plus a base character. が, ガ and half-width ｶ all
        // give 0カ; full-width Ａ and lowercase b give 3A and 3B; full-width ９ gives 69; and - stays
        // as it is.
        assertEquals("0カ0カ0カ3A3B699-", FavoriteStore.toSearchKey("がガｶＡb９-"));
        IdLabel section = FavoriteStore.toSectionKey("ぱん");
        // ぱ folds to the plain ハ with class 0, and half-width ｚ gives class 3 with Z.
        assertEquals(0, section.code);
        assertEquals("ハ", section.label);
        assertEquals("3Z", FavoriteStore.toSectionKey("ｚ").code + FavoriteStore.toSectionKey("ｚ").label);
        IdLabel parsed = FavoriteStore.parseSectionKey("67");
        assertEquals(6, parsed.code);
        assertEquals("7", parsed.label);
        // "67" splits into code 6 and label 7, while empty or non-digit input falls back to code
        // 9.
        assertEquals(9, FavoriteStore.parseSectionKey("").code);
        assertEquals(9, FavoriteStore.parseSectionKey("x").code);
    }
}
