/*
 * Converts a ranking JSON reply into a ResultList of RankingItem entries, one per "contents_list"
 * element in order. Each item carries group id, song number, song name, artist name, current and
 * previous rank, and a list of tie-up id and name pairs. JSON errors are rethrown via
 * LogCodes.wrapException.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

import app.api.RankingItem;
import app.api.ResultList;
import app.api.StringPair;
import app.media2.ValueTransform;
import app.util.LogCodes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SxRankingParser implements ValueTransform {
	@Override public final Object transform(Object obj, String dataString) {
		try {
			JSONObject rs0 = new JSONObject(dataString);
			// The value is discarded, but the read makes a reply without "special_name" fail. The
			// kana reads further down work the same way.
			rs0.getString("special_name");
			JSONArray rs1 = rs0.getJSONArray("contents_list");
			int len = rs1.length();
			List<RankingItem> items = new ArrayList<RankingItem>(len);
			for (int i = 0; i < len; i++) {
				JSONObject r1 = rs1.getJSONObject(i);
				String songGroupId = r1.getString("navi_grp_id");
				String songNo = r1.getString("slc");
				String songName = r1.getString("song_name");
				r1.getString("song_kana_search");
				r1.getString("song_kana_sort");
				String artistName = r1.getString("artist_name");
				r1.getString("artist_kana_search");
				r1.getString("artist_kana_sort");
				int curRankVal;
				try {
					// Ranks arrive as strings: a non-numeric value such as "" or "-" becomes -1. A
					// missing "curr_rank" or "prev_rank" key still throws JSONException and aborts
					// the parse.
					curRankVal = Integer.parseInt(r1.getString("curr_rank"));
				} catch (NumberFormatException ex) {
					curRankVal = -1;
				}
				int prevRankVal;
				try {
					prevRankVal = Integer.parseInt(r1.getString("prev_rank"));
				} catch (NumberFormatException ex) {
					prevRankVal = -1;
				}
				JSONArray rs2 = r1.getJSONArray("tieup_list");
				List<StringPair> tieups = new ArrayList<StringPair>(rs2.length());
				// Each tie-up keeps its id and name as strings, in array order; an empty
				// "tieup_list" gives an empty list.
				for (int j = 0, len1 = rs2.length(); j < len1; j++) {
					JSONObject r2 = rs2.getJSONObject(j);
					String tieupId = r2.getString("tieup_id");
					String tieupName = r2.getString("tieup_name");
					tieups.add(new StringPair(tieupId, tieupName));
				}
				RankingItem item = new RankingItem(songGroupId, songNo, songName, artistName, curRankVal, prevRankVal, tieups);
				items.add(item);
			}
			// The raw ArrayList cast holds because items was created as an ArrayList.
			ResultList result = new ResultList((java.util.ArrayList) items);
			return result;
		} catch (JSONException ex) {
			String simpleName = SxRankingParser.class.getSimpleName();
			throw LogCodes.wrapException(ex, new StringBuilder("exception1 : "), simpleName);
		}
	}
}
