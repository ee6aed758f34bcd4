/*
 * Log entry of type "11700" holding a single search word, sent under the key "word". Its CREATOR
 * is TypedParcelCreator with type 0, whose createFromParcel calls this class's Parcel constructor
 * and whose newArray builds a SearchWordLog array.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SearchWordLog
		extends BaseLog
{
	public static final Parcelable.Creator<SearchWordLog> CREATOR = new TypedParcelCreator(0);
	public final String word;

	public SearchWordLog(long timestamp, Context context, String machineType, String serialNo, String uniqueId, String deviceType, String osVersion, String word)
	{
		super(timestamp, context, "11700", machineType, serialNo, uniqueId, deviceType, osVersion);
		this.word = word;
	}

	public SearchWordLog(Parcel parcel)
	{
		super(parcel);
		// Read after the base fields, matching writeToParcel, which writes the word last.
		this.word = parcel.readString();
	}

	@Override
	public final JSONObject toJson()
	{
		Map<String, Object> params = new HashMap();
		// The word is passed through as given, with no empty-string substitute for null.
		params.put("word", this.word);
		return new JSONObject(params);
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(this.word);
	}

}
