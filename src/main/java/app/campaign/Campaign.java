/*
 * Holds one campaign's settings and uses its CampaignDBManager for two jobs. loadPrizes reads the
 * campaign's CampaignPrizeInfoTable rows and turns each one into a SerialPrize, CountPrize or
 * AddressPrize according to its prize_dv value. applyCondition picks a numbered action from the
 * runtime class of a CampaignEvent and walks the stored condition rows for that action. It tests
 * each row's details against the event's fields and, on a hit, stores a bracketed KEY=value
 * summary through insertConditionMatch, in some branches with an already-matched entry as well.
 * Subclasses supply type, rule, details, limit and active state, and applyCondition acts only when
 * getType returns 2.
 */
package app.campaign;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.media2.AndroidUtil;
import app.parser.ApiUtils;
import backend.Codes;
import app.campaign.CampaignDisplay;
import app.util.LogCodes;

public abstract class Campaign {
    public final String campaignId;
    public final Date endDate;
    /**
     * Created in the constructor, one per campaign; every query and insert in this class goes
     * through it.
     */
    public final CampaignDBManager database;

    /**
     * Unlike most fields, lastUpdate and active are not final and may be reassigned after
     * construction.
     */
    public Date lastUpdate;
    public final String detailText;

    public final String name;
    public final int prizeType;
    public final CampaignDisplay rule;
    public final String serialText;
    public final Date startDate;

    public boolean active;

    public final String description;
    public final String imageUrl;

    /**
     * Stores each argument as given; the database manager is the only object built here, from the
     * context.
     */
    public Campaign(Context ctx, String id, String name, String desc, String detail,
            String serial, String imageUrl, Date start, Date end, int type,
            CampaignDisplay rule, Date lastupdate, boolean active) {
        this.database = new CampaignDBManager(ctx);
        this.campaignId = id;
        this.name = name;
        this.description = desc;
        this.detailText = detail;
        this.serialText = serial;
        this.imageUrl = imageUrl;
        this.startDate = start;
        this.endDate = end;
        this.prizeType = type;
        this.rule = rule;
        this.lastUpdate = lastupdate;
        this.active = active;
    }

    public abstract CampaignDisplay getRule();

    public abstract int getType();

    /**
     * Returns null when the query gives no cursor and an empty list when the campaign has no prize
     * rows. Otherwise it returns one prize per row whose prize_dv is 1, 2 or 3, in prize_id order;
     * rows with any other prize_dv are skipped silently.
     */
    public final ArrayList<Prize> loadPrizes() {
        ArrayList<Prize> prizes;
        Cursor cursor = database.query2("CampaignPrizeInfoTable", null, "campaign_id = ?", new String[] { campaignId }, null, "prize_id ASC");
        if (cursor == null) {
            prizes = null;
        } else {
            // The row count is only a starting capacity; skipped rows leave the list shorter.
            prizes = new ArrayList<>(cursor.getCount());
            // The finally block closes the cursor even if a column read or a date parse throws.
            try {
                if (cursor.moveToFirst()) {
                    // Column positions are looked up once, before the loop, and reused for every
                    // row.
                    int prizeIdIndex = cursor.getColumnIndex("prize_id");
                    int prizeNameIndex = cursor.getColumnIndex("prize_name");
                    int prizeDescIndex = cursor.getColumnIndex("prize_description");
                    int prizeDvIndex = cursor.getColumnIndex("prize_dv");
                    int prizeImageUrlIndex = cursor.getColumnIndex("prize_image_url");
                    int winMessageIndex = cursor.getColumnIndex("win_message");
                    int prizeAvailableStartIndex = cursor.getColumnIndex("prize_available_start");
                    int prizeAvailableEndIndex = cursor.getColumnIndex("prize_available_end");
                    int serialDescPageUrlIndex = cursor.getColumnIndex("serial_desc_page_url");
                    int addrInputUrlIndex = cursor.getColumnIndex("addr_input_url");
                    int contentCountIndex = cursor.getColumnIndex("content_count");
                    do {
                        String prizeId = cursor.getString(prizeIdIndex);
                        String prizeName = cursor.getString(prizeNameIndex);
                        String prizeDesc = cursor.getString(prizeDescIndex);
                        String prizeImageUrl = cursor.getString(prizeImageUrlIndex);
                        String winMessage = cursor.getString(winMessageIndex);
                        // Both availability columns use the same year-month-day hour:minute:second
                        // pattern, and their parsed values go unchanged to whichever prize is
                        // built.
                        Date prizeAvailableStart = CampaignDBManager.parseDate(cursor.getString(prizeAvailableStartIndex), "yyyy-MM-dd HH:mm:ss");
                        Date prizeAvailableEnd = CampaignDBManager.parseDate(cursor.getString(prizeAvailableEndIndex), "yyyy-MM-dd HH:mm:ss");
                        // prize_dv decides the subclass and the one extra column read: 3 reads
                        // serial_desc_page_url, 2 reads content_count as an int, and 1 reads
                        // addr_input_url.
                        switch (cursor.getInt(prizeDvIndex)) {
                            case 3:
                                String serialDescUrl = cursor.getString(serialDescPageUrlIndex);
                                SerialPrize serialPrize = new SerialPrize(prizeId, prizeName, prizeDesc,
                                        this.campaignId, prizeImageUrl, winMessage, serialDescUrl,
                                        prizeAvailableStart, prizeAvailableEnd);
                                prizes.add(serialPrize);
                                break;
                            case 2:
                                int count = cursor.getInt(contentCountIndex);
                                CountPrize countPrize = new CountPrize(prizeId, prizeName, prizeDesc,
                                        this.campaignId, prizeImageUrl, winMessage, count,
                                        prizeAvailableStart, prizeAvailableEnd);
                                prizes.add(countPrize);
                                break;
                            case 1:
                                String addrInputUrl = cursor.getString(addrInputUrlIndex);
                                AddressPrize addressPrize = new AddressPrize(prizeId, prizeName, prizeDesc,
                                        this.campaignId, prizeImageUrl, winMessage, addrInputUrl,
                                        prizeAvailableStart, prizeAvailableEnd);
                                prizes.add(addressPrize);
                                break;
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return prizes;
    }

    public abstract ArrayList getDetails();

    public abstract int getLimit();

    public abstract boolean isActive();

    /**
     * Returns true when at least one condition row for the event's action counts as matched,
     * whether newly recorded or, in some branches, matched earlier. It returns false when getType
     * is not 2 and for event classes not listed below. The server time is read once, so every
     * record written in a single call carries the same timestamp.
     */
    public boolean applyCondition(CampaignEvent event) {
        boolean matched = false;
        Date now = CampaignManager.instance.getServerTime();
        if (getType() == 2) {
            Iterator sub = null;
            if (event instanceof TextEntry) {
                TextEntry textEvent = (TextEntry)event;
                // Text entries use action 1. A row already matched for this text counts at once,
                // with no new record. Otherwise the text must pass the row's type-1 details, and
                // the hit is stored as [QR=text] together with an already-matched entry that the
                // lookup above consults on later calls.
                sub = database.getConditionsByAction(1, campaignId).iterator();
                while (sub.hasNext()) {
                    CampaignRow row = (CampaignRow)sub.next();
                    if (!database.hasAlreadyMatched(row.id, 1, textEvent.text, now)) {
                        if (!database.hasConditionDetail(row.id, textEvent.text, 1, true)) {
                            continue;
                        }
                        CampaignDBManager db = database;
                        String condId = row.id;
                        String text = textEvent.text;

                        Locale locale = Locale.US;
                        db.insertConditionMatch(condId, ApiUtils.joinThree("[QR=", text, "]"), now);
                        database.insertAlreadyMatch(row.id, 1, textEvent.text, now);
                    }
                    // Reached both for rows matched earlier and for rows just recorded; rows whose
                    // detail check failed leave through continue before this line.
                    matched = true;
                }
            } else if (event instanceof MachineDigitalEntry) {
                MachineDigitalEntry digitalEvent = (MachineDigitalEntry)event;
                // Digital entries use action 2. Machine code, download code and download name must
                // pass the row's detail types 2, 3 and 4. A hit is stored as
                // [MC=machine][OB=code][CS=name], and no already-matched entry is written.
                sub = database.getConditionsByAction(2, campaignId).iterator();
                while (sub.hasNext()) {
                    CampaignRow row = (CampaignRow)sub.next();
                    if (database.hasConditionDetail(row.id, digitalEvent.machineType.code, 2, true) &&
                            database.hasConditionDetail(row.id, digitalEvent.downloadCode, 3, true) &&
                            database.hasConditionDetail(row.id, digitalEvent.downloadName, 4, true)) {

                        CampaignDBManager db = database;
                        String condId = row.id;
                        String title = digitalEvent.downloadName;
                        String offer = digitalEvent.downloadCode;

                        Locale locale = Locale.US;
                        StringBuilder builder = new StringBuilder("[MC=");
                        builder.append(digitalEvent.machineType).append("][OB=");
                        builder.append(offer).append("][CS=");
                        db.insertConditionMatch(condId, ApiUtils.appendTwo(title, "]", builder), now);
                        matched = true;
                    }
                }
            } else if (event instanceof MachineCouponEntry) {
                MachineCouponEntry couponEvent = (MachineCouponEntry)event;
                // Coupon entries use action 3 and apply the same three checks and the same summary
                // layout to the coupon code and name.
                sub = database.getConditionsByAction(3, campaignId).iterator();
                while (sub.hasNext()) {
                    CampaignRow row = (CampaignRow)sub.next();
                    if (database.hasConditionDetail(row.id, couponEvent.machineType.code, 2, true) &&
                            database.hasConditionDetail(row.id, couponEvent.couponCode, 3, true) &&
                            database.hasConditionDetail(row.id, couponEvent.couponName, 4, true)) {

                        CampaignDBManager db = database;
                        String condId = row.id;
                        String title = couponEvent.couponName;
                        String offer = couponEvent.couponCode;

                        Locale locale = Locale.US;
                        StringBuilder builder = new StringBuilder("[MC=");
                        builder.append(couponEvent.machineType).append("][OB=");
                        builder.append(offer).append("][CS=");
                        db.insertConditionMatch(condId, ApiUtils.appendTwo(title, "]", builder), now);
                        matched = true;
                    }
                }
            } else if (event instanceof MachineGiftEntry) {
                MachineGiftEntry giftEvent = (MachineGiftEntry)event;
                // Gift entries use action 4 and apply the same three checks and the same summary
                // layout to the gift code and name.
                sub = database.getConditionsByAction(4, campaignId).iterator();
                while (sub.hasNext()) {
                    CampaignRow row = (CampaignRow)sub.next();
                    if (database.hasConditionDetail(row.id, giftEvent.machineType.code, 2, true) &&
                            database.hasConditionDetail(row.id, giftEvent.giftCode, 3, true) &&
                            database.hasConditionDetail(row.id, giftEvent.giftName, 4, true)) {

                        CampaignDBManager db = database;
                        String condId = row.id;
                        String title = giftEvent.giftName;
                        String offer = giftEvent.giftCode;

                        Locale locale = Locale.US;
                        StringBuilder builder = new StringBuilder("[MC=");
                        builder.append(giftEvent.machineType).append("][OB=");
                        builder.append(offer).append("][CS=");
                        db.insertConditionMatch(condId, ApiUtils.appendTwo(title, "]", builder), now);
                        matched = true;
                    }
                }
            } else if (event instanceof SongDetail) {
                SongDetail songEvent = (SongDetail)event;
                // Song results use action 5. A row counts as matched, with no new record, when its
                // score (kind 5) or rank (kind 6) is already matched. With repeatType 0 that
                // lookup gets a null date; with any other repeatType it gets the current server
                // time.
                sub = database.getConditionsByAction(5, campaignId).iterator();
                while (sub.hasNext()) {
                    CampaignRow row = (CampaignRow)sub.next();
                    boolean already = false;
                    if (row.repeatType == 0) {
                        if (database.hasAlreadyMatched(row.id, 5, songEvent.score, null) ||
                                database.hasAlreadyMatched(row.id, 6, songEvent.rank, null)) {
                            already = true;
                        }
                    } else {
                        if (database.hasAlreadyMatched(row.id, 5, songEvent.score, now) ||
                                database.hasAlreadyMatched(row.id, 6, songEvent.rank, now)) {
                            already = true;
                        }
                    }
                    if (already) {
                        matched = true;
                        continue;
                    }

                    String machIdStr = songEvent.machine.code;
                    String stateStr = Codes.stateName(songEvent.state);
                    // Machine code, offer and title must pass detail types 2, 3 and 4 before any
                    // value check runs.
                    if (database.hasConditionDetail(row.id, machIdStr, 2, true) &&
                            database.hasConditionDetail(row.id, songEvent.offer, 3, true) &&
                            database.hasConditionDetail(row.id, songEvent.title, 4, true)) {
                        // a value check passes when one detail matches (1) or when none is configured (all -1)
                        int scoreCheck = database.checkConditionDetail(5, row.id, songEvent.score);
                        int rankCheck;
                        int arrowCheck;
                        int aicCheck;
                        // The checks run in the order score, rank, arrow, aic, and the first
                        // result of 1 ends the chain; the final clause passes only when all four
                        // return -1. Example: score -1, rank 0, arrow -1, aic -1 fails, because no
                        // check returned 1 and not all are -1. The state name (type 9) and tag
                        // (type 13) must pass as well.
                        if ((scoreCheck == 1
                                || (rankCheck = database.checkConditionDetail(6, row.id, songEvent.rank)) == 1
                                || (arrowCheck = database.checkConditionDetail(7, row.id, songEvent.arrow)) == 1
                                || (aicCheck = database.checkConditionDetail(8, row.id, songEvent.aic)) == 1
                                || scoreCheck == -1 && rankCheck == -1 && arrowCheck == -1 && aicCheck == -1)
                                && (database.hasConditionDetail(row.id, stateStr, 9, true)
                                && database.hasConditionDetail(row.id, songEvent.tag, 13, true))) {

                            CampaignDBManager db = database;
                            String condId = row.id;
                            String title = songEvent.title;
                            String offer = songEvent.offer;
                            String score = songEvent.score;
                            String rank = songEvent.rank;
                            String arrow = songEvent.arrow;
                            String aic = songEvent.aic;
                            String tag = songEvent.tag;

                            Locale locale = Locale.US;
                            String stateName = Codes.stateName(songEvent.state);
                            // The literals lay out the summary as
                            // [MC=machine][OB=offer][CS=title][SL=score][NG=rank][AR=arrow][AC=aic][AP=state][TG=tag];
                            // each literal closes one field and opens the next.
                            StringBuilder builder = new StringBuilder("[MC=");
                            builder.append(songEvent.machine).append("][OB=");
                            builder.append(offer).append("][CS=");
                            Codes.appendAll(builder, title, "][SL=", score, "][NG=");
                            Codes.appendAll(builder, rank, "][AR=", arrow, "][AC=");
                            Codes.appendAll(builder, aic, "][AP=", stateName, "][TG=");
                            db.insertConditionMatch(condId, ApiUtils.appendTwo(tag, "]", builder), now);
                            // Score and rank are both stored as already matched, which is what the
                            // lookup at the top of this loop checks on later calls.
                            database.insertAlreadyMatch(row.id, 5, songEvent.score, now);
                            database.insertAlreadyMatch(row.id, 6, songEvent.rank, now);
                            matched = true;
                        }
                    }
                }
            } else if (event instanceof MachineSongEntry) {
                MachineSongEntry songEvent = (MachineSongEntry)event;
                // Machine song entries use action 6 and apply the digital-entry checks and summary
                // layout to the song code and title.
                sub = database.getConditionsByAction(6, campaignId).iterator();
                while (sub.hasNext()) {
                    CampaignRow row = (CampaignRow)sub.next();
                    if (database.hasConditionDetail(row.id, songEvent.machineType.code, 2, true) &&
                            database.hasConditionDetail(row.id, songEvent.songCode, 3, true) &&
                            database.hasConditionDetail(row.id, songEvent.title, 4, true)) {

                        CampaignDBManager db = database;
                        String condId = row.id;
                        String title = songEvent.title;
                        String offer = songEvent.songCode;

                        Locale locale = Locale.US;
                        StringBuilder builder = new StringBuilder("[MC=");
                        builder.append(songEvent.machineType).append("][OB=");
                        builder.append(offer).append("][CS=");
                        db.insertConditionMatch(condId, ApiUtils.appendTwo(title, "]", builder), now);
                        matched = true;
                    }
                }
            } else if (event instanceof EventScoreResult) {
                EventScoreResult scoreEvent = (EventScoreResult)event;
                // Score results use action 7. A row is skipped when this scoreId was ever matched
                // for it (the lookup gets a null date), or when playDate falls before startDate or
                // after endDate. Because before and after are strict, a play exactly on either
                // campaign date still passes.
                sub = database.getConditionsByAction(7, campaignId).iterator();
                while (sub.hasNext()) {
                    CampaignRow row = (CampaignRow)sub.next();
                    if (database.hasAlreadyMatched(row.id, 10, scoreEvent.scoreId, null)
                            || scoreEvent.playDate.before(startDate)
                            || scoreEvent.playDate.after(endDate)) {
                        continue;
                    }

                    String machIdStr = scoreEvent.machineType.code;
                    String stateStr = Codes.stateName(scoreEvent.scoreType);
                    // Machine code, the slc value (type 4) and the score type name (type 9) must
                    // all pass.
                    if (database.hasConditionDetail(row.id, machIdStr, 2, true) &&
                            database.hasConditionDetail(row.id, scoreEvent.slc, 4, true) &&
                            database.hasConditionDetail(row.id, stateStr, 9, true)) {
                        // cmdrSrl is checked as type 5 and artistId as type 7. The row goes on if
                        // either check returns 1, or if both return -1; any other mix, such as 0
                        // with -1, skips the row.
                        int levelCheck = database.checkConditionDetail(5, row.id, scoreEvent.cmdrSrl);
                        if (levelCheck != 1) {
                            int arrowCheck = database.checkConditionDetail(7, row.id, scoreEvent.artistId);
                            if (arrowCheck != 1 && (levelCheck != -1 || arrowCheck != -1)) {
                                continue;
                            }
                        }
                        boolean conditionMatched = false;
                        ArrayList<String> targetIds = new ArrayList<>();
                        // Type-11 details are read directly, because the score is compared against
                        // each stored range rather than matched by value.
                        Cursor tempCursor = database.query2(
                                "CampaignConditionDetailTable",
                                new String[] { "target_id" },
                                "cp_cond_id = ? AND target_type = ?",
                                new String[] { row.id, String.valueOf(11) },
                                null, null);
                        if (tempCursor != null) {
                            try {
                                if (tempCursor.moveToFirst()) {
                                    int columnIndex = tempCursor.getColumnIndex("target_id");
                                    // The loop stops at the first range that holds the score,
                                    // bounds included. Example: with targets 50-79 and 80-100 and
                                    // a score of 85, the first range fails and the second sets
                                    // conditionMatched. A target whose split does not give exactly
                                    // two parts, such as 1-2-3, is ignored; a part that is not a
                                    // number is logged and skipped.
                                    do {
                                        String targetId = tempCursor.getString(columnIndex);
                                        AndroidUtil.logVerbose("CampaignDB", "checkCampaignConditionDetailColumn : 11 == " + targetId);
                                        // target ids are score ranges written as "min-max"
                                        try {
                                            String[] target = targetId.split("-");
                                            if (target.length == 2) {
                                                int min = Integer.parseInt(target[0]);
                                                int max = Integer.parseInt(target[1]);
                                                if (min <= scoreEvent.score && max >= scoreEvent.score) {
                                                    conditionMatched = true;
                                                }
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    } while (!conditionMatched && tempCursor.moveToNext());
                                }
                            } finally {
                                tempCursor.close();
                            }
                        }

                        if (conditionMatched) {
                            CampaignDBManager db = database;
                            String condId = row.id;
                            String playHistId = scoreEvent.kyokunaviId;
                            String scoreId = scoreEvent.scoreId;
                            String title = scoreEvent.slc;
                            String machine = scoreEvent.machineType.code;
                            String level = scoreEvent.cmdrSrl;
                            String arrow = scoreEvent.artistId;

                            Locale locale = Locale.US;
                            String gnam = Codes.stateName(scoreEvent.scoreType);
                            // The summary reads
                            // [MC=machine][CS=slc][SL=cmdrSrl][AR=artistId][AP=type
                            // name][KN=kyokunaviId][SI=scoreId][SC=score], and kyokunaviId is also
                            // passed to insertConditionMatch as a separate fourth argument.
                            StringBuilder builder = new StringBuilder("[MC=");
                            builder.append(machine).append("][CS=").append(title);
                            builder.append("][SL=").append(level).append("][AR=");
                            Codes.appendAll(builder, arrow, "][AP=", gnam, "][KN=");
                            builder.append(playHistId).append("][SI=").append(scoreId).append("][SC=");
                            db.insertConditionMatch(condId, LogCodes.appendAndToString(builder, scoreEvent.score, "]"), now, playHistId);
                            // Storing scoreId under kind 10 is what the null-date lookup at the
                            // top of this loop finds, so the same score result is skipped on later
                            // calls.
                            database.insertAlreadyMatch(row.id, 10, scoreEvent.scoreId, now);
                            matched = true;
                        }
                    }
                }
            } else if (event instanceof ConstantTypeEntry) {
                ConstantTypeEntry divEvent = (ConstantTypeEntry)event;
                // Constant-type entries use action 9. Only sourceId has to pass detail type 13,
                // and a hit is stored as [TG=sourceId].
                sub = database.getConditionsByAction(9, campaignId).iterator();
                while (sub.hasNext()) {
                    CampaignRow row = (CampaignRow)sub.next();
                    Codes.ownershipName(divEvent.type);
                    if (!database.hasConditionDetail(row.id, divEvent.sourceId, 13, true)) {
                        continue;
                    }
                    CampaignDBManager db = database;
                    String condId = row.id;
                    String tag = divEvent.sourceId;

                    Locale locale = Locale.US;
                    StringBuilder builder = new StringBuilder("[TG=");
                    db.insertConditionMatch(condId, ApiUtils.appendTwo(tag, "]", builder), now);
                    matched = true;
                }
            } else if (event instanceof ZenbelixMovieEntry) {
                ZenbelixMovieEntry movieEvent = (ZenbelixMovieEntry)event;
                // Movie entries use action 10. The machine code must pass type 2 and the type
                // label type 14, and a hit is stored as [MC=code][PT=label].
                sub = database.getConditionsByAction(10, campaignId).iterator();
                while (sub.hasNext()) {
                    CampaignRow row = (CampaignRow)sub.next();
                    String machineCode = movieEvent.machineType.code;
                    String typeLabel = movieEvent.type.label;
                    if (database.hasConditionDetail(row.id, machineCode, 2, true) &&
                            database.hasConditionDetail(row.id, typeLabel, 14, true)) {

                        CampaignDBManager db = database;
                        String condId = row.id;

                        Locale locale = Locale.US;
                        StringBuilder builder = new StringBuilder("[MC=");
                        builder.append(movieEvent.machineType.code).append("][PT=");
                        builder.append(movieEvent.type.label).append("]");
                        db.insertConditionMatch(condId, builder.toString(), now);
                        matched = true;
                    }
                }
            } else if (event instanceof EmptyEntry) {
                // Empty entries use action 11. Every row for that action is recorded with an empty
                // summary, with no detail checks.
                sub = database.getConditionsByAction(11, campaignId).iterator();
                while (sub.hasNext()) {
                    CampaignRow row = (CampaignRow)sub.next();
                    CampaignDBManager db = database;
                    String condId = row.id;

                    db.insertConditionMatch(condId, "", now);
                    matched = true;
                }
            } else if (event instanceof AnalyticsEvent) {
                AnalyticsEvent analyticsEvent = (AnalyticsEvent)event;
                // Analytics events use action 12 and, like song results, look up earlier matches
                // by score under kind 5 and by rank under kind 6.
                sub = database.getConditionsByAction(12, campaignId).iterator();
                while (sub.hasNext()) {
                    CampaignRow row = (CampaignRow)sub.next();
                    boolean already;
                    if (row.repeatType == 0) {
                        already = database.hasAlreadyMatched(row.id, 5, analyticsEvent.score, null)
                                || database.hasAlreadyMatched(row.id, 6, analyticsEvent.rank, null);
                    } else {
                        already = database.hasAlreadyMatched(row.id, 5, analyticsEvent.score, now)
                                || database.hasAlreadyMatched(row.id, 6, analyticsEvent.rank, now);
                    }

                    if (!already) {
                        // Unlike the song branch, a single passing value among score, rank, arrow
                        // and aic is enough here, and hasConditionDetail gets false as its last
                        // argument.
                        if (!(database.hasConditionDetail(row.id, analyticsEvent.score, 5, false)
                                || database.hasConditionDetail(row.id, analyticsEvent.rank, 6, false)
                                || database.hasConditionDetail(row.id, analyticsEvent.arrow, 7, false)
                                || database.hasConditionDetail(row.id, analyticsEvent.aic, 8, false))) {
                            continue;
                        }

                        CampaignDBManager db = database;
                        String condId = row.id;
                        String score = analyticsEvent.score;
                        String rank = analyticsEvent.rank;
                        String arrowColor = analyticsEvent.arrow;
                        String aic = analyticsEvent.aic;

                        Locale locale = Locale.US;
                        // The summary reads [SL=score][NG=rank][AR=arrow][AC=aic].
                        StringBuilder builder = new StringBuilder("[SL=");
                        Codes.appendAll(builder, score, "][NG=", rank, "][AR=");
                        builder.append(arrowColor).append("][AC=");
                        db.insertConditionMatch(condId, ApiUtils.appendTwo(aic, "]", builder), now);
                        database.insertAlreadyMatch(row.id, 5, analyticsEvent.score, now);
                        database.insertAlreadyMatch(row.id, 6, rank, now);
                    }
                    // Rows already matched count as well, so this runs for every row that did not
                    // leave through continue.
                    matched = true;
                }
            }
        }
        return matched;
    }
}
