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

/**
 * Links each lyricLinkResList entry to a lyric from obj. If obj is not a String[], it returns an
 * empty result without reading dataString.
 */
public final class LyricLinkParser implements ValueTransform {
	@Override public final Object transform(Object obj, String dataString) {
		if (obj instanceof String[]) {
			String[] lyrics = (String[]) obj;
			try {
				JSONObject rs0 = new JSONObject(dataString);
				JSONArray rs1 = rs0.getJSONArray("lyricLinkResList");
				Map<String, List<SongSearchItem>> items = new HashMap<String, List<SongSearchItem>>(rs1.length());
				for (int i = 0; i < rs1.length(); i++) {
					JSONObject r1 = rs1.getJSONObject(i);
					// seq is one-based, so seq 1 selects lyrics[0]. Entries whose seq falls
					// outside the array are skipped rather than failing the parse.
					int lyricIdx = r1.getInt("seq") - 1;
					if (lyricIdx >= 0 && lyricIdx < lyrics.length) {
						String lyric = lyrics[lyricIdx];
						JSONArray rs2 = r1.getJSONArray("selSongNoList");
						List<SongSearchItem> rs3 = new ArrayList<SongSearchItem>(rs2.length());
						for (int j = 0; j < rs2.length(); j++) {
							JSONObject r2 = rs2.getJSONObject(j);
							int songGroupId = r2.getInt("naviGroupId");
							int songNo = r2.getInt("selSongNo");
							String songName = r2.getString("songName");
							String songKanaSearch = r2.getString("songNameRuby");
							String songKanaSort = r2.getString("songNameRubySort");
							int artistId = r2.getInt("artistId");
							int groupArtistId = r2.getInt("groupArtistId");
							int artistSeq = r2.getInt("artistSeq");
							String artistName = r2.getString("artistName");
							String artistKanaSearch = r2.getString("artistNameRuby");
							String artistKanaSort = r2.getString("artistNameRubySort");
							SegmentInfo artist = new SegmentInfo(artistId, groupArtistId, artistName, artistKanaSearch, artistKanaSort, artistSeq, 1);
							SongSearchItem item = new SongSearchItem(songGroupId, songNo, songName, songKanaSearch, songKanaSort, artist, null, null, null);
							rs3.add(item);
						}
						// Keyed by lyric text, so two seqs with identical lyrics keep only the
						// later list. Stored lists are unmodifiable.
						items.put(lyric, Collections.unmodifiableList(rs3));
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
