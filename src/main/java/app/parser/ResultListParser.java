package app.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media2.ValueTransform;
import app.util.LogCodes;

/**
 * Parses the Common/GetConfig answer for the asked keys: one Notice per config entry, with
 * its app version range, its publication period and its value text. An empty or missing bound
 * stays empty (callers treat it as open).
 */
public final class ResultListParser implements ValueTransform {
    @Override
    public Object transform(Object arg, String data) {
        try {
            JSONObject root = new JSONObject(data);
            JSONArray list = root.optJSONArray("config");
            int length = list != null ? list.length() : 0;
            ArrayList items = new ArrayList(length);
            for (int i = 0; i < length; i++) {
                JSONObject obj = list.getJSONObject(i);
                String key = obj.getString("key");
                String minVersion = obj.optString("AppVer_from", "");
                String maxVersion = obj.optString("AppVer_to", "");
                String start = obj.optString("start_date", "");
                String end = obj.optString("end_date", "");
                String value = obj.optString("value", "");
                items.add(new Notice(key, minVersion, maxVersion,
                        start.length() != 0 ? SongApi.parseDateTime(start) : null,
                        end.length() != 0 ? SongApi.parseDateTime(end) : null, value));
            }
            MutableResultList result = new MutableResultList();
            result.items = items;
            return result;
        } catch (JSONException e) {
            throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), ResultListParser.class.getSimpleName());
        }
    }
}
