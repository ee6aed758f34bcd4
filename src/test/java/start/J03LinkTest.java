/*
 * Opens deep links by building InteractionActivity with an ACTION_VIEW intent, then checks what it
 * starts or whether it finishes. A webinfo link to the operator's host starts the separate web
 * screen with its url, and that screen's layout is then measured. A webinfo link to another host,
 * a campaign link with no code and a song link with a non-numeric key each end without the linked
 * screen. Every test seeds a returning user first, so the start's gates are already passed when a
 * link arrives.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.InteractionActivity;
import jp.co.renbezo.spnavi.ui.activity.SeparateWebActivity;
import jp.co.renbezo.spnavi.ui.activity.SplashScreenActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import stubs.server.StubServer;

/** J3: a link xgi-js-spnavi://...?view=... opens its screen, once the start's gates are passed. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J03LinkTest {

    @Test
    public void webInfoLinkOpensOnlyTheOperatorsPages() throws Exception {
        StubServer.start();
        Jobs.returningUser(RuntimeEnvironment.getApplication());

        String news = "https://news.karaoke.example/info/1";
        // The url is encoded into the query so its slashes and colons arrive as one url parameter.
        // The started intent must then carry it back unchanged under KEY_URL.
        Activity link = open("xgi-js-spnavi://navigation?view=webinfo&url=" + Uri.encode(news));
        Intent next = Jobs.awaitStarted(link, 15);
        assertNotNull("the link opened nothing", next);
        assertEquals(SeparateWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(news, next.getStringExtra("KEY_URL"));
        // the page has the room, its buttons sit in the bar at the bottom
        Activity page = Robolectric.buildActivity(SeparateWebActivity.class, next).setup().visible().get();
        Jobs.awaitStarted(page, 1);
        AppStart.show(page, 31);
        View web = page.findViewById(R.id.mainView);
        View bar = page.findViewById(R.id.layout_bottom);
        // (the host's WebView keeps no frame: its measured height is the room it was given)
        assertTrue(web.getMeasuredHeight() > 2 * page.findViewById(android.R.id.content).getHeight() / 3);
        assertEquals(web.getMeasuredHeight(), bar.getTop());
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());
        // Each of the four buttons must be shown, be a direct child of the bar and be laid out
        // with some height.
        for (int id : new int[] {R.id.btn_home, R.id.btn_left, R.id.btn_reload, R.id.btn_right}) {
            View button = page.findViewById(id);
            assertTrue(button.isShown() && button.getParent() == bar && button.getHeight() > 0);
        }
        assertEquals(View.GONE, page.findViewById(R.id.fab_download).getVisibility());

        // Only the host differs from the first link, yet this link screen finishes with nothing
        // started.
        Activity other = open("xgi-js-spnavi://navigation?view=webinfo&url=" + Uri.encode("https://karaoke.example.org/x"));
        assertTrue("a page of another host closes the link screen", Jobs.awaitFinished(other, 15));
        assertNull(Shadows.shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void campaignLinkWithoutCodeAndSongLinkWithAWrongKeyCloseTheLinkScreen() throws Exception {
        StubServer.start();
        Jobs.returningUser(RuntimeEnvironment.getApplication());

        // With a type but no code, the campaign link hands over to the splash and finishes itself.
        Activity campaign = open("xgi-js-spnavi://campaign?type=qr");
        Intent next = Jobs.awaitStarted(campaign, 15);
        assertNotNull("the link opened nothing", next);
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(campaign.isFinishing());

        Activity song = open("xgi-js-spnavi://navigation?view=songDetails&slc=100001&key=high");
        assertTrue("a song link with a key that is no number closes the link screen", Jobs.awaitFinished(song, 15));
        assertNull(Shadows.shadowOf(song).getNextStartedActivity());
    }

    /**
     * Runs the link screen's full setup with the uri as the view intent's data, so the link is
     * read on creation.
     */
    private static Activity open(String uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return Robolectric.buildActivity(InteractionActivity.class, view).setup().get();
    }
}
