/*
 * Rebuilds an AnalystScore from a Parcel by reading each value in the exact order
 * AnalystScore.writeToParcel writes it. The values are passed to the constructor in the same
 * positions. newArray supplies a correctly typed array.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class AnalystScoreCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");

        String naviId;
        String id;
        String type;
        String commander;
        long dateLong;
        String slc;
        String songName;
        String artistId;
        String artistName;
        long scoreLongTone;
        int scoringType;

        // checkNotNull throws when readString returns null, which happens when null was written,
        // so a score with any null string cannot be read back.
        kotlin.jvm.internal.Intrinsics.checkNotNull(naviId = parcel.readString());
        kotlin.jvm.internal.Intrinsics.checkNotNull(id = parcel.readString());
        kotlin.jvm.internal.Intrinsics.checkNotNull(type = parcel.readString());
        kotlin.jvm.internal.Intrinsics.checkNotNull(commander = parcel.readString());
        // The first long is the date's epoch milliseconds.
        Date date = new Date(dateLong = parcel.readLong());
        kotlin.jvm.internal.Intrinsics.checkNotNull(slc = parcel.readString());
        kotlin.jvm.internal.Intrinsics.checkNotNull(songName = parcel.readString());
        kotlin.jvm.internal.Intrinsics.checkNotNull(artistId = parcel.readString());
        kotlin.jvm.internal.Intrinsics.checkNotNull(artistName = parcel.readString());
        // scoreLongTone briefly holds the second millisecond value, which becomes date2 and is
        // passed as expiresDate. It is reassigned below with the real long-tone score, so date2
        // must be built first.
        Date date2 = new Date(scoreLongTone = parcel.readLong());

        // Nine longs and then five ints, matching the writer's order; reading one value out of
        // place shifts every later field.
        long scoreTotal = parcel.readLong();
        long scoreTune = parcel.readLong();
        long scoreStableness = parcel.readLong();
        scoreLongTone = parcel.readLong();
        long scoreModulation = parcel.readLong();
        long scoreTechnical = parcel.readLong();
        long countKobushi = parcel.readLong();
        long countShakuri = parcel.readLong();
        long countVibrato = parcel.readLong();
        int vibratoSpeed = parcel.readInt();
        int vibratoDepth = parcel.readInt();
        int vibrateType = parcel.readInt();
        int rhythmType = parcel.readInt();
        scoringType = parcel.readInt();

        return new AnalystScore(
                naviId,
                id,
                type,
                commander,
                date,
                slc,
                songName,
                artistId,
                artistName,
                date2,
                scoreTotal,
                scoreTune,
                scoreStableness,
                scoreLongTone,
                scoreModulation,
                scoreTechnical,
                countKobushi,
                countShakuri,
                countVibrato,
                vibratoSpeed,
                vibratoDepth,
                vibrateType,
                rhythmType,
                scoringType);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns an array of size elements, all null.
        return new AnalystScore[size];
    }
}
