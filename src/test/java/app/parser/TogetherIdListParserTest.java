/*
 * Checks the parser for together_id_list, whose dates come as fourteen digits from year down to
 * second: valid entries become TogetherIdList ids, an unreadable date drops only its own entry,
 * and a missing song_num fails the whole parse.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import app.api.TogetherIdList;
import java.text.SimpleDateFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TogetherIdListParserTest {

    @Test
    public void anUnparsableDateSkipsOnlyThatEntry() throws Exception {
        String json = "{\"together_id_list\":["
                + "{\"together_id\":\"T1\",\"start_date\":\"20240102030405\",\"end_date\":\"20240102050000\",\"song_num\":4},"
                + "{\"together_id\":\"T2\",\"start_date\":\"yesterday\",\"end_date\":\"20240102050000\",\"song_num\":2}]}";
        TogetherIdList list = (TogetherIdList) new TogetherIdListParser().transform(null, json);
        assertEquals(1, list.ids.size());
        assertEquals("T1", list.ids.get(0).togetherId);
        // The expected Date is built with SimpleDateFormat in the default time zone, so the
        // parser's reading of the digit stamp must agree with that zone for the assertion to hold.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 03:04:05"), list.ids.get(0).startDate);
        assertEquals(4, list.ids.get(0).songNum);
    }

    @Test
    public void aMissingSongCountFailsTheParse() {
        String json = "{\"together_id_list\":[{\"together_id\":\"T1\",\"start_date\":\"20240102030405\",\"end_date\":\"20240102050000\"}]}";
        // Unlike a bad date, an absent song_num is not skipped per entry; it makes transform
        // throw.
        assertThrows(RuntimeException.class, () -> new TogetherIdListParser().transform(null, json));
    }
}
