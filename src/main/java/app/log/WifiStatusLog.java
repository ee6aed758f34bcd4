/*
 * Log entry of type "11100" recording a Wi-Fi function value and status along with a machine type
 * and serial number. Its CREATOR is TypedParcelCreator with type 1, which builds instances through
 * the Parcel constructor. toJson sends the two ints as decimal strings.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class WifiStatusLog
		extends BaseLog
{
	public static final Parcelable.Creator<WifiStatusLog> CREATOR = new TypedParcelCreator(1);
	/**
	 * Separate from the machine type and serial number given to BaseLog; toJson sends only these.
	 */
	public final String machineType;
	public final String serialNo;
	public final int wifiFunction;
	public final int wifiStatus;

	public WifiStatusLog(int wifiFunction, int wifiStatus, long timestamp, Context context, String machineType, String serialNo, String uniqueId, String deviceType, String osVersion, String machineTypeValue, String serialNoValue)
	{
		// The first machineType and serialNo go to BaseLog; machineTypeValue and serialNoValue
		// fill the fields declared here.
		super(timestamp, context, "11100", machineType, serialNo, uniqueId, deviceType, osVersion);
		this.wifiFunction = wifiFunction;
		this.wifiStatus = wifiStatus;
		this.machineType = machineTypeValue;
		this.serialNo = serialNoValue;
	}

	public WifiStatusLog(Parcel parcel)
	{
		super(parcel);
		// Order mirrors writeToParcel: two ints, then two strings.
		this.wifiFunction = parcel.readInt();
		this.wifiStatus = parcel.readInt();
		this.machineType = parcel.readString();
		this.serialNo = parcel.readString();
	}

	@Override
	public final JSONObject toJson()
	{
		Map<String, Object> params = new HashMap();
		// String.valueOf makes the ints text, so a status of 2 is sent as "2".
		params.put("wifi_function", String.valueOf(this.wifiFunction));
		params.put("wifi_status", String.valueOf(this.wifiStatus));
		params.put("machine_type", this.machineType);
		params.put("serial_no", this.serialNo);
		return new JSONObject(params);
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeInt(this.wifiFunction);
		dest.writeInt(this.wifiStatus);
		dest.writeString(this.machineType);
		dest.writeString(this.serialNo);
	}

}
