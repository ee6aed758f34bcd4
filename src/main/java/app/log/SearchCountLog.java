/*
 * Log entry of type "11800" recording a search count together with the search time, word and type.
 * toJson sends null strings as empty strings and the two ints as JSON numbers. The constructor
 * takes searchType and searchCount first, but the parcel order is time, word, type, count after
 * the BaseLog fields.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.parcel.CreatorFactory;

public final class SearchCountLog
		extends BaseLog
{
	public static final Parcelable.Creator<SearchCountLog> CREATOR = new CreatorFactory(28);
	public final int searchCount;
	public final String searchTime;
	public final String searchWord;
	public final int searchType;

	public SearchCountLog(int searchType, int searchCount, long timestamp, Context context, String machineType, String serialNo, String uniqueId, String deviceType, String osVersion, String searchTime, String searchWord)
	{
		super(timestamp, context, "11800", machineType, serialNo, uniqueId, deviceType, osVersion);

		this.searchTime = searchTime;
		this.searchWord = searchWord;
		this.searchType = searchType;
		this.searchCount = searchCount;
	}

	public SearchCountLog(Parcel parcel)
	{
		super(parcel);
		// Must mirror writeToParcel's order, not the constructor's argument order.
		this.searchTime = parcel.readString();
		this.searchWord = parcel.readString();
		this.searchType = parcel.readInt();
		this.searchCount = parcel.readInt();
	}

	@Override
	public final JSONObject toJson()
	{
		Map<String, Object> params = new HashMap();
		// A null search time is sent as "", so search_time is always a string.
		String searchTimeStr = this.searchTime;
		if (searchTimeStr == null)
		{
			searchTimeStr = "";
		}
		params.put("search_time", searchTimeStr);

		String searchWordStr = this.searchWord;
		// A null word likewise becomes "".
		if (searchWordStr == null)
		{
			searchWordStr = "";
		}
		params.put("search_word", searchWordStr);
		// Both ints are sent as JSON numbers, for example a searchCount of 3 as 3 rather than "3".
		params.put("search_type", Integer.valueOf(this.searchType));
		params.put("search_count", Integer.valueOf(this.searchCount));
		return new JSONObject(params);
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(this.searchTime);
		dest.writeString(this.searchWord);
		dest.writeInt(this.searchType);
		dest.writeInt(this.searchCount);
	}

}
