/*
 * Parses a JSON entry-list response into a ReserveList whose items are SearchResultItem objects.
 * Top-level fields are checked first, then each entry_list element is converted, with nullable
 * text fields defaulting to empty strings. Any JSONException is handed to LogCodes.parseError and
 * the result thrown, aborting the parse.
 */
package app.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media2.ValueTransform;
import app.util.LogCodes;

public final class EntryListParser implements ValueTransform
{
    @Override
    public Object transform(Object context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // required fields; their values are not used
            jsonObject.getInt("result");
            jsonObject.getString("tckt_id");
            jsonObject.getInt("entry_num");
            ArrayList items;
            // A missing key or a JSON null both give an empty list rather than an error.
            if (jsonObject.isNull("entry_list")) {
                items = new ArrayList(0);
            }
            else {
                JSONArray array = jsonObject.getJSONArray("entry_list");
                int length = array.length();
                items = new ArrayList(length);
                for (int i = 0; i < length; ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    String entryNo = obj.getString("entryno");
                    String contNo = obj.getString("contno");
                    // A missing or null song, artist or nickname becomes ""; the other entry
                    // fields are required and throw if absent.
                    String songName = (!obj.isNull("song_name")) ? obj.getString("song_name") : "";
                    String artistName = (!obj.isNull("artist_name")) ? obj.getString("artist_name") : "";
                    String nickname = (!obj.isNull("nickname")) ? obj.getString("nickname") : "";
                    String naviId = obj.getString("navi_id");
                    String playTimeText = obj.getString("play_time");
                    // Only the exact placeholder nickname, "0" padded with spaces to sixteen
                    // characters, is shown as GUEST_ID; a bare "0" stays "0".
                    String displayName = "0               ".equals(nickname) ? "GUEST_ID" : nickname;
                    // playTime starts at 0 so that unparsable text such as "3:05" leaves it 0,
                    // while "185" gives 185.
                    int playTime = 0;
                    try {
                        playTime = Integer.parseInt(playTimeText);
                    }
                    catch (NumberFormatException e) {
                        // a non-numeric play time counts as 0
                    }
                    items.add(new SearchResultItem(entryNo, contNo, songName, artistName, displayName, naviId, playTime));
                }
            }
            // ReserveList receives its items by field assignment after construction.
            ReserveList resultList = new ReserveList();
            resultList.items = items;
            return resultList;
        }
        catch (JSONException e) {
            throw LogCodes.parseError(e, new StringBuilder("exception1 : "), EntryListParser.class.getSimpleName());
        }
    }
}
