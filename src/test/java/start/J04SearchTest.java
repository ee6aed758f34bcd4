package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        ListView list = null;
        for (int i = 0; i < 40 && (list == null || list.getAdapter() == null); i++) {
            Jobs.awaitStarted(home, 1);
            list = home.findViewById(R.id.list_main);
        }
        assertNotNull("no result list: " + server.requests(), list);
        ListAdapter adapter = list.getAdapter();
        assertNotNull("the result list got no songs: " + server.requests(), adapter);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Song) {
                titles.add(((Song) adapter.getItem(i)).songName);
            }
        }
        // popularity order: Summer Harbor Lights (95) before Harbor Tears (52)
        assertEquals("[Summer Harbor Lights, Harbor Tears]", titles.toString());
        StubServer.Request asked = server.requests("/Common/ContentsList").get(0);
        assertEquals("harbor", asked.params.get("word1"));
        assertTrue("suggestions were asked for", !server.requests("/api/suggest/word").isEmpty());
    }
}
