/*
 * Checks that the ranking parser turns a JSON object with a contents_list into a ResultList of
 * RankingItem rows, and how it reads ranks and tie-up lists. A shared builder fills every song
 * field, so each test varies only the two ranks and the trailing tie-up text.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import app.api.RankingItem;
import app.api.ResultList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankingParserTest {

    /**
     * Ranks are always sent as JSON strings, and tieups is raw JSON placed just before the closing
     * brace, so passing an empty string leaves the entry with no tieup_list key at all.
     */
    private static String entry(String curr, String prev, String tieups) {
        return "{\"navi_grp_id\":\"g1\",\"slc\":\"100001\",\"song_name\":\"Song\",\"song_kana_search\":\"song\","
                + "\"song_kana_sort\":\"song\",\"artist_name\":\"Artist\",\"artist_kana_search\":\"a\","
                + "\"artist_kana_sort\":\"a\",\"curr_rank\":\"" + curr + "\",\"prev_rank\":\"" + prev + "\"" + tieups + "}";
    }

    @Test
    public void nonNumericRanksMeanNoRankAndTieupsAreKept() {
        // The first entry has current rank "1" and previous "-", the second an empty current rank
        // and previous "3"; each non-numeric rank comes back as -1, while numeric strings become
        // ints.
        String json = "{\"special_name\":\"Weekly\",\"contents_list\":["
                + entry("1", "-", ",\"tieup_list\":[{\"tieup_id\":\"t9\",\"tieup_name\":\"Drama\"}]") + ","
                + entry("", "3", ",\"tieup_list\":[]") + "]}";
        ResultList result = (ResultList) new RankingParser().transform(null, json);
        RankingItem first = (RankingItem) result.items.get(0);
        RankingItem second = (RankingItem) result.items.get(1);
        assertEquals(1, first.rank);
        assertEquals(-1, first.previousRank);
        assertEquals(1, first.tieups.size());
        assertEquals(-1, second.rank);
        assertEquals(3, second.previousRank);
        assertEquals(0, second.tieups.size());
    }

    @Test
    public void anEntryWithoutTieupListAbortsTheRanking() {
        String json = "{\"special_name\":\"Weekly\",\"contents_list\":[" + entry("1", "2", "") + "]}";
        // A single entry lacking tieup_list makes transform throw, rather than returning a ranking
        // with that entry left out.
        assertThrows(RuntimeException.class, () -> new RankingParser().transform(null, json));
    }
}
