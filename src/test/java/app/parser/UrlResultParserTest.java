/*
 * Checks the parser that turns a reply with result and url into a CodeMessage, whose code is
 * derived from the result string and whose message holds the url only on success.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlResultParserTest {

    private static CodeMessage parse(String json) {
        return (CodeMessage) new UrlResultParser().transform(null, json);
    }

    @Test
    public void shiftsServerCodesAndReadsTheUrlOnlyOnSuccess() {
        // Result "0" gives code 1 with the url as message; "3" gives 4 and ignores the url it was
        // sent; "7" and the non-number "busy" both end at 5.
        CodeMessage ok = parse("{\"result\":\"0\",\"url\":\"https://x.example/a\"}");
        assertEquals(1, ok.code);
        assertEquals("https://x.example/a", ok.message);
        CodeMessage three = parse("{\"result\":\"3\",\"url\":\"https://x.example/ignored\"}");
        assertEquals(4, three.code);
        assertNull(three.message);
        assertEquals(5, parse("{\"result\":\"7\"}").code);
        assertEquals(5, parse("{\"result\":\"busy\"}").code);
    }

    @Test
    public void successWithoutUrlOrBadJsonFailsTheParse() {
        // A success result with no url throws, and so does a body that is not JSON at all.
        assertThrows(RuntimeException.class, () -> parse("{\"result\":\"0\"}"));
        assertThrows(RuntimeException.class, () -> parse("<html>502</html>"));
    }
}
