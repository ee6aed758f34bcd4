/*
 * Parses song search responses, choosing a branch by mIndex. Branch 0 maps caller-supplied keys,
 * passed as a String[] in what, to TokenHolder objects holding the selSongNo of the matching
 * response entry, and returns them in a ParamMap. The other branch reads contentsList into
 * SongEntry objects with their artist SegmentInfo, tie-up names and one OutsideUrlParser per
 * service type, and returns them in a ResultList.
 */
package app.parser;

import java.util.ArrayList;
import java.util.HashMap;

import app.media2.AndroidUtil;
import app.media2.AppRuntimeException;
import app.media2.ValueTransform;
import app.util.LogCodes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SongSearchMapParser implements ValueTransform {
    @Override
    public final Object transform(Object what, String data) {
        switch (mIndex) {
            case 0: {
                if (what instanceof String[]) {
                    String[] keys = (String[]) what;
                    try {
                        JSONObject root = new JSONObject(data);
                        JSONArray rootArray = root.getJSONArray("selSongNoResList");
                        HashMap<String, TokenHolder> ret = new HashMap<>(rootArray.length());
                        for (int i = 0; i < rootArray.length(); i++) {
                            JSONObject child = rootArray.getJSONObject(i);
                            // seq is 1-based: seq 1 selects keys[0] and seq 3 selects keys[2]; a
                            // seq of 0 or less, or beyond keys.length, is skipped, and a repeated
                            // seq overwrites the earlier entry for that key.
                            int seq = child.getInt("seq") - 1;
                            if (0 <= seq && seq < keys.length) {
                                String key = keys[seq];
                                JSONObject songInfo = child.getJSONObject("selSongNoInfo");
                                String selSongNo = songInfo.getString("selSongNo");
                                // These fields are read only to require them; a missing one throws
                                // and fails the whole response, not just this entry.
                                songInfo.getString("arrangeType");
                                songInfo.getString("serviceType");
                                songInfo.getString("ServicePublishDate");
                                songInfo.getString("statusCode");
                                ret.put(key, new TokenHolder(selSongNo));
                            }
                        }
                        // Keys with no matching seq are simply absent from the map.
                        return new ParamMap(ret);
                    } catch (JSONException e) {
                        String simpleName = SongSearchMapParser.class.getSimpleName();
                        throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), simpleName);
                    }
                }
                else {
                    // Any what that is not a String[], including null, yields an empty map rather
                    // than an error.
                    return new ParamMap(new HashMap<String, TokenHolder>());
                }
            }
            default: {
                try {
                    JSONObject root = new JSONObject(data);

                    // hitCount is read only so that a response without it fails as a whole.
                    root.getInt("hitCount");
                    JSONArray list = root.getJSONArray("contentsList");
                    final int n = list.length();
                    ArrayList items = new ArrayList(n);

                    for (int i = 0; i < n; i++) {
                        JSONObject rawData = list.getJSONObject(i);
                        // The inner try logs and drops a bad entry while the rest of the list is
                        // kept.
                        try {
                            int naviGroupId = rawData.getInt("naviGroupId");
                            int selSongNo = rawData.getInt("selSongNo");
                            String songName = rawData.getString("songName");
                            String songNameRuby = rawData.getString("songNameRuby");
                            String songNameRubySort = rawData.getString("songNameRubySort");

                            int artistId = rawData.getInt("artistId");
                            int groupArtistId = rawData.getInt("groupArtistId");
                            int artistSeq = rawData.getInt("artistSeq");
                            String artistName = rawData.getString("artistName");
                            String artistNameRuby = rawData.getString("artistNameRuby");
                            String artistNameRubySort = rawData.getString("artistNameRubySort");

                            // The final argument is 0 here, where SongSearchParser passes 1 for
                            // the same fields.
                            SegmentInfo segInfo = new SegmentInfo(
                                artistId,
                                groupArtistId,
                                artistName,
                                artistNameRuby,
                                artistNameRubySort,
                                artistSeq,
                                0);

                            JSONArray tieupList = rawData.getJSONArray("tieupList");
                            final int k = tieupList.length();
                            ArrayList list1 = new ArrayList(k);
                            for (int j = 0; j < k; j++) {
                                JSONObject tieupData = tieupList.getJSONObject(j);
                                // tieupId must be present, but only the name is kept, in response
                                // order.
                                tieupData.getInt("tieupId");
                                String tieupName = tieupData.getString("tieupName");
                                list1.add(new TieupName(tieupName));
                            }

                            JSONArray serviceTypeList = rawData.getJSONArray("serviceTypeList");
                            final int m = serviceTypeList.length();
                            ArrayList list2 = new ArrayList(m);
                            for (int j = 0; j < m; j++) {
                                JSONObject srvTypeData = serviceTypeList.getJSONObject(j);
                                srvTypeData.getInt("arrangeType");
                                srvTypeData.getInt("serviceSelSongNo");
                                // one entry per service type; the parsed values are not kept
                                list2.add(new OutsideUrlParser());
                            }

                            // Entries are appended in contentsList order, so the result keeps the
                            // server's order minus any dropped entries.
                            items.add(new SongEntry(
                                naviGroupId,
                                selSongNo,
                                songName,
                                songNameRuby,
                                songNameRubySort,
                                segInfo,
                                list1,
                                list2));
                        } catch (JSONException e) {
                            AndroidUtil.logError("SongSearchParser", e.getMessage());
                        }
                    }
                    return new ResultList(items);
                } catch (JSONException e) {
                    // Failures outside a single entry, such as unparsable JSON or a missing
                    // contentsList, are logged under the SongSearchParser tag and end the parse
                    // with AppRuntimeException, discarding any entries already built.
                    AndroidUtil.logError("SongSearchParser", e.getMessage());
                    throw new AppRuntimeException();
                }
            }
        }
    }

    public final int mIndex;
    public SongSearchMapParser() {
        mIndex = 0;
    }
}
