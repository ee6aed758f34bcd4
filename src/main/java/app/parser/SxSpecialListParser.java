/*
 * Builds one SpecialIndexEntry per element of the special-list JSON. It remaps the string category
 * id to an int and the "new_flg" string to a boolean. JSON errors are rethrown via
 * LogCodes.wrapException.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

import app.api.SpecialIndexEntry;
import app.media2.ValueTransform;
import app.util.LogCodes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns all_songlist into SpecialIndexEntry entries in array order.
 */
public final class SxSpecialListParser implements ValueTransform {
	@Override public final Object transform(Object obj, String dataString) {
		try {
			JSONObject rs0 = new JSONObject(dataString);
			JSONArray rs1 = rs0.getJSONArray("all_songlist");
			int len = rs1.length();
			List<SpecialIndexEntry> items = new ArrayList<SpecialIndexEntry>(len);
			for (int i = 0; i < len; i++) {
				JSONObject r1 = rs1.getJSONObject(i);
				String specialId = r1.getString("special_id");
				String specialTitle = r1.getString("special_name");
				String categoryNo = r1.getString("category_id");
				String imageUrl = r1.getString("url");
				String newFlag = r1.getString("new_flg");
				// "sort" is read only so that its absence fails the parse; entries keep array
				// order, not this sort value.
				r1.getInt("sort");
				int cat;
				// Categories "1" and "3" swap places: "1" gives 3, "2" gives 2, "3" gives 1, "4"
				// gives 4, and anything else gives 5.
				if ("1".equals(categoryNo)) {
					cat = 3;
				} else if ("2".equals(categoryNo)) {
					cat = 2;
				} else if ("3".equals(categoryNo)) {
					cat = 1;
				} else if ("4".equals(categoryNo)) {
					cat = 4;
				} else {
					cat = 5;
				}
				// Only the exact string "1" marks an entry as new; "0", "true" or an empty string
				// all give false.
				SpecialIndexEntry item = new SpecialIndexEntry(specialId, specialTitle, cat, imageUrl, "1".equals(newFlag));
				items.add(item);
			}
			return items;
		} catch (JSONException ex) {
			String simpleName = SxSpecialListParser.class.getSimpleName();
			throw LogCodes.wrapException(ex, new StringBuilder("exception1 : "), simpleName);
		}
	}
}
