/*
 * Parses a song list JSON response into SongItem rows, in response order, returned inside an
 * ArtistList. The row layout matches NewSongListParser with three differences: the date sits under
 * "date" instead of "regist_date", there are three extra string fields (avatar_url, nickname,
 * navi_id), and arrange_type is kept as the raw string. A missing key on any row, or malformed
 * JSON, fails the whole parse through LogCodes.wrapParseError.
 */
package app.parser;
import app.api.SongItem;

import app.media2.ValueTransform;
import app.util.LogCodes;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a song list response; rows without a valid date are skipped.
 */
public final class SongListParser implements ValueTransform
{
	private static final String KEY_UPDATE_DATE = "update_date";
	private static final String KEY_SONG_RECORDS = "song_list";

	private static final String KEY_ROW_SLC = "slc";
	private static final String KEY_ROW_SONG_NAME = "song_name";
	private static final String KEY_ROW_SONG_NAME_KANA = "song_kana_search";
	private static final String KEY_ROW_ARTIST_ID = "artist_id";
	private static final String KEY_ROW_ARTIST_NAME = "artist_name";
	private static final String KEY_ROW_ARTIST_NAME_KANA = "artist_kana_search";
	private static final String KEY_ROW_REGISTRY_DATE = "date";
	private static final String KEY_ROW_KEY = "key";
	private static final String KEY_ROW_AVATAR_URL = "avatar_url";
	private static final String KEY_ROW_AUTHOR_NAME = "nickname";
	private static final String KEY_ROW_AUTHOR_ID = "navi_id";
	private static final String KEY_ROW_ARRANGE = "arrange_type";

	@Override
	public Object transform(Object authToken, String content)
	{
		try {
			JSONObject holder = new JSONObject(content);
			String responseDate = holder.getString(KEY_UPDATE_DATE);
			JSONArray list = holder.getJSONArray(KEY_SONG_RECORDS);
			int rows = list.length();
			// Rows whose date does not convert are dropped below, so the list can be shorter than
			// the array.
			ArrayList<SongItem> items = new ArrayList<SongItem>(rows);
			for (int row = 0; row < rows; row++) {
				JSONObject values = list.getJSONObject(row);
				String slc = values.getString(KEY_ROW_SLC);
				String song_name = values.getString(KEY_ROW_SONG_NAME);
				String song_kana_search = values.getString(KEY_ROW_SONG_NAME_KANA);
				String artist_id = values.getString(KEY_ROW_ARTIST_ID);
				String artist_name = values.getString(KEY_ROW_ARTIST_NAME);
				String artist_kana_search = values.getString(KEY_ROW_ARTIST_NAME_KANA);
				// All row fields are read before the date check, so a row that ends up dropped
				// still needs every key.
				Date registry_date = NaviApi.parseCompactDate(values.getString(KEY_ROW_REGISTRY_DATE));
				String keySource = values.getString(KEY_ROW_KEY);
				String avatar = values.getString(KEY_ROW_AVATAR_URL);
				String author_name = values.getString(KEY_ROW_AUTHOR_NAME);
				String author_id = values.getString(KEY_ROW_AUTHOR_ID);
				// Kept as the raw string; unlike NewSongListParser, no integer conversion or
				// fallback happens here.
				String arrangementSource = values.getString(KEY_ROW_ARRANGE);
				if (null != registry_date) {
					SongItem item = new SongItem(slc, song_name, song_kana_search,
						artist_id, artist_name, artist_kana_search, registry_date, keySource, avatar, author_name,
						author_id, arrangementSource);
					items.add(item);
				}
			}
			return new ArtistList(items);
		} catch (JSONException e) {
			String simpleName = SongListParser.class.getSimpleName();
			throw LogCodes.wrapParseError(e, new StringBuilder("exception1 : "), simpleName);
		} 
	}

}
