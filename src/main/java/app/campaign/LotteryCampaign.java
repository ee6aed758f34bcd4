/*
 * Lottery campaign whose entry chances are earned from condition rows. buildPrizeSlots turns match
 * counts into PrizeSlot chances, and getPrizeSlots drops those already used by stored lottery
 * results. requestLottery spends the first remaining slot by posting to the instant-lottery
 * endpoint. A winning draw is stored with result code 2, after which fetchWinPrize asks the
 * winner-check API for the prize, saves its details and wraps them in an entry chosen by the prize
 * kind. Phase and activity compare CampaignManager's server time with startDate2 and endDate2;
 * without a server time, the campaign counts as not started and inactive.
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
import app.push.AppTaskHandler;
import app.campaign.CampaignDisplay;
import backend.Codes;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import model.AppHelpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryCampaign extends Campaign {
    /**
     * Set from the constructor; getLimit reports the slot count instead of this value.
     */
    public final int limit;

    /**
     * When false, buildPrizeSlots returns at most one slot, so only one chance is offered at a
     * time.
     */
    public final boolean allowMultiple;

    /**
     * startDate2 and endDate2 bound the entry period used by getType and isActive.
     */
    public final Date startDate2;

    public final Date endDate2;

    public final String subtitle;

    public final String description2;

    public LotteryCampaign(Context context, String cid, String title, String shortDesc, String description, String shareTitle, String imageUrl, Date start, Date end, Date start2, Date end2, int days, CampaignDisplay rule, Date winCheckTime, boolean promo, String toInputTitle, String toInputText, boolean allowMultiple, int limit) {
        super(context, cid, title, shortDesc, description, shareTitle, imageUrl, start, end, days, rule, winCheckTime, promo);
        this.startDate2 = start2;
        this.endDate2 = end2;
        this.subtitle = toInputTitle;
        this.description2 = toInputText;
        this.allowMultiple = allowMultiple;
        this.limit = limit;
    }

    @Override
    public final CampaignDisplay getRule() {
        // The rule is shown only once at least one lottery result is stored for this campaign.
        if (this.database.getLotteryResults(this.campaignId).size() > 0) {
            return rule;
        }

        return null;
    }

    @Override
    public int getType() {
        Date date = CampaignManager.instance.getServerTime();
        if (date == null) {
            return 1;
        }
        // 1 before startDate2 or without server time, 2 through endDate2 inclusive, and 3 after
        // endDate2.
        return this.startDate2.compareTo(date) > 0 ? 1 : this.endDate2.compareTo(date) >= 0 ? 2 : 3;
    }

    @Override
    public final int getLimit() {
        // Counts every slot built from the conditions, including slots already used by stored
        // results.
        return buildPrizeSlots().length;
    }

    @Override
    public final ArrayList getDetails() {
        ArrayList prizes = new ArrayList();
        // Reads results from the database on each call; only wins (code 2) that carry a prize are
        // collected.
        Iterator ir = this.database.getLotteryResults(this.campaignId).iterator();
        while (ir.hasNext()) {
            LotteryResult lotteryEntry = (LotteryResult) ir.next();
            if (lotteryEntry.resultCode == 2 && lotteryEntry.prize != null) {
                prizes.add(lotteryEntry.prize);
            }
        }

        return prizes;
    }

    @Override
    public boolean isActive() {
        Date date = CampaignManager.instance.getServerTime();
        if (date == null) {
            return false;
        }
        if (this.startDate2.compareTo(date) > 0) {
            return false;
        }
        // Any built slot counts here, even one a stored result has already used.
        PrizeSlot[] slots = buildPrizeSlots();
        if (slots.length <= 0) {
            return false;
        }
        // A stored win keeps the campaign active even after endDate2.
        if (getDetails().size() > 0) {
            return true;
        }

        // true ^ x is !x, so this holds while endDate2 is on or after the server time; equal times
        // stay active.
        return true ^ (this.endDate2.compareTo(date) < 0);
    }

    public final int countPrizes() {
        // Number of slots not yet used, as computed by getPrizeSlots.
        return getPrizeSlots().size();
    }

    // Slots that no stored lottery result has used up yet
    public final ArrayList getPrizeSlots() {
        ArrayList unentered = new ArrayList();
        PrizeSlot[] slots = buildPrizeSlots();
        // Matched results are removed from this list, so each stored result can use up at most one
        // slot.
        List lotteryResults = database.getLotteryResults(this.campaignId);

        for (PrizeSlot slot : slots) {
            boolean unmatched = false;
            // A keyless slot is used up by any result with an empty message. A keyed slot is used
            // up only by a result whose message equals its key; requestLottery stores slot.key
            // with each result. For example, slots c_u_1 and c_u_2 with one stored result c_u_1
            // leave only c_u_2.
            if (slot.key.isEmpty()) {
                Iterator it = lotteryResults.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        // Running out of results means no stored result used this slot, so it
                        // stays available.
                        unmatched = true;
                        break;
                    }
                    LotteryResult entry = (LotteryResult) it.next();
                    if (entry.message.isEmpty()) {
                        // The loop breaks right after remove, so the iterator is never advanced
                        // after the list changed.
                        lotteryResults.remove(entry);
                        break;
                    }
                }
            } else {
                Iterator it = lotteryResults.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        unmatched = true;
                        break;
                    }
                    LotteryResult entry = (LotteryResult) it.next();
                    if (!entry.message.isEmpty() && slot.key.equals(entry.message)) {
                        lotteryResults.remove(entry);
                        break;
                    }
                }
            }
            if (unmatched) {
                unentered.add(slot);
            }
        }
        return unentered;
    }

    public PrizeSlot[] buildPrizeSlots() {
        // Slots are gathered across all condition rows in row order before allowMultiple trims
        // them.
        ArrayList slots = new ArrayList();
        CampaignDBManager db = this.database;
        String cid = this.campaignId;

        // Each row earns chances as matches / unitCount with integer division; for example, 7
        // matches with unitCount 3 give 2 slots.
        for (CampaignRow rule : (ArrayList<CampaignRow>) db.getConditionsByCampaign(cid)) {
            int ruleType = rule.typeCode;
            int maxTotal = rule.maxTotal;
            int unitCount = rule.unitCount;
            String condition = rule.key;
            int dailyAlloted = rule.cap;
            // Type 7 conditions are counted for the signed-in user's navi id
            if (ruleType == 7) {
                AppTaskHandler task = new AppTaskHandler(SpnaviApplication.repositories, 10);
                NaviSessionRepository repository = (NaviSessionRepository) task.second;
                ZenbelixData zenbelixData = repository.loadUserData();
                // Without loaded user data, a type-7 row adds no slots at all.
                if (zenbelixData != null) {
                    String naviId = zenbelixData.naviId;
                    // A cap of 0 means no daily limit, so all matches are counted together.
                    if (dailyAlloted == 0) {
                        int totalCount = db.countMatches(condition, naviId);
                        int unalloted = totalCount / unitCount;

                        for (int i = 1; i <= unalloted; i++) {
                            // Type-7 slots get keys campaignId_naviId_i numbered from 1, which
                            // getPrizeSlots matches against stored result messages.
                            PrizeSlot slot = new PrizeSlot(cid, naviId, i);
                            slots.add(slot);
                        }
                    } else {
                        // With a daily cap, each per-date count is divided separately and clipped
                        // to the cap; for example, cap 2 and unitCount 1 with counts 5 and 1 give
                        // 2 + 1 = 3.
                        List matchCounts = db.getMatchCountsByDate(condition);
                        int unalloted = 0;
                        for (NameValuePair match : (ArrayList<NameValuePair>) matchCounts) {
                            // Leftover matches below unitCount on a date earn nothing.
                            int addCount = ((Integer) match.value).intValue() / unitCount;
                            if (addCount < dailyAlloted) {
                                unalloted += addCount;
                            } else {
                                unalloted += dailyAlloted;
                            }
                        }
                        // maxTotal is applied only in the daily-cap branch; 0 means no overall
                        // limit, otherwise 3 chances with maxTotal 2 become 2.
                        if (maxTotal != 0) {
                            unalloted = Math.min(unalloted, maxTotal);
                        }
                        for (int i = 1; i <= unalloted; i++) {
                            PrizeSlot slot = new PrizeSlot(cid, naviId, i);
                            slots.add(slot);
                        }
                    }
                }
            } else {
                int unalloted = 0;
                if (dailyAlloted == 0) {
                    int totalCount = db.countMatches(condition, null);
                    unalloted = totalCount / unitCount;

                    for (int i = 1; i <= unalloted; i++) {
                        // Slots from other rule types have an empty key and name, so they are told
                        // apart only by how many there are.
                        PrizeSlot slot = new PrizeSlot();
                        slots.add(slot);
                    }
                } else {
                    List matchCounts = db.getMatchCountsByDate(condition);
                    for (NameValuePair match : (ArrayList<NameValuePair>) matchCounts) {
                        int addCount = ((Integer) match.value).intValue() / unitCount;
                        if (addCount < dailyAlloted) {
                            unalloted += addCount;
                        } else {
                            unalloted += dailyAlloted;
                        }
                    }
                    if (maxTotal != 0) {
                        unalloted = Math.min(unalloted, maxTotal);
                    }
                    for (int i = 1; i <= unalloted; i++) {
                        PrizeSlot slot = new PrizeSlot();
                        slots.add(slot);
                    }
                }
            }
        }

        // With allowMultiple every slot is returned; otherwise only the first one, so at most one
        // chance shows at a time.
        if (allowMultiple) {
            PrizeSlot[] arr = new PrizeSlot[0];
            return (PrizeSlot[]) slots.toArray(arr);
        }
        if (slots.size() > 0) {
            PrizeSlot[] arr = new PrizeSlot[1];
            arr[0] = (PrizeSlot) slots.get(0);
            return arr;
        }
        return new PrizeSlot[0];
    }

    /**
     * requestLottery calls this with the entryNo the lottery server returned. It saves the
     * matching prize's details and returns an entry typed by prizeDv; any other outcome gives
     * null.
     */
    public final CampaignEntry fetchWinPrize(Context context, int entryNo) {
        String slotId = this.campaignId;

        LoadResult gfcResult = NaviApi.fetchWinnerCheck(context, entryNo, slotId);
        if (gfcResult.status == 200) {
            JSONObject content = (JSONObject) gfcResult.payload;
            if (content != null) {
                try {
                    String authCode = content.getString("statusCode");
                    // Any status other than "0" ends with null before prizeInfo is read.
                    if (!"0".equals(authCode)) {
                        return null;
                    }
                    JSONObject prizeList = content.getJSONObject("prizeInfo");
                    JSONArray prizeArray = prizeList.getJSONArray("winPrizeList");
                    int prizeCount = prizeArray.length();
                    for (int array = 0; array < prizeCount; array += 1) {
                        JSONObject prizeJSON = prizeArray.getJSONObject(array);
                        String qId = prizeJSON.getString("campaignId");
                        int uEntryNo = prizeJSON.getInt("entryNo");
                        // Only an element whose campaignId and entryNo both match is used; the
                        // first one that yields an entry is returned.
                        if (slotId.equals(qId) && entryNo == uEntryNo) {
                            String prizeSlot = prizeJSON.getString("prizeId");
                            String prizeCode = prizeJSON.getString("prizeDv");
                            String backendName = prizeJSON.getString("winID");
                            // prizeDv "1" brings an address-input URL, "2" a download URL and
                            // code, and "3" a serial key. Each kind is written to the database
                            // before the prize is read back with getPrize.
                            boolean isAddress = "1".equals(prizeCode);
                            CampaignDBManager db = this.database;
                            if (isAddress) {
                                String winUrl = prizeJSON.getString("addressInputUrl");
                                this.database.updateWinnerInputUrl(entryNo, this.campaignId, prizeSlot, backendName, winUrl);
                                Prize prize = db.getPrize(qId, prizeSlot);
                                // If the stored prize is not of the expected class, this element
                                // yields nothing and the loop goes on.
                                if (prize instanceof AddressPrize) {
                                    AddressPrize address = (AddressPrize) prize;
                                    return new NamedCampaignEntry(address, backendName, winUrl);
                                }
                            } else if ("2".equals(prizeCode)) {
                                String contentUrl = prizeJSON.getString("digiDownloadUrl");
                                String validCode = prizeJSON.getString("digiDownloadNO");
                                this.database.updateWinnerContent(entryNo, this.campaignId, prizeSlot, backendName, contentUrl, validCode);
                                Prize prize = db.getPrize(qId, prizeSlot);
                                if (prize instanceof CountPrize) {
                                    CountPrize downloadable = (CountPrize) prize;
                                    return new PeriodCampaignEntry(downloadable, backendName, contentUrl, validCode);
                                }
                            } else if ("3".equals(prizeCode)) {
                                String serial = prizeJSON.getString("digiSerialKey");
                                this.database.updateWinnerSerial(entryNo, this.campaignId, prizeSlot, backendName, serial);
                                Prize prize = db.getPrize(qId, prizeSlot);
                                if (prize instanceof SerialPrize) {
                                    SerialPrize stub = (SerialPrize) prize;
                                    return new StubCampaignEntry(stub, backendName, serial);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or wrong JSON type ends parsing, and the method falls through
                    // to null.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns null when server time is unknown, no unused slot is left, no code is "1", "2" or
     * "3", or the request or storage fails.
     */
    public final LotteryResult requestLottery(Context context, String[] codes) {
        Date date = CampaignManager.instance.getServerTime();
        if (date == null) {
            return null;
        }
        ArrayList slots = getPrizeSlots();
        if (slots.size() > 0) {
            PrizeSlot slot = (PrizeSlot) slots.get(0);
            boolean digitalRequest = false, goodsRequest = false, familyRequest = false;
            for (String code : codes) {
                if ("1".equals(code)) {
                    digitalRequest = true;
                } else if ("2".equals(code)) {
                    goodsRequest = true;
                } else if ("3".equals(code)) {
                    familyRequest = true;
                }
            }
            // A keyless slot sends no scoreId, while a keyed slot sends its key as scoreId.
            String lotteryKey = slot.key.isEmpty() ? null : slot.key;
            if (digitalRequest || goodsRequest || familyRequest) {
                ArrayList gameParams = new ArrayList();
                gameParams.add(new NameValuePair("apiVer", "1"));
                gameParams.add(new NameValuePair("campaignId", this.campaignId));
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
                if (lotteryKey != null) {
                    Codes.addPair(gameParams, "scoreId", lotteryKey);
                }
                String url = AppHelpers.appendResourceString(context, R.string.url_instant_lottery, new StringBuilder("https://campaign-api.example"));
                AndroidUtil.logVerbose("SpnaviApis", "url:" + url);
                DialogParams params = new DialogParams(context, url, 4, gameParams, NaviApi.winnerCheckHandler, null);
                LoadResult gfhResult = params.createRequest();
                if (gfhResult.status == 200) {
                    JSONObject content = (JSONObject) gfhResult.payload;
                    if (content != null) {
                        try {
                            String statusCode = content.getString("statusCode");
                            // Status codes "0", "2" and "5" all mean the draw took place; the
                            // outcome is read from lotteryRresults.
                            if ("0".equals(statusCode) || "2".equals(statusCode) || "5".equals(statusCode)) {
                                String gfcCode = content.getString("lotteryRresults");
                                int entryNo = content.getInt("entryNo");
                                // codes[0] exists here because at least one code set a flag; for
                                // example, {"2","3"} joins to "2,3".
                                StringBuilder giftCodeText = new StringBuilder(String.valueOf(codes[0]));
                                for (int i = 1; i < codes.length; i++) {
                                    giftCodeText.append(",");
                                    giftCodeText.append(codes[i]);
                                }
                                LotteryResult result;
                                // "1" is a win: it is stored with code 2, and then fetchWinPrize
                                // fetches the prize, which may be null. Any other value is stored
                                // with code 1 and returns a result with code 3.
                                if ("1".equals(gfcCode)) {
                                    // Storing slot.key and slot.name with the result is what lets
                                    // getPrizeSlots treat this slot as used on the next call.
                                    if (database.insertLotteryResult(this.campaignId, entryNo, date, giftCodeText.toString(), 2, slot.key, slot.name)) {
                                        CampaignEntry prize = fetchWinPrize(context, entryNo);
                                        result = new LotteryResult(2, prize, slot.key);
                                    } else result = null;
                                } else {
                                    if (database.insertLotteryResult(this.campaignId, entryNo, date, giftCodeText.toString(), 1, slot.key, slot.name))
                                        result = new LotteryResult(3, null, slot.key);
                                    else result = null;
                                }
                                if (result != null) {
                                    // The analytics event is sent only when the result was stored.
                                    AppUtil.sendAnalyticsEvent(context, "Campaign", "Lottery", String.format(Locale.US, "%s-%s", campaignId, giftCodeText));
                                }
                                return result;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }
}
