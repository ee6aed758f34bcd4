/*
 * Turns an outside-URL JSON response into a list of ParcelableItem objects, one per outsideUrlList
 * entry, in response order. Each item pairs the entry's selSongNo with an AmazonInfo built from
 * five strings of its amazonInfo object. The what argument is not used, and any JSON error aborts
 * the whole parse.
 */
package app.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.AmazonInfo;
import app.media2.AndroidUtil;
import app.media2.ValueTransform;
import app.util.LogCodes;

public final class OutsideUrlParser implements ValueTransform {
    @Override
    public Object transform(Object what, String data) {
        try {
            JSONObject root = new JSONObject(data);

            final int hitCount = root.getInt("hitCount");
            JSONArray list = root.getJSONArray("outsideUrlList");
            final int n = list.length();
            // Logs the entries received against the total hits, e.g. "20/57".
            AndroidUtil.logVerbose("",n + "/" + hitCount);

            ArrayList items = new ArrayList(n);

            for (int i = 0; i < n; i++) {
                JSONObject rawData = list.getJSONObject(i);

                // seq is read only so that an entry lacking it fails; its value is dropped.
                rawData.getInt("seq");
                String selSongNo = rawData.getString("selSongNo");
                JSONObject amz = rawData.getJSONObject("amazonInfo");
                String songImageUrl = amz.getString("songImageUrl");
                String songImageUrlSmall = amz.getString("songImageUrlSmall");
                String songImageUrlLarge = amz.getString("songImageUrlLarge");
                String itemName = amz.getString("itemName");
                String itemUrl = amz.getString("itemUrl");

                AmazonInfo amazonInfo = new AmazonInfo(
                    songImageUrl,
                    songImageUrlSmall,
                    songImageUrlLarge,
                    itemName,
                    itemUrl
                );

                items.add(new ParcelableItem(selSongNo, amazonInfo));
            }
            return items;
        } catch (JSONException e) {
            String simpleName = OutsideUrlParser.class.getSimpleName();
            // Rethrows through LogCodes with the class name, so callers get one failure instead of
            // a partial list.
            throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), simpleName);
        }
    }
}
