package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import jp.co.renbezo.spnavi.ui.activity.InteractionActivity;
import jp.co.renbezo.spnavi.ui.activity.SeparateWebActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import stubs.server.StubServer;

/** J3: a link xgi-js-spnavi://...?view=... opens its screen, once the start's gates are passed. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J03LinkTest {

    @Test
    public void webInfoLinkOpensOnlyTheOperatorsPages() throws Exception {
        StubServer.start();
        Jobs.returningUser(RuntimeEnvironment.getApplication());

        String news = "https://news.karaoke.example/info/1";
        Activity link = open("xgi-js-spnavi://navigation?view=webinfo&url=" + Uri.encode(news));
        Intent next = Jobs.awaitStarted(link, 15);
        assertNotNull("the link opened nothing", next);
        assertEquals(SeparateWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(news, next.getStringExtra("KEY_URL"));

        Activity other = open("xgi-js-spnavi://navigation?view=webinfo&url=" + Uri.encode("https://karaoke.example.org/x"));
        assertTrue("a page of another host closes the link screen", Jobs.awaitFinished(other, 15));
        assertNull(Shadows.shadowOf(other).getNextStartedActivity());
    }

    private static Activity open(String uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return Robolectric.buildActivity(InteractionActivity.class, view).setup().get();
    }
}
