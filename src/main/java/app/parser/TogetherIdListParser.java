/*
 * Converts the together_id_list array of a JSON response into a TogetherIdList of SummaryIdEntry
 * objects, one for each element whose dates parse. A missing array or required field throws
 * JSONException, which LogCodes.parseError turns into the thrown exception, while a bad date drops
 * only that element.
 */
package app.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.SummaryIdEntry;
import app.api.TogetherIdList;
import app.media2.ValueTransform;
import app.util.LogCodes;

public final class TogetherIdListParser implements ValueTransform
{
    @Override
    public Object transform(Object context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("together_id_list");
            int length = jsonArray.length();
            ArrayList list = new ArrayList(length);
            for (int i = 0; i < length; ++i) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String togetherId = obj.getString("together_id");
                Date startDate;
                Date endDate;
                try {
                    // Dates use the fourteen-digit year-to-second pattern, and SimpleDateFormat is
                    // lenient by default, so out-of-range parts roll over instead of failing. A
                    // ParseException on either date prints its stack trace and skips the whole
                    // element before song_num is read.
                    startDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(obj.getString("start_date"));
                    endDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(obj.getString("end_date"));
                }
                catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                int songNum = obj.getInt("song_num");
                list.add(new SummaryIdEntry(togetherId, startDate, endDate, songNum));
            }
            return new TogetherIdList(list);
        }
        catch (JSONException e) {
            throw LogCodes.parseError(e, new StringBuilder("exception1 : "), TogetherIdListParser.class.getSimpleName());
        }
    }
}
