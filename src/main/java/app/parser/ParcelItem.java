/*
 * Parcelable record of a group id, name, key, sort order and boolean flag. writeToParcel and the
 * Parcel constructor must use the same field order (int, string, key code string, int, int), or
 * values shift on the way back.
 */
package app.parser;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.LogCodes;

public final class ParcelItem implements Parcelable {
	public static final Parcelable.Creator<ParcelItem> CREATOR = new ParcelCreator(2);
	
	public final int groupId;
	
	public final String name;
	
	public final int originalKey;
	
	public final int sortOrder;
	
	public final boolean enabled;
	
	public ParcelItem(int id, int originalKey, int sortOrder, String title, boolean folder) {
		this.groupId = id;
		this.name = title;
		this.originalKey = originalKey;
		this.sortOrder = sortOrder;
		this.enabled = folder;
	}
	
	public ParcelItem(Parcel parcel) {
		groupId = parcel.readInt();
		name = parcel.readString();
		// The key crosses the parcel as a string made by LogCodes.toCode and is restored with
		// LogCodes.fromCode, so those two must stay inverses.
		originalKey = LogCodes.fromCode(parcel.readString());
		sortOrder = parcel.readInt();
		enabled = parcel.readInt() == 1;
	}
	
	@Override public final int describeContents() {
		return 0;
	}
	
	@Override public final void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(groupId);
		parcel.writeString(name);
		parcel.writeString(LogCodes.toCode(originalKey));
		parcel.writeInt(sortOrder);
		// The flag is written as 1 or 0, and it reads back as true only for 1.
		parcel.writeInt(enabled ? 1 : 0);
	}
}
