/*
 * Log entry of type "11900" recording one search action: when it happened, the word, the search
 * type, the user's action, and optional navigation group, artist and tie-up ids. toJson normalizes
 * absent values before building the object. The Parcel constructor and writeToParcel keep one
 * field order after the BaseLog fields.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.parcel.CreatorFactory;

public final class SearchActionLog
		extends BaseLog
{
	public static final Parcelable.Creator<SearchActionLog> CREATOR = new CreatorFactory(26);
	public final int artistId;
	public final int naviGroupId;
	public final String searchTime;
	public final String searchWord;
	public final int searchType;
	public final int tieupId;
	public final int userAction;

	public SearchActionLog(Context context, String machineType, String serialNo, String uniqueId, String deviceType, String osVersion, long timestamp, String searchTime, String searchWord, int searchType, int userAction, int naviGroupId, int artistId, int tieupId)
	{
		super(timestamp, context, "11900", machineType, serialNo, uniqueId, deviceType, osVersion);
		this.searchTime = searchTime;
		this.searchWord = searchWord;
		this.searchType = searchType;
		this.userAction = userAction;
		this.naviGroupId = naviGroupId;
		this.artistId = artistId;
		this.tieupId = tieupId;
	}

	public SearchActionLog(Parcel parcel)
	{
		super(parcel);
		// Order matches writeToParcel: two strings, then five ints.
		this.searchTime = parcel.readString();
		this.searchWord = parcel.readString();
		this.searchType = parcel.readInt();
		this.userAction = parcel.readInt();
		this.naviGroupId = parcel.readInt();
		this.artistId = parcel.readInt();
		this.tieupId = parcel.readInt();
	}

	@Override
	public final JSONObject toJson()
	{
		Map<String, Object> params = new HashMap();
		// A null search time is sent as an empty string, so the key is always present with a
		// string value.
		String searchTimeStr = this.searchTime;
		if (searchTimeStr == null)
		{
			searchTimeStr = "";
		}
		params.put("search_time", searchTimeStr);

		String searchWordStr = this.searchWord;
		if (searchWordStr == null)
		{
			searchWordStr = "";
		}
		params.put("search_word", searchWordStr);
		// search_type and user_action stay JSON numbers, while the three ids below become strings.
		params.put("search_type", Integer.valueOf(this.searchType));
		params.put("user_action", Integer.valueOf(this.userAction));

		// Zero stands for no id: 0 is sent as "" and any other value as its decimal text, so a
		// naviGroupId of 12 gives "12".
		int n2 = this.naviGroupId;
		String naviGroupIdValue;
		if (n2 == 0)
		{
			naviGroupIdValue = "";
		}
		else
		{
			naviGroupIdValue = n2 + "";
		}
		params.put("navi_group_id", naviGroupIdValue);

		// Same rule for the artist id: 0 gives "", 345 gives "345".
		n2 = this.artistId;
		String artistValue;
		if (n2 == 0)
		{
			artistValue = "";
		}
		else
		{
			artistValue = n2 + "";
		}
		params.put("artist_id", artistValue);

		// Same rule for the tie-up id; a negative id such as -1 is nonzero and gives "-1".
		n2 = this.tieupId;
		String tieupValue;
		if (n2 == 0)
		{
			tieupValue = "";
		}
		else
		{
			tieupValue = n2 + "";
		}
		params.put("tieup_id", tieupValue);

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
		dest.writeInt(this.userAction);
		dest.writeInt(this.naviGroupId);
		dest.writeInt(this.artistId);
		dest.writeInt(this.tieupId);
	}

}
