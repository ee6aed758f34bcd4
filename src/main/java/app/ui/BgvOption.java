package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One background-video choice for SX reservations: the code sent to the machine and stored in
 * the preferences, and the string resource shown for it.
 */
public final class BgvOption implements Parcelable {
    public static final Parcelable.Creator<BgvOption> CREATOR = new Parcelable.Creator<BgvOption>() {
        @Override
        public BgvOption createFromParcel(Parcel source) {
            return new BgvOption(source.readString(), source.readInt());
        }

        @Override
        public BgvOption[] newArray(int size) {
            return new BgvOption[size];
        }
    };

    public final String code;
    public final int labelRes;

    public BgvOption(String code, int labelRes) {
        this.code = code;
        this.labelRes = labelRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(labelRes);
    }
}
