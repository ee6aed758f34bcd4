/*
 * Log entry of type "10100" describing a score share: a source id, a selection code, a score app
 * value, one flag for each of three social networks, and a machine type and serial number. toJson
 * maps these to snake_case keys, and writeToParcel and the Parcel constructor move them in the
 * same fixed order after the BaseLog fields.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.parcel.CreatorFactory;

public final class ScoreShareLog
		extends BaseLog
{
	public static final Parcelable.Creator<ScoreShareLog> CREATOR = new CreatorFactory(27);
	/**
	 * Kept separately from the machine type and serial number passed to BaseLog; only these copies
	 * reach toJson.
	 */
	public final String machineType;
	public final int mixiFlag;
	public final int facebookFlag;
	public final int twitterFlag;
	public final String selectionCode;
	public final int scoreApp;
	public final int sourceId;
	public final String serialNo;

	public ScoreShareLog(Context context, String machineType, String serialNo, String uniqueId, String deviceType, String osVersion, long timestamp, int sourceId, String selectionCode, int scoreApp, int twitterFlag, int facebookFlag, int mixiFlag, String machineTypeValue, String serialNoValue)
	{
		// The first machineType and serialNo go to BaseLog; machineTypeValue and serialNoValue
		// fill this class's own fields and may differ from them.
		super(timestamp, context, "10100", machineType, serialNo, uniqueId, deviceType, osVersion);
		this.sourceId = sourceId;
		this.selectionCode = selectionCode;
		this.scoreApp = scoreApp;
		this.twitterFlag = twitterFlag;
		this.facebookFlag = facebookFlag;
		this.mixiFlag = mixiFlag;
		this.machineType = machineTypeValue;
		this.serialNo = serialNoValue;
	}

	public ScoreShareLog(Parcel parcel)
	{
		super(parcel);
		// Order must match writeToParcel exactly, since a Parcel is read positionally; swapping
		// two ints would silently exchange their values.
		this.sourceId = parcel.readInt();
		this.selectionCode = parcel.readString();
		this.scoreApp = parcel.readInt();
		this.twitterFlag = parcel.readInt();
		this.facebookFlag = parcel.readInt();
		this.mixiFlag = parcel.readInt();
		this.machineType = parcel.readString();
		this.serialNo = parcel.readString();
	}

	@Override
	public final JSONObject toJson()
	{
		Map<String, Object> params = new HashMap();

		// Appending "" turns the int into a decimal string, so a sourceId of 5 is sent as "5".
		params.put("src_id", this.sourceId + "");
		params.put("slc", this.selectionCode);
		// Unlike the other ints, score_app stays a JSON number rather than a string.
		params.put("score_app", Integer.valueOf(this.scoreApp));

		// The three flags are sent as strings too, so a flag of 1 becomes "1".
		params.put("twitter_flg", this.twitterFlag + "");
		params.put("facebook_flg", this.facebookFlag + "");
		params.put("mixi_flg", this.mixiFlag + "");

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
		dest.writeInt(this.sourceId);
		dest.writeString(this.selectionCode);
		dest.writeInt(this.scoreApp);
		dest.writeInt(this.twitterFlag);
		dest.writeInt(this.facebookFlag);
		dest.writeInt(this.mixiFlag);
		dest.writeString(this.machineType);
		dest.writeString(this.serialNo);
	}

}
