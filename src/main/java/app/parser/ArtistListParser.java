/*
 * Reads the artist_list array of a JSON answer row by row into ParcelableNote values and wraps
 * them in a ResultList. Any JSON fault, such as a missing required key, becomes the exception
 * LogCodes.wrapParseError builds, so callers get either the whole list or a throw.
 */
package app.parser;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media2.ValueTransform;
import app.util.LogCodes;

/**
 * Parses the favourite artist list (url_myartist_list) into a ResultList of ParcelableNote:
 * label = artist id, detail = artist name, link = artist kana, enabled = alert flag "1",
 * updatedAt = registration date. Rows without a parseable date are dropped, as in
 * SongListParser.
 */
public final class ArtistListParser implements ValueTransform
{
	private static final String KEY_ARTIST_RECORDS = "artist_list";
	private static final String KEY_ROW_ARTIST_ID = "artist_id";
	private static final String KEY_ROW_ARTIST_NAME = "artist_name";
	private static final String KEY_ROW_ARTIST_NAME_KANA = "artist_kana_search";
	private static final String KEY_ROW_ALERT = "alert_flg";
	private static final String KEY_ROW_REGISTRY_DATE = "date";

	@Override
	public Object transform(Object authToken, String content)
	{
		try {
			JSONObject holder = new JSONObject(content);
			JSONArray list = holder.getJSONArray(KEY_ARTIST_RECORDS);
			int rows = list.length();
			// Sized to the full row count; rows dropped for a bad date only leave capacity unused.
			ArrayList<ParcelableNote> items = new ArrayList<ParcelableNote>(rows);
			for (int row = 0; row < rows; row++) {
				JSONObject values = list.getJSONObject(row);
				String artistId = values.getString(KEY_ROW_ARTIST_ID);
				String artistName = values.getString(KEY_ROW_ARTIST_NAME);
				String artistKana = values.getString(KEY_ROW_ARTIST_NAME_KANA);
				// A missing alert_flg defaults to "0", so only an explicit "1" sets the alert;
				// values such as "2" or "true" give false.
				boolean alert = "1".equals(values.optString(KEY_ROW_ALERT, "0"));
				Date registryDate = NaviApi.parseCompactDate(values.getString(KEY_ROW_REGISTRY_DATE));
				// A null date drops the row silently instead of failing the whole parse.
				if (null != registryDate) {
					items.add(new ParcelableNote(artistId, artistName, artistKana, alert, registryDate));
				}
			}
			return new ResultList(items);
		} catch (JSONException e) {
			String simpleName = ArtistListParser.class.getSimpleName();
			throw LogCodes.wrapParseError(e, new StringBuilder("exception1 : "), simpleName);
		}
	}
}
