package app.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media2.ValueTransform;
import app.util.LogCodes;

/**
 * Parses the video block list (url_get_velrera_block_list): the movie ids of block_list, each
 * written as "service:id" (e.g. "youtube:abc"), into a SongListHolder of strings.
 */
public final class BlockListParser implements ValueTransform {
    @Override
    public Object transform(Object arg, String data) {
        try {
            JSONArray list = new JSONObject(data).getJSONArray("block_list");
            ArrayList<String> ids = new ArrayList<String>(list.length());
            for (int i = 0; i < list.length(); i++) {
                ids.add(list.getJSONObject(i).getString("movie_id"));
            }
            SongListHolder holder = new SongListHolder();
            holder.items = ids;
            return holder;
        } catch (JSONException e) {
            throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), BlockListParser.class.getSimpleName());
        }
    }
}
