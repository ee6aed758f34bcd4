/*
 * Log entry whose body is a caller-supplied JSON object, stored as is and returned unchanged by
 * toJson. It crosses a Parcel as the object's string form, after the BaseLog fields, and is parsed
 * back on read.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import app.parcel.CreatorFactory;

public class RawJsonLog
		extends BaseLog
{
	public static final Parcelable.Creator<RawJsonLog> CREATOR = new CreatorFactory(3);
	public final JSONObject json;

	public RawJsonLog(Context context, String machineType, String serialNo, String uniqueId, String deviceType, String osVersion, long timestamp, String type, JSONObject value)
	{
		super(timestamp, context, type, machineType, serialNo, uniqueId, deviceType, osVersion);

		this.json = value;
	}

	public RawJsonLog(Parcel parcel)
	{
		super(parcel);
		JSONObject object = null;
		try
		{
			// If the string does not parse as a JSON object, the exception is printed and json
			// stays null.
			object = new JSONObject(parcel.readString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		this.json = object;
	}

	@Override
	public final JSONObject toJson()
	{
		// Returns the stored object itself, so a caller that changes it also changes this log.
		return this.json;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// A null json is written as the text "null", which does not parse as an object, so it
		// reads back as null again.
		dest.writeString(String.valueOf(this.json));
	}

}
