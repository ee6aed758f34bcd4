/*
 * Checks that LyricLinkParser maps lyric lines to the songs linked to them, keyed by the text of
 * the line. Input it cannot parse gives an empty map.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LyricLinkParserTest {

    /**
     * One song object in the server's form, reused in each link's song list.
     */
    private static final String SONG = "{\"naviGroupId\":7,\"selSongNo\":123456,\"songName\":\"Song\",\"songNameRuby\":\"song\","
            + "\"songNameRubySort\":\"song\",\"artistId\":3,\"groupArtistId\":3,\"artistSeq\":1,\"artistName\":\"Artist\","
            + "\"artistNameRuby\":\"artist\",\"artistNameRubySort\":\"artist\"}";

    @Test
    @SuppressWarnings("unchecked")
    public void linksEachOneBasedSeqToItsLyricAndSkipsOthers() {
        // seq is one-based into the lines passed to transform, so seq 2 picks "second line". seq 0
        // and seq 3 fall outside the two lines and are skipped.
        String json = "{\"lyricLinkResList\":[{\"seq\":2,\"selSongNoList\":[" + SONG + "]},"
                + "{\"seq\":0,\"selSongNoList\":[" + SONG + "]},{\"seq\":3,\"selSongNoList\":[]}]}";
        MapHolder holder = (MapHolder) new LyricLinkParser().transform(new String[] {"first line", "second line"}, json);
        assertEquals(1, holder.map.size());
        List<SongSearchItem> songs = (List<SongSearchItem>) holder.map.get("second line");
        assertEquals(1, songs.size());
        assertEquals(123456, songs.get(0).selSongNo);
        // Input that is not JSON gives an empty map instead of throwing.
        assertTrue(((MapHolder) new LyricLinkParser().transform(null, "not json")).map.isEmpty());
    }
}
