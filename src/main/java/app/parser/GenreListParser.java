/*
 * Turns a JSON response body into one of two result objects, chosen by the kind fixed at
 * construction. With kind 0 the token is a string array, and each link entry's one-based seq
 * selects the string that keys an unmodifiable list of SongRecord values inside a MapHolder.
 * Otherwise the token is an Integer genre id. transform finds that top-level genre, and
 * parseGenres recursively flattens its children into one shared list. That list is returned in an
 * EntryList with the response version. JSON errors are rethrown as runtime exceptions on both
 * paths.
 */
package app.parser;

import app.media2.AppLog;
import app.media2.AppRuntimeException;
import app.media2.ValueTransform;
import app.util.LogCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kind 0 parses lyric link results keyed by the requested strings; any other kind parses the genre list.
 */
public final class GenreListParser implements ValueTransform
{
	@Override
	public Object transform(Object authToken, String content)
	{
		switch (kind) {
		case 0: {
			MapHolder result;
			// A token that is not a String[], null included, skips parsing entirely and yields an
			// empty map, so content is not even checked for valid JSON in that case.
			if (authToken instanceof String[]) {
				String[] lyricLink = (String[]) authToken;
				try {
					JSONObject response = new JSONObject(content);
					JSONArray actualAplList = response.getJSONArray(KEY_ROOT_APLLINK);
					int linkListSize = actualAplList.length();
					HashMap<String, List<SongRecord>> detailedList =
						new HashMap<String, List<SongRecord>>(linkListSize);
					for (int linkRow = 0; linkRow < linkListSize; linkRow++) {
						JSONObject link = actualAplList.getJSONObject(linkRow);
						int aplId = link.getInt(KEY_APLLINK_APLID);
						// seq is one-based. With a three-string token, seq 1 maps to index 0 and
						// seq 3 to index 2, while seq 0 or 4 fails the range check and is skipped.
						aplId--;
						if (aplId >= 0 && aplId < lyricLink.length) {
							String aplIdString = lyricLink[aplId];
							JSONArray selectionNo = link.getJSONArray(KEY_APLLINK_SELECTIONNO);
							int songNoListSize = selectionNo.length();
							List<SongRecord> songNoInfoList = new ArrayList<SongRecord>(songNoListSize);
							for (int songNoListRow = 0; songNoListRow < songNoListSize; songNoListRow++) {
								// Each field below is read with getInt or getString, which throw
								// JSONException on a missing key, so one incomplete row aborts the
								// whole response.
								JSONObject songNoRecord = selectionNo.getJSONObject(songNoListRow);
								int groupId = songNoRecord.getInt(KEY_SELECTIONNO_GROUPID);
								int selNo = songNoRecord.getInt(KEY_SELECTIONNO_SELNO);
								String songName = songNoRecord
									.getString(KEY_SELECTIONNO_SONGNAME);
								String songNameRuby = songNoRecord
									.getString(KEY_SELECTIONNO_SONGNAMERUBY);
								String songNameRubySort = songNoRecord
									.getString(KEY_SELECTIONNO_SONGNAMERUBYSORT);
								int artistId = songNoRecord.getInt(KEY_SELECTIONNO_ARTISTID);
								int groupArtistId = songNoRecord
									.getInt(KEY_SELECTIONNO_GROUPARTISTID);
								int sort = songNoRecord.getInt(KEY_SELECTIONNO_SORT);
								String artistName = songNoRecord
									.getString(KEY_SELECTIONNO_ARTISTNAME);
								String artistNameRuby = songNoRecord
									.getString(KEY_SELECTIONNO_ARTISTNAMERUBY);
								String artistNameRubySort = songNoRecord
									.getString(KEY_SELECTIONNO_ARTISTNAMERUBYSORT);
								SegmentInfo artistInfo = new SegmentInfo(artistId, groupArtistId,
									artistName, artistNameRuby, artistNameRubySort, sort, 0);
								SongRecord entry = new SongRecord(groupId, selNo, songName,
									songNameRuby, songNameRubySort, artistInfo, null, null);
								songNoInfoList.add(entry);
							}
							List<SongRecord> unmodifiableSongNoInfo =
								Collections.unmodifiableList(songNoInfoList);
							// HashMap.put replaces on duplicate keys: two entries with the same
							// seq, or two seqs pointing at equal token strings, leave only the
							// later list.
							detailedList.put(aplIdString, unmodifiableSongNoInfo);
						}
					}
					result = new MapHolder(detailedList);
				} catch (JSONException e) {
					String simpleName = GenreListParser.class.getSimpleName();
					throw LogCodes.wrapParseError(e, new StringBuilder("exception1 : "), simpleName);
				}
			} else {
				result = new MapHolder(new HashMap<String, List<SongRecord>>());
			}
			return result;
		}
		default: {
			try {
				// The token must be an Integer here. Any other type, or null, fails the cast or
				// unboxing before parsing, outside the JSONException handler.
				int genreRequestId = (Integer) authToken;
				JSONObject genreListHolder = new JSONObject(content);
				String version = genreListHolder.getString(KEY_VERSION);
				JSONArray genreList = genreListHolder.getJSONArray(KEY_GENRE_LIST);
				int genreList_size = genreList.length();
				for (int genreRow = 0; genreRow < genreList_size; genreRow++) {
					JSONObject rowValues = genreList.getJSONObject(genreRow);
					int genreId = rowValues.getInt(KEY_GENRE_ID);
					// Only the first top-level genre whose id matches is used; the method returns
					// right away, so later entries with the same id are ignored.
					if (genreRequestId == genreId) {
						JSONArray subgenreList = rowValues.getJSONArray(KEY_GENRE_CHILD_LIST);
						ArrayList<SpnaviItem> flattenedList = new ArrayList<SpnaviItem>();
						// The matched genre's id becomes the parent of its direct children; the
						// matched genre itself is not added to the list.
						parseGenres(flattenedList, subgenreList, genreId);
						return new EntryList(version, flattenedList);
					}
				}
				// No matching id gives an empty list that still carries the version.
				return new EntryList(version, new ArrayList<SpnaviItem>());
			} catch (JSONException e) {
				AppLog.error("GenreListParser", e.getMessage());
				throw new AppRuntimeException();
			}
		}
		}
	}

	/**
	 * Flattens the genre tree into the list, depth first, recording each entry's parent.
	 */
	public static void parseGenres(ArrayList<SpnaviItem> genreList,
		JSONArray actualGenreList, int parentId)
	{
		// Each recursion level has its own handler, so a JSONException at any depth becomes an
		// AppRuntimeException at the innermost level, which outer levels simply let through.
		try {
			int genreList_size = actualGenreList.length();
			for (int genreRow = 0; genreRow < genreList_size; genreRow++) {
				JSONObject rowValues = actualGenreList.getJSONObject(genreRow);
				int genreId = rowValues.getInt(KEY_GENRE_ID);
				String genreName = rowValues.getString(KEY_GENRE_NAME);
				String genreDv = rowValues.getString(KEY_GENRE_DV);
				// genreDv maps to codes 1 to 5 by exact, case-sensitive match, and anything else
				// becomes 6, so the initial 0 never survives. For example, "artist_with_contents"
				// gives 3 and "Artist" gives 6.
				int key1 = 0;
				if ("contents".equals(genreDv)) {
					key1 = 1;
				} else if ("artist".equals(genreDv)) {
					key1 = 2;
				} else if ("artist_with_contents".equals(genreDv)) {
					key1 = 3;
				} else if ("tieup".equals(genreDv)) {
					key1 = 4;
				} else if ("contents_with_tieup".equals(genreDv)) {
					key1 = 5;
				} else {
					key1 = 6;
				}
				// Every entry, leaves included, needs a genreList array (possibly empty), because
				// getJSONArray throws when the key is missing.
				JSONArray subgenreList = rowValues.getJSONArray(KEY_GENRE_CHILD_LIST);
				// A parent is appended before its children, giving a depth-first pre-order list.
				// For A with children B and C, where B has child D, the order is A, B, D, C.
				if (null != subgenreList && subgenreList.length() > 0) {
					SpnaviItem entry = new SpnaviItem(genreId,
						key1, parentId, genreName, true);
					genreList.add(entry);
					parseGenres(genreList, subgenreList, genreId);
				} else {
					SpnaviItem entry = new SpnaviItem(genreId,
						key1, parentId, genreName, false);
					genreList.add(entry);
				}
			}
		} catch (JSONException e) {
			AppLog.error("GenreListParser", e.getMessage());
			throw new AppRuntimeException();
		}
	}

	/**
	 * kind 0 selects link parsing; any other value selects the genre list.
	 */
	public GenreListParser(int kind)
	{
		this.kind = kind;
	}

	public final int kind;

	private static final String KEY_VERSION = "version";
	private static final String KEY_GENRE_LIST = "genreList";
	private static final String KEY_GENRE_ID = "genreId";
	private static final String KEY_GENRE_NAME = "genreName";
	private static final String KEY_GENRE_DV = "genreDv";
	private static final String KEY_GENRE_CHILD_LIST = "genreList";
	private static final String KEY_ROOT_APLLINK = "lyricLinkResList";
	private static final String KEY_APLLINK_APLID = "seq";
	private static final String KEY_APLLINK_SELECTIONNO = "selSongNoList";
	private static final String KEY_SELECTIONNO_GROUPID = "naviGroupId";
	private static final String KEY_SELECTIONNO_SELNO = "selSongNo";
	private static final String KEY_SELECTIONNO_SONGNAME = "songName";
	private static final String KEY_SELECTIONNO_SONGNAMERUBY = "songNameRuby";
	private static final String KEY_SELECTIONNO_SONGNAMERUBYSORT = "songNameRubySort";
	private static final String KEY_SELECTIONNO_ARTISTID = "artistId";
	private static final String KEY_SELECTIONNO_GROUPARTISTID = "groupArtistId";
	private static final String KEY_SELECTIONNO_ARTISTNAME = "artistName";
	private static final String KEY_SELECTIONNO_ARTISTNAMERUBY = "artistNameRuby";
	private static final String KEY_SELECTIONNO_ARTISTNAMERUBYSORT = "artistNameRubySort";
	private static final String KEY_SELECTIONNO_SORT = "artistSeq";

}
