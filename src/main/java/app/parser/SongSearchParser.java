/*
 * Parses song search responses in one of two shapes, picked by mIndex. Branch 0 returns the plain
 * list of hot trend words from hotTrendList. The other branch builds one SongSearchItem per
 * contentsList entry and wraps the list in a ResultList. Each item carries the artist as a
 * SegmentInfo, tie-up names as TieupName, one Suggest per service type and the service course
 * codes as strings. In that branch a broken entry is logged and skipped, while a broken envelope
 * throws.
 */
package app.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media2.AndroidUtil;
import app.media2.AppRuntimeException;
import app.media2.ValueTransform;
import app.util.LogCodes;

public final class SongSearchParser implements ValueTransform {
    @Override
    public final Object transform(Object what, String data) {
        switch (mIndex) {
            case 0: {
                try {
                    // An unparsable body, a missing hotTrendList or any entry without a word fails
                    // the whole list through LogCodes.wrapException.
                    JSONObject root = new JSONObject(data);
                    JSONArray rootList = root.getJSONArray("hotTrendList");
                    final int n = rootList.length();
                    ArrayList result = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        JSONObject rawData = rootList.getJSONObject(i);
                        String itemData = rawData.getString("word");
                        result.add(itemData);
                    }
                    return result;
                } catch (JSONException e) {
                    String simpleName = SongSearchParser.class.getSimpleName();
                    throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), simpleName);
                }
            }
            default: {
                try {
                    JSONObject root = new JSONObject(data);

                    // The list size comes from contentsList, not hitCount: a page of 20 entries
                    // out of 57 hits yields at most 20 items.
                    final int hitCount = root.getInt("hitCount");
                    JSONArray list = root.getJSONArray("contentsList");
                    final int n = list.length();
                    ArrayList items = new ArrayList(n);

                    for (int i = 0; i < n; i++) {
                        JSONObject rawData = list.getJSONObject(i);
                        // Any JSONException inside one entry, such as a missing artistName, drops
                        // only that entry after logging it.
                        try {
                            int naviGroupId = rawData.getInt("naviGroupId");
                            int selSongNo = rawData.getInt("selSongNo");
                            String songName = rawData.getString("songName");
                            String songNameRuby = rawData.getString("songNameRuby");
                            String songNameRubySort = rawData.getString("songNameRubySort");

                            // Artist fields sit flat in the entry beside the song fields, not in a
                            // nested object.
                            int artistId = rawData.getInt("artistId");
                            int groupArtistId = rawData.getInt("groupArtistId");
                            int artistSeq = rawData.getInt("artistSeq");
                            String artistName = rawData.getString("artistName");
                            String artistNameRuby = rawData.getString("artistNameRuby");
                            String artistNameRubySort = rawData.getString("artistNameRubySort");

                            SegmentInfo segInfo = new SegmentInfo(
                                artistId,
                                groupArtistId,
                                artistName,
                                artistNameRuby,
                                artistNameRubySort,
                                artistSeq,
                                1);

                            JSONArray tieupList = rawData.getJSONArray("tieupList");
                            final int k = tieupList.length();
                            ArrayList<TieupName> list1 = new ArrayList<>(k);
                            for (int j = 0; j < k; j++) {
                                JSONObject tieupData = tieupList.getJSONObject(j);
                                int tieupId = tieupData.getInt("tieupId");
                                String tieupName = tieupData.getString("tieupName");
                                list1.add(new TieupName(tieupName));
                            }

                            JSONArray serviceTypeList = rawData.getJSONArray("serviceTypeList");
                            final int m = serviceTypeList.length();
                            ArrayList<Suggest> list2 = new ArrayList<>(m);
                            for (int j = 0; j < m; j++) {
                                JSONObject srvTypeData = serviceTypeList.getJSONObject(j);
                                int arrangeType;
                                try {
                                    // arrangeType is read as text and then parsed, so "2" gives 2;
                                    // a missing key still throws JSONException and drops the
                                    // entry.
                                    arrangeType = Integer.parseInt(srvTypeData.getString("arrangeType"));
                                } catch (NumberFormatException e) {
                                    // a non-numeric arrange type is ignored
                                    arrangeType = 0;
                                }
                                // serviceSelSongNo must read as an integer, or the entry is
                                // dropped.
                                int serviceSelSongNo = srvTypeData.getInt("serviceSelSongNo");
                                list2.add(new Suggest());
                            }

                            // Unlike SongSearchMapParser's list branch, this one also requires
                            // serviceCourceList and keeps each serviceCource code as a string, in
                            // response order.
                            JSONArray serviceCourceList = rawData.getJSONArray("serviceCourceList");
                            final int i2 = serviceCourceList.length();
                            ArrayList<String> list3 = new ArrayList<>(i2);
                            for (int j = 0; j < i2; j++) {
                                JSONObject serviceCource = serviceCourceList.getJSONObject(j);
                                String servCorce = serviceCource.getString("serviceCource");
                                list3.add(servCorce);
                            }

                            // The three lists are handed over here, and SongSearchItem wraps them
                            // as read-only views.
                            SongSearchItem item = new SongSearchItem(
                                naviGroupId,
                                selSongNo,
                                songName,
                                songNameRuby,
                                songNameRubySort,
                                segInfo,
                                list1,
                                list2,
                                list3);

                            items.add(item);
                        } catch (JSONException e) {
                            AndroidUtil.logError("SongSearchParser", e.getMessage());
                        }
                    }
                    return new ResultList(items);
                } catch (JSONException e) {
                    // Bad JSON or a missing contentsList is logged and throws AppRuntimeException,
                    // so no partial ResultList is returned.
                    AndroidUtil.logError("SongSearchParser", e.getMessage());
                    throw new AppRuntimeException();
                }
            }
        }
    }

    public final int mIndex;
    public SongSearchParser() {
        mIndex = 0;
    }
}
