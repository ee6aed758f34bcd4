/*
 * Types words into the home's search box, presses Enter and reads the result list. Tests check the
 * names listed, in order, and the parameters of the catalogue requests the server recorded. The
 * private helper shown waits until the list's adapter has items and returns their names as a
 * bracketed string. Every action on the result screen (sort, category, refine, a picked
 * suggestion) is followed by it. The expected lists depend on the catalogue data the reset server
 * holds.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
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

/** J4: a word typed in the home search tab lists the catalogue's matching songs. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J04SearchTest {

    @Test
    public void wordSearchShowsCatalogueSongs() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Jobs.returningUser(RuntimeEnvironment.getApplication());
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        Jobs.awaitStarted(home, 3);
        EditText word = home.findViewById(R.id.edit_search_word);
        word.setText("harbor");
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // popularity order: Summer Harbor Lights (95) before Harbor Tears (52)
        assertEquals("[Summer Harbor Lights, Harbor Tears]", shown(home));
        // The first ContentsList request carries the typed word as word1.
        StubServer.Request asked = server.requests("/Common/ContentsList").get(0);
        assertEquals("harbor", asked.params.get("word1"));
        // the suggestions are asked on the Network thread, where the search itself goes ahead of them
        for (int i = 0; i < 100 && server.requests("/api/suggest/word").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue("suggestions were asked for", !server.requests("/api/suggest/word").isEmpty());
    }

    /** Sort, category and refine on the result screen: each asks the catalogue anew and lists its answer. */
    @Test
    public void sortCategoryAndRefineAskTheCatalogueAgain() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Jobs.returningUser(RuntimeEnvironment.getApplication());
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        Jobs.awaitStarted(home, 3);
        EditText word = home.findViewById(R.id.edit_search_word);
        word.setText("lantern");
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("[Summer Harbor Lights, Midnight Train Home]", shown(home));

        // btn_new asks the catalogue again newest first, so the same two songs swap places.
        home.findViewById(R.id.btn_new).performClick();
        assertEquals("newest first", "[Midnight Train Home, Summer Harbor Lights]", shown(home));

        // The artist category lists artists, whose names shown reads from artistName.
        home.findViewById(R.id.btn_artist).performClick();
        assertEquals("[Blue Lantern]", shown(home));

        home.findViewById(R.id.btn_all).performClick();
        // Its result is discarded: the call only waits for the all-category list to fill again
        // before refine is opened.
        shown(home);
        home.findViewById(R.id.btn_refine).performClick();
        ((android.widget.RadioButton) home.findViewById(R.id.radio_title)).setChecked(true);
        EditText refine = home.findViewById(R.id.editText_word);
        refine.setText("train");
        refine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("refined by title", "[Midnight Train Home]", shown(home));
        // The last ContentsList request is the refine. It carries two words, kindCnt 2, with
        // "train" as word2.
        StubServer.Request last = server.requests("/Common/ContentsList").get(server.requests("/Common/ContentsList").size() - 1);
        assertEquals("2", last.params.get("kindCnt"));
        assertEquals("train", last.params.get("word2"));
    }

    /** Typing shows the catalogue's suggestions in the room under the search box; a suggestion opens its results. */
    @Test
    public void typedWordShowsSuggestionsThatOpenTheirResults() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Jobs.returningUser(RuntimeEnvironment.getApplication());
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        Jobs.awaitStarted(home, 3);
        ((EditText) home.findViewById(R.id.edit_search_word)).setText("midn");
        ListView suggestions = home.findViewById(R.id.list_suggest_word);
        for (int i = 0; i < 100 && suggestions.getChildCount() == 0; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        android.view.View row = suggestions.getChildAt(0);
        assertTrue("suggestions shown while typing", suggestions.isShown() && row != null && row.getHeight() > 0);
        assertEquals("Midnight Train Home", ((android.widget.TextView) row).getText().toString());
        // Clicking the first suggestion runs its search. The results then hold only that song, and
        // the suggestion list is hidden.
        suggestions.performItemClick(row, 0, suggestions.getItemIdAtPosition(0));
        assertEquals("[Midnight Train Home]", shown(home));
        assertTrue("suggestions closed", !suggestions.isShown());
    }

    /** Runs the looper until the shown result list has rows; their names. */
    private static String shown(MainTabActivity home) throws Exception {
        List<String> names = new ArrayList<>();
        // Up to 20 rounds, each waiting through Jobs.awaitStarted with its returned intent
        // ignored. A missing list or adapter adds nothing and the loop goes on. Songs give
        // songName, artists artistName, anything else its string form. If the list never fills,
        // the result is "[]".
        for (int i = 0; i < 20 && names.isEmpty(); i++) {
            Jobs.awaitStarted(home, 1);
            ListView list = home.findViewById(R.id.list_main);
            ListAdapter a = list == null ? null : list.getAdapter();
            for (int j = 0; a != null && j < a.getCount(); j++) {
                Object o = a.getItem(j);
                names.add(o instanceof Song ? ((Song) o).songName : o instanceof model.Artist ? ((model.Artist) o).artistName : String.valueOf(o));
            }
        }
        return names.toString();
    }
}
