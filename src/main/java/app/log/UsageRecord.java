/*
 * Parcelable record of one usage event, independent of BaseLog: category, subcategory, code,
 * label, timestamp, device type and serial number, which are all final, plus three mutable
 * counters. The Parcel constructor and writeToParcel move all ten fields in one fixed order, so
 * the counters survive a round trip.
 */
package app.log;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.CreatorFactory;

public final class UsageRecord
		implements Parcelable
{
	public static final Parcelable.Creator<UsageRecord> CREATOR = new CreatorFactory(2);
	public final int category;
	public final int code;
	public final String deviceType;
	public final String label;
	public final String serialNumber;
	public final long timestamp;
	/**
	 * The three counters are the only non-final fields; the constructor starts each at zero.
	 */
	public int sentCount;
	public int successCount;
	public int retryCount;
	public final int subcategory;

	public UsageRecord(int category, int subcategory, int code, String label, long timestamp, String deviceType, String serialNumber)
	{
		this.category = category;
		this.sentCount = 0;
		this.successCount = 0;
		this.retryCount = 0;
		this.subcategory = subcategory;

		this.code = code;
		this.label = label;
		this.timestamp = timestamp;
		this.deviceType = deviceType;
		this.serialNumber = serialNumber;
	}

	public UsageRecord(Parcel parcel)
	{
		// Order matches writeToParcel: identifying fields first, then the three counters; one
		// misplaced read shifts every value after it.
		this.category = parcel.readInt();
		this.subcategory = parcel.readInt();
		this.code = parcel.readInt();
		this.label = parcel.readString();
		this.timestamp = parcel.readLong();
		this.deviceType = parcel.readString();
		this.serialNumber = parcel.readString();
		this.sentCount = parcel.readInt();
		this.successCount = parcel.readInt();
		this.retryCount = parcel.readInt();
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.category);
		dest.writeInt(this.subcategory);
		dest.writeInt(this.code);
		dest.writeString(this.label);
		dest.writeLong(this.timestamp);
		dest.writeString(this.deviceType);
		dest.writeString(this.serialNumber);
		dest.writeInt(this.sentCount);
		dest.writeInt(this.successCount);
		dest.writeInt(this.retryCount);
	}

}
