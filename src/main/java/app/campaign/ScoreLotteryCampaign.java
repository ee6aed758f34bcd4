/*
 * Lottery campaign whose winning rights come from accumulated play scores. applyCondition records
 * each qualifying EventScoreResult in CampaignSumTotalScoreTable and marks it matched.
 * getTotalScore sums those rows for a user, and buildPrizeSlots divides the sum by the score per
 * right from getRightCount to create one PrizeSlot per earned right. getType places server time
 * relative to the campaign period, and isActive and applyCondition both branch on it.
 */
package app.campaign;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Date;

import app.di.AppDependencies;
import app.campaign.CampaignDisplay;
import app.parser.ApiUtils;
import app.push.AppTaskHandler;
import app.media2.AndroidUtil;

import backend.Codes;

import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

public final class ScoreLotteryCampaign extends LotteryCampaign {

    public ScoreLotteryCampaign(Context c, String id, String title, String message,
                                String thumbnailUrl, String bannerUrl, String detailUrl,
                                Date startDate, Date endDate, Date lotteryStartDate, Date lotteryEndDate,
                                Date inputStartDate, Date inputEndDate, int prizeSelectType, CampaignDisplay campaignDisplay,
                                Date updateDate, boolean isRead, String missPageUrl, String rejectedMessage, boolean finishFlag, int effect) {
        // Each Intrinsics check throws when its argument is null, naming the parameter; the checks
        // run after super, so the superclass constructor has already received the values.
        super(c, id, title, message, thumbnailUrl, bannerUrl, detailUrl, startDate, endDate, lotteryStartDate, lotteryEndDate, prizeSelectType, campaignDisplay, updateDate, isRead, missPageUrl, rejectedMessage, finishFlag, effect);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(c, "c");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(thumbnailUrl, "thumbnailUrl");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bannerUrl, "bannerUrl");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detailUrl, "detailUrl");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(startDate, "startDate");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(endDate, "endDate");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lotteryStartDate, "lotteryStartDate");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lotteryEndDate, "lotteryEndDate");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inputStartDate, "inputStartDate");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inputEndDate, "inputEndDate");
        ApiUtils.checkNotNullMessage(prizeSelectType, "prizeSelectType");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(missPageUrl, "missPageUrl");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rejectedMessage, "rejectedMessage");
        ApiUtils.checkNotNullMessage(effect, "effect");
    }

    @Override
    public final int getType() {
        // Returns 1 when server time is unknown or before startDate, 3 once it is past endDate,
        // and 2 in between, with both ends inclusive. For example, with start on the 1st and end
        // on the 10th, the 10th gives 2 and the 11th gives 3.
        Date serverTime = CampaignManager.instance.getServerTime();
        return serverTime != null && this.startDate.compareTo(serverTime) <= 0
                ? (this.endDate.compareTo(serverTime) < 0 ? 3 : 2)
                : 1;
    }

    @Override
    public final boolean isActive() {
        // After subtracting 1, case 1 is the running period and case 2 is the time after endDate;
        // before the start the campaign is never active.
        return switch ((getType() - 1)) {
            case 1 -> true;
            // After the end the campaign stays active while rights remain. With no slots it is
            // inactive, with any details it is active, and otherwise it stays active until
            // endDate2 passes, inclusive.
            case 2 -> {
                if (buildPrizeSlots().length <= 0) {
                    yield false;
                }
                if (getDetails().size() > 0) {
                    yield true;
                }
                Date serverTime = CampaignManager.instance.getServerTime();
                yield this.endDate2.compareTo(serverTime) >= 0;
            }
            default -> false;
        };
    }

    @Override
    public final boolean applyCondition(CampaignEvent event) {
        boolean matched = false;
        Date serverTime = CampaignManager.instance.getServerTime();

        // Scores are taken only while running or after the end; the play-date check below still
        // limits them to startDate through endDate.
        int type = (getType() - 1);
        if (type != 1 && type != 2) {
            return false;
        }

        if (event instanceof EventScoreResult) {
            // Each action-type-8 condition is checked on its own, so one score can count under
            // several conditions; the condition row's campaignId serves as its condition key.
            ArrayList<CampaignRow> conditions = this.database.getConditionsByAction(8, this.campaignId);
            for (CampaignRow condition : conditions) {
                CampaignDBManager db = this.database;
                String cpCondId = condition.campaignId;
                EventScoreResult score = (EventScoreResult) event;

                // Match type 10 keyed by scoreId keeps the same score from being added twice for
                // one condition.
                boolean alreadyDone = db.hasAlreadyMatched(cpCondId, 10, score.scoreId, null);
                if (alreadyDone) {
                    continue;
                }

                // The play date must lie between startDate and endDate inclusive.
                if (!(score.playDate.compareTo(this.startDate) < 0 || this.endDate.compareTo(score.playDate) < 0)) {
                    CampaignDBManager db2 = this.database;
                    String campaignId = condition.campaignId;
                    String machineType = score.machineType.code;
                    String cmdrSrl = score.cmdrSrl;
                    String slc = score.slc;
                    String artistId = score.artistId;
                    String scoreType = Codes.statusName(score.scoreType);

                    // The machine code, cmdrSrl and score type name must all pass their detail
                    // checks (types 2, 4 and 9) before song or artist is considered.
                    boolean hasMachine = db2.hasConditionDetail(campaignId, machineType, 2, true);
                    if (hasMachine && db2.hasConditionDetail(campaignId, cmdrSrl, 4, true) && db2.hasConditionDetail(campaignId, scoreType, 9, true)) {
                        // The song (type 5) and artist (type 7) checks pass when either returns 1
                        // or both return -1; for example, song 0 with artist -1 skips this
                        // condition.
                        int songResult = db2.checkConditionDetail(5, campaignId, slc);
                        if (songResult != 1) {
                            int artistResult = db2.checkConditionDetail(7, campaignId, artistId);
                            if (artistResult != 1 && (songResult != -1 || artistResult != -1)) {
                                continue;
                            }
                        }
                        CampaignDBManager db4 = this.database;
                        String groupingId = score.kyokunaviId;
                        String scoreId = score.scoreId;
                        int itemScore = score.score;
                        // Holds the helper's monitor while opening the database and inserting, so
                        // code synchronizing on the same helper cannot run in between.
                        synchronized (db4.dbHelper) {
                            SQLiteDatabase getDB = null;
                            try {
                                getDB = db4.dbHelper.getWritableDatabase();
                            } catch (SQLiteException e) {
                                AndroidUtil.logError(CampaignDBManager.class.getSimpleName(), e.toString());
                                continue;
                            }

                            // 書き込み用DBを開けなかったときは照合済みにせず次の条件へ進む
                            if (getDB != null) {
                                ContentValues values = new ContentValues();
                                values.put("campaign_id", this.campaignId);
                                values.put("grouping_id", groupingId);
                                values.put("score_id", scoreId);
                                values.put("score", itemScore);
                                // Conflict algorithm 5 is replace, so a second insert with the
                                // same campaign_id, grouping_id and score_id overwrites the stored
                                // score instead of failing.
                                getDB.insertWithOnConflict("CampaignSumTotalScoreTable", "", values, 5);
                            }
                        }

                        this.database.insertAlreadyMatch(condition.campaignId, 10, score.scoreId, serverTime);
                        // The method returns true if at least one condition took the score.
                        matched = true;
                    }
                }
            }
        }

        return matched;
    }

    @Override
    public final PrizeSlot[] buildPrizeSlots() {
        super.buildPrizeSlots();
        ArrayList<PrizeSlot> slots = new ArrayList<>();
        int prizeCount = getRightCount();

        // A right count of 0 (no conditions) or -1 (no threshold) yields no slots.
        if (1 <= prizeCount) {
            AppDependencies d = SpnaviApplication.repositories;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(d, "getsRepositoryManager()");
            AppTaskHandler h = new AppTaskHandler(d, 10);

            // Without stored user data there is no navi id to total the scores under, so an empty
            // array is returned.
            ZenbelixData data = ((NaviSessionRepository) h.second).loadUserData();
            if (data == null) {
                return slots.toArray(new PrizeSlot[0]);
            }
            String naviId = data.naviId;
            int totalScore = getTotalScore(naviId);
            // Integer division drops the remainder. For example, a total of 1730 with 500 per
            // right gives 3 slots numbered 1, 2 and 3, while a total of -1 or anything below 500
            // gives none.
            int winCount = totalScore / prizeCount;
            if (1 <= winCount) {
                // Slot numbers run from 1 up to winCount inclusive, one PrizeSlot each.
                for (int i = 1; ; ++i) {
                    slots.add(new PrizeSlot(campaignId, naviId, i));
                    if (i == winCount) {
                        break;
                    }
                }
            }
        }

        return slots.toArray(new PrizeSlot[0]);
    }

    /**
     * 当選権1つあたりに必要なスコアを返す（未設定なら -1、条件がなければ 0）
     */
    public final int getRightCount() {
        CampaignDBManager db = this.database;
        String campaignId = this.campaignId;

        // Only the first matching condition's threshold is read, even when several conditions
        // exist.
        ArrayList<CampaignRow> conditions = db.getConditionsByAction(8, campaignId);
        if (1 <= conditions.size()) {

            Cursor cursor = db.query2(
                    "CampaignConditionDetailTable",
                    new String[]{"target_id"},
                    "cp_cond_id = ? AND target_type = ?",
                    new String[]{conditions.get(0).campaignId, String.valueOf(12)},
                    null, null
            );

            int rightCount = -1;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // The threshold is stored as text in target_id of a type-12 detail;
                        // non-numeric text makes parseInt throw NumberFormatException out of this
                        // method.
                        rightCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("target_id")));
                    }
                } finally {
                    // Closed in finally so the cursor is released even when parsing throws.
                    cursor.close();
                }
            }
            return rightCount;
        }
        return 0;
    }

    /**
     * キャンペーンの合計スコアを返す
     *
     * @param groupingId 利用者ID
     */
    public final int getTotalScore(final String groupingId) {

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(groupingId, "groupingId");

        CampaignDBManager db = this.database;
        String[] columns = new String[]{"SUM(score) AS TOTAL"};
        String[] selectionsArgs = new String[]{campaignId, groupingId};

        // Adds up every score applyCondition recorded for this campaign under the given grouping
        // id.
        Cursor cursor = db.query2("CampaignSumTotalScoreTable", columns, "campaign_id = ? AND grouping_id = ?", selectionsArgs, null, null);

        if (cursor != null) {
            try {
                // Returns -1 when the query yields no cursor or no first row.
                return (cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("TOTAL")) : -1);
            } finally {
                cursor.close();
            }
        }
        return -1;
    }
}
