/*
 * Runs campaigns end to end against the stub server. A QR deep link is handled by
 * InteractionActivity, which starts CampaignInteractionActivity, and that screen must finish once
 * the campaign is unlocked. MailBoxActivity's campaign tab then lists the campaign, and the
 * CampaignActivity started from the list enters it or draws a lottery prize. Background work is
 * waited out by polling: the paused main looper is idled in 200 ms steps with short sleeps until a
 * server-side or fragment condition holds or a time limit passes. shows and openUnlocked are
 * static, so the push test reuses the same unlock-and-open path.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import app.campaign.Campaign;
import app.ui.CampaignTopFragment;
import app.ui.MailboxFragment;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.CampaignActivity;
import jp.co.renbezo.spnavi.ui.activity.CampaignInteractionActivity;
import jp.co.renbezo.spnavi.ui.activity.InteractionActivity;
import jp.co.renbezo.spnavi.ui.activity.MailBoxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J18: a campaign's QR link unlocks it, the mailbox lists it, and its entry reaches the campaign server. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J18CampaignTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unlockedCampaignIsListedAndEntered() throws Exception {
        // The shared server is started and reset and a returning user is set before any activity
        // is built, so every screen below sees the same initial server state.
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);

        // the poster's QR code is a link: the campaign it names is unlocked
        Activity link = Robolectric.buildActivity(InteractionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xgi-js-spnavi://campaign?type=qr&code=SPRING-POSTER"))).setup().get();
        // The link is handled in two steps. The first screen must start another within 15,
        // otherwise next is null and the assertion reports that nothing opened.
        Intent next = Jobs.awaitStarted(link, 15);
        assertNotNull("the link opened nothing", next);
        assertEquals(CampaignInteractionActivity.class.getName(), next.getComponent().getClassName());
        Activity unlock = Robolectric.buildActivity(CampaignInteractionActivity.class, next).setup().get();
        // The unlock screen must finish on its own. The server's request list is put in the
        // message so that a failure shows which calls were made.
        assertTrue("the unlock screen did not end; requests " + server.requests(), Jobs.awaitFinished(unlock, 15));

        // the mailbox's campaign tab lists it (the other campaign stays locked)
        FragmentActivity mailbox = Robolectric.buildActivity(MailBoxActivity.class,
                new Intent(context, MailBoxActivity.class).putExtra("INTENT_KEY_KIND", 0)).setup().get();
        MailboxFragment box = J15PhotoSendTest.top(mailbox, MailboxFragment.class);
        List<String> names = new ArrayList<>();
        // Only SPRING-POSTER was unlocked, so the adapter must hold exactly one campaign, with
        // that name. Any other campaign on the server must stay out of the list.
        for (int i = 0; i < box.campaignAdapter.getCount(); i++) {
            names.add(((Campaign) box.campaignAdapter.getItem(i)).name);
        }
        assertEquals(Arrays.asList("Spring Song Gift"), names);

        // opened from the list, its entry button enters it on the campaign server
        ListView list = box.getView().findViewById(R.id.list_campaign);
        // performItemClick needs a row view, so one is built from the adapter with no convertView.
        // The listener receives position 0 and id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // getNextStartedActivity pops the intent the mailbox started, and the test builds
        // CampaignActivity from it itself.
        Intent open = Shadows.shadowOf(mailbox).getNextStartedActivity();
        assertEquals(CampaignActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity campaign = Robolectric.buildActivity(CampaignActivity.class, open).setup().get();
        CampaignTopFragment top = J15PhotoSendTest.top(campaign, CampaignTopFragment.class);
        AppStart.show(campaign, 180);
        top.getView().findViewById(R.id.btn_entry).performClick();
        // The loop ends at the first recorded entry or after 15 seconds of wall time, whichever
        // comes first.
        long end = System.currentTimeMillis() + 15000;
        while (server.data().campaignEntries().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        List<Map<String, String>> entries = server.data().campaignEntries();
        assertEquals("entries; requests " + server.requests(), 1, entries.size());
        // The entry must name CP2001, the campaign unlocked by SPRING-POSTER on the stub server,
        // and carry giftRequest1 set to 1.
        assertEquals("CP2001", entries.get(0).get("campaignId"));
        assertEquals("1", entries.get(0).get("giftRequest1"));

        // the screens as shown: the mailbox, then the entered screen, which says what its date is
        AppStart.show(mailbox, 181);
        box.getView().findViewById(R.id.btn_notice).performClick();
        // The notice layout must already be visible right after the click, before any idling. Its
        // contents load only once the looper is idled.
        assertEquals(android.view.View.VISIBLE, box.getView().findViewById(R.id.layout_notice).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppStart.show(mailbox, 186);
        // the app reads the reply on its own thread, then shows the entered screen
        for (int i = 0; i < 100 && !shows(campaign, app.ui.CampaignEnteredFragment.class); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        app.ui.CampaignEnteredFragment entered = J15PhotoSendTest.top(campaign, app.ui.CampaignEnteredFragment.class);
        AppStart.show(campaign, 182);
        String message = ((android.widget.TextView) entered.getView().findViewById(R.id.text_campaign_message)).getText().toString();
        // The regex accepts any text around the sentence but requires its date as four digits, two
        // digits and two digits separated by slashes.
        assertTrue(message, message.matches(".*Entries close on \\d{4}/\\d{2}/\\d{2}\\..*"));
    }

    @Test
    public void wonLotteryPrizesAddressFormOpens() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        FragmentActivity campaign = openUnlocked(context, "MIC-CARD", "Mic Lottery");

        // the draw wins the one microphone in stock: the win screen offers its address form
        J15PhotoSendTest.top(campaign, CampaignTopFragment.class).getView().findViewById(R.id.btn_entry).performClick();
        app.ui.CampaignLotteryWinFragment win = null;
        // win is reassigned from every fragment in each round. A round without a win fragment
        // keeps the previous value, and the loop stops as soon as one is found or 15 seconds pass.
        for (long end = System.currentTimeMillis() + 15000; win == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            for (androidx.fragment.app.Fragment f : campaign.getSupportFragmentManager().getFragments()) {
                win = f instanceof app.ui.CampaignLotteryWinFragment ? (app.ui.CampaignLotteryWinFragment) f : win;
            }
        }
        assertNotNull("no win screen; requests " + server.requests(), win);
        // prizeListLayout must hold at least one child view, one for the prize that was won.
        assertTrue("the prize won is not listed", win.prizeListLayout.getChildCount() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.view.View form = win.getView().findViewById(R.id.btn_prize);
        // The prize period text is used as the failure message, so a disabled form button reports
        // the period the app showed.
        assertTrue(((android.widget.TextView) win.getView().findViewById(R.id.text_prize_period)).getText().toString(), form.isEnabled());
        // The image loads off the main thread, so the loop waits until a prize image request is
        // recorded with a status other than 0, or until 5 seconds pass.
        for (long end = System.currentTimeMillis() + 5000; (server.requests("/prize.png").isEmpty()
                || server.requests("/prize.png").get(0).status == 0) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals("the prize image loads", 200, server.requests("/CP2002/prize.png").get(0).status);

        form.performClick();
        app.ui.WebViewFragment page = J15PhotoSendTest.top(campaign, app.ui.WebViewFragment.class);
        String url = page.getArguments().getString("KEY_URL");
        // The address form URL must start with the campaign's address path, the device uuid from
        // getOrCreateUuid and a win value beginning with W. The rest of the win value is not
        // checked.
        assertTrue(url, url.startsWith("https://www.karaoke.example/campaign/CP2002/address?uuid="
                + app.media2.AndroidUtil.getOrCreateUuid(context) + "&win=W"));
    }

    /** A campaign that is not (or no longer) listed, e.g. from an old notice: its screen closes without failing. */
    @Test
    public void unlistedCampaignClosesItsScreen() throws Exception {
        StubServer.start().reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        // CP9999 is not among the server's campaigns, so the activity is built directly from an
        // intent carrying CAMPAIGN_ID instead of through the mailbox.
        FragmentActivity campaign = Robolectric.buildActivity(CampaignActivity.class,
                new Intent(context, CampaignActivity.class).putExtra("CAMPAIGN_ID", "CP9999")).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The screen must be finishing after a second of looper time instead of staying open on an
        // unknown id.
        assertTrue("the screen stays open", campaign.isFinishing());
        assertTrue("no campaign screen was built", shows(campaign, CampaignTopFragment.class));
    }

    /** Whether a screen of that type is among the activity's. */
    static boolean shows(FragmentActivity activity, Class<?> type) {
        // Every fragment the support FragmentManager holds is checked, not only the top one. An
        // activity with no fragments gives false.
        return activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance);
    }

    /** Unlocks a campaign by its QR link and opens it from the mailbox's campaign tab. */
    static FragmentActivity openUnlocked(Context context, String code, String name) throws Exception {
        Activity link = Robolectric.buildActivity(InteractionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xgi-js-spnavi://campaign?type=qr&code=" + code))).setup().get();
        // awaitStarted gives the intent the link screen started, and that intent is used directly
        // to build the unlock screen.
        Activity unlock = Robolectric.buildActivity(CampaignInteractionActivity.class, Jobs.awaitStarted(link, 15)).setup().get();
        assertTrue("the unlock screen did not end", Jobs.awaitFinished(unlock, 15));
        FragmentActivity mailbox = Robolectric.buildActivity(MailBoxActivity.class,
                new Intent(context, MailBoxActivity.class).putExtra("INTENT_KEY_KIND", 0)).setup().get();
        MailboxFragment box = J15PhotoSendTest.top(mailbox, MailboxFragment.class);
        int row = -1;
        for (int i = 0; i < box.campaignAdapter.getCount(); i++) {
            // row keeps the last index whose name matches and stays -1 if none does, which the
            // next assertion rejects.
            row = name.equals(((Campaign) box.campaignAdapter.getItem(i)).name) ? i : row;
        }
        assertTrue(name + " is not listed", row >= 0);
        ListView list = box.getView().findViewById(R.id.list_campaign);
        // The matching row's index is passed as both position and id, and the CampaignActivity the
        // mailbox then starts is built and returned.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return Robolectric.buildActivity(CampaignActivity.class, Shadows.shadowOf(mailbox).getNextStartedActivity()).setup().get();
    }
}
