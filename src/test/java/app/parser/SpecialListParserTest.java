/*
 * Checks the parser that reads all_songlist into a list of SpecialIndexEntry: how category ids
 * become entry types, how new_flg and an optional url are read, and that one bad item fails the
 * whole parse.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.api.SpecialIndexEntry;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpecialListParserTest {

    /**
     * urlField is raw JSON added at the end of the object, so an empty string means no url key;
     * every item gets sort 1 and a name built from its id.
     */
    private static String item(String id, String category, String newFlg, String urlField) {
        return "{\"special_id\":\"" + id + "\",\"special_name\":\"List " + id + "\",\"category_id\":\"" + category
                + "\",\"new_flg\":\"" + newFlg + "\",\"sort\":1" + urlField + "}";
    }

    @Test
    @SuppressWarnings("unchecked")
    public void remapsCategoriesAndMarksOnlyFlagOneAsNew() {
        // Category 1 becomes type 3, 3 becomes 1, and the unlisted 9 becomes 5; only the string
        // "1" in new_flg sets isNew, so "0" and "true" both read as not new, and an item with no
        // url gets an empty imageUrl rather than null.
        String json = "{\"all_songlist\":[" + item("a", "1", "1", ",\"url\":\"https://img.example/a.png\"") + ","
                + item("b", "3", "0", "") + "," + item("c", "9", "true", "") + "]}";
        List<SpecialIndexEntry> list = (List<SpecialIndexEntry>) new SpecialListParser().transform(null, json);
        assertEquals(3, list.size());
        assertEquals(3, list.get(0).type);
        assertEquals(1, list.get(1).type);
        assertEquals(5, list.get(2).type);
        assertEquals("https://img.example/a.png", list.get(0).imageUrl);
        assertEquals("", list.get(1).imageUrl);
        assertTrue(list.get(0).isNew);
        assertFalse(list.get(1).isNew);
        assertFalse(list.get(2).isNew);
    }

    @Test
    public void aMissingRequiredFieldFailsTheWholeList() {
        // The second item has only special_id and category_id, and its missing special_name,
        // new_flg and sort make transform throw for the list as a whole, not just drop that item.
        String json = "{\"all_songlist\":[" + item("a", "1", "1", "") + ",{\"special_id\":\"b\",\"category_id\":\"2\"}]}";
        assertThrows(RuntimeException.class, () -> new SpecialListParser().transform(null, json));
    }
}
