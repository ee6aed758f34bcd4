/*
 * Parses the play_hst_list array of a play-history answer into PlayHistoryEntry rows and returns
 * them in a PagedList together with the server's hit_count. A missing required key anywhere makes
 * the whole parse throw through LogCodes.parseError.
 */
package app.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media2.ValueTransform;
import app.util.LogCodes;

public final class SxPlayHistoryParser implements ValueTransform
{
    @Override
    public Object transform(Object context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // hit_count is kept as the server sends it and is not checked against the number of
            // rows kept.
            int hitCount = jsonObject.getInt("hit_count");
            JSONArray jsonArray = jsonObject.getJSONArray("play_hst_list");
            int length = jsonArray.length();
            ArrayList<PlayHistoryEntry> entries = new ArrayList(length);
            for (int i = 0; i < length; ++i) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String songName = obj.getString("song_name");
                String songNameKana = obj.getString("song_kana_search");
                String artistName = obj.getString("artist_name");
                String artistNameKana = obj.getString("artist_kana_search");
                String prefCode = obj.getString("pref_code");
                String prefName = obj.getString("pref_name");
                // slc_list must exist on every row even when it is empty, since getJSONArray
                // throws on a missing key; a first element without serv_slc also fails the whole
                // parse.
                JSONArray slcList = obj.getJSONArray("slc_list");
                // Only the first slc_list element's serv_slc is used. Entries with an empty
                // slc_list are dropped, so the list can be shorter than hit_count suggests.
                String servSlc = (slcList.length() > 0) ? slcList.getJSONObject(0).getString("serv_slc") : null;
                if (servSlc != null) {
                    entries.add(new PlayHistoryEntry(servSlc, songName, songNameKana, artistName, artistNameKana,
                        prefCode, prefName));
                }
            }
            // The rows keep the order of the server's array.
            return new PagedList(entries, hitCount, 1);
        }
        catch (JSONException e) {
            throw LogCodes.parseError(e, new StringBuilder("exception1 : "), SxPlayHistoryParser.class.getSimpleName());
        }
    }
}
