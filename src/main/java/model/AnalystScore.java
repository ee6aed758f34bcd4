/*
 * Immutable score record of twenty-four values: eight strings, two dates, nine longs and five
 * ints. It can travel in an Android Parcel. equals and hashCode cover every field. writeToParcel
 * writes them in a fixed order that AnalystScoreCreator, exposed as CREATOR, must read back in the
 * same order. Only naviId is checked at construction. hashCode and writeToParcel call methods on
 * date and expiresDate directly, so both must be non-null for those calls to succeed.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import app.parser.ApiUtils;

public final class AnalystScore implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parameter vibrateType is stored in the field vibratoType; all other parameters map to
     * fields of the same name.
     */
    public AnalystScore(
            String naviId,
            String id,
            String type,
            String commander,
            Date date,
            String slc,
            String songName,
            String artistId,
            String artistName,
            Date expiresDate,
            long scoreTotal,
            long scoreTune,
            long scoreStableness,
            long scoreLongTone,
            long scoreModulation,
            long scoreTechnical,
            long countKobushi,
            long countShakuri,
            long countVibrato,
            int vibratoSpeed,
            int vibratoDepth,
            int vibrateType,
            int rhythmType,
            int scoringType) {
        // Throws if naviId is null; the other strings and both dates are stored as given.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(naviId, "naviId");
        this.naviId = naviId;
        this.id = id;
        this.type = type;
        this.commander = commander;
        this.date = date;
        this.slc = slc;
        this.songName = songName;
        this.artistId = artistId;
        this.artistName = artistName;
        this.expiresDate = expiresDate;
        this.scoreTotal = scoreTotal;
        this.scoreTune = scoreTune;
        this.scoreStableness = scoreStableness;
        this.scoreLongTone = scoreLongTone;
        this.scoreModulation = scoreModulation;
        this.scoreTechnical = scoreTechnical;
        this.countKobushi = countKobushi;
        this.countShakuri = countShakuri;
        this.countVibrato = countVibrato;
        this.vibratoSpeed = vibratoSpeed;
        this.vibratoDepth = vibratoDepth;
        this.vibratoType = vibrateType;
        this.rhythmType = rhythmType;
        this.scoringType = scoringType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AnalystScore)) {
            return false;
        }
        AnalystScore that = (AnalystScore) other;
        // Strings and dates are compared with areEqual, which is null-safe. The longs and ints
        // below use ==, so all twenty-four values must match.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(naviId, that.naviId)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(id, that.id)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(type, that.type)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(commander, that.commander)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(date, that.date)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(slc, that.slc)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(songName, that.songName)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(artistId, that.artistId)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(artistName, that.artistName)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(expiresDate, that.expiresDate)) {
            return false;
        }
        if (scoreTotal != that.scoreTotal) {
            return false;
        }
        if (scoreTune != that.scoreTune) {
            return false;
        }
        if (scoreStableness != that.scoreStableness) {
            return false;
        }
        if (scoreLongTone != that.scoreLongTone) {
            return false;
        }
        if (scoreModulation != that.scoreModulation) {
            return false;
        }
        if (scoreTechnical != that.scoreTechnical) {
            return false;
        }
        if (countKobushi != that.countKobushi) {
            return false;
        }
        if (countShakuri != that.countShakuri) {
            return false;
        }
        if (countVibrato != that.countVibrato) {
            return false;
        }
        if (vibratoSpeed != that.vibratoSpeed) {
            return false;
        }
        if (vibratoDepth != that.vibratoDepth) {
            return false;
        }
        if (vibratoType != that.vibratoType) {
            return false;
        }
        if (rhythmType != that.rhythmType) {
            return false;
        }
        return scoringType == that.scoringType;
    }

    @Override
    public int hashCode() {
        // The first four strings are folded with multiplier 31 through ApiUtils.hashCombineString,
        // starting from naviId.hashCode()*31. naviId is dereferenced directly here.
        int result = ApiUtils.hashCombineString(ApiUtils.hashCombineString(ApiUtils.hashCombineString(naviId.hashCode() * 31, 31, id), 31, type), 31, commander);
        // date.hashCode() is added before multiplying by 31; a null date throws here.
        result = ApiUtils.hashCombineString(ApiUtils.hashCombineString(ApiUtils.hashCombineString(ApiUtils.hashCombineString((date.hashCode() + result) * 31, 31, slc), 31, songName), 31, artistId), 31, artistName);
        result = (expiresDate.hashCode() + result) * 31;
        // Long.hashCode folds the two 32-bit halves with XOR. A scoreTotal of 5 contributes 5,
        // while 1L<<32 contributes 1, so two different longs can add the same amount.
        result = (result + Long.hashCode(this.scoreTotal)) * 31;
        result = (result + Long.hashCode(this.scoreTune)) * 31;
        result = (result + Long.hashCode(this.scoreStableness)) * 31;
        result = (result + Long.hashCode(this.scoreLongTone)) * 31;
        result = (result + Long.hashCode(this.scoreModulation)) * 31;
        result = (result + Long.hashCode(this.scoreTechnical)) * 31;
        result = (result + Long.hashCode(this.countKobushi)) * 31;
        result = (result + Long.hashCode(this.countShakuri)) * 31;

        result = (result + Long.hashCode(this.countVibrato)) * 31;

        // The five int fields go through ApiUtils.hashCombine with multiplier 31. The last one is
        // added without a further multiply.
        result = ApiUtils.hashCombine(vibratoSpeed, result, 31);
        result = ApiUtils.hashCombine(vibratoDepth, result, 31);
        result = ApiUtils.hashCombine(vibratoType, result, 31);
        result = ApiUtils.hashCombine(rhythmType, result, 31);
        return Integer.hashCode(scoringType) + result;
    }

    @Override
    public String toString() {
        // scoringType and the closing parenthesis go through backend.Codes.appendIntAndChar
        // instead of being appended here.
        return backend.Codes.appendIntAndChar(
                new StringBuilder("AnalystScore(naviId=").append(naviId).append(", id=").append(id).append(", type=").append(type)
                        .append(", commander=").append(commander).append(", date=").append(date).append(", slc=").append(slc)
                        .append(", songName=").append(songName).append(", artistId=").append(artistId).append(", artistName=").append(artistName)
                        .append(", expiresDate=").append(expiresDate).append(", scoreTotal=").append(scoreTotal).append(", scoreTune=").append(scoreTune)
                        .append(", scoreStableness=").append(scoreStableness).append(", scoreLongTone=").append(scoreLongTone).append(", scoreModulation=")
                        .append(scoreModulation).append(", scoreTechnical=").append(scoreTechnical).append(", countKobushi=").append(countKobushi)
                        .append(", countShakuri=").append(countShakuri).append(", countVibrato=").append(countVibrato).append(", vibratoSpeed=")
                        .append(vibratoSpeed).append(", vibratoDepth=").append(vibratoDepth).append(", vibratoType=").append(vibratoType)
                        .append(", rhythmType=").append(rhythmType).append(", scoringType="), scoringType, ')');
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Throws if out is null, naming the parameter parcel.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(out, "parcel");

        // The write order is a contract with AnalystScoreCreator.createFromParcel. Moving, adding
        // or removing a write here without the same change there shifts every later value read.
        // Each of the eight strings must be non-null for a round trip, because the creator checks
        // every one on read.
        out.writeString(naviId);
        out.writeString(id);
        out.writeString(type);
        out.writeString(commander);
        // Dates travel as epoch milliseconds from getTime() and are rebuilt with new Date(long) on
        // read.
        out.writeLong(date.getTime());
        out.writeString(slc);
        out.writeString(songName);
        out.writeString(artistId);
        out.writeString(artistName);
        out.writeLong(expiresDate.getTime());
        out.writeLong(scoreTotal);
        out.writeLong(scoreTune);
        out.writeLong(scoreStableness);
        out.writeLong(scoreLongTone);
        out.writeLong(scoreModulation);
        out.writeLong(scoreTechnical);
        out.writeLong(countKobushi);
        out.writeLong(countShakuri);
        out.writeLong(countVibrato);

        out.writeInt(vibratoSpeed);
        out.writeInt(vibratoDepth);
        out.writeInt(vibratoType);
        out.writeInt(rhythmType);
        out.writeInt(scoringType);
    }

    public final String id;
    public final String commander;
    public final Date date;
    public final String slc;
    public final String songName;
    public final String artistId;
    public final String artistName;
    public final Date expiresDate;

    public final long scoreTotal;
    public final long scoreTune;
    public final long scoreStableness;
    public final long scoreLongTone;
    public final long scoreModulation;
    public final long scoreTechnical;
    public final long countKobushi;
    public final long countShakuri;
    public final long countVibrato;

    public final int vibratoSpeed;
    public final int vibratoDepth;
    public final int vibratoType;
    public final int rhythmType;
    public final int scoringType;

    public final String naviId;
    public final String type;

    /**
     * Android finds the creator through this public static field named CREATOR when unparceling
     * the class.
     */
    public static final AnalystScoreCreator CREATOR = new AnalystScoreCreator();
}
