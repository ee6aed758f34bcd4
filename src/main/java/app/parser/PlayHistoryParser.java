/*
 * Converts a play-history JSON response into PlayHistoryItem rows in response order and returns
 * them in a PagedList, together with the response's hit_count and a 0 as third argument. Each row
 * must carry all seven string keys. A missing key or a malformed document stops the parse and
 * rethrows through LogCodes.wrapParseError, so no partial list is returned.
 */
package app.parser;

import app.media2.ValueTransform;
import app.util.LogCodes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a play history response together with its hit count.
 */
public final class PlayHistoryParser implements ValueTransform
{
	private static final String KEY_HIT_COUNT = "hit_count";
	private static final String KEY_SONG_RECORDS = "play_hst_list";

	private static final String KEY_ROW_SLC = "slc";
	private static final String KEY_ROW_SONG_NAME = "song_name";
	private static final String KEY_ROW_SONG_NAME_KANA = "song_kana_search";
	private static final String KEY_ROW_ARTIST_NAME = "artist_name";
	private static final String KEY_ROW_ARTIST_NAME_KANA = "artist_kana_search";
	private static final String KEY_ROW_COUNTRY_CODE = "pref_code";
	private static final String KEY_ROW_COUNTRY_NAME = "pref_name";

	@Override
	public Object transform(Object authToken, String content)
	{
		try {
			JSONObject holder = new JSONObject(content);
			// hit_count is taken as given and is not compared with the number of rows in
			// play_hst_list.
			int hitCount = holder.getInt(KEY_HIT_COUNT);
			JSONArray list = holder.getJSONArray(KEY_SONG_RECORDS);
			int rows = list.length();
			ArrayList<PlayHistoryItem> items = new ArrayList<PlayHistoryItem>(rows);
			for (int row = 0; row < rows; row++) {
				JSONObject values = list.getJSONObject(row);
				String slc = values.getString(KEY_ROW_SLC);
				String song_name = values.getString(KEY_ROW_SONG_NAME);
				String song_kana_search = values.getString(KEY_ROW_SONG_NAME_KANA);
				String artist_name = values.getString(KEY_ROW_ARTIST_NAME);
				String artist_kana_search = values.getString(KEY_ROW_ARTIST_NAME_KANA);
				String prefecture_code = values.getString(KEY_ROW_COUNTRY_CODE);
				String prefecture_name = values.getString(KEY_ROW_COUNTRY_NAME);
				// No row is filtered out here, so the list holds exactly one item per array entry.
				PlayHistoryItem item = new PlayHistoryItem(slc, song_name, song_kana_search,
					artist_name, artist_kana_search, prefecture_code, prefecture_name);
				items.add(item);
			}
			return new PagedList(items, hitCount, 0);
		} catch (JSONException e) {
			String simpleName = PlayHistoryParser.class.getSimpleName();
			throw LogCodes.wrapParseError(e, new StringBuilder("exception1 : "), simpleName);
		} 
	}

}
