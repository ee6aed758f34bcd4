/*
 * Drives the home screen's browse buttons against the stub server and checks what the main list's
 * adapter holds: the ranking order after a reservation, a genre's songs, play history, the SX-mode
 * ranking, the names of recommended lists, the layout of ranking rows and the by-year arrows. Each
 * test resets the server and builds a fresh MainTabActivity through home(). It then clicks a
 * button and reads the list through rows(), which idles the paused main looper until the adapter
 * has items. Reservations are made directly on the server's machine before home() is called, so
 * the screen built next loads them. Tests that change shared singletons (the RoomManager mode,
 * ThumbnailRepository) restore them in finally blocks.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import app.api.ContentItem;
import app.api.RankingItem;
import app.api.PlayHistoryRow;
import app.api.ThumbnailRepository;
import app.api.AppMode;
import app.api.RoomManager;
import java.util.ArrayList;
import java.util.List;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import model.Song;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import stubs.server.StubServer;

/** J5: the lists of the search tab (ranking, genres, play history) show what the stand-in serves. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J05BrowseTest {

    @Test
    public void rankingShowsTheServedRanking() throws Exception {
        // start() followed by reset() gives each test the server's reset catalogue, queue and
        // history, so rankings and histories left by earlier tests in the same process don't carry
        // over.
        StubServer server = StubServer.start();
        server.reset();
        // one reservation lifts Cherry Rain (popularity 97) over Sakura Drift (99) in the stand-in's ranking
        server.machine().reserve(server.catalogue().find("104804"), "104804", null, null, "Guest", 0, "navi");
        // The reservation is placed before home() builds the activity, so the ranking it loads
        // already reflects it.
        MainTabActivity home = home();
        home.findViewById(R.id.btn_ranking).performClick();
        // rows() returns the adapter's items rather than views, so the checks below cover every
        // ranking entry, not only the rows scrolled into view.
        List<Object> rows = rows(home);
        // 30 is the full ranking length expected from the server; the SX test below expects the
        // same count.
        assertEquals(30, rows.size());
        RankingItem first = (RankingItem) rows.get(0);
        assertEquals("Cherry Rain", first.title);
        // Rank 1 with previousRank 2 records the swap the reservation caused: Cherry Rain moved up
        // from second place, and Sakura Drift is now second.
        assertEquals(1, first.rank);
        assertEquals(2, first.previousRank);
        assertEquals("Sakura Drift", ((RankingItem) rows.get(1)).title);
        // The request log shows which list the client asked for: the first logged
        // /api/special/list call must carry this special_id.
        assertEquals("RANK01", server.requests("/api/special/list").get(0).params.get("special_id"));
    }

    @Test
    public void genreLeafListsItsSongsAndHistoryListsReservations() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        MainTabActivity home = home();
        home.findViewById(R.id.btn_genre).performClick();
        List<Object> genres = rows(home);
        // -1 means not found. The loop keeps the last index named ROCK, and the assertTrue message
        // reports how many genres came back if none matched.
        int rock = -1;
        for (int i = 0; i < genres.size(); i++) {
            if ("ROCK".equals(((ContentItem) genres.get(i)).name)) {
                rock = i;
            }
        }
        assertTrue("the genre tree lists the catalogue's genres: " + genres.size(), rock >= 0);
        ListView list = home.findViewById(R.id.list_main);
        // performItemClick with a null view and id 0 is enough for the list's item listener, which
        // replaces the genres in the same ListView with that genre's songs.
        list.performItemClick(null, rock, 0);
        List<String> titles = new ArrayList<>();
        // Every row of the genre list is cast to Song. The titles are compared as one joined
        // string, so a mismatch shows the whole list in the server's order.
        for (Object o : rows(home)) {
            titles.add(((Song) o).songName);
        }
        assertEquals("[Iron Horizon, Static Heart, Thunder Road Fever, Lost Signal]", titles.toString());

        // The reservation is made after the genre check and followed by a freshly built home, so
        // the history screen loads after the reservation exists.
        server.machine().reserve(server.catalogue().find("104811"), "104811", null, null, "Guest", 0, "navi");
        home = home();
        home.findViewById(R.id.btn_all_history).performClick();
        List<Object> played = rows(home);
        assertEquals(1, played.size());
        // The history row's getLyrics value is expected to be the code of the song just reserved.
        assertEquals("104811", ((PlayHistoryRow) played.get(0)).getLyrics());
    }

    /** SX mode: Ranking lists the stand-in's ranking (its special index as the SX parser reads it). */
    @Test
    public void sxRankingShowsTheServedRanking() throws Exception {
        StubServer.start().reset();
        // RoomManager is reset before the mode is set, so no room left by another test shapes the
        // SX requests.
        RoomManager.instance.reset();
        // The mode lives on a process-wide singleton. The finally block sets Normal back even when
        // an assertion fails, because later tests assume Normal mode.
        RoomManager.instance.setMode(RuntimeEnvironment.getApplication(), AppMode.SX, true);
        try {
            MainTabActivity home = home();
            home.findViewById(R.id.btn_ranking).performClick();
            List<Object> rows = rows(home);
            assertEquals(30, rows.size());
            // No reservation is made in this test, so Sakura Drift keeps first place, unlike in
            // the first test.
            assertEquals("Sakura Drift", ((RankingItem) rows.get(0)).title);
        } finally {
            RoomManager.instance.setMode(RuntimeEnvironment.getApplication(), AppMode.Normal, true);
        }
    }

    /** Recommended: each served list shows its name, read from the row's <M> tag (no tags shown). */
    @Test
    public void recommendedListsShowTheirNames() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        MainTabActivity home = home();
        home.findViewById(R.id.btn_recommend).performClick();
        // rows() only waits for the adapter to fill. The extra awaitStarted gives the list a pass
        // to lay out its child views, which are read next.
        rows(home);
        Jobs.awaitStarted(home, 1);
        ListView list = home.findViewById(R.id.list_main);
        List<String> shown = new ArrayList<>();
        // Only laid-out children are read (getChildCount), so the check covers the titles actually
        // drawn, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView title = list.getChildAt(i).findViewById(R.id.text_title);
            shown.add(String.valueOf(title.getText()));
        }
        // "New songs" must be among the titles, and no title may contain '<', which would mean tag
        // markup leaked into the shown text. The message prints the whole list on failure.
        assertTrue(shown.toString(), shown.contains("New songs") && !shown.toString().contains("<"));
    }

    /** Ranking: each row shows its song's title, artist and rank image; the ranking has no year arrows. */
    @Test
    public void rankingRowsShowTitleArtistAndRank() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        try {
            // The finally block clears ThumbnailRepository even when rankingRowsShown throws.
            rankingRowsShown();
        } finally {
            // a new process starts with no served lists: later tests get the ranking of their own reservations
            ThumbnailRepository.instance.clear();
        }
    }

    private static void rankingRowsShown() throws Exception {
        MainTabActivity home = home();
        home.findViewById(R.id.btn_ranking).performClick();
        rows(home);
        Jobs.awaitStarted(home, 1);
        // The ranking screen must not have the year arrows at all: findViewById has to return
        // null, not a hidden view.
        assertNull(home.findViewById(R.id.btn_left));
        assertNull(home.findViewById(R.id.btn_right));
        ListView list = home.findViewById(R.id.list_main);
        // Checks positions 0 to 3. Positions 0–2 expect their rank image in image_num and position
        // 3 in image_num_right, so both rank layouts are exercised.
        for (int i = 0; i < 4; i++) {
            // A position past the last visible one has no child view. setSelection scrolls it in,
            // and the looper runs again so it is laid out before being read.
            if (i > list.getLastVisiblePosition()) {
                list.setSelection(i);
                Jobs.awaitStarted(home, 1);
            }
            // getChildAt takes an index among the visible children, so the adapter position is
            // shifted by the first visible position; for example, position 3 with first visible
            // position 1 is child 2.
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            RankingItem item = (RankingItem) list.getItemAtPosition(i);
            assertShown(row.findViewById(R.id.text_title), item.title);
            assertShown(row.findViewById(R.id.text_artist), item.artist);
            ImageView rank = row.findViewById(i < 3 ? R.id.image_num : R.id.image_num_right);
            // A rank image counts only when it is shown, has been measured with a non-zero width
            // and has a drawable set.
            assertTrue("rank image of row " + i, rank.isShown() && rank.getWidth() > 0 && rank.getDrawable() != null);
        }
    }

    /** By year: a year's ranking opens from the list of years, and its right arrow steps to the next year. */
    @Test
    public void yearRankingArrowStepsToTheNextYear() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        MainTabActivity home = home();
        home.findViewById(R.id.btn_year_ranking).performClick();
        // The year list is kept so the test can later confirm there is more than one year, which
        // is what makes the right arrow meaningful.
        List<Object> years = rows(home);
        ListView list = home.findViewById(R.id.list_main);
        // Position 0 is the first year in the list, expected to be 2010.
        list.performItemClick(null, 0, 0);
        rows(home);
        assertShown(home.findViewById(R.id.text_title), "2010");
        // On the first year the left arrow is INVISIBLE rather than GONE, so it keeps its place in
        // the title bar; the test checks that exact value.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_left).getVisibility());
        View right = home.findViewById(R.id.btn_right);
        assertTrue(years.size() > 1 && right.isShown());
        // Clicking right reloads the list in place. rows() waits for the new items before the
        // title and first song are checked for 2011.
        right.performClick();
        List<Object> songs = rows(home);
        assertShown(home.findViewById(R.id.text_title), "2011");
        assertEquals("Country Road Letter", ((RankingItem) songs.get(0)).title);
        assertTrue(home.findViewById(R.id.btn_left).isShown());
    }

    private static void assertShown(TextView view, String text) {
        // String.valueOf turns a null text into "null", so an empty view fails the comparison
        // instead of throwing.
        assertEquals(text, String.valueOf(view.getText()));
        // isShown needs the view and all of its ancestors to be visible, and a non-zero width and
        // height need a finished layout, so text in an unmeasured view fails.
        assertTrue(text + " is on screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    private static MainTabActivity home() throws Exception {
        // The user state is applied before the activity is built, so the home starts as it does
        // for a returning user.
        Jobs.returningUser(RuntimeEnvironment.getApplication());
        // setup() runs the create, start and resume steps, and visible() attaches the window so
        // views are measured, which assertShown and the width checks depend on.
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        Jobs.awaitStarted(home, 3);
        return home;
    }

    /** Runs the looper until the shown list has rows (or 15 s pass); its items. */
    private static List<Object> rows(MainTabActivity home) throws Exception {
        // Makes at most 15 passes of awaitStarted(home, 1) and stops at the first pass where the
        // adapter has items. If none appear, it returns an empty list and leaves the caller's
        // asserts to fail.
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < 15 && rows.isEmpty(); i++) {
            Jobs.awaitStarted(home, 1);
            ListView list = home.findViewById(R.id.list_main);
            // While a page loads, the list or its adapter may not exist yet; both cases count as
            // no rows for that pass.
            ListAdapter a = list == null ? null : list.getAdapter();
            for (int j = 0; a != null && j < a.getCount(); j++) {
                rows.add(a.getItem(j));
            }
        }
        return rows;
    }
}
