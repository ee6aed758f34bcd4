/*
 * Builds campaign JSON as the server sends it and saves it through CampaignDBManager. It then
 * reads the stored Campaign objects back and checks which ones survive, what type each gets, and
 * which QR texts their conditions accept. Setup and teardown reset the shared
 * CampaignDatabaseHelper and CampaignManager singletons, so each test starts with a new helper and
 * an empty campaign list.
 */
package app.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Campaigns as the server sends them, stored, read back, then matched against app events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CampaignConditionsTest {

    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void serverClockKnown() {
        // Clearing the helper singleton makes the next database access build a new helper rather
        // than reuse the previous test's one.
        CampaignDatabaseHelper.instance = null;
        CampaignManager.instance.campaigns = new ArrayList();
        // The entry windows below are built from the device clock with no server correction, so
        // the offset is zeroed.
        CampaignManager.instance.serverTimeOffset = 0;
    }

    @After
    public void forget() {
        CampaignManager.instance.campaigns = null;
        CampaignDatabaseHelper.instance = null;
    }

    /**
     * Formats in the default time zone as a 14-digit yyyyMMddHHmmss stamp, the form every date
     * field here takes.
     */
    private static String at(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(millis));
    }

    /**
     * Only the entry window and the prize selection vary. The campaign period spans ten days
     * either side of now, so the entry window decides whether a condition applies.
     */
    private static JSONObject giftCampaign(String id, long entryStart, long entryEnd, String prizeSel, String conditions) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject c = new JSONObject();
        c.put("lotteryDv", "2");
        c.put("campaignId", id);
        c.put("campaignName", "Campaign " + id);
        for (String key : new String[] {"thumbnail", "banner", "campaignMsg", "campaignDetailUrl", "participationAwardUrl",
                "missPageUrl", "rejectedMsg"}) {
            c.put(key, "");
        }
        c.put("campaignStart", at(now - 10 * DAY));
        c.put("campaignEnd", at(now + 10 * DAY));
        c.put("campaignEntryStart", at(entryStart));
        c.put("campaignEntryEnd", at(entryEnd));
        c.put("addressInputStart", at(now));
        c.put("addressInputEnd", at(now + 20 * DAY));
        // The condition block is a JSON string embedded as a value, not a nested object.
        c.put("campaignCond", "{\"prize_sel_type\":\"" + prizeSel + "\",\"condition_list\":" + conditions + "}");
        c.put("prizeInfoList", new JSONArray());
        return c;
    }

    @Test
    public void qrTextMatchesOnlyListedCodesDuringTheEntryWindow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // The first condition lists codes under code_list. The second uses unknown_list, and the
        // row count at the end expects it not to be stored.
        String qr = "[{\"action_type\":\"QR\",\"condition\":{\"code_list\":[\"SPRING\",\"SUMMER\"]}},"
                + "{\"action_type\":\"QR\",\"condition\":{\"unknown_list\":[\"WINTER\"]}}]";
        JSONArray list = new JSONArray();
        list.put(giftCampaign("open", now - DAY, now + DAY, "None", qr));
        list.put(giftCampaign("later", now + DAY, now + 2 * DAY, "Single", qr));
        // The prize selection Several is expected to keep this campaign out of the saved list, as
        // the size check shows.
        list.put(giftCampaign("broken", now - DAY, now + DAY, "Several", qr));
        CampaignDBManager db = new CampaignDBManager(context);
        db.saveCampaigns(list);

        Map<String, Campaign> byId = new HashMap<>();
        for (Object o : db.getCampaigns()) {
            byId.put(((Campaign) o).campaignId, (Campaign) o);
        }
        assertEquals(2, byId.size());
        Campaign open = byId.get("open");
        // Prize selection None gives type 2 and Single gives type 1.
        assertEquals(2, open.getType());
        assertEquals(1, byId.get("later").getType());

        assertTrue(open.applyCondition(new TextEntry("SUMMER")));
        // A repeated match still succeeds, so a match is not used up.
        assertTrue(open.applyCondition(new TextEntry("SUMMER")));
        // WINTER appears only under unknown_list, and lowercase "summer" fails too, so matching is
        // exact and case-sensitive.
        assertFalse(open.applyCondition(new TextEntry("WINTER")));
        assertFalse(open.applyCondition(new TextEntry("summer")));
        // This entry window opens a day from now, so even a listed code is refused.
        assertFalse(byId.get("later").applyCondition(new TextEntry("SPRING")));
        List rows = db.getConditionsByCampaign("open");
        assertEquals(1, rows.size());
    }

    @Test
    public void serverScoresAreKeptInThousandths() {
        assertEquals(90000, CampaignDBManager.parseScore("90"));
        assertEquals(85500, CampaignDBManager.parseScore("85.5"));
        assertEquals(85050, CampaignDBManager.parseScore("85.05"));
        // Digits past the third decimal are dropped, not rounded: 85.1239 becomes 85123. A
        // trailing dot reads as 12.000, and a second dot throws.
        assertEquals(85123, CampaignDBManager.parseScore("85.1239"));
        assertEquals(12000, CampaignDBManager.parseScore("12."));
        assertThrows(NumberFormatException.class, () -> CampaignDBManager.parseScore("1.2.3"));
    }
}
