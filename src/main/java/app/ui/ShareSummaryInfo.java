/*
 * Parcelable value holding a result code, a MediaTarget, a count, a name array, an int code array
 * and a flag. The Parcel constructor and writeToParcel must keep the same field order: int, enum
 * name, int, string array, int array, int flag. Codes are converted with Codes.codeForIndex when
 * written and with Codes.valueForWaitCode when read. Both constructors end by copying every field
 * into a second name that refers to the same value.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.TypedParcelCreator;
import app.tasks.MediaTarget;
import backend.Codes;

public final class ShareSummaryInfo implements Parcelable {
    public static final Parcelable.Creator<ShareSummaryInfo> CREATOR = new TypedParcelCreator(12);
    public final int resultCode;
    public final MediaTarget mode;
    public final int total;
    public final String[] names;
    public final Boolean flag;
    public final int[] codes;

    // The names the song detail screen reads; they hold the same values as the fields above.
    public final int value;
    public final MediaTarget mediaTarget;
    public final int labelRes;
    public final String[] roomCodes;
    public final int[] systemCodes;
    public final Boolean loginRequired;

    /**
     * A value built here always has null codes and a FALSE flag.
     */
    public ShareSummaryInfo(int codeParam, MediaTarget modeParam, int countParam, String[] namesParam) {
        resultCode = codeParam;
        mode = modeParam;
        total = countParam;
        names = namesParam;
        codes = null;
        flag = Boolean.FALSE;
        this.value = this.resultCode;
        this.mediaTarget = this.mode;
        this.labelRes = this.total;
        this.roomCodes = this.names;
        this.systemCodes = this.codes;
        this.loginRequired = this.flag;
    }

    // Constructor for parcel
    public ShareSummaryInfo(Parcel source) {
        resultCode = source.readInt();
        // valueOf throws IllegalArgumentException if the stored name matches no MediaTarget
        // constant.
        mode = MediaTarget.valueOf(source.readString());
        total = source.readInt();
        names = source.createStringArray();

        int[] encodedCodes = source.createIntArray();
        // A null array written by writeToParcel comes back as null here, so a missing code array
        // stays missing across a round trip.
        if (encodedCodes == null) {
            codes = null;
        } else {
            int len = encodedCodes.length;
            codes = new int[len];
            for (int i = 0; i < len; i++) {
                codes[i] = Codes.valueForWaitCode(encodedCodes[i]);
            }
        }

        // Any stored value other than 1 reads as false.
        flag = (source.readInt() == 1);
        this.value = this.resultCode;
        this.mediaTarget = this.mode;
        this.labelRes = this.total;
        this.roomCodes = this.names;
        this.systemCodes = this.codes;
        this.loginRequired = this.flag;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        // mode must be non-null here, because name() is called on it.
        dest.writeString(mode.name());
        dest.writeInt(total);
        dest.writeStringArray(names);

        if (codes == null) {
            dest.writeIntArray(null);
        } else {
            int len = codes.length;
            int[] encodedCodes = new int[len];
            for (int i = 0; i < len; i++) {
                encodedCodes[i] = Codes.codeForIndex(codes[i]);
            }
            dest.writeIntArray(encodedCodes);
        }

        dest.writeInt(flag ? 1 : 0);
    }
}
