/*
 * Links lyric lines to songs. The caller passes the lyric strings as obj, and each
 * "lyricLinkResList" entry's one-based "seq" picks the lyric that becomes the map key for the
 * songs in its "selSongNoList". The map is returned inside a MapHolder. If obj is not a String[],
 * an empty holder is returned without dataString being parsed.
 */
package app.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media2.ValueTransform;
import app.util.LogCodes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LyricLinkParser implements ValueTransform {
	@Override public final Object transform(Object obj, String dataString) {
		if (obj instanceof String[]) {
			String[] lyrics = (String[]) obj;
			try {
				JSONObject json = new JSONObject(dataString);
				JSONArray linkList = json.getJSONArray("lyricLinkResList");
				Map<String, List<SongSearchItem>> items = new HashMap<String, List<SongSearchItem>>(linkList.length());
				for (int i = 0; i < linkList.length(); i++) {
					JSONObject link = linkList.getJSONObject(i);
					// The index is one-based: seq 1 maps to lyrics[0]. A seq of 0, or one past
					// lyrics.length, is skipped quietly rather than failing.
					int lyricIdx = link.getInt("seq") - 1;
					if (lyricIdx >= 0 && lyricIdx < lyrics.length) {
						String lyric = lyrics[lyricIdx];
						JSONArray songNoList = link.getJSONArray("selSongNoList");
						List<SongSearchItem> songs = new ArrayList<SongSearchItem>(songNoList.length());
						for (int j = 0; j < songNoList.length(); j++) {
							JSONObject songJson = songNoList.getJSONObject(j);
							int songGroupId = songJson.getInt("naviGroupId");
							int songNo = songJson.getInt("selSongNo");
							String songName = songJson.getString("songName");
							String songKanaSearch = songJson.getString("songNameRuby");
							String songKanaSort = songJson.getString("songNameRubySort");
							int artistId = songJson.getInt("artistId");
							int groupArtistId = songJson.getInt("groupArtistId");
							int artistSeq = songJson.getInt("artistSeq");
							String artistName = songJson.getString("artistName");
							String artistKanaSearch = songJson.getString("artistNameRuby");
							String artistKanaSort = songJson.getString("artistNameRubySort");
							// The artist segment is built with the same trailing 1 as in
							// SongInfoParser's detail parse.
							SegmentInfo artist = new SegmentInfo(artistId, groupArtistId, artistName, artistKanaSearch, artistKanaSort, artistSeq, 1);
							SongSearchItem item = new SongSearchItem(songGroupId, songNo, songName, songKanaSearch, songKanaSort, artist, null, null, null);
							songs.add(item);
						}
						// The lyric text is the map key, so two entries pointing at identical
						// lyric strings leave only the later song list. Each stored list is
						// read-only.
						items.put(lyric, Collections.unmodifiableList(songs));
					}
				}
				return new MapHolder((HashMap) items);
			} catch (JSONException ex) {
				String simpleName = LyricLinkParser.class.getSimpleName();
				throw LogCodes.wrapException(ex, new StringBuilder("exception1 : "), simpleName);
			}
		} else {
			return new MapHolder(new HashMap<String, List<SongSearchItem>>());
		}
	}
}
