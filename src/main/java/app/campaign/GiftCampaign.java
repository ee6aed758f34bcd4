/*
 * Gift campaign where an entry becomes possible once any stored condition has collected enough
 * matches. A single gift request is then posted to the entry endpoint, and it stays open only
 * while no lottery result is stored. Its phase comes from comparing CampaignManager's server time
 * with startDate3 and endDate3, and activity also depends on finishDate once an entry exists.
 * Results are read from the inherited database on most calls. The entries list caches them for
 * getDetails and is refreshed after a successful requestGifts.
 */
package app.campaign;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import http.NameValuePair;
import app.dialog.DialogParams;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.LoadResult;
import app.parser.NaviApi;
import app.campaign.CampaignDisplay;
import backend.Codes;
import jp.co.renbezo.spnavi.R;
import model.AppHelpers;

import org.json.JSONException;
import org.json.JSONObject;

public final class GiftCampaign extends Campaign {
    /**
     * Cached lottery results for this campaign. It is loaded in the constructor and reloaded only
     * after a successful requestGifts; getDetails reads this cache, not the database.
     */
    public ArrayList entries;
    public final Date finishDate;
    public final Date startDate3;
    public final Date endDate3;

    public GiftCampaign(Context context, String campaignId, String title, String shortDescription, String description, String imageUrl, String eventTitle, Date startDate, Date endDate, Date startDate3, Date endDate3, Date finishDate, int winnerCheckDays, CampaignDisplay rule, Date lastUpdate, boolean isActive) {
        super(context, campaignId, title, shortDescription, description, imageUrl, eventTitle, startDate, endDate, winnerCheckDays, rule, lastUpdate, isActive);
        this.startDate3 = startDate3;
        this.endDate3 = endDate3;
        this.finishDate = finishDate;
        this.entries = database.getLotteryResults(campaignId);
    }

    @Override
    public final CampaignDisplay getRule() {
        // Only whether a first stored result exists matters. The rule is returned once any lottery
        // result is stored; a null or empty list gives null.
        List lotteryEntries = database.getLotteryResults(this.campaignId);
        LotteryResult lotteryEntry = null;
        if (lotteryEntries != null && !lotteryEntries.isEmpty()) {
            lotteryEntry = (LotteryResult) lotteryEntries.get(0);
        }
        if (lotteryEntry != null) {
            return rule;
        }
        return null;
    }

    @Override
    public final int getType() {
        Date serverTime = CampaignManager.instance.getServerTime();
        if (serverTime == null) {
            return 1;
        }
        // 1 before startDate3 or when server time is unknown, 2 from startDate3 through endDate3
        // inclusive, and 3 afterwards; for example, a server time equal to endDate3 still gives 2.
        return startDate3.compareTo(serverTime) > 0 ? 1 : endDate3.compareTo(serverTime) >= 0 ? 2 : 3;
    }

    @Override
    public final int getLimit() {
        // 1 when at least one condition has enough matches, else 0.
        return isRewardReady() ? 1 : 0;
    }

    @Override
    public final ArrayList getDetails() {
        ArrayList prizes = new ArrayList();
        Iterator ir = entries.iterator();
        while (ir.hasNext()) {
            LotteryResult lotteryEntry = (LotteryResult) ir.next();
            // Only results with code 2 that carry a prize are listed.
            if (lotteryEntry.resultCode == 2 && lotteryEntry.prize != null) {
                prizes.add(lotteryEntry.prize);
            }
        }
        return prizes;
    }

    @Override
    public final boolean isActive() {
        // Active needs a met condition and a known server time. With a stored result, it stays
        // active while any prize is listed, else until finishDate (exclusive). Without a result,
        // it stays active until endDate3 (exclusive).
        if (!isRewardReady()) {
            return false;
        }
        Date serverTime = CampaignManager.instance.getServerTime();
        if (serverTime == null) {
            return false;
        }
        List lotteryEntries = database.getLotteryResults(this.campaignId);
        LotteryResult lotteryEntry = null;
        if (lotteryEntries != null && !lotteryEntries.isEmpty()) {
            lotteryEntry = (LotteryResult) lotteryEntries.get(0);
        }

        if (lotteryEntry != null) {
            if (getDetails().isEmpty()) {
                return finishDate.compareTo(serverTime) > 0;
            }
            return true;
        }
        return endDate3.compareTo(serverTime) > 0;
    }

    /**
     * True only when a condition is met and no lottery result is stored yet; requestGifts relies
     * on this to allow a single entry.
     */
    public final boolean isUnregistered() {
        if (!isRewardReady()) {
            return false;
        }
        List lotteryEntries = database.getLotteryResults(this.campaignId);
        LotteryResult lotteryEntry = null;
        if (lotteryEntries != null && !lotteryEntries.isEmpty()) {
            lotteryEntry = (LotteryResult) lotteryEntries.get(0);
        }
        return lotteryEntry == null;
    }

    public final LotteryResult requestGifts(Context context, String[] codes) {
        Date serverTime = CampaignManager.instance.getServerTime();
        if (serverTime == null || !isUnregistered()) return null;

        boolean digitalRequest = false, goodsRequest = false, familyRequest = false;
        // Codes "1", "2" and "3" set the three request flags, and any other value is ignored; if
        // none of them is present, the request is dropped with null.
        for (String code : codes) {
            if ("1".equals(code)) {
                digitalRequest = true;
            } else if ("2".equals(code)) {
                goodsRequest = true;
            } else if ("3".equals(code)) {
                familyRequest = true;
            }
        }
        if (!digitalRequest && !goodsRequest && !familyRequest) return null;

        ArrayList gameParams = new ArrayList();
        gameParams.add(new NameValuePair("apiVer", "1"));
        gameParams.add(new NameValuePair("campaignId", this.campaignId));
        // Each of the three giftRequest keys is sent with "1" or "0" according to its flag.
        if (digitalRequest) {
            Codes.addPair(gameParams, "giftRequest1", "1");
        } else {
            Codes.addPair(gameParams, "giftRequest1", "0");
        }
        if (goodsRequest) {
            Codes.addPair(gameParams, "giftRequest2", "1");
        } else {
            Codes.addPair(gameParams, "giftRequest2", "0");
        }
        if (familyRequest) {
            Codes.addPair(gameParams, "giftRequest3", "1");
        } else {
            Codes.addPair(gameParams, "giftRequest3", "0");
        }

        String url = AppHelpers.appendResourceString(context, R.string.url_entry_campaign, new StringBuilder("https://campaign-api.example"));
        AndroidUtil.logVerbose("SpnaviApis", "url:" + url);
        // The request goes through DialogParams with mode 4 and NaviApi.winnerCheckHandler; the
        // HTTP status and the parsed JSON come back in the LoadResult.
        DialogParams params = new DialogParams(context, url, 4, gameParams, NaviApi.winnerCheckHandler, null);
        LoadResult gfhResult = params.createRequest();
        if (gfhResult.status == 200) {
            JSONObject content = (JSONObject) gfhResult.payload;
            if (content != null) {
                try {
                    String gfhCode = content.getString("statusCode");
                    // Status codes "0" and "2" both count as an accepted entry. Any other code, a
                    // non-200 status, a null payload or a missing key ends with null.
                    if ("0".equals(gfhCode) || "2".equals(gfhCode)) {
                        // The codes are joined with commas, so {"1","3"} becomes "1,3". codes[0]
                        // exists here because at least one code set a flag.
                        StringBuilder giftCodeText = new StringBuilder(String.valueOf(codes[0]));
                        for (int i = 1; i < codes.length; i++) {
                            giftCodeText.append(",");
                            giftCodeText.append(codes[i]);
                        }

                        // The entry is stored with entry number 0, result code 0, and an empty key
                        // and name. Only if the insert succeeds is the cache refreshed, the
                        // analytics event sent and a result with code 1 returned.
                        if (database.insertLotteryResult(campaignId, 0, serverTime, giftCodeText.toString(), 0, "", "")) {
                            LotteryResult result = new LotteryResult(1, null, "");
                            this.entries = database.getLotteryResults(campaignId);
                            AppUtil.sendAnalyticsEvent(context, "Campaign", "Entry", String.format(Locale.US, "%s-%s", campaignId, giftCodeText));
                            return result;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public final boolean isRewardReady() {
        boolean ready = false;
        String campaignId = this.campaignId;
        // One condition row whose match count reaches its unitCount is enough; for example,
        // unitCount 3 with 3 matches makes the campaign ready. No rows means not ready.
        for (CampaignRow conditionRow : (ArrayList<CampaignRow>) database.getConditionsByCampaign(campaignId)) {
            int matchCount = database.countMatches(conditionRow.key, null);
            int requiredCount = conditionRow.unitCount;
            if (requiredCount <= matchCount) {
                ready = true;
                break;
            }
        }
        return ready;
    }
}
