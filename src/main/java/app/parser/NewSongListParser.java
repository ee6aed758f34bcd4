/*
 * Builds ContentRowHolder values from a new-song JSON response, in response order, and returns
 * them inside an ItemList. Every row must hold all nine keys and the document must have
 * update_date, or the whole parse fails through LogCodes.wrapParseError. The registration date is
 * converted by NaviApi.parseCompactDate, and arrange_type by Integer.parseInt with a fallback of
 * 0.
 */
package app.parser;

import app.media2.ValueTransform;
import app.util.LogCodes;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a new song list response; rows without a valid registration date are skipped.
 */
public final class NewSongListParser implements ValueTransform
{
	private static final String KEY_UPDATE_DATE = "update_date";
	private static final String KEY_SONG_RECORDS = "song_list";

	private static final String KEY_ROW_SLC = "slc";
	private static final String KEY_ROW_SONG_NAME = "song_name";
	private static final String KEY_ROW_SONG_NAME_KANA = "song_kana_search";
	private static final String KEY_ROW_ARTIST_ID = "artist_id";
	private static final String KEY_ROW_ARTIST_NAME = "artist_name";
	private static final String KEY_ROW_ARTIST_NAME_KANA = "artist_kana_search";
	private static final String KEY_ROW_REGISTRY_DATE = "regist_date";
	private static final String KEY_ROW_KEY = "key";
	private static final String KEY_ROW_ARRANGE = "arrange_type";

	@Override
	public Object transform(Object authToken, String content)
	{
		try {
			JSONObject holder = new JSONObject(content);
			String responseDate = holder.getString(KEY_UPDATE_DATE);
			JSONArray list = holder.getJSONArray(KEY_SONG_RECORDS);
			int rows = list.length();
			// Capacity matches the row count, but rows dropped below can leave the list shorter.
			ArrayList<ContentRowHolder> items = new ArrayList<ContentRowHolder>(rows);
			for (int row = 0; row < rows; row++) {
				JSONObject values = list.getJSONObject(row);
				String slc = values.getString(KEY_ROW_SLC);
				String song_name = values.getString(KEY_ROW_SONG_NAME);
				String song_kana_search = values.getString(KEY_ROW_SONG_NAME_KANA);
				String artist_id = values.getString(KEY_ROW_ARTIST_ID);
				String artist_name = values.getString(KEY_ROW_ARTIST_NAME);
				String artist_kana_search = values.getString(KEY_ROW_ARTIST_NAME_KANA);
				// All fields of a row are read before the date check, so a row whose date will not
				// parse still needs every key present.
				Date registry_date = NaviApi.parseCompactDate(values.getString(KEY_ROW_REGISTRY_DATE));
				String keySource = values.getString(KEY_ROW_KEY);
				String arrangeStr = values.getString(KEY_ROW_ARRANGE);
				int arrange = 0;
				// A non-numeric arrange_type such as "" or "x" leaves 0 instead of failing the
				// row; "12" gives 12.
				try {
					arrange = Integer.parseInt(arrangeStr);
				} catch (NumberFormatException e) {}
				if (null != registry_date) {
					ContentRowHolder item = new ContentRowHolder(slc, song_name, song_kana_search,
						artist_id, artist_name, artist_kana_search, registry_date, keySource, arrange);
					items.add(item);
				}
			}
			return new ItemList(items);
		} catch (JSONException e) {
			String simpleName = NewSongListParser.class.getSimpleName();
			throw LogCodes.wrapParseError(e, new StringBuilder("exception1 : "), simpleName);
		} 
	}

}
