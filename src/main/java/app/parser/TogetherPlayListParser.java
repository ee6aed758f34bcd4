/*
 * Builds a TogetherPlayList of TogetherPlayEntry objects from the together_play_list array of a
 * JSON response. Each element's fields are read in order, with the date parsed between artist_name
 * and key. A missing array or field throws JSONException, passed through LogCodes.parseError,
 * while a bad date drops only that element.
 */
package app.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.TogetherPlayEntry;
import app.api.TogetherPlayList;
import app.media2.ValueTransform;
import app.util.LogCodes;

public final class TogetherPlayListParser implements ValueTransform
{
    @Override
    public Object transform(Object context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("together_play_list");
            int length = jsonArray.length();
            ArrayList items = new ArrayList(length);
            for (int i = 0; i < length; ++i) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String slc = obj.getString("slc");
                String songName = obj.getString("song_name");
                // artist_id must be readable as an int; otherwise JSONException aborts the whole
                // list.
                int artistId = obj.getInt("artist_id");
                String artistName = obj.getString("artist_name");Date date;
                try {
                    // A date that does not match the fourteen-digit year-to-second pattern prints
                    // its stack trace and skips the element, so key, navi_id and nickname are
                    // never read for it and their absence there causes no failure.
                    date = new SimpleDateFormat("yyyyMMddHHmmss").parse(obj.getString("date"));
                }
                catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                int key = obj.getInt("key");
                String naviId = obj.getString("navi_id");
                String nickname = obj.getString("nickname");
                items.add(new TogetherPlayEntry(slc, songName, artistId, artistName, date, key, naviId, nickname));
            }
            return new TogetherPlayList(items);
        }
        catch (JSONException e) {
            throw LogCodes.parseError(e, new StringBuilder("exception1 : "), TogetherPlayListParser.class.getSimpleName());
        }
    }
}
