/*
 * Log entry with no fields of its own: toJson yields an empty JSON object and the parcel holds
 * only what BaseLog writes, so the type string given to the constructor is the entry's main
 * content.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.parcel.CreatorFactory;

public final class EmptyLog
		extends BaseLog
{
	public static final Parcelable.Creator<EmptyLog> CREATOR = new CreatorFactory(5);

	@Override
	public final JSONObject toJson()
	{
		return new JSONObject();
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
	}

	public EmptyLog(long timestamp, Context context, String type, String machineType, String serialNo, String uniqueId, String deviceType, String osVersion)
	{
		super(timestamp, context, type, machineType, serialNo, uniqueId, deviceType, osVersion);
	}

	public EmptyLog(Parcel parcel)
	{
		super(parcel);
	}
}
