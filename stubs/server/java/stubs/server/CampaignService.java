/*
 * Stands in for the campaign servers (campaign.example /api/campaign/info, campaign-api.example
 * /api/campaign/entry and /api/campaign/lottery, campaign.service.example
 * /api/campaign/winner_check): the campaigns are the "campaign" rows of service-data.tsv, each
 * unlocked in the app by a QR code and giving one prize. An entry (gift) is kept per phone (X-UUID)
 * and campaign until the operator draws it (drawGift, a test's call), when it wins; a lottery draw
 * wins while the prize is in stock; the winner check lists the phone's wins with what the prize
 * needs (address form, download, serial).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CampaignService {
    private final ServiceData data;
    private final Map<String, Integer> drawn = new LinkedHashMap<>();
    private final List<Map<String, String>> wins = new ArrayList<>();
    private int nextEntryNo = 1;

    CampaignService(ServiceData data) {
        this.data = data;
    }

    synchronized void reset() {
        drawn.clear();
        wins.clear();
        nextEntryNo = 1;
    }

    synchronized StubServer.Reply route(StubServer.Call c) {
        String uuid = c.header("X-UUID");
        switch (c.path) {
            case "/api/campaign/info": return info();
            case "/api/campaign/entry": return entry(c, uuid);
            case "/api/campaign/lottery": return lottery(c, uuid);
            case "/api/campaign/winner_check": return winnerCheck(c, uuid);
            default:
                // a running campaign's thumbnail, banner and prize (/campaign/<id>/thumb.png, banner.png, prize.png)
                String[] parts = c.path.split("/");
                if (parts.length == 4 && parts[3].matches("(thumb|banner|prize)\\.png") && campaign(parts[2]) != null) {
                    return new StubServer.Reply(200, "image/png", parts[3].startsWith("prize") ? StampService.png("CC9933", 120)
                            : StampService.png("3366CC", parts[3].startsWith("thumb") ? 64 : 160));
                }
                return null;
        }
    }

    private String[] campaign(String id) {
        for (String[] r : data.rows("campaign")) {
            if (r[1].equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** A goods prize's address form (the app fills in the phone and the win); other prizes have none. */
    private static String addressUrl(String[] r) {
        return "1".equals(r[7]) ? "https://www.karaoke.example/campaign/" + r[1] + "/address?uuid=#@@@UUID@@@#&win=#@@@WINID@@@#" : "";
    }

    /** The service clock and the campaigns running, in the form the app stores them. */
    private StubServer.Reply info() {
        List<Object> list = new ArrayList<>();
        for (String[] r : data.rows("campaign")) {
            List<Object> codes = new ArrayList<>();
            codes.add(r[5]);
            List<Object> conditions = new ArrayList<>();
            conditions.add(Json.obj("action_type", "QR", "condition", Json.obj("code_list", codes)));
            String cond = Json.write(Json.obj("condition_list", conditions, "prize_sel_type", "None", "lottery_type",
                    "Default"));
            List<Object> prizes = new ArrayList<>();
            prizes.add(Json.obj("prizeId", r[6], "prizeName", r[8], "prizeDetail", r[8], "prizeDv", r[7], "winPageImage",
                    "https://www.karaoke.example/campaign/" + r[1] + "/prize.png", "winPageMsg", "You won: " + r[8],
                    "digiContentsSerialStart", r[10], "digiContentsSerialEnd", r[11], "digiDownloadTotal", "1",
                    "addressInputUrl", addressUrl(r)));
            list.add(Json.obj("campaignId", r[1], "campaignName", r[3], "lotteryDv", r[2], "lotteryCount", "1",
                    "thumbnail", "https://www.karaoke.example/campaign/" + r[1] + "/thumb.png",
                    "banner", "https://www.karaoke.example/campaign/" + r[1] + "/banner.png", "campaignMsg", r[4],
                    "campaignDetailUrl", "https://www.karaoke.example/campaign/" + r[1] + "/",
                    "campaignStart", r[10], "campaignEnd", r[11], "campaignEntryStart", r[10], "campaignEntryEnd", r[11],
                    "addressInputStart", r[10], "addressInputEnd", r[11], "participationAwardUrl", "",
                    "missPageUrl", "", "rejectedMsg", "Better luck next time.", "campaignCond", cond, "prizeInfoList", prizes));
        }
        return StubServer.Reply.json(Json.obj("centerDate", StubServer.now("yyyyMMddHHmmss"), "statusCode", "0",
                "campaignInfo", Json.obj("campaignInfoList", list)));
    }

    private boolean entered(String id, String uuid) {
        for (Map<String, String> e : data.campaignEntries()) {
            if (id.equals(e.get("campaignId")) && String.valueOf(uuid).equals(e.get("uuid"))) {
                return true;
            }
        }
        return false;
    }

    /** A gift campaign's entry: kept once per phone ("2" when the phone had entered already). */
    private StubServer.Reply entry(StubServer.Call c, String uuid) {
        String[] r = campaign(c.p("campaignId"));
        if (r == null || !"2".equals(r[2])) {
            return StubServer.Reply.json(Json.obj("statusCode", "1", "message", "no such gift campaign"));
        }
        if (entered(r[1], uuid)) {
            return StubServer.Reply.json(Json.obj("statusCode", "2"));
        }
        Map<String, String> e = new LinkedHashMap<>(c.params);
        e.put("uuid", String.valueOf(uuid));
        data.addCampaignEntry(e);
        return StubServer.Reply.json(Json.obj("statusCode", "0"));
    }

    /** The operator draws a gift campaign: each phone entered and not yet drawn wins its prize. */
    public synchronized void drawGift(String campaignId) {
        for (Map<String, String> e : data.campaignEntries()) {
            if (campaignId.equals(e.get("campaignId")) && "2".equals(campaign(campaignId)[2]) && e.get("entryNo") == null) {
                e.put("entryNo", String.valueOf(nextEntryNo++));
                e.put("won", "1");
                Map<String, String> w = new LinkedHashMap<>();
                w.put("uuid", e.get("uuid"));
                w.put("campaignId", campaignId);
                w.put("entryNo", e.get("entryNo"));
                wins.add(w);
            }
        }
    }

    /** An instant lottery draw: a win while the campaign's prizes last, then misses. */
    private StubServer.Reply lottery(StubServer.Call c, String uuid) {
        String[] r = campaign(c.p("campaignId"));
        if (r == null || !"1".equals(r[2])) {
            return StubServer.Reply.json(Json.obj("statusCode", "1", "message", "no such lottery"));
        }
        int entryNo = nextEntryNo++;
        int used = drawn.getOrDefault(r[1], 0);
        boolean win = used < Catalogue.parseInt(r[9], 0);
        Map<String, String> e = new LinkedHashMap<>(c.params);
        e.put("uuid", String.valueOf(uuid));
        e.put("entryNo", String.valueOf(entryNo));
        e.put("won", win ? "1" : "0");
        data.addCampaignEntry(e);
        if (win) {
            drawn.put(r[1], used + 1);
            Map<String, String> w = new LinkedHashMap<>();
            w.put("uuid", String.valueOf(uuid));
            w.put("campaignId", r[1]);
            w.put("entryNo", String.valueOf(entryNo));
            wins.add(w);
        }
        return StubServer.Reply.json(Json.obj("statusCode", "0", "lotteryRresults", win ? "1" : "0", "entryNo", entryNo));
    }

    /** The phone's wins (of one campaign, or one draw when entryNo is given) with their prize. */
    private StubServer.Reply winnerCheck(StubServer.Call c, String uuid) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> w : wins) {
            String[] r = campaign(w.get("campaignId"));
            if (!w.get("uuid").equals(String.valueOf(uuid)) || !r[1].equals(c.p("campaignId"))
                    || c.p("entryNo") != null && !c.p("entryNo").equals(w.get("entryNo"))) {
                continue;
            }
            String winId = "W" + r[1] + "-" + w.get("entryNo");
            Map<String, Object> m = Json.obj("campaignId", r[1], "entryNo", Catalogue.parseInt(w.get("entryNo"), 0),
                    "prizeId", r[6], "prizeDv", r[7], "winID", winId);
            String base = "https://www.karaoke.example/campaign/" + r[1] + "/win/" + winId;
            if ("1".equals(r[7])) {
                m.put("addressInputUrl", addressUrl(r));
            } else if ("2".equals(r[7])) {
                m.put("digiDownloadUrl", base + "/download");
                m.put("digiDownloadNO", winId);
            } else {
                m.put("digiSerialKey", Long.toHexString(winId.hashCode() & 0xffffffffL).toUpperCase());
            }
            list.add(m);
        }
        return StubServer.Reply.json(Json.obj("statusCode", "0", "prizeInfo", Json.obj("winPrizeList", list)));
    }
}
