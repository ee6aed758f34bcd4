/*
 * Parses song responses in one of two modes, chosen by the kind given to the constructor. Kind 0
 * reads "outsideUrlList" into ParcelableItem pairs of a song number and AmazonInfo image and link
 * data. Any other kind builds a SongSearchDetailItem from song, artist, tie-up, arrangement and
 * interaction fields, using parseOriginalKey to decode keys. Kind 0 rethrows JSON errors through
 * LogCodes.wrapException, while the detail mode logs the message and throws AppRuntimeException.
 */
package app.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.AmazonInfo;
import app.media2.AndroidUtil;
import app.media2.AppRuntimeException;
import app.media2.ValueTransform;
import app.util.LogCodes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SongInfoParser implements ValueTransform {
	/**
	 * Digits "0" to "6" map to 0 to 6, and letters "A" to "F" map to -1 to -6; for example, "C"
	 * gives -3. Null or any other string returns 0, the same as "0".
	 */
	public static int parseOriginalKey(String s) {
		if ("0".equals(s)) {
			return 0;
		} else if ("1".equals(s)) {
			return 1;
		} else if ("2".equals(s)) {
			return 2;
		} else if ("3".equals(s)) {
			return 3;
		} else if ("4".equals(s)) {
			return 4;
		} else if ("5".equals(s)) {
			return 5;
		} else if ("6".equals(s)) {
			return 6;
		} else if ("A".equals(s)) {
			return -1;
		} else if ("B".equals(s)) {
			return -2;
		} else if ("C".equals(s)) {
			return -3;
		} else if ("D".equals(s)) {
			return -4;
		} else if ("E".equals(s)) {
			return -5;
		} else if ("F".equals(s)) {
			return -6;
		} else {
			return 0;
		}
	}
	
	/**
	 * Fixed at construction: 0 selects the outside-URL list parse, and every other value selects
	 * the detail parse.
	 */
	public final int kind;
	
	public SongInfoParser(int i) {
		kind = i;
	}
	
	@Override public final Object transform(Object obj, String dataString) {
		switch (kind) {
			case 0: {
				try {
					JSONObject jsonObject = new JSONObject(dataString);
					int hitCount = jsonObject.getInt("hitCount");
					JSONArray urlList = jsonObject.getJSONArray("outsideUrlList");
					int len = urlList.length();
					// Logs the parsed entry count against the server's hitCount, for example
					// "20/153"; hitCount has no other use.
					AndroidUtil.logVerbose("", len + "/" + hitCount);
					List<ParcelableItem> items = new ArrayList<ParcelableItem>(len);
					for (int i = 0; i < len; i++) {
						JSONObject entry = urlList.getJSONObject(i);
						// The seq value is discarded, but getInt still throws if it is missing or
						// not an int, so it stays required.
						entry.getInt("seq");
						String selSongNo = entry.getString("selSongNo");
						JSONObject amazonInfo = entry.getJSONObject("amazonInfo");
						String songImageUrl = amazonInfo.getString("songImageUrl");
						String songImageUrlSmall = amazonInfo.getString("songImageUrlSmall");
						String songImageUrlLarge = amazonInfo.getString("songImageUrlLarge");
						String itemName = amazonInfo.getString("itemName");
						String itemUrl = amazonInfo.getString("itemUrl");
						AmazonInfo item = new AmazonInfo(songImageUrl, songImageUrlSmall, songImageUrlLarge, itemName, itemUrl);
						items.add(new ParcelableItem(selSongNo, item));
					}
					return items;
				} catch (JSONException ex) {
					String simpleName = SongInfoParser.class.getSimpleName();
					throw LogCodes.wrapException(ex, new StringBuilder("exception1 : "), simpleName);
				}
			}
			default: {
				try {
					JSONObject jsonObject = new JSONObject(dataString);
					int groupId = jsonObject.getInt("naviGroupId");
					int songNo = jsonObject.getInt("selSongNo");
					String songName = jsonObject.getString("songName");
					String songKanaSearch = jsonObject.getString("songNameRuby");
					String songKanaSort = jsonObject.getString("songNameRubySort");
					JSONObject r1 = jsonObject.getJSONObject("artistInfo");
					int artistId = r1.getInt("artistId");
					int groupArtistId = r1.getInt("groupArtistId");
					int artistSeqNo = r1.getInt("artistSeq");
					String artistName = r1.getString("artistName");
					String artistKanaSearch = r1.getString("artistNameRuby");
					String artistKanaSort = r1.getString("artistNameRubySort");
					SegmentInfo artistSegment = new SegmentInfo(artistId, groupArtistId, artistName, artistKanaSearch, artistKanaSort, artistSeqNo, 1);
					JSONArray rs1 = jsonObject.getJSONArray("tieupList");
					ArrayList<TieupName> tieupItems = new ArrayList<TieupName>(rs1.length());
					for (int i = 0, len = rs1.length(); i < len; i++) {
						r1 = rs1.getJSONObject(i);
						// As with seq above, tieupId is read only so that an entry lacking it
						// fails the parse.
						r1.getInt("tieupId");
						String tieupName = r1.getString("tieupName");
						tieupItems.add(new TieupName(tieupName));
					}
					rs1 = jsonObject.getJSONArray("aplList");
					ArrayList<TypedRecord> arrangerItems = new ArrayList<TypedRecord>(rs1.length());
					for (int i = 0, len = rs1.length(); i < len; i++) {
						r1 = rs1.getJSONObject(i);
						// Only the application entry with aplId "0001400" supplies arrangements.
						// The break after its selections stops the scan, so a later entry with the
						// same id is ignored.
						if (!"0001400".equals(r1.getString("aplId"))) {
							continue;
						}
						JSONArray selections = r1.getJSONArray("selectionList");
						for (int j = 0, len1 = selections.length(); j < len1; j++) {
							JSONObject selection = selections.getJSONObject(j);
							String songName1 = selection.getString("songName");
							int songNo1 = selection.getInt("selSongNo");
							// The key is decoded before the service-type filter, so even
							// selections that get skipped must carry "originalKey".
							int key = parseOriginalKey(selection.getString("originalKey"));
							// Only the first service type of each selection is examined. An empty
							// serviceTypeList throws JSONException, and a first type other than
							// "003000730" skips the selection.
							JSONObject serviceType = selection.getJSONArray("serviceTypeList").getJSONObject(0);
							if (!"003000730".equals(serviceType.getString("serviceType"))) {
								continue;
							}
							int arrangeType;
							try {
								// A non-numeric arrangeType falls back to 0 instead of failing the
								// parse.
								arrangeType = Integer.parseInt(serviceType.getString("arrangeType"));
							} catch (NumberFormatException ex) {
								arrangeType = 0;
							}
							String arrangeName = serviceType.getString("arrangeName");
							JSONArray models = selection.getJSONArray("modelList");
							List<String> modelItems = new ArrayList<String>(models.length());
							for (int k = 0, len2 = models.length(); k < len2; k++) {
								JSONObject model = models.getJSONObject(k);
								String modelMark = model.getString("modelMark");
								modelItems.add(modelMark);
							}
							// Each kept selection records its own song name and number, the
							// decoded key, and the model marks in array order.
							arrangerItems.add(new TypedRecord(songName1, songNo1, arrangeType, arrangeName, key, modelItems, 1));
						}
						break;
					}
					rs1 = jsonObject.getJSONArray("interactionList");
					// Maps each appId to its interaction song number; if an appId repeats, the
					// last value wins.
					HashMap<String, Object> apps = new HashMap<String, Object>(rs1.length());
					for (int i = 0, len = rs1.length(); i < len; i++) {
						r1 = rs1.getJSONObject(i);
						String appId = r1.getString("appId");
						int interactionSelSongNo = r1.getInt("interactionSelSongNo");
						apps.put(appId, Integer.valueOf(interactionSelSongNo));
					}
					SongSearchDetailItem item = new SongSearchDetailItem(groupId, songNo, songName, songKanaSearch, songKanaSort, artistSegment, tieupItems, arrangerItems, apps);
					return item;
				} catch (JSONException ex) {
					// This mode logs the JSON message under the tag "SongDetailParser" and throws
					// a new AppRuntimeException instead of using LogCodes.wrapException.
					AndroidUtil.logError("SongDetailParser", ex.getMessage());
					throw new AppRuntimeException();
				}
			}
		}
	}
}
