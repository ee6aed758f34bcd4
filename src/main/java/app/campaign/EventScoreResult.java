/*
 * Immutable score-result event that carries the machine, several ids, a score type, the play date
 * and the score. The constructor uses Kotlin's parameter checks to reject null for the string ids
 * and the date. equals, hashCode and toString are all built from the same nine fields, so
 * instances behave as values in sets and maps.
 */
package app.campaign;

import java.util.Date;

import app.parser.ApiUtils;
import backend.Codes;
import kotlin.jvm.internal.Intrinsics;

public final class EventScoreResult extends CampaignEvent {
    public final String artistId;
    public final String cmdrSrl;
    public final DeviceModel machineType;
    public final String kyokunaviId;
    public final Date playDate;
    public final int score;
    public final String scoreId;
    public final int scoreType;
    public final String slc;

    public EventScoreResult(DeviceModel machineType, String cmdrSrl, String kyokunaviId, String
            scoreId, int scoreType, String slc, String artistId, Date date, int score) {
        // Each check throws before any field is assigned, so a null id or date never produces an
        // object; machineType is stored without such a check.
        Intrinsics.checkNotNullParameter(cmdrSrl, "cmdrSrl");
        Intrinsics.checkNotNullParameter(kyokunaviId, "kyokunaviId");
        Intrinsics.checkNotNullParameter(scoreId, "scoreId");
        ApiUtils.checkNotNullMessage(scoreType, "scoreType");
        Intrinsics.checkNotNullParameter(slc, "slc");
        Intrinsics.checkNotNullParameter(artistId, "artistId");
        Intrinsics.checkNotNullParameter(date, "playDate");
        this.machineType = machineType;
        this.cmdrSrl = cmdrSrl;
        this.kyokunaviId = kyokunaviId;
        this.scoreId = scoreId;
        this.scoreType = scoreType;
        this.slc = slc;
        this.artistId = artistId;
        this.playDate = date;
        this.score = score;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof EventScoreResult)) return false;
        EventScoreResult result = (EventScoreResult) obj;
        // machineType and scoreType are compared with != directly, while strings and the date go
        // through Intrinsics.areEqual, which treats two nulls as equal and otherwise uses equals.
        if (this.machineType != result.machineType) {
            return false;
        } else if (!Intrinsics.areEqual(this.cmdrSrl, result.cmdrSrl)) {
            return false;
        } else if (!Intrinsics.areEqual(this.kyokunaviId, result.kyokunaviId)) {
            return false;
        } else if (!Intrinsics.areEqual(this.scoreId, result.scoreId)) {
            return false;
        } else if (this.scoreType != result.scoreType) {
            return false;
        } else if (!Intrinsics.areEqual(this.slc, result.slc)) {
            return false;
        } else if (!Intrinsics.areEqual(this.artistId, result.artistId)) {
            return false;
        } else if (!Intrinsics.areEqual(this.playDate, result.playDate)) {
            return false;
        } else {
            // score is checked last, so two results are equal only when all nine fields match.
            return this.score == result.score;
        }
    }

    @Override
    public final int hashCode() {
        // The hash folds fields in the same order equals checks them, with 31 passed at each step,
        // so results that are equal also get equal hashes.
        int intValue = this.machineType.hashCode() * 31;
        int idsHash = ApiUtils.hashCombineString(ApiUtils.hashCombineString(ApiUtils.hashCombineString(intValue, 31, this.cmdrSrl), 31, this.kyokunaviId), 31, this.scoreId);
        // scoreType enters as (scoreType - 1) added to the id hash before the next multiply by 31;
        // for example, scoreType 1 contributes 0 and scoreType 3 contributes 2.
        int detailsHash = ApiUtils.hashCombineString(ApiUtils.hashCombineString(((this.scoreType - 1) + idsHash) * 31, 31, this.slc), 31, this.artistId);
        // playDate is folded in before score; it is non-null here because the constructor checked
        // it.
        return Integer.hashCode(this.score) + (this.playDate.hashCode() + detailsHash) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("EventScoreResult(machineType=");
        sb.append(this.machineType);
        sb.append(", cmdrSrl=");
        sb.append(this.cmdrSrl);
        sb.append(", kyokunaviId=");
        sb.append(this.kyokunaviId);
        sb.append(", scoreId=");
        sb.append(this.scoreId);
        sb.append(", scoreType=");
        // scoreType is printed through Codes.broadcastModeName rather than as its raw int.
        sb.append(Codes.broadcastModeName(this.scoreType));
        sb.append(", slc=");
        sb.append(this.slc);
        sb.append(", artistId=");
        sb.append(this.artistId);
        sb.append(", playDate=");
        sb.append(this.playDate);
        sb.append(", score=");
        // Codes.appendIntAndChar adds the score and the closing parenthesis and yields the
        // finished string that toString returns.
        return Codes.appendIntAndChar(sb, this.score, ')');
    }
}
