/*
 * Parcelable record of a title, a count and an int code that crosses the parcel as a name string.
 * The write order is title, count, code, which matches the read order in the Parcel constructor.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.TypedParcelCreator;
import app.util.LogCodes;

public final class TitleEntry implements Parcelable {
    public static final Parcelable.Creator<TitleEntry> CREATOR = new TypedParcelCreator(14);

    public final String title;
    public final int count;
    public final int timestamp;

    public TitleEntry(String name, int state, int timestamp) {
        this.title = name;
        this.count = state;
        this.timestamp = timestamp;
    }

    public TitleEntry(Parcel in) {
        this.title = in.readString();
        this.count = in.readInt();
        // The int is stored as the name LogCodes.codeToName gives and read back through
        // nameToCode, so it only survives the trip if those two map it both ways.
        this.timestamp = LogCodes.nameToCode(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.title);
        out.writeInt(this.count);
        out.writeString(LogCodes.codeToName(this.timestamp));
    }
}
