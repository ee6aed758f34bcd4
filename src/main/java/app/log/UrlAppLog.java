/*
 * Log entry of type "00400" holding a URL and an app id, emitted under "url" and "app_id" and
 * carried through a Parcel after the BaseLog fields.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.parcel.CreatorFactory;

public final class UrlAppLog
		extends BaseLog
{
	public static final Parcelable.Creator<UrlAppLog> CREATOR = new CreatorFactory(6);
	public final String url;
	public final String appId;

	public UrlAppLog(Context context, String machineType, String serialNo, String uniqueId, String deviceType, String osVersion, long timestamp, String url, String appId)
	{
		super(timestamp, context, "00400", machineType, serialNo, uniqueId, deviceType, osVersion);
		this.url = url;
		this.appId = appId;
	}

	public UrlAppLog(Parcel parcel)
	{
		super(parcel);
		// The url is read before appId, mirroring writeToParcel; swapping them would exchange the
		// two strings.
		this.url = parcel.readString();
		this.appId = parcel.readString();
	}

	@Override
	public final JSONObject toJson()
	{
		Map<String, Object> params = new HashMap();
		params.put("url", this.url);
		params.put("app_id", this.appId);
		return new JSONObject(params);
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(this.url);
		dest.writeString(this.appId);
	}

}
