/*
 * Turns a JSON response into either a map of song lists or one song's full details, chosen by the
 * kind fixed at construction. Kind 0 repeats the link parsing of GenreListParser but reads the
 * selSongNoLinkReqList root. The detail path reads the root song fields and a nested artistInfo
 * object, then collects tie-up names, the selections of the first aplList entry whose aplId equals
 * K_SERVICE_APLID, and an appId-to-number map. All of it is returned in a SongListResult.
 * Selection keys go through parseOriginalKey.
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
 * Kind 0 parses song number links keyed by the requested strings; any other kind parses a song's details.
 */
public final class SongDetailParser implements ValueTransform
{
	/**
	 * Returns a MapHolder for kind 0 and a SongListResult for any other kind, unless an exception
	 * is thrown.
	 */
	@Override
	public Object transform(Object authToken, String content)
	{
		switch (kind) {
		case 0: {
			MapHolder result;
			// A token other than a String[], null included, yields an empty map without parsing
			// content at all.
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
						// seq is one-based: seq 1 picks lyricLink[0], while seq 0, or a seq above
						// the array length, fails the range check and that entry is skipped.
						aplId--;
						if (aplId >= 0 && aplId < lyricLink.length) {
							String aplIdString = lyricLink[aplId];
							JSONArray selectionNo = link.getJSONArray(KEY_APLLINK_SELECTIONNO);
							int songNoListSize = selectionNo.length();
							List<SongRecord> songNoInfoList = new ArrayList<SongRecord>(songNoListSize);
							for (int songNoListRow = 0; songNoListRow < songNoListSize; songNoListRow++) {
								// Each row field is read with getInt or getString, which throw on
								// a missing key, so one incomplete row fails the whole response.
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
							// A repeated seq, or two seqs pointing at equal strings, leaves only
							// the later list in the map.
							detailedList.put(aplIdString, unmodifiableSongNoInfo);
						}
					}
					result = new MapHolder(detailedList);
				} catch (JSONException e) {
					String simpleName = SongDetailParser.class.getSimpleName();
					throw LogCodes.wrapParseError(e, new StringBuilder("exception1 : "), simpleName);
				}
			} else {
				result = new MapHolder(new HashMap<String, List<SongRecord>>());
			}
			return result;
		}
		default: {
			try {
				// Every root key read below is mandatory: getInt, getString and getJSONArray throw
				// JSONException when a key is missing, so the whole detail parse fails.
				JSONObject holder = new JSONObject(content);
	
				int groupId = holder.getInt(KEY_ROOT_GROUPID);
				int selNo = holder.getInt(KEY_ROOT_SELNO);
				String songName = holder.getString(KEY_ROOT_SONGNAME);
				String songNameRuby = holder.getString(KEY_ROOT_SONGNAMERUBY);
				String songNameRubySort = holder.getString(KEY_ROOT_SONGNAMERUBYSORT);
	
				// Here the artist fields sit in a nested artistInfo object, unlike the flat link
				// rows of kind 0.
				JSONObject artistInfoResult = holder.getJSONObject(KEY_ROOT_ARTISTINFO);
				int artistId = artistInfoResult.getInt(KEY_ARTISTINFO_ARTISTID);
				int groupArtistId = artistInfoResult.getInt(KEY_ARTISTINFO_GROUPARTISTID);
				int sort = artistInfoResult.getInt(KEY_ARTISTINFO_SORT);
				String artistName = artistInfoResult.getString(KEY_ARTISTINFO_ARTISTNAME);
				String artistNameRuby = artistInfoResult
					.getString(KEY_ARTISTINFO_ARTISTNAMERUBY);
				String artistNameRubySort = artistInfoResult
					.getString(KEY_ARTISTINFO_ARTISTNAMERUBYSORT);
				SegmentInfo artist = new SegmentInfo(artistId, groupArtistId, artistName,
					artistNameRuby, artistNameRubySort, sort, 0);
	
				// An empty tieupList is accepted and gives an empty list.
				JSONArray tieupList = holder.getJSONArray(KEY_ROOT_TIEUPLIST);
				int tieupListSize = tieupList.length();
				ArrayList<NamedItem> tieups = new ArrayList<NamedItem>(tieupListSize);
				for (int tieupRow = 0; tieupRow < tieupListSize; tieupRow++) {
					JSONObject tieup = tieupList.getJSONObject(tieupRow);
					// Only tieupName is kept in the NamedItem, but tieupId must still be present
					// because getInt throws on a missing key.
					int tieupId = tieup.getInt(KEY_TIEUPLIST_TIEUPID);
					String tieupName = tieup.getString(KEY_TIEUPLIST_TIEUPNAME);
					NamedItem pair = new NamedItem(tieupName);
					tieups.add(pair);
				}
	
				JSONArray actualAplList = holder.getJSONArray(KEY_ROOT_APLLIST);
				int actualAplListSize = actualAplList.length();
				// Capacity comes from the aplList length, while the actual entries come from the
				// selection list of the matching entry.
				ArrayList<TypedRecord> selectionList = new ArrayList<TypedRecord>(actualAplListSize);
				// Only the first entry of the service application is read.
				aplId: for (int actualAplRow = 0; actualAplRow < actualAplListSize; actualAplRow++) {
					// Entries whose aplId differs are skipped before any other field is read, so
					// they need only an aplId.
					JSONObject actualAplRecord = actualAplList.getJSONObject(actualAplRow);
					String aplId = actualAplRecord.getString(KEY_APLLIST_APLID);
					if (!K_SERVICE_APLID.equals(aplId)) {
						continue aplId;
					}
					JSONArray actualSelectionList = actualAplRecord
						.getJSONArray(KEY_APLLIST_SELECTIONLIST);
					int actualSelectionListSize = actualSelectionList.length();
					for (int actualSelectionRow = 0; actualSelectionRow < actualSelectionListSize; actualSelectionRow++) {
						JSONObject actualSelectionRecord = actualSelectionList
							.getJSONObject(actualSelectionRow);
						String selectionSongName = actualSelectionRecord
							.getString(KEY_SELECTIONLIST_SONGNAME);
						int selectionSelNo = actualSelectionRecord
							.getInt(KEY_SELECTIONLIST_SELNO);
						String originalKeyString = actualSelectionRecord
							.getString(KEY_SELECTIONLIST_ORIGINALKEY);
						// For example, "3" gives 3 and "B" gives -2; an unknown string gives 0,
						// the same as "0".
						int originalKeyInt = parseOriginalKey(originalKeyString);

						JSONArray actualServiceTypeList = actualSelectionRecord
							.getJSONArray(KEY_SELECTIONLIST_SERVICETYPELIST);
						// Only the first serviceTypeList entry is used. An empty array makes
						// getJSONObject(0) throw, which fails the whole parse.
						JSONObject actualServiceTypeListRecord = actualServiceTypeList.getJSONObject(0);
						int arrangeType = actualServiceTypeListRecord.getInt(KEY_SERVICETYPELIST_ARRANGETYPE);
						String arrangeName = actualServiceTypeListRecord
							.getString(KEY_SERVICETYPELIST_ARRANGENAME);
	
						JSONArray modelList = actualSelectionRecord
							.getJSONArray(KEY_SELECTIONLIST_MODELLIST);
						int model_list_size = modelList.length();
						// modelMark values keep the order of modelList.
						ArrayList<String> models = new ArrayList<String>(model_list_size);
						for (int model_list_row = 0; model_list_row < model_list_size; model_list_row++) {
							String modelMark = modelList.getJSONObject(model_list_row)
								.getString(KEY_MODELLIST_MODELMARK);
							models.add(modelMark);
						}
	
						// Each TypedRecord takes the selection name and number, the first service
						// type's arrangeType and arrangeName, the parsed key, the model marks and
						// a trailing 0.
						TypedRecord pair = new TypedRecord(selectionSongName,
							selectionSelNo, arrangeType, arrangeName, originalKeyInt, models, 0);
						selectionList.add(pair);
					}
					// The labelled break stops after the first matching entry. With no match,
					// selectionList stays empty and the song is still returned.
					break aplId;
				}
	
				// interactionList is required even when no selection matched, because getJSONArray
				// throws if it is absent.
				JSONArray interactionList = holder
					.getJSONArray(KEY_ROOT_INTERACTIONLIST);
				int interactionListSize = interactionList.length();
				// Duplicate appId values overwrite one another, so the last entry in
				// interactionList wins.
				HashMap<String, Integer> interactions = new HashMap<String, Integer>(interactionListSize);
				for (int row = 0; row < interactionListSize; row++) {
					JSONObject interaction = interactionList.getJSONObject(row);
					String appId = interaction.getString(KEY_INTERACTION_APPID);
					int interactionSelSongNo = interaction.getInt(KEY_INTERACTION_SELSONGNO);
					interactions.put(appId, interactionSelSongNo);
				}
				return new SongListResult(groupId, selNo, songName, songNameRuby, songNameRubySort,
					artist, tieups, selectionList, interactions);
			} catch (JSONException e) {
				// Unlike kind 0, this path logs only the exception message and throws an
				// AppRuntimeException built with no arguments.
				AppLog.error("SongDetailParser", e.getMessage());
				throw new AppRuntimeException();
			}
		}
		}
	}

	/**
	 * Maps "0"-"6" to 0..6 and "A"-"F" to -1..-6; anything else is 0.
	 */
	public static int parseOriginalKey(String originalKeyString)
	{
		// Matching is exact and case-sensitive through String.equals, so "a", " 1", "7" and null
		// all fall through to the final 0.
		if ("0".equals(originalKeyString)) {
			return 0;
		}
		if ("1".equals(originalKeyString)) {
			return 1;
		}
		if ("2".equals(originalKeyString)) {
			return 2;
		}
		if ("3".equals(originalKeyString)) {
			return 3;
		}
		if ("4".equals(originalKeyString)) {
			return 4;
		}
		if ("5".equals(originalKeyString)) {
			return 5;
		}
		if ("6".equals(originalKeyString)) {
			return 6;
		}
		if ("A".equals(originalKeyString)) {
			return -1;
		}
		if ("B".equals(originalKeyString)) {
			return -2;
		}
		if ("C".equals(originalKeyString)) {
			return -3;
		}
		if ("D".equals(originalKeyString)) {
			return -4;
		}
		if ("E".equals(originalKeyString)) {
			return -5;
		}
		if ("F".equals(originalKeyString)) {
			return -6;
		}

		return 0;
	}

	/**
	 * kind 0 selects link parsing; any other value selects song details.
	 */
	public SongDetailParser(int kind)
	{
		this.kind = kind;
	}

	public final int kind;

	private static final String KEY_ROOT_GROUPID = "naviGroupId";
	private static final String KEY_ROOT_SELNO = "selSongNo";
	private static final String KEY_ROOT_SONGNAME = "songName";
	private static final String KEY_ROOT_SONGNAMERUBY = "songNameRuby";
	private static final String KEY_ROOT_SONGNAMERUBYSORT = "songNameRubySort";
	private static final String KEY_ROOT_ARTISTINFO = "artistInfo";
	private static final String KEY_ROOT_TIEUPLIST = "tieupList";
	private static final String KEY_ROOT_APLLIST = "aplList";
	private static final String KEY_ROOT_INTERACTIONLIST = "interactionList";

	private static final String KEY_ARTISTINFO_ARTISTID = "artistId";
	private static final String KEY_ARTISTINFO_GROUPARTISTID = "groupArtistId";
	private static final String KEY_ARTISTINFO_ARTISTNAME = "artistName";
	private static final String KEY_ARTISTINFO_ARTISTNAMERUBY = "artistNameRuby";
	private static final String KEY_ARTISTINFO_ARTISTNAMERUBYSORT = "artistNameRubySort";
	private static final String KEY_ARTISTINFO_SORT = "artistSeq";

	private static final String KEY_TIEUPLIST_TIEUPID = "tieupId";
	private static final String KEY_TIEUPLIST_TIEUPNAME = "tieupName";

	private static final String KEY_APLLIST_APLID = "aplId";
	private static final String KEY_APLLIST_SELECTIONLIST = "selectionList";

	private static final String KEY_SELECTIONLIST_SONGNAME = "songName";
	private static final String KEY_SELECTIONLIST_SELNO = "selSongNo";
	private static final String KEY_SELECTIONLIST_ORIGINALKEY = "originalKey";
	private static final String KEY_SELECTIONLIST_SERVICETYPELIST = "serviceTypeList";
	private static final String KEY_SERVICETYPELIST_ARRANGETYPE = "arrangeType";
	private static final String KEY_SERVICETYPELIST_ARRANGENAME = "arrangeName";
	private static final String KEY_SELECTIONLIST_MODELLIST = "modelList";
	private static final String KEY_MODELLIST_MODELMARK = "modelMark";

	/**
	 * This is the kind 0 root key; the row keys that follow are the same strings as
	 * GenreListParser's link rows.
	 */
	private static final String KEY_ROOT_APLLINK = "selSongNoLinkReqList";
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

	private static final String KEY_INTERACTION_APPID = "appId";
	private static final String KEY_INTERACTION_SELSONGNO = "interactionSelSongNo";

	/**
	 * Only the aplList entry carrying exactly this aplId is read.
	 */
	private static final String K_SERVICE_APLID = "0000200";

}
