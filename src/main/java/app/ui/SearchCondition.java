/*
 * Parcelable search condition. A second set of final fields holds the same values under other
 * names. The parcel layout is: id int, platform as its enum name, genre, count, rank as a LogCodes
 * name, the tags array, the codes array mapped through Codes, and the flag as 1 or 0. The Parcel
 * constructor must read in exactly the order writeToParcel writes.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import backend.Codes;
import app.log.TypedParcelCreator;
import app.tasks.ScoreType;
import app.util.LogCodes;

public final class SearchCondition implements Parcelable {

    public static final Parcelable.Creator<SearchCondition> CREATOR = new TypedParcelCreator(13);
    public final ScoreType platform;

    /**
     * Boxed from a primitive boolean by both constructors, so it is never null here.
     */
    public final Boolean flag;

    public final int[] codes;

    public final int id;
    public final int count;
    public final int genre;
    public final int rank;

    public final String[] tags;

    // The names the song detail screen reads; they hold the same values as the fields above.
    public final int value;
    public final ScoreType scoreType;
    public final int labelRes;
    public final int shortLabelRes;
    public final String[] roomCodes;
    public final int[] systemCodes;
    public final Boolean loginRequired;

    public SearchCondition(int id, ScoreType platform, int genre, int count, int rank, String[] tags, int[] codes, boolean flag) {
        super();

        this.id = id;
        this.platform = platform;
        this.genre = genre;
        this.count = count;
        this.rank = rank;
        this.tags = tags;
        this.codes = codes;
        this.flag = flag;
        this.value = this.id;
        this.scoreType = this.platform;
        this.labelRes = this.genre;
        this.shortLabelRes = this.count;
        this.roomCodes = this.tags;
        this.systemCodes = this.codes;
        this.loginRequired = this.flag;
    }

    public SearchCondition(Parcel parcel) {
        super();

        this.id = parcel.readInt();
        // ScoreType.valueOf throws if the stored name is null or is not a constant of that enum.
        this.platform = ScoreType.valueOf(parcel.readString());
        this.genre = parcel.readInt();
        this.count = parcel.readInt();
        this.rank = LogCodes.fromName(parcel.readString());
        this.tags = parcel.createStringArray();

        // A null array stays null. Otherwise each element is mapped through
        // Codes.valueForWaitCode, while writeToParcel maps through Codes.codeForIndex.
        int[] in = parcel.createIntArray();
        if (in == null) {
            this.codes = null;
        }
        else {
            int[] result = new int[in.length];
            for (int i = 0; i < result.length; ++i) {
                result[i] = Codes.valueForWaitCode(in[i]);
            }
            this.codes = result;
        }

        // Any stored value other than 1 reads as false.
        this.flag = parcel.readInt() == 1;
        this.value = this.id;
        this.scoreType = this.platform;
        this.labelRes = this.genre;
        this.shortLabelRes = this.count;
        this.roomCodes = this.tags;
        this.systemCodes = this.codes;
        this.loginRequired = this.flag;
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.platform.name());
        dest.writeInt(this.genre);
        dest.writeInt(this.count);
        dest.writeString(LogCodes.toName(this.rank));
        dest.writeStringArray(this.tags);
        // A null codes array is written as a null int array, which the Parcel constructor reads
        // back as null.
        if (this.codes == null) {
            dest.writeIntArray(null);
        }
        else {
            int[] out = new int[this.codes.length];
            for (int i = 0; i < out.length; ++i) {
                out[i] = Codes.codeForIndex(this.codes[i]);
            }
            dest.writeIntArray(out);
        }

        dest.writeInt(this.flag ? 1 : 0);
    }
}
