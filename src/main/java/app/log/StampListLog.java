/*
 * Log entry of type "11600" listing stamps with their download state. The Context constructor
 * reads stamp rows from StampDatabase, ordered by "viewnum desc", keeps those whose state is 1, 2
 * or 3, and stores each as a TextCodePair of stamp id and state. toJson turns the list into a JSON
 * array under "stamp_list", and the list crosses a Parcel as a typed list.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.api.GroupItem;
import app.parcel.CreatorFactory;
import app.stamp.StampDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StampListLog
		extends BaseLog
{
	public static final Parcelable.Creator<StampListLog> CREATOR = new CreatorFactory(29);
	public final ArrayList<TextCodePair> stamps;

	public StampListLog(Context context)
	{
		super(context, "11600");
		this.stamps = new ArrayList();

		new StampDatabase(context);
		ArrayList stampRows = StampDatabase.queryStamps(null, "viewnum desc");
		Iterator iterator = stampRows.iterator();
		while (iterator.hasNext())
		{
			GroupItem stamp = (GroupItem) iterator.next();
			int state = stamp.downloadState;
			String stampId = stamp.stampId;
			// Only states 1, 2 and 3 are kept, each with the state as its code; any other state
			// falls to default and is skipped, and kept rows stay in query order.
			switch (state)
			{
				default:
					break;
				case 3:
					this.stamps.add(new TextCodePair(stampId, 3));

					break;
				case 2:
					this.stamps.add(new TextCodePair(stampId, 2));

					break;
				case 1:
					this.stamps.add(new TextCodePair(stampId, 1));
				}
		}
	}

	public StampListLog(Parcel parcel)
	{
		super(parcel);
		// Rebuilt with TextCodePair.CREATOR, pairing with writeTypedList in writeToParcel.
		this.stamps = parcel.createTypedArrayList(TextCodePair.CREATOR);
	}

	@Override
	public final JSONObject toJson()
	{
		Map<String, Object> params = new HashMap();
		JSONArray stampArray = new JSONArray();
		Iterator<TextCodePair> iterator = this.stamps.iterator();
		while (iterator.hasNext())
		{
			TextCodePair stamp = iterator.next();
			// Each pair becomes one object; a pair ("s1", 2) gives
			// {"stamp_id":"s1","dl_state":"2"}, with the state as a string.
			Map<String, Object> stampParams = new HashMap();
			stampParams.put("stamp_id", stamp.text);
			stampParams.put("dl_state", String.valueOf(stamp.code));
			stampArray.put(new JSONObject(stampParams));
		}
		params.put("stamp_list", stampArray);
		return new JSONObject(params);
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeTypedList(this.stamps);
	}

}
