/*
 * Parses a JSON reply and returns the "word" of each "suggestList" element as a List<String>, in
 * array order. JSON errors are rethrown via LogCodes.wrapException, tagged with this class's
 * simple name.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

import app.media2.ValueTransform;
import app.util.LogCodes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SuggestParser implements ValueTransform {
	@Override public Object transform(Object obj, String dataString) {
		try {
			JSONObject jsonObject = new JSONObject(dataString);
			JSONArray rs1 = jsonObject.getJSONArray("suggestList");
			int len = rs1.length();
			List<String> items = new ArrayList<String>(len);
			// An empty array returns an empty list, while any entry lacking "word" aborts the
			// whole parse.
			for (int i = 0; i < len; i++) {
				JSONObject r1 = rs1.getJSONObject(i);
				String str = r1.getString("word");
				items.add(str);
			}
			return items;
		} catch (JSONException ex) {
			String simpleName = SuggestParser.class.getSimpleName();
			throw LogCodes.wrapException(ex, new StringBuilder("exception1 : "), simpleName);
		}
	}
}
