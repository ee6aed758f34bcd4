/*
 * Parses one of two list responses, chosen by the index given at construction. Index 0 returns the
 * suggestList words as a plain list of strings. Any other index returns the serviceCourceList
 * entries as StringPair objects inside an ItemListHolder. The two branches fail differently: the
 * word branch rethrows through LogCodes.wrapException, while the course branch logs and throws
 * AppRuntimeException.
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

public final class SuggestOrCourseParser implements ValueTransform {
    @Override
    public final Object transform(Object what, String data) {
        switch (mIndex) {
            case 0: {
                try {
                    JSONObject root = new JSONObject(data);
                    JSONArray rootList = root.getJSONArray("suggestList");
                    final int n = rootList.length();
                    ArrayList result = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        JSONObject rawData = rootList.getJSONObject(i);
                        // A single entry without a word fails the whole response; entries keep the
                        // server's order.
                        String itemData = rawData.getString("word");
                        result.add(itemData);
                    }
                    return result;
                } catch (JSONException e) {
                    String simpleName = SuggestOrCourseParser.class.getSimpleName();
                    throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), simpleName);
                }
            }
            default: {
                try {
                    JSONObject root = new JSONObject(data);
                    JSONArray rootList = root.getJSONArray("serviceCourceList");
                    final int n = rootList.length();
                    ArrayList result = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        JSONObject rawData = rootList.getJSONObject(i);
                        String itemData1 = rawData.getString("serviceCource");
                        String itemData2 = rawData.getString("serviceCourceName");
                        // first holds serviceCource and second holds serviceCourceName; both must
                        // be present or the response fails.
                        StringPair item = new StringPair();
                        item.first = itemData1;
                        item.second = itemData2;
                        result.add(item);
                    }
                    return new ItemListHolder(result);
                } catch (JSONException e) {
                    // The error is logged under the PackListParser tag before AppRuntimeException
                    // is thrown.
                    AndroidUtil.logError("PackListParser", e.getMessage());
                    throw new AppRuntimeException();
                }
            }
        }
    }

    public SuggestOrCourseParser(int index) {
        mIndex = index;
    }
    public final int mIndex;
}
