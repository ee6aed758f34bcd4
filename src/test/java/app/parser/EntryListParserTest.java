/*
 * Feeds reservation-queue JSON to EntryListParser and checks the SearchResultItem list it builds.
 * It covers the guest nickname, play times, the defaults for missing fields, and which answers
 * make it throw.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The machine's reservation queue (J11). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntryListParserTest {

    private static ReserveList<SearchResultItem> parse(String json) {
        // The first argument to transform is null here, and the cast expects a ReserveList back.
        return (ReserveList<SearchResultItem>) new EntryListParser().transform(null, json);
    }

    @Test
    public void queueEntriesShowGuestsAndDefaultMissingValues() {
        // The first entry has a nickname of "0" padded with spaces, which is shown as GUEST_ID,
        // and a play_time of "245", which is read as 245.
        ReserveList<SearchResultItem> queue = parse("{\"result\":0,\"tckt_id\":\"T1\",\"entry_num\":2,\"entry_list\":["
                + "{\"entryno\":\"1\",\"contno\":\"100001\",\"song_name\":\"Song\",\"artist_name\":\"Artist\","
                + "\"nickname\":\"0               \",\"navi_id\":\"n1\",\"play_time\":\"245\"},"
                + "{\"entryno\":\"2\",\"contno\":\"100002\",\"song_name\":null,\"nickname\":\"Mika\",\"navi_id\":\"n2\",\"play_time\":\"--\"}]}");
        assertEquals(2, queue.items.size());
        SearchResultItem guest = queue.items.get(0);
        assertEquals("GUEST_ID", guest.nickname);
        assertEquals(245, guest.playTime);
        SearchResultItem second = queue.items.get(1);
        // A null song_name and an absent artist_name both become "", and a play_time of "--"
        // becomes 0.
        assertEquals("", second.title);
        assertEquals("", second.artistName);
        assertEquals("Mika", second.nickname);
        assertEquals(0, second.playTime);
        // A null entry_list gives an empty list, not an error.
        assertEquals(0, parse("{\"result\":0,\"tckt_id\":\"T1\",\"entry_num\":0,\"entry_list\":null}").items.size());
    }

    @Test
    public void anAnswerWithoutTicketOrEntryNumberFails() {
        // An answer without tckt_id throws.
        assertThrows(RuntimeException.class, () -> parse("{\"result\":0,\"entry_num\":0}"));
        // Here the ticket and count are present, but the entry lacks song_name, nickname and
        // play_time, and parsing still throws.
        assertThrows(RuntimeException.class, () -> parse("{\"result\":0,\"tckt_id\":\"T1\",\"entry_num\":1,"
                + "\"entry_list\":[{\"entryno\":\"1\",\"contno\":\"100001\",\"navi_id\":\"n1\"}]}"));
    }
}
